/*
 * A Volley request that sends form fields by GET or POST to a path resolved by ServerSetting and
 * routes the outcome to a ResultCallback. setParams URL-encodes the values once, and getParams
 * hands that map to Volley. parseNetworkResponse decodes the body with the charset from the
 * headers. deliverResponse then passes the text to handleResponse, which reads a status from one
 * of several JSON layouts and calls onSuccess or onFailure. Transport failures go through
 * deliverError, which turns the error class into a numeric type for showError. Requests added
 * through addToQueue share one lazily created static queue.
 */
package com.galrorio.smartsteward.util.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FormPostRequest extends Request {

    /**
     * Created by the first addToQueue call and shared by every instance of this class. It is a
     * separate queue from the one in JsonPostRequest.
     */
    private static RequestQueue requestQueue;
    private ResultCallback listener;
    private Map<String, String> params;
    /**
     * The unresolved path as the caller gave it. Callbacks and logs receive this path, not the
     * full URL.
     */
    private String url;
    private boolean showError = true;
    private boolean retryEnabled = true;
    private Context context;


    /**
     * Uses GET and, through the next constructor, an 8000 ms timeout.
     */
    public FormPostRequest(Context context, String url, ResultCallback listener) {
        this(context, false, url, listener);
    }

    public FormPostRequest(Context context, boolean post, String url, ResultCallback listener) {
        this(context, post, url, listener, 8000);
    }

    public FormPostRequest(Context context, boolean post, String url, ResultCallback listener, int timeout) {
        // In Volley, method 1 is POST and 0 is GET. The error listener is null because
        // deliverError is overridden.
        super(post ? 1 : 0, ServerSetting.resolve(url), null);
        this.listener = listener;
        this.url = url;
        this.context = context;
        // One retry with backoff multiplier 1.0, so a timed-out request runs at most twice: first
        // with 8000 ms, then with 16000 ms.
        setRetryPolicy(new DefaultRetryPolicy(timeout, 1, 1.0f));
    }

    /**
     * Keys are sorted so the query order is stable, which needs keys Arrays.sort can compare. Null
     * values are dropped, values are not encoded, and each pair ends with '&'. For example, url
     * "a" with {b=2, a=1} gives "a?a=1&b=2&".
     */
    public static String buildUrl(String url, Map<String, ?> params, boolean showErr) {
        Object[] keys = params.keySet().toArray();
        Arrays.sort(keys);
        StringBuffer values = new StringBuffer();
        StringBuffer builder = new StringBuffer(url + "?");
        for (Object key : keys) {
            if (params.get(key) != null) {
                values.append(key);
                values.append(params.get(key));
                String v = params.get(key).toString();
                builder.append(key).append("=").append(v).append("&");
            }
        }
        return builder.toString();
    }

    /**
     * The first call creates the queue with its context. Later calls reuse that queue and ignore
     * their context. The tag allows cancelling by tag.
     */
    public static void addToQueue(Context context, Request request, String tag) {
        request.setTag((Object) tag);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        requestQueue.add(request);
    }

    /**
     * Returns a new map, empty when params is null. Null and empty values are dropped, so their
     * keys are not sent at all. For example, {name="a b", note=""} gives {name="a+b"}.
     */
    public static Map<String, String> encodeParams(Map<String, ?> params) {
        Map<String, String> map = new HashMap<>();
        if (params != null) {
            Iterator<?> paramsIterator = params.entrySet().iterator();
            while (paramsIterator.hasNext()) {
                Map.Entry<String, Object> entry = (Map.Entry<String, Object>) paramsIterator.next();
                String key = entry.getKey().toString();
                String value = "";
                if (entry.getValue() == null) {
                } else {
                    value = entry.getValue().toString();
                }
                if (!TextUtils.isEmpty(value)) {
                    try {
                        value = URLEncoder.encode(value, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    map.put(key, value);
                }
            }
        }
        return map;
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        String json = "UTF-8";
        try {
            json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
        }
        setShouldCache(true);
        return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
    }

    private FormPostRequest self() {
        return this;
    }

    /**
     * Values are encoded once here, and getParams() returns them unchanged.
     */
    public FormPostRequest setParams(Map<String, Object> params) {
        // An input whose values are all empty still yields a non-null empty map, so getParams
        // returns it instead of the superclass default.
        this.params = encodeParams(params);
        return self();
    }

    @Override
    public void deliverError(VolleyError error) {
        // hideLoading runs first so the loading state ends before any error display or callback.
        listener.hideLoading();
        int type;
        // Order matters: NoConnectionError is a subclass of NetworkError, so it must be tested
        // first. Types are 2 for no connection, 3 for timeout, 4 for other network errors, 5 for
        // server errors and 1 for anything else.
        if (error instanceof NoConnectionError) {
            type = 2;
        } else if (error instanceof TimeoutError) {
            type = 3;
        } else if (error instanceof NetworkError) {
            type = 4;
        } else if (error instanceof ServerError) {
            type = 5;
        } else
            type = 1;
        String errMsg = "";
        // With an HTTP response the message carries the status, for example "ServerError
        // code=500". Without one it carries the class name and exception message, for example
        // "TimeoutError null".
        if (error.networkResponse != null) {
            errMsg = error.getClass().getSimpleName() + " code=" + error.networkResponse.statusCode;
        } else {
            errMsg = error.getClass().getSimpleName() + " " + error.getMessage();
        }
        if (isShowError()) {
            listener.showError(type, errMsg);
        }
        // Called whether or not the error was shown, and it receives the unresolved path as its
        // tag.
        listener.onError(url, errMsg);
    }

    @Override
    protected void deliverResponse(Object response) {
        handleResponse((String) response);
    }

    /**
     * Two layouts are accepted. With a Result array, the first element's state must be "1"; for
     * example, {"Result":[{"state":"1","error":""}]} succeeds. Otherwise the top-level code is
     * read from "code", then "status", then err_code inside "error", and "000000" or "0" means
     * success. Only the "code" form fills desc.
     */
    protected void handleResponse(String jsons) {
        listener.hideLoading();
        Log.i("JsonPostRequest", url + " " + jsons);
        String code = "";
        String desc = "";
        //解析code msg
        try {
            JSONObject jsonObject = new JSONObject(jsons);
            if (jsonObject.has("Result")) {
                JSONArray array1 = jsonObject.getJSONArray("Result");
                // An empty Result array throws here and ends in onFailure with empty code and
                // desc.
                JSONObject obj1 = array1.getJSONObject(0);
                if (obj1.has("state")) {
                    code = obj1.getString("state");
                    desc = obj1.getString("error");
                }
                if (TextUtils.equals(code, "1")) {
                    listener.onSuccess(url, jsons);
                } else {
                    listener.onFailure(code, desc);
                }
            } else {
                JSONObject jsonObject1 = new JSONObject(jsons);

                if (jsonObject1.has("code")) {
                    code = jsonObject1.getString("code");
                    desc = jsonObject1.getString("content");
                } else if( jsonObject1.has("status")) {
                    code =jsonObject1.getString("status");
                }else if( jsonObject1.has("error")) {
                    String errorstr= jsonObject1.getString("error");
                    // The "error" value is read as a string and parsed again as an object, so it
                    // must hold JSON with an err_code key.
                    JSONObject errorobject = new JSONObject(errorstr);
                    code =errorobject.getString("err_code");
                }
                Log.i("JsonPostRequest", url + " code = " + code);
                // A body with none of the three keys leaves code empty and goes to onFailure.
                if (TextUtils.equals(code, "000000") || TextUtils.equals(code, "0")) {
                    listener.onSuccess(url, jsons);
                } else {
                    listener.onFailure(code, desc);
                }
            }
        } catch (Exception e) {
            // A parse error is printed and then reported through onFailure.
            e.printStackTrace();
            // code and desc hold whatever was read before the exception. For example, a missing
            // "content" key leaves code set and desc empty.
            listener.onFailure(code, desc);
        }
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley reads this map only to build a POST or PUT body, so on a GET request these values
        // are not sent.
        return params != null ? params : super.getParams();
    }

    public boolean isShowError() {
        return showError;
    }
}
