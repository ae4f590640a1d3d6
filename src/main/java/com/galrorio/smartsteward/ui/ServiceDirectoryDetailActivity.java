/*
 * Shows the detail of one service request passed in as the "data" extra. onCreate reads the extra,
 * fetches the full record from the server by its order number, and bindData fills the text fields
 * and two lists from the reply. Tapping the header toggles the request-content list and swaps its
 * label and arrow icon. Image and file taps inside that list call back here to open an image
 * viewer or the browser. Without the extra, the activity finishes at once and loads nothing.
 */
package com.galrorio.smartsteward.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.bean.QTaskFile;
import com.galrorio.smartsteward.data.ServiceDirectoryData;
import com.galrorio.smartsteward.ui.adapter.ServiceDirectoryInfoAdapter;
import com.galrorio.smartsteward.ui.adapter.ServiceDirectoryProgressAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.SystemUtils;
import com.galrorio.smartsteward.util.UserPrefs;
import com.galrorio.smartsteward.util.net.FormPostRequest;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.ResultCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceDirectoryDetailActivity extends BaseActivity implements View.OnClickListener, ServiceDirectoryInfoAdapter.FileClickListener, ServiceDirectoryInfoAdapter.ImageClickListener {


    private LinearLayout contactPestilenceLayout;
    private RecyclerView causeList;

    private TextView expandToggleText;
    private TextView orderNoText;
    private TextView typeText;
    private TextView createTimeText;
    private TextView remarkText;
    private TextView statusText;
    private RecyclerView detailList;
    private TextView projectNameText;

    /**
     * The record passed in by the caller; only its order number is used, to request the full
     * detail.
     */
    private ServiceDirectoryData serviceData;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_in;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // initViews calls finish() and returns early when the extra is missing. This check stops
        // loadDetail from running on a closing screen with a null record.
        if (serviceData != null) {
            loadDetail();
        }
    }

    @Override
    protected String getAppTitle() {
        return "申请记录详情";
    }

    private void initViews() {

        serviceData = (ServiceDirectoryData) getIntent().getSerializableExtra("data");
        if (serviceData == null) {
            finish();
            return;
        }
        detailList = (RecyclerView) findViewById(R.id.btn_appoint_emp);
        causeList = (RecyclerView) findViewById(R.id.txt_cause);

        contactPestilenceLayout = (LinearLayout) findViewById(R.id.txt_isContactPestilence);
        expandToggleText = (TextView) findViewById(R.id.txt_remarks);
        orderNoText = (TextView) findViewById(R.id.tv_code);
        typeText = (TextView) findViewById(R.id.txt_time);
        createTimeText = (TextView) findViewById(R.id.tx_event);
        remarkText = (TextView) findViewById(R.id.layout_open_account);
        statusText = (TextView) findViewById(R.id.layout_open_bank);
        projectNameText = (TextView) findViewById(R.id.btn_reviewapply);

        contactPestilenceLayout.setOnClickListener(this);

        // Each list gets its own layout manager, since a LayoutManager can belong to only one
        // RecyclerView. Auto-measure and disabled nested scrolling make the lists size to their
        // content instead of scrolling by themselves.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        causeList.setLayoutManager(linearLayoutManager);
        causeList.setHasFixedSize(true);
        causeList.setNestedScrollingEnabled(false);

        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        linearLayoutManager2.setSmoothScrollbarEnabled(true);
        linearLayoutManager2.setAutoMeasureEnabled(true);
        detailList.setLayoutManager(linearLayoutManager2);
        detailList.setHasFixedSize(true);
        detailList.setNestedScrollingEnabled(false);


    }

    /**
     * 绑定数据
     * @param detailData 服务明细
     */
    private void bindData(ServiceDirectoryData detailData) {
        orderNoText.setText(detailData.getOrderNo());
        typeText.setText(detailData.getType());
        createTimeText.setText(detailData.getCreateTime());
        statusText.setText(detailData.getStatus());
        projectNameText.setText(detailData.getProjectName());
        // TextUtils.isEmpty covers both null and "", so either case shows the placeholder.
        if (TextUtils.isEmpty(detailData.getRemark())) {
            remarkText.setText("无备注");
        } else {
            remarkText.setText(detailData.getRemark());
        }
        // An adapter is attached only to a non-empty list; otherwise that list has no adapter and
        // shows nothing. The info adapter sends image and file taps back to onImageClick and
        // onFileClick.
        if (detailData.getOrderInfList() != null && !detailData.getOrderInfList().isEmpty()) {
            ServiceDirectoryInfoAdapter serviceDirectoryInfoAdapter = new ServiceDirectoryInfoAdapter(this, detailData.getOrderInfList());
            serviceDirectoryInfoAdapter.setImageListener(this);
            serviceDirectoryInfoAdapter.setFileListener(this);
            causeList.setAdapter(serviceDirectoryInfoAdapter);
        }
        if (detailData.getOrderDetailEntities() != null && !detailData.getOrderDetailEntities().isEmpty()) {
            ServiceDirectoryProgressAdapter serviceDirectoryProgressAdapter = new ServiceDirectoryProgressAdapter(this, detailData.getOrderDetailEntities());
            detailList.setAdapter(serviceDirectoryProgressAdapter);
        }
    }

    /**
     * 加载服务明细
     */
    private void loadDetail() {
        showProgress("正在加载...");
        Map<String, Object> params = new HashMap<>();
        // The order number is always sent; empGuid is added only when a user guid is stored.
        params.put("orderNo", serviceData.getOrderNo());
        String userGuid = UserPrefs.getUserString("userGuid");
        if (!TextUtils.isEmpty(userGuid)) {
            params.put("empGuid", userGuid);
        }
        // buildUrl puts the parameters into the request URL.
        String url = FormPostRequest.buildUrl("https://service.example/cus-service/content/interface_orderDetail.shtml", params, true);

        FormPostRequest formPostRequest = new FormPostRequest(this, url, new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                // Closes the dialog opened by showProgress at the start of loadDetail.
                ServiceDirectoryDetailActivity.this.hideProgress();
            }

            @Override
            protected void showToast(String toastMsg) {
                super.showToast(toastMsg);
            }

            @Override
            protected void onSuccess(String code, String jsonData) {
                super.onSuccess(code, jsonData);
                JsonParser<ServiceDirectoryData> jsonParser = new JsonParser<>(ServiceDirectoryData.class);
                // The record is read from the "data" field of the reply. When that yields null,
                // nothing is bound and the fields keep what the layout gives them.
                ServiceDirectoryData detailData = jsonParser.parseNested(jsonData, "data");
                if (detailData != null) {
                    bindData(detailData);
                }
            }
        });
        addRequest(formPostRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_isContactPestilence:
                Drawable drawable;
                // The list's current visibility is the toggle state. GONE means expand: show the
                // list and change the label to the collapse text.
                if (causeList.getVisibility() == View.GONE) {
                    causeList.setVisibility(View.VISIBLE);
                    expandToggleText.setText("申请内容  收起");
                    drawable = ResourcesCompat.getDrawable(getResources(), R.mipmap.shark1, null);
                } else {
                    causeList.setVisibility(View.GONE);
                    expandToggleText.setText("申请内容  展开");
                    drawable = ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_home_active, null);
                }
                // setCompoundDrawables draws only drawables whose bounds are set, so the bounds
                // are sized to the drawable's minimum width and height first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                expandToggleText.setCompoundDrawables(null, null, drawable, null);
                break;
        }
    }

    @Override
    public void onImageClick(int position, List<QTaskFile> imgPaths) {
        Intent intent = new Intent(this, ViewImageActivity.class);
        // The list is cast to Serializable to travel as an extra, so the list handed in at runtime
        // must be serializable. The viewer also gets the tapped index and false for canEdit.
        intent.putExtra("imgPaths", (Serializable) imgPaths);
        intent.putExtra("position", position);
        intent.putExtra("canEdit", false);
        startActivity(intent);
    }

    @Override
    public void onFileClick(String filePath) {
        // The file's path is passed to SystemUtils.openBrowser, which opens it outside the app.
        SystemUtils.openBrowser(this, filePath);
    }
}
