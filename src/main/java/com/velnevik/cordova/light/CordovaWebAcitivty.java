/*
 * Hosts a Cordova web page given by the indexUrl extra, adding a native title bar, six registered
 * plugins and a JavaScript bridge. onCreate builds the view and loads the page with the saved
 * session cookie, or opens NetErrorActivity when offline. Load errors also go to that activity,
 * and its result decides between reloading and closing. onActivityResult also routes camera, video
 * and file-chooser results, while onPause records the time and onResume checks it against TIME_OUT
 * to clear the session and ask for the pattern lock.
 */
package com.velnevik.cordova.light;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradano.cf.R;
import com.dradano.cf.common.BaseActivity;
import com.dradano.cf.http.HttpConfig;
import com.melrelix.authentication.commoninterface.Bridge;
import com.velnevik.cordova.patternlock.LockActivityHelper;
import com.velnevik.cordova.patternlock.LockVerifyActivity;
import com.velnevik.cordova.plugins.BackPlugin;
import com.velnevik.cordova.plugins.CarmeraPlugin;
import com.velnevik.cordova.plugins.DataPlugin;
import com.velnevik.cordova.plugins.LockPlugin;
import com.velnevik.cordova.plugins.PagePlugin;
import com.velnevik.cordova.plugins.SharePlugin;
import com.velnevik.cordova.plugins.UploadPlugin;
import com.velnevik.icolleague2.utils.CacheUtil;
import com.velnevik.icolleague2.utils.PackageUtils;
import com.velnevik.ui.pattern.LockCache;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.NetErrorActivity;

/**
 * 网页容器：加载indexUrl，提供插件，加载失败时打开报错页
 */
public class CordovaWebAcitivty extends CordovaActivity {
	// 报错页的请求码，报错页重新加载时返回404
	public static final int NET_ERROR_REQUEST = 404;
	// 认证SDK页面使用的JS接口名
	public static final String BRIDGE_NAME = "HBBridge";
	// 离开超过18分钟清除session
	private int TIME_OUT = 1080000;

	/**
	 * Page address from the launching intent, reused for the cookie, for reloads and for the error
	 * page.
	 */
	private String indexUrl;
	/**
	 * Title text, also forwarded to the error page.
	 */
	private String typeName;
	private ProgressBar progressBar;
	/**
	 * Kept so that onActivityResult can deliver video results to its pending upload callback.
	 */
	private NewCordovaChromeClient chromeClient;
	// 等待拍照/相册结果的选图
	private CarmeraPlugin carmeraPlugin;
	/**
	 * Receives this activity's onCreate, onStop and onDestroy, and its onResume only while
	 * lock_type is not yet "true".
	 */
	private LockActivityHelper lockHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		indexUrl = getIntent().getStringExtra("indexUrl");
		typeName = getIntent().getStringExtra("TypeName");
		SharedPreferences sp = getSharedPreferences("lock_stats", Context.MODE_PRIVATE);
		// Records "WebView" under IsWebViewOrMain in lock_stats, the same preferences onResume
		// reads.
		sp.edit().putString("IsWebViewOrMain", "WebView").commit();
		lockHelper = new LockActivityHelper();
		lockHelper.onCreate(this);

		View title = LayoutInflater.from(this).inflate(R.layout.web_title, null);
		// Looked up before init, which builds the web view and calls makeChromeClient, where this
		// progress bar is handed to the chrome client.
		progressBar = (ProgressBar) title.findViewById(R.id.web_progress);
		init();
		// Index 0 places the title bar above the web view inside root, which exists only after
		// init.
		root.addView(title, 0);
		((TextView) title.findViewById(R.id.web_title_text)).setText(typeName == null ? "" : typeName);
		title.findViewById(R.id.web_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		appView.addPlugin("BackPlugin", new BackPlugin());
		appView.addPlugin("DataPlugin", new DataPlugin());
		appView.addPlugin("SharePlugin", new SharePlugin());
		appView.addPlugin("PagePlugin", new PagePlugin());
		appView.addPlugin("LockPlugin", new LockPlugin());
		appView.addPlugin("UploadPlugin", new UploadPlugin());
		// Exposed to page scripts under BRIDGE_NAME, along with the app id, the version name and
		// "android" plus the OS release, e.g. "android9".
		appView.addJavascriptInterface(new Bridge(this, appView, HttpConfig.hbAPP_ID,
				PackageUtils.getVersionName(this), "android" + Build.VERSION.RELEASE), BRIDGE_NAME);

		// When offline at start, loading is skipped and the error page opens directly.
		if (NetErrorActivity.isNetworkConnected(this)) {
			load();
		} else {
			showError();
		}
	}

	@Override
	protected CordovaChromeClient makeChromeClient(CordovaWebView webView) {
		chromeClient = new NewCordovaChromeClient(this, webView, progressBar) {
			@Override
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				// Only image types go to the camera or album menu; any other type, or a null type,
				// uses the default chooser.
				if (acceptType != null && acceptType.startsWith("image")) {
					openCarmera(uploadMsg, acceptType);
				} else {
					super.openFileChooser(uploadMsg, acceptType, capture);
				}
			}
		};
		return chromeClient;
	}

	/**
	 * 带上登录session加载页面
	 */
	private void load() {
		// An empty saved session means no cookie is set, and the page loads without one.
		String session = getSharedPreferences("JSESSIONID", Context.MODE_PRIVATE).getString("JSESSIONID", "");
		if (!TextUtils.isEmpty(session)) {
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			// Set for indexUrl before loadUrl so that the first request already carries the
			// session.
			cookieManager.setCookie(indexUrl, session);
		}
		loadUrl(indexUrl);
	}

	/**
	 * 拍照或相册选图，结果交给callback
	 */
	public void openCarmera(ValueCallback<Uri> callback, String acceptType) {
		// Replaces any earlier pending plugin, so only the latest request receives the next
		// activity result.
		carmeraPlugin = new CarmeraPlugin(this, callback);
		carmeraPlugin.showMenuInputFile(acceptType);
	}

	@Override
	public void onReceivedError(int errorCode, String description, String failingUrl) {
		super.onReceivedError(errorCode, description, failingUrl);
		// Each reported load error opens the error page after the parent's own handling.
		showError();
	}

	private void showError() {
		Intent intent = new Intent(this, NetErrorActivity.class);
		intent.putExtra("indexUrl", indexUrl);
		intent.putExtra("TypeName", typeName);
		// Started for a result so that onActivityResult can reload or close depending on what the
		// error page returns.
		startActivityForResult(intent, NET_ERROR_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == NET_ERROR_REQUEST) {
			if (resultCode == 404 && NetErrorActivity.isNetworkConnected(this)) {// 报错页要求重新加载
				load();
			} else {// 从报错页返回（或已断网）则离开网页
				finish();
			}
		} else if (requestCode == NewCordovaChromeClient.VIDEO_REQUEST && chromeClient.uploadMessage != null) {
			// A cancelled pick or missing data sends null, otherwise a one-element array; clearing
			// uploadMessage afterwards lets the next chooser start fresh.
			Uri result = resultCode == RESULT_OK && intent != null ? intent.getData() : null;
			chromeClient.uploadMessage.onReceiveValue(result == null ? null : new Uri[]{result});
			chromeClient.uploadMessage = null;
		} else if (carmeraPlugin != null && requestCode != CordovaChromeClient.FILECHOOSER_RESULTCODE) {
			// The file-chooser code is excluded so that its result still reaches the parent. The
			// field is cleared before delivery, so a new request made during activityResult is not
			// wiped afterwards.
			CarmeraPlugin plugin = carmeraPlugin;
			carmeraPlugin = null;
			plugin.activityResult(requestCode, resultCode, intent);
		} else {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public void onBackPressed() {
		// 先在网页历史中后退
		if (appView.canGoBack()) {
			appView.goBack();
		} else {
			finish();
		}
	}

	@Override
	protected void onPause() {
		// The time of leaving, which onResume measures the absence against.
		CacheUtil.getInstance().setLastOperateTime(System.currentTimeMillis());
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences sp = getSharedPreferences("lock_stats", Context.MODE_PRIVATE);
		// 与原生页面相同：离开超过18分钟清除session，开启手势密码时打开校验
		if (System.currentTimeMillis() - CacheUtil.getInstance().getLastOperateTime() > TIME_OUT) {
			// Reached when the absence exceeds TIME_OUT: after 19 minutes away the gap is
			// 1,140,000 ms, above 1,080,000, so the session is cleared.
			BaseActivity.clearGlobe(this);
			// Only users whose lock_state is "true" are sent to verification; the others only lose
			// the session.
			if ("true".equals(sp.getString("lock_state", ""))) {
				LockCache.saveOpenPattern(this, sp.getString("lockuser", ""), true);
				LockCache.saveLockLauncher(this, false);
				startActivity(new Intent(LockVerifyActivity.getVerifyLockAction(this)));
				// Setting lock_type here makes the check below skip lockHelper.onResume on this
				// resume.
				sp.edit().putString("lock_type", "true").commit();
			}
		}
		// lock_type is set to "true" on the first resume without it, so lockHelper.onResume runs
		// only while that flag is not yet "true".
		if (!"true".equals(sp.getString("lock_type", ""))) {
			sp.edit().putString("lock_type", "true").commit();
			lockHelper.onResume();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		lockHelper.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		lockHelper.onDestroy();
	}
}
