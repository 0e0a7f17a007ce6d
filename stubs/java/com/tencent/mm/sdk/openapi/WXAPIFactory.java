/* Stand-in for the WeChat open SDK (old package com.tencent.mm.sdk.openapi, not served by a registry): makes the handle. WeChat itself is
 * played here: a registered app's valid share request is taken and sent, and WeChat answers the app's
 * <package>.wxapi.WXEntryActivity with the result (ERR_OK) and the request it shared, as WeChat starts it.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class WXAPIFactory {
    /** The API level of the WeChat played here: one that shares to the timeline. */
    static final int WECHAT_API = 0x21050001;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WeChat(context.getApplicationContext(), appId);
    }

    private static final class WeChat implements IWXAPI {
        private final Context context;
        private final String appId;
        private boolean registered;

        WeChat(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String id) {
            registered = id != null && id.equals(appId);
            return registered;
        }

        @Override
        public int getWXAppSupportAPI() {
            return WECHAT_API;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!registered || !req.checkArgs()) {
                return false;
            }
            Bundle bundle = new Bundle();
            req.toBundle(bundle);
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            resp.transaction = req.transaction;
            resp.toBundle(bundle);
            Intent answer = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
            answer.putExtras(bundle);
            answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(answer);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || !extras.containsKey("_wxapi_baseresp_errcode")
                    || extras.getInt("_wxapi_command_type") != SendMessageToWX.COMMAND_SENDMESSAGE_TO_WX) {
                return false;
            }
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.fromBundle(extras);
            handler.onResp(resp);
            return true;
        }
    }
}
