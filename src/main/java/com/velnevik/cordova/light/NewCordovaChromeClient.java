/*
 * Extends the Cordova chrome client in two ways. Every JavaScript prompt goes to DzqzApi's
 * contracGeneration instead of a dialog. File-chooser requests whose first accept type starts with
 * "video" launch the camera's video-capture activity instead of the inherited chooser. For those
 * requests the page's callback is kept in the inherited uploadMessage field, so that it can be
 * answered when the capture result comes back under VIDEO_REQUEST.
 */
package com.velnevik.cordova.light;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import dzqz.api.DzqzApi;

import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;

public class NewCordovaChromeClient extends CordovaChromeClient {

	/**
	 * Request codes that tell activity results apart.
	 */
	public final static int FILECHOOSER_RESULTCODE=1;
	public final static int VIDEO_REQUEST=2;
	
	public NewCordovaChromeClient(CordovaInterface ctx) {
		super(ctx);
	}

	public NewCordovaChromeClient(CordovaInterface ctx, CordovaWebView app) {
		super(ctx, app);
	}
	
	public NewCordovaChromeClient(CordovaInterface ctx, CordovaWebView app, ProgressBar progressBar) {
		super(ctx, app, progressBar);
	}
	
	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		DzqzApi.instance().contracGeneration(message, view);
		// The prompt is confirmed with no value, and returning true tells the WebView that the
		// prompt is handled, so no dialog appears.
		result.confirm();
		return true;
	}
	
	/**
	 * 兼容Android 5.0+选择文件以及视频录制，以便html file多选以及video标签调用摄像头录制功能
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public boolean onShowFileChooser(WebView mWebView,ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
		boolean bResult = true;
		if (fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes()[0].startsWith("video")) {
			
			// A callback still pending from an earlier request is answered with null so that
			// request ends before it is replaced.
			if (uploadMessage != null) {
				uploadMessage.onReceiveValue(null);
				uploadMessage = null;
			}
			uploadMessage = filePathCallback;
			
			recordVideo();
		}else{
			bResult = super.onShowFileChooser(mWebView, filePathCallback, fileChooserParams);
		}
		return bResult;
	}
	
	private void recordVideo(){
		Intent mIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		// The result returns to the activity's onActivityResult with request code VIDEO_REQUEST.
		cordova.getActivity().startActivityForResult(mIntent,VIDEO_REQUEST);
	}
	
}
