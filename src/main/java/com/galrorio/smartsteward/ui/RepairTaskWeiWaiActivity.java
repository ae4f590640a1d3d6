/*
 * Hands a repair task to an outside party. The user enters a budget amount and a construction
 * party, and validateAndConfirm checks both and shows them in a confirmation dialog. Only after
 * the user confirms does submitAppoint post them with the task and detail ids. On success both
 * local completion states are set to 3 and the screen closes with RESULT_OK. The progress display
 * uses the base class's showProgress and hideProgress pair rather than its own dialog.
 */
package com.galrorio.smartsteward.ui;

import android.app.Activity;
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

public class RepairTaskWeiWaiActivity extends BaseActivity implements View.OnClickListener {

    private RTask rTask;
    private TextView mcNameText;
    private TextView codeText;
    private TextView descText;
    private EditText moneyEdit;
    private EditText constructionEdit;
    private Button submitButton;
    /**
     * Starts empty and is replaced by the intent's "tskdGuid" extra; it is sent with the request
     * and used as the key for the local detail update.
     */
    private String taskDetailGuid;

    public RepairTaskWeiWaiActivity(){
        taskDetailGuid = "";
    }

    @Override
    protected String getAppTitle() {
        return "任务委外";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_repair_task_weiwai;
    }

    private void initViews(){
        // The task extra must be present, since its fields are displayed straight away and its id
        // is sent on submit.
        rTask = (RTask)getIntent().getSerializableExtra("rTask");
        taskDetailGuid = getIntent().getStringExtra("tskdGuid");
        mcNameText = (TextView)findViewById(R.id.cancel_repair_mc_name);
        codeText = (TextView)findViewById(R.id.cancel_repair_code);
        descText = (TextView)findViewById(R.id.cancel_repair_desc);
        moneyEdit = (EditText)findViewById(R.id.edt_money);
        constructionEdit = (EditText)findViewById(R.id.edt_sgf);
        submitButton = (Button)findViewById(R.id.submit_btn);
        submitButton.setOnClickListener(this);
        mcNameText.setText(rTask.getTskMcName());
        codeText.setText(rTask.getTskCode());
        descText.setText(rTask.getTskDesc());
    }

    /**
     * Both values are sent as the trimmed strings the user typed, not as parsed numbers.
     * hideLoading is overridden so the base progress display closes when the callback calls that
     * hook.
     */
    private void submitAppoint(final String money,final String constructionName){
        showProgress("正在处理...");
        Map<String,Object> params = new HashMap<String, Object>();
        params.put("taskGuid",rTask.getTskGuid());
        params.put("taskDetailGuid",taskDetailGuid);
        params.put("tskBudgetAmount",money);
        params.put("tskConstructionParty",constructionName);
        String jsonParams = JsonPostRequest.buildParams(params,true,this);
        ResultCallback<String> callback = new ResultCallback<String>(this){
            @Override
            public void hideLoading() {
                super.hideLoading();
                hideProgress();
            }

            @Override
            protected void onSuccess(String statusMsg, String result) {
                // Local state changes only after server success: the detail and the task are both
                // marked with completion state 3.
                super.onSuccess(statusMsg, result);
                TaskDetailDao3 taskDetailDao = new TaskDetailDao3(RepairTaskWeiWaiActivity.this);
                taskDetailDao.updateComplete(taskDetailGuid,3);
                TaskDao2 taskDao = new TaskDao2(RepairTaskWeiWaiActivity.this);
                taskDao.updateComplete(rTask.getTskGuid(),3);
                showSuccessDialog();
            }
        };
        JsonPostRequest request = new JsonPostRequest("http://203.0.113.17:1190/kyInf5.1/taskAppoint.shtml",jsonParams,callback);
        sendRequest(request);
    }

    /**
     * Treats any text that cannot be parsed as a double as invalid, as well as any value equal to
     * zero. For example, "0.00" and "abc" both return true, while "12.5" returns false.
     */
    private static boolean isZeroOrInvalid(String money){
        try {
            return Double.parseDouble(money) == 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * The checks run in order and stop at the first failure, so the budget message wins when both
     * fields are wrong. The confirm handler captures the same final trimmed values that were shown
     * to the user.
     */
    private void validateAndConfirm(){
        final String money = moneyEdit.getText().toString().trim();
        final String constructionName = constructionEdit.getText().toString().trim();
        if(TextUtils.isEmpty(money) || isZeroOrInvalid(money)){
            showToast("请输入有效的预算金额");
        }else if(TextUtils.isEmpty(constructionName)) {
            showToast("请输入施工方");
        }else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("预算金额：" + money + "\n" + "施工方：" + constructionName);
            // Cancel only closes the dialog, so the entered values stay and can be edited and
            // submitted again.
            builder.setNegativeButton(getString(R.string.cancel), null);
            builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    submitAppoint(money,constructionName);
                }
            });
            builder.setCancelable(false);
            builder.create().show();
        }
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
                validateAndConfirm();
                break;
        }
    }

    private void showSuccessDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("提交成功！");
        builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // RESULT_OK is the signal the launching screen checks to treat the task as
                // finished.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

}
