/*
 * Process-wide singleton that exposes success and failure notifications keyed by the request
 * class; both notify methods have empty bodies, so calling them has no effect.
 */
package com.velnevik.icolleague2.utils.net;

import okhttp3.Response;

/**
 * 网络请求观察者
 *
 * @Description: NetWork每次请求结束后通知；本应用没有按请求类注册的观察者，通知不做任何事
 */
public class NetWorkObserver {
    private static NetWorkObserver instance;

    /**
     * Created on first use under the class lock, so concurrent first calls share one instance.
     */
    public synchronized static NetWorkObserver getInstance() {
        if (instance == null) {
            instance = new NetWorkObserver();
        }
        return instance;
    }

    public void successNotifyObserver(Class<?> requestClass, String responseString, Response response, Object... args) {
    }

    public void failNotifyObserver(Class<?> requestClass, int code, String message, Object... args) {
    }
}
