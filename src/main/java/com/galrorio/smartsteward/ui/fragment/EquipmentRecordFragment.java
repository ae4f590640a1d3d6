/*
 * Shows equipment task records from the server one page at a time, with pull-to-refresh, load-more
 * and retry on error. A filter result for request code 3020 restarts the list from the first page.
 * loadRecords builds each request from the public filter fields and the startRow page counter. Its
 * callback then replaces the list, appends to it, shows the empty view or stops load-more.
 * onRefresh clears every filter and the 3020 result replaces them, and both reset startRow to 0
 * before loading. Tapping a record opens its detail screen, and the three button callbacks do
 * nothing here.
 */
package com.galrorio.smartsteward.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.SDoTaskPointBean;
import com.galrorio.smartsteward.data.SDoTaskPoints;
import com.galrorio.smartsteward.ui.adapter.SDoTaskPointAdapter;
import com.galrorio.smartsteward.ui.adapter.SDoTaskPointListAdapter;
import com.galrorio.smartsteward.ui.base.BaseFragment;
import com.galrorio.smartsteward.ui.equipment.EquipmentTaskDetailActivity;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.galrorio.smartsteward.util.DensityUtil;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EquipmentRecordFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SDoTaskPointAdapter.OnSDoTaskPointActionListener, SDoTaskPointListAdapter.OnSDoTaskPointListActionListener {
    /**
     * These filter values go with every request. onRefresh sets each of them to an empty string,
     * and an accepted 3020 result overwrites them from the returned intent's extras.
     */
    public String parentDepGuid;
    public String projectGuid;
    public String startDate;
    public String endDate;
    public String keyword;

    /**
     * In loadRecords, 1 sends stat "3" and 2 sends stat "2". Any other value sends an empty stat.
     */
    public int statusFilter;  // 状态过滤

    private EasyRecyclerView recyclerView;
    private SDoTaskPointAdapter adapter;
    /**
     * This counts pages already received, not rows. It goes up by one for each non-empty page and
     * is sent as "startRow" next to pageSize.
     */
    private int startRow = 0;
    private int pageSize = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        // 初始化 RecyclerView
        recyclerView = (EasyRecyclerView) view.findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration(
                ContextCompat.getColor(getActivity(), R.color.transparent),
                0, DensityUtil.dpToPx(getActivity(), 8)
        ));
        adapter = new SDoTaskPointAdapter(getActivity());
        // Buttons are hidden in this list, so only item taps are expected to reach this listener.
        adapter.setShowButtons(false);
        adapter.setCompact(true);
        adapter.setOnActionListener(this);
        recyclerView.setRefreshListener(this);
        // Tapping the error view retries with the current filters and the current page counter.
        recyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.showProgress();
                loadRecords();
            }
        });
        // Load-more asks for the page that startRow currently points at.
        adapter.setMore(R.layout.layout_load_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadRecords();
            }
        });
        recyclerView.setAdapterWithProgress(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loadRecords();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result leaves the filters and the list as they were.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case 3020:
                parentDepGuid = data.getStringExtra("parentDepGuid");
                projectGuid = data.getStringExtra("projectGuid");
                startDate = data.getStringExtra("startDate");
                endDate = data.getStringExtra("endDate");
                keyword = data.getStringExtra("keyword");
                statusFilter = data.getIntExtra("statusWhich", 0);

                // The list is cleared and startRow reset before loading, so the first page for the
                // new filter replaces the old rows instead of being appended after them.
                adapter.clear();
                recyclerView.showProgress();
                startRow = 0;
                loadRecords();
                break;
        }
    }

    @Override
    public void onItemClick(SDoTaskPointBean data) {
        Intent intent = new Intent(getActivity(), EquipmentTaskDetailActivity.class);
        intent.putExtra("sTask", data);
        startActivity(intent);
    }

    @Override
    public void onThirdButtonClick(SDoTaskPointBean data) {

    }

    @Override
    public void onFirstButtonClick(SDoTaskPointBean data) {

    }

    @Override
    public void onSecondButtonClick(SDoTaskPointBean data) {

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh drops any filter chosen through the 3020 result and reloads from page 0.
        startRow = 0;
        parentDepGuid = "";
        projectGuid = "";
        startDate = "";
        endDate = "";
        keyword = "";
        statusFilter = 0;
        loadRecords();
    }

    /* 加载设备任务记录 */
    private void loadRecords() {
        Map<String, Object> params = new HashMap<>();
        params.put("parentDepGuid", parentDepGuid);
        params.put("projectGuid", projectGuid);
        params.put("starDate", startDate);
        params.put("endDate", endDate);
        params.put("desc", keyword);

        // Example: statusFilter 1 gives "3", 2 gives "2" and 0 gives "".
        String taskStat = statusFilter == 1 ? "3" : statusFilter == 2 ? "2" : "";
        params.put("stat", taskStat);
        params.put("pageSize", pageSize);
        params.put("startRow", startRow);
        // The page number is captured so the callback can tell whether startRow was reset by a
        // refresh or a new filter while this request was in flight.
        final int requestRow = startRow;


        String jsonParam = JsonPostRequest.buildParams(params, true, getActivity());
        ResultCallback callback = new ResultCallback<String>(getActivity()) {
            @Override
            protected void showError(int errorCode, String s) {
                super.showError(errorCode, s);
                recyclerView.setRefreshing(false);
                // When a later page fails, load-more is paused so the footer can retry. When the
                // first page fails, the list is replaced by the error view.
                if (startRow > 0) {
                    adapter.pauseMore();
                } else {
                    recyclerView.showError();
                }
            }

            @Override
            protected void onSuccess(String s, String jsonData) {
                super.onSuccess(s, jsonData);
                // A page asked for before a refresh or a new filter is stale.
                if (requestRow != startRow) {
                    return;
                }
                JsonParser<SDoTaskPoints> jsonParser = new JsonParser<>(SDoTaskPoints.class);
                SDoTaskPoints taskPoints = jsonParser.fromJson2(jsonData);
                List<SDoTaskPointBean> data = taskPoints.getsDoTaskPoints();
                if (data != null && data.size() > 0) {
                    // The first page replaces what was shown and later pages append. Example: with
                    // startRow 0 and 20 items, the list is cleared, startRow becomes 1 and 20 rows
                    // are added; the next load-more sends startRow 1.
                    if (startRow == 0) adapter.clear();
                    startRow++;
                } else {
                    // An empty first page shows the empty view. An empty later page calls stopMore
                    // so load-more stops asking.
                    if (startRow == 0) {
                        adapter.clear();
                        recyclerView.setRefreshing(false);
                        recyclerView.showEmpty();
                    } else {
                        adapter.stopMore();
                    }
                }
                // This runs after both branches, so rows are added only once startRow and the list
                // state have been updated.
                adapter.addAll(data);
            }
        };
        addRequest(new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/getMyRecordByPoint.shtml", jsonParam, callback));
    }
}
