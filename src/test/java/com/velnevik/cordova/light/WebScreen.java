package com.velnevik.cordova.light;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.velnevik.icolleague2.utils.CacheUtil;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.ExposedJsApi;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The web screen as the app opens it, and a page on it calling plugins through cordova.exec. */
public final class WebScreen {
    public static final String HOST = "www.app.example";

    public final CordovaWebAcitivty activity;
    public final CordovaWebView webView;
    private int callbackId;

    private WebScreen(CordovaWebAcitivty activity) {
        this.activity = activity;
        this.webView = find(activity.getWindow().getDecorView());
    }

    /** The server up, the host set, the previous screen just paused (no session timeout). */
    public static Application app() {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        CacheUtil.getInstance().init(app);
        CacheUtil.saveHttpIp(app, HOST);
        CacheUtil.getInstance().setLastOperateTime(System.currentTimeMillis());
        return app;
    }

    /** Opens the screen with the intent a caller started. */
    public static WebScreen open(Intent intent) {
        return new WebScreen(Robolectric.buildActivity(CordovaWebAcitivty.class, intent).setup().get());
    }

    public static WebScreen open(String url, String typeName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CordovaWebAcitivty.class);
        intent.putExtra("indexUrl", url);
        intent.putExtra("TypeName", typeName);
        return open(intent);
    }

    private static CordovaWebView find(View v) {
        if (v instanceof CordovaWebView) {
            return (CordovaWebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                CordovaWebView w = find(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** The page's cordova.exec(ok, fail, service, action, args): returns the callback id. */
    public String exec(String service, String action, String args) {
        String id = service + (++callbackId);
        ((ExposedJsApi) shadowOf(webView).getJavascriptInterface("_cordovaNative")).exec(service, action, id, args);
        return id;
    }

    /** The last script the app ran on the page (a plugin's answer), or null. */
    public String lastJs() {
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /** The answer the page's callback gets, as cordova.js receives it. */
    public static String answer(String id, boolean ok, int status, String message, boolean keep) {
        return "cordova.callbackFromNative(\"" + id + "\"," + ok + "," + status + ",[" + message + "]," + keep + ");";
    }

    /** Waits (idling the main looper) until the page got the answer for callback id; returns it. */
    public String awaitAnswer(String id) throws InterruptedException {
        await(() -> lastJs() != null && lastJs().contains("\"" + id + "\""));
        return lastJs();
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) { // 20 s
            shadowOf(Looper.getMainLooper()).idle();
            java.util.concurrent.TimeUnit.MILLISECONDS.sleep(20); // Thread.sleep is the sandbox's, which does not wait
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
