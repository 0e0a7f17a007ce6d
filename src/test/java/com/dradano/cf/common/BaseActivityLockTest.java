/*
 * Robolectric test that a screen opened after a long idle period logs the user out and sends them
 * to pattern verification. It seeds the lock preferences, a stored pattern, a live session and a
 * last-operation time 19 minutes old. It then builds BaseActivity and afterwards the Cordova web
 * screen, and checks that each starts exactly one verify-lock intent.
 */
package com.dradano.cf.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.velnevik.cordova.light.CordovaWebAcitivty;
import com.velnevik.cordova.patternlock.LockVerifyActivity;
import com.velnevik.icolleague2.utils.CacheUtil;
import com.velnevik.ui.pattern.LockAbstractActivityHelper;
import com.velnevik.ui.pattern.LockCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityLockTest {
    @Test
    public void longAbsenceEndsTheSessionAndLocks() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences lock = app.getSharedPreferences("lock_stats", Context.MODE_PRIVATE);
        // a new launch: the splash reset the helper's once-per-launch flag, alice has a pattern
        lock.edit().putString("lock_state", "true").putString("lockuser", "alice").putString("lock_type", "false").commit();
        LockCache.saveLockUserId("alice", app);
        LockCache.savePassword(app, "alice", "0124");
        LockAbstractActivityHelper.isForeground = false;
        app.getSharedPreferences("JSESSIONID", Context.MODE_PRIVATE).edit().putString("JSESSIONID", "JSESSIONID=s1").putString("IsLogin", "true").commit();
        // Starts with the open-pattern flag false, so the later assertion shows that the lock
        // check set it.
        LockCache.saveOpenPattern(app, "alice", false);
        CacheUtil.getInstance().init(app);
        // Set 19 minutes back from now; the test expects this gap to exceed the idle limit that
        // forces a lock.
        CacheUtil.getInstance().setLastOperateTime(System.currentTimeMillis() - 19 * 60 * 1000);

        Activity a = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LockVerifyActivity.getVerifyLockAction(app), next.getAction());
        // Only one activity is started, so the lock is not requested twice.
        assertNull(shadowOf(a).getNextStartedActivity());
        // The session cookie is blanked and IsLogin is set to false, which ends the session.
        assertEquals("", app.getSharedPreferences("JSESSIONID", Context.MODE_PRIVATE).getString("JSESSIONID", "x"));
        assertEquals("false", app.getSharedPreferences("JSESSIONID", Context.MODE_PRIVATE).getString("IsLogin", ""));
        assertTrue(LockCache.getOpenPattern(app, "alice"));

        // the web screen's resume after a long absence, the same way
        lock.edit().putString("lock_type", "false").commit();
        CacheUtil.getInstance().setLastOperateTime(System.currentTimeMillis() - 19 * 60 * 1000);
        Activity web = Robolectric.buildActivity(CordovaWebAcitivty.class,
                new Intent(app, CordovaWebAcitivty.class).putExtra("indexUrl", "about:blank")).setup().get();
        assertEquals(LockVerifyActivity.getVerifyLockAction(app), shadowOf(web).getNextStartedActivity().getAction());
        assertNull(shadowOf(web).getNextStartedActivity());
    }
}
