/*
 * Hosts the app's main screen: a view pager that is told not to be swipeable, with a bottom radio
 * group whose tabs either switch to pager page 0 or open web pages in CordovaWebAcitivty,
 * LoginActivity or NetErrorActivity. Network and login state are read from SharedPreferences files
 * ("JSESSIONID", "lock_stats", "USER_TYPE"). On resume, a stored-credential auto-login may run and
 * write the session cookie back to those files. A one-shot update check runs on a background
 * thread, and its result goes through runOnUiThread and mHandler to show an optional or mandatory
 * update dialog. Two back presses within two seconds exit the process.
 */
package com.dradano.cf.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.velnevik.cordova.light.CordovaWebAcitivty;
import com.velnevik.cordova.util.UpdateHelper;
import com.velnevik.cordova.util.Utils;
import com.velnevik.icolleague2.utils.CustomDialog;
import com.velnevik.icolleague2.utils.ICHttpClient;
import com.velnevik.icolleague2.utils.NetWorkUtil;
import com.velnevik.icolleague2.utils.net.NetWork;
import com.velnevik.icolleague2.utils.net.NetWorkCallback;
import com.dradano.cf.LightApplication;
import com.dradano.cf.R;
import com.dradano.cf.common.BaseActivity;
import com.dradano.cf.common.Initialization;
import com.dradano.cf.http.HttpConfig;
import com.dradano.cf.login.LoginActivity;
import com.dradano.cf.login.NetErrorActivity;
import com.dradano.cf.request.HbAuthInfoRequest;
import com.dradano.cf.request.LoginRequest;
import com.dradano.cf.util.UpdateImgUtil;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Response;

import org.json.JSONObject;

public class MainActivity extends BaseActivity  implements Initialization, View.OnClickListener{
    private ViewPagerCannotScroll mViewPager;
    private RadioGroup mRadioGroup;
    private Handler mHandler;
	/**
	 * Static, so it is shared by every MainActivity instance; set by the first back press and
	 * cleared by a timer 2000 ms later.
	 */
	private static Boolean isExit = false;
	private static Context context;
	 /**
	  * Label of the last non-home tab chosen, sent as the "TypeName" extra; choosing the home tab
	  * does not change it.
	  */
	 private String type="首页";
	/**
	 * The update fields below are filled by parseVersion on the UI thread and read later by
	 * mHandler when it builds the update dialog.
	 */
	UpdateHelper helper;
	private String des = "";
	String updateurl = "";
	String updatename = "";
	String filePath = "";
	String updateUrl = "";
	/**
	 * "0" selects the optional update dialog and "1" the mandatory one; any other value shows no
	 * dialog.
	 */
	private String updateflag = "";
    /**
     * Used for the optional update: cancelling only closes the dialog.
     */
    private DialogInterface.OnClickListener updateCancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };
    
    /**
     * Used for the mandatory update: cancelling also finishes this activity.
     */
    private DialogInterface.OnClickListener updateCancelExitListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            MainActivity.this.finish();
        }
    };
    
    /**
     * Shown only while an auto-login request is pending; dismissed by either login callback or by
     * onDestroy.
     */
    private ProgressDialog progressDialog = null;//滚动框
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set and the preferences below are written before super.onCreate() runs.
		setContentView(R.layout.activity_main);
		// Drops any requests still pending on the shared ICHttpClient before this screen starts.
		ICHttpClient.getInstance().cancelAllRequest();
        // 取手机的宽和高px
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        System.out.println("本手机像素宽为==》"+dm.widthPixels );
        // Screen width is stored as a string under "widthPixels"; commit() writes synchronously.
        SharedPreferences sp = getSharedPreferences("login_username", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("widthPixels", ""+dm.widthPixels);
        editor.commit();
        
        // Records that the main screen, not a web view, is the current screen.
        SharedPreferences sp2 = getSharedPreferences("lock_stats", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor2 = sp2.edit();
        editor2.putString("IsWebViewOrMain","Main");
        editor2.commit();
        
		context = this;
		super.onCreate(savedInstanceState);
	
	}
	
	@Override
	public void onInitViews() {
		mViewPager = (ViewPagerCannotScroll) findViewById(R.id.main_viewpager);
		mViewPager.setNoScroll(false); //不可以禁止左右滑滚
		mRadioGroup = (RadioGroup) findViewById(R.id.main_bottom_rg_s);
		
		// Created on the thread that runs onInitViews and bound to its looper. What 1 only logs, 2
		// shows the optional dialog and 4 the mandatory one, and other values are ignored; fields
		// are read when the message is handled, not when it is sent.
		mHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    System.out.println("已经是最新版本");
                } else {
                    if (msg.what == 2) {
                        helper.update(des, updateUrl, filePath, updateCancelListener,updateflag);
                    }else if (msg.what == 4) {
                        helper.updateMandatory(des, updateUrl, filePath, updateCancelExitListener,updateflag);
                    }
                }
                super.handleMessage(msg);
            }
        };
	}

	@Override
	public void onInitListener() {
	    // The preferences are captured once, but "userType" is re-read on every tab change.
	    SharedPreferences sp = this.getSharedPreferences("USER_TYPE",
        		Context.MODE_PRIVATE);
	    
	    mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each web tab first checks connectivity; offline, the error screen receives the
				// same URL that would have been loaded, and the method returns before loadUrl.
				switch (checkedId) {
				case R.id.main_bottom_home:
					 mViewPager.setCurrentItem(0, false);
					break;
				case R.id.main_bottom_investment:
					type="投资理财";
					 if (!NetWorkUtil.isNetworkConnected(MainActivity.this)){
						 showError(HttpConfig.getInverstmentAddress(MainActivity.this));
						 return ;
					 }
					loadUrl(HttpConfig.getInverstmentAddress(MainActivity.this));	 
					break;
				case R.id.main_bottom_user_zone:
					type="个人中心";
					// A "I" user type appends "v=qi-account"; any other value, including a missing
					// key (""), appends "v=accmanagers".
					String userType = sp.getString("userType", ""); //用户类型
					 if (!NetWorkUtil.isNetworkConnected(MainActivity.this)){
						 if ("I".equals(userType)) {			
							 showError(HttpConfig.getUserZoneAddress(MainActivity.this)+"v=qi-account");
						 } else {
							 showError(HttpConfig.getUserZoneAddress(MainActivity.this)+"v=accmanagers");
						 }
						 return ;
					 }
					if ("I".equals(userType)) {			
						
						loadUrl(HttpConfig.getUserZoneAddress(MainActivity.this)+"v=qi-account");
					} else {
						loadUrl(HttpConfig.getUserZoneAddress(MainActivity.this)+"v=accmanagers");
					}

					break;
				case R.id.main_bottom_more:
					type="更多";
					 if (!NetWorkUtil.isNetworkConnected(MainActivity.this)){
						 showError(HttpConfig.getMoreAddress(MainActivity.this));
						 return ;
					 }
					loadUrl(HttpConfig.getMoreAddress(MainActivity.this));
					break;
				default:
					break;
				}
			}
		});
	}

	private void showError(String url){
   	 	Intent intent = new Intent(this, NetErrorActivity.class);
	 	intent.putExtra("indexUrl", url);
	 	intent.putExtra("TypeName", type);
	 	startActivity(intent);
	 	overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);//右进左出	 
   }
	
	/***
	 * 方法描述：url转向 
	 */
	public void loadUrl(String url){
		SharedPreferences sp1 = this.getSharedPreferences("JSESSIONID",
					Context.MODE_PRIVATE);
		String JSESSIONID = sp1.getString("JSESSIONID", "");
		
		// Only whether a session exists is logged, never its value.
		System.out.println("JSESSIONID"+(TextUtils.isEmpty(JSESSIONID) ? "" : "***"));
		if ("投资理财".equals(type) || "更多".equals(type)){
			 Intent intent = new Intent(this, CordovaWebAcitivty.class);
		     intent.putExtra("indexUrl", url);
		     intent.putExtra("TypeName", type);
		     startActivity(intent);		
		}else{	
			if(!"".equals(JSESSIONID) && JSESSIONID != null){
			     Intent intent = new Intent(this, CordovaWebAcitivty.class);
			     intent.putExtra("indexUrl", url);
			     intent.putExtra("TypeName", type);
			     startActivity(intent);			       
			     
			}else{
			     	Intent it = new Intent(this, LoginActivity.class);
		  		 	it.putExtra("indexUrl", url);
		  		 	it.putExtra("TypeName", type);
		  		 	startActivity(it);
			}
		}
	 	 overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);//右进左出
	}
	@Override
	protected void onResume() {
		super.onResume();
		 SharedPreferences sp = getSharedPreferences("lock_stats",Context.MODE_PRIVATE);
		 SharedPreferences sp1 = this.getSharedPreferences("JSESSIONID",
		 Context.MODE_PRIVATE);

		// 满足自动登录条件时重新登录
		if ("true".equals(sp1.getString("IsZDLogin", "false"))
					&& "false".equals(sp1.getString("IsLogin", "true"))
					&& !"".equals(sp.getString("userpass", ""))
					&& sp.getString("userpass", "") != null
					&& "true".equals(sp.getString("lock_state", "")) && 
					("".equals(sp1.getString("JSESSIONID", "")) || sp1.getString("JSESSIONID", "") == null)
					 ) {
			System.out.println("自动登录信息==》"+"手势密码"+ sp.getString("lock_state", ""));
			 
			// The auto-login flag is cleared before the request is sent, so later resumes do not
			// repeat it even if this login fails.
			SharedPreferences.Editor editor = sp1.edit();
			editor.putString("IsZDLogin", "false");
			editor.commit();
			sendLoginRequest(
						sp.getString("usernames", ""),
						sp.getString("userpass", ""));
		}
		((RadioButton) findViewById(R.id.main_bottom_home)).setChecked(true);

	}
	
	@Override
	public void onInitData() {
		 mViewPager.setAdapter(new MainViewPagerAdapter(getSupportFragmentManager()));
		 // The update check runs only while "Is_checkUpdate" is "true"; the thread resets it to
		 // "false" before checking, so each time the flag is set yields one check.
		 SharedPreferences sp = getSharedPreferences("Is_checkUpdate", Context.MODE_PRIVATE); 
	     String first = sp.getString("Is_checkUpdate","");
	     if("true".equals(first)){
	    		Thread updateCheck = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							SharedPreferences preferences = getSharedPreferences("Is_checkUpdate", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = preferences.edit();
							editor.putString("Is_checkUpdate", "false");
							editor.commit();
							checkforupdate();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});	
				updateCheck.start();
	     }	
	}
	

	@Override
	public void onClick(View v) {

	}
    /* ===========登录方法===========*/	
	private void sendLoginRequest( String username, String password) {
		// 显示滚动框
		progressDialog = ProgressDialog.show(this, null, "数据加载中", true,
				false);

		NetWork.getInstance().sendRequest(new LoginRequest(username,password,""), new NetWorkCallback() {

			@Override
			public void success(String result, Response response,
					Object... args) {
				
				try {
					progressDialog.dismiss();

					// An empty body counts as a failed auto-login.
					if (TextUtils.isEmpty(result)) {
						showToast("自动登录失败,请重新操作");
					} else {
						System.out.println("返回数据==》***");// 返回的数据含会话号，不写入日志
						JSONObject jsonObject = new JSONObject(result);

						// "RETURN" holds a JSON string that is parsed again; FLAG "T" means
						// success, otherwise MSG (or a default text) is shown. A body without
						// "RETURN" only closes the dialog.
						if (jsonObject.has("RETURN")) {

							// 取返回值内容
							String resultStats = jsonObject
									.getString("RETURN");
							JSONObject info = new JSONObject(resultStats);

							String flag = "";
							if (info.has("FLAG")) {
								flag = info.getString("FLAG");
							}
							String msg = "";
							if (info.has("MSG")) {
								msg = info.getString("MSG");
							}
							if (!"T".equals(flag)) {// 登录失败
								showToast(TextUtils.isEmpty(msg) ? "自动登录失败,请重新操作" : msg);
								return;
							}

							if (info.has("JSESSIONID"))
							{
								String JSESSIONID = info.getString("JSESSIONID");
								SharedPreferences sp = getSharedPreferences("JSESSIONID",
										Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = sp.edit();
								// Stored with the "JSESSIONID=" prefix as a cookie-style value,
								// and IsLogin becomes "true".
								editor.putString("JSESSIONID", "JSESSIONID="+JSESSIONID);
								editor.putString("IsLogin", "true");
								editor.commit();
							}
							// LoginDate in milliseconds is written after every "T" response, even
							// one without a JSESSIONID, and the auth-info request is then sent
							// with no callback.
							long time = System.currentTimeMillis();
							SharedPreferences sp = getSharedPreferences("JSESSIONID",
									Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							System.out.println("登录成功cookie的获取时间"+time);
							editor.putLong("LoginDate", time);
							editor.commit();
							NetWork.getInstance().getHbAuthInfoRequest(new HbAuthInfoRequest(),
									null);
						}
					}
				} catch (Exception e) {
					// Malformed JSON in either level lands here and is reported as a failed
					// auto-login.
					showToast("自动登录失败,请重新操作");
					e.printStackTrace();

				}
			}

			@Override
			public void fail(int code, String message, Object... args) {
				progressDialog.dismiss();
				showToast("自动登录失败,请重新操作");
			}

		});
	}

	/**
	 * Network callbacks may run off the UI thread, so the toast is posted to it.
	 */
	private void showToast(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MainActivity.this, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
/**********************检查版本及更新**************************************/
	private void parseVersion(final String result) {
		// A finishing activity skips parsing, so no dialog is prepared for a screen that is
		// closing.
		if(isFinishing()){
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String version = "";
				// A missing key leaves its field at the previous value, and a parse error stops
				// reading at that key; version stays "" if "latestversion" is absent.
				try {
					JSONObject json = new JSONObject(result);
					if (json.has("latestversion")) {
						version = json.getString("latestversion");
					}
					if (json.has("updateurl")) {
						updateurl = json.getString("updateurl");
					}
					if(json.has("updatename")){
						updatename = json.getString("updatename");
					}
					if(json.has("updateflag")){
						updateflag = json.getString("updateflag");
					}
					if(json.has("des")){
						des = json.getString("des");
					}
					 
				} catch (Exception e) {
					e.printStackTrace();
				}
				String path = getFilesDir().getAbsolutePath();
				System.out.println("程序包路径----:" + path);

				// The download target is a fixed external-storage folder plus the server-given
				// file name.
				filePath = "/mnt/sdcard/bsteel/temp/" + updatename;
				updateUrl = updateurl;
				try {
					String clientVersion = Utils.getVersionName(MainActivity.this);
					helper = new UpdateHelper(
							MainActivity.this);
					String url = updateUrl; // 下载地址
					String path1 = filePath; // 存储路径
					System.out.println("serverVersion:" + version
							+ "clientVersion"
							+ clientVersion);
					// mHandler is null after onDestroy, so no dialog is requested for a destroyed
					// activity.
					if (mHandler != null) {
						// A newer server version with flag "0" sends 2, with "1" sends 4; no
						// update sends 1.
						if (helper.checkUpdate(version,clientVersion)) {
							if(updateflag.equals("0")){
								
								mHandler.sendEmptyMessage(2);
								
							} else if(updateflag.equals("1")){
								
								mHandler.sendEmptyMessage(4);
								
							}
							
						} else {
							mHandler.sendEmptyMessage(1);
						}
					}
				} catch (PackageManager.NameNotFoundException e) {
					// Raised when Utils.getVersionName cannot read the installed package's
					// version.
					CustomDialog.showAlertDialog(
							MainActivity.this, null,
							"没找到versionName", null, 0, null);
				}
			}
		});
	}
	
	/**
	 * @desc: 检测是否有版本更新
	 */
	private void checkforupdate() {
		// Only success is acted on; a failed check is silently ignored.
		UpdateImgUtil.checkAppUpdateInfo(new NetWorkCallback() {
			public void success(String responseString,
					Response response, Object... args) {
				try {
					parseVersion(responseString);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void fail(int code, String message, Object... args) {

			}
		});
	}
	
	/**
     * 格式转换：ISO-8859-1-->GBK
     * 
     */
	public String iso2gbk(String s){
		String result = "";
		try{
			byte[] bytes = s.getBytes("ISO-8859-1");
			result = new String(bytes, "gbk");
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	
	@Override
	 public void onBackPressed() {
		exitBy2Click();
	 }

	// 返回键：两次点击退出程序

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
		}
		// Returns false for every key, including back.
		return false;
	}

	/**
	 * The first press arms isExit and a Timer clears it after 2000 ms on the timer's thread; a
	 * second press inside that window finishes all activities through LightApplication and ends
	 * the process with System.exit(0).
	 */
	private void exitBy2Click() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(MainActivity.this, "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			Timer tExit = null;
			tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			LightApplication.getInstance().finishAll();
			System.exit(0);
		}
	}
	
	@Override
	public void onDestroy() {
		// Dropping the handler stops parseVersion from posting update messages, and the
		// still-showing progress dialog is closed so it does not outlive the activity's window.
		super.onDestroy();
		 mHandler = null;
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

	}
}
