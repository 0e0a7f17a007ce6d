/*
 * Runs the BackPlugin actions from a loaded page through WebScreen and compares the JavaScript
 * sent back with the expected Cordova callback. "back" answers "OK" and finishes the page,
 * "gohome" answers "OK", starts MainActivity and finishes, and an action it does not know answers
 * with Cordova's error status 9 and a payload of 0, leaving the page open.
 */
package com.velnevik.cordova.plugins;

import static com.velnevik.cordova.light.WebScreen.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.dradano.cf.http.HttpConfig;
import com.dradano.cf.main.MainActivity;
import com.velnevik.cordova.light.WebScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackPluginTest {
    private Application app;

    @Before
    public void setUp() {
        app = WebScreen.app();
    }

    /** back closes the page, gohome opens the main screen, an unknown action fails with 0. */
    @Test
    public void backGohomeAndUnknownAction() {
        WebScreen page = WebScreen.open(HttpConfig.getMoreAddress(app), "更多");
        // exec returns the callback id, which answer() needs to build the expected
        // callbackFromNative call.
        String id = page.exec("BackPlugin", "back", "[]");
        assertEquals(answer(id, true, 1, "\"OK\"", false), page.lastJs());
        assertTrue(page.activity.isFinishing());

        page = WebScreen.open(HttpConfig.getMoreAddress(app), "更多");
        id = page.exec("BackPlugin", "gohome", "[]");
        assertEquals(answer(id, true, 1, "\"OK\"", false), page.lastJs());
        assertEquals(MainActivity.class.getName(), shadowOf(page.activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.activity.isFinishing());

        page = WebScreen.open(HttpConfig.getMoreAddress(app), "更多");
        id = page.exec("BackPlugin", "close", "[]");
        assertEquals(answer(id, false, 9, "0", false), page.lastJs());
        // The unknown action fails without closing the page.
        assertTrue(!page.activity.isFinishing());
    }
}
