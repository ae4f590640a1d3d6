/*
 * Shows the details of one inspection task point passed in by the intent under "sTask", then
 * fetches its check items and attached files from a remote service. bindTaskInfo runs first: it
 * validates the task, binds the views and fills the header fields from the bean. It finishes the
 * activity when the task or its guid is missing. onCreate starts loadTaskDetails only when the
 * activity is not finishing. On success, the response fills an image grid when files are present,
 * and fills a list that pairs each check item with the first matching result value.
 */
package com.galrorio.smartsteward.ui.equipment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.bean.QTaskFile;
import com.galrorio.smartsteward.data.CruiseErrorResult;
import com.galrorio.smartsteward.data.RTaskFile;
import com.galrorio.smartsteward.data.SDoTaskPointBean;
import com.galrorio.smartsteward.data.SDoTaskPoints;
import com.galrorio.smartsteward.data.STaskDetailResult;
import com.galrorio.smartsteward.data.TaskStsBean;
import com.galrorio.smartsteward.data.TaskStsiBean;
import com.galrorio.smartsteward.ui.adapter.ImageGridAdapter2;
import com.galrorio.smartsteward.ui.adapter.TaskDetailAdapter4;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.DateUtil;
import com.galrorio.smartsteward.util.DensityUtil;
import com.galrorio.smartsteward.util.StringUtils;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.galrorio.smartsteward.widget.FullyLinearLayoutManager;
import com.jude.easyrecyclerview.decoration.DividerDecoration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EquipmentTaskDetailActivity extends BaseActivity {

    private SDoTaskPointBean task;
    private TextView deviceNameView, deviceCodeView, deviceNumberView, dateView, endDateView,
            taskCodeView, projectView, floorView, completeView, cycleView;
    private LinearLayout fileLayout;
    private RecyclerView detailList;
    private RecyclerView imageGridList;
    private List<TaskStsBean> stsList = new ArrayList<>();
    private List<TaskStsiBean> stsiList = new ArrayList<>();
    private List<CruiseErrorResult> errorResults = new ArrayList<>();
    /**
     * Both formats are used together: a time string is parsed with the seconds pattern and printed
     * again with the minutes pattern.
     */
    private SimpleDateFormat mFormatToDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat mFormatToDate2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @Override
    protected String getAppTitle() {
        return "巡查任务详细";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_equipment_task_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bindTaskInfo();
        // bindTaskInfo returns early after calling finish() when the task is invalid. This check
        // stops loadTaskDetails from being called with a null task, which would throw on
        // getSdtpGuid.
        if (!isFinishing()) {
            loadTaskDetails();
        }
    }

    private void bindTaskInfo() {
        task = (SDoTaskPointBean) getIntent().getSerializableExtra("sTask");
        if (task == null || StringUtils.isEmpty(task.getSdtpGuid())) {
            showToast("参数传递错误");
            this.finish();
            return;
        }

        // These lookups need the activity's content view to be in place already, since
        // findViewById otherwise returns null.
        deviceNameView = (TextView) findViewById(R.id.tv_device_name);
        deviceCodeView = (TextView) findViewById(R.id.tv_device_code);
        deviceNumberView = (TextView) findViewById(R.id.tv_device_number);
        dateView = (TextView) findViewById(R.id.tv_date);
        endDateView = (TextView) findViewById(R.id.tv_end_date);
        taskCodeView = (TextView) findViewById(R.id.tv_task_code);
        projectView = (TextView) findViewById(R.id.tv_project);
        floorView = (TextView) findViewById(R.id.tv_floor);
        completeView = (TextView) findViewById(R.id.tv_complete);
        cycleView = (TextView) findViewById(R.id.tv_cycle);

        fileLayout = (LinearLayout) findViewById(R.id.file_layout);
        imageGridList = (RecyclerView) findViewById(R.id.image_grid_list);
        detailList = (RecyclerView) findViewById(R.id.detail_list);

        imageGridList.setLayoutManager(new GridLayoutManager(this, 4));
        detailList.setLayoutManager(new FullyLinearLayoutManager(this));

        // Both sections start hidden; loadTaskDetails makes each visible only if the response has
        // files or check items for it.
        fileLayout.setVisibility(View.GONE);
        detailList.setVisibility(View.GONE);

        String status;
        // The numeric state maps to a label: 1, 2 and 3 each have one, and any other value shows
        // the unknown-state text.
        switch (task.getSdtpIState()) {
            case 1:
                status = "未接单";
                break;
            case 2:
                status = "待处理";
                break;
            case 3:
                status = "已巡查";
                break;
            default:
                status = "未知状态";
        }

        deviceNameView.setText(task.getSdtpStpName());
        deviceCodeView.setText(task.getSdtpCode());

        String sDate;
        String eDate;
        try {
            // Each time is normalized, parsed as yyyy-MM-dd HH:mm:ss and printed back as
            // yyyy-MM-dd HH:mm, so only the seconds are dropped. sDate holds the end time and
            // eDate the start time.
            sDate = mFormatToDate2.format(mFormatToDate.parse(DateUtil.normalizeAnyDate(task.getSdtpEndTime())));
            eDate = mFormatToDate2.format(mFormatToDate.parse(DateUtil.normalizeAnyDate(task.getSdtpStartTime())));
        } catch (ParseException e) {
            e.printStackTrace();
            sDate = task.getSdtpEndTime();
            eDate = task.getSdtpStartTime();
        }
        // The start time goes to dateView and the end time to endDateView.
        dateView.setText(eDate);
        endDateView.setText(sDate);

        taskCodeView.setText(task.getSdtpCode());
        projectView.setText(task.getSdtpProjectName());
        floorView.setText(task.getSdtpProjectName());
        completeView.setText(status);
        cycleView.setText(task.getSdtpStfName());


        int margin = DensityUtil.dpToPx(this, 8);
        // 8dp gaps in the background color go between check rows, and setDrawLastItem adds one
        // after the last row too.
        DividerDecoration recyclerLineDecoration = new DividerDecoration(getResources().getColor(R.color.colorBg), margin);
        recyclerLineDecoration.setDrawLastItem(true);
        detailList.addItemDecoration(recyclerLineDecoration);
    }

    private void loadTaskDetails() {
        Map<String, Object> params = new HashMap<>();
        params.put("sdtpGuid", task.getSdtpGuid());
        String json = JsonPostRequest.buildParams(params, true, this);

        ResultCallback<String> callback = new ResultCallback<String>(this) {

            @Override
            protected void onSuccess(String message, String response) {
                super.onSuccess(message, response);

                List<RTaskFile> fileList = new JsonParser<>(RTaskFile.class)
                        .parseList(response, "files");
                SDoTaskPoints arr = new JsonParser<>(SDoTaskPoints.class)
                        .fromJson2(response);

                // These lists are appended to and never cleared. The activity sends this request
                // only once, from onCreate.
                stsList.addAll(arr.getStsList());
                stsiList.addAll(arr.getStsiList());
                errorResults.addAll(arr.getResults());

                List<QTaskFile> files = new ArrayList<>();
                // Each server file record is copied field by field into the QTaskFile type that
                // ImageGridAdapter2 takes. The grid is built and shown only when at least one file
                // came back.
                if (fileList != null && fileList.size() > 0) {

                    for (int i = 0; i < fileList.size(); i++) {
                        RTaskFile taskFile = fileList.get(i);
                        QTaskFile tf = new QTaskFile();
                        tf.setTfAddTime(taskFile.getTfAddTime());
                        tf.setTfAutoId(taskFile.getSdtfAutoId());
                        tf.setTfFileName(taskFile.getSdtfName());
                        tf.setTfFrom(taskFile.getSdtfFrom());
                        tf.setTfGroupGuid(taskFile.getTfGroupGuid());
                        tf.setTfPath(taskFile.getTfPath());
                        tf.setTfType(taskFile.getSdtfType());
                        tf.setUrl(taskFile.getSdtfUrl());
                        tf.setTfGuid(taskFile.getTfGroupGuid());
                        files.add(tf);
                    }

                    fileLayout.setVisibility(View.VISIBLE);
                    ImageGridAdapter2 imgAdapter = new ImageGridAdapter2(EquipmentTaskDetailActivity.this,
                            files);
                    // The add button is hidden because the grid only displays files here.
                    imgAdapter.setAddButtonVisible(false);
                    imageGridList.setAdapter(imgAdapter);
                }

                List<STaskDetailResult> results = new ArrayList<>();
                // Builds one row per check item. The value comes from the first result whose check
                // guid equals the item's guid; the break stops at that first match. If no result
                // matches, the row is added with no value set.
                for (int i = 0; i < stsList.size(); i++) {
                    TaskStsBean sts = stsList.get(i);
                    STaskDetailResult result = new STaskDetailResult();
                    result.setSsName(sts.getStsName());
                    // Every row gets the same title, taken from the task rather than from the
                    // check item.
                    result.setTskdTitle(task.getSdtpSteName());
                    for (CruiseErrorResult errorResult : errorResults) {
                        if (sts.getStsGuid().equals(errorResult.getSdtrStsGuid())) {
                            result.setTrValue(errorResult.getSdtrContent());
                            break;
                        }
                    }
                    result.setSsUnit(sts.getStsUnit());
                    results.add(result);
                }
                // The detail list stays hidden when the response has no check items.
                if (results.size() > 0) {
                    detailList.setVisibility(View.VISIBLE);
                    TaskDetailAdapter4 detailAdapter = new TaskDetailAdapter4(EquipmentTaskDetailActivity.this);
                    detailAdapter.setData(results);
                    detailList.setAdapter(detailAdapter);
                }
            }
        };

        addRequest(
                new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/getSDoTaskDetails.shtml", json, callback));
    }
}
