/*
 * Launches SplashActivity from the package's launcher intent and checks what its start-up writes
 * to SharedPreferences and CacheUtil. It then advances the main looper's clock to find the
 * hand-off to MainActivity exactly at 2 seconds. The offline test checks the toast and the cached
 * network state instead.
 */
package com.dradano.cf.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.dradano.cf.Screens;
import com.dradano.cf.main.MainActivity;
import com.velnevik.icolleague2.utils.CacheUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** The launcher intent shows the splash, which resets its flags, ends an old session, saves the host,
     *  seeds the home data and opens the main screen after 2 s. */
    @Test
    public void launchOpensMainScreenAfterTwoSeconds() {
        Application app = RuntimeEnvironment.getApplication();
        // The session is stored as logged in with a LoginDate 21 minutes old (21*60*1000 =
        // 1,260,000 ms), and the splash is expected to end it.
        SharedPreferences session = app.getSharedPreferences("JSESSIONID", 0);
        session.edit().putString("JSESSIONID", "JSESSIONID=OLD").putString("IsLogin", "true")
                .putLong("LoginDate", System.currentTimeMillis() - 21 * 60 * 1000).commit();
        // The flag is set to "false" first, so reading "true" afterwards shows the splash reset
        // it.
        app.getSharedPreferences("Is_checkUpdate", 0).edit().putString("Is_checkUpdate", "false").commit();

        // Confirms the manifest makes SplashActivity the launcher entry, so the test starts the
        // app as a user would.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        assertEquals("true", app.getSharedPreferences("Is_checkUpdate", 0).getString("Is_checkUpdate", ""));
        assertEquals("false", app.getSharedPreferences("lock_stats", 0).getString("lock_type", ""));
        assertTrue(app.getSharedPreferences("phone", 0).getBoolean("firststart", false));
        assertEquals("", session.getString("JSESSIONID", null));
        assertEquals("false", session.getString("IsLogin", null));
        assertEquals("www.app.example", CacheUtil.getInstance().getHttpIp());
        assertFalse(CacheUtil.getInstance().getAppData("home_fragment_data").isEmpty());
        // Online, the splash must show no toast at all.
        assertNull(ShadowToast.getTextOfLatestToast());

        // The clock moves 1900 ms and then 100 ms more: nothing starts before the 2000 ms mark,
        // and MainActivity starts once it is reached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** Offline: the splash says so and keeps the net state false. */
    @Test
    public void offlineLaunchShowsToast() {
        // The network is switched off before setup, so the splash's check at creation already sees
        // no connection.
        Screens.network(false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals("网络暂时不太给力哦，请检查您的手机网络!", ShadowToast.getTextOfLatestToast());
        assertFalse(CacheUtil.getNetStates(RuntimeEnvironment.getApplication()));
    }
}
