/*
 * Keeps the gesture-lock settings in one private SharedPreferences file. The settings are the
 * per-user pattern password (passed through JQEncrypt on write and read), a remaining-attempt
 * counter, a launcher flag, the bound user id, per-user and per-package switches, a timeout and
 * the time the app went to background. Every method opens the same file and writes with a
 * synchronous commit, so a value is on disk before the call returns. Keys are built three ways:
 * plain, prefixed with the package name, or prefixed with the user id. resetPassWord chains
 * several setters and also empties the provider rows through LockDBHelper.clearPattern.
 */
package com.velnevik.ui.pattern;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velnevik.util.JQEncrypt;

public class LockCache {

	/**
	 * Every key of this class lives in this single file, so a key string reused by two methods
	 * would share one value.
	 */
	private final static String LOCK_CACHE_JQ = "lock_cache.jq";// 敏感信息保存文件

	/**
	 * Decrypts the string stored under the bare userId key. An empty userId or an exception from
	 * decryption leaves the result as "".
	 */
	public static String getPassword(Context ctx, String userId) {
		String pwd = "";
		if (!TextUtils.isEmpty(userId)) {
			SharedPreferences sp = ctx.getSharedPreferences(LOCK_CACHE_JQ,
					Context.MODE_PRIVATE);
			try {
				pwd = JQEncrypt.decrypt(sp.getString(userId, ""));// 手势密码获取
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return pwd;
	}

	/**
	 * Order matters: the password is cleared before the bound user id is wiped. With an empty
	 * userId, savePassword writes nothing, so neither the password nor the attempt count changes,
	 * while the other three steps still run.
	 */
	public static void resetPassWord(Context ctx, String userId) {
		savePassword(ctx, userId, ""); // 手势密码清空
		saveLockLauncher(ctx, true);// 手势密码标记设置为true
		saveLockUserId("", ctx); // 手势密码绑定用户清空
		LockDBHelper.clearPattern(ctx);
	}

	/**
	 * The counter reset sits outside the try, so a failing encrypt leaves the old password in
	 * place but still restores the attempt count to 3.
	 */
	public static void savePassword(Context ctx, String userId, String password) {
		if (!TextUtils.isEmpty(userId)) {
			SharedPreferences sp = ctx.getSharedPreferences(LOCK_CACHE_JQ,
					Context.MODE_PRIVATE);
			try {
				sp.edit().putString(userId, JQEncrypt.encrypt(password))
						.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			saveLockCount(ctx, 3);
		}
	}

	public static void saveLockCount(Context ctx, int count) {
		SharedPreferences sp = ctx.getSharedPreferences(LOCK_CACHE_JQ,
				Context.MODE_PRIVATE);
		sp.edit().putInt("lock_count", count).commit();
	}

	public static int getLockCount(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(LOCK_CACHE_JQ,
				Context.MODE_PRIVATE);
		// The default of 3 matches the value savePassword writes, so an unset counter and a fresh
		// password read the same.
		return sp.getInt("lock_count", 3);
	}

	public static void saveLockLauncher(Context ctx, boolean isLauncher) {
		SharedPreferences sp = ctx.getSharedPreferences(LOCK_CACHE_JQ,
				Context.MODE_PRIVATE);
		sp.edit().putBoolean("lock_launcher", isLauncher).commit();
	}

	public static boolean getLockLauncher(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(LOCK_CACHE_JQ,
				Context.MODE_PRIVATE);
		return sp.getBoolean("lock_launcher", false);
	}

	/**
	 * Has the same effect as saveLockLauncher(context, false).
	 */
	public static void clearLauncher(Context context) {
		SharedPreferences sp = context.getSharedPreferences(LOCK_CACHE_JQ,
				Context.MODE_PRIVATE);
		sp.edit().putBoolean("lock_launcher", false).commit();
	}

	/**
	 * 获取手势密码使用的用户
	 * 
	 * @return userId
	 */
	public static String getLockUserId(Context ctx) {
		// A null context yields "" instead of a NullPointerException; saveLockUserId likewise does
		// nothing on null.
		if (ctx == null) {
			return "";
		}
		String packageName = ctx.getPackageName();
		SharedPreferences sp = ctx.getSharedPreferences(LOCK_CACHE_JQ,
				Context.MODE_PRIVATE);
		// The key is "lock_userId" followed by the package name; resetPassWord stores "" here,
		// which reads the same as never set.
		return sp.getString("lock_userId" + packageName, "");
	}

	/**
	 * 保存手势密码使用的用户
	 * 
	 * @param userId
	 */
	public static void saveLockUserId(String userId, Context ctx) {
		if (ctx == null) {
			return;
		}
		String packageName = ctx.getPackageName();
		SharedPreferences sp = ctx.getSharedPreferences(LOCK_CACHE_JQ,
				Context.MODE_PRIVATE);
		sp.edit().putString("lock_userId" + packageName, userId).commit();
	}

	public static void saveOpenPattern(Context ctx, String userId,
			boolean isOpenPattern) {
		SharedPreferences sp = ctx.getSharedPreferences(LOCK_CACHE_JQ,
				Context.MODE_PRIVATE);
		// The key joins package, user id and suffix; for package "a.b" and user "42" it is
		// "a.b_42_open_pattern".
		sp.edit()
				.putBoolean(
						ctx.getPackageName() + "_" + userId + "_open_pattern",
						isOpenPattern).commit();
	}

	public static boolean getOpenPattern(Context ctx, String userId) {
		SharedPreferences sp = ctx.getSharedPreferences(LOCK_CACHE_JQ,
				Context.MODE_PRIVATE);
		// Defaults to true, so a user with no saved choice reads as having the pattern enabled.
		return sp.getBoolean(
				ctx.getPackageName() + "_" + userId + "_open_pattern", true);
	}

	public static void saveOpenTimer(Context ctx, boolean isOpenTimer) {
		SharedPreferences sp = ctx.getSharedPreferences(LOCK_CACHE_JQ,
				Context.MODE_PRIVATE);
		sp.edit()
				.putBoolean(ctx.getPackageName() + "_open_timer", isOpenTimer)
				.commit();
	}

	public static boolean isOpenTimer(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(LOCK_CACHE_JQ,
				Context.MODE_PRIVATE);
		return sp.getBoolean(ctx.getPackageName() + "_open_timer", false);
	}

	public static void saveOpenPatternTime(Context ctx, long openPatternTime) {
		SharedPreferences sp = ctx.getSharedPreferences(LOCK_CACHE_JQ,
				Context.MODE_PRIVATE);
		sp.edit()
				.putLong(ctx.getPackageName() + "_open_pattern_time",
						openPatternTime).commit();
	}

	public static long getOpenPatternTime(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(LOCK_CACHE_JQ,
				Context.MODE_PRIVATE);
		// With no stored value this returns 3 * 60 * 1000 = 180000.
		return sp.getLong(ctx.getPackageName() + "_open_pattern_time",
				3 * 60 * 1000);
	}

	/**
	 * 设置切换后台时间;
	 * 
	 * @param ctx
	 */
	public static void saveOnBackgroundTime(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(LOCK_CACHE_JQ,
				Context.MODE_PRIVATE);
		// Stores the current wall-clock time in milliseconds since the epoch.
		sp.edit().putLong("backgroundTime", System.currentTimeMillis())
				.commit();
	}

	public static void clearOnBackgroundTime(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(LOCK_CACHE_JQ,
				Context.MODE_PRIVATE);
		// Writes 0, the same value the getter returns when the key is absent, so a cleared time
		// and a never-set time can't be told apart.
		sp.edit().putLong("backgroundTime", 0).commit();
	}

	/**
	 * 获取切换后台的时间
	 * 
	 * @param ctx
	 * @return
	 */
	public static long getOnBackgroundTime(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(LOCK_CACHE_JQ,
				Context.MODE_PRIVATE);
		return sp.getLong("backgroundTime", 0);
	}

	public static void setIsShowPath(Context ctx, String userId,
			boolean isShowPath) {
		SharedPreferences sp = ctx.getSharedPreferences(LOCK_CACHE_JQ,
				Context.MODE_PRIVATE);
		// The key is the user id followed by "_isShwoPath"; the getter must use the same spelling,
		// and it defaults to true.
		sp.edit().putBoolean(userId + "_isShwoPath", isShowPath).commit();
	}

	public static boolean getIsShowPath(Context ctx, String userId) {
		SharedPreferences sp = ctx.getSharedPreferences(LOCK_CACHE_JQ,
				Context.MODE_PRIVATE);
		return sp.getBoolean(userId + "_isShwoPath", true);
	}

}
