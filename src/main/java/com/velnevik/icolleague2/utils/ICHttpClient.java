/*
 * Holds one shared OkHttp setup with 30-second connect, write and read timeouts, an optional
 * custom SSL socket factory and an in-memory cookie store keyed by host name. getClient rebuilds
 * the OkHttpClient through init on every call, so a factory set with setSSLSocketFactory applies
 * to clients obtained afterwards, while cookies survive because the store is a field of this
 * singleton. A second map tracks in-flight calls by URL string so they can be cancelled or
 * forgotten one at a time or all at once.
 */
package com.velnevik.icolleague2.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * 网络请求客户端类
 * 
 */
public class ICHttpClient {
    private static final long SOCKET_OPERATION_TIMEOUT = 30L;

    /**
     * Keyed by host only, so cookies are shared across all paths and ports of a host; a response
     * with no cookies leaves the stored list in place rather than clearing it.
     */
    private Map<String, List<Cookie>> cookieStore = new ConcurrentHashMap<String, List<Cookie>>();
    private OkHttpClient okHttpClient;

    private SSLSocketFactory sslSocketFactory = null;
    /**
     * One entry per URL: registering a second call for the same URL replaces the first, so only
     * the latest can then be cancelled by URL.
     */
    private Map<String, Call> mOkHttpCallMap = new ConcurrentHashMap<>();

    private static ICHttpClient instance;

    public synchronized static ICHttpClient getInstance() {
        if (instance == null) {
            instance = new ICHttpClient();
        }

        return instance;
    }

    public void setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
        this.sslSocketFactory = sslSocketFactory;
    }

    /**
     * Empties the cookie store for every host at once.
     */
    public void clearCookie(boolean isjd) {
        cookieStore.clear();
    }

    public void init() {
        // Any exception while building is swallowed, leaving okHttpClient as it was before, which
        // is null if the first build fails.
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            if (sslSocketFactory != null) {
                builder.sslSocketFactory(sslSocketFactory);
            }
            builder.connectTimeout(SOCKET_OPERATION_TIMEOUT, TimeUnit.SECONDS);// 设置连接超时时间
            builder.writeTimeout(SOCKET_OPERATION_TIMEOUT, TimeUnit.SECONDS);
            builder.readTimeout(SOCKET_OPERATION_TIMEOUT, TimeUnit.SECONDS);// 设置读取超时时间
            builder.cookieJar(new CookieJar() {
                @Override
                public void saveFromResponse(HttpUrl httpurl, List<Cookie> cookies) {
                    if (cookies != null && cookies.size() > 0) {
                        cookieStore.put(httpurl.host(), cookies);
                    }
                }

                @Override
                public List<Cookie> loadForRequest(HttpUrl url) {
                    List<Cookie> cookies = cookieStore.get(url.host());
                    // Returns an empty list rather than null when the host has no stored cookies.
                    return cookies == null ? new ArrayList<Cookie>() : cookies;
                }
            });
            okHttpClient = builder.build();
        } catch (Exception e) {
        }
    }

    public OkHttpClient getClient() {
        init();
        return okHttpClient;
    }

    public void addOkHttpCall(String url, Call call) {
        if (mOkHttpCallMap == null) {
            mOkHttpCallMap = new ConcurrentHashMap<>();
        }
        mOkHttpCallMap.put(url, call);
    }

    /**
     * The entry is removed before cancelling, so a later removeRequestByUrl finds nothing; a call
     * that is already cancelled is not cancelled again.
     */
    public void cancelRequestByUrl(String url) {
        try {
            if (mOkHttpCallMap != null) {
                Call call = mOkHttpCallMap.remove(url);
                if (call != null) {
                    if (!call.isCanceled()) {
                        call.cancel();
                    }
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Drops tracking only, without cancelling; NetWork calls it once a response has arrived.
     */
    public void removeRequestByUrl(String url) {
        try {
            if (mOkHttpCallMap != null) {
                mOkHttpCallMap.remove(url);
            }
        } catch (Exception e) {
        }

    }

    public void cancelAllRequest() {
        try {
            if (mOkHttpCallMap != null) {
                // Cancels every tracked call and then clears the map; iterating a
                // ConcurrentHashMap does not throw if calls are added or removed meanwhile.
                for (Call call : mOkHttpCallMap.values()) {
                    if (call != null) {
                        if (!call.isCanceled()) {
                            call.cancel();
                        }
                    }
                }
                mOkHttpCallMap.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
