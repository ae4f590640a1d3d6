/*
 * Lists a paged pool of inspection tasks fetched from the server and lets the user select several
 * and claim them in one request. onCreateView wires pull-to-refresh, load-more and the error
 * view's retry to loadTaskPool, which uses pageIndex as the next page to fetch and ignores
 * responses for a page that is no longer current. The selection is a SparseBooleanArray keyed by
 * adapter position and shared with the adapter. acceptSelected joins the selected task guids with
 * '|' and, after confirmation, acceptTasks posts them, then clears the selection and reloads from
 * the first page.
 */
package com.galrorio.smartsteward.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.InspectionTaskPoolData;
import com.galrorio.smartsteward.ui.InspectionTaskDetailActivity;
import com.galrorio.smartsteward.ui.MyInspectionTaskListActivity;
import com.galrorio.smartsteward.ui.adapter.InspectionTaskPoolAdapter;
import com.galrorio.smartsteward.ui.base.BaseFragment;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.yongchun.library.utils.ScreenUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InspectionTaskPoolFragment extends BaseFragment implements RecyclerArrayAdapter.OnItemClickListener {
    private EasyRecyclerView recyclerView;
    private InspectionTaskPoolAdapter adapter;
    /**
     * Shared with the adapter, which marks positions in it; keys are list positions, so they lose
     * their meaning once the list is reloaded, which is why a successful claim clears it.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();
    private int pageSize = 20;
    /**
     * Index of the next page to request; at 0 the next response replaces the list, and each
     * accepted response advances it by one.
     */
    private int pageIndex = 0;
    /**
     * Set while a claim request is pending and cleared in hideLoading.
     */
    private boolean accepting = false;

    private void acceptTasks(String taskGuids) {
        // Taps made while a claim is pending are ignored rather than queued.
        if (!accepting) {
            accepting = true;
            Log.i("JsonPostRequest", "acceptTasks 3333 = " + taskGuids);
            showProgress("接单中...");
            Map<String, Object> data = new HashMap<>();
            // taskGuids is the '|'-separated list built by acceptSelected, for example 'a|b|c' for
            // three picks.
            data.put("routePoolGuid", taskGuids);
            String params = JsonPostRequest.buildParams(data, true, getActivity());
            ResultCallback<String> callback = new ResultCallback<String>(getActivity()) {
                @Override
                public void hideLoading() {
                    // Ends the progress display and releases the accepting guard so another claim
                    // can be made.
                    super.hideLoading();
                    hideProgress();
                    accepting = false;
                }
                @Override
                protected void onSuccess(String code, String msg) {
                    super.onSuccess(code, msg);
                    // Claimed tasks leave the pool and positions shift, so the old selection is
                    // dropped and the list is reloaded from page 0.
                    selectedItems.clear();
                    pageIndex = 0;
                    loadTaskPool();
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("接单成功!");
                    builder.setNegativeButton(getString(R.string.sure), null);
                    builder.setPositiveButton("去巡查", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(getActivity(), MyInspectionTaskListActivity.class);
                            startActivity(intent);
                        }
                    });
                    // Not cancelable, so the user must choose either to stay or to open the task
                    // list.
                    builder.setCancelable(false);
                    builder.create().show();
                }
            };
            addRequest(new JsonPostRequest("http://203.0.113.17:1190/kyInf5.1/receiveRouteTask.shtml", params, callback));
        }
    }

    private void loadTaskPool() {
        Map<String, Object> data = new HashMap<>();
        data.put("pageSize", pageSize);
        data.put("startRow", pageIndex);
        // Captures the page this request is for, so the callbacks can tell whether a refresh has
        // reset pageIndex in the meantime.
        final int requestPage = pageIndex;
        String params = JsonPostRequest.buildParams(data, true, getActivity());
        ResultCallback<String> callback = new ResultCallback<String>(getActivity()) {
            @Override
            public void hideLoading() {
                super.hideLoading();
            }
            @Override
            protected void showError(int code, String msg) {
                super.showError(code, msg);
                // Errors for a stale page are ignored, for the same reason as stale successes
                // below.
                if (requestPage != pageIndex) {
                    return;
                }
                // On the first page the whole list shows its error view, which can be tapped to
                // retry; on later pages only the load-more footer stops, and rows already shown
                // stay.
                if (pageIndex == 0) {
                    recyclerView.showError();
                } else {
                    adapter.stopMore();
                }
            }
            @Override
            protected void onSuccess(String code, String msg) {
                super.onSuccess(code, msg);
                // A page asked for before a refresh or a new filter is stale.
                if (requestPage != pageIndex) {
                    return;
                }
                JsonParser<InspectionTaskPoolData> parser = new JsonParser<>(InspectionTaskPoolData.class);
                List<InspectionTaskPoolData> tasks = parser.parseList(msg, "routeTaskPoolList");
                // Page 0 replaces the list, as after a refresh; later pages stop the load-more
                // footer and append. Example: the first load shows 20 rows and pageIndex becomes
                // 1; load-more then appends the next response and pageIndex becomes 2.
                if (pageIndex == 0) {
                    adapter.clear();
                } else {
                    adapter.stopMore();
                }
                // A response with no parsable list adds nothing but still advances pageIndex.
                if (tasks != null) {
                    adapter.addAll(tasks);
                }
                pageIndex++;
            }
            @Override
            protected void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                // A failure with this particular code shows the empty view.
                if ("018654".equals(code)) {
                    recyclerView.showEmpty();
                }
            }
        };
        addRequest(new JsonPostRequest("http://203.0.113.17:1190/kyInf5.1/routeTaskPool.shtml", params, callback));
    }

    public void acceptSelected() {
        if (adapter.getCount() == 0) return;
        StringBuffer guidsBuffer = new StringBuffer();
        boolean hasSelection = false;
        int selectionCount = 0;
        // Scans every adapter position and appends the guid of each selected task followed by '|',
        // so three picks give 'a|b|c|'.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (selectedItems.get(i)) {
                selectionCount++;
                hasSelection = true;
                InspectionTaskPoolData task = adapter.getItem(i);
                guidsBuffer.append(task.getRoutePoolGuid() + "|");
            }
        }
        if (!hasSelection) {
            showToast("你还没有选择要接收的任务!");
            return;
        }
        guidsBuffer.substring(0, guidsBuffer.length() - 2);
        // A selection of more than 100 tasks is refused before the confirmation dialog appears.
        if (selectionCount > 100) {
            showToast("一次接单数量不能超过100!");
            return;
        }
        final StringBuffer guidsFinal = guidsBuffer;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("是否确定接单？");
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Drops the trailing '|' so that three picks are sent as 'a|b|c'.
                acceptTasks(guidsFinal.substring(0, guidsFinal.length() - 1));
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_list, container, false);
        recyclerView = (EasyRecyclerView) root.findViewById(R.id.recycler_view);
        // The adapter receives the same selection array, so rows checked in the list are read back
        // in acceptSelected.
        adapter = new InspectionTaskPoolAdapter(getActivity(), selectedItems);
        int lineColor = getResources().getColor(R.color.line_color);
        int lineHeight = ScreenUtils.dip2px(getActivity(), 0.5f);
        DividerDecoration divider = new DividerDecoration(lineColor, lineHeight);
        divider.setDrawLastItem(true);
        recyclerView.addItemDecoration(divider);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // setAdapterWithProgress shows the progress view until data first arrives.
        recyclerView.setAdapterWithProgress(adapter);
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 makes the next response replace the list and makes any page
                // request still in flight stale.
                pageIndex = 0;
                loadTaskPool();
            }
        });
        adapter.setMore(R.layout.layout_load_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more fetches the page pageIndex now points at, which the last accepted
                // response already advanced.
                loadTaskPool();
            }
        });
        recyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying from the error view shows progress again before refetching the current
                // page.
                recyclerView.showProgress();
                loadTaskPool();
            }
        });
        adapter.setOnItemClickListener(this);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load runs here, after onCreateView has built the adapter and views that the
        // callbacks fill.
        loadTaskPool();
    }

    @Override
    public void onItemClick(int position) {
        InspectionTaskPoolData task = adapter.getItem(position);
        Intent intent = new Intent(getActivity(), InspectionTaskDetailActivity.class);
        // Passes the tapped task to the detail screen under the key InspectionTaskPoolData.
        intent.putExtra("InspectionTaskPoolData", task);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
