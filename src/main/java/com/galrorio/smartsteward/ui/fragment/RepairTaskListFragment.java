/*
 * Shows repair tasks that match a set of filters as a paged list, 20 rows per request, and opens a
 * task's detail screen on tap. The public filter fields and startRow make up the state that
 * loadTasks sends. A filter result with request code 3020 replaces the filters and restarts at row
 * 0, while pull-to-refresh resets every filter as well as the cursor. Each non-empty page moves
 * startRow forward by pageSize, and replies for a cursor that has since moved are dropped.
 */
package com.galrorio.smartsteward.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.RTask;
import com.galrorio.smartsteward.ui.RepairTaskDetailActivity;
import com.galrorio.smartsteward.ui.adapter.RepairTaskAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.ui.base.BaseFragment;
import com.galrorio.smartsteward.util.BaseInfoSyncer;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepairTaskListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnItemClickListener {

    private EasyRecyclerView recyclerView;
    private RepairTaskAdapter taskAdapter;

    private int startRow = 0;
    private int pageSize = 20;

    /**
     * Filter values sent with each query. They start null until a filter result or a refresh sets
     * them, and refresh sets them to empty strings and 0.
     */
    public String parentDepGuid;
    public String projectGuid;
    public String startDate;
    public String endDate;
    public String keyword;
    /**
     * Holds the filter screen's statusWhich choice, which loadTasks maps to the stat parameter.
     */
    public int statusFilter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadTasks();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are used, so a cancelled filter screen keeps the current filters
        // and rows.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 3020:
                    parentDepGuid = data.getStringExtra("parentDepGuid");
                    projectGuid = data.getStringExtra("projectGuid");
                    startDate = data.getStringExtra("startDate");
                    endDate = data.getStringExtra("endDate");
                    keyword = data.getStringExtra("keyword");
                    statusFilter = data.getIntExtra("statusWhich", 0);
                    // The list is cleared, the progress view is shown and startRow is reset before
                    // loading. That way the reply for the new filters is treated as a first page,
                    // and any reply for an older, later page no longer matches.
                    taskAdapter.clear();
                    recyclerView.showProgress();
                    startRow = 0;
                    loadTasks();
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts a base info sync each time the fragment is created; the cast requires the host
        // activity to be a BaseActivity.
        new BaseInfoSyncer((BaseActivity) getActivity()).sync();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        recyclerView = (EasyRecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        taskAdapter = new RepairTaskAdapter(getActivity());
        taskAdapter.setOnItemClickListener(this);
        recyclerView.setRefreshListener(this);
        recyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.showProgress();
                loadTasks();
            }
        });
        taskAdapter.setMore(R.layout.layout_load_more, new RecyclerArrayAdapter.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                loadTasks();
            }

        });
        recyclerView.setAdapterWithProgress(taskAdapter);
        return view;
    }

    @Override
    public void onRefresh() {
        startRow = 0;
        parentDepGuid = "";
        projectGuid = "";
        startDate = "";
        endDate = "";
        keyword = "";
        statusFilter = 0;
        loadTasks();
    }

    private void loadTasks() {
        Map<String, Object> params = new HashMap<>();
        params.put("parentDepGuid", parentDepGuid);
        params.put("projectGuid", projectGuid);
        params.put("starDate", startDate);
        params.put("endDate", endDate);
        params.put("desc", keyword);
        params.put("startRow", startRow);
        params.put("pageSize", pageSize);
        // Status filter: 1 -> "1", 2 -> "-1", anything else -> no filter
        String state = "";
        if (statusFilter == 1) {
            state = "1";
        } else if (statusFilter == 2) {
            state = "-1";
        }
        params.put("stat", state);
        final int requestRow = startRow;

        String requestBody = JsonPostRequest.buildParams(params, true, getActivity());
        ResultCallback<String> callback = new ResultCallback<String>(getActivity()) {

            @Override
            protected void showError(int errorCode, String msg) {
                super.showError(errorCode, msg);
                if (requestRow != startRow) {
                    return;
                }
                // Same split as on success: a failed later page pauses load-more, and a failed
                // first page shows the retryable error view.
                if (startRow > 0)
                    taskAdapter.pauseMore();
                else
                    recyclerView.showError();
            }

            @Override
            protected void onSuccess(String requestUrl, String result) {
                super.onSuccess(requestUrl, result);
                // A page asked for before a refresh or a new filter is stale.
                if (requestRow != startRow) {
                    return;
                }
                List<RTask> tasks = new JsonParser<>(RTask.class).parseList(result, "RTasks");
                // With pageSize 20, a reply of 20 rows at startRow 0 clears the list and moves the
                // cursor to 20. An empty reply at 0 shows the empty view instead, and an empty
                // reply at 20 or beyond stops load-more.
                if (tasks != null && tasks.size() > 0) {
                    if (startRow == 0) {
                        taskAdapter.clear();
                    }
                    startRow += pageSize;
                } else {
                    if (startRow == 0) {
                        taskAdapter.clear();
                        // The refresh spinner is stopped here before switching to the empty view.
                        recyclerView.setRefreshing(false);
                        recyclerView.showEmpty();
                    } else {
                        taskAdapter.stopMore();
                    }
                }
                taskAdapter.addAll(tasks);
            }
        };

        addRequest(new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/qTaskQueryList.shtml", requestBody, callback));
    }

    @Override
    public void onItemClick(int position) {
        RTask task = taskAdapter.getItem(position);
        // The item's device field is overwritten with its project name on the adapter's own
        // object, so the change stays on the listed row. The item is then passed to the detail
        // screen with flag 1.
        String tskDevice = task.getTskProjectName();
        task.setTskDevice(tskDevice);
        Intent intent = new Intent(getActivity(), RepairTaskDetailActivity.class);
        intent.putExtra("flag", 1);
        intent.putExtra("rTask", task);
        startActivity(intent);
    }

}
