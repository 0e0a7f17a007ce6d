/*
 * Base activity that adds two behaviours on top of the pattern-lock base activity: it runs the
 * Initialization hooks once a layout is set, and it enforces an idle timeout. onPause stores the
 * pause time in CacheUtil, and onResume compares it with TIME_OUT. After too long an absence,
 * onResume clears the stored session and login cookies through clearGlobe and, if the lock is
 * enabled in "lock_stats", opens the lock verification screen. clearGlobe is static and needs only
 * a Context.
 */
package com.dradano.cf.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.util.Log;
import android.webkit.CookieManager;

import com.melrelix.authentication.utils.FileUtils;
import com.velnevik.cordova.patternlock.LockBaseActivity;
import com.velnevik.cordova.patternlock.LockVerifyActivity;
import com.velnevik.icolleague2.utils.CacheUtil;
import com.velnevik.icolleague2.utils.ICHttpClient;
import com.velnevik.icolleague2.utils.log.LogUtil;
import com.velnevik.ui.pattern.LockCache;

public class BaseActivity extends LockBaseActivity {
    /**
     * Idle limit in milliseconds, compared with System.currentTimeMillis differences: 1080000 ms
     * is 18 minutes.
     */
    private int TIME_OUT = 1080000;
    private int pauseCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // The hooks run only after super.setContentView, so the views they look up already exist,
        // and always in the order views, listeners, data.
        if (this instanceof Initialization) {
            final Initialization initialization = (Initialization) this;
            initialization.onInitViews();
            initialization.onInitListener();
            initialization.onInitData();
        }
    }

    @Override
    protected void onPause() {
        SharedPreferences sharedPre = getSharedPreferences("lock_stats", Context.MODE_PRIVATE);
        if ("true".equals(sharedPre.getString("lock_state", ""))) {
            pauseCount ++;
        }
        // The pause time is recorded on every pause, whether or not the lock is enabled, so the
        // timeout check in onResume always has a fresh reference.
        CacheUtil.getInstance().setLastOperateTime(System.currentTimeMillis());
        super.onPause();
    }

    @Override
    protected void onResume() {
        SharedPreferences sharedPre = getSharedPreferences("lock_stats", Context.MODE_PRIVATE);
        final long now = System.currentTimeMillis();
        long elapsed = now - CacheUtil.getInstance().getLastOperateTime();
        // The comparison is strict: a resume 20 minutes after the pause gives 1200000 > 1080000
        // and clears the session, while exactly 18 minutes does not.
        if (elapsed > TIME_OUT) {
            clearGlobe(this);
            // The lock screen opens only when "lock_state" holds exactly "true"; the session is
            // cleared either way.
            if ("true".equals(sharedPre.getString("lock_state", ""))) {
                String userId = sharedPre.getString("lockuser", "");
                LockCache.saveOpenPattern(this, userId, true);
                Intent intent = new Intent();
                intent.setAction(LockVerifyActivity.getVerifyLockAction(this));
                LockCache.saveLockLauncher(this, false);
                startActivity(intent);
                // The lock check of this launch is done: LockBaseActivity must not open a second one.
                sharedPre.edit().putString("lock_type", "true").commit();
            }
        }
        super.onResume();
    }

    /**
     * Logs the user out locally by emptying the stored JSESSIONID, setting IsLogin to "false" and
     * committing synchronously. It then clears the HTTP client cookies, overwrites the WebView
     * "ticket" cookie for the accounts page, deletes the "ticket" file and empties the cached auth
     * info.
     */
    public static void clearGlobe(Context context) {
        // 清除session
        SharedPreferences sp = context.getSharedPreferences("JSESSIONID",  Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("JSESSIONID", "");
        editor.putString("IsLogin", "false");
        editor.commit();
        ICHttpClient.getInstance().clearCookie(false);
        //清除华宝信息
        CookieManager cookieManager = CookieManager.getInstance();
        String clearHbCookies = "ticket=";
        cookieManager.setCookie(com.melrelix.authentication.Constants.HttpConstants.getInstance(context).getPAGE_ACCOUNTS(), clearHbCookies);
        FileUtils.delete(context, "ticket");
        CacheUtil.getInstance().setHbAuthInfoData("");
        //缓存清除成功
        LogUtil.getInstance().saveLogCoustom("operate", " 原生 " + "页面 " + "清除华宝信息 " + " ");
    }

    /**
     * Verbose log under the class's canonical name; null messages are dropped because Log.v does
     * not accept a null message.
     */
    public void v(String msg) {
        if (msg != null) {
            Log.v(BaseActivity.class.getCanonicalName(), msg);
        }
    }

}
