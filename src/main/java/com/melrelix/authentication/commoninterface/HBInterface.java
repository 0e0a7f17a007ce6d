/*
 * Logs the given code at error level and returns it unchanged.
 */
package com.melrelix.authentication.commoninterface;

import android.util.Log;

public class HBInterface {

    public static String getWxCode(String wxcode) {
        Log.e("info", "sdk拿到的微信code"+wxcode);
        return wxcode;
    }
}
