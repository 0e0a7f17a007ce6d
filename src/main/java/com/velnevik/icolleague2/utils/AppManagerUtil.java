/*
 * Static helpers that ask the package manager and the activity manager about installed apps and
 * the current process. It also has a dotted version comparison that decides whether an update is
 * due. Nothing is cached; every call queries the system again.
 */
package com.velnevik.icolleague2.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class AppManagerUtil {

    /**
     * A package counts as installed when getPackageInfo finds it; the NameNotFoundException thrown
     * otherwise is swallowed and reported as false.
     */
    public static boolean isAppInstalled(Context context, String packagename) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        if (packageInfo == null) {
            return false;
        }
        return true;
    }


    /**
     * Finds this process's pid among the running app processes and returns its name, or null when
     * no entry matches.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * Same lookup as getCurProcessName, but returns a "processId = ... ; processName = ..." line
     * for logging, or null.
     */
    public static String getCurProcessIdAndName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return "processId = " + pid + " ; processName = " + appProcess.processName;
            }
        }
        return null;
    }

    /**
     * <p>判断本地版本号和服务器上对比是否需要更新</p>
     */
    public static boolean needUpdate(String localVersion, String serviceVersion) {
        boolean needUpdate = false;
        // A null or empty version on either side leaves the result false.
        if (TextUtils.isEmpty(localVersion) || TextUtils.isEmpty(serviceVersion)) {
        } else {
            String[] localVersions = localVersion.split("\\.");
            String[] versions = serviceVersion.split("\\.");
            // Parts are compared left to right as integers, so "1.10" beats "1.9"; a missing part
            // counts as 0, so "1.2.1" beats "1.2" and "2.0" beats "1.2.1". The first part that
            // differs decides, and equal versions give false.
            for (int m = 0; m < Math.max(versions.length, localVersions.length); m++) {
                // Each part must be an integer; a part such as "1a" makes Integer.parseInt throw
                // NumberFormatException, which reaches the caller.
                int server = m < versions.length ? Integer.parseInt(versions[m]) : 0;
                int local = m < localVersions.length ? Integer.parseInt(localVersions[m]) : 0;
                if (server > local) {
                    needUpdate = true;
                    break;
                } else if (server < local) {
                    break;
                }
            }
        }

        return needUpdate;
    }
}
