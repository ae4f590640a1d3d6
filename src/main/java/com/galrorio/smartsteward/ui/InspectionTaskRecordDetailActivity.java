/*
 * Shows one inspection record received through the intent and the task detail lists fetched for it
 * from the server. onCreate reads the record and stops with a toast if it is missing. Otherwise
 * initViews binds two RecyclerViews to the qtdList and qtdSyList fields and fills the header from
 * the record. loadRouteTaskDetail then posts the task guid, and its success callback appends into
 * those same lists and notifies the adapters. Tapping an image in the first list comes back
 * through onImageClick, which turns that row's images into QTaskFile objects and opens the tapped
 * file.
 */
package com.galrorio.smartsteward.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.bean.QTaskFile;
import com.galrorio.smartsteward.data.BaseQtdBean;
import com.galrorio.smartsteward.data.ImageData;
import com.galrorio.smartsteward.data.InspectionRecordNewData;
import com.galrorio.smartsteward.data.QtdData;
import com.galrorio.smartsteward.data.QtdSyData;
import com.galrorio.smartsteward.ui.adapter.TaskDetailAdapter;
import com.galrorio.smartsteward.ui.adapter.TaskDetailWithImagesAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.galrorio.smartsteward.widget.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InspectionTaskRecordDetailActivity extends BaseActivity implements View.OnClickListener, TaskDetailWithImagesAdapter.OnImageClickListener {

    private TextView titleText;

    private TextView contentText;

    private TextView codeText;

    private TextView completeText;

    private TextView dateText;

    private TextView addTimeText;

    private RecyclerView imageList1;

    private TaskDetailWithImagesAdapter qtdAdapter;

    /**
     * Handed to qtdAdapter in initViews and later filled in place by the request callback, which
     * then calls notifyDataSetChanged; assigning a new list here would leave the adapter on the
     * old one.
     */
    private ArrayList<QtdData> qtdList = new ArrayList<>();

    private RecyclerView imageList2;

    private TaskDetailAdapter qtdSyAdapter;

    /**
     * Same arrangement as qtdList, but for the second RecyclerView and qtdSyAdapter.
     */
    private ArrayList<QtdSyData> qtdSyList = new ArrayList<>();

    /**
     * Set once in onCreate; initViews and loadRouteTaskDetail both dereference it, so they run
     * only after the null check there.
     */
    private InspectionRecordNewData inspectionRecord;

    @Override
    protected String getAppTitle() {
        return "详细记录";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_inspection_record_task_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the extra is absent; the key must match the one the sender used.
        inspectionRecord = (InspectionRecordNewData) getIntent().getSerializableExtra("InspectionRecordNewData");
        if (inspectionRecord == null) {
            showToast("传递参数有误~");
            finish();
        } else {
            // initViews must come first because the request callback calls notifyDataSetChanged on
            // adapters that are created there.
            initViews();
            loadRouteTaskDetail(inspectionRecord.getTskGuid());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * taskPosition indexes qtdList and imagePosition indexes that row's converted image list; an
     * index out of range makes get throw.
     */
    @Override
    public void onImageClick(int taskPosition, int imagePosition) {
        QTaskFile taskFile = toTaskFiles(qtdList.get(taskPosition).getImageList()).get(imagePosition);

        Intent intent;

        // An entry with tfType -1 goes to whatever app handles ACTION_VIEW for its URL; every
        // other type opens in ViewImageActivity.
        if (taskFile.getTfType() == -1) {
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(taskFile.getUrl()));
        } else {
            // The whole image list of the row is passed along with the tapped index, and canEdit
            // is false, so the viewer opens read-only at that image.
            ArrayList<QTaskFile> taskFiles = toTaskFiles(qtdList.get(taskPosition).getImageList());
            intent = new Intent(this, ViewImageActivity.class);
            intent.putExtra("imgPaths", taskFiles);
            intent.putExtra("position", imagePosition);
            intent.putExtra("canEdit", false);
        }

        startActivity(intent);
    }

    /**
     * Copies only the large-image path and tfType of each ImageData, keeping the order so indexes
     * match the adapter's. Null or empty input gives a new empty list, never null.
     */
    private ArrayList<QTaskFile> toTaskFiles(List<ImageData> imageDataList) {
        ArrayList<QTaskFile> qTaskFileList = new ArrayList<>();
        if (imageDataList == null || imageDataList.isEmpty()) {
            return qTaskFileList;
        }

        for (int i = 0; i < imageDataList.size(); i++) {
            ImageData imageData = imageDataList.get(i);
            QTaskFile qTaskFile = new QTaskFile();
            qTaskFile.setUrl(imageData.getImageBigPath());
            qTaskFile.setTfType(imageData.getTfType());
            qTaskFileList.add(qTaskFile);
        }
        return qTaskFileList;
    }

    private void loadRouteTaskDetail(String tskGuid) {
        // The progress shown here is hidden by the hideLoading override below, which
        // ResultCallback is expected to call when the request ends.
        showProgress(getString(R.string.loading));

        // 查询问题详情
        Map<String, Object> params = new HashMap<>();
        params.put("tskGuid", tskGuid);
        String jsonParams = JsonPostRequest.buildParams(params, true, this);
        ResultCallback<String> resultCallback = new ResultCallback<String>(this) {

            @Override
            public void hideLoading() {
                super.hideLoading();
                hideProgress();
            }

            @Override
            protected void onSuccess(String url, String result) {
                super.onSuccess(url, result);
                JsonParser<BaseQtdBean> jsonParser = new JsonParser<>(BaseQtdBean.class);
                BaseQtdBean baseQtdBean = jsonParser.fromJson2(result);

                List<QtdData> qtdListTemp = baseQtdBean.getQtdlist();
                List<QtdSyData> qtdSyListTemp = baseQtdBean.getQtdsylist();

                // Each section is appended only when the reply contains a list for it; a missing
                // list leaves that section unchanged. The request is issued once from onCreate, so
                // appending fills lists that start empty.
                if (null != InspectionTaskRecordDetailActivity.this.qtdList && null != qtdListTemp) {
                    InspectionTaskRecordDetailActivity.this.qtdList.addAll(qtdListTemp);
                    InspectionTaskRecordDetailActivity.this.qtdAdapter.notifyDataSetChanged();
                }

                if (null != qtdSyListTemp) {
                    InspectionTaskRecordDetailActivity.this.qtdSyList.addAll(qtdSyListTemp);
                    InspectionTaskRecordDetailActivity.this.qtdSyAdapter.notifyDataSetChanged();
                }
            }
        };
        JsonPostRequest jsonPostRequest = new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/routeTaskEventDetail.shtml", jsonParams, resultCallback);
        // addRequest, inherited from BaseActivity, queues the request; the callback runs later,
        // after onCreate has returned.
        addRequest(jsonPostRequest);
    }

    /**
     * Requires inspectionRecord to be set. It creates both adapters over the shared list fields,
     * then writes header fields joined with "/" from the record.
     */
    private void initViews() {

        titleText = (TextView) findViewById(R.id.txt_title);
        contentText = (TextView) findViewById(R.id.txt_content);
        codeText = (TextView) findViewById(R.id.txt_code);
        completeText = (TextView) findViewById(R.id.tv_complete);
        dateText = (TextView) findViewById(R.id.tv_date);
        addTimeText = (TextView) findViewById(R.id.txt_add_time);

        imageList1 = (RecyclerView) findViewById(R.id.task_detail_list1);
        imageList2 = (RecyclerView) findViewById(R.id.task_detail_list2);

        qtdAdapter = new TaskDetailWithImagesAdapter(this, qtdList);
        FullyLinearLayoutManager manager1 = new FullyLinearLayoutManager(this);

        imageList1.setLayoutManager(manager1);
        qtdAdapter.setOnImageClickListener(this);
        imageList1.setAdapter(qtdAdapter);

        qtdSyAdapter = new TaskDetailAdapter(this, qtdSyList);
        FullyLinearLayoutManager manager2 = new FullyLinearLayoutManager(this);

        imageList2.setLayoutManager(manager2);
        imageList2.setAdapter(qtdSyAdapter);

        titleText.setText(inspectionRecord.getTskPtyType() + "/" + inspectionRecord.getTskProjectName());
        contentText.setText(inspectionRecord.getRouteName() + "/" + inspectionRecord.getRoutePtyName() + "/" + inspectionRecord.getTskPeName());
        codeText.setText(inspectionRecord.getTskPeCode());
        dateText.setText(inspectionRecord.getTskCompleteTime());
        addTimeText.setText("领取时间：" + inspectionRecord.getTskAddTime());

        // Starts from the "bad" icon and red text; only the branch below can switch both to the
        // "good" icon and green text.
        Drawable icBad = getResources().getDrawable(R.mipmap.ic_bad);
        completeText.setTextColor(getResources().getColor(R.color.state_red));

        String state = "";

        // Example: when tskdSyIState is 100 and tskIState is 0, the text is tskState followed by
        // the employee name in parentheses, with the good icon in green. When tskdSyIState is 100
        // and tskIState is 1, the same text uses the bad icon in red. Any other tskdSyIState shows
        // tskdSySyState text with the bad icon in red.
        if (inspectionRecord.getTskdSyIState() == 100) {

            state = inspectionRecord.getTskState() + "(" + inspectionRecord.getTskEmpCnName() + ")";

            switch (inspectionRecord.getTskIState()) {
                case 0:
                    icBad = getResources().getDrawable(R.mipmap.ic_good);
                    completeText.setTextColor(getResources().getColor(R.color.state_green));
                    break;
                default:
                    break;
            }

        } else {
            state = inspectionRecord.getTskdSyState();
        }

        // setCompoundDrawables draws a drawable using its current bounds, so bounds must be set
        // here from the minimum size or the icon would not appear.
        icBad.setBounds(0, 0, icBad.getMinimumWidth(), icBad.getMinimumHeight());
        completeText.setCompoundDrawables(icBad, null, null, null);
        completeText.setText(state);

    }

}
