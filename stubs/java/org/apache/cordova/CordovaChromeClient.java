/*
 * Stand-in for Apache Cordova's CordovaChromeClient in the variant this app was built on: three constructors
 * (the third drives a ProgressBar), the file chooser's pending callback in uploadMessage, and a file chooser
 * that opens a picker and answers the page through openFileChooser (the old single-file form).
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class CordovaChromeClient extends WebChromeClient {
    public static final int FILECHOOSER_RESULTCODE = 5173;

    protected CordovaInterface cordova;
    private ProgressBar progressBar;
    /** The page's pending file chooser, kept by a subclass that answers it itself. */
    public ValueCallback<Uri[]> uploadMessage;

    public CordovaChromeClient(CordovaInterface cordova) {
        this.cordova = cordova;
    }

    public CordovaChromeClient(CordovaInterface ctx, CordovaWebView app) {
        this(ctx);
    }

    public CordovaChromeClient(CordovaInterface ctx, CordovaWebView app, ProgressBar progressBar) {
        this(ctx, app);
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (progressBar != null) {
            progressBar.setProgress(newProgress);
            progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        String[] types = fileChooserParams.getAcceptTypes();
        openFileChooser(new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri uri) {
                filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            }
        }, types != null && types.length > 0 ? types[0] : "", fileChooserParams.isCaptureEnabled() ? "camera" : "");
        return true;
    }

    /** Opens a picker for one file of acceptType and gives the page its Uri (null when cancelled). */
    public void openFileChooser(final ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        cordova.startActivityForResult(new CordovaPlugin() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent result) {
                uploadMsg.onReceiveValue(result == null || resultCode != Activity.RESULT_OK ? null : result.getData());
            }
        }, Intent.createChooser(intent, "File Browser"), FILECHOOSER_RESULTCODE);
    }
}
