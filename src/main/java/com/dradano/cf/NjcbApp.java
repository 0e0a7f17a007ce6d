/*
 * In onCreate, initializes two SDKs with the shared appid and passes merCode and channelID to
 * DzqzApi; LightApplication loads this class by name and calls its onCreate.
 */
package com.dradano.cf;

import android.app.Application;

import dzqz.api.DzqzApi;

import szxx.sdk.api.SDK;

public class NjcbApp extends Application {

    public static final String appid = "YOUR_APP_ID";
    public static final String channelID = "YOUR_CHANNEL_ID";
    public static final String merCode = "YOUR_MER_CODE";

    @Override
    public void onCreate() {
        super.onCreate();
        SDK.instance().initSDK(this,appid);
        DzqzApi.instance().init(this,appid,merCode,channelID);
    }
}
