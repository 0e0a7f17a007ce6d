/*
 * Handles bridge requests sent from a web page in a WebView and answers each one by running a
 * JavaScript callback in that page. goToTarget chooses a branch by the request's method name, may
 * ask the authentication singleton to refresh or save a ticket or to read the device UUID, and
 * fills a Result. setCallbackParam turns that Result into JSON unless an error was recorded, and
 * loadCallback posts a script that calls the page function with (error, success). errorParameter,
 * successParameter and resultBean are instance state shared by these steps and by the asynchronous
 * callbacks; goToTarget resets or replaces them at the start of each call.
 */
package com.melrelix.authentication.utils;

import android.content.Context;

import com.melrelix.authentication.Constants.CommonConstants;
import com.melrelix.authentication.Constants.HttpConstants;
import com.melrelix.authentication.beans.ErrorMessage;
import com.melrelix.authentication.beans.ReqBean;
import com.melrelix.authentication.beans.Result;
import com.melrelix.authentication.beans.ResultBean;
import com.melrelix.authentication.callbacks.HBCallBack;
import com.melrelix.authentication.commoninterface.HBAuthentication;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;

public class XBussinessUtils {

    /**
     * These are matched against ReqBean.getMethod() with exact, case-sensitive string comparison.
     */
    private String RefreshTicket = "RefreshTicket";
    private String AuthDevice = "AuthDevice";
    private String SaveTicket = "SaveTicket";

    ResultBean resultBean;
    CommonConstants commonConstants;

    /**
     * A non-empty errorParameter makes setCallbackParam skip building the success JSON and makes
     * loadCallback send the error instead.
     */
    String errorParameter = null;
    String successParameter = null;

    //    处理网页发来的请求
    public void goToTarget(final Context context, ReqBean req, final WebView mWebView, final String callback) {
        // Reset so that a previous request's error or success does not carry into this reply; the
        // callbacks below write to these same fields later.
        errorParameter = null;
        successParameter = null;
        // Must be non-null, since equals is called on it below. The three checks are separate ifs,
        // but the names differ, so at most one branch runs; an unknown method sends no reply.
        final String reqString = req.getMethod();
        HBECLog.i("goToTarget", "reqString:" + reqString);
        resultBean = new ResultBean();
        final Result result = new Result();
        final HBAuthentication hbAuthentication = HBAuthentication.getInstance(context);
        commonConstants = CommonConstants.getInstance(context);


        if (reqString.equals(RefreshTicket)) {
            final String Ticket = HBAuthentication.getInstance(context).getTicket();
            HBECLog.e("Ticket", "old__" + Ticket);
            if (!StringUtils.isEmpty(Ticket)) {
                // The reply is sent only from inside the callback, after refresh completes, so it
                // carries the new ticket and the cookie has already been updated.
                hbAuthentication.refresh(new HBCallBack() {
                    @Override
                    public void onSuccess(String msg) {
                        result.setUserTicket(HBAuthentication.getInstance(context).getTicket());
                        HBECLog.e("Ticket", "new__" + HBAuthentication.getInstance(context).getTicket());
                        synsCookie(context, hbAuthentication);
                        setCallbackParam(result, mWebView, callback);
                    }

                    @Override
                    public void onFailure(String msg) {
                        // The failure message is passed on unchanged as the error string.
                        errorParameter = msg;
                        setCallbackParam(result, mWebView, callback);
                        HBECLog.e("Ticket", "old__" + "errorParameter" + Ticket);
                    }
                });
            } else {
                // With no stored ticket there is nothing to refresh, so the error is sent at once
                // as a JSON ErrorMessage.
                ErrorMessage message = new ErrorMessage(commonConstants.getAUTH_REFRESH_TICKET_ERROR(),
                        "no userticket");
                errorParameter = JsonUtils.toJson(message);
                setCallbackParam(result, mWebView, callback);
            }

        }


        if (reqString.equals(AuthDevice)) {
            String uuid = hbAuthentication.getUUid();
            if (!StringUtils.isEmpty(uuid)) {
                result.setDeviceUUID(uuid);
            } else {
                ErrorMessage message = new ErrorMessage(commonConstants.getAUTH_DEVICE_ERROR(),
                        "no uuid");
                errorParameter = JsonUtils.toJson(message);
            }

            // Replies synchronously in both cases, either with the UUID in the Result or with the
            // error JSON, in which case setCallbackParam leaves the Result out.
            setCallbackParam(result, mWebView, callback);
        }
        if (reqString.equals(SaveTicket)) {
            HBECLog.i("goToTarget", req.toString());
            if (!StringUtils.isEmpty(req.getData().getUserTicket())) {
                hbAuthentication.saveTicket(req.getData().getUserTicket(), new HBCallBack() {
                    @Override
                    public void onSuccess(String msg) {
                        result.setUserTicket(hbAuthentication.getTicket());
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
                // A plain string, not a JSON ErrorMessage as in the other branches.
                errorParameter = "no userTicket";
            }
            // Runs right after saveTicket returns, so the reply reflects whatever the callback has
            // set on result or errorParameter by that time.
            setCallbackParam(result, mWebView, callback);
        }

    }



    //    调用网页中的JS回调方法
    public static void loadCallback(final WebView mWebView, final String callback, final String errorParameter, final String successParameter) {
        HBECLog.i("loadCallback", callback);
        // With no callback name, no script is run.
        if (!StringUtils.isEmpty(callback)) {
            if (mWebView != null) {
                // post queues the script on the view's thread, so it runs there whichever thread
                // called loadCallback.
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        String javascript = "";
                        // The success case sends null first and the quoted JSON second, as
                        // callback(null,'{...}'). The error case sends the quoted error, then
                        // successParameter unquoted, which is null after goToTarget's reset.
                        // callback is inserted as raw script, so it must be a valid function
                        // expression.
                        if (StringUtils.isEmpty(errorParameter)) {
                            javascript = "javascript:(function() { " +
                                    "var callback = " + callback +
                                    ";callback(null,'" + escapeJs(successParameter) + "');})()";
                        } else if (StringUtils.isEmpty(successParameter)) {
                            javascript = "javascript:(function() { " +
                                    "var callback = " + callback +
                                    ";callback('" + escapeJs(errorParameter) + "'," + successParameter + ");})()";
                        }
                        HBECLog.e("loadCallback_x5", javascript);
                        mWebView.loadUrl(javascript);
                    }
                });
            } else {
                if (mWebView != null) {
                    mWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            String javascript = "";
                            if (StringUtils.isEmpty(errorParameter)) {
                                javascript = "javascript:(function() { " +
                                        "var callback = " + callback +
                                        ";callback(null,'" + escapeJs(successParameter) + "');})()";
                            } else if (StringUtils.isEmpty(successParameter)) {
                                javascript = "javascript:(function() { " +
                                        "var callback = " + callback +
                                        ";callback('" + escapeJs(errorParameter) + "'," + successParameter + ");})()";
                            }
                            HBECLog.e("loadCallback", javascript);
                            mWebView.loadUrl(javascript);
                        }
                    });
                }

            }
        }
    }

    //    转义后放入JS单引号字符串
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so that the backslashes added for quotes and line breaks
        // are not doubled again. For example, it's becomes it\'s and a line break becomes \n,
        // which keeps the value inside one single-quoted JS literal.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    //    设置返回值
    public void setCallbackParam(Result result, WebView mWebView, final String callback) {

        // successParameter is built only when no error is recorded, so a reply made through
        // goToTarget carries only one of the two.
        if (StringUtils.isEmpty(errorParameter)) {
            resultBean.setResult(result);
            successParameter = JsonUtils.toJson(resultBean);
        }
        HBECLog.e("Bridge_BussinessUtils", successParameter + "??" + errorParameter);
        loadCallback(mWebView, callback, errorParameter, successParameter);
    }

    //    同步cookie
    public void synsCookie(Context context, HBAuthentication hbAuthentication) {

        // Uses the user ticket when one is stored and otherwise falls back to the anonymous
        // ticket.
        String ticket = !StringUtils.isEmpty(hbAuthentication.getTicket()) ?
                hbAuthentication.getTicket() : hbAuthentication.getAnonymousTicket();
        // createInstance is called before the getInstance below, which needs an existing sync
        // manager.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Sets one cookie named ticket for the accounts page URL taken from HttpConstants.
        cookieManager.setCookie(HttpConstants.getInstance(context).getPAGE_ACCOUNTS(), "ticket=" + ticket);
        CookieSyncManager.getInstance().sync();

    }


}
