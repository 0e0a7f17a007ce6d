/*
 * Runs the login screen: the three Initialization callbacks bind the views, attach the handlers
 * and refill a remembered account name. The login button checks that both fields are filled and
 * writes the entered account to the "lock_stats" preferences. It then checks connectivity and
 * sends a LoginRequest through NetWork. parseLoginResponse stores the session data, then chooses
 * among MainActivity, a web page or gesture-lock setup by comparing stored lock user names. Any
 * non-success message reveals the captcha row and reloads its image through AnotherTask. The
 * static callbackContext answers Cordova callers whose intent TYPE is "PagePlugin".
 */
package com.dradano.cf.login;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrelix.authentication.commoninterface.HBAuthentication;
import com.melrelix.authentication.utils.FileUtils;
import com.velnevik.cordova.light.CordovaWebAcitivty;
import com.velnevik.cordova.patternlock.LockSetActivity;
import com.velnevik.icolleague2.utils.CacheUtil;
import com.velnevik.icolleague2.utils.net.NetWork;
import com.velnevik.icolleague2.utils.net.NetWorkCallback;
import com.velnevik.ui.pattern.LockCache;
import com.dradano.cf.LightApplication;
import com.dradano.cf.R;
import com.dradano.cf.common.BaseActivity;
import com.dradano.cf.common.Initialization;
import com.dradano.cf.http.HttpConfig;
import com.dradano.cf.main.MainActivity;
import com.dradano.cf.request.HbAuthInfoRequest;
import com.dradano.cf.request.LoginRequest;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.Response;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;

/**
 * 登录页面
 *
 */
public class LoginActivity extends BaseActivity implements Initialization,
		OnClickListener {
	private CheckBox ckuser;// 记住用户名
	private Button login;// 登录
	private EditText username;// 账号
	private EditText password;// 密码
	private EditText YZM;// 验证码
	private TextView kszc;// 快速注册
	private TextView zhmm;// 找回密码
	private ImageView YZM_IMAGEVIEW;// 验证码
	private RelativeLayout yzm_layout;// 验证码输入框布局
	// 加载进度框
	private ProgressDialog progressDialog = null;
	// 左导航和右导航
	private ImageButton back, home;
	/**
	 * Shared by AnotherTask: doInBackground writes it off the UI thread and onPostExecute reads it
	 * on the UI thread, so each reload replaces the previous captcha image.
	 */
	Bitmap bitmap = null;// 验证码图片
	// 用户名是否有值
	private RelativeLayout user_layout, pass_layout;
	// 全局变量传递值给cordova
	public static CallbackContext callbackContext;

	/**
	 * Only the layout is set here; every view field stays null until onInitViews runs.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_view);
	}

	/**
	 * Must run before onInitListener and onInitData, because both dereference the view fields
	 * assigned here.
	 */
	@Override
	public void onInitViews() {
		username = (EditText) findViewById(R.id.editText_loginname);
		password = (EditText) findViewById(R.id.editText_loginpass);
		YZM = (EditText) findViewById(R.id.editText_yanzhengma);
		kszc = (TextView) findViewById(R.id.textView_kszc);
		zhmm = (TextView) findViewById(R.id.textView_zhmm);
		back = (ImageButton) findViewById(R.id.login_header_left);
		home = (ImageButton) findViewById(R.id.login_header_right);
		login = (Button) findViewById(R.id.button_login);
		ckuser = (CheckBox) findViewById(R.id.check_loginname);
		user_layout = (RelativeLayout) findViewById(R.id.ll_user_clean);
		pass_layout = (RelativeLayout) findViewById(R.id.ll_pass_clean);
		yzm_layout = (RelativeLayout) findViewById(R.id.layout_YZM);
		YZM_IMAGEVIEW = (ImageView) findViewById(R.id.yangzhengma);
		// 设置输入类型
		username.setInputType(InputType.TYPE_CLASS_NUMBER);
		// 设置输入框中的内容为只能输入数字或字母
		String digists = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
		// The key listener limits the account field to the 62 ASCII letters and digits in the
		// string above, so spaces and punctuation are not accepted.
		username.setKeyListener(DigitsKeyListener.getInstance(digists));
	}

	/**
	 * Every view gets its own anonymous listener; the activity-level onClick below is never used
	 * for them.
	 */
	@Override
	public void onInitListener() {
		// Tapping the captcha image fetches a fresh image from HttpConfig.getAppYZM through
		// AnotherTask.
		YZM_IMAGEVIEW.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new Thread() {
					public void run() {
						new AnotherTask().execute();
					}
				}.start();
			}
		});
		username.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button next to the account field is visible only while the field holds
				// at least one character.
				if (username.getText().toString().length() > 0) {
					user_layout.setVisibility(View.VISIBLE);
				} else {
					user_layout.setVisibility(View.GONE);
				}
			}
		});
		password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (password.getText().toString().length() > 0) {
					pass_layout.setVisibility(View.VISIBLE);
				} else {
					pass_layout.setVisibility(View.GONE);
				}
			}
		});
		user_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// setText("") also fires the watcher above, which hides the same layout; the
				// explicit GONE gives the same result.
				username.setText("");
				user_layout.setVisibility(View.GONE);
			}
		});
		pass_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				password.setText("");
				pass_layout.setVisibility(View.GONE);
			}
		});
		// Header back: sets "firststart" to true in the "phone" preferences, closes the other
		// tracked activities via finishAll, and opens MainActivity in place of this screen.
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences preference = getSharedPreferences("phone",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editors = preference.edit();
				editors.putBoolean("firststart", true);
				editors.commit();
				LightApplication.getInstance().finishAll(LoginActivity.this);
				Intent it = new Intent(LoginActivity.this, MainActivity.class);
				startActivity(it);
				LoginActivity.this.finish();
			}
		});
		// Header home only closes this screen and writes no preferences.
		home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the account is checked first, then the password; the captcha is never
				// required here, and an empty one makes sendLoginRequest clear the stored ticket.
				if (TextUtils.isEmpty(username.getText().toString())) {
					showDialog("用户名不能为空");
				} else if (TextUtils.isEmpty(password.getText().toString())) {
					showDialog("用户密码不能为空");
				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), 0);
					// The two branches write the same keys except "username" and "check". When
					// checked, "username" keeps the name so onInitData can refill it; when
					// unchecked, "username" is blanked. "lockuser" and "lockuser1" always receive
					// the typed name, which parseLoginResponse later compares against the
					// gesture-lock user. These writes happen before the server answers, so they
					// hold the last attempted name even when login fails.
					if (ckuser.isChecked()) {// 记住账号
						SharedPreferences sp = getSharedPreferences("lock_stats", MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("username", username.getText()
								.toString());
						editor.putString("usernames", username.getText()
								.toString());
						editor.putString("lockuser1", username.getText()
								.toString());
						editor.putString("userpass", password.getText()
								.toString());
						editor.putString("lockuser", username.getText()
								.toString());
						editor.putString("check", "true");
						editor.commit();

					}
					if (!ckuser.isChecked()) {
						SharedPreferences sp = getSharedPreferences("lock_stats", MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("username", "");
						editor.putString("usernames", username.getText()
								.toString());
						editor.putString("lockuser1", username.getText()
								.toString());
						editor.putString("lockuser", username.getText()
								.toString());
						editor.putString("userpass", password.getText()
								.toString());
						editor.putString("check", "false");
						editor.commit();
					}
					// With no usable network the request is not sent; NetErrorActivity opens with
					// an empty url instead.
					if (!isNetworkConnected(LoginActivity.this)) {
						showError("");
					} else {
						sendLoginRequest(username.getText().toString(), password
								.getText().toString(), YZM.getText().toString());
					}
				}
			}
		});

		// Quick registration and password recovery (below) both open CordovaWebAcitivty with the
		// page URL taken from HttpConfig under the "indexUrl" extra.
		kszc.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 快速注册
				Intent intent = new Intent(LoginActivity.this,
						CordovaWebAcitivty.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.putExtra("indexUrl", HttpConfig.quesZC(LoginActivity.this));
				startActivity(intent);
			}
		});

		zhmm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 找回密码
				Intent intent = new Intent(LoginActivity.this,
						CordovaWebAcitivty.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.putExtra("indexUrl", HttpConfig.findPASS(LoginActivity.this));
				startActivity(intent);
			}
		});

	}

	/**
	 * Safe to call from network callbacks because the dialog is built inside runOnUiThread;
	 * nothing happens once the activity is finishing. The cancel button and its divider are
	 * hidden, leaving one confirm button. setCancelable(false) is applied after
	 * setCanceledOnTouchOutside(true), so the back key and outside taps do not close the dialog;
	 * only the confirm button does.
	 */
	private void showDialog(final String desc) {
		if (!isFinishing()) {
			runOnUiThread(new Runnable() {
				public void run() {
					LinearLayout layout = (LinearLayout) LayoutInflater
							.from(LoginActivity.this).inflate(
									R.layout.push_set_dialog, null);
					final Dialog dialog = new Dialog(LoginActivity.this,
							R.style.alertDialogStyle);
					dialog.show();
					dialog.getWindow().setContentView(layout);
					dialog.setCanceledOnTouchOutside(true);
					dialog.setCancelable(false);
					TextView title = (TextView) layout
							.findViewById(R.id.dialog_set_title);
					title.setText(desc);
					title.setTextColor(Color.BLACK);
					title.setTextSize(20);
					layout.findViewById(R.id.dialog_btn_line).setVisibility(
							View.GONE);
					Button btnCancel = (Button) layout
							.findViewById(R.id.dialog_btn_cancle);
					btnCancel.setVisibility(View.GONE);
					btnCancel.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					Button btnSure = (Button) layout
							.findViewById(R.id.dialog_btn_sure);
					btnSure.setText("确定");
					btnSure.setTextSize(15);
					btnSure.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					Window dialogWindow = dialog.getWindow();
					dialogWindow.getAttributes();
					dialogWindow.setGravity(Gravity.CENTER);
					WindowManager m = getWindowManager();
					Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
					WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
					// Dialog width is 85% of the display width; for example, 1080 px gives (int)
					// 918.0 = 918 px.
					p.width = (int) (d.getWidth() * 0.85); // 宽度设置为屏幕的0.85
					dialogWindow.setAttributes(p);
				}
			});
		}
	}

	/**
	 * 登录
	 *
	 * @param username
	 *            用户名
	 * @param password
	 *            用户密码
	 */
	private void sendLoginRequest(final String username, final String password,
			String yzm) {
		// The progress dialog is kept in a field so that parseLoginResponse or the fail callback
		// can dismiss it; the final true lets the user cancel it.
		progressDialog = ProgressDialog.show(this, null, "数据加载中", true, true);
		// An empty captcha means no captcha was entered, and the captcha row is only revealed
		// after a failed attempt. In that case the ticket cookie, the "ticket" file and the cached
		// HB auth info are all cleared before logging in.
		if(TextUtils.isEmpty(yzm)) {
			//清除票据
			CookieManager.getInstance().setCookie(com.melrelix.authentication.Constants.HttpConstants.getInstance(this).getPAGE_ACCOUNTS(),"ticket=");
			FileUtils.delete(this, "ticket");
			CacheUtil.getInstance().setHbAuthInfoData("");
		}
		// success hands the raw body to parseLoginResponse on the UI thread; fail dismisses the
		// progress dialog and shows the server message as a toast.
		NetWork.getInstance().sendRequest(new LoginRequest(username, password, yzm),
				new NetWorkCallback() {
					@Override
					public void success(final String responseString,
										Response response, Object... args) {
						runOnUiThread(new Runnable() {
							public void run() {
								parseLoginResponse(responseString);
							}
						});
					}

					@Override
					public void fail(int code, final String message, Object... args) {
						progressDialog.dismiss();
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(LoginActivity.this, message,
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				});
	}

	/**
	 * 解析登录返回结果
	 */
	private void parseLoginResponse(String result) {
		if (LoginActivity.this != null
				&& progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		JSONObject jsonObject;
		try {
			String successStats = "";
			String message = "";
			String JSESSIONID = "";
			jsonObject = new JSONObject(result);
			// The result is read as {"RETURN": ...}, and RETURN is read as a string and parsed
			// again, so it may be a nested object or JSON text. FLAG, MSG, REALNAME, JSESSIONID
			// and USER_TYPE are each optional. If RETURN is absent, FLAG and MSG stay "".
			if (jsonObject.has("RETURN")) {
				String resultStats = jsonObject.getString("RETURN");
				JSONObject info = new JSONObject(resultStats);
				if (info.has("FLAG")) {
					successStats = info.getString("FLAG");
				}
				if (info.has("MSG")) {
					message = info.getString("MSG");
				}
				if (info.has("REALNAME")) {
					String REALNAME = info.getString("REALNAME");
					SharedPreferences sp = getSharedPreferences("JSESSIONID", MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("REALNAME", REALNAME);
					editor.commit();
				}
				if (info.has("JSESSIONID")) {
					JSESSIONID = info.getString("JSESSIONID");
					SharedPreferences sp = getSharedPreferences("JSESSIONID", MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					// The session id is stored with its cookie name; for example, "abc" is saved
					// as "JSESSIONID=abc".
					editor.putString("JSESSIONID", "JSESSIONID=" + JSESSIONID);
					editor.commit();
				}
				if (info.has("USER_TYPE")) {
					String USER_TYPE = info.getString("USER_TYPE");
					SharedPreferences sp = getSharedPreferences("USER_TYPE", MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("userType", USER_TYPE);
					editor.commit();
				}
				// 去请求票据；认证SDK发起的登录成功后，把取到的票据信息回传给SDK
				NetWork.getInstance().getHbAuthInfoRequest(new HbAuthInfoRequest(),
						"T".equals(successStats) && getIntent().getBooleanExtra("hbAuthentication", false) ? new NetWorkCallback() {
							@Override
							public void success(String responseString, Response response, Object... args) {
								HBAuthentication.getInstance(getApplicationContext()).syncInfoCallBack(CacheUtil.getInstance().getHbAuthInfoData());
							}

							@Override
							public void fail(int code, String message, Object... args) {
							}
						} : null);
				System.out.println("FLAG==>" + successStats + "MSG==>" + message);
			}
			// On success the login time in milliseconds is saved as "LoginDate" in the
			// "JSESSIONID" preferences before any routing happens.
			if (successStats.equals("T")) {// 登录成功
				long time = System.currentTimeMillis();
				SharedPreferences sp = getSharedPreferences("JSESSIONID", MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				System.out.println("登录成功cookie的获取时间" + time);
				editor.putLong("LoginDate", time);
				editor.commit();
				if ("PagePlugin".equals(getIntent().getStringExtra("TYPE"))) {
					callbackContext.success(message);
				}

				// Routing inputs: the typed name arrives as "lockuser" and "lockuser1" from the
				// login click, "lockuser2" is only read here, and isFirst and LOCK_STATE describe
				// earlier gesture-lock setup.
				SharedPreferences sp1 = getSharedPreferences("lock_stats", MODE_PRIVATE);
				String isFirst = sp1.getString("isFirst", "false");
				String username = sp1.getString("lockuser", "");
				String username1 = sp1.getString("lockuser1", "");
				String username2 = sp1.getString("lockuser2", "");

				// 判断手势密码上一位用户
				String userId = LockCache.getLockUserId(this);
				System.out.println(isFirst+ "==" +sp1.getString("LOCK_STATE", "true")+ "上一位" +userId+ "第一次设置手势密码现在" +username);
				// When LockCache has no lock user id, the stored "lockuser2" stands in as the
				// previous lock user.
				if("".equals(userId) || userId == null) {
					userId = username2;
				}
				// Same user as the lock owner: if LOCK_STATE is "false" or isFirst is "false", the
				// app goes straight to MainActivity. Otherwise the saved pattern applies, unless
				// the names differ in the inner test. For example, lock user "alice" logging in as
				// "alice" with isFirst "true" takes the branch at 499.
				if (userId.equals(username1)) {
					System.out.println("进了第一种两个用户相等情况"+userId+"=="+username1);
					if ("false".equals(sp1.getString("LOCK_STATE", ""))) {// 是手势密码，选择否
						Intent it = new Intent(LoginActivity.this,
								MainActivity.class);
						startActivity(it);

						SharedPreferences preference = getSharedPreferences(
								"phone", Context.MODE_PRIVATE);
						SharedPreferences.Editor editors = preference.edit();
						editors.putBoolean("firststart", true);
						editors.commit();
					} else {
						if ("false".equals(isFirst)) {// 从没设置过手势密码
							Intent it = new Intent(LoginActivity.this,
									MainActivity.class);
							startActivity(it);

							SharedPreferences preference = getSharedPreferences(
									"phone", Context.MODE_PRIVATE);
							SharedPreferences.Editor editors = preference.edit();
							editors.putBoolean("firststart", true);
							editors.commit();
						} else {// 设置过手势密码
							// The login click writes the same name to "lockuser" and "lockuser1",
							// so this test matches the outer one when both keys came from that
							// click.
							if (userId.equals(username)) {
								if(getIntent().getStringExtra("indexUrl")
										!=null && !"".equals(getIntent().getStringExtra("indexUrl"))){
									Intent intent = new Intent(LoginActivity.this, CordovaWebAcitivty.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
									intent.putExtra("indexUrl", getIntent().getStringExtra("indexUrl"));
									intent.putExtra("TypeName", getIntent().getStringExtra("TypeName"));
									startActivity(intent);
								}else {
									Intent it = new Intent(LoginActivity.this, MainActivity.class);
									startActivity(it);
									SharedPreferences preference = getSharedPreferences("phone", MODE_PRIVATE);
									SharedPreferences.Editor editors = preference.edit();
									editors.putBoolean("firststart", true);
									editors.commit();
								}
							} else {
								System.out
										.println("用户名不同清除上一个用户手势密码登录用户名==》" + username
												+ "上一个用户==》" + userId);
								// Switching user: the flags are rewritten and isFirst is set to
								// "". The previous user's pattern is reset and the new name is
								// saved as lock user. The pattern-setting activity then starts by
								// action, with IsLoginJump=true and this intent's IsWebJumpLogin
								// passed through.
								SharedPreferences preferences = getSharedPreferences(
										"lock_stats", MODE_PRIVATE);
								SharedPreferences.Editor editor11 = preferences
										.edit();
								editor11.putString("lock_state", "false");// 清除上一个用户的，并且设置上当前用户的
								editor11.putString("isFirst", "");// 表示第一次设置手势密码
								editor11.putString("ISLOGIN", "true");
								editor11.commit();
								// The previous user's pattern is reset only when a typed name
								// exists to take over as lock user.
								if (!TextUtils.isEmpty(username)) {
									LockCache.resetPassWord(this, userId);
								}
								LockCache.saveLockUserId(username, this);
								Intent intent1 = new Intent();
								intent1.setAction(LockSetActivity
										.getSetLockAction(this));
								// true登录后指跳转手势密码
								intent1.putExtra("IsLoginJump", true);
								intent1.putExtra("IsWebJumpLogin", getIntent()
										.getBooleanExtra("IsWebJumpLogin",
												false));
								startActivity(intent1);
							}
						}
					}
				} else {
					// Lock user differs from the typed name, but the typed name matches
					// "lockuser2": it goes to MainActivity if LOCK_STATE is "false", otherwise to
					// pattern setup as at 519, with isFirst "false".
					if (username.equals(username2)) {
						if ("false".equals(sp1.getString("LOCK_STATE", ""))) {// 是手势密码，选择否
							Intent it = new Intent(LoginActivity.this,
									MainActivity.class);
							startActivity(it);
							finish();

							SharedPreferences preference = getSharedPreferences(
									"phone", Context.MODE_PRIVATE);
							SharedPreferences.Editor editors = preference.edit();
							editors.putBoolean("firststart", true);
							editors.commit();
						} else {
							System.out.println("用户名不同清除上一个用户手势密码登录用户名==》" + username
									+ "上一个用户==》" + userId);
							SharedPreferences preferences = getSharedPreferences(
									"lock_stats", MODE_PRIVATE);
							SharedPreferences.Editor editor11 = preferences
									.edit();
							editor11.putString("lock_state", "false");// 清除上一个用户的，并且设置上当前用户的
							editor11.putString("isFirst", "false");
							editor11.putString("ISLOGIN", "true");
							editor11.commit();
							if (!TextUtils.isEmpty(username)) {
								LockCache.resetPassWord(this, userId);
							}
							LockCache.saveLockUserId(username, this);
							Intent intent1 = new Intent();
							intent1.setAction(LockSetActivity
									.getSetLockAction(this));
							// true登录后指跳转手势密码
							intent1.putExtra("IsLoginJump", true);
							intent1.putExtra("IsWebJumpLogin",
									getIntent().getBooleanExtra(
											"IsWebJumpLogin", false));
							startActivity(intent1);
						}
					} else {
						// Neither stored name matches, for example previous "alice" and typed
						// "bob": alice's pattern is reset, bob is saved as lock user, and pattern
						// setup opens.
						System.out.println("用户名不同清除上一个用户手势密码登录用户名==》"+username+"上一个用户==》"+ userId);
						SharedPreferences preferences = getSharedPreferences("lock_stats",MODE_PRIVATE);
						SharedPreferences.Editor editor11 = preferences.edit();
						editor11.putString("lock_state","false");// 清除上一个用户的，并且设置上当前用户的
						editor11.putString("isFirst", "false");
						editor11.putString("ISLOGIN", "true");
						editor11.commit();
						if (!TextUtils.isEmpty(username)) {
							LockCache.resetPassWord(this,userId);
						}
						LockCache.saveLockUserId(username,this);
						Intent intent1 = new Intent();
						intent1.setAction(LockSetActivity.getSetLockAction(this));
						// true登录后指跳转手势密码
						intent1.putExtra("IsLoginJump", true);
						intent1.putExtra("IsWebJumpLogin", getIntent().getBooleanExtra("IsWebJumpLogin",false));
						startActivity(intent1);
					}
				}
				// Every success route ends with this screen finished.
				finish();
			}
			// On "F", PagePlugin callers receive 0, and the password field is emptied when the
			// message contains "密码错误".
			if (successStats.equals("F")) {// 登录失败
				if("PagePlugin".equals(getIntent().getStringExtra("TYPE"))){
					if(callbackContext!=null){
						callbackContext.success(0);
					}
				}
				if(message.contains("密码错误")) {
					password.setText("");
				}
			}

			// Runs for any message other than exactly "登录成功", including an empty one when RETURN
			// was missing. The message is shown in a dialog, a new captcha is loaded, and the
			// captcha row is revealed with its old entry cleared.
			if (!"登录成功".equals(message)) {
				showDialog(message);
				new Thread() {
					public void run() {
						new AnotherTask().execute();
					}
				}.start();
				yzm_layout.setVisibility(View.VISIBLE);
				YZM.setText("");
			}
		} catch (Exception e) {
			// Any parse or runtime error gets the same captcha reset as above, plus a generic
			// retry message.
			new Thread() {
				public void run() {
					new AnotherTask().execute();
				}
			}.start();
			yzm_layout.setVisibility(View.VISIBLE);
			YZM.setText("");
			showDialog("登录失败,请重新操作");
			e.printStackTrace();
		}

	}

	/**
	 * 判断网络连接
	 */
	public static boolean isNetworkConnected(Context context) {
		// Returns false for a null context or when there is no active network; otherwise it
		// reports NetworkInfo.isAvailable().
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * Opens the network error page labelled "登录页面" and passes url through as indexUrl, using the
	 * same slide animation as the back press.
	 */
	private void showError(String url) {
		Intent intent = new Intent(this, NetErrorActivity.class);
		intent.putExtra("indexUrl", url);
		intent.putExtra("TypeName", "登录页面");
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * Link texts are underlined through HTML markup; the account name is refilled only when
	 * "check" was saved as "true" by the login click.
	 */
	@Override
	public void onInitData() {
		kszc.setText(Html.fromHtml("<u>手机快速注册</u>"));
		zhmm.setText(Html.fromHtml("<u>找回密码</u>"));
		// 获取用户名密码
		SharedPreferences sp = getSharedPreferences("lock_stats", MODE_PRIVATE);
		if ("true".equals(sp.getString("check", "false"))) {
			username.setText("" + sp.getString("username", ""));
			ckuser.setChecked(true);
		}
	}

	/**
	 * Required by the OnClickListener interface; each view uses its own anonymous listener
	 * instead.
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * 获取验证码的图片
	 */
	public Bitmap getHttpBitmap(String path) {
		// Fetches the captcha image with a 6000 ms connect timeout, sending the saved "Cookie"
		// value from the "Set-Cookie" preferences ("" if absent). It returns null when any step
		// throws or when the stream is not a decodable image.
		Bitmap bitmap = null;
		try {
			URL myFileURL = new URL(path);
			// 获得连接
			HttpURLConnection conn = (HttpURLConnection) myFileURL
					.openConnection();
			// 设置超时时间为6000毫秒
			conn.setConnectTimeout(6000);
			// 携带Cookie请求
			SharedPreferences sp = getSharedPreferences("Set-Cookie", MODE_PRIVATE);
			conn.setRequestProperty("Cookie", sp.getString("Cookie", ""));
			// 不使用缓存
			conn.setDoInput(true);
			conn.setUseCaches(false);
			// 得到数据流
			InputStream is = conn.getInputStream();
			// 解析得到图片
			bitmap = BitmapFactory.decodeStream(is);
			// 关闭数据流
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;

	}

	/**
	 * Loads the captcha in doInBackground into the shared bitmap field and shows it in
	 * onPostExecute on the UI thread; a null bitmap clears the image view.
	 */
	private class AnotherTask extends AsyncTask<String, Void, String> {

		protected String doInBackground(String... url) {
			bitmap = getHttpBitmap(HttpConfig.getAppYZM(LoginActivity.this));
			return null;
		}

		protected void onPostExecute(String result) {
			try {
				YZM_IMAGEVIEW.setImageBitmap(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 返回事件
	 */
	public void onBackPressed() {
		// 设置为已经引领页过
		SharedPreferences preference = getSharedPreferences("phone",
				Context.MODE_PRIVATE);
		// Back press sets the same "firststart" flag as the header back button and opens
		// MainActivity with a slide animation, but does not call finishAll.
		SharedPreferences.Editor editors = preference.edit();
		editors.putBoolean("firststart", true);
		editors.commit();
		Intent it = new Intent(this, MainActivity.class);
		startActivity(it);
		this.finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		super.onBackPressed();
	}
}
