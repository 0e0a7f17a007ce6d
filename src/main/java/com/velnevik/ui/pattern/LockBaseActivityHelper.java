/*
 * Opens either the verify screen or the set screen for the stored user, using intent actions built
 * from the package name.
 */
package com.velnevik.ui.pattern;

import android.content.Intent;
import android.text.TextUtils;

/**
 * 手势图案Activity
 */
public class LockBaseActivityHelper extends LockAbstractActivityHelper {
	@Override
	public void openPatternLock() {
		String userId = LockCache.getLockUserId(context);
		Intent intent = new Intent();
		// 如果已经登录了,同时开启了手势锁,开始进行手势验证或设置
		if (!TextUtils.isEmpty(userId)) {
			// Stops here when this user has the pattern lock turned off.
			boolean isOpen = LockCache.getOpenPattern(context, userId);
			if (!isOpen) {
				return;
			}
			boolean hasLockRecord = PatternLockView.hasLockRecord(context, userId);
			if (hasLockRecord) {
				intent.setAction(LockBaseVerifyActivity
						.getVerifyLockAction(context));
			} else {
				intent.setAction(LockBaseSetActivity.getSetLockAction(context));
			}
			// Stores false under the launcher flag, which makes the verify screen finish after a
			// success instead of calling goHome.
			LockCache.saveLockLauncher(context, false);
			context.startActivity(intent);
		}
	}
}
