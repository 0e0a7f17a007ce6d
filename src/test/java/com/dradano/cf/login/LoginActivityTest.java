/*
 * Drives LoginActivity through Robolectric against the server that Screens.useServer selects. It
 * types into the fields, clicks buttons, then checks dialogs, toasts, started intents and the
 * SharedPreferences the login writes. Each test builds a fresh activity into the shared login
 * field, which the submit, dialogText and captcha helpers read, so a test must build it before
 * calling them. setUp runs before every test so requests reach the server and EmmApp is installed
 * before any activity exists. Server replies arrive later, so checks on them go through
 * Screens.await.
 */
package com.dradano.cf.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradano.cf.R;
import com.dradano.cf.Screens;
import com.dradano.cf.main.MainActivity;
import com.melrelix.authentication.callbacks.HBCallBack;
import com.melrelix.authentication.commoninterface.HBAuthentication;
import com.velnevik.cordova.light.CordovaWebAcitivty;
import com.velnevik.leagsoft.emm.EmmApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppBackend;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private Application app;
    private LoginActivity login;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Screens.useServer();
        EmmApp.install();
    }

    /**
     * Focus is placed on the password field before the click, the state a user leaves after typing
     * the password. The helper acts on whatever activity login holds at the time.
     */
    private void submit(String name, String password) {
        ((EditText) login.findViewById(R.id.editText_loginname)).setText(name);
        ((EditText) login.findViewById(R.id.editText_loginpass)).setText(password);
        shadowOf(login).setCurrentFocus(login.findViewById(R.id.editText_loginpass));
        login.findViewById(R.id.button_login).performClick();
    }

    /**
     * Reads the title view of the most recent dialog Robolectric recorded; with no dialog shown
     * yet, getLatestDialog gives null and the chained call throws.
     */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.getWindow().getDecorView().findViewById(R.id.dialog_set_title)).getText().toString();
    }

    /**
     * Gets the current captcha code by cutting the session id out of the stored cookie and asking
     * AppBackend for the code issued on that session. For "JSESSIONID=abc; Path=/" the substring
     * is "abc". An empty cookie makes indexOf return -1 and substring throw, so this only works
     * once a request has stored the cookie.
     */
    private String captcha() {
        String cookie = app.getSharedPreferences("Set-Cookie", 0).getString("Cookie", "");
        return AppBackend.captchaCode(cookie.substring("JSESSIONID=".length(), cookie.indexOf(';')));
    }

    /** Empty name → dialog; wrong password → message and captcha, which a tap reloads; the right captcha and
     *  password → session, remembered name, and the pattern set screen for a new user. */
    @Test
    public void loginWithCaptchaAfterFailure() {
        // setup() runs create, start and resume, so the views exist before the first click.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With both fields still empty, the click must produce the empty-name dialog.
        login.findViewById(R.id.button_login).performClick();
        assertEquals("用户名不能为空", dialogText());

        ((CheckBox) login.findViewById(R.id.check_loginname)).setChecked(true);
        submit("demo_user", "wrong");
        // The captcha row only appears after the failed password, so waiting on its visibility
        // also waits for the server's reply.
        View row = login.findViewById(R.id.layout_YZM);
        Screens.await(() -> row.getVisibility() == View.VISIBLE);
        assertEquals("用户名或密码错误", dialogText());
        ImageView image = login.findViewById(R.id.yangzhengma);
        // The && stops captcha() from running until the captcha bitmap has loaded, by which time
        // the session cookie it parses is stored.
        Screens.await(() -> image.getDrawable() instanceof BitmapDrawable && !captcha().isEmpty());
        String first = captcha();
        // A tap must fetch a new captcha on the same session, so the code AppBackend reports for
        // that session changes.
        image.performClick();
        Screens.await(() -> !first.equals(captcha()));

        ((EditText) login.findViewById(R.id.editText_yanzhengma)).setText(captcha());
        submit("demo_user", "demo_pass");
        Intent next = Screens.next(login);
        // A first login for this user opens the pattern-lock set screen, flagged by IsLoginJump,
        // instead of the main screen.
        assertEquals("com.dradano.cf.SET_LOCK_ACTION", next.getAction());
        assertTrue(next.getBooleanExtra("IsLoginJump", false));
        // The saved session keeps the "JSESSIONID=" prefix, the same form captcha() parses from
        // the cookie.
        assertTrue(app.getSharedPreferences("JSESSIONID", 0).getString("JSESSIONID", "").startsWith("JSESSIONID="));
        assertEquals("P", app.getSharedPreferences("USER_TYPE", 0).getString("userType", ""));
        assertEquals("demo_user", app.getSharedPreferences("lock_stats", 0).getString("username", ""));
        // A second activity must prefill the name from lock_stats, because the remember box was
        // checked.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("demo_user", ((EditText) login.findViewById(R.id.editText_loginname)).getText().toString());
    }

    /** The name takes j; clear buttons; register and forgot-password links; header buttons. */
    @Test
    public void fieldsLinksAndHeader() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText name = login.findViewById(R.id.editText_loginname);
        // A DigitsKeyListener filter returns null when it accepts the whole source unchanged, so
        // null means every letter of "jack", j included, is allowed.
        assertNull(((DigitsKeyListener) name.getKeyListener()).filter("jack", 0, 4, new SpannableStringBuilder(), 0, 0));
        name.setText("jack");
        // Clearing empties the field, and the clear control then hides itself because there is
        // nothing left to clear.
        login.findViewById(R.id.ll_user_clean).performClick();
        assertEquals("", name.getText().toString());
        assertEquals(View.GONE, login.findViewById(R.id.ll_user_clean).getVisibility());

        login.findViewById(R.id.textView_kszc).performClick();
        Intent register = shadowOf(login).getNextStartedActivity();
        assertEquals(CordovaWebAcitivty.class.getName(), register.getComponent().getClassName());
        // Both links open CordovaWebAcitivty, each with an indexUrl ending in redirect.do and its
        // own v parameter.
        assertTrue(register.getStringExtra("indexUrl").endsWith("/oycfmobile/redirect.do?v=register"));
        login.findViewById(R.id.textView_zhmm).performClick();
        assertTrue(shadowOf(login).getNextStartedActivity().getStringExtra("indexUrl").endsWith("redirect.do?v=forget"));

        login.findViewById(R.id.login_header_left).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        // The first activity is finishing, so a new one is built to test the right header button,
        // which only finishes.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_header_right).performClick();
        assertTrue(login.isFinishing());
    }

    /** A login the SDK started (no session yet) answers the SDK's pending user-info request. */
    @Test
    public void sdkLoginAnswersUserInfo() {
        // A one-element array lets the anonymous callback store the answer that the test later
        // reads.
        String[] info = new String[1];
        // With no session yet, getUserInfo starts an activity on the application with
        // hbAuthentication=true; building LoginActivity from that intent makes this login answer
        // the pending request.
        HBAuthentication.getInstance(app).getUserInfo(new HBCallBack() {
            @Override
            public void onSuccess(String s) {
                info[0] = s;
            }

            @Override
            public void onFailure(String s) {
            }
        });
        Intent it = shadowOf(app).getNextStartedActivity();
        assertTrue(it.getBooleanExtra("hbAuthentication", false));
        login = Robolectric.buildActivity(LoginActivity.class, it).setup().get();
        submit("demo_user", "demo_pass");
        Screens.await(() -> info[0] != null);
        // The whole reply is the failure message, so a mismatch shows what came back.
        assertTrue(info[0], info[0].contains("\"userName\":\"demo_user\""));
    }

    /** A failed request (server down) shows its message from the main thread. */
    @Test
    public void serverDownShowsMessage() {
        // Stopping StubServer makes the login request fail; the finally block restarts it so later
        // tests find the server up.
        StubServer.stop();
        try {
            login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            submit("demo_user", "demo_pass");
            // Only a non-empty toast is required, not fixed wording, because the text comes from
            // the failed request.
            Screens.await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertNotEquals("", ShadowToast.getTextOfLatestToast());
        } finally {
            StubServer.start();
        }
    }
}
