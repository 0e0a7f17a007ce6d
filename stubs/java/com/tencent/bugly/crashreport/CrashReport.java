/*
 * Stand-in for Bugly's crash reporter (com.tencent.bugly.crashreport.CrashReport). The served library ends the
 * process on any uncaught exception of any thread, which would end the host (Robolectric's JVM); crashes are left
 * to the default handler here.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
