/*
 * Shows a pattern-drawing screen and checks each drawn pattern against the one stored for the user
 * id cached in LockCache. A correct pattern either closes the screen or calls goHome, depending on
 * the cached launcher flag. It then restores the attempt counter to three and clears that flag. A
 * wrong pattern lowers the counter, which is saved to LockCache, so the remaining attempts carry
 * over when the screen is shown again. The last failure wipes the stored pattern and the session
 * preferences, then calls goLogin. Subclasses supply the goHome, goLogin and forgetPattern
 * navigation, and helper methods cover the login request, the response parsing and setting the
 * WebView cookie.
 */
package com.velnevik.cordova.patternlock;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnevik.R;
import com.velnevik.icolleague2.utils.net.NetWork;
import com.velnevik.icolleague2.utils.net.NetWorkCallback;
import com.velnevik.ui.pattern.LockAdapter;
import com.velnevik.ui.pattern.LockCache;
import com.velnevik.ui.pattern.LockGridview;
import com.velnevik.ui.pattern.PatternLockView;
import com.dradano.cf.request.LoginRequest;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <dl>
 * <dt><b>Title: 基础解锁验证抽象类.</b></dt>
 * </dl>
 */
public abstract class LockBaseVerifyActivity extends Activity {
	private ProgressDialog progressDialog=null;

	public static boolean isVerified = false;

	/**
	 * 手势绘制控件
	 */
	private PatternLockView mPatternLockView;

	/**
	 * 用于显示提示信息
	 */
	private TextView mPromptView;

	private String mUserId;

	/**
	 * 解锁adapter
	 */
	private LockAdapter mUnLockAdapter;

	private LockGridview mPatternLockGv;

	private ImageView lockuser;

	/**
	 * Suffix added to the package name, so a package "com.example" yields the action
	 * "com.example.VERIFY_LOCK_ACTION".
	 */
	public static final String VERIFY_LOCK_ACTION = ".VERIFY_LOCK_ACTION";

	public static String getVerifyLockAction(Context context) {
		return context.getPackageName() + VERIFY_LOCK_ACTION;
	}

	/**
	 * 剩余可解锁次数
	 */
	private int mUnlockCount;

	/**
	 * Read again from LockCache on each successful unlock; it chooses between finishing and
	 * calling goHome.
	 */
	private boolean isLauncher = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jq_pattern_verify_pin);
		// Needs the layout to be set first, because it finds every view by id.
		initViews();
	}

	/**
	 * Left empty on purpose so the back key is swallowed. The screen can only be left by
	 * unlocking, resetting or running out of attempts.
	 */
	@Override
	public void onBackPressed() {

	}
    
	private void initViews() {

		mPromptView = (TextView) findViewById(com.dradano.cf.R.id.setting_check_pin_tv_prompt);

		mPatternLockView = (PatternLockView) findViewById(com.dradano.cf.R.id.setting_check_pin_plv_pattern_lock);

		// Taken once at creation; every later verifyPassword call checks against this id.
		mUserId = LockCache.getLockUserId(this);
		mPatternLockGv = (LockGridview) findViewById(com.dradano.cf.R.id.setting_gv_lock);
		lockuser = (ImageView) findViewById(R.id.imageView_lockuser);
		mPatternLockGv.setVisibility(View.GONE);
		lockuser.setVisibility(View.VISIBLE);
		mUnLockAdapter = new LockAdapter(this);
		mPatternLockGv.setAdapter(mUnLockAdapter);
		// Three means no failures are pending. A stored value such as 2, left by an earlier
		// failure, shows the remaining-attempts prompt as soon as the screen opens.
		mUnlockCount = LockCache.getLockCount(this);
		if (mUnlockCount != 3) {
			showPrompt("密码错误，你还可以输入"+mUnlockCount+"次");
		}
		mPatternLockView
				.setOnCompleteListener(new PatternLockView.OnDrawActionListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(String mPassword) {
						if (mPatternLockView.verifyPassword(mUserId, mPassword)) {
							showPrompt(com.dradano.cf.R.string.pattern_login_success);
							isLauncher = LockCache
									.getLockLauncher(LockBaseVerifyActivity.this);
							// The open-pattern flag is cleared for the name under "lockuser" in
							// lock_stats, which defaults to an empty string.
							if(!isLauncher){
								SharedPreferences sp1 = getSharedPreferences("lock_stats", Context.MODE_PRIVATE);
								String username = sp1.getString("lockuser", "");
								LockCache.saveOpenPattern(LockBaseVerifyActivity.this, username, false);
								SharedPreferences sp = getSharedPreferences("JSESSIONID",Context.MODE_PRIVATE);
						    	SharedPreferences.Editor editor = sp.edit(); 
						    	editor.putString("IsZDLogin","false" );
						    	editor.commit();
								// finish() does not return, so the shared steps after this if/else
								// still run.
								finish();
							}else{
								goHome();
							}
							// Runs after either branch, so IsZDLogin ends as "true" after every
							// successful unlock.
							SharedPreferences sp = getSharedPreferences("JSESSIONID",Context.MODE_PRIVATE);
					    	SharedPreferences.Editor editor = sp.edit(); 
					    	editor.putString("IsZDLogin","true" );
					    	editor.commit();
							// 解锁成功,次数置为三
							LockCache.saveLockCount(LockBaseVerifyActivity.this, 3);
							LockCache
									.clearLauncher(LockBaseVerifyActivity.this);
						} else {
							// Clears the drawn pattern before the failure is counted.
							mPatternLockView.clearPassword(0);
							// Trace from a full count of 3: the first miss saves 2, the second
							// saves 1, and the third reaches the else branch. That makes three
							// wrong patterns in all.
							if (mUnlockCount > 1) {
								--mUnlockCount;
								LockCache.saveLockCount(LockBaseVerifyActivity.this,
										mUnlockCount);
								showPrompt("密码错误，你还可以输入"+mUnlockCount+"次");
							} else {
								// 解锁失败，重置手势密码并清除登录信息，然后跳转登录
								String userId = LockCache
										.getLockUserId(LockBaseVerifyActivity.this);
								// The stored data is wiped only when a user id is cached; goLogin
								// is called either way.
								if (!TextUtils.isEmpty(userId)) {
									LockCache.resetPassWord(
											LockBaseVerifyActivity.this,
											userId);
									// Marks the lock as off and empties the saved user password.
									// The session keys in the JSESSIONID preferences are blanked
									// next.
									SharedPreferences sp = getSharedPreferences("lock_stats", Context.MODE_PRIVATE);
							    	SharedPreferences.Editor editor = sp.edit(); 
							    	editor.putString("lock_state","false" );
							    	editor.putString("LOCK_STATE","false" );
							    	editor.putString("isFirst","false" );
							    	editor.putString("userpass","" );
							    	editor.commit();
							    	SharedPreferences sp1 = getSharedPreferences("JSESSIONID",Context.MODE_PRIVATE);
							    	SharedPreferences.Editor editor11 = sp1.edit(); 
							    	editor11.putString("JSESSIONID","" );
							    	editor11.putString("IsLogin","false" );
							    	editor11.putString("REALNAME","" );
							    	editor11.commit();
								}
								goLogin();
							}
						}
					}
				});
	}
      
	
	/**
	 * Sends the request through the NetWork singleton. The fail callback does nothing, and only a
	 * success passes its body on to parseLoginResponse.
	 */
	private void sendLoginRequest(String username, String pwd, String imageCheckCode) {
		 NetWork.getInstance().sendRequest(
		 new LoginRequest(username, pwd, imageCheckCode),
		 new NetWorkCallback() {
		
		 @Override
		 public void fail(int stateCode, String responseFailuer, Object... obj) {
		
		 }
		
		 public void success(String response, Response response2,
		 Object... obj) {
			 parseLoginResponse(response);
		 }
		 });
	 
		
	}
	
	/**
	 * Does nothing unless a "RETURN" key is present. Inside it, FLAG and MSG default to empty and
	 * are only printed. A JSONException shows a toast instead of writing anything.
	 */
	private void parseLoginResponse(String result) {
		try {
			 String successStats="";
			 String message="";
			 String JSESSIONID="";
	    	 JSONObject jsonObject = new JSONObject(result);
	    	 if(jsonObject.has("RETURN")){
	    		String resultStats = jsonObject.getString("RETURN");
	    		// getString yields the text of RETURN, which is parsed again as its own JSON
	    		// object.
	    		JSONObject info = new JSONObject(resultStats);
	    		if(info.has("FLAG")){
	    			successStats = info.getString("FLAG");
	    		}
	    		if (info.has("MSG")) {
	    			message = info.getString("MSG");
				}
	    		if (info.has("JSESSIONID")) {
	    			JSESSIONID=info.getString("JSESSIONID");
	    			SharedPreferences sp = getSharedPreferences("JSESSIONID",Context.MODE_PRIVATE);
	    	    	SharedPreferences.Editor editor = sp.edit(); 
	    	    	// Saved in cookie form, so a value "abc" is stored as "JSESSIONID=abc", and
	    	    	// IsLogin is set to true.
	    	    	editor.putString("JSESSIONID","JSESSIONID="+JSESSIONID );
	    	    	editor.putString("IsLogin","true" );
	    	    	editor.commit();
				}
	    		// The login time in milliseconds is stored as LoginDate whenever RETURN exists,
	    		// even without a session id.
	    		long time=System.currentTimeMillis(); 
	    		
		    	SharedPreferences sp = getSharedPreferences("JSESSIONID",Context.MODE_PRIVATE);
		    	SharedPreferences.Editor editor = sp.edit(); 
				System.out.println("登录成功cookie的获取时间"+time);
				
		    	editor.putLong("LoginDate", time);
		    	editor.commit();
	    		System.out.println("FLAG==>"+successStats+"MSG==>"+message);
	    	 }
		} catch (JSONException e) {
			Toast.makeText(LockBaseVerifyActivity.this, "自动登录失败,请重新操作", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	private void sendCookie(String JSESSIONID) {
    	Intent intent = getIntent();
		String indexUrl = intent.getStringExtra("indexUrl");
		// Does nothing when the intent has no indexUrl or an empty one.
		if (indexUrl == null || "".equals(indexUrl)) {
		} else {
			// createInstance must come before CookieSyncManager.getInstance(), which throws
			// otherwise. sync() then writes the cookie out for WebViews loading indexUrl.
			CookieSyncManager.createInstance(LockBaseVerifyActivity.this);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setCookie(indexUrl, JSESSIONID);
			CookieSyncManager.getInstance().sync();
		}
	}
	
	
	
	/**
	 * 显示提示信息
	 */
	private void showPrompt(int strResId) {
		mPromptView.setVisibility(View.VISIBLE);
		mPromptView.setText(strResId);
		// 初始化显示白色为普通状态
		mPromptView.setTextColor(Color.WHITE);

	}

	/**
	 * 显示提示信息
	 */
	private void showPrompt(String text) {
		mPromptView.setVisibility(View.VISIBLE);
		mPromptView.setText(text);
		// 初始化显示白色为普通状态
		mPromptView.setTextColor(Color.WHITE);
	}

	/**
	 * 点击重置
	 */
	public void onResetClick(View v) {
		// Reset only delegates; what is cleared is up to the subclass.
		forgetPattern();
	}

	/**
	 * 忘记密码，跳转到登录注册界面
	 */
	public abstract void forgetPattern();

	/**
	 * 跳转到主界面
	 */
	public abstract void goHome();

	/**
	 * 跳转到登录注册界面
	 */
	public abstract void goLogin();

}
