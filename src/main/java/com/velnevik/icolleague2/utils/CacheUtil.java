/*
 * Saves small pieces of app state in Android SharedPreferences and reads them back. Most values
 * live in the preferences file named by CACHE_JQ, the cookie lives in a file called "Set-Cookie",
 * and the server host, index version and network flag live in a file called "oycf". Instance
 * methods use the Context held by the lazily created singleton, so init must run before they can
 * store or return real data; until then the guarded ones skip writes and return fallback values.
 * Static methods take a Context on each call instead. Every write goes through commit, which
 * writes to disk synchronously on the calling thread.
 */
package com.velnevik.icolleague2.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * 保存一些缓存到本地的数据。
 *
 */
public class CacheUtil {
    /**
     * Set only by init and null until then. Most instance methods treat null as "no storage":
     * setters return without writing and getters return their fallback.
     */
    protected Context context;
    /**
     * Created on the first getInstance call and then shared by all instance-method callers.
     */
    private static CacheUtil instance;

    /**
     * Protected, so code outside this package and its subclasses can only get an instance through
     * getInstance.
     */
    protected CacheUtil() {
    }

    /**
     * Synchronized so that two threads making the first call at the same time cannot each build a
     * separate instance.
     */
    public static synchronized CacheUtil getInstance() {
        if (instance == null) {
            instance = new CacheUtil();
        }
        return instance;
    }

    /**
     * A later call replaces the held Context, and every instance method then reads and writes the
     * preferences reached through the new one.
     */
    public void init(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 设置，获取Cookie的方法。
     */
    public String getCookie() {
        // Before init this returns "", the same value as when no cookie was ever saved, so a
        // caller cannot tell the two cases apart.
        if (context == null) {
            return "";
        }
        // The cookie is kept under the key "Cookie" in its own "Set-Cookie" file, not in CACHE_JQ,
        // so clearing one file does not touch the other.
        SharedPreferences sp = context.getSharedPreferences("Set-Cookie", Context.MODE_PRIVATE);
        return sp.getString("Cookie", "");
    }

    public void setCookie(String cookie) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("Set-Cookie", Context.MODE_PRIVATE);
        // commit blocks until the value is written, so a getCookie call made right afterwards sees
        // the new value.
        sp.edit().putString("Cookie", cookie).commit();
    }

    /**
     * 缓存文件名。
     */
    public static final String CACHE_JQ = "iColleague2_cache.jq";

    /**
     * 保存，获取应用的设置。
     */
    public void saveAppData(String key, String data) {
        if (context == null) {
            return;
        }
        // The key is used exactly as given, and CACHE_JQ also holds fixed keys such as
        // "light_token". Passing one of those keys here overwrites the value that the dedicated
        // setter wrote.
        SharedPreferences sp = context.getSharedPreferences(CACHE_JQ,
                Context.MODE_PRIVATE);
        sp.edit().putString(key, data).commit();
    }

    public String getAppData(String key) {
        // Returns "" both before init and when the key was never stored.
        return context == null ? "" : context.getSharedPreferences(CACHE_JQ,
                Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * 保存，获取应用的上次操作时间。
     */
    public void setLastOperateTime(long millisec) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(CACHE_JQ,
                Context.MODE_PRIVATE);
        // Stored as a long of milliseconds under a fixed key, so each call replaces the previous
        // time.
        sp.edit().putLong("ouyeel_last_operate_time", millisec).commit();
    }

    public long getLastOperateTime() {
        // Returns 0 both before init and when no time was ever saved, so callers comparing against
        // the current time get a very large gap in either case.
        return context == null ? 0 : context.getSharedPreferences(CACHE_JQ,
                Context.MODE_PRIVATE).getLong("ouyeel_last_operate_time", 0);
    }

    /**
     * 系统数据权限。
     */
    public void setHbAuthInfoData(String data) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(CACHE_JQ,
                Context.MODE_PRIVATE);
        sp.edit().putString("hb_authentication_info", data).commit();
    }

    public String getHbAuthInfoData() {
        return context == null ? "" : context.getSharedPreferences(CACHE_JQ,
                Context.MODE_PRIVATE).getString("hb_authentication_info", "");
    }

    /**
     * 保存外部投放类型 url
     */
    public void setUrlRuleData(String data) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(CACHE_JQ,
                Context.MODE_PRIVATE);
        // The whole rule text is stored as one string; any parsing of it is left to the caller of
        // getUrlRuleData.
        sp.edit().putString("show_top_layout_by_domain", data).commit();
    }

    public String getUrlRuleData() {
        return context == null ? "" : context.getSharedPreferences(CACHE_JQ,
                Context.MODE_PRIVATE).getString("show_top_layout_by_domain", "");
    }

    /**
     * 缓存应用的下载链接 appCode: 应用id appType: 应用类型
     * downloadUrl : 下载链接
     */
    public static void saveDownloadUrl(Context context, String appCode,
                                       String appType, String downloadUrl) {
        SharedPreferences sp = context.getSharedPreferences(CACHE_JQ,
                Context.MODE_PRIVATE);
        // The key joins the app code, a fixed infix and the app type. For example, appCode "A1"
        // and appType "2" give "A1_download_url2", so each code and type pair keeps its own URL. A
        // null argument is joined as the text "null".
        sp.edit().putString(appCode + "_download_url" + appType, downloadUrl)
                .commit();
    }

    public static String getDownloadUrl(Context context, String appCode,
                                        String appType) {
        SharedPreferences sp = context.getSharedPreferences(CACHE_JQ,
                Context.MODE_PRIVATE);
        return sp.getString(appCode + "_download_url" + appType, "");
    }

    /**
     * 缓存应用的版本号
     * appCode: 应用id
     * appType: 应用类型
     * version : 版本号
     */
    public static void saveAppVersion(Context context, String appCode,
                                      String appType, String version) {
        SharedPreferences sp = context.getSharedPreferences(CACHE_JQ,
                Context.MODE_PRIVATE);
        // Uses the same layout as the download URL but with a "_version" infix, so "A1" and "2"
        // give "A1_version2" and cannot collide with "A1_download_url2".
        sp.edit().putString(appCode + "_version" + appType, version)
                .commit();
    }

    public static String getAppVersion(Context context, String appCode,
                                       String appType) {
        SharedPreferences sp = context.getSharedPreferences(CACHE_JQ,
                Context.MODE_PRIVATE);
        return sp.getString(appCode + "_version" + appType, "");
    }

    /**
     * 缓存H5应用的加载类型
     * appCode: 应用id
     * loadMode: 加载类型
     */
    public static void saveLoadMode(Context context, String appCode, String loadMode) {
        SharedPreferences sp = context.getSharedPreferences(CACHE_JQ, Context.MODE_PRIVATE);
        // The key is the app code plus "_loadMode" with no app type part, so one load mode is kept
        // per app code regardless of type.
        sp.edit().putString(appCode + "_loadMode", loadMode).commit();
    }

    public static String getLoadMode(Context context, String appCode) {
        SharedPreferences sp = context.getSharedPreferences(CACHE_JQ, Context.MODE_PRIVATE);
        return sp.getString(appCode + "_loadMode", "");
    }

    /**
     * 轻应用token
     */
    public static void saveLightToken(Context context, String token) {
        SharedPreferences sp = context.getSharedPreferences(CACHE_JQ,
                Context.MODE_PRIVATE);
        // A fixed key holds only one token at a time, and each save replaces the last one.
        sp.edit().putString("light_token", token)
                .commit();
    }

    /**
     * "" when no token was ever saved.
     */
    public static String getLightToken(Context context) {
        return context.getSharedPreferences(CACHE_JQ,
                Context.MODE_PRIVATE).getString("light_token", "");
    }

    public static void saveDetail(Context context, boolean isDetail) {
        SharedPreferences sp = context.getSharedPreferences(CACHE_JQ,
                Context.MODE_PRIVATE);
        sp.edit().putBoolean("light_detail", isDetail)
                .commit();
    }

    public static boolean getDetail(Context context) {
        // Returns false when the flag was never saved.
        return context.getSharedPreferences(CACHE_JQ,
                Context.MODE_PRIVATE).getBoolean("light_detail", false);
    }

    /**
     * 加载url
     */
    public static void saveLoadUrl(Context context, String loadUrl) {
        SharedPreferences sp = context.getSharedPreferences(CACHE_JQ,
                Context.MODE_PRIVATE);
        sp.edit().putString("light_load_url_key", loadUrl)
                .commit();
    }

    public static String getLoadUrl(Context context) {
        // The light_* values below each sit under one fixed key, so they describe a single current
        // light app, not one per app code.
        return context.getSharedPreferences(CACHE_JQ,
                Context.MODE_PRIVATE).getString("light_load_url_key", "");
    }

    /**
     * app的类型
     */
    public static void saveAppType(Context context, String appType) {
        SharedPreferences sp = context.getSharedPreferences(CACHE_JQ,
                Context.MODE_PRIVATE);
        sp.edit().putString("light_apptype", appType)
                .commit();
    }

    public static String getAppType(Context context) {
        return context.getSharedPreferences(CACHE_JQ,
                Context.MODE_PRIVATE).getString("light_apptype", "");
    }

    /**
     * appcode
     */
    public static void saveAppCode(Context context, String appCode) {
        SharedPreferences sp = context.getSharedPreferences(CACHE_JQ,
                Context.MODE_PRIVATE);
        sp.edit().putString("light_appcode", appCode)
                .commit();
    }

    public static String getAppCode(Context context) {
        return context.getSharedPreferences(CACHE_JQ,
                Context.MODE_PRIVATE).getString("light_appcode", "");
    }

    /**
     * appname
     */
    public static void saveAppName(Context context, String appName) {
        SharedPreferences sp = context.getSharedPreferences(CACHE_JQ,
                Context.MODE_PRIVATE);
        sp.edit().putString("light_appname", appName)
                .commit();
    }

    public static String getAppName(Context context) {
        return context.getSharedPreferences(CACHE_JQ,
                Context.MODE_PRIVATE).getString("light_appname", "");
    }

    /**
     * 删除项目在本地生成的缓存数据文件
     */
    public static void deleteData(Context mContext) {
        // Empties three places: the app's internal cache directory, a path built from the package
        // name plus CACHE_JQ, and the external cache directory. The second path is touched only if
        // it exists as a directory, and a null external cache directory is skipped by the check in
        // deleteFilesByDirectory.
        deleteFilesByDirectory(mContext.getCacheDir());
        deleteFilesByDirectory(new File("/data/data/" + mContext.getPackageName() + "/" + CACHE_JQ));
        deleteFilesByDirectory(mContext.getExternalCacheDir());
    }

    /**
     * 清空目录下面的文件数据
     */
    private static void deleteFilesByDirectory(File directory) {
        // Only direct children are deleted. File.delete does not remove a non-empty subdirectory,
        // so nested folders and their contents remain, and the boolean result of each delete is
        // ignored.
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                item.delete();
            }
        }
    }

    /**
     * 是否删除应用中的WebView缓存
     */
    public static void setDeleteCache(Context mContext, boolean isDelete) {
        // Only records the flag; nothing in this class clears any WebView data.
        SharedPreferences preferences = mContext.getSharedPreferences(CACHE_JQ, Context.MODE_PRIVATE);
        preferences.edit().putBoolean("is_delete_webview_cache", isDelete).commit();
    }

    public static boolean isDeleteCache(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences(CACHE_JQ, Context.MODE_PRIVATE);
        return preferences.getBoolean("is_delete_webview_cache", false);
    }

    /**
     * 轻应用公网地址
     */
    public static void saveLightUrl(Context context, String lightUrl) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(CACHE_JQ, Context.MODE_PRIVATE);
        sp.edit().putString("light_url", lightUrl).commit();
    }

    public static String getLightUrl(Context context) {
        // Falls back to a built-in address rather than "" when no URL was saved.
        return context.getSharedPreferences(CACHE_JQ, Context.MODE_PRIVATE).getString("light_url", "https://light.example:8888/customer/index.html");
    }

    /**
     * 是否启用配置地址
     */
    public static void setOpenConfig(Context context, boolean isOpen) {
        SharedPreferences sp = context.getSharedPreferences(CACHE_JQ, Context.MODE_PRIVATE);
        sp.edit().putBoolean("openConfig", isOpen).commit();
    }

    public static boolean isOpenConfig(Context context) {
        SharedPreferences sp = context.getSharedPreferences(CACHE_JQ, Context.MODE_PRIVATE);
        // Returns false until setOpenConfig(true) has been called.
        return sp.getBoolean("openConfig", false);
    }

    public static void saveKeyCode(Context context, String keyCode) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(CACHE_JQ, Context.MODE_PRIVATE);
        sp.edit().putString("key_code", keyCode).commit();
    }

    public static String getKeyCode(Context context) {
        // Returns a built-in default when nothing was saved, and the same holds for the user name
        // getter below; the password getter returns "".
        return context.getSharedPreferences(CACHE_JQ, Context.MODE_PRIVATE).getString("key_code", "YOUR_KEY_CODE");
    }

    public static void saveUserName(Context context, String userName) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(CACHE_JQ, Context.MODE_PRIVATE);
        sp.edit().putString("user_name", userName).commit();
    }

    public static String getUserName(Context context) {
        // Falls back to a built-in user name rather than "" when none was saved.
        return context.getSharedPreferences(CACHE_JQ, Context.MODE_PRIVATE).getString("user_name", "demo_user");
    }

    public static void savePassword(Context context, String password) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(CACHE_JQ, Context.MODE_PRIVATE);
        sp.edit().putString("password", password).commit();
    }

    public static String getPassword(Context context) {
        return context.getSharedPreferences(CACHE_JQ, Context.MODE_PRIVATE).getString("password", "");
    }

    /*
     * 轻应用服务器地址
     * */
    public static void saveHttpIp(Context context, String httpIp) {
        if (context == null) {
            return;
        }
        // Writes to the "oycf" file, not CACHE_JQ. The static and instance versions write the same
        // key, so getHttpIp reads whatever either one stored.
        SharedPreferences sp = context.getSharedPreferences("oycf", Context.MODE_PRIVATE);
        sp.edit().putString("cfhttpip", httpIp).commit();
    }

    public void saveHttpIp(String httpIp) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("oycf", Context.MODE_PRIVATE);
        sp.edit().putString("cfhttpip", httpIp).commit();
    }

    public String getHttpIp() {
        // Returns the built-in host both before init and when no host was saved.
        return context == null ? "lightapp.example" : context.getSharedPreferences("oycf", Context.MODE_PRIVATE).getString("cfhttpip", "lightapp.example");
    }

    /*
     * 本地Index更新版本号
     */
    public void saveIdxSrcVersion(String idxSrcVersion) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("oycf", Context.MODE_PRIVATE);
        sp.edit().putString("idxSrcVersion", idxSrcVersion).commit();
    }

    public String  getIdxSrcVersion() {
        // The fallback is the string "0.0", both before init and when nothing was saved. The value
        // stays a string, so any version comparison is up to the caller.
        return context == null ? "0.0" : context.getSharedPreferences("oycf", Context.MODE_PRIVATE).getString("idxSrcVersion", "0.0");
    }

    /**
     * 记录应用是否有网络的状态
     */
    public static void saveNetStates(Context context,Boolean netStates){
        // netStates is unboxed for putBoolean, so passing null throws NullPointerException instead
        // of storing anything.
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("oycf", Context.MODE_PRIVATE);
        sp.edit().putBoolean("netStates", netStates).commit();
    }
    public static Boolean getNetStates(Context context){
        // Returns true both with a null Context and when nothing was saved, so an unknown network
        // state is reported as connected.
        return context == null ? true:context.getSharedPreferences("oycf", Context.MODE_PRIVATE).getBoolean("netStates", true);
    }

    public void setCameraPhotoPath(String path){
        // Unlike most instance methods, this one has no null check on context, so init must
        // already have run.
        SharedPreferences sp = context.getSharedPreferences(CACHE_JQ,
                Context.MODE_PRIVATE);
        sp.edit().putString("camera_photo_path", path).commit();
    }
    public String getCameraPhotoPath(){
        return context.getSharedPreferences(CACHE_JQ,
                Context.MODE_PRIVATE).getString("camera_photo_path", "");
    }
}
