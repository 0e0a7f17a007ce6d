/*
 * Context-root URL ending in "/", so a relative suffix completes it: "redirect.do?v=forget"
 * becomes scheme + host + "/oycfmobile/redirect.do?v=forget" outside test.
 */
package com.dradano.cf.http;

import com.velnevik.icolleague2.utils.CacheUtil;

/**
 * Ouyeel地址管理类
 */
public class OuyeelNormallUrl extends OuyeelBaseUrl {

    public OuyeelNormallUrl(String support) {
        super(support);
    }

    @Override
    public String getAddress() {
        return HttpConfig.httpType+ CacheUtil.getInstance().getHttpIp() + "/oycfmobile/";
    }

    @Override
    public String getTestAddress() {
        return HttpConfig.httpType+ CacheUtil.getInstance().getHttpIp() + "/PYTMobile/";
    }
}
