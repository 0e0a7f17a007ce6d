/*
 * Wraps android.util.Log behind one static switch shared by all callers.
 */
package com.melrelix.authentication.utils;

import android.util.Log;

/**
 * Description：日志工具类，setIsDebug(false) 关闭输出；默认打开。消息可以为 null。</br>
 */
public class HBECLog {

    private static boolean isDebug = true;

    public static void setIsDebug(boolean debug) {
        isDebug = debug;
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            // String.valueOf turns a null message into the text "null" before it reaches Log.
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
