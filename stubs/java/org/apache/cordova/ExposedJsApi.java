/* Stand-in for Apache Cordova's ExposedJsApi: the object the page's cordova.js reaches as window._cordovaNative. */
package org.apache.cordova;

import android.webkit.JavascriptInterface;

public class ExposedJsApi {
    private final CordovaWebView webView;

    public ExposedJsApi(CordovaWebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public String exec(String service, String action, String callbackId, String arguments) {
        webView.exec(service, action, callbackId, arguments);
        return "";
    }
}
