/*
 * Keeps one shared list of views that act as offline indicators and updates them when the caller
 * reports a connectivity change. getInstance hands out a single lazily created instance, so every
 * caller registers into the same list. addObserver also makes each view open the system settings
 * screen when tapped, and notifyObservers hides or shows every registered view according to the
 * reported status. getAPNType is a separate query that sorts the active connection into a small
 * integer code.
 */
package com.velnevik.cordova.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Toast;

import java.util.Vector;

public class NetSubject {
    private static NetSubject instance;
    /**
     * Keeps insertion order; addObserver's contains check keeps a view from being stored twice.
     */
    private Vector<View> viewVector = new Vector<View>();

    private NetSubject() {
    }

    /**
     * Synchronized so that two threads calling at once cannot create two instances.
     */
    public synchronized static NetSubject getInstance() {
        if (instance == null) {
            instance = new NetSubject();
        }
        return instance;
    }

    /**
     * <p>Description:</p> 增加监听
     */
    public void addObserver(final View view) {
        if (!viewVector.contains(view)) {
            viewVector.add(view);
            // The listener captures the registered view and uses that view's own context to open
            // the settings screen.
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showNetworkSetting(view.getContext());
                }
            });
        }
    }

    /**
     * <p>Description:</p> 删除监听
     */
    public void removeObserver(View view) {
        if (viewVector.contains(view)) {
            viewVector.remove(view);
        }
    }

    /**
     * <p>Description:</p> 通知所有观察者
     */
    public void notifyObservers(Context context, boolean netStatus) {
        // The work is repeated per view: with three views and an online status, three broadcasts
        // go out, and offline, three toasts are shown. With no views registered nothing is sent or
        // shown.
        for (View view : viewVector) {
            if (netStatus) {
                view.setVisibility(View.GONE);
                Intent intent = new Intent();
                intent.setAction("com.dradano.cf.TIME_CHANGED_ACTION");
                context.sendBroadcast(intent);
            } else {
                view.setVisibility(View.VISIBLE);
                Toast.makeText(context, "网络暂时不太给力哦，请检查您的手机网络!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * @Description:(打开系统网络设置)
     */
    @SuppressLint("NewApi")
    public void showNetworkSetting(Context context) {
        Intent intent = null;
        // Above API level 10 the general settings screen is opened; on older releases the wireless
        // settings screen is opened.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
        } else {
            intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
        }
        // NEW_TASK lets this start from a context that is not an Activity, such as the view's
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * @Description <p>获取当前网络类型: 0 = 当前无网络;
     * 1 = WIFI; 2 = 移动网络 UMTS 且未漫游;
     * 3 = 其他移动网络;<p>
     */
    public int getAPNType(Context context) {
        int netType = 0;
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // With no active network the result stays 0.
        if (networkInfo == null) {
            return netType;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = 1;
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            int nSubType = networkInfo.getSubtype();
            TelephonyManager mTelephony = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Only UMTS without roaming gives 2; any other subtype, or UMTS while roaming, gives
            // 3.
            if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                    && !mTelephony.isNetworkRoaming()) {
                netType = 2;
            } else {
                netType = 3;
            }
        }
        // Connection types other than Wi-Fi and mobile fall through and return 0.
        return netType;
    }
}
