/*
 * Login endpoint URL, under /oycfmobile/ in production and /PYTMobile/ in test. The base already
 * holds a query string, so any suffix passed in should start with "&".
 */
package com.dradano.cf.http;

import com.velnevik.icolleague2.utils.CacheUtil;

/**
 * 登录接口地址
 */
public class OuyeelLoginUrl extends OuyeelBaseUrl {
    public OuyeelLoginUrl() {
        super("");
    }

    public OuyeelLoginUrl(String support) {
        super(support);
    }

    @Override
    public String getAddress() {
        return HttpConfig.httpType+ CacheUtil.getInstance().getHttpIp()+ "/oycfmobile/login.do?SERVERID=300000112";
    }

    @Override
    public String getTestAddress() {
        return HttpConfig.httpType+ CacheUtil.getInstance().getHttpIp() + "/PYTMobile/login.do?SERVERID=300000112";
    }
}
