/* Stand-in for Apache Cordova's LOG: hands on to android.util.Log. */
package org.apache.cordova;

import android.util.Log;

public class LOG {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
