/*
 * Asks for the saved gesture pattern before the user can go on, allowing three tries whose
 * remaining count is kept in LockCache so a recreated screen goes on from it. A correct pattern
 * either just closes this screen or calls goHome, depending on the launcher flag in LockCache, and
 * then resets the count and clears the flag; running out of tries calls goLogin. The back key does
 * nothing here, so the screen is left only through one of these outcomes or the reset hook.
 */
package com.velnevik.ui.patternlock;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velnevik.R;

public abstract class UnlockVerifyActivity extends Activity {
    public static final String UNLOCK_VERIFY_ACTION = "com.velnevik.UNLOCK_VERIFY_ACTION";
    public static boolean isVerified = false;
    private String mUserId;
    private TextView mPromptView;
    private PatternLockView mPatternLockView;
    private GrapeGridview mPatternLockGv;
    private UnlockAdapter mUnLockAdapter;
    private int mUnlockCount;
    private boolean isLauncher = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_check_pin);
        mPromptView = (TextView) findViewById(R.id.setting_check_pin_tv_prompt);
        mPatternLockView = (PatternLockView) findViewById(R.id.setting_check_pin_plv_pattern_lock);
        mUserId = LockCache.getLockUserId(this);
        mPatternLockGv = (GrapeGridview) findViewById(R.id.setting_gv_lock);
        mUnLockAdapter = new UnlockAdapter(this);

        mPatternLockGv.setAdapter(mUnLockAdapter);
        mUnlockCount = LockCache.getLockCount(this);
        // A full count of 3 means no earlier wrong tries, so no prompt is shown.
        if (mUnlockCount != 3) {
            showPrompt("还有" + mUnlockCount + "次输入机会");
        }
        mPatternLockView.setOnCompleteListener(new PatternLockView.OnDrawActionListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(String mPassword) {
                if (mPatternLockView.verifyPassword(mUserId, mPassword)) {
                    showPrompt(R.string.pattern_login_success);
                    isLauncher = LockCache.getLauncher(UnlockVerifyActivity.this);
                    if (!isLauncher) {
                        finish();
                    } else {
                        goHome();
                    }
                    // These writes run after finish or goHome; finish only schedules closing the
                    // screen, so they still take effect.
                    LockCache.saveLockCount(UnlockVerifyActivity.this, 3);
                    LockCache.clearLauncher(UnlockVerifyActivity.this);
                } else {
                    mPatternLockView.clearPassword(0L);
                    // With 3 left, a wrong try saves and shows 2, the next saves 1, and a third
                    // wrong try calls goLogin without changing the stored count.
                    if (mUnlockCount > 1) {
                        mUnlockCount--;
                        LockCache.saveLockCount(UnlockVerifyActivity.this, mUnlockCount);
                        showPrompt("还有" + mUnlockCount + "次输入机会");
                    } else {
                        goLogin();
                    }
                }
            }

        });
    }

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

    public void onResetClick(View v) {
        resetLock();
    }

    public abstract void resetLock();

    public abstract void goHome();

    public abstract void goLogin();
}
