/*
 * A delegate that an activity calls from its lifecycle methods to decide when to show the pattern
 * lock. onCreate registers a screen-on receiver. onResume and screen-on both run
 * startOpenPatternLock while the static isForeground flag says the app is in front. onStop clears
 * that flag and stores a background time once the app process is no longer foreground.
 * startOpenPatternLock compares the time away with the configured interval before calling the
 * subclass's openPatternLock.
 */
package com.velnevik.ui.pattern;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import java.util.List;

/**
 * 手势图案抽象Activity
 */
public abstract class LockAbstractActivityHelper {
	// 用于log标志
	public static final String TAG = "LockAbstractActivityHelper";

	// 处于程序前端
	public static boolean isForeground = false;

	public Context context;
	
	private ScreenOnBroadcastReceiver screenOnReceiver;

	/**
	 * 屏幕广播接收类
	 */
	private class ScreenOnBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 如果是亮屏广播
			if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				// Screen-on shows the lock only when the app was last known to be in front.
				if (isForeground) {
					startOpenPatternLock();
				}
			}
		}
	}

	/**
	 * 初始化开始时所需要代理的方法
	 */
	public void onCreate(Context context) {
		this.context = context;
		
		// 监听亮屏广播
		screenOnReceiver = new ScreenOnBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		this.context.registerReceiver(screenOnReceiver,
				intentFilter);
	}

	/**
	 * 恢复显示时所需要代理的方法
	 */
	public void onResume() {
		// isForeground is static and shared by every helper, so only the first resume after the
		// app went to the background starts the lock check, not each switch between its
		// activities.
		if (!isForeground) {
			isForeground = true;
			startOpenPatternLock();
		}
	}

	/**
	 * 停止显示时所需要代理的方法
	 */
	public void onStop() {
		// onStop of one activity can run while another activity of the same app is in front; the
		// process importance check keeps the flag set in that case.
		boolean isOnForeground = isOnForeground();
		if (!isOnForeground) {
			isForeground = false;
			LockCache.saveOnBackgroundTime(context);
		}
	}

	/**
	 * 销毁时所需要代理的方法
	 */
	public void onDestroy() {
		if (screenOnReceiver != null) {
			context.unregisterReceiver(screenOnReceiver);
		}
	}

	/**
	 * 是否在程序前台
	 */
	private boolean isOnForeground() {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		boolean isOnForeground = false;
		String packageName = context.getPackageName();
		List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am
				.getRunningAppProcesses();
		if (runningAppProcesses != null) {
			for (ActivityManager.RunningAppProcessInfo runningAppProcess : runningAppProcesses) {
				// Only the process whose name equals the package name counts.
				if (runningAppProcess.processName.equals(packageName)) {
					if (runningAppProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						isOnForeground = true;
						break;
					}
				}
			}
		}
		return isOnForeground;
	}

	/**
	 * 开始进行手势验证等逻辑处理
	 */
	private void startOpenPatternLock() {
		String userId = LockCache.getLockUserId(context);
		long beforeTime = LockCache.getOnBackgroundTime(context);
		long interval = LockCache.getOpenPatternTime(context);
		long now = System.currentTimeMillis();

		// 如果已经登录了,开始进行手势验证等逻辑处理
		if (!TextUtils.isEmpty(userId)) {
			boolean hasLockRecord = PatternLockView
					.hasLockRecord(context, userId);
			// When no pattern is stored, openPatternLock is called directly, whatever the timer
			// says.
			if (hasLockRecord) {
				boolean isOpenTimer = LockCache.isOpenTimer(context);
				if (isOpenTimer) {
					if (beforeTime > 0) {
						// Example: with an interval of 60000 ms and a background time of 100000,
						// the lock opens only when now is past 160000. A background time of zero
						// skips the lock, and clearing it afterwards prevents a second prompt.
						if (now - beforeTime > interval) {
							openPatternLock();
							LockCache.clearOnBackgroundTime(context);
						}
					}
				} else {
					openPatternLock();
				}

			} else {
				openPatternLock();
			}
		}

	}

	/**
	 * 打开lockactivity
	 */
	public abstract void openPatternLock();

}
