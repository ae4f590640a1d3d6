/*
 * Shows one pushed repair task and lets the user act on it. onCreate reads the "message" extra,
 * and loadTaskDetail splits it into a task type and ids, posts them to the server and hands the
 * parsed TaskListBean to showTask. showTask fills the labels and picks the visible buttons and
 * actionType from the task's completion state, the task type and whether the current user is the
 * detail's assignee. The buttons open the accept, reject or detail screens for a result, or grab
 * the task through grabTask. A RESULT_OK from any child screen returns to MainActivity, and any
 * other result reloads the task.
 */
package com.galrorio.smartsteward.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.RTask;
import com.galrorio.smartsteward.data.RTaskDetail;
import com.galrorio.smartsteward.data.TaskListBean;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.UserPrefs;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;

import java.util.HashMap;
import java.util.Map;

public class RepairTaskPushDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * First '|' segment of the message; "1" and "3" make the second button open the accept screen,
     * "2" makes it grab the task, and "2" and "5" also pick tip texts in showTask.
     */
    private String taskType;
    private String messageData;
    /**
     * Set only for task type "2" when the message has a fourth segment, and sent by grabTask; it
     * is cleared at the start of every load.
     */
    private String tglGuid;
    private int actionType; //0.取消 1.拒单

    /**
     * Both come from the server response in showTask and stay null until the first load succeeds,
     * which is why onClick checks them before reading ids.
     */
    private RTask rTask;
    private RTaskDetail taskDetail;
    private TextView mcNameText;
    private TextView projectText;
    private TextView contentText;
    private TextView fromNameText;
    private TextView codeText;
    private TextView dateText;
    private TextView tipsText;
    private Button firstButton;
    private Button secondButton;
    private Button thirdButton;
    /**
     * Filled from the loaded task when a button is clicked, and read by grabTask, so the second
     * button's click must run before the grab request is built.
     */
    private String taskGuid;
    private String taskDetailGuid;

    /**
     * The string fields start empty rather than null, so the equals checks and request parameters
     * see "" until a message has been parsed.
     */
    public RepairTaskPushDetailActivity() {
        taskType = "";
        tglGuid = "";
        messageData = "";
    }

    @Override
    protected String getAppTitle() {
        return "工单操作";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_repair_task_push_detail;
    }

    /**
     * Both action buttons are hidden first and only the branches below show them. For example,
     * tskComplete 2 with a user who is not tskdEmpGuid1 shows reject (actionType 1) and accept; if
     * the same user is the assignee, no branch matches and both stay hidden. Completion state 1
     * shows only the grab button, and sets actionType 0 for the first button.
     */
    private void showTask(TaskListBean taskListBean) {
        if (taskListBean != null) {
            rTask = taskListBean.getTaskBean();
            taskDetail = taskListBean.getTaskDetailBean();
            if (rTask != null) {
                // TextUtils.equals treats two nulls as equal, and tskdEmpGuid1 stays null when the
                // response has no detail.
                String userGuid = UserPrefs.getUserString("userGuid");
                String tskdEmpGuid1 = null;
                if (taskDetail != null) tskdEmpGuid1 = taskDetail.getTskdEmpGuid1();
                mcNameText.setText(rTask.getTskMcName());
                codeText.setText(rTask.getTskCode());
                dateText.setText(rTask.getTskAddTime());
                projectText.setText(rTask.getTskProjectName());
                contentText.setText(rTask.getTskDesc());
                if (taskDetail != null) fromNameText.setText(taskDetail.getTskdFromEmpCnName());
                firstButton.setVisibility(View.GONE);
                secondButton.setVisibility(View.GONE);
                if(rTask.getTskComplete()==3&&!TextUtils.equals(userGuid,tskdEmpGuid1)){
                    firstButton.setVisibility(View.GONE);
                    secondButton.setVisibility(View.GONE);
                }
                else if(rTask.getTskComplete()==2&&!TextUtils.equals(userGuid,tskdEmpGuid1)){
                    firstButton.setVisibility(View.VISIBLE);
                    secondButton.setVisibility(View.VISIBLE);
                    firstButton.setText("拒单");
                    actionType = 1;
                    secondButton.setText("接单");

                }
                else if(rTask.getTskComplete()==1){
                    firstButton.setVisibility(View.GONE);
                    secondButton.setVisibility(View.VISIBLE);
                    firstButton.setText("取消");
                    actionType = 0;
                    secondButton.setText("抢单");
                    tipsText.setVisibility(View.VISIBLE);
                    tipsText.setText("请在5分钟内完成抢单!");
                }
                // Runs after the branches above, so for a type "2" message it hides the buttons
                // that state 2 may just have shown and shows the already-grabbed tip instead.
                if(rTask.getTskComplete() == 2 && "2".equals(taskType)){
                    firstButton.setVisibility(View.GONE);
                    secondButton.setVisibility(View.GONE);
                    tipsText.setVisibility(View.VISIBLE);
                    tipsText.setText("该单已被抢");
                }
                if(rTask.getTskComplete() == 3 && "5".equals(taskType)){
                    tipsText.setVisibility(View.VISIBLE);
                    tipsText.setText("当前维修单已补料，请到仓库领取");
                }
            }
        }
    }

    private void initViews(){
        mcNameText = (TextView)findViewById(R.id.tv_mc_name);
        projectText = (TextView)findViewById(R.id.tv_project);
        contentText = (TextView)findViewById(R.id.tv_content);
        tipsText = (TextView)findViewById(R.id.tv_tips);
        fromNameText = (TextView)findViewById(R.id.tv_from_name);
        codeText = (TextView)findViewById(R.id.tv_code);
        dateText = (TextView)findViewById(R.id.tv_date);
        firstButton = (Button)findViewById(R.id.button1);
        secondButton = (Button)findViewById(R.id.button2);
        thirdButton = (Button)findViewById(R.id.button3);
        firstButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);
        thirdButton.setOnClickListener(this);
    }
    /**
     * The progress dialog is shown before the request and dismissed through the callback's
     * hideLoading hook, so it closes when the callback calls that hook.
     */
    private void loadTaskDetail(){
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("加载中...");
        pDialog.setCancelable(false);
        pDialog.show();
        // The local taskGuid shadows the field of the same name; the field itself is set only in
        // onClick.
        String taskGuid = "";
        String tskGuid = "";
        tglGuid = "";
        // split takes a regex, so the pipe must be escaped or it would split between every
        // character. For example, "2|A|B|C" gives type "2", tskGuid "A", taskGuid "B" and tglGuid
        // "C", while "1|A" gives tskGuid "A" and leaves taskGuid empty.
        String messageArray[] = messageData.split("\\|");
        taskType = messageArray[0];

        if (messageArray.length >= 3) {
            tskGuid = messageArray[1];
            taskGuid = messageArray[2];
            if ("2".equals(taskType) && messageArray.length > 3) {
                tglGuid = messageArray[3];
            }
        } else {
            tskGuid = messageArray[1];
        }
        Map<String,Object> params = new HashMap<String, Object>();
        params.put("taskGuid",taskGuid);
        params.put("tskGuid",tskGuid);
        String jsonParams = JsonPostRequest.buildParams(params,true,this);
        ResultCallback<String> callback = new ResultCallback<String>(this){
            @Override
            public void hideLoading() {
                super.hideLoading();
                pDialog.dismiss();
            }

            @Override
            protected void onSuccess(String statusMsg, String result) {
                super.onSuccess(statusMsg, result);
                JsonParser<TaskListBean> parser = new JsonParser<TaskListBean>(TaskListBean.class);
                TaskListBean bean = parser.fromJson2(result);
                showTask(bean);
            }
        };
        JsonPostRequest request = new JsonPostRequest("http://203.0.113.17:1190/kyInf5.1/getRTaskDetail.shtml",jsonParams,callback);
        sendRequest(request);
    }


    /**
     * initViews must run before loadTaskDetail, because the response callback writes into the
     * views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        Bundle extras = getIntent().getExtras();
        messageData = extras.getString("message");
        loadTaskDetail();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            Intent intent = new Intent(RepairTaskPushDetailActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            loadTaskDetail();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The second button's action depends on the message type. Types "1" and "3" open the
            // accept screen with the task and detail id, type "2" asks for confirmation and then
            // grabs, and any other type does nothing.
            case R.id.button2:
                if (rTask != null) {
                    taskGuid = rTask.getTskGuid();
                }
                if (taskDetail != null) {
                    taskDetailGuid = taskDetail.getTskdGuid();
                }
                if ("1".equals(taskType) || "3".equals(taskType)){
                    Intent intent = new Intent(this,RepairTaskAcceptActivity.class);
                    intent.putExtra("rTask",rTask);
                    intent.putExtra("tskdGuid",taskDetailGuid);
                    startActivityForResult(intent, 1);
                }else if("2".equals(taskType)){
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("你确定抢单吗？抢单后再去现场了解情况是否接单！");
                    // The confirming choice is wired to the negative slot and the other choice to
                    // the positive slot, which only closes the dialog.
                    builder.setNegativeButton("确认",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            grabTask();
                        }
                    });
                    builder.setPositiveButton("取消",null);
                    builder.setCancelable(false);
                    builder.create().show();
                }
                break;
            case R.id.button3: //查看详情按钮
                if (rTask != null) {
                    Intent intent = new Intent(this,RepairTaskDetailActivity.class);
                    // Copies the project name into the task's device field on the shared rTask
                    // object before it is passed to the detail screen.
                    rTask.setTskDevice(rTask.getTskProjectName());
                    intent.putExtra("rTask",rTask);
                    startActivityForResult(intent,1);
                }else {
                    showToast("内容为空！");
                }
                break;
            // actionType comes from the last showTask call (1 for state 2, 0 for state 1) and
            // tells the reject screen whether to label the request a cancel or a reject.
            case R.id.button1:  // 拒单
                if (taskDetail != null) {
                    taskDetailGuid = taskDetail.getTskdGuid();
                }
                Intent intent = new Intent(this,RepairTaskRejectActivity.class);
                intent.putExtra("rTask",rTask);
                intent.putExtra("tskdGuid",taskDetailGuid);
                intent.putExtra("type",actionType);
                startActivityForResult(intent,1);
                break;

            default:
                break;
        }
    }

    /**
     * The "type" parameter is always the string "0" here. On success the user sees a dialog whose
     * only button returns to MainActivity, so this screen does not reload after a grab.
     */
    private void grabTask(){
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("正在处理中...");
        pDialog.setCancelable(false);
        pDialog.show();
        Map<String,Object> params = new HashMap<String, Object>();
        params.put("taskGuid",taskGuid);
        params.put("taskDetailGuid",taskDetailGuid);
        params.put("type","0");
        params.put("tglGuid",tglGuid);
        String jsonParams = JsonPostRequest.buildParams(params,true,this);
        ResultCallback<String> callback = new ResultCallback<String>(this){
            @Override
            public void hideLoading() {
                super.hideLoading();
                pDialog.dismiss();
            }

            @Override
            protected void onSuccess(String statusMsg, String result) {
                super.onSuccess(statusMsg, result);
                showGrabSuccess();
            }
        };
        JsonPostRequest request = new JsonPostRequest("http://203.0.113.17:1190/kyInf5.1/taskGrap.shtml",jsonParams,callback);
        sendRequest(request);
    }

    private void showGrabSuccess(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("操作成功");
        builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(RepairTaskPushDetailActivity.this,MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

}
