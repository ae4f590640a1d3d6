/*
 * Launch screen that shows the version and may refresh the user's role in the background. After
 * 1600 ms it routes to MainActivity when a token is stored, or to LoginActivity otherwise. The
 * role request runs only when a user GUID is saved, and its result lands in UserPrefs with nothing
 * waiting for it, so the redirect may happen before or after it returns. The pending redirect is
 * posted on a Handler that onDestroy clears.
 */
package com.galrorio.smartsteward.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.SystemUtils;
import com.galrorio.smartsteward.util.UserPrefs;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    private TextView versionView; // 版本号显示

    /**
     * Created while the activity is constructed on the main thread, so the delayed redirect also
     * runs there.
     */
    private final Handler handler = new Handler();

    /**
     * 获取用户的角色及是否显示图片
     */
    private void requestPhoneRole() {
        Map<String, Object> requestMap = new HashMap<>();
        String params = JsonPostRequest.buildParams(requestMap, true, this);
        ResultCallback<String> resultCallback = new ResultCallback<String>(this) {
            @Override
            protected void onSuccess(String code, String message) {
                super.onSuccess(code, message);
                try {
                    // The message body is read as a JSON object holding roleCode and isShowImage;
                    // any parse failure is only logged, and the values stored earlier stay in
                    // place.
                    JSONObject object = new JSONObject(message);
                    int roleCode = object.getInt("roleCode");
                    String isShowImage = object.getString("isShowImage");
                    UserPrefs.saveUserString("userRepairRole", String.valueOf(roleCode));
                    UserPrefs.saveUserString("isShowImage", isShowImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(String code, String message) {
            }
        };

        addRequest(new JsonPostRequest("http://203.0.113.17:1190/kyInf5.1/getPhoneRole.shtml", params, resultCallback));
    }

    @Override
    protected int getLayoutId() {
        setTransparentStatusBar();
        setTranslucentNavigation();
        return R.layout.activity_splash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        versionView = (TextView) findViewById(R.id.tv_version);
        versionView.setText(SystemUtils.getVersionName(this));

        if (!TextUtils.isEmpty(UserPrefs.getUserString("userGuid"))) {
            requestPhoneRole();
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(UserPrefs.getUserString("userToken"))) {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                } else {
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                }
                finish();
            }
        }, 1600);
    }

    @Override
    protected void onDestroy() {
        // Removing all callbacks stops the redirect from starting another activity after this one
        // is gone, for example when the user leaves within the 1600 ms.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
