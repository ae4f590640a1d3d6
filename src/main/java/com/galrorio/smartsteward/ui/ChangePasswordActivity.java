/*
 * Changes the user's password after checking the form locally. submit tests the fields in order
 * and shows the first failing message. Only when all three fields are filled and the new password
 * matches the confirmation does it show a non-cancelable progress dialog and post both passwords
 * as MD5 hashes in a JSON body. The callback's hideLoading dismisses that dialog. On success, an
 * alert is shown whose confirm button closes the activity.
 */
package com.galrorio.smartsteward.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.Md5Util;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText oldPasswordEdit, newPasswordEdit, confirmPasswordEdit;
    private Button submitButton;

    private void submit() {
        // All inputs are trimmed, so leading and trailing spaces are neither compared nor sent.
        String oldP = oldPasswordEdit.getText().toString().trim();
        String newP = newPasswordEdit.getText().toString().trim();
        String confirmP = confirmPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(oldP)) {
            showToast(getString(R.string.please_input_old_password));
        } else if (TextUtils.isEmpty(newP)) {
            showToast(getString(R.string.please_input_new_password));
        } else if (TextUtils.isEmpty(confirmP)) {
            showToast(getString(R.string.please_input_confirm_password));
        } else if (!TextUtils.equals(newP, confirmP)) {
            showToast(getString(R.string.password_not_same));
        } else {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.change_password_ing));
            // Non-cancelable, so the dialog stays up until hideLoading dismisses it when the
            // request ends.
            progressDialog.setCancelable(false);
            progressDialog.show();
            Map<String, Object> param = new HashMap<>();
            // Both passwords leave the device only as Md5Util hashes.
            param.put("oldPwd", Md5Util.md5(oldP));
            param.put("newPwd", Md5Util.md5(newP));
            // buildParams turns the map into the body string before the callback and request are
            // created.
            String temp = JsonPostRequest.buildParams(param, true, ChangePasswordActivity.this);
            ResultCallback<String> tempCallback = new ResultCallback<String>(this) {
                @Override
                public void hideLoading() {
                    super.hideLoading();
                    progressDialog.dismiss();
                }

                @Override
                protected void onSuccess(String message, String t) {
                    super.onSuccess(message, t);
                    AlertDialog.Builder builder = new AlertDialog.Builder(ChangePasswordActivity.this);
                    builder.setMessage(R.string.change_password_success);
                    // finish runs only after the user confirms, so the success message stays
                    // visible until then.
                    builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    builder.create().show();
                }
            };
            handleVolleyError(new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/modifyPwd.shtml",temp,tempCallback));
        }
    }

    @Override
    protected String getAppTitle() {
        return getString(R.string.change_password_title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_password;
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is handled. Clicks on any other view do nothing here.
        switch (v.getId()) {
            case R.id.submit_btn:
                submit();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        oldPasswordEdit = (EditText) findViewById(R.id.old_password);
        newPasswordEdit = (EditText) findViewById(R.id.new_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.confirm_password);
        submitButton = (Button) findViewById(R.id.submit_btn);

        submitButton.setOnClickListener(this);
    }
}
