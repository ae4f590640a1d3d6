/*
 * Review form for one task passed as the "data" extra: the user picks approve or reject, may pick
 * a reviewing role, writes a description and submits. The role row is shown only when isNumRole is
 * 4 and the task carries a non-empty role list, and submitReview requires a picked role only while
 * that row is visible. The request carries the task GUID, the trimmed description, the state,
 * isNumRole and, when one was picked, the role GUID. A blocking progress dialog covers the
 * request. Success shows a non-cancelable dialog whose button returns RESULT_OK and closes the
 * screen.
 */
package com.galrorio.smartsteward.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.SystemRole;
import com.galrorio.smartsteward.data.TaskSearchData;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;

import java.util.HashMap;
import java.util.Map;

public class TaskReviewActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout positionLayout;
    private TextView positionText; // 选择岗位
    private RadioGroup reviewGroup; // 审核状态
    private EditText descriptionEdit; // 审核描述
    private Button submitButton; // 提交按钮

    private SystemRole selectedRole; // 当前选择的岗位
    /**
     * Stays 0 until the radio group changes; rb_01 sets 0 and any other button sets 1.
     */
    private int reviewState; // 当前的审核状态
    private TaskSearchData taskData;

    /**
     * 选择岗位
     */
    private void showRolePicker() {
        // Names are copied in list order, so the dialog's which index maps straight back to the
        // same SystemRole.
        String[] names = new String[taskData.getSystemRoleBeanList().size()];
        for (int i = 0; i < taskData.getSystemRoleBeanList().size(); i++) {
            names[i] = taskData.getSystemRoleBeanList().get(i).getRoleName();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Picking again replaces the earlier choice.
                selectedRole = taskData.getSystemRoleBeanList().get(which);
                positionText.setText(selectedRole.getRoleName());
            }
        });
        builder.show();
    }

    private void submitReview() {
        // This visibility check decides whether a role is required, so it must follow the same
        // isNumRole and role-list test as onCreate.
        if (positionLayout.getVisibility() == View.VISIBLE) {
            if (selectedRole == null) {
                showToast("请选择审核职位");
                return;
            }
        }

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("提交中...");
        // Not cancelable, so the user cannot dismiss it while the request runs; hideLoading
        // dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("tskGuid", taskData.getTskGuid());
        requestMap.put("desc", descriptionEdit.getText().toString().trim());
        requestMap.put("state", reviewState);
        requestMap.put("isNumRole", taskData.getIsNumRole());
        // roleGuid is left out of the request entirely when no role was picked.
        if (selectedRole != null) {
            requestMap.put("roleGuid", selectedRole.getRoleGuid());
        }

        String params = JsonPostRequest.buildParams(requestMap, true, this);
        ResultCallback<String> resultCallback = new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                // Closes the progress dialog when the base callback ends loading.
                super.hideLoading();
                progressDialog.dismiss();
            }

            @Override
            protected void onSuccess(String code, String message) {
                super.onSuccess(code, message);
                AlertDialog.Builder builder = new AlertDialog.Builder(TaskReviewActivity.this);
                builder.setMessage("审核提交成功");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
                // Non-cancelable, so the screen closes only through the button that sets
                // RESULT_OK.
                builder.setCancelable(false);
                builder.create().show();
            }
        };

        addRequest(new JsonPostRequest("http://203.0.113.17:1190/kyInf5.1/auditQTask.shtml", params, resultCallback));
    }

    @Override
    protected String getAppTitle() {
        return "审核";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_task_review;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit: // 提交审核
                submitReview();
                break;
            case R.id.btn_position: // 选择审核岗位
                showRolePicker();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The task must arrive as a Serializable "data" extra; onCreate reads isNumRole and the
        // role list from it straight away.
        taskData = (TaskSearchData) getIntent().getSerializableExtra("data");

        positionLayout = (LinearLayout) findViewById(R.id.position_layout);
        positionText = (TextView) findViewById(R.id.btn_position);
        reviewGroup = (RadioGroup) findViewById(R.id.rg_review);
        descriptionEdit = (EditText) findViewById(R.id.et_description);
        submitButton = (Button) findViewById(R.id.btn_submit);

        positionText.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // A null or empty role list hides the row even when isNumRole is 4.
        if (taskData.getIsNumRole() == 4 &&
                taskData.getSystemRoleBeanList() != null && !taskData.getSystemRoleBeanList().isEmpty()) {
            positionLayout.setVisibility(View.VISIBLE);
        } else {
            positionLayout.setVisibility(View.GONE);
        }

        reviewGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_01) {
                    reviewState = 0;
                } else {
                    reviewState = 1;
                }
            }
        });
    }

}
