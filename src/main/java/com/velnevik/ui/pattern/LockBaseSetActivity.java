/*
 * Screen for creating or replacing the pattern password. When a password already exists, the user
 * must first draw the old one, with three tries counted through LockCache. After that the new
 * pattern is drawn twice, and a matching second drawing is saved at once before goHome is called.
 * The small LockGridview mirrors the first new drawing through LockAdapter. Subclasses supply the
 * cancel, home and login navigation.
 */
package com.velnevik.ui.pattern;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 *	设置手势图案Activity
 */
public abstract class  LockBaseSetActivity extends Activity{
	/**
	 * Appended to the package name to form the intent action that opens this screen.
	 */
	public static final String SET_LOCK_ACTION = ".SET_LOCK_ACTION";
	public static String getSetLockAction(Context context) {
		return context.getPackageName() + SET_LOCK_ACTION;
	}
	/**
	 * 是否需要验证原密码
	 */
	public boolean ismNeedVerifyPreviousPassword() {
		return mNeedVerifyPreviousPassword;
	}

	/**
	 * mCurrentStepIndex records these steps, but the flow is decided by mCurrentPwd and
	 * mNeedVerifyPreviousPassword; the index is only checked for STEP_SAVE_FINAL.
	 */
	private static final int STEP_VERFIY_OLD = -1;
	private static final int STEP_DRAW_NEW_1ST = 1;
	private static final int STEP_DRAW_NEW_2ND = 2;
	private static final int STEP_SAVE_FINAL = 3;
	
	/**
	 * 当前密码
	 */
	private String mCurrentPwd = "";
	/**
	 * 提示语
	 */
	private TextView mPromptView;
	/**
	 * 设置手势密码
	 */
	private PatternLockView mPatternLockView;
	/**
	 * 下一步按钮
	 */
	private Button mNextButton;

	/**
	 * 当前验证密码错误的次数
	 */
	private int mUnlockCount;
	
	/**
	 * 当前输入的步骤，取值范围为{@link LockBaseSetActivity#STEP_VERFIY_OLD}，
	 * {@link LockBaseSetActivity#STEP_DRAW_NEW_1ST}，
	 * {@link LockBaseSetActivity#STEP_DRAW_NEW_2ND}，{@link LockBaseSetActivity#STEP_SAVE_FINAL}
	 */
	private int mCurrentStepIndex = STEP_DRAW_NEW_1ST;
	/**
	 * 是否需要校验原先的密码
	 */
	private boolean mNeedVerifyPreviousPassword = false;

	private String mUserId;

	private LockAdapter mUnLockAdapter;

	private LockGridview mPatternLockGv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jq_pattern_set_pin);

		mPromptView = (TextView) findViewById(R.id.please_draw_lock);
		mNextButton = (Button) findViewById(R.id.setting_set_pin_btn_next_step);
		mPatternLockView = (PatternLockView) findViewById(R.id.setting_set_pin_plv_pattern_lock);
		mPatternLockGv = (LockGridview) findViewById(R.id.setting_gv_lock);
		mUnLockAdapter=new LockAdapter(this);
		mPatternLockGv.setAdapter(mUnLockAdapter);
		
		mUserId = LockCache.getLockUserId(this);
		// 如果密码为空，则不用验证就设置密码。否则，先验证原始密码
		if (mPatternLockView.isPasswordEmpty(mUserId)) {
			mNeedVerifyPreviousPassword = false;
			showPrompt(R.string.please_draw_lock, false);
		} else {
			mNeedVerifyPreviousPassword = true;
			mCurrentStepIndex = STEP_VERFIY_OLD;
			// The stored count holds the tries left, so mUnlockCount becomes the failures already
			// used: a stored 3 gives 0, and a stored 1 gives 2.
			mUnlockCount = 3 - LockCache.getLockCount(this);
			showPrompt(R.string.type_in_old_pin, false);
			mNextButton.setClickable(false);
		}
		// setIsSet is false only while the old password is being verified.
		mPatternLockView.setIsSet(!(mNeedVerifyPreviousPassword));
		// 监听设置手势密码的事件
		mPatternLockView
				.setOnCompleteListener(new PatternLockView.OnDrawActionListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(String pwd) {
						// An empty pwd from the view is reported as too short and changes no
						// state.
						if (TextUtils.isEmpty(pwd)) {
							showPrompt(R.string.password_too_short, false);
						} else {
							// The view is cleared before each result is handled, so the next
							// drawing starts blank.
							mPatternLockView.clearPassword();
							// An empty mCurrentPwd means no first new drawing is held yet, so this
							// drawing is either the old-password check or the first new pattern.
							if (TextUtils.isEmpty(mCurrentPwd)) {
								if (mNeedVerifyPreviousPassword) {
									boolean verified = mPatternLockView.verifyPassword(mUserId,
											pwd);
									if (verified) {
										mCurrentStepIndex = STEP_DRAW_NEW_1ST;
										mNeedVerifyPreviousPassword = false;
										mPatternLockView.setIsSet(true);
										// A successful check puts the stored tries back to the
										// full three.
										LockCache.saveLockCount(LockBaseSetActivity.this, 3);
										showPrompt(R.string.verified_type_in_new, false);
									} else {
										
										mPatternLockView.markError(1000);
										// 验证失败，允许总共输入3次，否则重置密码并返回登录界面
										if (mUnlockCount < 2) {
											mUnlockCount++;
											LockCache.saveLockCount(LockBaseSetActivity.this, 3 - mUnlockCount);
											showPrompt("还有" + (3-mUnlockCount) +"次输入机会" , false);
										} else {
											String userId=LockCache.getLockUserId(LockBaseSetActivity.this);
											if (!TextUtils.isEmpty(userId)) {
												LockCache.resetPassWord(
														LockBaseSetActivity.this, userId);
											}
											goLogin();
										}
									}
								} else {
									// The first new drawing is kept and shown in the preview; the
									// next drawing must match it.
									mPatternLockView.setIsSet(true);
									mCurrentPwd = pwd;
									mCurrentStepIndex = STEP_DRAW_NEW_2ND;
									enableNextButton();
									showPrompt(R.string.input_pattemlock_again, false);
									mUnLockAdapter.setmPwd(mCurrentPwd);
								}
							} else {
								// A second drawing that differs clears mCurrentPwd through
								// disableNextButton, so the user starts again from the first
								// drawing.
								if (mCurrentPwd.equals(pwd)) {
									mCurrentStepIndex = STEP_SAVE_FINAL;
									mNextButton.setClickable(true);
									showPrompt(R.string.input_pattemlock_again, false);
									mUnLockAdapter.setmPwd(mCurrentPwd);
								} else {
									showPrompt(R.string.set_pin_mismatch, false);
									disableNextButton();
								}
								// Saving happens inside this callback right after a match.
								if (mCurrentStepIndex == STEP_SAVE_FINAL) {
									LockCache.savePassword(LockBaseSetActivity.this, mUserId,
											mCurrentPwd);
									showPrompt(R.string.set_pin_succeed, false);
									// Setting the shared foreground flag keeps the helper's next
									// onResume from opening the lock again right after a new
									// pattern is set.
									LockAbstractActivityHelper.isForeground=true;
									goHome();
								}
							}
						}
					}

				});
	}

	/**
	 * 重置按钮
	 */
	public void reset(View v) {
		// Clears the held first drawing and the preview, which returns the flow to the
		// first-drawing step.
		showPrompt("密码已清空，请重新设置", false);
		disableNextButton();
		mUnLockAdapter.setmPwd("");
	}
	
	protected void enableNextButton() {
		mNextButton.setClickable(true);
	}

	/**
	 * Clearing mCurrentPwd here is what sends onComplete back to treating the next drawing as the
	 * first.
	 */
	protected void disableNextButton() {
		mPatternLockView.clearPassword();
		mCurrentPwd = "";
		mNextButton.setClickable(false);
	}
	
	/**
	 * 提示语
	 */
	private void showPrompt(String text, boolean isWarning) {
		mPromptView.setVisibility(View.VISIBLE);
		mPromptView.setText(text);
		if (isWarning) {
			mPromptView.setTextColor(Color.RED);
		} else {
			mPromptView.setTextColor(Color.BLACK);
		}
	}

	/**
	 * Works like the String overload but takes a string resource. Every call here passes false for
	 * isWarning, so the text shows in black.
	 */
	private void showPrompt(int strResId, boolean isWarning) {
		mPromptView.setVisibility(View.VISIBLE);
		mPromptView.setText(strResId);
		if (isWarning) {
			mPromptView.setTextColor(Color.RED);
		} else {
			mPromptView.setTextColor(Color.BLACK);
		}
	}

	/**
	 * 取消设置手势密码
	 */
	public void onCancelClick(View view) {
		cancelSetPattern();
	}

	/**
	 * 取消设置
	 */
	public abstract void cancelSetPattern();
	/**
	 * 返回主界面
	 */
	public abstract void goHome();
	/**
	 * 返回登陆界面
	 */
	public abstract void goLogin();
}
