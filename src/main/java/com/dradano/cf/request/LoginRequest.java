/*
 * Builds the login POST: existing cookies are cleared first, the username, password and, when
 * present, the image check code are sent as form fields to OuyeelLoginUrl, and the cached cookie
 * is attached as a header.
 */
package com.dradano.cf.request;

import android.text.TextUtils;
import android.util.Log;

import com.velnevik.icolleague2.utils.CacheUtil;
import com.velnevik.icolleague2.utils.ICHttpClient;
import com.velnevik.icolleague2.utils.net.NetWorkRequest;
import com.dradano.cf.http.OuyeelLoginUrl;

import okhttp3.FormBody;
import okhttp3.Request;

public class LoginRequest implements NetWorkRequest {
    private Request.Builder rqtBuilder;


    public LoginRequest(String username,String pwd,String imageCheckCode){
        ICHttpClient.getInstance().clearCookie(false);
        FormBody.Builder builder=new FormBody.Builder();
        builder.add("LOGIN_INFO",username);
        builder.add("LOGPWD",pwd);
        // An empty or null check code is left out of the form entirely rather than sent blank.
        if(!TextUtils.isEmpty(imageCheckCode)){
            builder.add("CHECKCODE",imageCheckCode);
        }
        String url=new OuyeelLoginUrl().toString();

        Log.i("loginUrl",""+url);

        rqtBuilder = new Request.Builder()
                .url(url)
                .tag("LoginRequest").post(builder.build());
        String cookie=CacheUtil.getInstance().getCookie();

        // Must come after the builder assignment because addHeader writes to rqtBuilder.
        addHeader("Cookie",cookie);
    }

    public Request getRequest(){
        return rqtBuilder.build();
    }

    public void addHeader(String key,String value){
        rqtBuilder.addHeader(key,value);
    }
}
