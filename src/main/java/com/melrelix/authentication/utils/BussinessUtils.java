/*
 * Handles a request from a WebView page by matching its method name to an HBAuthentication
 * operation, then reports the outcome by running a JavaScript callback in that WebView. goToTarget
 * clears the per-call strings, creates a ResultBean and a Result, and runs the branch whose name
 * equals req.getMethod(). Each branch fills the Result or sets errorParameter and then calls
 * setCallbackParam, either at once or from an HBCallBack. setCallbackParam serializes the
 * ResultBean when there is no error, and loadCallback posts a javascript: URL to the WebView. The
 * result and parameter fields are instance state that the asynchronous callbacks read, so a second
 * goToTarget on the same instance resets them under a pending callback.
 */
package com.melrelix.authentication.utils;

import android.app.Activity;
import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.melrelix.authentication.Constants.CommonConstants;
import com.melrelix.authentication.Constants.HttpConstants;
import com.melrelix.authentication.beans.ErrorMessage;
import com.melrelix.authentication.beans.ReqBean;
import com.melrelix.authentication.beans.Result;
import com.melrelix.authentication.beans.ResultBean;
import com.melrelix.authentication.callbacks.HBCallBack;
import com.melrelix.authentication.commoninterface.HBAuthentication;

/**
 * Description：逻辑处理工具类</br>
 */

public class BussinessUtils {
    CommonConstants commonConstants;
    /**
     * The method names are matched with case-sensitive equals; any other name does nothing and no
     * callback is sent.
     */
    private String RefreshTicket = "RefreshTicket";
    private String AuthDevice = "AuthDevice";
    private String SaveTicket = "SaveTicket";
    private String SyncInfo = "SyncInfo";
    private String CloseWebView = "CloseWebView";

    ResultBean resultBean;
    /**
     * Set to an error string by a branch; when it is non-empty, setCallbackParam skips building
     * the success JSON.
     */
    String errorParameter = null;
    String successParameter = null;


    public void goToTarget(final Context context, ReqBean req, final WebView mWebView, final String callback) {
        // Reset on every call because these fields outlive a single request on this instance.
        errorParameter = null;
        successParameter = null;
        String reqString = req.getMethod();
        HBECLog.i("goToTarget", "reqString:" + reqString);
        resultBean = new ResultBean();
        final Result result = new Result();
        final HBAuthentication hbAuthentication = HBAuthentication.getInstance(context);
        commonConstants = CommonConstants.getInstance(context);


        //刷新票据
        if (reqString.equals(RefreshTicket)) {
            String ticket = HBAuthentication.getInstance(context).getTicket();
            HBECLog.e("Ticket", "old__" + !StringUtils.isEmpty(ticket));
            if (!StringUtils.isEmpty(ticket)) {
                // The refresh runs asynchronously, and the new ticket is read back only once it
                // succeeds.
                hbAuthentication.refresh(new HBCallBack() {
                    @Override
                    public void onSuccess(String msg) {
                        result.setUserTicket(HBAuthentication.getInstance(context).getTicket());
                        HBECLog.e("Ticket", "new__" + !StringUtils.isEmpty(HBAuthentication.getInstance(context).getTicket()));
                        //每次刷新成功都需要把票据写入cookie
                        synsCookie(context, hbAuthentication);
                        setCallbackParam(result, mWebView, callback);
                    }

                    @Override
                    public void onFailure(String msg) {
                        // The failure message from refresh is passed to the page unchanged as the
                        // error argument.
                        errorParameter = msg;
                        setCallbackParam(result, mWebView, callback);
                        HBECLog.e("Ticket", "old__" + "errorParameter" + !StringUtils.isEmpty(ticket));
                    }
                });
            } else {
                // Without a ticket, refresh is never attempted and the page gets an error JSON
                // with the refresh-ticket error code.
                ErrorMessage message = new ErrorMessage(commonConstants.getAUTH_REFRESH_TICKET_ERROR(), "no ticket");
                errorParameter = JsonUtils.toJson(message);
                setCallbackParam(result, mWebView, callback);
            }

        }

        //启动成功，获取设备标识
        if (reqString.equals(AuthDevice)) {
            final String uuid = hbAuthentication.getUUid();
            HBECLog.e("getUserInfo_AuthDevice", uuid);
            if (!StringUtils.isEmpty(uuid)) {
                result.setDeviceUUID(uuid);
                setCallbackParam(result, mWebView, callback);
            } else {
                ErrorMessage message = new ErrorMessage(commonConstants.getAUTH_DEVICE_ERROR(), "no authDevice");
                errorParameter = JsonUtils.toJson(message);
                setCallbackParam(result, mWebView, callback);
            }
        }

        //保存票据
        if (reqString.equals(SaveTicket)) {
            HBECLog.i("goToTarget", req.toString());
            if (!StringUtils.isEmpty(req.getData().getUserTicket())) {
                // The setCallbackParam call after this if/else runs once, right after saveTicket
                // returns. The onSuccess and onFailure changes reach the page only if saveTicket
                // calls them before returning.
                hbAuthentication.saveTicket(req.getData().getUserTicket(), new HBCallBack() {
                    @Override
                    public void onSuccess(String msg) {
                        result.setUserTicket(hbAuthentication.getTicket());
                        //票据保存后的信息同步
                        synsCookie(context, hbAuthentication);
                    }

                    @Override
                    public void onFailure(String msg) {
                        ErrorMessage message = new ErrorMessage(commonConstants.getAUTH_SAVE_TICKET_ERROR(),
                                commonConstants.getAUTH_SAVE_TICKET_ERROR_MSG());
                        errorParameter = JsonUtils.toJson(message);
                    }
                });
            } else {
                // Unlike the other branches, this error is a plain string, not a serialized
                // ErrorMessage.
                errorParameter = "no userTicket";
            }
            setCallbackParam(result, mWebView, callback);
        }


        //同步用户信息
        if (reqString.equals(SyncInfo)) {
            hbAuthentication.getUserInfo(new HBCallBack() {
                @Override
                public void onSuccess(String msg) {
                    // The user info message string goes into the Result as is and is then
                    // serialized inside the ResultBean.
                    result.setUserInfo(msg);
                    setCallbackParam(result, mWebView, callback);
                    HBECLog.e("getUserInfo_RefreshTicket", msg);
                }

                @Override
                public void onFailure(String msg) {
                    // Failure reuses the device error code, with the text "no userInfo".
                    ErrorMessage message = new ErrorMessage(commonConstants.getAUTH_DEVICE_ERROR(), "no userInfo");
                    errorParameter = JsonUtils.toJson(message);
                    setCallbackParam(result, mWebView, callback);
                }
            });
        }

        // 关闭当前webview
        if (reqString.equals(CloseWebView)) {
            // Casts the context to Activity, which throws ClassCastException for any other
            // context; no callback is sent for this method.
            hbAuthentication.closeWebView((Activity) context);
        }
    }


    /**
     * 详细描述：向前端h5回调数据</br>
     */
    public static void loadCallback(final WebView mWebView, final String callback, final String errorParameter, final String successParameter) {
        HBECLog.i("loadCallback", callback);
        // An empty callback name means nothing is posted, so the page hears nothing back.
        if (!StringUtils.isEmpty(callback)) {
            // Posting runs loadUrl on the WebView's own thread, whatever thread goToTarget or an
            // HBCallBack was called on.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    String js = "";
                    if (StringUtils.isEmpty(errorParameter)) {
                        // The callback name goes in unescaped as a JavaScript expression. For
                        // example, "window.cb" with success {"a":1} gives javascript:(function() {
                        // var callback = window.cb;callback(null,'{"a":1}');})().
                        js = "javascript:(function() { var callback = " + callback + ";callback(null,'" + escapeJs(successParameter) + "');})()";
                    } else if (StringUtils.isEmpty(successParameter)) {
                        // When successParameter is null, concatenation writes the literal null, so
                        // the page receives callback('<error>', null). If both strings are
                        // non-empty, neither branch matches and an empty URL is loaded.
                        js = "javascript:(function() { var callback = " + callback + ";callback('" + escapeJs(errorParameter) + "'," + successParameter + ");})()";
                    }
                    HBECLog.e("loadCallback", js);
                    mWebView.loadUrl(js);
                }
            });
        }
    }

    // 转义后放入单引号的js字符串中
    private static String escapeJs(String s) {
        if (s == null) {
            return null;
        }
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    // 组装回调参数并回调前端
    public void setCallbackParam(Result result, WebView mWebView, String callback) {
        // With an error set, successParameter keeps its earlier value, which is null after the
        // reset in goToTarget.
        if (StringUtils.isEmpty(errorParameter)) {
            resultBean.setResult(result);
            successParameter = JsonUtils.toJson(resultBean);
        }

        HBECLog.e("Bridge_BussinessUtils", successParameter + "??" + errorParameter);
        loadCallback(mWebView, callback, errorParameter, successParameter);

    }


    /**
     * 重新将票据写入cookie，并同步
     */
    public void synsCookie(Context context, HBAuthentication hbAuthentication) {
        // Falls back to the anonymous ticket like XBridge.initData, but writes the cookie even
        // when the chosen ticket is empty. It also uses the android.webkit cookie classes rather
        // than the com.tencent.smtt ones.
        String ticket = !StringUtils.isEmpty(hbAuthentication.getTicket()) ? hbAuthentication.getTicket() : hbAuthentication.getAnonymousTicket();
        CookieSyncManager.createInstance(context);  //Create a singleton CookieSyncManager within a context
        CookieManager cookieManager = CookieManager.getInstance(); // the singleton CookieManager instance
        cookieManager.setAcceptCookie(true); // 在同步前需要授予浏览器接收和发送cookies的权力.
        cookieManager.setCookie(HttpConstants.getInstance(context).getPAGE_ACCOUNTS(), "ticket=" + ticket);//如果cookie已经存在,那么新的cookie将会覆盖掉旧的cookie.
        CookieSyncManager.getInstance().sync();//同步所有的新的cookies到持久化储存空间中
    }

}
