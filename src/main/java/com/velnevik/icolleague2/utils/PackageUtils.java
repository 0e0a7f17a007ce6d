/*
 * Reads this app's versionName from the package manager and hands installed-package checks to
 * AppManagerUtil.
 */
package com.velnevik.icolleague2.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 包信息工具
 */
public class PackageUtils {

    /**
     * 本应用的versionName，取不到时返回""
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Does no check of its own; the result is whatever AppManagerUtil.isAppInstalled returns for
     * the same arguments.
     */
    public static boolean isInstalled(Context context, String packageName) {
        return AppManagerUtil.isAppInstalled(context, packageName);
    }
}
