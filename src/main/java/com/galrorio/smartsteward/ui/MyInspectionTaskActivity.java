/*
 * Shows the current user's inspection tasks in one of two states taken from the launching intent,
 * pending or completed. It fills the list from the local database first and then replaces it with
 * a server fetch. loadTasks posts the state and the user guid, replaces the adapter's rows with
 * the parsed list and writes that list to the database, so the next launch starts from it.
 * Starting a task opens StartInspectionTaskActivity for a result, and that row is dropped when the
 * screen returns RESULT_OK. Viewing details opens the same screen without asking for a result.
 */
package com.galrorio.smartsteward.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.InspectionRecord;
import com.galrorio.smartsteward.db.AppDatabase;
import com.galrorio.smartsteward.ui.adapter.InspectionTaskAdapter2;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.UserPrefs;
import com.galrorio.smartsteward.util.net.FormPostRequest;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.jude.easyrecyclerview.EasyRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyInspectionTaskActivity extends BaseActivity implements InspectionTaskAdapter2.OnInspectionTaskButtonClickListener {

    private EasyRecyclerView recyclerView;
    private InspectionTaskAdapter2 adapter;
    /**
     * Row index saved by onStartClick and read back in onActivityResult to pick the row to remove.
     */
    private int position;
    /**
     * Request code that marks results coming back from a started task; results under other codes
     * are ignored.
     */
    private final int requestCode = 1000;

    private AppDatabase database;
    private String recordState = "-1"; //巡检记录状态：1-已完成  -1或者不传：待开始

    @Override
    protected String getAppTitle() {
        return "巡检任务";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // A missing or empty extra falls back to "-1", so a plain launch lists pending tasks.
        recordState = getIntent().getStringExtra("qRecordState");
        if (TextUtils.isEmpty(recordState))
            recordState = "-1";

        // Only the pending list gets the "记录" button. It opens a new instance of this screen with
        // "1", the completed list, and that instance gets no such button.
        if (TextUtils.equals(recordState, "-1")) {
            setToolbarText("记录", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MyInspectionTaskActivity.this, MyInspectionTaskActivity.class);
                    intent.putExtra("qRecordState", "1");
                    startActivity(intent);
                }
            });
        }

        recyclerView = (EasyRecyclerView) findViewById(R.id.feedback_btn);
        adapter = new InspectionTaskAdapter2(this, recordState);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapterWithProgress(adapter);
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTasks();
            }
        });
        // Tapping the error view shows the progress view again and retries the same fetch.
        recyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.showProgress();
                loadTasks();
            }
        });
        adapter.setOnButtonClickListener(this);

        database = AppDatabase.getDatabase(this);

        // Cached rows are shown at once, before the network answers; loadTasks later clears the
        // adapter and refills it.
        List<InspectionRecord> list = database.inspectionRecordDao().findAll();
        adapter.addAll(list);

        loadTasks();
    }

    @Override
    public void onStartClick(int position) {
        // Kept so a RESULT_OK from the task screen removes this row; a later start click
        // overwrites it.
        this.position = position;
        InspectionRecord data = (InspectionRecord) adapter.getItem(position);
        Intent intent = new Intent(this, StartInspectionTaskActivity.class);
        intent.putExtra("data", data);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the same screen as onStartClick but not for a result, so coming back from it never
     * removes a row.
     */
    @Override
    public void onDetailClick(int position) {
        InspectionRecord data = (InspectionRecord) adapter.getItem(position);
        Intent intent = new Intent(this, StartInspectionTaskActivity.class);
        intent.putExtra("data", data);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int code, int resultCode, Intent data) {
        super.onActivityResult(code, resultCode, data);

        // RESULT_OK and request code 1000 must both match; cancelling the task screen leaves the
        // list unchanged.
        if (resultCode == RESULT_OK) {
            if (code == requestCode) {
                adapter.remove(position);
            }
        }
    }

    /**
     * Builds a query URL from the action name, recordState and the stored userGuid, then hands a
     * FormPostRequest to addRequest. It runs on create, on pull-to-refresh and from the error
     * view.
     */
    private void loadTasks() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "searchQrdbTask");
        params.put("qRecordState", recordState);
        params.put("QrdbEmpGuid", UserPrefs.getUserString("userGuid"));
        String url = FormPostRequest.buildUrl("http://192.168.3.81:8004/jiekou/do.ashx", params, true);
        ResultCallback<String> callback = new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
            }

            @Override
            protected void onSuccess(String code, String body) {
                super.onSuccess(code, body);
                // Rows come from the "list" array of the body. The adapter's contents are replaced
                // rather than appended, so a refresh does not duplicate rows, and the same list is
                // then inserted into the database.
                List<InspectionRecord> list = new JsonParser<>(InspectionRecord.class).parseList(body, "list");
                adapter.clear();
                adapter.addAll(list);
                database.inspectionRecordDao().insertAll(list);
            }
        };
        addRequest(new FormPostRequest(this, url, callback));
    }

}
