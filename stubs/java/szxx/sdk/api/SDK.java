/* Stand-in for the partner SDK szxx.sdk.api.SDK: a plain stand-in, its start does nothing here. */
package szxx.sdk.api;

import android.content.Context;

public class SDK {
    private static SDK instance;

    public static synchronized SDK instance() {
        if (instance == null) {
            instance = new SDK();
        }
        return instance;
    }

    public void initSDK(Context context, String appid) {
    }
}
