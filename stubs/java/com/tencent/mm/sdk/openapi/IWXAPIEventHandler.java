/* Stand-in for the WeChat open SDK (old package com.tencent.mm.sdk.openapi, not served by a registry): receives WeChat's requests and answers. */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
