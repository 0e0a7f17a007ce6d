/*
 * Guides a user through setting a gesture pattern: if one already exists for the stored user it
 * must first be drawn correctly, then the new pattern is drawn twice and saved once both drawings
 * match. mCurrentStepIndex and mNeedVerifyPreviousPassword track the step, mCurrentPwd holds the
 * first drawing, and the preview grid adapter is given that drawing to show. Wrong old-pattern
 * tries share the tries-left count in LockCache with the verify screen. Subclasses decide what
 * cancel, success and too many failures lead to through resetLock, goHome and goLogin.
 */
package com.velnevik.ui.patternlock;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velnevik.R;

public abstract class SetLockActivity extends Activity {
    public static final String SET_LOCK_ACTION = "com.velnevik.SETLOCK_ACTION";
    private static final int STEP_VERFIY_OLD = -1;
    private static final int STEP_DRAW_NEW_1ST = 1;
    private static final int STEP_DRAW_NEW_2ND = 2;
    private static final int STEP_SAVE_FINAL = 3;
    private TextView mPromptView;
    private PatternLockView mPatternLockView;
    private GrapeGridview mPatternLockGv;
    private Button mNextButton;
    private String mUserId;
    private UnlockAdapter mUnLockAdapter;
    private String mCurrentPwd = "";
    /**
     * Starts at the first new drawing; onCreate moves it to the verify-old step when a pattern
     * already exists for the user.
     */
    private int mCurrentStepIndex = STEP_DRAW_NEW_1ST;
    private int mUnlockCount;
    private boolean mNeedVerifyPreviousPassword = false;

    public boolean ismNeedVerifyPreviousPassword() {
        return mNeedVerifyPreviousPassword;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_set_pin);

        mPromptView = (TextView) findViewById(R.id.please_draw_lock);
        mNextButton = (Button) findViewById(R.id.setting_set_pin_btn_next_step);
        mPatternLockView = (PatternLockView) findViewById(R.id.setting_set_pin_plv_pattern_lock);
        mPatternLockGv = (GrapeGridview) findViewById(R.id.setting_gv_lock);
        mUnLockAdapter = new UnlockAdapter(this);
        mPatternLockGv.setAdapter(mUnLockAdapter);

        mUserId = LockCache.getLockUserId(this);
        if (mPatternLockView.isPasswordEmpty(mUserId)) {
            mNeedVerifyPreviousPassword = false;
            showPrompt(R.string.please_draw_lock, false);
        } else {
            mNeedVerifyPreviousPassword = true;
            mCurrentStepIndex = STEP_VERFIY_OLD;
            // Turns the stored tries left into tries used: a stored 3 gives 0 used, a stored 2
            // after one earlier wrong try gives 1.
            mUnlockCount = 3 - LockCache.getLockCount(this);
            showPrompt(R.string.type_in_old_pin, false);
            // The next button stays unclickable until the old pattern is accepted.
            mNextButton.setClickable(false);
        }

        mPatternLockView.setOnCompleteListener(new PatternLockView.OnDrawActionListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(String pwd) {
                if (TextUtils.isEmpty(pwd)) {
                    showPrompt(R.string.password_too_short, false);
                } else {
                    mPatternLockView.clearPassword();
                    // An empty mCurrentPwd means no first drawing is held yet, so this drawing is
                    // either the old-pattern check or the first new drawing; otherwise it is the
                    // confirming drawing.
                    if (TextUtils.isEmpty(mCurrentPwd)) {
                        if (mNeedVerifyPreviousPassword) {
                            if (mPatternLockView.verifyPassword(mUserId, pwd)) {
                                mCurrentStepIndex = STEP_DRAW_NEW_1ST;
                                mNeedVerifyPreviousPassword = false;
                                // A correct old pattern restores the full 3 tries so the verify
                                // screen later starts fresh.
                                LockCache.saveLockCount(SetLockActivity.this, 3);
                                showPrompt(R.string.verified_type_in_new, false);
                            } else {
                                mPatternLockView.clearPassword(0L);
                                // Saved as the tries left, the count the verify screen keeps,
                                // so a recreated screen goes on from it. The first wrong try
                                // shows 3 - 1 = 2 left, the second shows 1, and the third calls
                                // goLogin.
                                if (mUnlockCount < 2) {
                                    mUnlockCount++;
                                    LockCache.saveLockCount(SetLockActivity.this, 3 - mUnlockCount);
                                    showPrompt("还有" + (3 - mUnlockCount) + "次输入机会", false);
                                } else {
                                    goLogin();
                                }
                            }
                        } else {
                            mCurrentPwd = pwd;
                            mCurrentStepIndex = STEP_DRAW_NEW_2ND;
                            enableNextButton();
                            showPrompt(R.string.input_pattemlock_again, false);
                            // The preview grid shows the first drawing so the user can repeat it.
                            mUnLockAdapter.setmPwd(mCurrentPwd);
                        }
                    } else {
                        if (mCurrentPwd.equals(pwd)) {
                            mCurrentStepIndex = STEP_SAVE_FINAL;
                            mNextButton.setClickable(true);
                            showPrompt(R.string.input_pattemlock_again, false);
                            mUnLockAdapter.setmPwd(mCurrentPwd);
                        } else {
                            // On a mismatch disableNextButton empties mCurrentPwd, so the next
                            // drawing is taken as a new first drawing and the user draws the pair
                            // again.
                            showPrompt(R.string.set_pin_mismatch, false);
                            disableNextButton();
                        }
                        // Only a matching second drawing reaches this step, so the pattern is
                        // saved and goHome is called inside the same callback; the next button is
                        // not needed to finish.
                        if (mCurrentStepIndex == STEP_SAVE_FINAL) {
                            PatternLockView.resetPassWord(SetLockActivity.this, mUserId, mCurrentPwd);
                            showPrompt(R.string.set_pin_succeed, false);
                            goHome();
                        }
                    }
                }
            }
        });

    }

    public void reset(View v) {
        showPrompt("密码已清空，请重新设置", false);
        disableNextButton();
        // An empty string sets the preview back to all unmarked cells, and disableNextButton
        // empties mCurrentPwd, so the next drawing is handled as if no first drawing were held.
        mUnLockAdapter.setmPwd("");
    }

    protected void enableNextButton() {
        mNextButton.setClickable(true);
    }

    protected void disableNextButton() {
        mPatternLockView.clearPassword();
        mCurrentPwd = "";
        mNextButton.setClickable(false);
    }

    /**
     * The two showPrompt overloads differ only in taking literal text or a string resource;
     * isWarning picks red text over white.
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
        resetLock();
    }

    public abstract void resetLock();

    public abstract void goHome();

    public abstract void goLogin();

}
