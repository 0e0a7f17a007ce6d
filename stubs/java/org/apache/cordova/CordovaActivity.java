/*
 * Stand-in for Apache Cordova's CordovaActivity (3.x, android.webkit): an Activity holding a CordovaWebView
 * (appView) in a vertical root layout, its WebViewClient reporting load errors to onReceivedError, the chrome
 * client from makeChromeClient, and activity results handed to the plugin that asked for them.
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

public class CordovaActivity extends Activity implements CordovaInterface {
    private static final String TAG = "CordovaActivity";

    protected CordovaWebView appView;
    protected LinearLayout root;
    private CordovaPlugin activityResultCallback;

    /** Makes the web view and shows it, before loadUrl. */
    public void init() {
        appView = new CordovaWebView(this);
        appView.init(this);
        appView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    CordovaActivity.this.onReceivedError(error.getErrorCode(),
                            String.valueOf(error.getDescription()), request.getUrl().toString());
                }
            }
        });
        appView.setWebChromeClient(makeChromeClient(appView));
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(appView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    protected CordovaChromeClient makeChromeClient(CordovaWebView webView) {
        return new CordovaChromeClient(this, webView);
    }

    public void loadUrl(String url) {
        appView.loadUrl(url);
    }

    /** A page of the main frame failed to load. */
    public void onReceivedError(int errorCode, String description, String failingUrl) {
        LOG.w(TAG, "load error " + errorCode + " " + description + ": " + failingUrl);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        activityResultCallback = command;
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        CordovaPlugin callback = activityResultCallback;
        if (callback != null) {
            activityResultCallback = null;
            callback.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onDestroy() {
        if (appView != null) {
            appView.destroy();
        }
        super.onDestroy();
    }
}
