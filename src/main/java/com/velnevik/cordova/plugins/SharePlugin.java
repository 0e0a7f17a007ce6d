/*
 * Cordova plugin that receives a JSON array of share parameters from JavaScript and starts a QQ
 * friend, Qzone, WeChat session or WeChat timeline share. execute picks the branch by action name,
 * and every share method first calls parseParamsFromJson, which overwrites the title, content, url
 * and image fields that later steps read. The QQ branches build a Bundle and post the SDK call to
 * the main handler, and the two listeners turn the outcome into a code sent through QQcallback.
 * The WeChat branches register the API and download the thumbnail on a worker thread, then message
 * handler, which runs WeiXinShare. Results of a WeChat share reach JavaScript through the static
 * WXEntryActivity.callbackContext.
 */
package com.velnevik.cordova.plugins;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dradano.cf.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类用作分享的Cordova插件
 */
public class SharePlugin extends CordovaPlugin {
    public static final String TAG = "---SharePlugin---";
    /**
     * Recreated and registered by each WeChat share before its worker thread starts, so
     * WeiXinShare always uses the instance from the latest WeChat call.
     */
    private IWXAPI api;
    /**
     * Context of the most recent execute call; the QQ listeners report through it, so a newer call
     * replaces the target of an older pending share.
     */
    CallbackContext callbackContexts;

    //微信分享的appId
    public static final String APP_ID_WX = "YOUR_WX_APP_ID";
    //QQ分享的appId
    private static final String APP_ID_QQ = "YOUR_QQ_APP_ID";
    //支持分享到微信朋友圈的最低版本
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    /**
     * These defaults stay in effect only when the JSON array passed in is empty, because every
     * share path parses first; otherwise they hold the last values parsed.
     */
    private String shareTitle = "示例商城不错，推荐给您！";
    private String shareContent = "示例商城是示例集团旗下大宗资源商品电子交易平台，线上品类实现了从铁矿石、冶金辅料、合金及有色金属、不锈钢原料的全覆盖，为客户提供网上报价、签约、交易、支付、物流、信息咨询的”一站式解决方案“。\\n" +
            "点击该链接访问网站：http://portal.example\\n" +
            "点击该链接下载App：http://portal.example/apps/getit";
    //微信分享时用到，分享到朋友圈/好友会话的链接地址
    //分享到QQ空间的参数
    private String shareUrl = "http://portal.example/apps/getit";
    /**
     * QQ sends this value as an image URL, while WeChat downloads it into thumb.
     */
    private String shareImg = "https://www.baidu.com/img/bdlogo.png";
    // 分享的缩略图
    private Bitmap thumb;
    //用来标示分享类型
    private int shareType = 1;
    /**
     * flag可为0或QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN。
     * 0表示默认效果，不设置flag和传入QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN（仅限分享图片）行为一致。
     * 传入QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN时，QQ客户端拉起分享到qzone界面会自动执行分享操作，避免用户再次点击
     */
    private int mExtarFlag = 0x00;

    /**
     * QQ分享回调接口
     */

    IUiListener qqShareListener = new IUiListener() {
        // Cancel, complete and error map to -4, 0 and -1, and each is delivered through the
        // success channel, so JavaScript tells them apart by value.
        @Override
        public void onCancel() {
            QQcallback(-4);
        }

        @Override
        public void onComplete(Object response) {
            QQcallback(0);
        }

        @Override
        public void onError(UiError e) {
            QQcallback(-1);
        }
    };


    /**
     * Uses the same code mapping as the QQ friend listener: -4 for cancel, -1 for error and 0 for
     * complete.
     */
    IUiListener qZoneShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            QQcallback(-4);
        }

        @Override
        public void onError(UiError e) {
            QQcallback(-1);
        }

        @Override
        public void onComplete(Object response) {
            QQcallback(0);
        }
    };
    /**
     * Static and created lazily by the first QQ or Qzone share, then reused by later calls,
     * including calls on other plugin instances.
     */
    private static Tencent mTencent;

    /**
     * A JSONException from parsing propagates out before any result is sent; an unknown action
     * gets error(0) and false.
     */
    @Override
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {

        // Stored before dispatch so the QQ listeners, which fire later, answer this call.
        callbackContexts = callbackContext;
        /* ****分享QQ好友 Start**** */
        if ("qqfriends".equals(action)) {
            shareqqfriends(rawArgs);
            // NO_RESULT with keepCallback leaves the JavaScript callback open, so the later
            // success from a listener or WXEntryActivity can still be delivered.
            PluginResult r = new PluginResult(PluginResult.Status.NO_RESULT);
            r.setKeepCallback(true);
            callbackContext.sendPluginResult(r);
        } else
            /* ****分享QQ好友 END**** */


        /* ****分享QQ空间 Start**** */
        if ("qzone".equals(action)) {
            shareqzone(rawArgs);
            PluginResult r = new PluginResult(PluginResult.Status.NO_RESULT);
            r.setKeepCallback(true);
            callbackContext.sendPluginResult(r);
        } else
            /* ****分享QQ空间 END**** */

            /* ****分享微信好友 Start**** */
            if ("wxfriends".equals(action)) {
                System.out.println("微信好友==》");
                CordovaActivity activity = (CordovaActivity) this.cordova.getActivity();
                sharewxfriends(rawArgs);
                // WeChat results do not pass through this plugin's listeners, so the context is
                // handed to the static field that the WeChat entry activity answers through.
                WXEntryActivity.callbackContext = callbackContext;
                PluginResult r = new PluginResult(PluginResult.Status.NO_RESULT);
                r.setKeepCallback(true);
                callbackContext.sendPluginResult(r);
            } else
                /* ****分享微信好友 END**** */

                /* ****分享微信朋友圈 Start**** */
                if ("wxtimeline".equals(action)) {
                    System.out.println("微信朋友圈==》");

                    sharewxtimeline(rawArgs);
                    WXEntryActivity.callbackContext = callbackContext;
                    PluginResult r = new PluginResult(PluginResult.Status.NO_RESULT);
                    r.setKeepCallback(true);
                    callbackContext.sendPluginResult(r);
                } else
                    /* ****分享微信朋友圈 END**** */
                {
                    // Reached for any action other than the four share names.
                    callbackContext.error(0);
                    return false;
                }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * 分享到QQ好友。
     */
    public void shareqqfriends(final String param) throws JSONException {
        CordovaActivity activity = (CordovaActivity) this.cordova.getActivity();
        LOG.d(TAG, "shareqqfriends==>" + param);
        //需要解析传递的参数分别为
        // QQ分享的三个参数：分享标题，内容，intentUrl
        //微信分享的参数：
        parseParamsFromJson(param);

        //检测活动环境是否有效
        if (mTencent == null) {
            // Created only once and kept in the static field.
            mTencent = Tencent.createInstance(APP_ID_QQ, activity);
        }
        Bundle params = new Bundle();
        params.putString("title", shareTitle);
        params.putString("targetUrl", shareUrl);
        params.putString("summary", shareContent);
        params.putString("imageUrl", shareImg);
        params.putString("appName", activity.getApplicationInfo().name);
        // shareType is 1 and mExtarFlag is 0 unless other code changes them.
        params.putInt("req_type", shareType);
        params.putInt("cflag", mExtarFlag);
        doShareToQQ(params);
    }


    /**
     * 该方法执行分享到QQ的功能
     */
    private void doShareToQQ(final Bundle params) {
        final CordovaActivity activity = (CordovaActivity) this.cordova.getActivity();
        // Posts to the SDK's main-thread handler so the share UI starts on the UI thread, whatever
        // thread execute runs on.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != mTencent) {
                    mTencent.shareToQQ(activity, params, qqShareListener);
                }
            }
        });

    }


    /**
     * 分享到QQ空间
     */
    public void shareqzone(String param) throws JSONException {
        CordovaActivity activity = (CordovaActivity) this.cordova.getActivity();
        LOG.d(TAG, "shareqzone==>" + param);

        parseParamsFromJson(param);

        //检测活动环境是否有效
        if (mTencent == null) {
            mTencent = Tencent.createInstance(APP_ID_QQ, activity);
        }
        Bundle params = new Bundle();
        params.putInt("req_type", shareType);
        params.putString("title", shareTitle);
        params.putString("summary", shareContent);
        params.putString("targetUrl", shareUrl);
        // Qzone takes a list of image URLs, and the loop adds exactly one entry.
        ArrayList<String> imageUrls = new ArrayList<String>();
        //分享图片一次只分享一张图片
        for (int i = 0; i < 1; i++) {
            imageUrls.add(shareImg);
        }
        params.putStringArrayList("imageUrl", imageUrls);
        doShareToQzone(params);
    }

    /**
     * 执行分享QQ空间的流程
     */
    private void doShareToQzone(final Bundle params) {
        final CordovaActivity activity = (CordovaActivity) this.cordova.getActivity();
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != mTencent) {
                    mTencent.shareToQzone(activity, params, qZoneShareListener);
                }
            }
        });

    }

    /**
     * 传递给前端的回调函数
     */
    private void QQcallback(int resultCode) {
        // Reports nothing when webView is null; otherwise the code goes to the context saved by
        // the latest execute.
        if (webView != null) {                                    //执行完成回调
            callbackContexts.success(resultCode);
        }
    }

    /**
     * 分享给微信好友
     */
    public void sharewxfriends(String param) throws JSONException {
        CordovaActivity activity = (CordovaActivity) this.cordova.getActivity();
        LOG.d(TAG, "sharewxfriends==>" + param);
        parseParamsFromJson(param);
        // A new API object per share; handler later reads it through the api field.
        api = WXAPIFactory.createWXAPI(activity, APP_ID_WX);
        api.registerApp(APP_ID_WX);

        //获取分享的图片
        new Thread() { //不建议在主线程中执行耗时的操作
            public void run() {
                thumb = getBitmap(shareImg);
                Message message = new Message();
                message.what = 0;
                handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * 分享到微信朋友圈
     */
    public void sharewxtimeline(String param) throws JSONException {
        CordovaActivity activity = (CordovaActivity) this.cordova.getActivity();
        LOG.d(TAG, "sharewxtimeline==>" + param);
        parseParamsFromJson(param);

        api = WXAPIFactory.createWXAPI(activity, APP_ID_WX);
        // 将该app注册到微信
        api.registerApp(APP_ID_WX);

        // The installed client's supported API level is compared with the constant; below it, only
        // a toast showing the level in hex appears, and this method sends nothing back to
        // JavaScript.
        int wxSdkVersion = api.getWXAppSupportAPI();

        if (wxSdkVersion >= TIMELINE_SUPPORTED_VERSION) {
            new Thread() { //不建议在主线程中执行耗时的操作
                public void run() {
                    thumb = getBitmap(shareImg);
                    Message message = new Message();
                    // what 1 makes handler call WeiXinShare(1), which selects the timeline scene.
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }.start();
        } else {
            Toast.makeText(activity, "wxSdkVersion = " + Integer.toHexString(wxSdkVersion) + "\ntimeline not supported", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Handler created with no Looper argument, so it binds to the thread that builds the plugin;
     * values of what other than 0 and 1 are ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                WeiXinShare(0);
            } else if (msg.what == 1) {
                WeiXinShare(1);
            }
        }
    };

    /**
     * 解析传递过来的json参数
     */
    public void parseParamsFromJson(String json) throws JSONException {
        // Each array element overwrites the same fields, so the last element wins; a missing key
        // makes getString throw JSONException, which reaches execute.
        JSONArray jsonArray = new JSONArray(json);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            shareTitle = jsonObject.getString("title");
            shareContent = jsonObject.getString("content");
            try {
                // Only title and content are URL-decoded, so "a+b%21" becomes "a b!"; url and
                // imgUrl are used as given.
                shareTitle = URLDecoder.decode(shareTitle, "utf-8");
                shareContent = URLDecoder.decode(shareContent, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            shareUrl = jsonObject.getString("url");
            shareImg = jsonObject.getString("imgUrl");
        }
    }

    /**
     * 获取网络图片
     */
    public static Bitmap getBitmap(String urlpath) {
        // Returns null on any IOException, including a malformed URL, or when the stream cannot be
        // decoded; WeiXinShare then sends without a thumbnail.
        Bitmap map = null;
        try {
            URL url = new URL(urlpath);
            URLConnection conn = url.openConnection();
            conn.connect();
            try (InputStream in = conn.getInputStream()) {
                map = BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 微信网页分享
     */
    private void WeiXinShare(final int flag) {

        // Builds a webpage message from the parsed fields and sends it to the scene chosen by
        // flag.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareTitle;
        msg.description = shareContent;
        if (thumb != null)
            msg.setThumbImage(thumb); // 设置缩略图
        // The bitmap is recycled once it has been handed to the message, and the next share
        // downloads a new one.
        if (thumb != null)
            thumb.recycle();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is "img" followed by the current millisecond clock value.
        req.transaction = buildTransaction("img");
        req.message = msg;
        // flag 0 means the chat session; any other value means the timeline.
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    /**
     * With a null type the result is only the millisecond value.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
