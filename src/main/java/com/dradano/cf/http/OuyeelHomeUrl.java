/*
 * Points at the service.html endpoint; both overrides return the same URL, so new
 * OuyeelHomeUrl("&PARAM=x").toString() gives the scheme, host and
 * /service.html?SERVERID=180000094&PARAM=x in either environment.
 */
package com.dradano.cf.http;

import com.velnevik.icolleague2.utils.CacheUtil;

/**
 * "/service.html?SERVERID=180000094"
 */
public class OuyeelHomeUrl extends OuyeelBaseUrl {
    public OuyeelHomeUrl() {
        super("");
    }

    public OuyeelHomeUrl(String support) {
        super(support);
    }

    @Override
    public String getAddress() {
        return HttpConfig.httpType + CacheUtil.getInstance().getHttpIp()+ "/service.html?SERVERID=180000094";
    }

    @Override
    public String getTestAddress() {
        return HttpConfig.httpType+ CacheUtil.getInstance().getHttpIp() + "/service.html?SERVERID=180000094";
    }
}
