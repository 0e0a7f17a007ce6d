/*
 * Stand-in for the e-signature partner SDK dzqz.api.DzqzApi: a plain stand-in. It keeps the merchant code from
 * init and the contract requests the web pages hand it (the text of a page's prompt()); no signing happens here.
 */
package dzqz.api;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

public class DzqzApi {
    private static DzqzApi instance;

    private String merCode;
    private String lastContract;

    public static synchronized DzqzApi instance() {
        if (instance == null) {
            instance = new DzqzApi();
        }
        return instance;
    }

    public void init(Context context, String appid, String merCode, String channelID) {
        this.merCode = merCode;
    }

    /** Takes a page's contract request; the real SDK would start its signing flow for it on that page. */
    public void contracGeneration(String message, WebView view) {
        lastContract = message;
        Log.d("DzqzApi", "contract request from " + (view == null ? null : view.getUrl()) + " merCode=" + merCode);
    }

    /** The last contract request handed over, or null. */
    public String getLastContract() {
        return lastContract;
    }
}
