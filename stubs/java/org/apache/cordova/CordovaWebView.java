/*
 * Stand-in for Apache Cordova's CordovaWebView (3.x, android.webkit): a real WebView that holds the plugins by
 * service name, takes the page's cordova.exec through the JS interface "_cordovaNative" (ExposedJsApi) and
 * answers with cordova.callbackFromNative(callbackId, isSuccess, status, [message], keepCallback).
 */
package org.apache.cordova;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class CordovaWebView extends WebView {
    private static final String TAG = "CordovaWebView";

    private final Map<String, CordovaPlugin> plugins = new HashMap<String, CordovaPlugin>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CordovaInterface cordova;

    public CordovaWebView(Context context) {
        super(context);
    }

    public void init(CordovaInterface cordova) {
        this.cordova = cordova;
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        addJavascriptInterface(new ExposedJsApi(this), "_cordovaNative");
    }

    /** Registers a plugin under the service name the page's cordova.exec uses. */
    public void addPlugin(String service, CordovaPlugin plugin) {
        plugin.initialize(cordova, this);
        plugins.put(service, plugin);
    }

    /** Runs the plugin's action on the main thread, as the page asked. */
    void exec(final String service, final String action, final String callbackId, final String rawArgs) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                CallbackContext callbackContext = new CallbackContext(callbackId, CordovaWebView.this);
                CordovaPlugin plugin = plugins.get(service);
                if (plugin == null) {
                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION));
                    return;
                }
                try {
                    if (!plugin.execute(action, rawArgs == null ? "[]" : rawArgs, callbackContext)) {
                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
                    }
                } catch (JSONException e) {
                    LOG.w(TAG, service + "." + action + ": " + e);
                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
                }
            }
        });
    }

    /** Hands a plugin's result to the page's callback (a NO_RESULT that keeps the callback tells the page nothing). */
    public void sendPluginResult(PluginResult result, String callbackId) {
        PluginResult.Status status = result.getStatus();
        if (status == PluginResult.Status.NO_RESULT && result.getKeepCallback()) {
            return;
        }
        boolean success = status == PluginResult.Status.OK || status == PluginResult.Status.NO_RESULT;
        final String js = "cordova.callbackFromNative(" + JSONObject.quote(callbackId) + "," + success + ","
                + status.ordinal() + ",[" + result.getMessage() + "]," + result.getKeepCallback() + ");";
        runOnMain(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(js, null);
            }
        });
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }
}
