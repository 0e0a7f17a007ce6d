/*
 * Runs at launch: onCreate resets per-launch flags in several preference files, clears the stored
 * session once it is 20 minutes or older, stores the server host in CacheUtil, records whether the
 * network is up, and then schedules a move to MainActivity. The move goes through handler after
 * SPLASH_DELAY_MILLIS, and onDestroy drops any pending message so a closed splash screen does not
 * open the main page later. Both GO_LOGIN and GO_MAIN end on MainActivity.
 */
package com.dradano.cf.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.velnevik.icolleague2.utils.CacheUtil;
import com.velnevik.icolleague2.utils.NetWorkUtil;
import com.velnevik.ui.pattern.LockCache;
import com.dradano.cf.R;
import com.dradano.cf.http.HttpConfig;
import com.dradano.cf.main.MainActivity;
import com.dradano.cf.util.UpdateImgUtil;

/**
 * 闪屏页面
 * 1.延时默认处理,判断用户决定显示登录或者直接主页面
 */
public class SplashActivity extends Activity {
    /**
     * 默认闪屏时间,2秒
     */
    private static final int SPLASH_DELAY_MILLIS = 2000;
    /**
     * 处理倒计时的消息
     */
    /* 去登录界面 */
    private static final int GO_LOGIN = 1000;
    /* 去主界面 */
    private static final int GO_MAIN = 1001;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        /*
         * Cookie状态标记
         * */
        SharedPreferences preferences = getSharedPreferences("IsCookie_State",
                SplashActivity.this.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putString("IsCookie", "true");
        editor.commit();
        /*
         * 检测更新标记
         * */
        SharedPreferences preferences1 = getSharedPreferences("Is_checkUpdate",
                SplashActivity.this.MODE_PRIVATE);
        Editor editor11 = preferences1.edit();
        editor11.putString("Is_checkUpdate", "true");
        editor11.commit();

        // 手势重置
        SharedPreferences sp = getSharedPreferences("lock_stats", SplashActivity.this.MODE_PRIVATE);
        Editor editor2 = sp.edit();
        editor2.putString("lock_type", "false");
        editor2.putString("IsWebViewOrMain", "Main");
        editor2.commit();

        /*
         * 标记为首次启动
         * */
        SharedPreferences preference = SplashActivity.this.getSharedPreferences("phone",
                SplashActivity.this.MODE_PRIVATE);
        Editor editors = preference.edit();
        editors.putBoolean("firststart", true);
        editors.commit();
        /* 超时处理:闪屏页面,判断超过20分钟未登录情况 */
        SharedPreferences sp2 = getSharedPreferences("JSESSIONID", SplashActivity.this.MODE_PRIVATE);
        long Nowtime = System.currentTimeMillis();
        long oldtime = sp2.getLong("LoginDate", 0);
        // 20 minutes is 1,200,000 ms; a missing LoginDate reads as 0, so a user who never logged
        // in always lands in this branch.
        long TIME_OUT = 1000 * 60 * 20;
        if (Nowtime - oldtime >= TIME_OUT) {
            SharedPreferences.Editor ed = sp2.edit();
            ed.putString("JSESSIONID", "");
            ed.putString("IsLogin", "false");
            ed.commit();
            // When lock_state is "true", LockCache.saveOpenPattern is called with true for the
            // stored lockuser id, which may be empty.
            String lockstates = sp.getString("lock_state", "");
            if ("true".equals(lockstates)) {
                String userId = sp.getString("lockuser", "");
                LockCache.saveOpenPattern(this, userId, true);
            }
        }
        /*
         * 初始化网络状态:默认为有网络
         * */
        CacheUtil.saveNetStates(SplashActivity.this, true);
        /** 当系统为6.0以上时，检查权限  **/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkNetWorkPermission();
        }
        // The production host is saved first and replaced in test, and it must be stored before
        // anything builds URLs through HttpConfig or the Ouyeel URL classes, which read it on each
        // call.
        CacheUtil.saveHttpIp(SplashActivity.this,"www.app.example");
        // 测试环境地址
        if(HttpConfig.IS_TEST){
            CacheUtil.saveHttpIp(SplashActivity.this,"uat.app.example");
        }
        CacheUtil.getInstance().setUrlRuleData("rule.partner.example");
        UpdateImgUtil.checkLocalZip();
        if(!NetWorkUtil.isNetworkConnected(SplashActivity.this)){
            Toast.makeText(SplashActivity.this,"网络暂时不太给力哦，请检查您的手机网络!",Toast.LENGTH_SHORT).show();
            CacheUtil.saveNetStates(SplashActivity.this, false);
        }
        initData();

    }

    public void initData() {
        // 先检查 用户是否已经登录

        // 如果用户已经登录则直接进入主页面
        if (isLogin()) {
            // The delay keeps the splash visible for 2 seconds before handler switches screens.
            handler.sendEmptyMessageDelayed(GO_MAIN, SPLASH_DELAY_MILLIS);
        } else {
            handler.sendEmptyMessageDelayed(GO_LOGIN, SPLASH_DELAY_MILLIS);
        }
    }

    /**
     * Dispatches the two delayed messages; any other what value is ignored.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_LOGIN:
                    goLogin();
                    break;
                case GO_MAIN:
                    goMain();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public boolean isLogin() {
        return true;
    }

    /**
     * 未登录时也进入主页面
     */
    private void goLogin() {
        Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing MainActivity in the task,
        // and finish() removes the splash so back does not return to it.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        SplashActivity.this.startActivity(mainIntent);
        SplashActivity.this.finish();
    }

    /**
     * 进入首页
     */
    private void goMain() {
        Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        SplashActivity.this.startActivity(mainIntent);// 主页
        SplashActivity.this.finish();
    }

    @Override
    protected void onDestroy() {
        // 用户离开闪屏页后不再跳转主页
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean checkNetWorkPermission() {
        // Reads the grant state of both permissions, but only the network-state result decides the
        // return value.
        int permission_network = checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE);
        int permission_wifi = checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE);
        System.out.println("permission_network==>" + permission_network + ",permission_wifi==>" + permission_wifi);
        if (permission_network == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

}
