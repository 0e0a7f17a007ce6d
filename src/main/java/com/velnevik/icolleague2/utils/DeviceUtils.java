/*
 * Keeps the application Context, taken from whatever Context is passed to init, in a static field
 * for the life of the process.
 */
package com.velnevik.icolleague2.utils;

import android.content.Context;

/**
 * 设备信息，应用启动时init
 */
public class DeviceUtils {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }
}
