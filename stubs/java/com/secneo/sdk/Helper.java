/* Stand-in for the SecNeo app-hardening loader (com.secneo.sdk.Helper): an unhardened app has nothing to install. */
package com.secneo.sdk;

import android.app.Application;

public class Helper {
    public static void install(Application application) {
    }
}
