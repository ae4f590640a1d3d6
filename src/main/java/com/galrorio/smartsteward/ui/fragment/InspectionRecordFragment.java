/*
 * Lists inspection task records from the server page by page, with pull-to-refresh, load-more and
 * retry on error. A filter result for request code 3020 restarts the list. loadRecords builds each
 * request from the public query fields and startRow, and logs the values it sends. Its callbacks
 * ignore any reply whose page no longer matches startRow. Otherwise they clear the list, append to
 * it, show the empty or error view, or stop load-more. Tapping a record opens its detail screen
 * with the record passed as an extra.
 */
package com.galrorio.smartsteward.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.InspectionRecordNewData;
import com.galrorio.smartsteward.ui.InspectionTaskRecordDetailActivity;
import com.galrorio.smartsteward.ui.adapter.InspectionRecordAdapter;
import com.galrorio.smartsteward.ui.base.BaseFragment;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.galrorio.smartsteward.util.DensityUtil;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/* 巡检任务记录 */
public class InspectionRecordFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, InspectionRecordAdapter.OnInspectionRecordClickListener{
    // 查询参数
    public String projectGuid = "";
    public String startDate = "";
    public String endDate = "";
    public String keyword = "";
    /**
     * Despite its name this is a page counter, not a row offset. It goes up by one for each
     * non-empty page received.
     */
    public int startRow = 0;  // 第一页 默认是0
    public int pageSize = 20;  // 默认 pageSize 是20
    /**
     * In loadRecords, 0 sends state "0", 1 sends "1" and 2 sends "-1".
     */
    public int stateFilter = 0;

    private EasyRecyclerView recyclerView;
    private InspectionRecordAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list, container, false);

        recyclerView = (EasyRecyclerView) v.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration(
                ContextCompat.getColor(getActivity(), R.color.transparent),
                0, DensityUtil.dpToPx(getActivity(), 1)
        ));
        adapter = new InspectionRecordAdapter(getActivity());
        adapter.setOnRecordClickListener(this);
        recyclerView.setRefreshListener(this);
        // Tapping the error view retries the same page with the current filters.
        recyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.showProgress();
                loadRecords();
            }
        });
        // Load-more requests the page that startRow currently points at.
        adapter.setMore(R.layout.layout_load_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadRecords();
            }
        });
        recyclerView.setAdapterWithProgress(adapter);

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loadRecords();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled filter screen keeps the current query and list.
        if (resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {
            case 3020:

                projectGuid = data.getStringExtra("projectGuid");
                startDate = data.getStringExtra("startDate");
                endDate = data.getStringExtra("endDate");
                keyword = data.getStringExtra("keyword");
                stateFilter = data.getIntExtra("statusWhich", 0);

                // The list is cleared and startRow reset before loading, so the first page for the
                // new filter is not appended after the old rows.
                adapter.clear();
                recyclerView.showProgress();

                startRow = 0;
                loadRecords();
                break;

        }
    }

    @Override
    public void onRecordClick(InspectionRecordNewData req) {
        Intent intent = new Intent(getActivity(), InspectionTaskRecordDetailActivity.class);
        intent.putExtra("InspectionRecordNewData", req);
        startActivity(intent);
    }

    @Override
    public void onRefresh() { // 下拉刷新
        // 设置查询参数
        startRow = 0;
        projectGuid = "";
        startDate = "";
        endDate = "";
        keyword = "";
        stateFilter = 0;

        loadRecords();
    }

    /* 加载巡检任务记录 */
    private void loadRecords() {
        // 设置 巡检 任务记录参数
        Map<String, Object> params = new HashMap<>();
        params.put("ptyGuid", projectGuid);
        params.put("startTime", startDate);
        params.put("endTime", endDate);
        params.put("keyWord", keyword);

        // Example: stateFilter 2 sends "-1". An unlisted value such as 5 falls through all
        // branches and sends "0", the same as 0.
        String taskStat = "0";
        if (stateFilter == 0){
            taskStat = "0";
        } else if (stateFilter == 1){
            taskStat = "1";
        } else if (stateFilter == 2){
            taskStat = "-1";
        }
        params.put("state", taskStat);

        params.put("pageSize", pageSize);
        params.put("startRow", startRow);
        // The page number is captured so both callbacks can tell whether a refresh or a new filter
        // reset startRow while this request was in flight.
        final int requestRow = startRow;

        // These log lines record the exact query values sent with each request.
        Log.i("JsonPostRequest", "startRow = " + startRow);
        Log.i("JsonPostRequest", "pageSize = " + pageSize);
        Log.i("JsonPostRequest", "keyWord = " + keyword);
        Log.i("JsonPostRequest", "startTime = " + startDate);
        Log.i("JsonPostRequest", "endTime = " + endDate);
        Log.i("JsonPostRequest", "ptyGuid = " + projectGuid);
        Log.i("JsonPostRequest", "state = " + taskStat);

        // 加载的巡检任务记录
        String jsonParam = JsonPostRequest.buildParams(params, true, getActivity());

        ResultCallback callback = new ResultCallback<String>(getActivity()) {
            @Override
            protected void showError(int errorCode, String s) {
                super.showError(errorCode, s);
                // Errors from an outdated request are dropped, so they cannot replace a newer list
                // with the error view.
                if (requestRow != startRow) {
                    return;
                }
                recyclerView.setRefreshing(false);
                // A failed first page shows the error view. A failed later page pauses load-more
                // so it can be retried.
                if (startRow == 0){
                    recyclerView.showError();
                } else {
                    adapter.pauseMore();
                }
            }

            @Override
            protected void onSuccess(String s, String jsonData) {
                super.onSuccess(s, jsonData);
                // A page asked for before a refresh or a new filter is stale.
                if (requestRow != startRow) {
                    return;
                }

                JsonParser<InspectionRecordNewData> jsonParser =
                        new JsonParser<InspectionRecordNewData>(InspectionRecordNewData.class);

                // 解析 巡检任务记录
                List<InspectionRecordNewData> taskList = jsonParser.parseList(jsonData, "routeEventTaskList");

                // Example: with startRow 0 and a non-empty reply, the list is cleared and startRow
                // becomes 1, so the next load-more sends page 1.
                if (taskList != null && taskList.size() > 0){  // 有巡检任务记录
                    if (startRow == 0){ // 第一次 clear 列表
                        adapter.clear();
                    }
                    startRow++;  // 更新加载新一页
                } else {  // 加载没有数据
                    // An empty first page shows the empty view. An empty later page stops
                    // load-more.
                    if (startRow == 0){
                        adapter.clear();
                        recyclerView.showEmpty();
                        recyclerView.setRefreshing(false);
                    } else {
                        adapter.stopMore();  // 显示没有更多数据
                    }
                }
                // This runs after both branches, so rows are added only once the list state and
                // startRow are up to date.
                adapter.addAll(taskList);
            }
        };

        addRequest(new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/myRouteTaskRecord.shtml", jsonParam, callback));
    }
}
