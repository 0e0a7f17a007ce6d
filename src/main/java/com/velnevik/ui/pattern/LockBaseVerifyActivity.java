/*
 * Screen that checks a drawn pattern against the one stored for the current user. The tries left
 * are kept in LockCache, so they survive the screen being recreated. A success puts the tries back
 * to three and then either finishes or calls goHome, depending on the stored launcher flag.
 * Running out of tries resets the password and calls goLogin. Back presses are swallowed, so the
 * screen cannot be dismissed without drawing.
 */
package com.velnevik.ui.pattern;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * 手势验证界面
 */
public abstract class LockBaseVerifyActivity extends Activity {
	public static final String VERIFY_LOCK_ACTION = ".VERIFY_LOCK_ACTION";
	
	public static String getVerifyLockAction(Context context) {
		return context.getPackageName() + VERIFY_LOCK_ACTION;
	}
	
	/**
	 * 提示语
	 */
	private TextView mPromptView;
	/**
	 * 手势密码控件
	 */
	private PatternLockView mPatternLockView;
	/**
	 * 剩余的输入次数
	 */
	private int mUnlockCount;

	private boolean isLauncher = false;//验证成功后是否进入主界面
	private String mUserId;
	public static boolean isVerified=false;//是否验证过
	private LockGridview mPatternLockGv;
	private LockAdapter mUnLockAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jq_pattern_verify_pin);

		mPromptView = (TextView) findViewById(R.id.setting_check_pin_tv_prompt);
		mPatternLockView = (PatternLockView) findViewById(R.id.setting_check_pin_plv_pattern_lock);
		mUserId = LockCache.getLockUserId(this);
		mPatternLockGv = (LockGridview) findViewById(R.id.setting_gv_lock);
		mUnLockAdapter = new LockAdapter(this);
		mPatternLockGv.setAdapter(mUnLockAdapter);
		mUnlockCount = LockCache.getLockCount(this);
		// A stored count other than 3 means earlier failures, so the tries left are shown at once.
		if(mUnlockCount!=3){
			showPrompt("还有"+mUnlockCount+"次输入机会");
		}
		mPatternLockView.setIsSet(false);
		mPatternLockView
				.setOnCompleteListener(new PatternLockView.OnDrawActionListener() {
					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(String mPassword) {
						if (mPatternLockView.verifyPassword(mUserId, mPassword)) {
							showPrompt(R.string.pattern_login_success);
							// The launcher flag picks the exit: false finishes this screen, and
							// true calls goHome.
							isLauncher=LockCache.getLockLauncher(LockBaseVerifyActivity.this);
							if(!isLauncher){
								finish();
							}else{
								goHome();
							}
							// These lines still run after finish or goHome has been requested,
							// because finish returns normally.
							LockCache.saveLockCount(LockBaseVerifyActivity.this, 3);
							LockCache.clearLauncher(LockBaseVerifyActivity.this);
						} else {
							mPatternLockView.markError(1000);
							// 验证失败，允许总共输入3次，否则重置密码并返回登录界面
							if (mUnlockCount>1) {
								mUnlockCount--;
								LockCache.saveLockCount(LockBaseVerifyActivity.this, mUnlockCount);
								showPrompt("还有"+mUnlockCount+"次输入机会");
							}else{
								String userId=LockCache.getLockUserId(LockBaseVerifyActivity.this);
								if (!TextUtils.isEmpty(userId)) {
									LockCache.resetPassWord(
											LockBaseVerifyActivity.this, userId);
								}
								goLogin();
							}
						}
					}
				});
	}
	
	/**
	 * The empty body makes Back do nothing on this screen.
	 */
	@Override
	public void onBackPressed() {
		
	}

	private void showPrompt(int strResId) {
		mPromptView.setVisibility(View.VISIBLE);
		mPromptView.setText(strResId);
	}
	
	private void showPrompt(String text) {
		mPromptView.setVisibility(View.VISIBLE);
		mPromptView.setText(text);
	}

	/**
	 * 重置手势密码
	 */
	public void onResetClick(View view) {
		forgetPattern();
	}

	/**
	 * 重置手势密码
	 */
	public abstract void forgetPattern();
	/**
	 * 返回主界面
	 */
	public abstract void goHome();
	/**
	 * 返回登陆界面
	 */
	public abstract void goLogin();

}
