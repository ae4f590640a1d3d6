/*
 * Posts a sign-in check request and turns the reply into one of two listener calls: onSignedIn
 * with the parsed data when its sign list is present, onNotSignedIn otherwise. The request goes on
 * the JsonPostRequest queue under the tag preCheckSignIn.
 */
package com.galrorio.smartsteward.util;

import android.content.Context;

import com.galrorio.smartsteward.data.CruiseSignInCheckData;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;

public class SignInChecker {
    public interface SignInCheckListener {
        void onSignedIn(CruiseSignInCheckData data);
        void onNotSignedIn();
    }

    public static void checkSignIn(final SignInCheckListener listener, Context context) {
        String params = JsonPostRequest.buildParams(null, true, context);

        ResultCallback<String> callback = new ResultCallback<String>(context){
            @Override
            public void hideLoading() {
                super.hideLoading();
            }

            @Override
            protected void onSuccess(String code, String result) {
                // Only this success path reaches the listener, since the base callback is never
                // given it; a request that does not succeed calls neither listener method.
                super.onSuccess(code, result);
                JsonParser<CruiseSignInCheckData> jsonParser = new JsonParser<>(CruiseSignInCheckData.class);

                CruiseSignInCheckData data = jsonParser.fromJson2(result);
                // A non-null sign list counts as signed in, even when the list is empty.
                if (data.getSignList() != null) {
                    listener.onSignedIn(data);
                } else {
                    listener.onNotSignedIn();
                }
            }
        };

        JsonPostRequest jsonPostRequest = new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/signInCheck.shtml", params, callback);
        JsonPostRequest.addToQueue(context, jsonPostRequest, "preCheckSignIn");
    }
}
