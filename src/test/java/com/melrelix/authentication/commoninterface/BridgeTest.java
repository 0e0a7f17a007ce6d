/*
 * Tests the JavaScript bridge objects by attaching them to a WebView and sending JSON requests to
 * their router, the way a page would. A test then reads back the javascript: URL the bridge loads
 * to answer the page's callback. addBridge builds an activity and WebView, registers a Bridge and
 * fetches the registered instance back through the WebView's shadow. route notes the last loaded
 * URL, sends the request, waits for a different URL and strips the callback wrapper, so each
 * answer compares as "error,result". The tests use the inherited handshake, login, await and auth
 * helpers to set up stored state first.
 */
package com.melrelix.authentication.commoninterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.melrelix.authentication.AuthTestBase;
import com.melrelix.authentication.utils.AESUtil;

import java.util.function.BiConsumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The JS bridges as the web screen adds them: addJavascriptInterface(new Bridge(...), "HBBridge"). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BridgeTest extends AuthTestBase {
    /**
     * Every answer URL must start with this prefix, where cb is the callback name route passes.
     * route cuts it off together with the closing ");})()".
     */
    private static final String CALL = "javascript:(function() { var callback = cb;callback(";

    /**
     * Set on each addBridge call, and directly in the second bridge test, so tests can check
     * finishing and read loaded URLs.
     */
    private Activity activity;
    private WebView webView;

    /**
     * The instance is read back from the shadow rather than kept from the constructor call, so the
     * test calls exactly the object the WebView holds.
     */
    private Bridge addBridge() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WebView(activity);
        activity.setContentView(webView);
        webView.addJavascriptInterface(new Bridge(activity, webView, "YOUR_APP_ID", "1.0", "android15"), "HBBridge");
        return (Bridge) shadowOf(webView).getJavascriptInterface("HBBridge");
    }

    /** Calls the route as a page does and returns what the page's callback got, as "error,result". */
    private String route(BiConsumer<String, String> router, WebView view, String req) throws Exception {
        // The URL is taken before the call because an answer is detected only as a change of URL;
        // without it, an earlier answer would end the wait at once.
        String before = shadowOf(view).getLastLoadedUrl();
        router.accept(req, "cb");
        // The answer may arrive later on the main looper, so await idles and polls instead of
        // reading the URL straight after accept.
        await(() -> shadowOf(view).getLastLoadedUrl() != null && !shadowOf(view).getLastLoadedUrl().equals(before));
        String url = shadowOf(view).getLastLoadedUrl();
        assertTrue(url, url.startsWith(CALL) && url.endsWith(");})()"));
        // For example, "javascript:(function() { var callback = cb;callback(null,'{x}');})()"
        // leaves "null,'{x}'".
        return url.substring(CALL.length(), url.length() - ");})()".length());
    }

    @Test
    public void gettersAndDeviceRouteGiveTheStoredStateAndCloseGoesToTheApp() throws Exception {
        // The handshake runs before the bridge is added, so a UUID and an anonymous ticket already
        // exist when the bridge reads them.
        String uuid = handshake();
        Bridge bridge = addBridge();
        assertEquals("ticket=" + auth.getAnonymousTicket(), CookieManager.getInstance().getCookie(".beta.example"));
        // Each value is joined with "|" so one assertion covers both getters and shows which one
        // differs.
        assertEquals("YOUR_APP_ID|YOUR_APP_ID", bridge.appId() + "|" + bridge.getAppId());
        assertEquals("1.0|1.0|android15|android15", bridge.appVersion() + "|" + bridge.getAppVersion() + "|"
                + bridge.systemVersion() + "|" + bridge.getSystemVersion());
        assertEquals(uuid + uuid, bridge.deviceUUID() + bridge.getDeviceUUID());
        assertEquals("null,'{\"result\":{\"deviceUUID\":\"" + uuid + "\"}}'",
                route(bridge::callRouter, webView, "{\"method\":\"AuthDevice\"}"));

        // CloseWebView is called directly, not through route, because the check here is the
        // activity finishing rather than an answer URL.
        auth.setCloseWebViewListener(a -> a.finish());
        bridge.callRouter("{\"method\":\"CloseWebView\"}", "cb");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ticketRoutesSaveAndRefreshTheLoginTicket() throws Exception {
        Bridge bridge = addBridge();
        // Before any login there is no ticket: the error object comes first and the result is
        // null.
        assertEquals("'{\"errorCode\":30001,\"errorMessage\":\"no ticket\"}',null",
                route(bridge::callRouter, webView, "{\"method\":\"RefreshTicket\"}"));

        String ticket = login();
        // The ticket is encrypted with the current data key. Newlines are turned into \n escapes
        // so the text stays valid inside the JSON request string.
        String enc = AESUtil.encrypt(auth.getDataKey(), ticket).replace("\n", "\\n");
        assertEquals("null,'{\"result\":{\"userTicket\":\"" + ticket + "\"}}'",
                route(bridge::callRouter, webView, "{\"method\":\"SaveTicket\",\"data\":{\"userTicket\":\"" + enc + "\"}}"));
        assertEquals("ticket=" + ticket, CookieManager.getInstance().getCookie(".beta.example"));
        // A userTicket that does not decrypt under the data key gives error 30002. The cookie
        // keeps the ticket saved just before.
        assertEquals("'{\"errorCode\":30002,\"errorMessage\":\"Auth Save Ticket Error\"}',null",
                route(bridge::callRouter, webView, "{\"method\":\"SaveTicket\",\"data\":{\"userTicket\":\"bm90\"}}"));

        // RefreshTicket replaces the stored ticket, so the answer and the cookie carry
        // auth.getTicket(), which no longer equals the saved one.
        String refreshed = route(bridge::callRouter, webView, "{\"method\":\"RefreshTicket\"}");
        assertEquals("null,'{\"result\":{\"userTicket\":\"" + auth.getTicket() + "\"}}'", refreshed);
        assertNotEquals(ticket, auth.getTicket());
        assertEquals("ticket=" + auth.getTicket(), CookieManager.getInstance().getCookie(".beta.example"));
    }

    @Test
    public void syncInfoRouteAnswersWithTheAppsUserInfo() throws Exception {
        Bridge bridge = addBridge();
        // The listener answers at once. The user info comes back as a JSON string inside the
        // result, and its backslashes are doubled again for the single-quoted JS literal.
        auth.setSyncInfoListener(() -> auth.syncInfoCallBack("{\"name\":\"demo\"}"));
        assertEquals("null,'{\"result\":{\"userInfo\":\"{\\\\\"name\\\\\":\\\\\"demo\\\\\"}\"}}'",
                route(bridge::callRouter, webView, "{\"method\":\"SyncInfo\"}"));
    }

    @Test
    public void x5BridgeRoutesDeviceAndTickets() throws Exception {
        String ticket = login();
        String uuid = auth.getUUid();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The wrapper view is given to XBridge. Its getView() is the platform WebView whose shadow
        // records the loaded URLs, so route watches that inner view.
        com.tencent.smtt.sdk.WebView x5 = new com.tencent.smtt.sdk.WebView(activity);
        activity.setContentView(x5);
        // This bridge is not registered on any view; the test calls its methods directly.
        XBridge bridge = new XBridge(activity, x5, "YOUR_APP_ID", "1.0", "android15");
        WebView inner = (WebView) x5.getView();
        assertEquals("YOUR_APP_ID|1.0|android15|" + uuid, bridge.appId() + "|" + bridge.appVersion() + "|"
                + bridge.systemVersion() + "|" + bridge.deviceUUID());
        assertEquals("null,'{\"result\":{\"deviceUUID\":\"" + uuid + "\"}}'",
                route(bridge::callRouter, inner, "{\"method\":\"AuthDevice\"}"));
        String enc = AESUtil.encrypt(auth.getDataKey(), ticket).replace("\n", "\\n");
        assertEquals("null,'{\"result\":{\"userTicket\":\"" + ticket + "\"}}'",
                route(bridge::callRouter, inner, "{\"method\":\"SaveTicket\",\"data\":{\"userTicket\":\"" + enc + "\"}}"));
        String refreshed = route(bridge::callRouter, inner, "{\"method\":\"RefreshTicket\"}");
        assertNotEquals(ticket, auth.getTicket());
        assertEquals("null,'{\"result\":{\"userTicket\":\"" + auth.getTicket() + "\"}}'", refreshed);
    }
}
