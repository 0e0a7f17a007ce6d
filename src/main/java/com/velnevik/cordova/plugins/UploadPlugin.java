/*
 * Handles uploadImage by reading imgType from the first argument and opening the host activity's
 * camera or album menu. The picked file's path goes to UploadFileDialog along with the page
 * callback, which reports the outcome. The call stays open meanwhile; a cancel reports an error,
 * and unknown actions get error 0.
 */
package com.velnevik.cordova.plugins;

import android.net.Uri;
import android.webkit.ValueCallback;

import com.dradano.cf.util.UploadFileDialog;
import com.velnevik.cordova.light.CordovaWebAcitivty;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面上传图片：拍照或相册选图后上传，返回fileUrl和fileData
 */
public class UploadPlugin extends CordovaPlugin {

	public static final String TAG = "UploadPlugin";

	@Override
	public boolean execute(String action, String args,
			final CallbackContext callbackContext) throws JSONException {
		// The cast ties this plugin to CordovaWebAcitivty, whose openCarmera it needs.
		final CordovaWebAcitivty activity = (CordovaWebAcitivty) cordova.getActivity();
		if ("uploadImage".equals(action)) {
			// args is a JSON array; a missing or non-object first element leaves imgType false,
			// while [{"imgType":true}] gives true.
			JSONObject param = new JSONArray(args).optJSONObject(0);
			final boolean imgType = param != null && param.optBoolean("imgType");
			activity.openCarmera(new ValueCallback<Uri>() {
				@Override
				public void onReceiveValue(Uri uri) {
					if (uri == null) {// 取消选图
						callbackContext.error("取消上传");
						return;
					}
					// The uri's path is handed on as a plain file path.
					new UploadFileDialog(activity, callbackContext, imgType).onUploadImage(uri.getPath());
				}
			}, "image/*");
			PluginResult r = new PluginResult(PluginResult.Status.NO_RESULT);
			r.setKeepCallback(true);
			callbackContext.sendPluginResult(r);
			return true;
		}
		callbackContext.error(0);
		return false;
	}
}
