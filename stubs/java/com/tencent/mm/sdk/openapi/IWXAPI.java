/* Stand-in for the WeChat open SDK (old package com.tencent.mm.sdk.openapi, not served by a registry): the app's handle on WeChat. */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** The API level of the installed WeChat (0 when there is none). */
    int getWXAppSupportAPI();

    /** Hands a request to WeChat; false when WeChat refuses it. */
    boolean sendReq(BaseReq req);

    /** Reads WeChat's answer from the intent that started the app's WXEntryActivity. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
