/*
 * Holds an empty form POST tagged "GetSsoRequst" on one builder, so headers accumulate and each
 * getRequest call builds a new Request carrying every header added so far.
 */
package com.velnevik.icolleague2.utils.net;

import okhttp3.FormBody;
import okhttp3.Request;

public class GetSsoRequst implements NetWorkRequest {

    private Request.Builder rqtBuilder = null;

    public GetSsoRequst() {
        FormBody.Builder builder = new FormBody.Builder();
        rqtBuilder = new Request.Builder().tag("GetSsoRequst").post(builder.build());
    }

    @Override
    public Request getRequest() {
        return rqtBuilder.build();
    }

    @Override
    public void addHeader(String name, String value) {
        rqtBuilder.addHeader(name, value);
    }

}
