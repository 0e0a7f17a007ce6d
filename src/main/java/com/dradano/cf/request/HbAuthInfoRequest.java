/*
 * Builds a tagged OkHttp request to HttpConfig's auth-info address; no method is set, so the
 * builder's default GET applies, and each getRequest builds a new Request carrying every header
 * added so far.
 */
package com.dradano.cf.request;

import com.velnevik.icolleague2.utils.net.NetWorkRequest;
import com.dradano.cf.http.HttpConfig;

import okhttp3.Request;

public class HbAuthInfoRequest implements NetWorkRequest {
    private Request.Builder rqtBuilder;


    public HbAuthInfoRequest(){

        rqtBuilder = new Request.Builder()
                .url(HttpConfig.getHbAuthInfoAddress())
                .tag("HbAuthInfoRequest");
    }

    public Request getRequest(){
        return rqtBuilder.build();
    }

    public void addHeader(String key,String value){
        rqtBuilder.addHeader(key,value);
    }
}
