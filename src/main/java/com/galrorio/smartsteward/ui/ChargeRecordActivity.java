/*
 * Shows a paged, pull-to-refresh list of the current employee's payment records in a date range,
 * and opens a detail screen for a tapped record. Date pickers edit start and end labels rendered
 * as yyyy-MM-dd. The search button copies that text into startDate and endDate, resets page to 1
 * and reloads. loadRecords sends the filter and page number. Its callback drops replies for a page
 * that is no longer current, clears the list on page 1, advances page after a non-empty result,
 * and stops load-more when a later page comes back empty. The first load from onCreate sends empty
 * dates, since the strings are copied only on search.
 */
package com.galrorio.smartsteward.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.PaymentRecordData;
import com.galrorio.smartsteward.ui.adapter.PaymentRecordAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.DensityUtil;
import com.galrorio.smartsteward.util.UserPrefs;
import com.galrorio.smartsteward.util.net.FormPostRequest;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChargeRecordActivity extends BaseActivity implements View.OnClickListener,RecyclerArrayAdapter.OnItemClickListener {

    private EasyRecyclerView recyclerView;
    private PaymentRecordAdapter adapter;
    private TextView startDateView,endDateView;
    private Button searchButton;

    /**
     * Months are zero-based, as Calendar and DatePicker report them; the +1 happens only when
     * formatting the labels.
     */
    private int startYear,startMonth,startDay,endYear,endMonth,endDay;
    private DatePickerDialog startDialog,endDialog;

    /**
     * page is the next page to request and grows only after a non-empty reply. pageSize stays 10.
     */
    private int page = 1,pageSize = 10;
    /**
     * The filter values actually sent. They change only when search is pressed, not when a date is
     * picked.
     */
    private String startDate="",endDate="";

    /**
     * Stores the picked date and refreshes the label without reloading.
     */
    private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            startYear = year;
            startMonth = month;
            startDay = dayOfMonth;
            updateStartDateText();
        }
    };
    private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            endYear = year;
            endMonth = month;
            endDay = dayOfMonth;
            updateEndDateText();
        }
    };

    private void initViews(){
        startDateView = (TextView) findViewById(R.id.feedback_content);
        endDateView = (TextView) findViewById(R.id.mobile_edit);
        searchButton = (Button) findViewById(R.id.username_edit);
        recyclerView = (EasyRecyclerView) findViewById(R.id.feedback_btn);
        DividerDecoration decoration = new DividerDecoration(getResources().getColor(R.color.main_backgroud), DensityUtil.dpToPx(this, 0.5f));
        decoration.setDrawLastItem(true);
        recyclerView.addItemDecoration(decoration);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PaymentRecordAdapter(this);
        adapter.setShowFeeName(true);
        adapter.setOnItemClickListener(this);

        // Tapping the error view retries the current page behind the list's own progress view.
        recyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.showProgress();
                loadRecords();
            }
        });
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 with the current filter strings, and the page-1 reply
                // clears the old items.
                page = 1;
                loadRecords();
            }
        });
        // Load-more requests the current page value, which onSuccess has already advanced past the
        // last loaded page.
        adapter.setMore(R.layout.item_task_detail,new RecyclerArrayAdapter.OnLoadMoreListener(){
            @Override
            public void onLoadMore() {
                loadRecords();
            }
        });
        recyclerView.setAdapterWithProgress(adapter);

        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        initDates();
    }

    /**
     * End is today and start is 30 days earlier. Calendar.add crosses month and year boundaries:
     * for example, day 10 goes back to day 10 of a 30-day previous month.
     */
    private void initDates(){
        Calendar calendar = Calendar.getInstance();
        endDay = calendar.get(Calendar.DAY_OF_MONTH);
        endMonth = calendar.get(Calendar.MONTH);
        endYear = calendar.get(Calendar.YEAR);
        calendar.add(Calendar.DAY_OF_MONTH,-30);
        startYear = calendar.get(Calendar.YEAR);
        startMonth = calendar.get(Calendar.MONTH);
        startDay = calendar.get(Calendar.DAY_OF_MONTH);

        updateStartDateText();
        updateEndDateText();

        // The dialogs are built once with the initial dates. Each instance keeps its own picker
        // state across later shows.
        startDialog = new DatePickerDialog(this,startDateListener,startYear,startMonth,startDay);
        endDialog = new DatePickerDialog(this,endDateListener,endYear,endMonth,endDay);
    }

    private void updateStartDateText(){
        // Zero-pads month and day. Example: startMonth 2 and startDay 5 give "-03-05" after the
        // year.
        startDateView.setText(new StringBuilder().append(startYear).append("-")
                .append((startMonth + 1) < 10 ? "0" + (startMonth + 1) : (startMonth + 1))
                .append("-")
                .append((startDay < 10) ? "0" + startDay : startDay));
    }
    private void updateEndDateText(){
        endDateView.setText(new StringBuilder().append(endYear).append("-")
                .append((endMonth + 1) < 10 ? "0" + (endMonth + 1) : (endMonth + 1))
                .append("-")
                .append((endDay < 10) ? "0" + endDay : endDay));
    }

    private void loadRecords(){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("empGuid", UserPrefs.getUserString("userGuid"));
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        params.put("pageSize", pageSize);
        params.put("pageNum", page);
        // The page this request is for, so the callback can tell whether page has moved on since
        // it was sent.
        final int requestPage = page;
        // The parameters are put into the URL by buildUrl, rather than into a form body.
        String url = FormPostRequest.buildUrl("https://api.example/cus-service/content/interface_paymentRecordList.shtml", params, true);

        ResultCallback<String> callback = new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                hideProgress();
            }

            @Override
            protected void showError(int errorCode, String message) {
                super.showError(errorCode, message);
                // A failure for a stale page is ignored. Otherwise, page 1 shows the full error
                // view, and later pages pause load-more so it can be resumed.
                if (requestPage != page) {
                    return;
                }
                if (page == 1) {
                    recyclerView.showError();
                } else {
                    adapter.pauseMore();
                }
            }

            @Override
            protected void onSuccess(String message, String data) {
                super.onSuccess(message, data);
                // A page asked for before a refresh or a new filter is stale.
                if (requestPage != page) {
                    return;
                }
                List<PaymentRecordData> list = new JsonParser<PaymentRecordData>(PaymentRecordData.class).parseList(data, "data");
                // A page-1 reply replaces the list instead of appending to it.
                if (page == 1) {
                    adapter.clear();
                }
                // Example: page 1 returns 10 items, so page becomes 2. Page 2 returns none, so
                // load-more stops and page stays 2. An empty page 1 leaves page at 1 and shows an
                // empty list.
                if (list.size() > 0) {
                    page++;
                } else if (page > 1) {
                    adapter.stopMore();
                }
                adapter.addAll(list);
            }
        };
        addRequest(new FormPostRequest(this, url, callback));
    }

    @Override
    protected String getAppTitle() {
        return "收费记录";
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(this, PaymentRecordItemActivity.class);
        // The cast picks the putExtra overload for the record type. The detail screen reads the
        // record from "data".
        intent.putExtra("data", (PaymentRecordData) adapter.getItem(position));
        // "from" tells the detail screen which screen opened it, by class name.
        intent.putExtra("from", ChargeRecordActivity.class.getName());
        startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contacts;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.feedback_content:
                startDialog.show();
                break;
            case R.id.mobile_edit:
                endDialog.show();
                break;
            case R.id.username_edit:
                // Resets paging and snapshots the label text as the filter before showing the
                // blocking progress.
                page = 1;
                startDate = startDateView.getText().toString();
                endDate = endDateView.getText().toString();
                showProgress("正在加载...");
                loadRecords();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // The first load uses the empty date strings set on the fields.
        loadRecords();
    }
}
