/*
 * Lists maintenance tasks for a filter handed over by MaintenanceQueryActivity, starting from the
 * first page that came with the intent. startRow counts the rows already shown and advances by
 * pageSize after each non-empty page. Load-more asks for the next page, pull-to-refresh resets
 * startRow to 0 and reloads, and the error views retry the request. Tapping a row opens
 * MaintenanceDetailActivity for that task.
 */
package com.galrorio.smartsteward.ui.maintenance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.MaintenanceTask;
import com.galrorio.smartsteward.ui.adapter.MaintenanceTaskAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaintenanceQueryListActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnItemClickListener {

    private EasyRecyclerView recyclerView;
    private MaintenanceTaskAdapter adapter;

    private String parentDepGuid;
    private String projectGuid;
    private String startDate;
    private String endDate;
    private String stat;

    /**
     * Offset of the next row to request. After initViews adds the passed-in page it is 20, so the
     * first load-more asks for rows from 20.
     */
    private int startRow = 0;
    /**
     * Must equal the pageSize MaintenanceQueryActivity used for the first page, since startRow
     * assumes that page held this many rows.
     */
    private int pageSize = 20;

    private void initViews() {
        Intent intent = getIntent();
        // Reads the extras under the keys set in MaintenanceQueryActivity.startList. The filter
        // fields are kept and sent with every later request.
        List<MaintenanceTask> list = (List<MaintenanceTask>)intent.getSerializableExtra("maintenanceTasks");
        parentDepGuid = intent.getStringExtra("parentDepGuid");
        projectGuid = intent.getStringExtra("projectGuid");
        startDate = intent.getStringExtra("startDate");
        endDate = intent.getStringExtra("endDate");
        stat = intent.getStringExtra("stat");

        recyclerView = (EasyRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MaintenanceTaskAdapter(this, 1);
        recyclerView.setAdapterWithProgress(adapter);

        adapter.setMore(R.layout.layout_load_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadTasks();
            }
        });

        recyclerView.setRefreshListener(this);

        recyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.showProgress();
                loadTasks();
            }
        });

        //设置错误时不会自动加载，点击再加载
        adapter.setError(R.layout.layout_loadmore_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
                //do nothing
            }

            @Override
            public void onErrorClick() {
                loadTasks();
            }
        });

        adapter.setOnItemClickListener(this);
        // The passed page counts as already loaded, so startRow advances just as if loadTasks had
        // fetched it.
        adapter.addAll(list);
        startRow += pageSize;
    }

    private void loadTasks() {
        Map<String, Object> params = new HashMap<>();
        params.put("parentDepGuid", parentDepGuid);
        params.put("projectGuid", projectGuid);
        params.put("starDate", startDate);
        params.put("endDate", endDate);
        params.put("stat", stat);
        params.put("pageSize", pageSize);
        params.put("startRow", startRow);
        // Captured at send time so the callback can tell whether startRow has moved since, for
        // example when a refresh set it to 0 while a request for offset 40 was pending.
        final int requestRow = startRow;
        String data = JsonPostRequest.buildParams(params, true, this);
        ResultCallback<String> callback = new ResultCallback<String>(this) {
            @Override
            protected void showError(int errorCode, String message) {
                super.showError(errorCode, message);
                // Only a failed load-more, where startRow is above 0, pauses the footer into its
                // error state, and onErrorClick retries from there. A failed refresh gets only the
                // base callback's error handling.
                if (startRow > 0) {
                    adapter.pauseMore();
                }
            }

            @Override
            protected void onSuccess(String tag, String response) {
                super.onSuccess(tag, response);
                // A page asked for before a refresh or a new filter is stale.
                if (requestRow != startRow) {
                    return;
                }
                JsonParser<MaintenanceTask> parser = new JsonParser<>(MaintenanceTask.class);
                List<MaintenanceTask> tasks = parser.parseList(response, "pTasks");

                if (tasks != null && tasks.size() > 0) {
                    // On a refresh (startRow 0), old rows are cleared only once new rows have
                    // arrived, so the list is not emptied before the response.
                    if (startRow == 0) {
                        adapter.clear();
                    }
                    adapter.addAll(tasks);
                    // Advances only on a non-empty page; from 20, a returned page moves it to 40.
                    startRow += pageSize;
                } else {
                    // An empty answer at offset 0 empties the list and stops the refresh spinner.
                    // An empty answer past offset 0 ends load-more.
                    if (startRow == 0) {
                        adapter.clear();
                        recyclerView.setRefreshing(false);
                    } else {
                        adapter.stopMore();
                    }
                }
            }
        };

        String url = "http://203.0.113.10:1190/kyInf5.1/pTaskQueryList.shtml";
        JsonPostRequest request = new JsonPostRequest(url, data, callback);
        sendRequest(request);
    }

    @Override
    protected String getAppTitle() {
        return "设备保养记录列表";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(this, MaintenanceDetailActivity.class);
        // The row at the tapped position is cast to MaintenanceTask and passed under the key
        // MaintenanceDetailActivity reads.
        MaintenanceTask task = (MaintenanceTask)adapter.getItem(position);
        intent.putExtra("maintenanceTask", task);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes loadTasks fetch the first page. It also makes any pending load-more
        // response fail the requestRow check.
        startRow = 0;
        loadTasks();
    }
}
