/*
 * Keeps the pattern-lock state in one private SharedPreferences file: the tries-left count, a flag
 * that decides where a successful unlock goes, the locked user id, screen create and destroy
 * times, and the time the app went to the background. Every method opens the same file and reads
 * or writes a single key, and writers use commit, which writes synchronously before returning, so
 * a value saved just before starting or finishing a screen is already there when the next screen
 * reads it.
 */
package com.velnevik.ui.patternlock;

import android.content.Context;
import android.content.SharedPreferences;

public class LockCache {
    private static final String LOCK_CACHE_JQ = "lock_cache.jq";

    // 保存密码的解锁次数
    public static void saveLockCount(Context ctx, int lockCount) {
        SharedPreferences sp = ctx.getSharedPreferences(LOCK_CACHE_JQ, Context.MODE_PRIVATE);
        sp.edit().putInt("lock_count", lockCount).commit();
    }

    // 获取密码的解锁次数
    public static int getLockCount(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(LOCK_CACHE_JQ, Context.MODE_PRIVATE);
        // With no saved value the count is 3, the full number of tries; the verify screen shows a
        // tries-left prompt only when this is not 3.
        return sp.getInt("lock_count", 3);
    }

    public static void saveLauncher(Context ctx, boolean isLauncherFlag) {
        SharedPreferences sp = ctx.getSharedPreferences(LOCK_CACHE_JQ, Context.MODE_PRIVATE);
        sp.edit().putBoolean("lock_launcher", isLauncherFlag).commit();
    }

    public static boolean getLauncher(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(LOCK_CACHE_JQ, Context.MODE_PRIVATE);
        // False unless set; after a correct pattern the verify screen calls goHome only when this
        // is true, and it clears the flag right after.
        return sp.getBoolean("lock_launcher", false);
    }

    public static void clearLauncher(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(LOCK_CACHE_JQ, Context.MODE_PRIVATE);
        sp.edit().putBoolean("lock_launcher", false).commit();
    }

    // 获取设置手势密码的用户Id
    public static String getLockUserId(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(LOCK_CACHE_JQ, Context.MODE_PRIVATE);
        // An empty string means no lock user; callers test the result with TextUtils.isEmpty
        // rather than for null.
        return sp.getString("lock_userId", "");
    }

    // 保存设置手势密码的用户Id
    public static void saveLockUserId(String userId, Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(LOCK_CACHE_JQ, Context.MODE_PRIVATE);
        sp.edit().putString("lock_userId", userId).commit();
    }

    // 创建解锁界面的时间 记录的是系统时间
    public static void saveCreateUnLockTime(Context ctx, long createTime) {
        SharedPreferences sp = ctx.getSharedPreferences(LOCK_CACHE_JQ, Context.MODE_PRIVATE);
        sp.edit().putLong("createTime", createTime).commit();
    }

    // 销毁解锁界面的时间 记录的是系统时间
    public static void saveDestoryUnLockTime(Context ctx, long destoryTime) {
        SharedPreferences sp = ctx.getSharedPreferences(LOCK_CACHE_JQ, Context.MODE_PRIVATE);
        sp.edit().putLong("destoryTime", destoryTime).commit();
    }

    // onStop时间 程序退向后台的时间
    public static void saveOnBackgroundTime(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(LOCK_CACHE_JQ, Context.MODE_PRIVATE);
        sp.edit().putLong("backgroundTime", System.currentTimeMillis()).commit();
    }

    // 清除 onStop时间
    public static void clearOnBackgroundTime(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(LOCK_CACHE_JQ, Context.MODE_PRIVATE);
        // Zero is written instead of removing the key, and the getter returns 0 for both a cleared
        // and a missing key, so callers treat 0 as no background time recorded.
        sp.edit().putLong("backgroundTime", 0).commit();
    }

    // 获取 onStop时间
    public static long getOnBackgroundTime(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(LOCK_CACHE_JQ, Context.MODE_PRIVATE);
        return sp.getLong("backgroundTime", 0);
    }

}
