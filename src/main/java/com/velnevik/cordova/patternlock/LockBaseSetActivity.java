/*
 * Screen for setting a gesture pattern, with subclasses supplying goLogin, goHome and
 * cancelSetPattern. If the user already has a pattern, the old one must be verified first. Three
 * wrong tries disable the pattern, and a dialog then clears the session and calls goLogin.
 * Otherwise a new pattern is drawn twice. A matching second draw saves it through LockCache and
 * LockDBHelper, updates the "lock_stats" flags and calls goHome.
 */
package com.velnevik.cordova.patternlock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velnevik.R;
import com.velnevik.icolleague2.utils.CacheUtil;
import com.velnevik.ui.pattern.LockAbstractActivityHelper;
import com.velnevik.ui.pattern.LockAdapter;
import com.velnevik.ui.pattern.LockCache;
import com.velnevik.ui.pattern.LockDBHelper;
import com.velnevik.ui.pattern.LockGridview;
import com.velnevik.ui.pattern.PatternLockView;
import com.dradano.cf.login.LoginActivity;

import org.apache.cordova.CallbackContext;

public abstract class LockBaseSetActivity extends Activity {
	public static final String FORGET_PATTERN_ACTION = "com.velnevik.leagsoft.emm.FORGET_PATTERN_ACTION";
	public static final String MAIN_APP_PACKAGE_NAME = "com.velnevik.leagsoft.emm";
	public static final String SET_LOCK_ACTION = ".SET_LOCK_ACTION";
	public static CallbackContext callbackContext;
	public static String getSetLockAction(Context context){
		// For example, a package "com.example.app" gives "com.example.app.SET_LOCK_ACTION".
		return context.getPackageName()+SET_LOCK_ACTION;
	}

	/**
	 * Step values. Only STEP_SAVE_FINAL is read back, to decide saving. The flow itself is steered
	 * by mCurrentPwd and mNeedVerifyPreviousPassword.
	 */
	private static final int STEP_VERFIY_OLD = -1;
	private static final int STEP_DRAW_NEW_1ST = 1;
	private static final int STEP_DRAW_NEW_2ND = 2;
	private static final int STEP_SAVE_FINAL = 3;

	private TextView mPromptView;
	private PatternLockView mPatternLockView;
	private LockGridview mPatternLockGv;
	private LockAdapter mUnLockAdapter;
	/**
	 * Empty until the first new pattern is drawn. While it is non-empty, the next draw is treated
	 * as the confirmation.
	 */
	private String mCurrentPwd = "";
	private int mCurrentStepIndex = STEP_DRAW_NEW_1ST;
	private Button mNextButton;
	
	/**
	 * 是否需要先校验旧密码，true表示已设置过密码。
	 */
	private boolean mNeedVerifyPreviousPassword = false;
	/**
	 * 用户名
	 */
	private String mUserId;

	/**
	 * 旧密码输错次数
	 */
	private int mUnlockCount;
	
	public boolean ismNeedVerifyPreviousPassword() {
		return mNeedVerifyPreviousPassword;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jq_pattern_set_pin);
		mPromptView = (TextView) findViewById(com.dradano.cf.R.id.please_draw_lock);
		mNextButton = (Button) findViewById(com.dradano.cf.R.id.setting_set_pin_btn_next_step);
		mPatternLockView = (PatternLockView) findViewById(com.dradano.cf.R.id.setting_set_pin_plv_pattern_lock);
		mPatternLockGv = (LockGridview) findViewById(com.dradano.cf.R.id.setting_gv_lock);
		mUnLockAdapter = new LockAdapter(this);
		mPatternLockGv.setAdapter(mUnLockAdapter);
		mUserId = LockCache.getLockUserId(LockBaseSetActivity.this);
		if (mPatternLockView.isPasswordEmpty(mUserId)) {
			mNeedVerifyPreviousPassword = false;
			mCurrentStepIndex = STEP_DRAW_NEW_1ST;
			showPrompt("请设置手势密码", false);
		} else {
			mNeedVerifyPreviousPassword = true;
			mCurrentStepIndex = STEP_VERFIY_OLD;//用于校验密码状态重置
			// The cache stores remaining tries, and this converts them to used tries. A stored 3
			// gives 0 used, so three wrong patterns are allowed. A stored 1 gives 2 used, so the
			// next wrong pattern disables the pattern.
			mUnlockCount = 3 - LockCache.getLockCount(this);
			showPrompt(com.dradano.cf.R.string.type_in_old_pin, false);
		}
		mPatternLockView.setOnCompleteListener(new PatternLockView.OnDrawActionListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(final String pwd) {
				// An empty pattern leaves all state unchanged.
				if (TextUtils.isEmpty(pwd)) {
					showPrompt(com.dradano.cf.R.string.password_too_short, false);
					return;
				}
				mPatternLockView.clearPassword();
				if (TextUtils.isEmpty(mCurrentPwd)) {//第一次输入为空，比对旧密码
					if (mNeedVerifyPreviousPassword) {//校验旧密码
						if (mPatternLockView.verifyPassword(mUserId, pwd)) {
							mCurrentStepIndex = STEP_DRAW_NEW_1ST;
							mNeedVerifyPreviousPassword = false;
							// After a correct old pattern the stored count goes back to 3, so a
							// later verify starts with full tries.
							LockCache.saveLockCount(LockBaseSetActivity.this, 3);
							showPrompt(com.dradano.cf.R.string.verified_type_in_new, false);
						} else {//旧密码输错
							mPatternLockView.clearPassword(0L);
							// After the first and second wrong patterns, 2 and then 1 tries
							// remain, saved as the verify screen's count so that a recreated
							// screen goes on from them. The third wrong pattern disables the
							// pattern and forces a new login.
							if (mUnlockCount<2) {
								mUnlockCount++;
								LockCache.saveLockCount(LockBaseSetActivity.this, 3-mUnlockCount);
								showPrompt("密码错误，还可以输入"+(3-mUnlockCount)+"次", false);
							}else{
										
										// With an empty user id the reset is skipped, but the open
										// flag is still written under that id.
										String userId = LockCache.getLockUserId(LockBaseSetActivity.this);
										if (!TextUtils.isEmpty(userId))
					            			LockCache.resetPassWord(LockBaseSetActivity.this, userId);
										LockCache.saveOpenPattern(LockBaseSetActivity.this, userId, false);
										SharedPreferences sp = getSharedPreferences("lock_stats",Context.MODE_PRIVATE);
										SharedPreferences.Editor editor = sp.edit();
										editor.putString("lock_state", "false");
										editor.commit();
										
										// The dialog cannot be cancelled, so only its button leads
										// on, to goLogin.
										showDialog();
							}
						}
						
					} else {
						// The first new pattern is kept and handed to the grid adapter until it is
						// confirmed.
						mCurrentPwd = pwd;
						mCurrentStepIndex = STEP_DRAW_NEW_2ND;
						enableNextButton();
						showPrompt(com.dradano.cf.R.string.input_pattemlock_again, false);
						mUnLockAdapter.setmPwd(mCurrentPwd);
					}
				} else {
					if (mCurrentPwd.equals(pwd)) {//第二次输入比较
						mCurrentStepIndex = STEP_SAVE_FINAL;
						mNextButton.setClickable(true);
						showPrompt(com.dradano.cf.R.string.input_pattemlock_again, false);
						mUnLockAdapter.setmPwd(mCurrentPwd);
					} else {
						// A mismatch goes through disableNextButton, which empties mCurrentPwd, so
						// the next draw starts over as a first pattern.
						showPrompt(com.dradano.cf.R.string.set_pin_mismatch, false);
						disableNextButton();
					}
					// True only right after a match, since the match branch is the only place that
					// sets STEP_SAVE_FINAL.
					if (mCurrentStepIndex == STEP_SAVE_FINAL) {//持久化
						LockCache.savePassword(LockBaseSetActivity.this, mUserId, mCurrentPwd);
						showPrompt(com.dradano.cf.R.string.set_pin_succeed, false);
						LockAbstractActivityHelper.isForeground = true;
						LockDBHelper.setPattern(LockBaseSetActivity.this, MAIN_APP_PACKAGE_NAME, mCurrentPwd, true);
						// This user id comes from the "lockuser" preference, not from mUserId. It
						// is stored again as "lockuser1" and "lockuser2".
						String userId = getSharedPreferences("lock_stats",Context.MODE_PRIVATE).getString("lockuser", "");
						LockCache.saveOpenPattern(LockBaseSetActivity.this, userId, false);
						SharedPreferences sp = getSharedPreferences("lock_stats",Context.MODE_PRIVATE); 
                        SharedPreferences.Editor editor = sp.edit(); 
                        editor.putString("lockuser1", userId);
                        editor.putString("lockuser2", userId);
                        // The flags are stored as the strings "true" and "false".
                        editor.putString("lock_state", "true");
                        editor.putString("isFirst", "false");
                        editor.putString("LOCK_STATE", "true");
                        editor.commit();	
                        goHome();
					}
				}
			}
		});
	}
	
  	private void showDialog() {
  		
  		View views = LayoutInflater.from(this).inflate(com.dradano.cf.R.layout.activity_tes,
  				null);
  		TextView des = (TextView) views.findViewById(com.dradano.cf.R.id.update_des);
  		des.setText("修改不成功，手势密码已失效");
  		des.setTextColor(Color.BLACK);
  		// The size is in raw pixels, so it does not scale with screen density.
  		des.setTextSize(TypedValue.COMPLEX_UNIT_PX, 33);
  		String lBtnStr = "确定";
  		
  		AlertDialog alertDialog = new AlertDialog.Builder(this,com.dradano.cf.R.style.dialog).setCancelable(false).setView(views)
  				.setTitle("提示消息").setPositiveButton(lBtnStr
  				// 设置确定按钮
  						
  						, new DialogInterface.OnClickListener() {
  							@Override
  							public void onClick(DialogInterface dialog, int which) {
  								// Login state in the "JSESSIONID" preferences and the lock flags
  								// are cleared before the subclass's goLogin runs.
  								SharedPreferences sp = getSharedPreferences("JSESSIONID",Context.MODE_PRIVATE); 
  					             SharedPreferences.Editor editor = sp.edit(); 
  					             editor.putString("JSESSIONID", "");
  								 editor.putString("IsLogin", "false");
  								 editor.putString("REALNAME", "");
  					             editor.commit();
  					          SharedPreferences sp1 = getSharedPreferences("lock_stats",Context.MODE_PRIVATE); 
		                             SharedPreferences.Editor editor1 = sp1.edit(); 
		                             editor1.putString("isFirst", "false");
                                     editor1.putString("userpass", "");
                                     editor1.putString("LOCK_STATE", "false");
                                     editor1.commit();
  								
  								goLogin();
  							}
  						}).create();
  		alertDialog.show();
  	}
    public abstract void goLogin();
    
    public abstract void goHome();
    
	/**
	 * 重置密码
	 * @param view
	 */
	public void reset(View view) {
		// With an existing pattern, reset clears the pattern, cached data, login state and lock
		// flags, then restarts at the login screen. Without one, it only clears the pattern being
		// drawn.
		if (mNeedVerifyPreviousPassword) {//已经设置过
			String userId = LockCache.getLockUserId(LockBaseSetActivity.this);
			LockCache.saveOpenPattern(this, userId, false);
			LockCache.resetPassWord(this,userId);
			CacheUtil.deleteData(LockBaseSetActivity.this);
			SharedPreferences sp = getSharedPreferences("lock_stats",Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("lock_state", "false");
			editor.putString("isFirst", "");
			editor.putString("LOCK_STATE", "false");
			editor.commit();		
			
			SharedPreferences sps = getSharedPreferences("JSESSIONID",Context.MODE_PRIVATE);
			SharedPreferences.Editor editors = sps.edit();
			editors.putString("JSESSIONID", "");
			editors.putString("IsLogin", "false");
			editors.putString("REALNAME", "");
			editors.commit();	
			
			Intent intent = new Intent(LockBaseSetActivity.this, LoginActivity.class);
			// NEW_TASK with CLEAR_TASK removes the existing activities, so Back cannot return to
			// this screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		}else{
			showPrompt("密码已清空，请重新设置", false);
			disableNextButton();
			mUnLockAdapter.setmPwd("");
		}
	}

	protected void enableNextButton() {
		mNextButton.setClickable(true);
	}

	/**
	 * Emptying mCurrentPwd makes the next onComplete handle its pattern as the first of a new
	 * pair.
	 */
	protected void disableNextButton() {
		mPatternLockView.clearPassword();
		mCurrentPwd = "";
		mNextButton.setClickable(false);
	}

	/**
	 * A warning is shown in red and anything else in white.
	 */
	private void showPrompt(String text, boolean isWarning) {
		mPromptView.setVisibility(View.VISIBLE);
		mPromptView.setText(text);
		if (isWarning) {
			mPromptView.setTextColor(Color.RED);
		} else {
			mPromptView.setTextColor(Color.WHITE);
		}
	}

	private void showPrompt(int strResId, boolean isWarning) {
		mPromptView.setVisibility(View.VISIBLE);
		mPromptView.setText(strResId);
		if (isWarning) {
			mPromptView.setTextColor(Color.RED);
		} else {
			mPromptView.setTextColor(Color.WHITE);
		}
	}

	public void onCancelClick(View v) {
		// The subclass decides what cancelling does.
		cancelSetPattern();
	}

	/**
	 * 在该方法中对注销等动作进行处理
	 */
	public abstract void cancelSetPattern();
	
}
