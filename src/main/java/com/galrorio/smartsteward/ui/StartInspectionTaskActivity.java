/*
 * Runs one inspection round. It lists the checkpoints of an InspectionRecord passed in as "data",
 * lets the user scan each point's QR code, and submits the scanned points. onCreate shows cached
 * points from AppDatabase first, then loadTaskPoints replaces them with the server list and caches
 * that. A successful scan sets a per-point flag and an end time in UserPrefs. submitTask reads
 * those flags back and posts them; on success it clears the flags, the cached record and the
 * cached points, then returns RESULT_OK. The flag key combines list position, record GUID and
 * point GUID, so the adapter order at submit must match the order at scan.
 */
package com.galrorio.smartsteward.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.InspectionRecord;
import com.galrorio.smartsteward.data.InspectionTaskPoint;
import com.galrorio.smartsteward.db.AppDatabase;
import com.galrorio.smartsteward.ui.adapter.InspectionPointAdapter2;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.UserPrefs;
import com.galrorio.smartsteward.util.net.FormPostRequest;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.yongchun.library.utils.ScreenUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StartInspectionTaskActivity extends BaseActivity implements InspectionPointAdapter2.OnScanClickListener {

    private TextView addressView;
    private TextView accessUnitView;
    private EasyRecyclerView recordList;
    private Button previewButton;

    private InspectionPointAdapter2 pointAdapter;
    private InspectionRecord inspectionRecord;

    /**
     * 扫描的点的index
     */
    private int scanIndex;

    private AppDatabase database;

    /**
     * 获取巡检点列表
     */
    private void loadTaskPoints() {
        Map<String, Object> params = new HashMap<>();
        params.put("action", "getQrdbTask");
        params.put("type", "qrdbDetail");
        params.put("qrdbQtaskQrlGuid", inspectionRecord.getQrdbQtaskQrlGuid());
        String url = FormPostRequest.buildUrl(
                "http://192.168.3.81:8004/jiekou/do.ashx", params, true);
        ResultCallback<String> resultCallback = new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                super.hideLoading();

            }

            @Override
            protected void onSuccess(String code, String message) {
                super.onSuccess(code, message);
                JsonParser<InspectionTaskPoint> pointParser = new JsonParser<>(InspectionTaskPoint.class);
                List<InspectionTaskPoint> result = pointParser.parseList(message, "list");
                // Each point is tagged with the record GUID so the cached rows can be found again
                // by findByGuid and deleted by deleteByGuid.
                for (int i = 0; i < result.size(); i++) {
                    result.get(i).setQrRecordGuid(inspectionRecord.getQrRecordGuid());
                }
                // Clearing first swaps the cached rows shown by onCreate for the server list
                // instead of appending duplicates.
                pointAdapter.clear();
                pointAdapter.addAll(result);

                database.inspectionTaskPointDao().insertAll(result);
            }
        };

        addRequest(new FormPostRequest(this, url, resultCallback));
    }

    private void submitTask() {
        // Collects the GUIDs of points whose flag is "1", each followed by "|"; points never
        // scanned, or reset to "", are skipped.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < pointAdapter.getCount(); i++) {
            InspectionTaskPoint point = pointAdapter.getItem(i);
            String data = UserPrefs.getDataString(i + "-" + inspectionRecord.getQrRecordGuid() + point.getQRoutePtyGuid());
            if (TextUtils.equals("1", data)) {
                buffer.append(point.getQRoutePtyGuid() + "|");
            }
        }
        if (buffer.length() == 0) {
            showToast("请打点");
            return;
        }
        // Drops the trailing separator, so "A|B|" becomes "A|B"; the empty case has already
        // returned above, so at least one "|" is present here.
        String pointIds = buffer.substring(0, buffer.length() - 1);
        showProgress(getString(R.string.submitting_hints));
        Map<String, Object> values = new HashMap<>();
        values.put("action", "addQrdbTask");
        // The time of the most recent matching scan, as written by onActivityResult.
        values.put("qrRecordEndTime", UserPrefs.getDataString(inspectionRecord.getQrRecordGuid() + "time"));
        values.put("qrlGuid", pointIds);
        values.put("qrRecord_guid", inspectionRecord.getQrRecordGuid());
        values.put("addQrdbEmpGuid", UserPrefs.getUserString("userGuid"));  // 上传扫描者的Guid

        String url = FormPostRequest.buildUrl("http://192.168.3.81:8004/jiekou/do.ashx", values, true);
        ResultCallback<String> resultCallback = new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                hideProgress();
            }

            @Override
            protected void onSuccess(String code, String message) {
                super.onSuccess(code, message);
                showToast("提交成功！");
                // Resetting every flag to "" stops these points from counting as scanned if the
                // same record is opened again.
                for (int i = 0; i < pointAdapter.getCount(); i++) {
                    InspectionTaskPoint point = pointAdapter.getItem(i);
                    UserPrefs.saveDataString(i + "-" + inspectionRecord.getQrRecordGuid() + point.getQRoutePtyGuid(),
                            "");
                }

                // Removes the cached record and its points so the finished round is not reloaded
                // from the database.
                database.inspectionRecordDao().deleteById(inspectionRecord.getQrRecordGuid());
                database.inspectionTaskPointDao().deleteByGuid(inspectionRecord.getQrRecordGuid());

                setResult(RESULT_OK);
                finish();
            }

        };
        addRequest(new FormPostRequest(this, url, resultCallback));
    }

    @Override
    protected String getAppTitle() {
        return "开始巡检";
    }

    /**
     * scanIndex must be set before the scan starts, because the scanner result later reaches
     * onActivityResult carrying only the scanned text.
     */
    @Override
    public void onStartInspecting(int position) {
        // 记录要扫描的点的位置
        scanIndex = position;

        IntentIntegrator intentIntegrator = new IntentIntegrator(this);
        intentIntegrator.initiateScan();
    }

    @Override
    public void onStartCruise(InspectionTaskPoint item) {
        // 从巡检点发起巡航上报, 以点名作为详细位置
        Intent intent = new Intent(this, StartCruiseActivity.class);
        intent.putExtra("fromInspection", true);
        intent.putExtra("detailLocation", item.getQRoutePtyName());
        startActivity(intent);
    }

    @Override
    public void onPost(int position) {
        // 提交已打点的巡检点
        submitTask();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_file_manager;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for request codes that are not the scanner's, and
        // getContents is null when the scan is cancelled; both cases fall through to the base
        // handler.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null && result.getContents() != null) {
            String id = result.getContents();
            InspectionTaskPoint taskPoint = pointAdapter.getItem(scanIndex);
            // A scan counts only when its text equals the GUID of the point at scanIndex; scanning
            // another point's code shows an error and stores nothing.
            if (!TextUtils.isEmpty(id) && TextUtils.equals(id, taskPoint.getQRoutePtyGuid())) {
                // Flag key example: position 2, record R and point P give the key "2-RP".
                UserPrefs.saveDataString(scanIndex + "-" + inspectionRecord.getQrRecordGuid() + id,
                        "1");
                // Each accepted scan overwrites the stored time, so the end time that gets
                // submitted is the last scan's.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String endTime = simpleDateFormat.format(new Date());
                UserPrefs.saveDataString(inspectionRecord.getQrRecordGuid() + "time",
                        endTime);
                pointAdapter.notifyDataSetChanged();
            } else {
                showToast("打点的二维码不正确");
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The record must be passed as a Serializable "data" extra; every later request and flag
        // key reads its GUIDs.
        inspectionRecord = (InspectionRecord) getIntent().getSerializableExtra("data");

        addressView = (TextView) findViewById(R.id.layout_address);
        accessUnitView = (TextView) findViewById(R.id.txt_accessUnit);
        recordList = (EasyRecyclerView) findViewById(R.id.feedback_btn);
        previewButton = (Button) findViewById(R.id.preview_text);

        pointAdapter = new InspectionPointAdapter2(this, inspectionRecord);
        recordList.setLayoutManager(new LinearLayoutManager(this));
        // The divider is 0.5 dp converted to pixels and is also drawn after the last row.
        DividerDecoration dividerDecoration = new DividerDecoration(getResources().getColor(R.color.main_backgroud), ScreenUtils.dip2px(this, 0.5f));
        dividerDecoration.setDrawLastItem(true);
        recordList.addItemDecoration(dividerDecoration);
        recordList.setAdapterWithProgress(pointAdapter);
        pointAdapter.setOnActionListener(this);
        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 提交巡更任务
                submitTask();
            }
        });

        // A record with status "1" hides the submit button, but the adapter's onPost callback
        // still calls submitTask.
        if (TextUtils.equals("1", inspectionRecord.getQrRecordStatus())) {
            previewButton.setVisibility(View.GONE);
        }

        addressView.setText(inspectionRecord.getQrRecordTaskName());
        accessUnitView.setText("时间:" + inspectionRecord.getQrtStrTime() + "-" + inspectionRecord.getQrtEndTime());

        database = AppDatabase.getDatabase(this);
        // Cached points appear at once, before the network list loaded next replaces them.
        List<InspectionTaskPoint> points = database.inspectionTaskPointDao().findByGuid(inspectionRecord.getQrRecordGuid());
        pointAdapter.addAll(points);


        loadTaskPoints();
    }

}
