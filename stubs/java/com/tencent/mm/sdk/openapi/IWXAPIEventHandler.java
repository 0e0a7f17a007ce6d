/* Stand-in for the WeChat open SDK (old package com.tencent.mm.sdk.openapi, not served by a registry): receives WeChat's answers. */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}
