/*
 * Reads the version name of this app from the package manager.
 */
package com.velnevik.cordova.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息工具
 */
public class Utils {

    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        // The checked exception comes from getPackageInfo's signature and is passed on to the
        // caller.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
}
