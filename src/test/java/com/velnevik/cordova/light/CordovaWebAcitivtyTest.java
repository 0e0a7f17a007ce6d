/*
 * Tests the Cordova web screen from end to end. It covers opening from the main tab and a login
 * link, going back through page history, prompt and file-input handling, and the flow through the
 * network error screen. Each test opens the screen through WebScreen after setUp has started the
 * stub server and stored the host. The tests then call the WebView's chrome and view clients
 * directly and answer each started activity with receiveResult, checking what the page's file
 * callback or the WebView's shadow got. accept and request build the minimal FileChooserParams and
 * WebResourceRequest those client calls need.
 */
package com.velnevik.cordova.light;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.widget.TextView;

import com.dradano.cf.R;
import com.dradano.cf.http.HttpConfig;
import com.dradano.cf.login.LoginActivity;
import com.dradano.cf.main.MainActivity;

import dzqz.api.DzqzApi;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.cordova.NetErrorActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CordovaWebAcitivtyTest {
    private Application app;

    @Before
    public void setUp() {
        // Runs before each test, so every screen opened later finds the server host and a recent
        // operate time already stored.
        app = WebScreen.app();
    }

    /** A main tab and a login link open the screen: indexUrl loads with the session cookie, titled TypeName (none from login). */
    @Test
    public void opensPageWithSessionCookie() {
        // Seeds the user type and session id that the main screen and the web screen read; the
        // cookie check below looks for the stored JSESSIONID=S1.
        app.getSharedPreferences("USER_TYPE", Context.MODE_PRIVATE).edit().putString("userType", "I").commit();
        app.getSharedPreferences("JSESSIONID", Context.MODE_PRIVATE).edit().putString("JSESSIONID", "JSESSIONID=S1").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab click only starts an intent; WebScreen.open then runs the captured intent as the
        // screen.
        main.findViewById(R.id.main_bottom_user_zone).performClick();
        WebScreen screen = WebScreen.open(shadowOf(main).getNextStartedActivity());
        // The expected URL is built from the same HttpConfig getter, plus the query the user zone
        // tab adds.
        String url = HttpConfig.getUserZoneAddress(app) + "v=qi-account";
        assertEquals(url, shadowOf(screen.webView).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(url).contains("JSESSIONID=S1"));
        assertEquals("个人中心", ((TextView) screen.activity.findViewById(R.id.web_title_text)).getText().toString());
        // Opening the screen records WebView as the current screen under lock_stats.
        assertEquals("WebView", app.getSharedPreferences("lock_stats", Context.MODE_PRIVATE).getString("IsWebViewOrMain", ""));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.textView_kszc).performClick();
        screen = WebScreen.open(shadowOf(login).getNextStartedActivity());
        assertEquals(HttpConfig.quesZC(app), shadowOf(screen.webView).getLastLoadedUrl());
        // The login link passes no TypeName, so the title stays empty.
        assertEquals("", ((TextView) screen.activity.findViewById(R.id.web_title_text)).getText().toString());
    }

    /** Back goes back in the page's history first, then leaves the screen. */
    @Test
    public void backGoesThroughPageHistory() {
        String url = HttpConfig.getMoreAddress(app);
        WebScreen screen = WebScreen.open(url, "更多");
        // Two history entries make canGoBack true, so the first press must step back instead of
        // finishing.
        shadowOf(screen.webView).pushEntryToHistory(url);
        shadowOf(screen.webView).pushEntryToHistory(url + "&p=2"); // the page followed a link
        screen.activity.findViewById(R.id.web_back).performClick();
        assertEquals(1, shadowOf(screen.webView).getGoBackInvocations());
        assertFalse(screen.activity.isFinishing());
        // After one step back only one entry remains, so this press leaves the screen.
        screen.activity.findViewById(R.id.web_back).performClick();
        assertTrue(screen.activity.isFinishing());
    }

    /** prompt() goes to the e-signature SDK; a video input records with the camera; an image input goes through CarmeraPlugin. */
    @Test
    public void promptAndFileInputs() throws Exception {
        // The camera path below runs with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WebScreen screen = WebScreen.open(HttpConfig.getUserZoneAddress(app) + "v=qi-account", "个人中心");
        Activity activity = screen.activity;
        WebChromeClient chrome = shadowOf(screen.webView).getWebChromeClient();
        // The listener does nothing; the test reads the confirmed result afterwards through
        // getResult.
        JsPromptResult prompt = new JsPromptResult(r -> { });
        assertTrue(chrome.onJsPrompt(screen.webView, "", "{\"contractNo\":\"C1\"}", "", prompt));
        assertEquals("{\"contractNo\":\"C1\"}", DzqzApi.instance().getLastContract());
        assertTrue(prompt.getResult());

        // Collects each Uri[] the screen hands to the page's file callback, in order: index n is
        // the nth answer, and null means no file.
        List<Uri[]> page = new ArrayList<>();
        assertTrue(chrome.onShowFileChooser(screen.webView, page::add, accept("video/*")));
        IntentForResult video = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, video.intent.getAction());
        Uri clip = Uri.parse("content://media/external/video/media/7");
        shadowOf(activity).receiveResult(video.intent, Activity.RESULT_OK, new Intent().setData(clip));
        assertArrayEquals(new Uri[]{clip}, page.get(0));

        assertTrue(chrome.onShowFileChooser(screen.webView, page::add, accept("image/*")));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 拍照
        IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // A real 400x300 JPEG is written at the camera's EXTRA_OUTPUT path, so the screen has a
        // decodable photo when the result comes back with no data.
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The page gets a separate file named filechoosertmp.png, not the camera's path, and it
        // must not be empty.
        File sent = new File(page.get(1)[0].getPath());
        assertEquals("filechoosertmp.png", sent.getName());
        assertTrue(sent.length() > 0);

        // after a cancelled image choice, another file input still gets the picker's answer
        assertTrue(chrome.onShowFileChooser(screen.webView, page::add, accept("image/*")));
        // The main looper is idled after cancelling so the dialog's cancel handling runs. It
        // answers the pending input with null, which is page index 2.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // An application/pdf input goes straight to a picker. Its answer must reach the page as
        // index 3, which shows the cancelled choice left no stale callback.
        assertTrue(chrome.onShowFileChooser(screen.webView, page::add, accept("application/pdf")));
        IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        Uri pdf = Uri.parse("content://downloads/all_downloads/3");
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(pdf));
        assertEquals(null, page.get(2));
        assertArrayEquals(new Uri[]{pdf}, page.get(3));
    }

    /** A picture that can't be read, from the gallery or the camera, still answers the image input (with none). */
    @Test
    public void unreadablePictureAnswersImageInput() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a phone: a missing photo decodes to no bitmap
        WebScreen screen = WebScreen.open(HttpConfig.getUserZoneAddress(app) + "v=qi-account", "个人中心");
        WebChromeClient chrome = shadowOf(screen.webView).getWebChromeClient();
        List<Uri[]> page = new ArrayList<>();
        // This content URI has no image behind it, so reading it yields no bitmap.
        Intent gallery = new Intent().setData(Uri.parse("content://media/external/images/media/9")); // not in the store
        // Trace: item 1 gives page.size() 1 and a null at index 0; item 0 gives size 2 and a null
        // at index 1.
        for (int item = 1; item >= 0; item--) { // 相册, then 拍照 (which left no photo)
            assertTrue(chrome.onShowFileChooser(screen.webView, page::add, accept("image/*")));
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
            IntentForResult pick = shadowOf(screen.activity).getNextStartedActivityForResult();
            // The gallery result carries the URI; the camera result has no data, and no photo was
            // written.
            shadowOf(screen.activity).receiveResult(pick.intent, Activity.RESULT_OK, item == 1 ? gallery : null);
            assertEquals(2 - item, page.size());
            assertEquals(null, page.get(1 - item));
        }
    }

    /**
     * Only getAcceptTypes varies: single-file open mode, capture off and null intent, title and
     * hint for every call.
     */
    private static WebChromeClient.FileChooserParams accept(String type) {
        return new WebChromeClient.FileChooserParams() {
            public Intent createIntent() { return null; }
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{type}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
        };
    }

    /** A load error opens the web error screen; Retry offline keeps it up, Retry online reloads
     * the page, Back leaves it. */
    @Test
    public void loadErrorShowsErrorScreen() {
        String url = HttpConfig.getMoreAddress(app);
        WebScreen screen = WebScreen.open(url, "更多");
        // Loads about:blank first so the later checks can tell a reload of url, which changes the
        // last loaded URL, from no reload.
        screen.webView.loadUrl("about:blank");
        // A host-lookup failure on a main-frame request is the error that sends the screen to
        // NetErrorActivity.
        shadowOf(screen.webView).getWebViewClient().onReceivedError(screen.webView, request(url), new WebResourceError() {
            public int getErrorCode() { return android.webkit.WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        IntentForResult error = shadowOf(screen.activity).getNextStartedActivityForResult();
        assertEquals(NetErrorActivity.class.getName(), error.intent.getComponent().getClassName());
        assertEquals(url, error.intent.getStringExtra("indexUrl"));

        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // The online network info is kept so it can be restored; clearing it makes the error
        // screen see no network.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        NetErrorActivity first = Robolectric.buildActivity(NetErrorActivity.class, error.intent).setup().get();
        // Offline, the button starts another error screen with FORWARD_RESULT, so its result still
        // goes to the web screen's original request. The first one finishes and the page is not
        // reloaded.
        first.findViewById(R.id.button_error).performClick();
        Intent again = shadowOf(first).getNextStartedActivity();
        assertEquals(NetErrorActivity.class.getName(), again.getComponent().getClassName());
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertTrue(first.isFinishing());
        assertEquals("about:blank", shadowOf(screen.webView).getLastLoadedUrl());

        shadowOf(cm).setActiveNetworkInfo(online);
        NetErrorActivity second = Robolectric.buildActivity(NetErrorActivity.class, again).setup().get();
        // Online, this button sets result code 404, and that code makes the web screen reload url.
        second.findViewById(R.id.error_header_right).performClick();
        assertEquals(404, shadowOf(second).getResultCode());
        shadowOf(screen.activity).callOnActivityResult(error.requestCode, 404, null); // forwarded to the page's request
        assertEquals(url, shadowOf(screen.webView).getLastLoadedUrl());

        // online with the server down: Back leaves the page instead of reloading it
        NetErrorActivity third = Robolectric.buildActivity(NetErrorActivity.class, error.intent).setup().get();
        third.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(third).getResultCode());
        assertTrue(third.isFinishing());
        shadowOf(screen.activity).callOnActivityResult(error.requestCode, shadowOf(third).getResultCode(), null);
        assertTrue(screen.activity.isFinishing());
    }

    /**
     * A main-frame GET for the given URL with no headers, as onReceivedError expects for a page
     * load.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }
}
