/*
 * Exposes app details, device details and a routing entry point to JavaScript running in a
 * WebView. The constructor stores the app details and gets the shared HBAuthentication. initData
 * then sets a ticket cookie on the account-page domain, so pages loaded afterwards carry the
 * session. JavaScript sends a JSON request through callRouter, which parses it into ReqBean and
 * passes it to BussinessUtils with the WebView and the callback name. Each value is exposed under
 * two names, with and without a get prefix.
 */
package com.melrelix.authentication.commoninterface;

import android.app.Activity;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.melrelix.authentication.Constants.HttpConstants;
import com.melrelix.authentication.beans.ReqBean;
import com.melrelix.authentication.utils.BussinessUtils;
import com.melrelix.authentication.utils.HBECLog;
import com.melrelix.authentication.utils.JsonUtils;
import com.melrelix.authentication.utils.StringUtils;

/**
 * JS接口类，所有暴露给JS的接口都在这个类里声明
 *
 */

public class Bridge {

	public String appId;
	public String appVersion;
	public String systemVersion;
	public String deviceUUID;

	private Activity context;
	private WebView mWebView;
	private HBAuthentication hbAuthentication;

	public Bridge(Activity context, WebView webView, String appName,
			String appVersion, String systemVersion) {
		// The fields are assigned before initData runs, because it logs appId and uses context.
		mWebView = webView;
		this.context = context;
		this.appId = appName;
		this.appVersion = appVersion;
		this.systemVersion = systemVersion;
		hbAuthentication = HBAuthentication.getInstance(context);
		initData();
	}

	private void initData() {
		// This stored copy is set once. The JavaScript UUID getters ask HBAuthentication again on
		// every call.
		this.setDeviceUUID(hbAuthentication.getUUid());
		HBECLog.i("Bridge_initData", "deviceUUID:" + deviceUUID);
		HBECLog.i("Bridge_initData", "appId:" + appId);
		HBECLog.i("Bridge_initData", "hasTicket:" + !StringUtils.isEmpty(hbAuthentication.getTicket()));

		// createInstance must run before CookieSyncManager.getInstance() is used for sync below.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

		// 优先使用登录票据，没有时使用匿名票据
		String ticket;
		// Example: with a login ticket the cookie carries it. Without one the anonymous ticket is
		// used. If both are empty, no cookie is set.
		if (!StringUtils.isEmpty(hbAuthentication.getTicket())) {
			ticket = hbAuthentication.getTicket();
		} else {
			ticket = hbAuthentication.getAnonymousTicket();
		}
		if (!StringUtils.isEmpty(ticket)) {
			// The domain comes from HttpConstants, so its environment should be set before a
			// Bridge is built. Otherwise the cookie targets the development domain.
			cookieManager.setCookie(HttpConstants.getInstance(context)
					.getPAGE_ACCOUNTS(), "ticket=" + ticket);
			CookieSyncManager.getInstance().sync();
			HBECLog.i("Bridge_initData", "cookie domain:"
					+ HttpConstants.getInstance(context).getPAGE_ACCOUNTS());
		}
	}

	/**
	 * route调用
	 */
	@JavascriptInterface
	public void callRouter(final String req, final String callBackName) {
		// Methods with @JavascriptInterface run on a WebView thread, not the main thread. If the
		// JSON does not parse into a ReqBean, nothing is dispatched and the callback is not
		// called.
		final ReqBean beans = JsonUtils.fromJson(req,
				ReqBean.class);
		HBECLog.e("Bridge_callRouter", req + ";;" + callBackName);
		if (beans != null) {
			 // A new BussinessUtils is created for each request.
			 new BussinessUtils().goToTarget(context, beans, mWebView,
			 callBackName);
		}
	}

	/**
	 * 返回当前App的id，用于区别App。
	 * 
	 * @return String appId
	 */
	@JavascriptInterface
	public String appId() {
		return appId;
	}

	@JavascriptInterface
	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	/**
	 * 返回当前App的版本号。
	 * 
	 * @return String appVersion
	 */
	@JavascriptInterface
	public String appVersion() {
		return appVersion;
	}

	@JavascriptInterface
	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	/**
	 * 返回当前客户端的系统版本。
	 * 
	 * @return String systemVersion
	 */
	@JavascriptInterface
	public String systemVersion() {
		return systemVersion;
	}

	@JavascriptInterface
	public String getSystemVersion() {
		return systemVersion;
	}

	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}

	/**
	 * 获取设备UUID
	 * 
	 * @return String deviceUUID
	 */
	@JavascriptInterface
	public String deviceUUID() {
		// This reads the current UUID from HBAuthentication, not the deviceUUID field, so it
		// reflects changes made after construction.
		HBECLog.e("deviceUUID", hbAuthentication.getUUid());
		return hbAuthentication.getUUid();

	}

	@JavascriptInterface
	public String getDeviceUUID() {
		HBECLog.e("getDeviceUUID", hbAuthentication.getUUid());
		return hbAuthentication.getUUid();
	}

	public void setDeviceUUID(String deviceUUID) {
		this.deviceUUID = deviceUUID;
	}

	/**
	 * 关闭当前WebView页面
	 */
	@JavascriptInterface
	public void CloseWebView() {
		HBECLog.e("CloseWebView", "" + context);
		// Closing is handed to HBAuthentication with the activity that built this bridge.
		if (context != null) {
			hbAuthentication.closeWebView(context);
		}
	}
	
	
	
}
