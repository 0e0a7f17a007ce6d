/*
 * Builds a tagged OkHttp POST with an empty form body to HttpConfig's image-download URL;
 * UpdateImgUtil executes it synchronously on a worker thread and saves the response body as the
 * image zip.
 */
package com.dradano.cf.request;

import com.velnevik.icolleague2.utils.net.NetWorkRequest;
import com.dradano.cf.http.HttpConfig;

import okhttp3.FormBody;
import okhttp3.Request;

public class ImageDownloadRequest implements NetWorkRequest{
    private Request.Builder rqtBuilder;
    public ImageDownloadRequest(){
        FormBody.Builder builder=new FormBody.Builder();
        String  url= HttpConfig.getSrcImageDown();

        rqtBuilder = new Request.Builder()
                .url(url)
                .tag("ImageDownloadRequest").post(builder.build());
    }

    public Request getRequest(){
        return rqtBuilder.build();
    }

    public void addHeader(String key,String value){
        rqtBuilder.addHeader(key,value);
    }
}
