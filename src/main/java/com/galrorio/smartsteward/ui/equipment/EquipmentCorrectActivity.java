/*
 * Lets a user correct the recorded results of one inspection task point that was flagged as
 * abnormal. onCreate reads the task point from the "data" extra and shows its name and code, then
 * loadTaskDetail posts its guid to the server. On success the check items, their options and the
 * earlier results replace the three lists, and populateItems builds one input row per check item,
 * each backed by a CruiseResult that the row's listeners keep up to date. submitCorrection
 * requires every result to have content and re-checks each one for abnormality, then either lists
 * the items still abnormal in a dialog or posts all results with the remark and finishes with
 * RESULT_OK.
 */
package com.galrorio.smartsteward.ui.equipment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.CruiseErrorResult;
import com.galrorio.smartsteward.data.CruiseResult;
import com.galrorio.smartsteward.data.SDoTaskPointBean;
import com.galrorio.smartsteward.data.SDoTaskPoints;
import com.galrorio.smartsteward.data.TaskStsBean;
import com.galrorio.smartsteward.data.TaskStsiBean;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.StringUtils;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EquipmentCorrectActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Task point received through the "data" extra; it supplies the guids, name, code, location
     * and remark used for display and for both requests.
     */
    private SDoTaskPointBean taskPoint;

    /**
     * Container to which populateItems appends one inflated row per check item.
     */
    private LinearLayout itemLayout;
    private TextView deviceNameView;
    private TextView deviceCodeView;
    private TextView normalRangeView;
    private EditText remarkEdit;

    private Button submitButton;

    /**
     * One CruiseResult per check item, appended in the same order as stsList; row listeners write
     * into these and submitCorrection validates and sends the whole list.
     */
    private List<CruiseResult> cruiseResults = new ArrayList<CruiseResult>();

    /**
     * Check items of this task point from the detail response; stsType 0 means a choice item and
     * any other value a numeric entry.
     */
    private List<TaskStsBean> stsList = new ArrayList<TaskStsBean>();
    /**
     * Options of all choice items in one list; each option points to its item through stsiStsGuid.
     */
    private List<TaskStsiBean> stsiList = new ArrayList<TaskStsiBean>();
    /**
     * Results already recorded for this task point, matched to items by sdtrStsGuid to prefill the
     * inputs.
     */
    private List<CruiseErrorResult> errorResults = new ArrayList<CruiseErrorResult>();

    @Override
    protected String getAppTitle() {
        return "设备异常纠正";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_equipment_orrect;
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is handled; clicks on any other id fall through the switch and do
        // nothing.
        final int id = v.getId();
        switch (id) {
            case R.id.btn_submit:
                submitCorrection();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later step reads fields from this bean, so the launching screen has to put it in
        // the intent.
        taskPoint = (SDoTaskPointBean) getIntent().getSerializableExtra("data");

        itemLayout = (LinearLayout) findViewById(R.id.item_layout);
        deviceNameView = (TextView) findViewById(R.id.tv_device_name);
        deviceCodeView = (TextView) findViewById(R.id.tv_device_code);
        normalRangeView = (TextView) findViewById(R.id.tv_normal_range);
        remarkEdit = (EditText) findViewById(R.id.et_results);
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);

        deviceNameView.setText(taskPoint.getSdtpStpName());
        deviceCodeView.setText(taskPoint.getSdtpCode());

        // Input rows are built only after this request succeeds.
        loadTaskDetail();

    }

    /**
     * 根据sts_guid查找对应的Stsi
     *
     * @param stsGuid sts_guid
     * @return Stsi列表
     */
    private List<TaskStsiBean> findStsiByGuid(String stsGuid) {
        // Linear scan that keeps the server order of the options; an item with no options gets an
        // empty list. stsGuid is the receiver of equals, so it must not be null, while a null
        // stsiStsGuid simply fails to match.
        List<TaskStsiBean> bs = new ArrayList<TaskStsiBean>();
        for (int i = 0; i < stsiList.size(); i++) {
            TaskStsiBean item = stsiList.get(i);
            if (stsGuid.equals(item.getStsiStsGuid())) {
                bs.add(item);
            }
        }
        return bs;

    }

    /**
     * Posts the task point guid and fills the lists from the response; on error it shows a toast
     * and closes the activity, because nothing can be corrected without the check items.
     */
    private void loadTaskDetail() {
        showProgress("正在加载详情...");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("sdtpGuid", taskPoint.getSdtpGuid());

        String params = JsonPostRequest.buildParams(map, true, this);

        ResultCallback<String> requestResultCallback = new ResultCallback<String>(
                this) {

            @Override
            public void hideLoading() {
                super.hideLoading();
                // Closes the indicator opened by showProgress above when the callback hides its
                // loading state.
                hideProgress();
            }

            @Override
            protected void onError(String res) {
                super.onError(res);
                EquipmentCorrectActivity.this.showToast("任务详情加载失败, 请稍后重试~");
                EquipmentCorrectActivity.this.finish();
            }

            @Override
            protected void onSuccess(String status, String response) {
                super.onSuccess(status, response);
                // Submitting becomes possible only once the details have arrived.
                submitButton.setEnabled(true);
                JsonParser<SDoTaskPoints> parser = new JsonParser<SDoTaskPoints>(
                        SDoTaskPoints.class);

                SDoTaskPoints points = parser.fromJson2(response);

                // Clearing before addAll keeps stale entries out if this callback runs again.
                stsList.clear();
                stsiList.clear();
                errorResults.clear();

                stsList.addAll(points.getStsList());
                stsiList.addAll(points.getStsiList());
                errorResults.addAll(points.getResults());
                // Must come after all three lists are filled, because each row looks up its
                // options and earlier result.
                populateItems();

            }

        };

        JsonPostRequest jsonPostRequest = new JsonPostRequest(
                "http://203.0.113.10:1190/kyInf5.1/getSDoTaskDetails.shtml",
                params, requestResultCallback);
        // The request is handed to handleVolleyError; nothing in this method sends it directly.
        handleVolleyError(jsonPostRequest);
    }

    /**
     * 填充Item项<br />
     * 根据不同的Type展示不同的项目
     */
    private void populateItems() {
        // For each check item: inflate a row, seed a CruiseResult from the item and task point,
        // add a numeric field or a radio group, prefill it from errorResults, then append the row
        // and the result together.
        for (int i = 0; i < stsList.size(); i++) {

            final TaskStsBean detail = stsList.get(i);
            Log.i("JsonPostRequest", "detail == " + detail.toString());

            View itemView = getLayoutInflater().inflate(R.layout.equipment_item_layout,
                    null);
            TextView itemTitle = (TextView) itemView.findViewById(R.id.item_text);

            itemTitle.setText(detail.getStsName() + ":");

            LinearLayout itemContent = (LinearLayout) itemView
                    .findViewById(R.id.item_content);

            // 设置初始值
            final CruiseResult cruiseResult = new CruiseResult();
            cruiseResult.setSdtGuid(taskPoint.getSdtpSdtGuid());
            cruiseResult.setSdtpGuid(taskPoint.getSdtpGuid());
            cruiseResult.setStsGuid(detail.getStsGuid());
            cruiseResult.setStsMaxValue(detail.getStsMaxValue());
            cruiseResult.setStsMinValue(detail.getStsMinValue());
            cruiseResult.setStsStandValue(detail.getStsStandValue());
            cruiseResult.setStsName(detail.getStsName());
            cruiseResult.setStsType(detail.getStsType());

            cruiseResult.setSdtpStpName(taskPoint.getSdtpStpName());
            // dealType 1 and the empty dealResult and mcAutoId are fixed defaults sent with every
            // result; sdtrContent stays unset until input or prefill, so submitCorrection counts
            // the item as unfilled.
            cruiseResult.setDealType(1);
            cruiseResult.setDealResult("");
            cruiseResult.setMcAutoId("");
            cruiseResult.setAddr(taskPoint.getSdtpLocation());

            // 以下逻辑为：首先根据StsType判断要添加的View, 如果是
            // StsType为0是选项，那么在下面添加单选列表， 否则添加文本输入框
            final List<TaskStsiBean> optionItems = findStsiByGuid(detail.getStsGuid());

            // Any non-zero type gets a numeric text field; only type 0 gets an option list.
            if (detail.getStsType() != 0) {
                EditText editText = new EditText(this);
                editText.setTextSize(14);
                editText.setBackground(null);
                editText.setLines(1);
                editText.setHint("请输入...");
                editText.setWidth(450);
                editText.setPadding(0, 0, 15, 0);
                editText.setGravity(Gravity.LEFT);
                // The decimal flag allows input such as "12.5"; without TYPE_NUMBER_FLAG_SIGNED a
                // minus sign cannot be typed.
                editText.setInputType(InputType.TYPE_CLASS_NUMBER
                        | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                editText.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int arg1, int arg2,
                                              int arg3) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String temp = s.toString();
                        // Every edit overwrites the content, so clearing the field leaves an empty
                        // string, which submitCorrection treats as unfilled; the type is reset to
                        // 1 and becomes 0 only if the range check fails.
                        cruiseResult.setSdtrContent(temp);
                        cruiseResult.setSdtrType(1);// 默认为当普通文本设置, 若到时候异常再单独设置异常类型
                    }
                });
                // Prefills from the first earlier result for this item; the watcher is already
                // attached, so setText also triggers afterTextChanged with the same value.
                for (CruiseErrorResult item : errorResults) {
                    if (detail.getStsGuid().equals(item.getSdtrStsGuid())) {
                        editText.setText(item.getSdtrContent());
                        cruiseResult.setSdtrContent(item.getSdtrContent());
                        cruiseResult.setSdtrType(1);
                        break;
                    }
                }
                itemContent.addView(editText);

            } else {
                RadioGroup group = new RadioGroup(this);
                group.setOrientation(RadioGroup.VERTICAL);
                group.setPadding(-8, 0, 0, 0);
                if (optionItems.size() >= 0) {
                    for (int j = 0; j < optionItems.size(); j++) {
                        final TaskStsiBean item = optionItems.get(j);
                        Log.i("JsonPostRequest", "item == " + item.toString());

                        RadioButton radioButton = new RadioButton(this);
                        radioButton.setText(item.getStsiTitle());
                        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        group.addView(radioButton);
                        radioButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Choosing an option stores its title as the content and its
                                // stsiState as the result type, which submitCorrection reads as
                                // abnormal when it is 0; parseInt throws NumberFormatException if
                                // stsiState is not an integer.
                                cruiseResult.setSdtrContent(item.getStsiTitle());
                                cruiseResult.setSdtrType(Integer.parseInt(item.getStsiState()));
                            }
                        });
                        for (CruiseErrorResult errorResult : errorResults) {
                            // Restores an earlier choice by checking the button whose title equals
                            // the stored content and copying the stored type.
                            if (detail.getStsGuid().equals(errorResult.getSdtrStsGuid()) && errorResult.getSdtrContent().equals(radioButton.getText())) {
                                radioButton.setChecked(true);
                                cruiseResult.setSdtrContent(radioButton.getText().toString());
                                cruiseResult.setSdtrType(errorResult.getSdtrType());
                                break;
                            }
                        }
                    }
                    itemContent.addView(group);
                }
            }
            // The row and its result are appended in the same pass, so positions in cruiseResults
            // follow stsList.
            itemLayout.addView(itemView);
            cruiseResults.add(cruiseResult);
        }

        // The remark is prefilled from the task point and sent back as sdtrRemark on submit.
        remarkEdit.setText(taskPoint.getSdtpRemark());

    }

    /**
     * 提交纠正结果
     */
    private void submitCorrection() {
        // First stage: a single result with empty content blocks submission and shows a toast.
        boolean isFinished = true;
        for (int i = 0; i < cruiseResults.size(); i++) {
            if (StringUtils.isEmpty(cruiseResults.get(i).getSdtrContent())) {
                isFinished = false;
                break;
            }
        }

        if (!isFinished) {
            showToast("亲, 还有选项或者内容没填哦~");
        } else {

            // 已完成，进一步检测异常
            List<CruiseResult> errorList = new ArrayList<CruiseResult>();
            for (int i = 0; i < cruiseResults.size(); i++) {
                CruiseResult cruiseResult = cruiseResults.get(i);
                // A choice item stays abnormal when the selected option's state is 0.
                if (cruiseResult.getStsType() == 0) {
                    if (cruiseResult.getSdtrType() == 0) {
                        errorList.add(cruiseResult);
                    }
                } else {
                    // Upper-bound check, run only when the content and the max are both numeric.
                    // Example: max "80" and content "85" give compareTo > 0, so the type becomes 0
                    // and the item is listed. A null or non-numeric max skips the check.
                    if (StringUtils.isNumeric(cruiseResult.getSdtrContent())
                            && cruiseResult.getStsMaxValue() != null
                            && StringUtils.isNumeric(cruiseResult.getStsMaxValue())
                            && StringUtils
                            .toNumber((Object) cruiseResult.getSdtrContent())
                            .compareTo(
                                    StringUtils.toNumber((Object) cruiseResult
                                            .getStsMaxValue())) > 0) {
                        cruiseResult.setSdtrType(0);
                        errorList.add(cruiseResult);
                    }
                    // Lower-bound check on the same conditions: with min "10", content "5"
                    // compares below it and is marked abnormal.
                    if (StringUtils.isNumeric(cruiseResult.getSdtrContent())
                            && cruiseResult.getStsMinValue() != null
                            && StringUtils.isNumeric(cruiseResult.getStsMinValue())
                            && StringUtils
                            .toNumber((Object) cruiseResult.getSdtrContent())
                            .compareTo(
                                    StringUtils.toNumber((Object) cruiseResult
                                            .getStsMinValue())) < 0) {
                        cruiseResult.setSdtrType(0);
                        errorList.add(cruiseResult);
                    }
                }
            }

            if (!errorList.isEmpty()) {
                StringBuffer errorMessage = new StringBuffer();
                errorMessage.append("巡查的内容仍有异常：");
                for (CruiseResult errorResult : errorList) {
                    // Each line holds the item name, a colon and the entered content; only stsType
                    // 1 appends the "min-max" normal range, so other non-zero types show no range.
                    errorMessage.append("\n"
                            + errorResult.getStsName()
                            + ":"
                            + errorResult.getSdtrContent()
                            + " "
                            + (errorResult.getStsType() == 1 ? "正常范围："
                            + errorResult.getStsMinValue() + "-"
                            + errorResult.getStsMaxValue() : ""));
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(errorMessage);
                // The dialog has only a dismiss button and cannot be cancelled, so the user
                // returns to editing and nothing is sent.
                builder.setNegativeButton("继续修改", null);
                builder.setCancelable(false);
                builder.create().show();
            } else {

                // No item is abnormal any more, so the corrections are posted behind a
                // non-cancellable progress dialog.
                final ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.submiting));
                progressDialog.setCancelable(false);
                progressDialog.show();

                Map<String, Object> map = new HashMap<String, Object>();

                map.put("sdtGuid", taskPoint.getSdtpSdtGuid());
                map.put("sdtpGuid", taskPoint.getSdtpGuid());
                map.put("sdtrRemark", remarkEdit.getText().toString());
                // The full result list is sent, including items the user did not change.
                map.put("result", cruiseResults);
                String params = JsonPostRequest.buildParams(map, true, this);

                ResultCallback<String> requestResultCallback = new ResultCallback<String>(
                        this) {
                    @Override
                    public void hideLoading() {
                        super.hideLoading();
                        // Closes the submit progress dialog when the callback hides its loading
                        // state.
                        progressDialog.dismiss();
                    }

                    @Override
                    protected void onSuccess(String status, String response) {
                        super.onSuccess(status, response);
                        EquipmentCorrectActivity.this.showToast("纠正成功!");
                        // RESULT_OK tells the calling screen that the correction was saved before
                        // this activity closes.
                        setResult(RESULT_OK);
                        finish();
                    }
                };
                JsonPostRequest jsonPostRequest = new JsonPostRequest(
                        "http://203.0.113.10:1190/kyInf5.1/abnormalTaskCorrect.shtml",
                        params, requestResultCallback);
                handleVolleyError(jsonPostRequest);
            }
        }
    }
}
