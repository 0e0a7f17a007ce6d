/*
 * Subclasses give production and test base addresses; the constructor picks one by
 * HttpConfig.IS_TEST, appends the suffix, and toString returns that fixed result.
 */
package com.dradano.cf.http;

/**
 * Ouyeel Url的抽象类
 */
public abstract class OuyeelBaseUrl {
    //最终的返回结果
    protected String mResult;

    public abstract String getAddress();

    public abstract String getTestAddress();

    /**
     * Runs the subclass overrides before the subclass's own fields are set, so those overrides may
     * use only static state.
     */
    public OuyeelBaseUrl(String support) {
        //判断是否测试环境，拼接URL，返回最终的地址
        if(HttpConfig.IS_TEST) {
            mResult = getTestAddress() + support;
        }else {
            mResult = getAddress() + support;
        }
    }

    @Override
    public String toString() {
        return mResult;
    }
}
