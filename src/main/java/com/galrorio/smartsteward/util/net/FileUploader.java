/*
 * Sends a multipart POST of text fields and files to a path resolved by ServerSetting, using the
 * async HTTP client, and reports the result through UploadCallback. The response body is decoded
 * as UTF-8 and parsed into BaseData. Only a code of "000000" counts as success. Every other body,
 * including one Gson cannot parse, and every transport failure go to onFailure2. Each call builds
 * its own client and request params, so uploads share no state.
 */
package com.galrorio.smartsteward.util.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.galrorio.smartsteward.data.BaseData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;

public class FileUploader {
    /**
     * Both methods receive the raw response text, so callers parse the body themselves.
     */
    public interface UploadCallback {
        void onSuccess2(String jsons);

        void onFailure2(String message);
    }

    public static void upload(String url, Map<String, String> params, Map<String, File> files, final UploadCallback callback) {

        RequestParams requestParams = new RequestParams();

        // files may be null or empty. Each entry becomes a file part named by its map key.
        if (files != null && files.size() > 0) {
            Set<String> sets = files.keySet();
            Iterator<String> iterator = sets.iterator();
            while (iterator.hasNext()) {
                String str = iterator.next();
                File file = files.get(str);
                // A file the client cannot open is logged and left out, and the upload goes on
                // without that part.
                try {
                    requestParams.put(str, file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                System.out.println("while-----iterator fileName:"
                        + str + "  file:" + files.get(str));
            }
        }


        // params is iterated without a null check, so callers must pass a map, which may be empty.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            requestParams.add(entry.getKey(), entry.getValue());
        }

        AsyncHttpClient client = new AsyncHttpClient();
        // Connect timeout is 50000 ms and response timeout 120000 ms.
        client.setConnectTimeout(50000);
        client.setResponseTimeout(120000);

        client.post(ServerSetting.resolve(url), requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // With no callback the response is not read at all.
                if (callback != null) {

                    try {

                        // A null body becomes "", which Gson turns into a null base, so it is
                        // reported through onFailure2.
                        String result = responseBody == null ? "" : new String(responseBody, "UTF-8");
                        Gson gson = new Gson();
                        BaseData base = null;
                        try {
                            base = gson.fromJson(result, BaseData.class);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        }
                        // TextUtils.equals is null-safe, so a BaseData with no code also fails.
                        // For example, {"code":"000000",...} calls onSuccess2 with the full text,
                        // and any other code calls onFailure2 with the same text.
                        if (base != null && TextUtils.equals(base.getCode(), "000000")) {
                            callback.onSuccess2(result);
                        } else {
                            callback.onFailure2(result);
                        }

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The fixed message is kept when responseBody is null, because the String
                // constructor then throws and the catch leaves result unchanged.
                String result = "图片上传失败";
                try {

                    result = new String(responseBody, "UTF-8");

                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null) {
                    callback.onFailure2(result);
                }
            }
        });
    }
}
