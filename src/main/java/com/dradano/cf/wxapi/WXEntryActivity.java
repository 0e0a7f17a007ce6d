/*
 * Receives the WeChat SDK's response after a share, hands its result code to the pending Cordova
 * callback, and closes itself. onCreate lets the SDK parse the launch intent, which leads to
 * onResp.
 */
package com.dradano.cf.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velnevik.cordova.plugins.SharePlugin;

import org.apache.cordova.CallbackContext;

/**
 * 微信分享结果页：微信分享后回到此页，把结果码交给发起分享的页面
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	// 发起微信分享的页面回调，由SharePlugin设置
	public static CallbackContext callbackContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IWXAPI api = WXAPIFactory.createWXAPI(this, SharePlugin.APP_ID_WX);
		if (!api.handleIntent(getIntent(), this)) {
			// handleIntent returns false when the SDK cannot handle the intent, so the activity
			// closes without sending any result.
			finish();
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		// 0成功，-2取消，其他为失败
		if (callbackContext != null) {
			callbackContext.success(resp.errCode);
			// Cleared so that a later response cannot reach the same page callback a second time.
			callbackContext = null;
		}
		finish();
	}
}
