/*
 * Handles the page's login action by opening LoginActivity with extras for a page-started login.
 * The page's callback stays open until LoginActivity answers through the shared static field.
 * Unknown actions get error 0 and return false.
 */
package com.velnevik.cordova.plugins;

import android.content.Intent;

import com.dradano.cf.login.LoginActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONException;

/**
 * 页面调用原生登录，登录结果由LoginActivity通过callbackContext返回页面
 */
public class PagePlugin extends CordovaPlugin {

	public static final String TAG = "PagePlugin";

	@Override
	public boolean execute(String action, String args,
			final CallbackContext callbackContext) throws JSONException {
		CordovaActivity activity = (CordovaActivity) cordova.getActivity();
		if ("login".equals(action)) {// 打开原生登录页
			// The field is static and overwritten on each call, so only the most recent login
			// request receives the result.
			LoginActivity.callbackContext = callbackContext;
			Intent intent = new Intent(activity, LoginActivity.class);
			intent.putExtra("TYPE", TAG);
			intent.putExtra("IsWebJumpLogin", true);
			activity.startActivity(intent);
			PluginResult r = new PluginResult(PluginResult.Status.NO_RESULT);
			// keepCallback holds the call open for the later login result.
			r.setKeepCallback(true);
			callbackContext.sendPluginResult(r);
			return true;
		}
		callbackContext.error(0);
		return false;
	}
}
