package com.velnevik.icolleague2.utils.net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

/**
 * 网络请求观察者
 *
 * @Description: 按请求类注册回调，NetWork每次请求结束后通知该类的所有回调
 */
public class NetWorkObserver {
    private static NetWorkObserver instance;

    private final HashMap<Class<?>, List<NetWorkCallback>> mCallbackMap = new HashMap<>();

    public synchronized static NetWorkObserver getInstance() {
        if (instance == null) {
            instance = new NetWorkObserver();
        }
        return instance;
    }

    public synchronized void register(Class<? extends NetWorkRequest> requestClass, NetWorkCallback callback) {
        List<NetWorkCallback> callbacks = mCallbackMap.get(requestClass);
        if (callbacks == null) {
            callbacks = new ArrayList<>();
            mCallbackMap.put(requestClass, callbacks);
        }
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void unregister(Class<? extends NetWorkRequest> requestClass, NetWorkCallback callback) {
        List<NetWorkCallback> callbacks = mCallbackMap.get(requestClass);
        if (callbacks != null) {
            callbacks.remove(callback);
        }
    }

    private synchronized List<NetWorkCallback> getCallbacks(Class<?> requestClass) {
        List<NetWorkCallback> callbacks = mCallbackMap.get(requestClass);
        return callbacks == null ? new ArrayList<NetWorkCallback>() : new ArrayList<>(callbacks);
    }

    public void successNotifyObserver(Class<?> requestClass, String responseString, Response response, Object... args) {
        for (NetWorkCallback callback : getCallbacks(requestClass)) {
            callback.success(responseString, response, args);
        }
    }

    public void failNotifyObserver(Class<?> requestClass, int code, String message, Object... args) {
        for (NetWorkCallback callback : getCallbacks(requestClass)) {
            callback.fail(code, message, args);
        }
    }
}
