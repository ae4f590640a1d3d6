/*
 * Handles sign-in. The login button checks the trimmed username and password, then posts the name,
 * the MD5 of the password and appGuid. On success it stores the login data and remember-me choice,
 * queues a role request and opens MainActivity. onCreate prefills remembered credentials and lets
 * a checkbox show or hide the password. On first launch it also shows an agreement dialog:
 * agreeing is saved and, from Android M on, asks for storage-write permission, while disagreeing
 * closes the screen. onRequestPermissionsResult matches request code 11000 from that flow and
 * shows a toast when the permission is denied.
 */
package com.galrorio.smartsteward.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.LoginData;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.Md5Util;
import com.galrorio.smartsteward.util.UserPrefs;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.galrorio.smartsteward.widget.AgreementDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText usernameEdit;
    private EditText passwordEdit;
    private AppCompatCheckBox rememberCheckBox;
    private Button loginButton;
    private CheckBox showPasswordCheckBox;
    /**
     * Set only in onClick with trimmed input; login and its success callback read these values
     * rather than the edit texts.
     */
    private String userName;
    private String password;

    @Override
    protected String getAppTitle() {
        return getString(R.string.login);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public boolean showBackButton() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                hideKeyboard();
                userName = usernameEdit.getText().toString().trim();
                password = passwordEdit.getText().toString().trim();
                // Because both values are trimmed first, input made only of spaces counts as empty
                // and shows the matching toast instead of logging in.
                if (TextUtils.isEmpty(userName)) {
                    showToast(getString(R.string.please_input_username));
                } else if (TextUtils.isEmpty(password)) {
                    showToast(getString(R.string.please_input_password));
                } else {
                    login();
                }
                break;
            default:
                break;
        }
    }

    private void login() {
        // Not cancelable, so the user waits for the request; hideLoading in the callback below
        // dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("登录中...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("userName", userName);
        // 密码需要md5加密
        params.put("userPwd", Md5Util.md5(password));
        params.put("timGuid", appGuid);
        String jsonParams = JsonPostRequest.buildParams(params, true, this);
        ResultCallback<String> resultCallback = new ResultCallback<String>(this) {

            @Override
            public void hideLoading() {
                super.hideLoading();
                progressDialog.dismiss();
            }

            @Override
            protected void onSuccess(String url, String result) {
                super.onSuccess(url, result);
                JsonParser<LoginData> jsonParser = new JsonParser<>(LoginData.class);
                LoginData loginData = jsonParser.fromJson2(result);
                // Clearing first keeps values from an earlier account from mixing with the new
                // login data saved next.
                UserPrefs.clearUserData();
                UserPrefs.saveLoginData(loginData);
                // 记住密码
                if (rememberCheckBox.isChecked()) {
                    UserPrefs.saveUserString("passWord", password);
                    UserPrefs.saveUserString("isRememberAccount", "1");
                } else {
                    UserPrefs.saveUserString("isRememberAccount", "0");
                }

                // The role request is only queued here; MainActivity starts and this activity
                // finishes without waiting for its reply.
                fetchPhoneRole();
                //跳转到主页面
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                intent.putExtra("from", LoginActivity.class.getName());
                startActivity(intent);

                finish();
            }

        };
        JsonPostRequest jsonPostRequest = new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/TlEmployee001.shtml", jsonParams, resultCallback);
        addRequest(jsonPostRequest);
    }

    /**
     * Sends an empty parameter map and stores roleCode, as a string, and isShowImage under user
     * keys. A missing or mistyped field throws into the catch, and the failure override is empty,
     * so in both cases nothing is saved and no message appears.
     */
    private void fetchPhoneRole() {
        String jsonParams = JsonPostRequest.buildParams(new HashMap<String, Object>(), true, this);
        ResultCallback<String> resultCallback = new ResultCallback<String>(this) {

            @Override
            protected void onSuccess(String url, String result) {
                super.onSuccess(url, result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int roleCode = jsonObject.getInt("roleCode");
                    String isShowImage = jsonObject.getString("isShowImage");
                    UserPrefs.saveUserString("userRepairRole", String.valueOf(roleCode));
                    UserPrefs.saveUserString("isShowImage", isShowImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String url, String errorMessage) {

            }
        };
        JsonPostRequest jsonPostRequest = new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/getPhoneRole.shtml", jsonParams, resultCallback);
        addRequest(jsonPostRequest);
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        ((InputMethodManager) passwordEdit.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                passwordEdit.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        usernameEdit = (EditText) findViewById(R.id.username_edit);
        passwordEdit = (EditText) findViewById(R.id.password_edit);
        rememberCheckBox = (AppCompatCheckBox) findViewById(R.id.check_box);
        loginButton = (Button) findViewById(R.id.login_btn);
        showPasswordCheckBox = (CheckBox) findViewById(R.id.check_open);

        loginButton.setOnClickListener(this);

        // Only the exact value "1" restores the checkbox and fills both fields; a missing or "0"
        // flag leaves them empty.
        if (TextUtils.equals("1", UserPrefs.getUserString("isRememberAccount"))) {
            rememberCheckBox.setChecked(true);
            usernameEdit.setText(UserPrefs.getUserString("userLoginName"));
            passwordEdit.setText(UserPrefs.getUserString("passWord"));
        } else {
            rememberCheckBox.setChecked(false);
        }

        // 设置显示隐藏密码
        showPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                // Unchecked gives a masked web-password field; checked drops the variation, so the
                // password shows as plain text.
                int inputType = EditorInfo.TYPE_CLASS_TEXT
                        | EditorInfo.TYPE_TEXT_VARIATION_WEB_PASSWORD;

                if (isChecked)
                    inputType = EditorInfo.TYPE_CLASS_TEXT;

                passwordEdit.setInputType(inputType);
                // Changing the input type resets the cursor, so it is moved to the end of the
                // trimmed text.
                passwordEdit.setSelection(passwordEdit.getText().toString().trim().length());
            }
        });

        //   获取焦点时候判断
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The show-password checkbox is visible only while the password field has focus;
                // INVISIBLE keeps its layout space.
                if (hasFocus) {
                    showPasswordCheckBox.setVisibility(View.VISIBLE);
                } else {
                    showPasswordCheckBox.setVisibility(View.INVISIBLE);
                }
            }
        });

        // 是否提示过用户协议
        String userAcceptAgreement = UserPrefs.getUserString("userAcceptAgreement");
        // An empty value means the agreement was never accepted. onAgree stores "1", so the dialog
        // appears only until the user agrees once.
        if (TextUtils.isEmpty(userAcceptAgreement)) {
            AgreementDialog agreementDialog = new AgreementDialog(this);
            agreementDialog.setAgreementListener(new AgreementDialog.AgreementListener() {
                @Override
                public void onAgree() {
                    UserPrefs.saveUserString("userAcceptAgreement", "1");
                    // Runtime permission checks exist only from Android M on; earlier versions
                    // grant the permission at install.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int hasPermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (hasPermission != PackageManager.PERMISSION_GRANTED) {//没有权限
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11000);  // 请求写权限
                        }
                    }
                }

                @Override
                public void onDisagree() {
                    finish();
                }
            });
            agreementDialog.show();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 11000) {//请求写权限
            // The length check covers an interrupted request with empty results; only a denial
            // shows the toast.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showToast("权限已被拒绝，请到应用设置里面开启该权限");
            }
        }
    }
}
