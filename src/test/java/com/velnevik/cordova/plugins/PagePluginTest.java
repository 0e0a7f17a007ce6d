/*
 * Tests the plugins that hand native screens to the page: the login screen, the pattern-set screen
 * and the image upload. Each test runs a plugin action from the user-zone page, takes the intent
 * the page started, drives the started screen or fakes its result, and then checks the callback
 * that reaches the page. Login and upload answer later, so those tests wait with awaitAnswer; the
 * pattern screen answers at once, so lastJs is read there.
 */
package com.velnevik.cordova.plugins;

import static com.velnevik.cordova.light.WebScreen.answer;
import static com.velnevik.cordova.patternlock.LockScreens.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;

import com.dradano.cf.R;
import com.dradano.cf.http.HttpConfig;
import com.dradano.cf.login.LoginActivity;
import com.velnevik.cordova.light.WebScreen;
import com.velnevik.cordova.patternlock.LockSetActivity;
import com.velnevik.ui.pattern.LockCache;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import net.iharder.Base64;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The page's own login, pattern and upload plugins (PagePlugin, LockPlugin, UploadPlugin). */
@RunWith(RobolectricTestRunner.class)
public class PagePluginTest {
    private Application app;
    private WebScreen page;

    @Before
    public void setUp() {
        app = WebScreen.app();
        page = WebScreen.open(HttpConfig.getUserZoneAddress(app) + "v=qi-account", "个人中心");
    }

    /** The page asks for the native login; LoginActivity logs in and the page gets the server's message. */
    @Test
    public void pageLogin() throws Exception {
        String id = page.exec("PagePlugin", "login", "[]");
        Intent intent = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // The TYPE extra tells LoginActivity that the page asked, so its result goes back to the
        // waiting callback.
        assertEquals("PagePlugin", intent.getStringExtra("TYPE"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        EditText user = login.findViewById(R.id.editText_loginname);
        user.setText("demo_user");
        ((EditText) login.findViewById(R.id.editText_loginpass)).setText("demo_pass");
        // The user field is made the focused view before the login button is pressed.
        shadowOf(login).setCurrentFocus(user);
        login.findViewById(R.id.button_login).performClick();
        assertEquals(answer(id, true, 1, "\"登录成功\"", false), page.awaitAnswer(id));
    }

    /** The page opens the pattern set screen: a pattern drawn twice answers "true", Cancel answers "false". */
    @Test
    public void pagePatternSet() throws Exception {
        LockCache.saveLockUserId("demo_user", app);
        String id = page.exec("LockPlugin", "setLock", "[]");
        // setLock writes ISSHOUSHILOGIN "true" before opening the screen; LockSetActivityTest's
        // cancel test sets the same flag by hand.
        assertEquals("true", app.getSharedPreferences("lock_stats", Context.MODE_PRIVATE).getString("ISSHOUSHILOGIN", ""));
        Intent intent = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(LockSetActivity.getSetLockAction(app), intent.getAction());
        Activity set = Robolectric.buildActivity(LockSetActivity.class, intent).setup().get();
        draw(set, R.id.setting_set_pin_plv_pattern_lock, 1, 2, 3, 6);
        // The same pattern drawn twice completes the setting, and the page gets "true".
        draw(set, R.id.setting_set_pin_plv_pattern_lock, 1, 2, 3, 6);
        assertEquals(answer(id, true, 1, "\"true\"", false), page.lastJs());

        id = page.exec("LockPlugin", "setLock", "[]");
        set = Robolectric.buildActivity(LockSetActivity.class, shadowOf(page.activity).getNextStartedActivity()).setup().get();
        // A second call opens a fresh set screen, and Cancel answers the same callback shape with
        // "false".
        set.findViewById(R.id.setting_set_pin_btn_cancel).performClick();
        assertEquals(answer(id, true, 1, "\"false\"", false), page.lastJs());
    }

    /** The page uploads a picture from the gallery: the server stores it, the page gets fileUrl and fileData. */
    @Test
    public void pageUploadsImage() throws Exception {
        // Storage is marked mounted before the action, for the picture code that checks it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String id = page.exec("UploadPlugin", "uploadImage", "[{\"imgType\":true}]");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 相册
        IntentForResult pick = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 640x480 JPEG, so the server and the decoder below get a readable image.
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Returns the file Uri as the picker's result, which resumes the upload.
        shadowOf(page.activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        String js = page.awaitAnswer(id);
        assertTrue(js, js.startsWith("cordova.callbackFromNative(\"" + id + "\",true,1,[{"));
        // The payload sits between ",[" and "]," of the callback call; cutting there leaves the
        // single result object.
        JSONObject result = new JSONObject(js.substring(js.indexOf(",[") + 2, js.lastIndexOf("],")));
        byte[] stored = new URL(result.getString("fileUrl")).openStream().readAllBytes();
        // The stored file must decode as an image, so it arrived whole at the server.
        assertTrue(BitmapFactory.decodeByteArray(stored, 0, stored.length) != null);
        // fileData is the image itself in Base64, and it must decode as well.
        byte[] data = Base64.decode(result.getString("fileData"));
        assertTrue(BitmapFactory.decodeByteArray(data, 0, data.length) != null);
    }
}
