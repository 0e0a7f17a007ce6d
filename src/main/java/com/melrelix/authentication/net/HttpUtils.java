/*
 * Sends JSON requests over Volley through one lazily created RequestQueue shared by the whole
 * process. getInstance returns the single HttpUtils and stores the caller's context in a static
 * field. The public jsonObject always uses POST and that stored context, so getInstance must run
 * first. The private jsonObject builds a JsonObjectRequest subclass that adds fixed headers, a
 * retry policy and UTF-8 JSON parsing. settingRequest then sets the retry policy again, turns
 * caching on and enqueues the request, and Volley delivers the parsed object or an error to the
 * caller's listeners.
 */
package com.melrelix.authentication.net;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melrelix.authentication.utils.HBECLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {
    private static HttpUtils instance = null;
    private static RequestQueue mRequestQueue;
    /**
     * Static, so the context from the most recent getInstance call is the one every later request
     * uses.
     */
    private static Context context;
    /**
     * A 30-second initial timeout, used both by the getRetryPolicy override and by settingRequest;
     * keep the two in step.
     */
    private int initialTimeoutMs = 30000; // 超时时间

    public static HttpUtils getInstance(Context context) {
        if (HttpUtils.instance == null) {
            instance = new HttpUtils();
        }
        // Writes the static field through the instance reference, so each call replaces the
        // context for all users.
        HttpUtils.instance.context = context;
        return instance;
    }


    /**
     * jsonObject 网络请求
     */
    public void jsonObject(String url,
                           JSONObject params,
                           Response.Listener<JSONObject> rListener,
                           Response.ErrorListener errListener) {
        // The public entry point always sends a POST with the stored context; there is no public
        // way to choose another method.
        jsonObject(url, params, rListener, errListener, Request.Method.POST, context);
    }

    /**
     * jsonObject 网络请求
     */
    private void jsonObject(String url,
                            JSONObject params,
                            final Response.Listener<JSONObject> listener,
                            final Response.ErrorListener errLitener, int method, Context context) {
        Log.e("url请求链接！", url);
        JsonObjectRequest request = new JsonObjectRequest(method, url, params, listener, errLitener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Builds a fresh header map for each request and sends it in full: JSON accept and
                // content types plus two fixed custom headers.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                headers.put("CUSTOM_HEADER", "hbec");
                headers.put("ANOTHER_CUSTOM_HEADER", "baosteel");

                return headers;
            }

            @Override
            public RetryPolicy getRetryPolicy() {
                // Returns a new policy on every call, with the same timeout, retry count and
                // backoff multiplier that settingRequest applies.
                return new DefaultRetryPolicy(initialTimeoutMs, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(
                    NetworkResponse response) {
                JSONObject json = null;
                try {
                    // Decodes the whole body as UTF-8 and parses it as one JSON object; a body
                    // that is a JSON array or not JSON fails here.
                    json = new JSONObject(new String(response.data, "UTF-8"));
                    HBECLog.e("json", json.toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // Decoding or parsing failures become a ParseError, which Volley hands to the
                    // error listener rather than the success listener.
                    return Response.error(new ParseError(e));
                } catch (JSONException e) {
                    e.printStackTrace();
                    return Response.error(new ParseError(e));
                }

                // The cache entry is built from the response headers, which works with
                // setShouldCache(true) in settingRequest.
                return Response.success(json,
                        HttpHeaderParser.parseCacheHeaders(response));

            }

            @Override
            public void deliverError(VolleyError error) {
                super.deliverError(error);
            }
        };
        settingRequest(request);
    }

    /**
     * 设置请求参数
     */
    private void settingRequest(Request request) {
        request.setRetryPolicy(new DefaultRetryPolicy(initialTimeoutMs, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Caching is enabled for every request sent through this class.
        request.setShouldCache(true);
        getRequestQueue(context).add(request);
    }

    /**
     * 获取请求队列
     */
    public static RequestQueue getRequestQueue(Context context) {
        if (mRequestQueue == null) {
            // Built only on the first call, from the context given then; contexts passed on later
            // calls do not affect the queue.
            mRequestQueue = Volley.newRequestQueue(context);
            mRequestQueue.start();
        }
        return mRequestQueue;
    }
}
