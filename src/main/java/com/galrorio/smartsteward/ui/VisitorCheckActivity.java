/*
 * Displays the visitor record named by the intent's ID and lets the user verify it. onCreate
 * closes the screen at once when the ID is missing; otherwise it binds the views and loads the
 * record. The loaded record is kept in visitorInfo. The confirm button is shown only for status
 * "2", and its click sends the verify request only once a record has loaded. Both requests show a
 * progress dialog that the callback's hideLoading override dismisses, and both success paths end
 * in a non-cancelable dialog whose button finishes the activity.
 */
package com.galrorio.smartsteward.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.InviteInfoData;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.UserPrefs;
import com.galrorio.smartsteward.util.net.FormPostRequest;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.ResultCallback;

import java.util.HashMap;
import java.util.Map;

public class VisitorCheckActivity extends BaseActivity {
    private TextView nameText, sexText, phoneText, idNumberText, causeText, remarksText, pestilenceText;
    private TextView numberText, accessUnitText;
    /**
     * A required intent extra; when it is null or empty the screen closes without loading.
     */
    private String visitorRecordId;
    private Button postButton;
    /**
     * Stays null until loadVisitorInfo parses a "data" object. The post button checks it before
     * verifying.
     */
    private InviteInfoData visitorInfo;

    @Override
    protected String getAppTitle() {
        return "访客验证";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_visitor_check;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        visitorRecordId = getIntent().getStringExtra("visitorRecordId");
        if (TextUtils.isEmpty(visitorRecordId)) {
            showToast("参数错误!");
            // Only finish() runs here, so bindViews and loadVisitorInfo are skipped and no view is
            // touched.
            finish();
        } else {
            bindViews();
            loadVisitorInfo();
        }
    }

    private void bindViews() {
        nameText = (TextView) findViewById(R.id.txt_name);
        sexText = (TextView) findViewById(R.id.txt_sex);
        phoneText = (TextView) findViewById(R.id.txt_phone);
        idNumberText = (TextView) findViewById(R.id.txt_identificationNumber);
        causeText = (TextView) findViewById(R.id.txt_cause);
        remarksText = (TextView) findViewById(R.id.txt_remarks);
        pestilenceText = (TextView) findViewById(R.id.txt_isContactPestilence);
        numberText = (TextView) findViewById(R.id.txt_number);
        accessUnitText = (TextView) findViewById(R.id.txt_accessUnit);
        postButton = (Button) findViewById(R.id.btn_post);
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Covers a click before the load has finished, or after the response failed to
                // yield a record.
                if (visitorInfo == null) {
                    showToast("访客信息有误, 请重新扫描二维码!");
                    return;
                }
                verifyVisitor();
            }
        });
    }

    private void verifyVisitor() {
        // The dialog shown here is closed in the callback's hideLoading override below, not in
        // onSuccess.
        showProgress("正在验证...");

        Map<String, Object> params = new HashMap<>();
        params.put("visitorRecordId", visitorRecordId);
        // Verification is made in the name of the logged-in user, whose GUID comes from prefs.
        params.put("empGuid", UserPrefs.getUserString("userGuid"));

        FormPostRequest request = new FormPostRequest(this, true,
                "http://203.0.113.10:1195/kycus-service/content/interface_visitorVerify.shtml",
                new ResultCallback<String>(this) {
                    @Override
                    public void hideLoading() {
                        super.hideLoading();
                        hideProgress();
                    }

                    @Override
                    protected void onSuccess(String requestId, String response) {
                        super.onSuccess(requestId, response);
                        AlertDialog.Builder builder = new AlertDialog.Builder(VisitorCheckActivity.this);
                        // Not cancelable, so the only way out is the button, which closes the
                        // screen.
                        builder.setCancelable(false);
                        builder.setMessage("验证成功!");
                        builder.setPositiveButton(getString(R.string.sure),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                });
                        builder.show();
                    }
                }
        );

        addRequest(request.setParams(params));
    }

    private void loadVisitorInfo() {
        showProgress("正在加载...");

        Map<String, Object> params = new HashMap<>();
        params.put("visitorRecordId", visitorRecordId);

        FormPostRequest request = new FormPostRequest(this, true,
                "http://203.0.113.10:1195/kycus-service/content/interface_viewVisitorRecord.shtml",
                new ResultCallback<String>(this) {
                    @Override
                    public void hideLoading() {
                        super.hideLoading();
                        hideProgress();
                    }

                    @Override
                    protected void onSuccess(String requestId, String response) {
                        super.onSuccess(requestId, response);
                        JsonParser<InviteInfoData> parser = new JsonParser<>(InviteInfoData.class);
                        // parseNested reads the object under the "data" key. When it yields null,
                        // no field is filled and the button keeps its layout visibility.
                        visitorInfo = parser
                                .parseNested(response, "data");
                        if (null != visitorInfo) {
                            nameText.setText(visitorInfo.visitorName);
                            // "1" shows one label, and any other value shows the other.
                            sexText.setText(visitorInfo.sex.equals("1") ? "男" : "女");
                            phoneText.setText(visitorInfo.telephone);
                            idNumberText.setText(visitorInfo.identificationNumber);
                            causeText.setText(visitorInfo.cause);
                            // Remarks that are null, empty, or the literal text "null" all show
                            // the no-remarks placeholder.
                            remarksText.setText(visitorInfo.remarks == null || "null".equals(visitorInfo.remarks) || TextUtils.isEmpty(visitorInfo.remarks) ? "无备注" : visitorInfo.remarks);
                            // Shows yes only for "1". Null, the text "null", and every other value
                            // show no.
                            pestilenceText.setText(visitorInfo.isContactPestilence == null || "null".equals(visitorInfo.isContactPestilence) ? "否" : visitorInfo.isContactPestilence.equals("1") ? "是" : "否");
                            numberText.setText(visitorInfo.number);
                            accessUnitText.setText(visitorInfo.accessUnit);

                            // Only status "2" allows verification. Any other status hides the
                            // button and shows a dialog that closes the screen once confirmed.
                            if (!TextUtils.isEmpty(visitorInfo.status) && "2".equals(visitorInfo.status)) {
                                postButton.setVisibility(View.VISIBLE);
                            } else {
                                postButton.setVisibility(View.GONE);
                                AlertDialog.Builder builder = new AlertDialog.Builder(VisitorCheckActivity.this);
                                builder.setCancelable(false);
                                builder.setMessage("二维码失效!");
                                builder.setPositiveButton(getString(R.string.sure),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                finish();
                                            }
                                        });
                                builder.show();
                            }
                        }

                    }
                }
        );

        addRequest(request.setParams(params));
    }
}
