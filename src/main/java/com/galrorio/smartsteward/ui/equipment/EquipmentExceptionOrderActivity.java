/*
 * Lets the user raise a repair order for an abnormal inspection point. onCreate reads the task
 * point and the error text from the launching intent, prefills the device labels and the address,
 * and builds a default description from the point. The user must pick a top-level repair category
 * from a dialog before submitting, and that pick is held in repairCateId. submitOrder posts the
 * point guid, description, category id and address as JSON behind a non-cancelable progress
 * dialog, and on success returns RESULT_OK and closes.
 */
package com.galrorio.smartsteward.ui.equipment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.dao.MaintainCateDao;
import com.galrorio.smartsteward.data.RMaintainCate;
import com.galrorio.smartsteward.data.SDoTaskPointBean;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.BaseInfoSyncer;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc 设备异常下单
 */
public class EquipmentExceptionOrderActivity extends BaseActivity implements View.OnClickListener {

    private SDoTaskPointBean taskPoint;

    private TextView deviceNameTv;
    private TextView deviceNumberTv;
    private TextView deviceCodeTv;
    private TextView exceptionOptionsTv;
    private TextView repairTypeTv;
    private EditText addrEt;
    private EditText contentEt;
    private Button submitBtn;
    private String errorResult;

    /**
     * -1 means no category has been picked yet; submitOrder refuses to send while this is
     * negative, and chooseRepairType overwrites it with the picked category's auto id.
     */
    private int repairCateId = -1;

    /**
     * 选择维修种类
     */
    private void chooseRepairType() {
        final MaintainCateDao cDao = new MaintainCateDao(this);
        // Categories are read from the local database, not the server, so a null or empty list
        // only shows a toast and no dialog opens.
        final List<RMaintainCate> cates = cDao.listTopLevel();
        if (cates == null || cates.size() <= 0) {
            showToast("没有找到维修种类!");
            return;
        }
        // Labels are filled in the same order as cates, so the index "which" passed to the click
        // listener maps straight back to cates.get(which).
        String[] strs = new String[cates.size()];
        for (int i = 0; i < cates.size(); i++) {
            strs[i] = cates.get(i).getMcCateName();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(strs, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RMaintainCate cate = cates.get(which);
                repairTypeTv.setText(cate.getMcCateName());
                // 下单保存种类的id
                repairCateId = cate.getMcAutoId();
            }
        });
        builder.show();
    }

    /**
     * 提交数据
     */
    private void submitOrder() {
        if (repairCateId < 0) {
            showToast("请选择维修种类");
            return;
        }
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.submiting));
        // Not cancelable, so submit cannot be tapped again while the request is pending; onFinish
        // closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("sdtpGuid", taskPoint.getSdtpGuid());
        // Both text fields are sent trimmed and may be empty; the category is the only input that
        // is checked.
        params.put("dealResult", contentEt.getText().toString().trim());
        params.put("mcAutoId", repairCateId);
        params.put("addr", addrEt.getText().toString().trim());
        String postData = JsonPostRequest.buildParams(params,true,this);

        ResultCallback<String> callback = new ResultCallback<String>(this) {
            @Override
            public void onFinish() {
                super.onFinish();
                // Closing the dialog here instead of in onSuccess keeps its dismissal off the
                // success-only path.
                progressDialog.dismiss();
            }

            @Override
            protected void onSuccess(String code, String data) {
                super.onSuccess(code, data);
                showToast("下单成功!");
                // RESULT_OK tells the launching screen that the order was created before this one
                // closes.
                setResult(RESULT_OK);
                finish();
            }
        };
        JsonPostRequest request = new JsonPostRequest("http://203.0.113.17:1190/kyInf5.1/sendRTaskOfAbnormal.shtml", postData, callback);
        addRequest(request);
    }

    @Override
    protected String getAppTitle() {
        return "设备异常下单";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_equipment_exception_order;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // taskPoint is dereferenced below without a check, so callers must put a SDoTaskPointBean
        // under "data"; a missing errorResult leaves the options label empty.
        taskPoint = (SDoTaskPointBean) getIntent().getSerializableExtra("data");
        errorResult = getIntent().getStringExtra("errorResult");

        deviceNameTv = (TextView) findViewById(R.id.tv_device_name);
        deviceCodeTv = (TextView) findViewById(R.id.tv_device_code);
        deviceNumberTv = (TextView) findViewById(R.id.tv_device_number);
        exceptionOptionsTv = (TextView) findViewById(R.id.tv_exception_options);
        repairTypeTv = (TextView) findViewById(R.id.btn_repair_type);
        addrEt = (EditText) findViewById(R.id.et_repair_addr);
        contentEt = (EditText) findViewById(R.id.tv_repair_content);
        submitBtn = (Button) findViewById(R.id.btn_submit);

        deviceNameTv.setText(taskPoint.getSdtpStpName());
        deviceCodeTv.setText(taskPoint.getSdtpCode());
        exceptionOptionsTv.setText(errorResult);
        addrEt.setText(taskPoint.getSdtpLocation());
        // Example: station "A", point "P" and code "001" give the text A,P followed by the
        // device-code label and 001 in parentheses.
        contentEt.setText(taskPoint.getSdtpSteName() + "," + taskPoint.getSdtpStpName() + "(设备编码：" + taskPoint.getSdtpCode() + ")");

        repairTypeTv.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

        BaseInfoSyncer syncer = new BaseInfoSyncer(this);
        // The sync starts on every open of this screen, in parallel with user input.
        syncer.syncTaskData();
    }

    @Override
    public void onClick(View v) {
        // Only the category label and the submit button register this listener.
        switch (v.getId()) {
            case R.id.btn_repair_type:
                chooseRepairType();
                break;
            case R.id.btn_submit:
                submitOrder();
                break;
        }
    }
}
