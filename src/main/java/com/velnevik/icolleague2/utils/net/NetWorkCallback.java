/*
 * Receives a request's outcome: the response body text and the Response on success, or a code and
 * a message on failure, plus any extra args passed through.
 */
package com.velnevik.icolleague2.utils.net;

import okhttp3.Response;

/**
 * 网络请求回调
 *
 * @Description: 回调在OkHttp的工作线程中执行，更新界面需切回主线程
 */
public interface NetWorkCallback {

    void success(String responseString, Response response, Object... args);

    void fail(int code, String message, Object... args);
}
