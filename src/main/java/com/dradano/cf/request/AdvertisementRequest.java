/*
 * Builds an OkHttp POST with an empty form body, tagged for lookup, whose URL depends only on
 * whether the constructor argument is empty.
 */
package com.dradano.cf.request;

import com.velnevik.icolleague2.utils.net.NetWorkRequest;
import com.dradano.cf.http.HttpConfig;
import com.dradano.cf.http.OuyeelHomeUrl;

import okhttp3.FormBody;
import okhttp3.Request;

public class AdvertisementRequest implements NetWorkRequest{
    private Request.Builder rqtBuilder;


    public AdvertisementRequest(String url){
        FormBody.Builder builder=new FormBody.Builder();
        String  httpurl="203.0.113.10";
        if(HttpConfig.IS_TEST){
            httpurl="test-server.example";
        }
        // The argument's text is never used: non-empty picks the fixed service URL on the test or
        // release host, empty picks OuyeelHomeUrl, and a null argument throws
        // NullPointerException.
        if(!url.equals("")){
            url="http://"+httpurl+"/service.html?SERVERID=180000094&PARAM=url,idxSrcVersion";
        }else{
            url=new OuyeelHomeUrl().toString();
        }

        rqtBuilder = new Request.Builder()
                .url(url)
                .tag("AdvertisementRequest").post(builder.build());
    }

    public Request getRequest(){
        return rqtBuilder.build();
    }

    public void addHeader(String key,String value){
        rqtBuilder.addHeader(key,value);
    }
}
