/*
 * Collects a written reason for rejecting or cancelling a repair task and sends it to the server.
 * The task, the detail id and a type come from the launching intent; type 0 means cancel, and any
 * other value, with 1 as the default, means reject. Submitting checks for a non-empty reason,
 * posts it, and on success writes the new completion states into the local task tables. The
 * success dialog then closes the screen with RESULT_OK, which the caller treats as a finished
 * action.
 */
package com.galrorio.smartsteward.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.dao.TaskDao2;
import com.galrorio.smartsteward.dao.TaskDetailDao3;
import com.galrorio.smartsteward.data.RTask;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 拒单界面，发送拒单原因
 */

public class RepairTaskRejectActivity extends BaseActivity implements View.OnClickListener {

    private RTask rTask;
    private String taskDetailGuid;
    private TextView mcNameText;
    private TextView codeText;
    private TextView descText;
    private EditText reasonEdit;
    private Button submitButton;
    private TextView cancelTipText;
    /**
     * Starts at 1 and is overwritten from the intent in initViews. Only the value 0 changes the
     * label and the empty-reason message.
     */
    private int type;

    public RepairTaskRejectActivity(){
        taskDetailGuid = "";
        type = 1;
    }
    @Override
    protected String getAppTitle() {
        return "任务处理";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_repair_task_reject;
    }

    private void initViews(){
        // The task extra must be present, since its name, code and description are shown right
        // away.
        rTask = (RTask)getIntent().getSerializableExtra("rTask");
        taskDetailGuid = getIntent().getStringExtra("tskdGuid");
        type = getIntent().getIntExtra("type",1);
        mcNameText = (TextView)findViewById(R.id.cancel_repair_mc_name);
        codeText = (TextView)findViewById(R.id.cancel_repair_code);
        descText = (TextView)findViewById(R.id.cancel_repair_desc);
        cancelTipText = (TextView)findViewById(R.id.cancel_text);
        reasonEdit = (EditText)findViewById(R.id.reason);
        submitButton = (Button)findViewById(R.id.submit_btn);
        submitButton.setOnClickListener(this);
        mcNameText.setText(rTask.getTskMcName());
        codeText.setText(rTask.getTskCode());
        descText.setText(rTask.getTskDesc());

        // Any other type keeps the label the layout already defines.
        if (type == 0) cancelTipText.setText("取消原因");
    }

    /**
     * The reason is trimmed before the check, so input made only of spaces is refused with the
     * message that matches the type and no request is sent.
     */
    private void submitReject(){
        String refuseContent = reasonEdit.getText().toString().trim();
        if(TextUtils.isEmpty(refuseContent)){
            showToast(type == 0 ? "请填写取消原因" : "请填写拒单原因");
            return;
        }
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("正在处理中...");
        pDialog.setCancelable(false);
        pDialog.show();
        Map<String,Object> params = new HashMap<String, Object>();
        // The type is sent as the int read from the intent, together with the task id, detail id
        // and reason text.
        params.put("type",type);
        params.put("taskGuid",rTask.getTskGuid());
        params.put("taskDetailGuid",taskDetailGuid);
        params.put("contents",refuseContent);
        String jsonParams = JsonPostRequest.buildParams(params,true,this);
        ResultCallback<String> callback = new ResultCallback<String>(this){
            @Override
            public void hideLoading() {
                super.hideLoading();
                pDialog.dismiss();
            }
            @Override
            protected void onSuccess(String statusMsg, String result) {
                // The local tables change only after the server reports success: the detail's
                // completion becomes 1 and the task's becomes 5. A failed request leaves the
                // stored states as they were.
                super.onSuccess(statusMsg, result);
                TaskDetailDao3 taskDetailDao = new TaskDetailDao3(RepairTaskRejectActivity.this);
                taskDetailDao.updateComplete(taskDetailGuid,1);
                TaskDao2 taskDao = new TaskDao2(RepairTaskRejectActivity.this);
                taskDao.updateComplete(rTask.getTskGuid(),5);
                showSuccessDialog();
            }
        };
        JsonPostRequest request = new JsonPostRequest("http://203.0.113.17:1190/kyInf5.1/changeTaskComplete.shtml",jsonParams,callback);
        sendRequest(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.submit_btn:
                submitReject();
                break;
            default:
                break;
        }
    }

    private void showSuccessDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("提交成功！");
        builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // RESULT_OK lets the launching screen go on to the main screen instead of
                // reloading the task.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

}
