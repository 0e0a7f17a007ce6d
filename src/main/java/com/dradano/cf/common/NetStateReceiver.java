/*
 * On each connectivity broadcast it checks whether the network is connected, stores that flag in
 * the cache, then passes it to the NetSubject observers.
 */
package com.dradano.cf.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velnevik.cordova.util.NetSubject;
import com.velnevik.icolleague2.utils.CacheUtil;
import com.velnevik.icolleague2.utils.NetWorkUtil;

/**
 * 网络变化监听：保存网络状态，并通知断网提示条（断网显示，恢复隐藏并重新请求首页数据）
 */
public class NetStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = NetWorkUtil.isNetworkConnected(context);
        // The flag is saved before observers are notified, so any observer that reads the cached
        // state sees the value just broadcast.
        CacheUtil.saveNetStates(context, connected);
        NetSubject.getInstance().notifyObservers(context, connected);
    }
}
