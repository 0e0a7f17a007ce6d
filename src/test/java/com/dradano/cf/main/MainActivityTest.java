/*
 * Exercises MainActivity's bottom tabs, its automatic re-login in onResume, the first Back press
 * and the update check, against the server that Screens.useServer selects. Each test creates its
 * starting state by writing SharedPreferences directly: user type, session, saved credentials or
 * update flag. It then reads the same stores to see what the activity changed. SiteBackend's text
 * field and counters set and observe the update server's replies. tab and assertPage reduce each
 * tap-and-check to one line.
 */
package com.dradano.cf.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;

import com.dradano.cf.R;
import com.dradano.cf.Screens;
import com.dradano.cf.login.LoginActivity;
import com.dradano.cf.login.NetErrorActivity;
import com.velnevik.cordova.light.CordovaWebAcitivty;
import com.velnevik.cordova.util.UpdateHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import stubserver.SiteBackend;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;
    private MainActivity main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Screens.useServer();
    }

    /**
     * Clicks home before the wanted tab, then returns the next activity recorded on the shadow,
     * which is null if the tab started none.
     */
    private Intent tab(int id) {
        main.findViewById(R.id.main_bottom_home).performClick();
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * The URL is the message of the second assertion, so a mismatch prints the whole address.
     */
    private static void assertPage(Intent it, Class<?> screen, String url, String type) {
        assertEquals(screen.getName(), it.getComponent().getClassName());
        assertTrue(it.getStringExtra("indexUrl"), it.getStringExtra("indexUrl").endsWith(url));
        assertEquals(type, it.getStringExtra("TypeName"));
    }

    /** Investment and more open the web screen; the user zone by the user type at the tap, with a session or via login; offline the error screen. */
    @Test
    public void tabsOpenTheirPages() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the type the login stores after the main screen was made
        app.getSharedPreferences("USER_TYPE", 0).edit().putString("userType", "I").commit();
        // The session is also stored after the activity exists, so the tab must read it at tap
        // time.
        SharedPreferences session = app.getSharedPreferences("JSESSIONID", 0);
        session.edit().putString("JSESSIONID", "JSESSIONID=S1").commit();

        assertPage(tab(R.id.main_bottom_investment), CordovaWebAcitivty.class, "/oycfmobile/redirect.do?v=new-list", "投资理财");
        assertPage(tab(R.id.main_bottom_more), CordovaWebAcitivty.class, "redirect.do?v=new-about", "更多");
        assertPage(tab(R.id.main_bottom_user_zone), CordovaWebAcitivty.class, "redirect.do?v=qi-account", "个人中心");
        // With the session cleared, the user zone goes to LoginActivity, still carrying the page
        // URL and TypeName.
        session.edit().putString("JSESSIONID", "").commit();
        assertPage(tab(R.id.main_bottom_user_zone), LoginActivity.class, "redirect.do?v=qi-account", "个人中心");
        // Offline, investment goes to NetErrorActivity with the same extras, which that screen's
        // retry passes on.
        Screens.network(false);
        assertPage(tab(R.id.main_bottom_investment), NetErrorActivity.class, "redirect.do?v=new-list", "投资理财");
    }

    /**
     * Writes the state under which onResume logs in again: auto-login flag on, not logged in, an
     * empty session, and a saved name and password with lock_state "true".
     */
    private SharedPreferences autoLoginDue() {
        SharedPreferences session = app.getSharedPreferences("JSESSIONID", 0);
        session.edit().putString("IsZDLogin", "true").putString("IsLogin", "false").putString("JSESSIONID", "").commit();
        app.getSharedPreferences("lock_stats", 0).edit().putString("usernames", "demo_user")
                .putString("userpass", "demo_pass").putString("lock_state", "true").commit();
        return session;
    }

    /** onResume logs in again with the saved name and password when its conditions hold, keeping the session id
     *  out of the log; the first Back only warns. */
    @Test
    public void autoReLoginAndFirstBack() throws Exception {
        SharedPreferences session = autoLoginDue();
        // System.out is replaced by a buffer while the activity is created and logs in, so
        // everything printed can be searched for the session id. The finally block restores it
        // even if the wait times out.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Screens.await(() -> session.getString("JSESSIONID", "").startsWith("JSESSIONID="));
        } finally {
            System.setOut(out);
        }
        // Removes the prefix so the search is for the bare id; for "JSESSIONID=ABC" it is "ABC".
        String id = session.getString("JSESSIONID", "").substring("JSESSIONID=".length());
        assertFalse(log.toString().contains(id));
        // nor in the app's own log files
        File[] logs = new File(Environment.getExternalStorageDirectory(), app.getPackageName() + "/log").listFiles();
        // listFiles returns null when the folder does not exist, and the loop then throws.
        for (File f : logs) {
            assertFalse(f.getName(), Files.readString(f.toPath()).contains(id));
        }
        // A successful re-login sets IsLogin to "true" and IsZDLogin to "false".
        assertEquals("true", session.getString("IsLogin", ""));
        assertEquals("false", session.getString("IsZDLogin", ""));

        // The first Back only shows the exit warning, and the activity keeps running.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    /** A failed auto re-login (server down) closes its progress box and says so. */
    @Test
    public void failedAutoReLoginSaysSo() {
        autoLoginDue();
        // The server stops after the state is written so the re-login request fails; finally
        // starts it again.
        StubServer.stop();
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Screens.await(() -> ShadowToast.showedToast("自动登录失败,请重新操作"));
            // The latest dialog must be the progress box, and it must already be closed once the
            // failure toast is shown.
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress instanceof ProgressDialog);
            assertFalse(progress.isShowing());
        } finally {
            StubServer.start();
        }
    }

    /** A newer version on the server offers the optional update, whose button downloads the package; an update
     *  text over 2 KB reads whole; a malformed version never counts as newer. */
    @Test
    public void newerVersionOffersUpdate() throws Exception {
        // The update check is expected to run when this flag is "true"; afterwards the test finds
        // it set to "false".
        app.getSharedPreferences("Is_checkUpdate", 0).edit().putString("Is_checkUpdate", "true").commit();
        // The download count is read before the test, so the check compares against this baseline
        // and not a fixed number.
        int downloads = SiteBackend.apkDownloads.get();
        // a character of the text crosses its 2048th GBK byte
        String des = "发现新版本1.1.0：" + "首页改版，登录更稳定。".repeat(100) + "是否升级？";
        // Starts from the server's normal update reply in SiteBackend.UPDATE and replaces only
        // des. text is reset in finally so other tests get the default reply.
        SiteBackend.text = new JSONObject(Files.readString(SiteBackend.UPDATE.toPath())).put("des", des).toString();
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Screens.await(() -> ShadowDialog.getLatestDialog() != null);
        } finally {
            SiteBackend.text = null;
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        // Screens.texts gathers the dialog's texts, and the full des must be among them, not a
        // cut-off part.
        assertTrue(Screens.texts(root).contains(des));
        // "1.3.0-rc1" is not treated as newer than "1.0.0".
        assertFalse(new UpdateHelper(main).checkUpdate("1.3.0-rc1", "1.0.0"));
        assertEquals("false", app.getSharedPreferences("Is_checkUpdate", 0).getString("Is_checkUpdate", ""));

        // Download target, named after the offered version 1.1.0.
        File apk = new File("/mnt/sdcard/bsteel/temp/dradano_1.1.0.apk");
        try {
            Screens.withText(root, "现在升级").performClick();
            // Waits for the server to count one more download, then for the completion toast, so
            // the file is complete before its length is checked.
            Screens.await(() -> SiteBackend.apkDownloads.get() == downloads + 1);
            Screens.await(() -> "文件下载完成".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(apk.length() > 0);
        } finally {
            // the package, then the folders the download made, while they are empty
            File f = apk;
            // delete returns false on a folder that still holds other files, so the loop stops
            // there or when the parent becomes null.
            while (f != null && f.delete()) {
                f = f.getParentFile();
            }
        }
    }
}
