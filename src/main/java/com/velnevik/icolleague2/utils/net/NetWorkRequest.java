/*
 * Contract for request objects: add headers, then build an OkHttp Request that carries them.
 */
package com.velnevik.icolleague2.utils.net;

import okhttp3.Request;

/**
 * 网络请求接口
 *
 * @Description: 每个请求类持有一个Request.Builder，getRequest()每次重新生成Request
 */
public interface NetWorkRequest {

    /**
     * 生成请求，之前addHeader加入的头都会带上
     */
    Request getRequest();

    void addHeader(String key, String value);
}
