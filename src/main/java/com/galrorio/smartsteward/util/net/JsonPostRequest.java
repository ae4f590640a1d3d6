/*
 * A Volley request that sends a JSON body, POST by default, to a path resolved by ServerSetting
 * and reports to a ResultCallback. buildParams prepares that body: it merges stored user fields,
 * fixed client fields and device data into the caller's map, then signs it when a token is stored.
 * handleResponse reduces the reply to a BaseData code through parseBaseData, where "000000", or an
 * errcode of "0", means success. Requests share one lazily created static queue that cancelByTag
 * can cancel by tag.
 */
package com.galrorio.smartsteward.util.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.galrorio.smartsteward.data.BaseData;
import com.galrorio.smartsteward.util.SignUtils;
import com.galrorio.smartsteward.util.SystemUtils;
import com.galrorio.smartsteward.util.UserPrefs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonPostRequest extends JsonRequest {
    private static RequestQueue requestQueue;
    private String url;
    private ResultCallback listener;
    private boolean showError = true;
    private boolean cacheEnabled = true;

    public JsonPostRequest(String url, String requestBody, ResultCallback listener) {
        // Method 1 is POST in Volley.
        this(1, url, requestBody, listener);
    }

    public JsonPostRequest(int method, String url, String requestBody, ResultCallback listener) {
        // Volley's success and error listeners are null; delivery goes through the overridden
        // deliverResponse and deliverError.
        super(method, ServerSetting.resolve(url), requestBody, null, null);
        this.url = url;
        this.listener = listener;
        // One retry with multiplier 1.0, so a timed-out request runs at most twice: first with
        // 8000 ms, then with 16000 ms.
        setRetryPolicy(new DefaultRetryPolicy(8000, 1, 1.0f));
    }

    /**
     * @param params  null ok
     */
    public static String buildParams(Map<String, Object> params, boolean showErr, Context context) {
        // A non-null map is changed in place and keeps the added fields after the call.
        if (params == null) {
            params = new HashMap();
        }
        String userAutoId = UserPrefs.getUserString("userAutoId");
        String loginName = UserPrefs.getUserString("userLoginName");
        String userGuid = UserPrefs.getUserString("userGuid");
        String userToken = UserPrefs.getUserString("userToken");
        // User fields are added only when stored and non-empty. Without a stored token the body
        // carries no sign field.
        if (!TextUtils.isEmpty(userGuid)) {
            params.put("empGuid", userGuid);
        }
        if (!TextUtils.isEmpty(userAutoId)) {
            params.put("empAutoId", userAutoId);
        }
        if (!TextUtils.isEmpty(loginName)) {
            params.put("loginName", loginName);
        }
        String model = android.os.Build.MODEL;
        // Removes '+' and trims whitespace; for example, "X+ " becomes "X".
        if (model != null) {
            model = model.replace("+", "").trim();
        }
        params.put("channelCode", "100");
        params.put("tmnNum", "0825");
        params.put("keep", SystemUtils.generateUniqueId());
        params.put("vender", Build.BRAND);
        params.put("model", model);
        params.put("clientVersion", SystemUtils.getVersionName(context));
        params.put("softwareType", "巡航管家");
        params.put("systemVersion", Build.VERSION.RELEASE);
        params.put("systemType", "Android");
        params.put("bisChannel", "01");
        params.put("signType", "RSA");
        // The signature is computed after every other field is in the map, using the upper-cased
        // token. A field added after this line would not be in the map that was signed.
        if (!TextUtils.isEmpty(userToken))
            params.put("sign", SignUtils.sign(params, userToken.toUpperCase()));
        return new Gson().toJson(params);
    }

    public static void addToQueue(Context context, Request request, String tag) {
        request.setTag((Object) tag);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        requestQueue.add(request);
    }

    /**
     * Does nothing for a null tag or before the queue exists.
     */
    public static synchronized void cancelByTag(Object tag) {
        if (tag != null) {
            if (requestQueue != null) {
                requestQueue.cancelAll(tag);
            }
        }
    }

    /**
     * Always returns a BaseData. If the text is not JSON, or has neither code nor errcode, its
     * fields stay as the no-arg constructor left them. A missing content or errmsg key leaves the
     * code already set.
     */
    private BaseData parseBaseData(String string) {
        BaseData base = new BaseData();
        try {
            JSONObject object = new JSONObject(string);
            if (object.has("code")) {
                base.setCode(object.getString("code"));
                base.setContent(object.getString("content"));
            } else if (object.has("errcode")) {
                String code = object.getString("errcode");
                if ("0".equals(code)) {
                    base.setCode("000000");
                } else {
                    base.setCode(code);
                }
                base.setContent(object.getString("errmsg"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return base;
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        String json = "";
        try {
            json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (Exception e) {
            e.printStackTrace();
        }
        setShouldCache(true);
        return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public void deliverError(VolleyError error) {
        // Error classification and message follow FormPostRequest.deliverError, and a log line is
        // added after the callbacks.
        listener.hideLoading();
        int type;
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
        if (error.networkResponse != null) {
            errMsg = error.getClass().getSimpleName() + " code=" + error.networkResponse.statusCode;
        } else {
            errMsg = error.getClass().getSimpleName() + " " + error.getMessage();
        }
        if (isShowError()) {
            listener.showError(type, errMsg);
        }
        listener.onError(url, errMsg);
        Log.i("JsonPostRequest", url + " " + type + " " + errMsg);
    }

    @Override
    protected void deliverResponse(Object response) {
        handleResponse((String) response);
    }

    /**
     * Logs before hideLoading. onSuccess gets the full text, while onFailure gets only the parsed
     * code and content.
     */
    protected void handleResponse(String jsons) {
        Log.i("JsonPostRequest", url + " " + jsons);
        listener.hideLoading();
        BaseData base = parseBaseData(jsons);
        if (TextUtils.equals(base.getCode(), "000000")) {
            listener.onSuccess(url, jsons);
        } else {
            listener.onFailure(base.getCode(), base.getContent());
        }
    }

    public boolean isShowError() {
        return showError;
    }
}
