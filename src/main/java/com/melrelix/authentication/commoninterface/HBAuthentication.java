/*
 * Runs a two-round device handshake with an auth server, stores the resulting data key, device
 * uuid and tickets in files through FileUtils, and offers ticket refresh, login, logout,
 * login-state checks and web-page URL building. getInstance must be called first, because it sets
 * the static context and helper singletons that every other method reads. initAuthentication loads
 * the RSA public key list, then firstHandShake, secondHandShake and setUUid chain through
 * asynchronous Volley listeners, and failures go to the caller's HBCallBack as a JSON
 * ErrorMessage. The dataKey written by setUUid is read back by saveTicket, saveAnonymousTicket,
 * refresh and the ticket branch of login. Login results go to the one-shot callback set by
 * setLoginCallBack, and getUserInfo parks a one-shot callback that syncInfoCallBack later answers.
 */
package com.melrelix.authentication.commoninterface;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrelix.authentication.Constants.CommonConstants;
import com.melrelix.authentication.Constants.HttpConstants;
import com.melrelix.authentication.beans.ErrorMessage;
import com.melrelix.authentication.beans.PairKey;
import com.melrelix.authentication.callbacks.CloseWebViewListener;
import com.melrelix.authentication.callbacks.HBCallBack;
import com.melrelix.authentication.callbacks.SyncInfoListener;
import com.melrelix.authentication.net.HttpUtils;
import com.melrelix.authentication.utils.AESUtil;
import com.melrelix.authentication.utils.DeviceUUidUtil;
import com.melrelix.authentication.utils.FileUtils;
import com.melrelix.authentication.utils.HBECLog;
import com.melrelix.authentication.utils.JsonUtils;
import com.melrelix.authentication.utils.RSAUtil;
import com.melrelix.authentication.utils.StringUtils;
import com.tencent.smtt.sdk.QbSdk;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class HBAuthentication {

    /**
     * Set only when the singleton is first created, so the Context passed to the first getInstance
     * call is kept for the whole process.
     */
    private static Context context;

    /**
     * Created lazily in getInstance and then returned to every caller.
     */
    private static HBAuthentication hbAuthentication;

    /**
     * These three helpers are fetched once, from the first Context, together with the instance.
     */
    private static CommonConstants commonConstants;
    private static HttpConstants httpConstants;
    private static HttpUtils httpUtils;

    /**
     * Compared case-insensitively against the "code" field of each server reply.
     */
    private String SUCCESS = "200";
    private String TAG = "HBAuthentication";
    /**
     * Null until initAuthentication has read the key asset. The position of each key in this list
     * is what the handshake sends and receives as keyIndex, so the order of keys in the asset
     * matters.
     */
    private List<PairKey> pairKeys;
    /**
     * A one-shot callback: the single-argument sendSuccessMessage and sendErrorMessage clear it
     * after the first delivery.
     */
    private HBCallBack ticketCallBack;

    /**
     * Set by getUserInfo and cleared by syncInfoCallBack once it has answered.
     */
    private HBCallBack authInfoCallBack;
    private SyncInfoListener syncInfoListener;
    private CloseWebViewListener closeWebViewListener;

    private String source;

    /**
     * Only the first call stores its Context. A later call with a different Context gets the same
     * instance, still bound to the first one.
     */
    public static HBAuthentication getInstance(Context mcontext) {

        if (hbAuthentication == null) {

            hbAuthentication = new HBAuthentication();

            context = mcontext;

            commonConstants = CommonConstants.getInstance(context);
            httpConstants = HttpConstants.getInstance(context);
            httpUtils = HttpUtils.getInstance(context);
        }

        return hbAuthentication;
    }

    public void initX5Environment() {
        // Both callbacks only log; onViewInitFinished appends its boolean flag to the message.
        QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {

                HBECLog.i(TAG, "initX5Environment : onCoreInitFinished");

            }


            @Override
            public void onViewInitFinished(boolean b) {

                HBECLog.i(TAG, "initX5Environment : onViewInitFinished" + b);
            }
        });
    }

    /**
     * 初始化鉴权
     */
    public void initAuthentication(String deviceId, String systemV, String appName, String appV,
                                   HBCallBack callBack) {

        // When offline, the caller gets AUTH_INTERNET_ERROR and no asset is read and no request is
        // made.
        if (isNetworkAvailable()) {

            try {

                InputStream input;

                // The DEV environment selects the DEV key asset; any other environment value
                // selects the default asset.
                if (HttpConstants.getInstance(context).getEnvironment().equals(HttpConstants.getInstance(context).getDEV())) {

                    input = context.getAssets().open("sourcePublicPairKeys_DEV.txt");
                    HBECLog.i(TAG + " initAuthentication_DEV", HttpConstants.getInstance(context).getEnvironment());
                } else {

                    input = context.getAssets().open("sourcePublicPairKeys.txt");
                    HBECLog.i(TAG + " initAuthentication", HttpConstants.getInstance(context).getEnvironment());
                }

                BufferedReader br = new BufferedReader(new InputStreamReader(input));
                if (input != null) {
                    try {
                        // Only the first line is parsed, so the whole JSON key array must sit on
                        // one line of the asset.
                        pairKeys = JsonUtils.StringToObjectArray(br.readLine(), PairKey.class);
                    } finally {
                        br.close();
                    }
                }

                // May throw before any request is sent; for example, an empty key list makes
                // nextInt(0) throw. That exception, like a failure to open the asset, is caught
                // below and reported as AUTH_DEVICE_ERROR.
                firstHandShake(deviceId, systemV, appName, appV, callBack);

            } catch (Exception e) {
                e.printStackTrace();
                sendErrorMessage(callBack, commonConstants.getAUTH_DEVICE_ERROR(), commonConstants.getAUTH_DEVICE_ERROR_MSG());
            }
        } else {
            sendErrorMessage(callBack, commonConstants.getAUTH_INTERNET_ERROR(), commonConstants.getAUTH_INTERNET_ERROR_MSG());
        }
    }

    private void firstHandShake(String deviceId, String systemV, String appName, String appV,
                                final HBCallBack callBack) throws Exception {

        // Round one: a random number is RSA-encrypted with a randomly chosen key, and the index of
        // that key is sent along with it.
        Random random = new SecureRandom();

        // The value lies in 0..99998 and is encrypted as its decimal string; for example, 4213
        // becomes "4213".
        int firstNum = random.nextInt(99999);

        // Lies in [0, pairKeys.size()) and is sent as keyIndex, telling the server which key
        // encrypted encryptData.
        int randomIndex = random.nextInt(pairKeys.size());

        String key = pairKeys.get(randomIndex).getPublicKeyString();

        final String encNum = RSAUtil.encrypt(key, String.valueOf(firstNum), true);

        HBECLog.i(TAG + " firstHandShake_onResponse", "encNum: " + encNum);

        JSONObject termInfo = new JSONObject();
        termInfo.put("devId", deviceId);
        termInfo.put("sysVersion", systemV);
        termInfo.put("appId", appName);
        termInfo.put("appVersion", appV);
        // isSingle and sysId are fixed values; only the four device and app fields vary by caller.
        termInfo.put("isSingle", false);
        termInfo.put("sysId", "android");

        JSONObject request = new JSONObject();
        request.put("encryptData", encNum);
        request.put("keyIndex", randomIndex);
        request.put("termInfo", termInfo);

        HBECLog.i(TAG + " firstHandShake_onResponse", request.toString());

        HBECLog.i(TAG + " firstHandShake_onResponse", "request: " + request.get("encryptData").toString());

        // The request is asynchronous, so initAuthentication returns before the handshake ends and
        // the result reaches the caller only through callBack.
        httpUtils.jsonObject(httpConstants.getHandshakeService(), request,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject mresponse) {

                        HBECLog.i("firstHandShake_onResponse_mresponse", "mresponse " + mresponse);

                        if (mresponse != null) {
                            try {

                                // Exceptions thrown in round two, such as a bad key index or a
                                // missing JSON field, are caught here and reported as
                                // AUTH_DEVICE_ERROR.
                                secondHandShake(mresponse,callBack);

                            } catch (Exception e) {
                                sendErrorMessage(callBack, commonConstants.getAUTH_DEVICE_ERROR(),
                                        commonConstants.getAUTH_DEVICE_ERROR_MSG());
                                e.printStackTrace();
                            }
                        } else {
                            sendErrorMessage(callBack, commonConstants.getAUTH_DEVICE_ERROR(),
                                    commonConstants.getAUTH_DEVICE_ERROR_MSG());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                sendErrorMessage(callBack, commonConstants.getAUTH_DEVICE_ERROR(),
                        commonConstants.getAUTH_DEVICE_ERROR_MSG());
                error.printStackTrace();
            }
        });
    }

    /**
     * Round two reads keyIndex, encData and token from the first reply, then sends back a fresh
     * encrypted number chosen by the server's index.
     */
    private void secondHandShake(JSONObject firstResponse,final HBCallBack callBack) throws Exception {

        Random random = new SecureRandom();

        String secondKey = pairKeys.get(firstResponse.getInt("keyIndex")).getPublicKeyString();

        // encData is RSA-decrypted with the key the server named in keyIndex; the plaintext is
        // expected to be a decimal index into pairKeys.
        String thirdKeyIndexs = RSAUtil.decrypt(secondKey, firstResponse.getString("encData"), true);

        HBECLog.i(TAG + " secondHandShake_onResponse", "thirdKeyIndexs: " + thirdKeyIndexs);

        // For example, "3" selects pairKeys.get(3). Text that is not a number, or an index out of
        // range, throws, and firstHandShake's listener reports it.
        final int thirdKeyIndex = Integer.parseInt(thirdKeyIndexs);

        final int thirdNum = random.nextInt(99999);

        String encNum = RSAUtil.encrypt(pairKeys.get(thirdKeyIndex).getPublicKeyString(),
                String.valueOf(thirdNum), true);

        JSONObject requestJson = new JSONObject();
        requestJson.put("encryptData", encNum);
        // The token from the first reply is echoed back along with the new encrypted number.
        requestJson.put("token", firstResponse.getString("token"));

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("request", requestJson.toString());

        HBECLog.i(TAG + " secondHandShake_onResponse", "secondKey: " + secondKey);
        HBECLog.i(TAG + " secondHandShake_onResponse", "requestJson: " + requestJson);

        // Uses the same handshake endpoint as round one; this request differs by carrying a token
        // in place of keyIndex and termInfo.
        httpUtils.jsonObject(httpConstants.getHandshakeService(), requestJson,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        HBECLog.i(TAG + " secondHandShake_onResponse", "response: " + response);

                        if (response != null) {
                            try {

                                setUUid(response,callBack);

                            } catch (Exception e) {
                                sendErrorMessage(callBack, commonConstants.getAUTH_DEVICE_ERROR(),
                                        commonConstants.getAUTH_DEVICE_ERROR_MSG());
                                e.printStackTrace();
                            }
                        } else {
                            sendErrorMessage(callBack, commonConstants.getAUTH_DEVICE_ERROR(),
                                    commonConstants.getAUTH_DEVICE_ERROR_MSG());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                sendErrorMessage(callBack, commonConstants.getAUTH_DEVICE_ERROR(),
                        commonConstants.getAUTH_DEVICE_ERROR_MSG());
                error.printStackTrace();
            }
        });
    }

    private void setUUid(JSONObject response,final HBCallBack callBack) throws Exception {
        HBECLog.i(TAG + " secondHandShake_setUUid", "response: " + response);

        // Any code other than "200" ends the handshake with AUTH_DEVICE_ERROR and writes nothing
        // to storage.
        if (SUCCESS.equalsIgnoreCase(response.getString("code"))) {

            int keyIndex = response.getInt("keyIndex");

            String encData = response.getString("encData");

            String muuid = response.getString("uuid");

            String manonymousTicket = response.getString("ticket");

            // The RSA-decrypted dataKey becomes the AES key for the uuid here, and later for every
            // ticket and for login credentials.
            String dataKey = RSAUtil.decrypt(pairKeys.get(keyIndex).getPublicKeyString(),
                    encData, true);
            String uuid = AESUtil.decrypt(dataKey, muuid);

            // Both values must be non-empty before anything is written; otherwise nothing is
            // stored and the caller gets AUTH_DEVICE_ERROR.
            if (!StringUtils.isEmpty(dataKey) && !StringUtils.isEmpty(uuid)) {
                FileUtils.write(context, "dataKey", dataKey);
                FileUtils.write(context, "uuid", uuid);

                // Runs after dataKey is written because it reads the key back through getDataKey.
                // If it throws, dataKey and uuid stay written and the caller sees
                // AUTH_DEVICE_ERROR from the listener's catch.
                saveAnonymousTicket(manonymousTicket);

                // On success the caller receives the decrypted uuid, not the ticket.
                sendSuccessMessage(callBack, uuid);

            }else {
                sendErrorMessage(callBack, commonConstants.getAUTH_DEVICE_ERROR(),
                        commonConstants.getAUTH_DEVICE_ERROR_MSG());
            }

            // These logs run on both branches, so they show whatever is stored, including values
            // left from an earlier handshake.
            HBECLog.i(TAG + " secondHandShake_onResponse", "dataKey saved: " + !StringUtils.isEmpty(getDataKey()));
            HBECLog.i(TAG + " secondHandShake_onResponse", "uuid: " + getUUid());
        } else {
            sendErrorMessage(callBack, commonConstants.getAUTH_DEVICE_ERROR(),
                    commonConstants.getAUTH_DEVICE_ERROR_MSG());
        }
    }

    private void sendSuccessMessage(HBCallBack callBack, String messge) {

        // A null callBack is skipped silently, which lets saveTicket pass null when only the login
        // callback should hear the result.
        if (callBack != null) {
            callBack.onSuccess(messge);
        }

    }

    private void sendSuccessMessage(String messge) {

        HBECLog.e(TAG + " sendSuccessMessage_onSuccess", "ticket received");
        // Delivers once to the login callback and then clears it, so a later ticket save does not
        // notify it again.
        if (ticketCallBack != null) {
            ticketCallBack.onSuccess(messge);
            ticketCallBack = null;

            HBECLog.e(TAG + " sendSuccessMessage_onSuccess1", "ticket delivered");
        }
    }

    private void sendErrorMessage(HBCallBack callBack, int merrorCode, String merrorMessage) {
        if (callBack != null) {
            ErrorMessage errorMessage = new ErrorMessage();
            errorMessage.setErrorCode(merrorCode);
            errorMessage.setErrorMessage(merrorMessage);

            // The failure payload is an ErrorMessage holding the code and message, serialized to
            // JSON by JsonUtils.
            callBack.onFailure(JsonUtils.toJson(errorMessage));
        }

    }

    private void sendErrorMessage(String merrorMessage) {

        HBECLog.e(TAG + " sendErrorMessage_onFailure", merrorMessage);

        if (ticketCallBack != null) {

            // Unlike the two-argument overload, this passes the plain message string rather than
            // JSON, and includes no error code.
            ticketCallBack.onFailure(merrorMessage);
            ticketCallBack = null;

            HBECLog.e(TAG + " sendErrorMessage_onFailure1", merrorMessage);
        }
    }

    /**
     * 刷票
     */
    public void refresh(final HBCallBack callBack) {

        HBECLog.i(TAG + " refresh_request", "has ticket: " + !StringUtils.isEmpty(getTicket()));

        // With no stored ticket the call fails with AUTH_REFRESH_TICKET_ERROR and never contacts
        // the server.
        if (!StringUtils.isEmpty(getTicket())) {

            if (isNetworkAvailable()) {
                JSONObject json = new JSONObject();
                try {
                    json.put("ticket", getTicket());
                } catch (JSONException e1) {
                    sendErrorMessage(callBack, commonConstants.getAUTH_REFRESH_TICKET_ERROR(),
                            commonConstants.getAUTH_REFRESH_TICKET_ERROR_MSG());
                }

                HBECLog.i(TAG + " refresh_request_!=null", "sending refresh request");

                HttpUtils.getInstance(context).jsonObject(httpConstants.getRefresh(), json,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {

                                try {
                                    HBECLog.i(TAG + " refresh_onResponse", "response: " + response);

                                    if (response != null && SUCCESS.equalsIgnoreCase(response.getString("code"))) {
                                        // Decrypts and stores the new ticket. It also notifies a
                                        // pending setLoginCallBack callback, because saveTicket
                                        // delivers through the one-shot path as well.
                                        saveTicket(response.getString("ticket"), null);

                                        // The same reply field is decrypted a second time here to
                                        // hand the plaintext ticket to the caller.
                                        sendSuccessMessage(callBack, AESUtil.decrypt(getDataKey(), response.getString("ticket")));
                                        HBECLog.i(TAG + " refresh_onResponse", "ticket refreshed");
                                    } else {
                                        sendErrorMessage(callBack, commonConstants.getAUTH_REFRESH_TICKET_ERROR(),
                                                commonConstants.getAUTH_REFRESH_TICKET_ERROR_MSG());
                                    }

                                } catch (Exception e) {
                                    sendErrorMessage(callBack, commonConstants.getAUTH_REFRESH_TICKET_ERROR(),
                                            commonConstants.getAUTH_REFRESH_TICKET_ERROR_MSG());
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        sendErrorMessage(callBack, commonConstants.getAUTH_REFRESH_TICKET_ERROR(),
                                commonConstants.getAUTH_REFRESH_TICKET_ERROR_MSG());

                        error.printStackTrace();
                    }
                });
            }else{
                sendErrorMessage(callBack, commonConstants.getAUTH_INTERNET_ERROR(), commonConstants.getAUTH_INTERNET_ERROR_MSG());
            }
        } else {
            sendErrorMessage(callBack, commonConstants.getAUTH_REFRESH_TICKET_ERROR(),
                    commonConstants.getAUTH_REFRESH_TICKET_ERROR_MSG());
        }
    }

    /**
     * 获取UUID,未加密
     */
    public String getUUid() {

        // A missing file, which FileUtils reports as null, is returned as "" so callers can test
        // it with StringUtils.isEmpty.
        String uuid = FileUtils.read(context, "uuid");
        if (uuid == null) {
            uuid = "";
        }

        return uuid;
    }

    /**
     * 保存票据
     */
    public void saveTicket(String ticket, HBCallBack callBack) {

        HBECLog.i(TAG + " secondHandShake_saveTicket1", "saving ticket");

        if (!StringUtils.isEmptyPageValue(ticket)) {
            try {

                // The ticket arrives AES-encrypted with the stored dataKey; only the decrypted
                // text is written and delivered.
                String mticket = AESUtil.decrypt(getDataKey(), ticket);

                HBECLog.i(TAG + " secondHandShake_saveTicket2", "ticket decrypted");
                FileUtils.write(context, "ticket", mticket);

                // The pending login callback is notified first, then the given callBack. A
                // decryption failure notifies both of them with the refresh-ticket error.
                sendSuccessMessage(mticket);

                sendSuccessMessage(callBack, mticket);

            } catch (Exception e) {
                sendErrorMessage(commonConstants.getAUTH_REFRESH_TICKET_ERROR_MSG());
                sendErrorMessage(callBack, commonConstants.getAUTH_REFRESH_TICKET_ERROR(),
                        commonConstants.getAUTH_REFRESH_TICKET_ERROR_MSG());

                e.printStackTrace();
            }

        } else {

            sendErrorMessage(commonConstants.getAUTH_REFRESH_TICKET_ERROR_MSG());
            sendErrorMessage(callBack, commonConstants.getAUTH_REFRESH_TICKET_ERROR(),
                    commonConstants.getAUTH_REFRESH_TICKET_ERROR_MSG());
        }
    }

    /**
     * 保存匿名票据
     */
    public void saveAnonymousTicket(String ticket) throws Exception {

        HBECLog.i(TAG + " secondHandShake_saveAnonymousTicket", "saving anonymous ticket");

        // An empty ticket writes nothing and reports nothing, so any earlier anonymous ticket
        // stays in place.
        if (!StringUtils.isEmpty(ticket)) {

            // Any decryption or write failure propagates to the caller through the declared
            // Exception.
            String mticket = AESUtil.decrypt(getDataKey(), ticket);

            HBECLog.i(TAG + " secondHandShake_saveAnonymousTicket1", "anonymous ticket decrypted");
            FileUtils.write(context, "anonymousTicket", mticket);
        }
    }

    /**
     * 获取匿名票据
     */
    public String getAnonymousTicket() {

        String anonymousTicket = "";

        try {
            // A read failure leaves the method returning "", the same result as a missing file.
            String ticket = FileUtils.read(context, "anonymousTicket");

            HBECLog.i(TAG + " getTicket", "anonymousTicket present:" + (ticket != null));

            if (ticket == null) {
                ticket = "";
            }

            anonymousTicket = ticket;
        } catch (Exception e) {
            HBECLog.i(TAG + " getTicket", "anonymousTicket:");
        }

        return anonymousTicket;
    }

    public String getTicket() {

        String ticket = "";

        try {
            // If the read throws, ticket keeps its initial "".
            ticket = FileUtils.read(context, "ticket");

            HBECLog.i(TAG + " getTicket", "ticket present:" + (ticket != null));

            if (ticket == null) {
                ticket = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ticket;
    }

    public String getDataKey() {

        // Returns "" before the handshake has stored a key; callers pass it straight to AESUtil.
        String dataKey = FileUtils.read(context, "dataKey");

        HBECLog.i(TAG + " getDataKey", "dataKey present:" + (dataKey != null));

        if (dataKey == null) {
            dataKey = "";
        }
        return dataKey;
    }

    public void setSyncInfoListener(SyncInfoListener msyncInfoListener) {
        this.syncInfoListener = msyncInfoListener;
    }

    public void syncInfoCallBack(String json) {

        // Answers the request parked by getUserInfo only once. If nothing is pending, the JSON is
        // dropped.
        if (authInfoCallBack != null) {
            authInfoCallBack.onSuccess(json);
            authInfoCallBack = null;
            HBECLog.e("getUserInfo_syncInfoCallBack", json);
        }
    }

    public void getUserInfo(HBCallBack mcallBack) {

        // Replaces any earlier unanswered callback. With no SyncInfoListener registered, the
        // callback waits until syncInfoCallBack is called.
        authInfoCallBack = mcallBack;

        if (syncInfoListener != null) {
            syncInfoListener.getUserInfo();
        }
    }

    public void setLoginCallBack(HBCallBack mcallBack) {
        // Replaces any pending login callback; only the latest one receives the next ticket
        // result.
        this.ticketCallBack = mcallBack;
    }

    /**
     * 删除票据
     */
    public void deleteTicket() {
        HBECLog.i(TAG + " deleteTicket", "ticket:");
        if (context != null) {
            // Removes only the ticket file; dataKey, uuid and the anonymous ticket are kept.
            FileUtils.delete(context, "ticket");
            removeCookie();
        }

    }

    private void removeCookie() {

        try {

            // Must run before CookieSyncManager.getInstance, which throws if no instance has been
            // created yet.
            CookieSyncManager.createInstance(context);

            CookieManager cookieManager = CookieManager.getInstance();
            // Clears every WebView cookie, not only those set by the auth pages.
            cookieManager.removeAllCookie();

            CookieSyncManager.getInstance().sync();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public String getDeviceid() {
        String deviceId = "";

        UUID uuid = new DeviceUUidUtil(context).getDeviceUuid();
        // Returns "" when DeviceUUidUtil yields no UUID.
        if (uuid != null) {
            deviceId = uuid.toString();
        }

        return deviceId;
    }

    /**
     * 退出登录
     */
    public void exitLogin() {

        // When offline the server is not told, but the local ticket and cookies are still cleared
        // below.
        if (isNetworkAvailable()) {

            JSONObject json = new JSONObject();

            try {
                // The ticket is copied into the request body now, so deleteTicket running right
                // after the send does not change what the server receives.
                json.put("ticket", getTicket());

            } catch (JSONException e) {
                e.printStackTrace();
            }

            HBECLog.i(TAG + " exitLogin", "sending exit request");

            // The reply is only logged, and local deletion does not wait for it.
            HttpUtils.getInstance(context).jsonObject(httpConstants.getExitService(),
                    json, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            HBECLog.i(TAG + " exitLogin_onResponse", "response: " + response);


                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                        }
                    });
        }

        deleteTicket();
    }


    public void login(Context context, String userName, String password, String dataKey, final String uuid,final String appName) throws Exception {

        // The credentials are serialized to JSON and AES-encrypted with the supplied dataKey. For
        // example, {"userName":"a","password":"b"} becomes one encryptData string.
        JSONObject json = new JSONObject();
        json.put("userName", userName);
        json.put("password", password);

        String encryptData = AESUtil.encrypt(dataKey, json.toString());

        // Removal happens only after encryption, so the body sent carries just encryptData and
        // termInfo, with no plaintext credentials.
        json.remove("userName");
        json.remove("password");

        json.put("encryptData", encryptData);

        JSONObject termInfo = new JSONObject();

        termInfo.put("uuid",uuid);
        termInfo.put("appId",appName);

        json.put("termInfo",termInfo);

        HBECLog.i("authService_onResponse", "termInfo: " + json.toString());

        // Uses the context parameter, not the static field, to look up HttpUtils for this request.
        HttpUtils.getInstance(context).jsonObject(httpConstants.getAuthService(), json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                HBECLog.i("authService_onResponse", "response: " + response);
                try {
                    // A null reply throws here and is caught below, giving the same failure
                    // message as a non-200 code.
                    if (SUCCESS.equalsIgnoreCase(response.getString("code"))) {

                        HBECLog.i("authService_onResponse", "ticket received");

                        // On success the reply carries the ticket, AES-encrypted with dataKey. It
                        // reaches only the callback set by setLoginCallBack, which also gets a
                        // non-200 code or a network error as a failure.
                        saveTicket(response.getString("ticket"), null);
                    } else {
                        sendErrorMessage(commonConstants.getAUTH_REFRESH_TICKET_ERROR_MSG());
                    }
                } catch (Exception e) {
                    sendErrorMessage(commonConstants.getAUTH_REFRESH_TICKET_ERROR_MSG());
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                sendErrorMessage(commonConstants.getAUTH_REFRESH_TICKET_ERROR_MSG());
                error.printStackTrace();
            }
        });
    }

    /**
     * 设置环境
     */
    public void setEnvironment(String menvironment) {
        // initAuthentication compares the environment against getDEV() to choose the key asset, so
        // the environment must be set before that call.
        httpConstants.setEnvironment(menvironment);
    }

    /**
     * 是否有网
     */
    public boolean isNetworkAvailable() {
        // Returns true only when an active network exists, reports itself connected, and its state
        // is CONNECTED.
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }

            }
        }
        return false;
    }

    /**
     * 登录接口,返回url String
     */
    public String getLoginUrl(final String appId, String source) {

        // getUrl appends the stored uuid, appId and source, and returns "" when the base URL is
        // empty.
        return getUrl(httpConstants.getLoginUrl(), appId, source);
    }

    /**
     * 短信登录接口,返回url String
     */
    public String getSmsLoginUrl(final String appId, String source) {

        return getUrl(httpConstants.getSmsLoginUrl(), appId, source);
    }

    /**
     * 注册接口,返回url String
     */
    public String getRegisterUrl(final String appId, String source) {
        return getUrl(httpConstants.getRegisterUrl(), appId, source);
    }


    /**
     * 找回密码接口,返回url String
     */
    public String getFindPwdUrl(final String appId, String source) {
        return getUrl(httpConstants.getFindPwdUrl(), appId, source);
    }

    /**
     * 登录密码修改接口,返回url String
     */
    public String getUpdateLoginPwdUrl(final String appId, String source) {

        // Builds its own query, starting with "?", without the uuid and without the empty-URL
        // check that getUrl applies.
        return httpConstants.getUpdateLoginPwdUrl() + "?appId=" + appId + "&source=" + source;
    }

    private String getUrl(String url, final String appId, String source) {
        if (StringUtils.isEmpty(url)) {
            return "";
        } else {

            // The uuid is appended directly to the base URL. For example, base "B?u=", uuid "x1",
            // appId "a" and source "s" give "B?u=x1&appId=a&source=s".
            return url + getUUid() + "&appId=" + appId + "&source=" + source;
        }
    }

    /**
     * 是否登录
     */
    public Boolean isLogin() {
        // Only checks that a ticket file exists and is non-empty; the server is not asked whether
        // the ticket is still valid.
        if (StringUtils.isEmpty(getTicket())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 关闭当前页面
     */
    public void setCloseWebViewListener(CloseWebViewListener mcloseWebViewListener) {
        this.closeWebViewListener = mcloseWebViewListener;
    }

    public void closeWebView(Activity context) {
        // Does nothing when no listener has been registered.
        if (closeWebViewListener != null) {
            closeWebViewListener.closeWebView(context);
        }

    }

    public void setIsDebug(boolean isDebug) {
        // Switches HBECLog output on or off for every log call in this class.
        HBECLog.setIsDebug(isDebug);
    }

}
