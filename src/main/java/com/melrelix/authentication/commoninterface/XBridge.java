/*
 * Lets JavaScript in a Tencent X5 WebView call into the app and read app and device identity
 * values. The constructor stores the activity, the view and the identity strings, gets the shared
 * HBAuthentication, then runs initData to put the current ticket into the WebView cookie store.
 * callRouter turns a JSON request into a ReqBean and passes it, with the WebView and the page's
 * callback name, to XBussinessUtils.goToTarget. Only the methods marked @JavascriptInterface can
 * be reached from the page; the setters are for Java callers.
 */
package com.melrelix.authentication.commoninterface;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.melrelix.authentication.Constants.HttpConstants;
import com.melrelix.authentication.beans.ReqBean;
import com.melrelix.authentication.utils.HBECLog;
import com.melrelix.authentication.utils.JsonUtils;
import com.melrelix.authentication.utils.StringUtils;
import com.melrelix.authentication.utils.XBussinessUtils;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;

public class XBridge {
    // appId
    public String appId;
    // 设备标识
    public String deviceUUID;
    // 手机的os版本号
    public String systemVersion;
    // app的版本号
    public String appVersion;

    private WebView mWebView;
    private HBAuthentication hbAuthentication;
    private Activity context;

    public XBridge(Activity context, WebView mWebView, String appId, String appVersion, String systemVersion) {
        super();
        this.mWebView = mWebView;
        this.context = context;
        this.appId = appId;
        this.appVersion = appVersion;
        this.systemVersion = systemVersion;
        // Must be assigned before initData runs, because initData reads the ticket and UUID from
        // it.
        hbAuthentication = HBAuthentication.getInstance(context);
        initData();
    }


    private void initData() {
        // The field is captured once at construction, while the bridge method deviceUUID() asks
        // hbAuthentication again on every call.
        setDeviceUUID(hbAuthentication.getUUid());
        HBECLog.i("Bridge_initData", "deviceUUID:" + deviceUUID);
        HBECLog.i("Bridge_initData", "appId:" + appId);
        HBECLog.i("Bridge_initData", "hasTicket:" + !StringUtils.isEmpty(hbAuthentication.getTicket()));
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // The logged-in ticket wins and the anonymous ticket is the fallback; when both are empty,
        // no cookie is written.
        String ticket = !StringUtils.isEmpty(hbAuthentication.getTicket()) ? hbAuthentication.getTicket() : hbAuthentication.getAnonymousTicket();
        if (!StringUtils.isEmpty(ticket)) {
            // The cookie is scoped to the accounts page URL from HttpConstants, so requests from
            // the page to that address carry the ticket.
            cookieManager.setCookie(HttpConstants.getInstance(context).getPAGE_ACCOUNTS(), "ticket=" + ticket);// 需要使用的cookie
            CookieSyncManager.getInstance().sync();
            // Logs only whether a cookie is now present, not its value.
            HBECLog.i("Bridge_initData", "cookieSet:" + !StringUtils.isEmpty(cookieManager.getCookie(HttpConstants.getInstance(context).getPAGE_ACCOUNTS())));
        }
    }

    /**
     * 进入android方法
     *
     * @param req 请求对象参数
     */
    @JavascriptInterface
    public void callRouter(String req, String callBackName) {
        // When fromJson yields null, nothing is dispatched and the page's callback is never
        // invoked.
        ReqBean beans = JsonUtils.fromJson(req, ReqBean.class);
        HBECLog.e("Bridge_callRouter", req + ";;" + callBackName);
        if (beans != null) {
            new XBussinessUtils().goToTarget(context, beans, mWebView, callBackName);
        }
    }

    /**
     * The page calls these as functions (for example appId()), not as properties.
     */
    @JavascriptInterface
    public String appId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    @JavascriptInterface
    public String appVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    @JavascriptInterface
    public String systemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    /**
     * Reads the UUID live, so the page can get a different value from the deviceUUID field set at
     * construction.
     */
    @JavascriptInterface
    public String deviceUUID() {

        HBECLog.e("getDeviceUUID", hbAuthentication.getUUid());
        return hbAuthentication.getUUid();
    }

    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }

    @JavascriptInterface
    public void CloseWebView() {

        // Finishing the host activity tears down the page that made this call.
        if (context != null) {
            context.finish();
        }
    }
}
