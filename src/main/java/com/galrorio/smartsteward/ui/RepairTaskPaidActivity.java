/*
 * Dispatches a repair task to one required and one optional worker, with an editable category and
 * description. initViews reads the task and detail GUID from the Intent and seeds the category
 * fields from the task. The two worker fields are filled from RepairUserChooseActivity results,
 * told apart by a "type" extra, and the category can be changed through a picker of top-level
 * categories. submitRepair checks the description and first worker, posts everything and, on
 * success, updates the local detail and task completion codes before showing a dialog that returns
 * RESULT_OK to the caller.
 */
package com.galrorio.smartsteward.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.dao.MaintainCateDao;
import com.galrorio.smartsteward.dao.TaskDao2;
import com.galrorio.smartsteward.dao.TaskDetailDao3;
import com.galrorio.smartsteward.data.RMaintainCate;
import com.galrorio.smartsteward.data.RTask;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.BaseInfoSyncer;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepairTaskPaidActivity extends BaseActivity implements View.OnClickListener {

    private TextView mcNameView;
    private TextView codeView;
    private TextView projectView;
    private TextView chooseEmpView;
    private TextView caseTypeView;
    private EditText descInput;

    private TextView chooseEmp2View;
    private Button submitButton;


    private RTask task;
    /**
     * Replaced in initViews by the "tskdGuid" extra, which is null if the extra is absent.
     */
    private String taskDetailGuid = "";
    /**
     * First worker; submitRepair refuses to send until it is set.
     */
    private String empGuid;
    private String empName;
    /**
     * Category sent with the dispatch. It starts as the task's own and is replaced when a picker
     * item is chosen.
     */
    private String mcGuid;
    private String mcName;
    private String descText;
    /**
     * Optional second worker, sent only when non-empty.
     */
    private String empGuid2;
    private String empName2;

    /**
     * The description is checked before the worker, so with both missing only the description
     * message shows. Trimming makes whitespace-only input count as empty.
     */
    private void submitRepair() {
        descText = descInput.getText().toString().trim();
        if (TextUtils.isEmpty(descText)) {
            showToast("维修内容不能为空！");
        } else if (TextUtils.isEmpty(empGuid)) {
            showToast("请选择维修人员");
        } else {
            String url = "http://203.0.113.10:1190/kyInf5.1/taskpaid.shtml";
            Map<String, Object> param = new HashMap<>();
            param.put("tskGuid", task.getTskGuid());
            param.put("tskdGuid", taskDetailGuid);
            param.put("tskEmpGuid", empGuid);
            param.put("tskEmpName", empName);
            param.put("tskMcGuid", mcGuid);
            param.put("tskMcName", mcName);
            param.put("tskDesc", descText);

            // GUID and name are checked separately, so each key is sent only when its own value is
            // non-empty.
            if (!TextUtils.isEmpty(empGuid2)) {
                param.put("tskEmpGuid1", empGuid2);
            }
            if (!TextUtils.isEmpty(empName2)) {
                param.put("tskEmpName1", empName2);
            }
            String params = JsonPostRequest.buildParams(param, true, this);
            ResultCallback<String> callback = new ResultCallback<String>(this) {
                @Override
                protected void onSuccess(String code, String result) {
                    super.onSuccess(code, result);
                    // Local tables change only after the server reply succeeds, setting the
                    // detail's completion code to 1 and the task's to 5.
                    new TaskDetailDao3(RepairTaskPaidActivity.this).updateComplete(taskDetailGuid, 1);
                    new TaskDao2(RepairTaskPaidActivity.this).updateComplete(task.getTskGuid(), 5);
                    showSuccessDialog();

                }
            };
            JsonPostRequest request = new JsonPostRequest(url, params, callback);
            handleVolleyError(request);
        }
    }

    /**
     * The dialog cannot be cancelled, so its button is the only way out; that button sets
     * RESULT_OK, which makes the list screen reload.
     */
    private void showSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("派单成功！");
        builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(RESULT_OK);
                finish();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Offers only top-level categories from the local table. A choice updates the label, mcGuid
     * and mcName; a null or empty list shows a toast instead of a dialog.
     */
    private void showCategoryPicker() {
        final List<RMaintainCate> cates = new MaintainCateDao(this).listTopLevel();
        if (cates != null && cates.size() > 0) {
            String[] cateNames = new String[cates.size()];
            for (int i = 0; i < cates.size(); i++) {
                cateNames[i] = cates.get(i).getMcCateName();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(cateNames, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which indexes cateNames, built in the same order as cates, so it selects the
                    // matching category.
                    RMaintainCate cate = cates.get(which);
                    caseTypeView.setText(cate.getMcCateName());
                    mcGuid = cate.getMcGuid();
                    mcName = cate.getMcCateName();
                }
            });
            builder.show();
        } else {
            showToast("没有找到维修种类！");
        }
    }

    @Override
    protected String getAppTitle() {
        return "任务派单";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_repair_task_pai;
    }

    /**
     * Without a task the screen finishes at once, but finish does not return from onCreate, so the
     * sync there still starts.
     */
    protected void initViews() {
        task = (RTask) getIntent().getSerializableExtra("rTask");
        taskDetailGuid = getIntent().getStringExtra("tskdGuid");
        if (task == null) {
            showToast("参数传递错误");
            finish();
        } else {
            mcNameView = (TextView) findViewById(R.id.tv_mc_name);
            codeView = (TextView) findViewById(R.id.tv_code);
            projectView = (TextView) findViewById(R.id.tv_project);
            chooseEmpView = (TextView) findViewById(R.id.tv_emp_choose);
            chooseEmp2View = (TextView) findViewById(R.id.tv_emp_choose1);
            caseTypeView = (TextView) findViewById(R.id.case_type);
            descInput = (EditText) findViewById(R.id.et_desc);
            submitButton = (Button) findViewById(R.id.submit_btn);

            mcGuid = task.getTskMcGuid();
            mcName = task.getTskMcName();

            mcNameView.setText(task.getTskMcName());
            codeView.setText(task.getTskCode());
            // Prefilled with the task's existing description, which submitRepair sends back after
            // trimming.
            descInput.setText(task.getTskDesc());
            caseTypeView.setText(mcName);
            projectView.setText(task.getTskDevice());
            chooseEmpView.setOnClickListener(this);
            chooseEmp2View.setOnClickListener(this);
            caseTypeView.setOnClickListener(this);
            submitButton.setOnClickListener(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                int type = data.getIntExtra("type", 0);
                if (type == 0) {
                    empGuid = data.getStringExtra("empGuid");
                    empName = data.getStringExtra("empName");
                    chooseEmpView.setText(empName);
                } else if (type == 1) {
                    empGuid2 = data.getStringExtra("empGuid");
                    empName2 = data.getStringExtra("empName");
                    chooseEmp2View.setText(empName2);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.submit_btn:
                submitRepair();
                break;
            case R.id.tv_emp_choose:
                // Both pickers are limited to the task's project through ptyGuid. Type 0 here and
                // 1 below mark which worker slot the result fills.
                intent = new Intent(this, RepairUserChooseActivity.class);
                intent.putExtra("ptyGuid", task.getTskProjectGuid());
                intent.putExtra("type", 0);
                startActivityForResult(intent, 0);
                break;
            case R.id.tv_emp_choose1:
                intent = new Intent(this, RepairUserChooseActivity.class);
                intent.putExtra("ptyGuid", task.getTskProjectGuid());
                intent.putExtra("type", 1);
                startActivityForResult(intent, 0);
                break;
            case R.id.case_type:
                showCategoryPicker();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs initViews before starting BaseInfoSyncer's task sync.
        super.onCreate(savedInstanceState);
        initViews();
        new BaseInfoSyncer(this).syncTaskData();

    }
}
