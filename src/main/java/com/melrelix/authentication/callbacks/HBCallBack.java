package com.melrelix.authentication.callbacks;

/**
 * 鉴权结果回调。onFailure 收到 ErrorMessage 的 JSON（登录回调收到错误描述文字）。
 */
public interface HBCallBack {

    void onSuccess(String msg);

    void onFailure(String msg);
}
