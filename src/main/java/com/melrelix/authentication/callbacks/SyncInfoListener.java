/*
 * Declares the single hook the SDK uses to ask the host app for user information.
 */
package com.melrelix.authentication.callbacks;

/**
 * 由App实现：页面请求用户信息时调用，App取得信息后调用 HBAuthentication.syncInfoCallBack(json)。
 */
public interface SyncInfoListener {

    void getUserInfo();
}
