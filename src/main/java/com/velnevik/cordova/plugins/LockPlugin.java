/*
 * Handles the page's setLock action: it stores the callback where LockSetActivity can answer it,
 * sets ISSHOUSHILOGIN in lock_stats, and starts the lock-setting screen by its action. The call is
 * left open with NO_RESULT and keepCallback so that the later answer still reaches the page. Any
 * other action gets error 0.
 */
package com.velnevik.cordova.plugins;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.velnevik.cordova.patternlock.LockSetActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONException;

/**
 * 页面打开设置手势密码，设置成功返回"true"，取消返回"false"
 */
public class LockPlugin extends CordovaPlugin {

	public static final String TAG = "LockPlugin";

	@Override
	public boolean execute(String action, String args,
			final CallbackContext callbackContext) throws JSONException {
		CordovaActivity activity = (CordovaActivity) cordova.getActivity();
		if ("setLock".equals(action)) {// 设置手势密码
			// Set before the activity starts, so the result has a target as soon as the lock
			// screen can send one.
			LockSetActivity.callbackContext = callbackContext;
			SharedPreferences sp = activity.getSharedPreferences("lock_stats", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("ISSHOUSHILOGIN", "true");// 由页面打开的手势设置
			editor.commit();
			Intent intent = new Intent();
			intent.setAction(LockSetActivity.getSetLockAction(activity));
			activity.startActivity(intent);
			PluginResult r = new PluginResult(PluginResult.Status.NO_RESULT);
			// Without keepCallback, Cordova would drop the callback after this first result and
			// the later answer would be lost.
			r.setKeepCallback(true);
			callbackContext.sendPluginResult(r);
			return true;
		}
		callbackContext.error(0);
		// Returning false marks the action as unknown to Cordova, on top of the error already
		// sent.
		return false;
	}
}
