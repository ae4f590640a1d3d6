/*
 * Collects a feedback entry (problem type, content, contact number and contact name) and posts it
 * as JSON through JsonPostRequest. The contact fields are prefilled from the stored user profile.
 * One AlertDialog.Builder is shared by the problem-type picker and the success message, so each
 * use must reset what the other set. A progress dialog covers the screen while the request runs
 * and is dismissed in hideLoading. On success, a confirmation dialog finishes the screen when
 * acknowledged.
 */
package com.galrorio.smartsteward.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.StringUtils;
import com.galrorio.smartsteward.util.UserPrefs;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;

import java.util.HashMap;
import java.util.Map;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    private TextView problem_type;
    private EditText contentInput;
    private EditText mobileInput;
    private EditText usernameInput;
    private Button submit;

    /**
     * Shared builder, reused for both the type list and the success message.
     */
    private AlertDialog.Builder alert;

    /**
     * The chosen label text itself is sent as proType.
     */
    String[] problemTypes = new String[]{
            "系统故障",
            "工程维修",
            "安全防范",
            "清洁绿化",
            "装修管理",
            "咨询建议",
            "邻里关系",
            "服务质量",
            "公共区域",
            "家政服务",
            "其它"
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        problem_type = (TextView) findViewById(R.id.feedback_problem);
        contentInput = (EditText) findViewById(R.id.feedback_content);
        mobileInput = (EditText) findViewById(R.id.mobile_edit);
        usernameInput = (EditText) findViewById(R.id.username_edit);
        submit = (Button) findViewById(R.id.feedback_btn);

        mobileInput.setText(UserPrefs.getUserString("userMobile"));
        usernameInput.setText(UserPrefs.getUserString("userCnName"));
        alert = new AlertDialog.Builder(this);
        problem_type.setOnClickListener(this);
        submit.setOnClickListener(this);
    }


    private void submitFeedback() {
        final String proContent = contentInput.getText().toString();
        String proLink = mobileInput.getText().toString();
        // Checks run in the order content, contact, type, name. The first empty one shows its
        // toast and nothing is sent.
        if (StringUtils.isEmpty((Object) proContent)) {
            showToast(getResources().getString(R.string.toast_input_content));
            return;
        }
        if (StringUtils.isEmpty((Object) proLink)) {
            showToast(getResources().getString(R.string.toast_input_contact));
            return;
        }
        String proLinkMan = usernameInput.getText().toString();
        String proType = problem_type.getText().toString();
        if (StringUtils.isEmpty((Object) proType)) {
            showToast(getResources().getString(R.string.toast_input_problem_type));
            return;
        }
        if (StringUtils.isEmpty((Object) proLinkMan)) {
            showToast(getResources().getString(R.string.toast_input_link_man));
            return;
        }

        // Not cancellable, so it stays up until hideLoading dismisses it.
        final ProgressDialog progressDialog =  new ProgressDialog(this);
        progressDialog.setMessage("提交中，请稍后...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        String url = "http://203.0.113.10:1190/kyInf5.1/saveProblem.shtml";
        Map<String, Object> map = new HashMap<>();
        map.put("proContent", proContent);
        map.put("proLink", proLink);
        map.put("proLinkMan", proLinkMan);
        map.put("proType", proType);

        String jsonParam = JsonPostRequest.buildParams(map, true, this);
        // hideLoading is overridden to also close the progress dialog created above.
        ResultCallback<String> resultCallback = new ResultCallback<String>(this){

            @Override
            public void hideLoading() {
                super.hideLoading();
                progressDialog.dismiss();
            }

            @Override
            protected void onSuccess(String msg, String bean) {
                super.onSuccess(msg, bean);

                // Gives the shared builder the message and an OK button that finishes the
                // activity.
                alert.setMessage("您反馈的内容我们已收到，感谢您的一直支持！");


                alert.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });

                alert.create().show();
            }
        };
        JsonPostRequest request = new JsonPostRequest(url, jsonParam, resultCallback);
        addRequest(request);
    }

    @Override
    protected String getAppTitle() {
        return getString(R.string.feedback_title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_problem:
                // Clears the message and OK button a prior success may have left on the shared
                // builder, so the picker shows only the type list.
                alert.setMessage(null);
                alert.setPositiveButton(null, null);
                alert.setItems(problemTypes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String str = problemTypes[which];
                        // Only the label changes; submitFeedback reads the type back from it.
                        problem_type.setText(str);
                    }
                });
                alert.show();
                break;
            case R.id.feedback_btn:
                submitFeedback();
                break;
        }
    }
}
