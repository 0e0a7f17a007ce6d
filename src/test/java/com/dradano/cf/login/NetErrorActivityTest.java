/*
 * Opens NetErrorActivity with an indexUrl and a TypeName and checks where each control sends the
 * user, by network state and by TypeName. Screens.network switches the connectivity the activity
 * sees. The open helper builds a new activity each time, so getNextStartedActivity only reports
 * starts from that screen.
 */
package com.dradano.cf.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.dradano.cf.R;
import com.dradano.cf.Screens;
import com.dradano.cf.main.MainActivity;
import com.velnevik.cordova.light.CordovaWebAcitivty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetErrorActivityTest {
    private static final String URL = "https://www.app.example/oycfmobile/redirect.do?v=new-list";

    /**
     * Both extras are passed on unchanged to whatever retry starts, as the first test checks.
     */
    private NetErrorActivity open(String type) {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), NetErrorActivity.class)
                .putExtra("indexUrl", URL).putExtra("TypeName", type);
        return Robolectric.buildActivity(NetErrorActivity.class, it).setup().get();
    }

    /** Retry while offline opens the error screen again, online the page; the settings link; Back. */
    @Test
    public void retrySettingsAndBack() {
        // Offline, retry starts the error screen again with the same URL and TypeName instead of
        // the page.
        Screens.network(false);
        NetErrorActivity error = open("投资理财");
        error.findViewById(R.id.button_error).performClick();
        Intent again = shadowOf(error).getNextStartedActivity();
        assertEquals(NetErrorActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(URL, again.getStringExtra("indexUrl"));
        assertEquals("投资理财", again.getStringExtra("TypeName"));

        // Once online, the right header button opens the page itself in CordovaWebAcitivty.
        Screens.network(true);
        error.findViewById(R.id.error_header_right).performClick();
        Intent web = shadowOf(error).getNextStartedActivity();
        assertEquals(CordovaWebAcitivty.class.getName(), web.getComponent().getClassName());
        assertEquals(URL, web.getStringExtra("indexUrl"));

        // The settings text opens the system wireless settings screen.
        error.findViewById(R.id.error_text_sz).performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(error).getNextStartedActivity().getAction());

        // Back goes to MainActivity and finishes the error screen.
        error.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(error).getNextStartedActivity().getComponent().getClassName());
        assertTrue(error.isFinishing());
    }

    /** Online retry by TypeName: a page that needs a session goes to login without one, 更多 to the page; the login page just closes. */
    @Test
    public void retryByTypeName() {
        // No session is stored in this test, so retry for 个人中心 goes to LoginActivity, which still
        // carries the page URL.
        NetErrorActivity error = open("个人中心");
        error.findViewById(R.id.button_error).performClick();
        Intent login = shadowOf(error).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(URL, login.getStringExtra("indexUrl"));

        error = open("更多");
        error.findViewById(R.id.button_error).performClick();
        assertEquals(CordovaWebAcitivty.class.getName(), shadowOf(error).getNextStartedActivity().getComponent().getClassName());

        // For the login page type, retry starts nothing and just closes the screen.
        error = open("登录页面");
        error.findViewById(R.id.button_error).performClick();
        assertTrue(error.isFinishing());
    }
}
