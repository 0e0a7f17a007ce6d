/*
 * Handles two navigation actions from the web page. "back" closes the current activity, and
 * "gohome" closes every page through the application object and then opens MainActivity again. Any
 * other action reports error code 0 and returns false.
 */
package com.velnevik.cordova.plugins;

import android.content.Intent;

import com.dradano.cf.LightApplication;
import com.dradano.cf.main.MainActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

/**
 * 捕获回退操作
 */
public class BackPlugin extends CordovaPlugin {

	public static final String TAG = "BackPlugin";

	@Override
	public boolean execute(String action, String args,
			final CallbackContext callbackContext) throws JSONException {
		boolean result = true;
		CordovaActivity activity = (CordovaActivity) cordova.getActivity();
		if ("back".equals(action))// 返回上一层页面
		{
			callbackContext.success();
			activity.finish();
		} else if ("gohome".equals(action))// 回到首页
		{
			callbackContext.success();
			// 关闭所有页面后重新打开首页
			LightApplication app = LightApplication.getInstance();
			app.finishAll();
			// MainActivity is started from this activity before it finishes itself, so the home
			// screen becomes the page left showing.
			Intent intent = new Intent(activity, MainActivity.class);
			activity.startActivity(intent);
			callbackContext.success();
			activity.finish();
		} else {
			callbackContext.error(0);
			result = false;
		}
		return result;
	}
}
