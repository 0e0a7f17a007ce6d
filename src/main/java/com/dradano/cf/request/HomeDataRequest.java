/*
 * Builds an OkHttp GET to HttpConfig's home-data address using the builder's default method; its
 * tag is the string "AdvertisementRequest", the same value AdvertisementRequest sets, so the two
 * share one tag.
 */
package com.dradano.cf.request;

import com.velnevik.icolleague2.utils.net.NetWorkRequest;
import com.dradano.cf.http.HttpConfig;

import okhttp3.Request;

public class HomeDataRequest implements NetWorkRequest{
    private Request.Builder rqtBuilder;


    public HomeDataRequest(){

        rqtBuilder = new Request.Builder()
                .url(HttpConfig.getHomeDataAddress())
                .tag("AdvertisementRequest");
    }

    public Request getRequest(){
        return rqtBuilder.build();
    }

    public void addHeader(String key,String value){
        rqtBuilder.addHeader(key,value);
    }
}
