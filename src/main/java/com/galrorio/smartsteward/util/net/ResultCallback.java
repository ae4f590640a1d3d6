/*
 * A base callback whose outcome hooks do nothing by default. Requests call hideLoading, then
 * either onSuccess or onFailure, or else showError and onError. Only failure and error display
 * have default behavior: a failure shows its description as a toast, and showError turns the
 * request classes' error types into short toasts.
 */
package com.galrorio.smartsteward.util.net;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.util.StringUtils;

public class ResultCallback<T> {
    private Context context;

    public ResultCallback(Context context)
    {
        this.context = context;
    }

    protected void onSuccess(String request, T result) {
    }

    /**
     * Requests call this first on every outcome. It forwards to onFinish, the hook subclasses
     * override.
     */
    public void hideLoading() {
        onFinish();
    }

    public void onFinish() {
    }

    /**
     * Drops the tag and forwards the message to the one-argument overload.
     */
    protected void onError(String tag, String errorMsg) {
        onError(errorMsg);
    }

    protected void onError(String errorMsg) {
    }

    protected void onFailure(String code, String desc) {

        // Codes that StringUtils.isInteger rejects become -1 before reaching the int overload.
        onFailure(StringUtils.isInteger(code) ? Integer.parseInt(code) : -1, desc);
    }

    protected void onFailure(int code, String desc) {
        showToast(desc);
    }

    protected void showToast(String message) {
        // Empty messages, or a null context, show nothing.
        if (!TextUtils.isEmpty(message) && context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showError(int type, String msg) {
        if (this.context != null) {
            // type values are assigned by the request classes from the error class
            switch (type) {
                // For the no-connection type, the no-network text shows only when msg contains
                // "Network"; otherwise the generic request error text shows. Type 1 and unknown
                // values match no case and show nothing.
                case 2:
                    if (msg.contains("Network")) {
                        Toast.makeText(this.context, context.getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this.context, context.getString(R.string.request_erro), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 3:
                    Toast.makeText(this.context, context.getString(R.string.timeout_tip), Toast.LENGTH_SHORT).show();
                    break;
                // Other network errors reuse the timeout text.
                case 4:
                    Toast.makeText(this.context, context.getString(R.string.timeout_tip), Toast.LENGTH_SHORT).show();
                    break;
                // Shows the error message built by the request, for example "SERVER ERR :
                // ServerError code=500".
                case 5:
                    Toast.makeText(this.context, "SERVER ERR : " + msg, Toast.LENGTH_SHORT).show();
                    break;

            }
        }

    }
}
