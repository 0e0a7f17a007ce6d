/*
 * Chooses which pattern-lock screen to open for the stored lock user. When a user id exists and
 * the pattern is switched on for them, it starts the verify screen if a pattern is recorded and
 * the set screen otherwise. openPassword is always true here, so only the user checks gate the
 * launch.
 */
package com.velnevik.cordova.patternlock;

import android.content.Intent;
import android.text.TextUtils;

import com.velnevik.ui.pattern.LockAbstractActivityHelper;
import com.velnevik.ui.pattern.LockCache;
import com.velnevik.ui.pattern.PatternLockView;

public class LockActivityHelper extends LockAbstractActivityHelper {
	
	boolean openPassword=true;
	@Override
    public void openPatternLock() {
        String userId = LockCache.getLockUserId(context);
        if (openPassword) {
        	//获取当前用户是否设置过图案密码，设置过则打开校验窗口，否则显示设置窗口。
        	Intent intent = new Intent();
        	// An empty user id or a pattern that is switched off opens nothing.
        	if(!TextUtils.isEmpty(userId) && LockCache.getOpenPattern(context, userId)){
    			boolean hasLockRecord = PatternLockView.hasLockRecord(context, userId);
                if ( hasLockRecord) {
                	intent.setAction(LockBaseVerifyActivity.getVerifyLockAction(context));
                } else {
                	intent.setAction(LockBaseSetActivity.getSetLockAction(context));
                }
                // The launcher flag is cleared before the screen starts.
                LockCache.saveLockLauncher(context, false);
                context.startActivity(intent);
    		}
        }
    }
}
