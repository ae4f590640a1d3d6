/*
 * Places a repair order for a device exception passed in as "data". The device name, place and
 * alert description are shown read-only. The user picks a project through SelectProjectActivity
 * and a top-level maintenance category from a dialog, then submitOrder posts both with the
 * exception guid as a JSON request. A progress dialog is shown from submit until the callback
 * finishes, and on success the screen returns RESULT_OK and closes.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.dao.MaintainCateDao;
import com.galrorio.smartsteward.data.RMaintainCate;
import com.galrorio.smartsteward.data.RemoteExceptionData;
import com.galrorio.smartsteward.data.TlProperty;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.BaseInfoSyncer;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备异常下单
 *
 */
public class RemoteExceptionOrderActivity extends BaseActivity implements View.OnClickListener {
    private TextView doneText, projectView, categoryView;
    private EditText placeInput, descInput;
    private LinearLayout customPaintView, selectBarLayout;
    private Button submitButton;

    private RemoteExceptionData exceptionData;
    /**
     * Only the project is sent with the order; the area is used only for the label.
     */
    private TlProperty areaProperty, projectProperty;
    /**
     * Stays -1 until a category is chosen, and submitOrder rejects any negative value.
     */
    private int categoryId = -1; // 维修种类id

    @Override
    protected String getAppTitle() {
        return "设备异常下单";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_equipment_stop;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Code 2 matches the request started for the project picker in onClick.
                case 2:
                    //项目（不带科室）
                    areaProperty = (TlProperty) data.getSerializableExtra("areaProperty");
                    projectProperty = (TlProperty) data.getSerializableExtra("projectProperty");
                    //区域/项目名称
                    StringBuffer depBuffer = new StringBuffer();
                    if (areaProperty != null) {
                        depBuffer.append(areaProperty.getPtyName());
                    }
                    if (projectProperty != null) {
                        // The label reads "area/project", and each part is skipped when it is
                        // missing.
                        depBuffer.append("/" + projectProperty.getPtyName());
                    }
                    projectView.setText(depBuffer);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_project:
                Intent projectIntent = new Intent(RemoteExceptionOrderActivity.this, SelectProjectActivity.class);
                projectIntent.putExtra("selectType", "signIn");
                startActivityForResult(projectIntent, 2);
                break;
            case R.id.folder_list: // 类别
                showCategoryDialog();
                break;
            case R.id.preview_text:
                submitOrder();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate reads this right away to fill the read-only fields, and submitOrder later takes
        // the task guid from it.
        exceptionData = (RemoteExceptionData) getIntent().getSerializableExtra("data");
        doneText = (TextView) findViewById(R.id.done_text);
        projectView = (TextView) findViewById(R.id.tv_project);
        customPaintView = (LinearLayout) findViewById(R.id.custom_paint_view);
        selectBarLayout = (LinearLayout) findViewById(R.id.select_bar_layout);
        categoryView = (TextView) findViewById(R.id.folder_list);
        placeInput = (EditText) findViewById(R.id.folder_layout);
        descInput = (EditText) findViewById(R.id.folder_name);
        submitButton = (Button) findViewById(R.id.preview_text);

        /*
         * 设备名称、位置 不可编辑
         */
        doneText.setText(exceptionData.getEdaDevicename());
        customPaintView.setVisibility(View.GONE);
        selectBarLayout.setVisibility(View.GONE);
        placeInput.setText(exceptionData.getEdaDeviceplace());
        // An empty alert description is shown as "无", and since submitOrder reads the field's
        // text, that placeholder is what gets sent as desc.
        descInput.setText(TextUtils.isEmpty(exceptionData.getEdaAlertdesc()) ? "无" : exceptionData.getEdaAlertdesc());
        // Disabled, so the values sent are the ones copied from the exception data.
        placeInput.setEnabled(false);
        descInput.setEnabled(false);

        categoryView.setOnClickListener(this);
        projectView.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        new BaseInfoSyncer(this).syncTaskData();
    }

    /**
     * 选择维修种类
     */
    private void showCategoryDialog() {
        MaintainCateDao cateDao = new MaintainCateDao(this);
        // The categories are reloaded from the DAO each time the dialog opens, and only top-level
        // ones are offered.
        final List<RMaintainCate> cates = cateDao.listTopLevel();
        if (cates != null && cates.size() > 0) {
            // The label array runs in the same order as cates, so the dialog's which indexes both.
            String[] items = new String[cates.size()];
            for (int i = 0; i < cates.size(); i++) {
                items[i] = cates.get(i).getMcCateName();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    RMaintainCate selected = cates.get(which);
                    categoryView.setText(selected.getMcCateName());
                    // This auto id is the value sent as mcAutoId.
                    categoryId = selected.getMcAutoId();
                }
            });
            builder.show();
        } else {
            // With a null or empty list no dialog appears and any earlier category is kept.
            showToast("没有找到维修种类!");
        }
    }

    private void submitOrder() {
        // The project is checked before the category, and both must be set before anything is
        // sent.
        if (projectProperty == null) {
            showToast("请选择项目");
            return;
        }
        if (categoryId < 0) {
            showToast("请选择维修种类");
            return;
        }
        // The progress dialog is shown before the request is queued and hidden in the callback's
        // onFinish.
        showProgress(getString(R.string.no_track_data));
        Map<String, Object> params = new HashMap<>();
        // The exception's guid is sent as the task guid.
        params.put("tskGuid", exceptionData.getEdaGuid());
        params.put("projectGuid", projectProperty.getPtyGuid());
        params.put("mcAutoId", categoryId);
        params.put("addres", placeInput.getText().toString().trim());
        params.put("desc", descInput.getText().toString().trim());
        String body = JsonPostRequest.buildParams(params, true, this);
        ResultCallback<String> cb = new ResultCallback<String>(this) {
            @Override
            public void onFinish() {
                super.onFinish();
                hideProgress();
            }

            @Override
            protected void onSuccess(String json, String msg) {
                // The result carries no data, only RESULT_OK.
                super.onSuccess(json, msg);
                showToast("下单成功!");
                setResult(Activity.RESULT_OK);
                finish();
            }
        };

        JsonPostRequest request = new JsonPostRequest("http://203.0.113.10:9898/fileInf/getExceptionsAddOrder.shtml", body, cb);
        // The request is queued through addRequest rather than run here.
        addRequest(request);
    }
}
