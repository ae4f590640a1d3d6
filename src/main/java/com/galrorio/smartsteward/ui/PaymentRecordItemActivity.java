/*
 * Shows the details of one payment record. The header comes from a PaymentRecordData passed in the
 * intent, and the item list is fetched from the server by the record's id. initViews must run
 * before loadData, because it sets record and loadData stops when record is null. Tapping the
 * error view and swipe-to-refresh both re-run loadData, and each success replaces the list
 * contents.
 */
package com.galrorio.smartsteward.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.PaymentRecordData;
import com.galrorio.smartsteward.ui.adapter.PaymentItemAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.DensityUtil;
import com.galrorio.smartsteward.util.net.FormPostRequest;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.decoration.DividerDecoration;

import java.util.HashMap;
import java.util.Map;

public class PaymentRecordItemActivity extends BaseActivity {


    private TextView billNoText;
    private TextView amountText;
    private TextView methodText;
    private TextView timeText;

    private EasyRecyclerView recyclerView;

    private PaymentItemAdapter adapter;
    private PaymentRecordData record;

    private void initViews() {

        // Read from the "data" extra; an absent extra leaves record null.
        record = (PaymentRecordData) getIntent().getSerializableExtra("data");

        // With no record the activity finishes, shows a toast and returns before any view is
        // bound; the loadData call in onCreate then stops at its null check.
        if (record == null) {
            finish();
            showToast("参数错误");
            return;
        }

        billNoText = (TextView) findViewById(R.id.tv_mc_name);
        amountText = (TextView) findViewById(R.id.project);
        methodText = (TextView) findViewById(R.id.tv_code);
        timeText = (TextView) findViewById(R.id.area);
        recyclerView = (EasyRecyclerView) findViewById(R.id.feedback_btn);
        adapter = new PaymentItemAdapter(this);

        // A half-dp divider converted to pixels, drawn after the last item as well.
        DividerDecoration divider = new DividerDecoration(
                getResources().getColor(R.color.main_backgroud),
                DensityUtil.dip2px(this, 0.5f));
        divider.setDrawLastItem(true);
        recyclerView.addItemDecoration(divider);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A tap on the error view shows the progress view again and retries the request.
        recyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.showProgress();
                loadData();
            }
        });

        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        // The adapter is attached with its progress view, so a spinner shows until the first
        // response arrives.
        recyclerView.setAdapterWithProgress(adapter);

        billNoText.setText("单据号：" + record.getBillNo());
        amountText.setText("缴费金额：" + record.getAmount() + "元");
        methodText.setText("缴费方式：" + record.getMethodType());
        timeText.setText("缴费时间：" + record.getPaymentDate());
    }

    private void loadData() {
        if (record == null) {
            return;
        }
        // The record id is the only request parameter.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", record.getId());
        String url = FormPostRequest.buildUrl("https://api.example/cus-service/content/interface_paymentRecordDetail.shtml", params, true);

        addRequest(new FormPostRequest(this, url, new ResultCallback<String>(this) {
            @Override
            protected void showError(int errorCode, String message) {
                super.showError(errorCode, message);
                // After the base error handling, the list switches to its error view, whose click
                // handler retries.
                recyclerView.showError();
            }

            @Override
            protected void onSuccess(String message, String data) {
                super.onSuccess(message, data);
                // The detail object is parsed from the nested "data" field. The adapter is cleared
                // first so a refresh does not duplicate items; if the detail or its item list is
                // null, the list stays empty.
                PaymentRecordData detail = new JsonParser<PaymentRecordData>(PaymentRecordData.class).parseNested(data, "data");
                adapter.clear();
                if (detail != null && detail.getPaymentItemDataList() != null) {
                    adapter.addAll(detail.getPaymentItemDataList());
                }
            }
        }));
    }

    @Override
    protected String getAppTitle() {
        return "缴费详情";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_offline_upload;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        loadData();
    }
}
