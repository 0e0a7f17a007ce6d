package com.velnevik.ui.patternlock;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Base screen that re-checks the pattern lock when the app comes back from the home screen or the
 * screen turns on.
 */
public class LockBaseActivity extends Activity {
    public static final String TAG = "LockBaseActivity";
    /**
     * Static, so every screen built on this class shares one foreground flag. A stop while another
     * of the app's screens takes over leaves it true.
     */
    private static boolean mIsForeground = true;
    private ScreenOnBroadcastReceiver mScreenOnReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate()");
        mScreenOnReceiver = new ScreenOnBroadcastReceiver();
        IntentFilter screenOnFilter = new IntentFilter();
        screenOnFilter.addAction(Intent.ACTION_SCREEN_ON);
        // Each instance registers its own receiver and removes it in onDestroy.
        registerReceiver(mScreenOnReceiver, screenOnFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume()");
        // Only the first resume after going to the background runs the check. The flag is set back
        // before the check, so later resumes skip it, and the background time is cleared after it,
        // so a later screen-on does not measure from that old absence.
        if (!mIsForeground) {
            mIsForeground = true;
            toUnlockVerify();
            LockCache.clearOnBackgroundTime(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop()");
        // onStop also runs when moving between the app's own screens. The background time is saved
        // only when the app has left the foreground.
        if (!(isAppOnForeground())) {
            mIsForeground = false;
            LockCache.saveOnBackgroundTime(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy()");
        if (mScreenOnReceiver != null) {
            unregisterReceiver(mScreenOnReceiver);
        }
    }

    // 程序是否在前台运行
    private boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            // A home launcher on top counts as background. Another app's screen on top still
            // counts as foreground. The list may hold only the app's own tasks, whose top is the
            // app's screen even behind the launcher, so then the process importance decides.
            if (topActivity.getPackageName().equals(getPackageName())) {
                ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
                ActivityManager.getMyMemoryState(process);
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            } else {
                ArrayList<String> launcherList = getHomePackages(this);
                if (!launcherList.contains(topActivity.getPackageName())) {
                    return true;
                }
            }
        }
        // An empty task list is treated as background.
        return false;
    }

    // 获取Launcher包名
    private ArrayList<String> getHomePackages(Context context) {
        ArrayList<String> names = new ArrayList<String>();
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo ri : resolveInfo) {
            names.add(ri.activityInfo.packageName);
        }

        return names;
    }

    // 用户回桌面再次进入应用时 如果满足条件进行解锁验证
    public void toUnlockVerify() {
        // With no saved user id nothing happens, and the launcher flag is left as it is.
        String userId = LockCache.getLockUserId(this);
        long lastBackgroundTime = LockCache.getOnBackgroundTime(this);
        long currentTime = System.currentTimeMillis();
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(userId)) {
            boolean hasLockRecord = PatternLockView.hasLockRecord(this, userId);
            if (hasLockRecord) {
                // 3 * 60 * 1000 = 180000 ms, which is three minutes. A stored time of 0, meaning
                // cleared or never saved, never asks for the pattern.
                if (lastBackgroundTime > 0 && currentTime - lastBackgroundTime > 3 * 60 * 1000) {
                    intent.setAction(com.velnevik.ui.patternlock.UnlockVerifyActivity.UNLOCK_VERIFY_ACTION);
                    // Cleared before starting the check, so a following screen-on does not open a
                    // second one.
                    LockCache.clearOnBackgroundTime(this);
                    startActivity(intent);
                }
            } else {
                // A user without a recorded pattern is sent to set one on every check, however
                // long the app was away.
                intent.setAction(com.velnevik.ui.patternlock.SetLockActivity.SET_LOCK_ACTION);
                startActivity(intent);
            }
            // After any check for a known user, the verify screen finishes instead of calling
            // goHome.
            LockCache.saveLauncher(this, false);
        }

    }

    // 屏幕监听
    private class ScreenOnBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                // Runs the same timed check. It only asks for the pattern when a stored background
                // time is older than three minutes.
                if (mIsForeground) {
                    toUnlockVerify();
                }
            }
        }
    }
}
