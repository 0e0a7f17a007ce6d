package com.velnevik.icolleague2.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 设备信息，应用启动时init
 */
public class DeviceUtils {
    private static Context sContext;
    private static int sScreenWidth;
    private static int sScreenHeight;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        DisplayMetrics metrics = sContext.getResources().getDisplayMetrics();
        sScreenWidth = metrics.widthPixels;
        sScreenHeight = metrics.heightPixels;
    }

    public static Context getContext() {
        return sContext;
    }

    public static int getScreenWidth() {
        return sScreenWidth;
    }

    public static int getScreenHeight() {
        return sScreenHeight;
    }
}
