/*
 * Shows untreated assigned tasks as a paged list, 20 rows per request. startRow is the shared
 * cursor. The first load, pull-to-refresh, the error view's retry and load-more all go through
 * loadUntreatedTasks. Refresh resets startRow to 0, and each non-empty page moves it forward by
 * pageSize. Tapping an item's detail opens a web page. Tapping deal opens a cruise screen for a
 * result, and when that result returns a tsklGuid, the matching row is dropped from the list.
 */
package com.galrorio.smartsteward.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.AssignTaskData;
import com.galrorio.smartsteward.ui.StartCruiseActivity;
import com.galrorio.smartsteward.ui.WebViewActivity;
import com.galrorio.smartsteward.ui.adapter.AssignTaskAdapter2;
import com.galrorio.smartsteward.ui.base.BaseFragment;
import com.galrorio.smartsteward.util.UserPrefs;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssignTaskFragment extends BaseFragment implements AssignTaskAdapter2.AssignTaskListener {

    private EasyRecyclerView recyclerView;
    private AssignTaskAdapter2 taskAdapter;

    /**
     * Offset of the next page to request; while it is 0, the next successful reply replaces the
     * list instead of being appended to it.
     */
    private int startRow = 0;
    private int pageSize = 20;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadUntreatedTasks();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned intent is handled, whatever its request or result code. The first row whose
        // tsklGuid equals the returned value is removed, and the break stops after that one match.
        // With no tsklGuid extra the value is null, so only a row whose own guid is null would
        // match.
        if(data != null) {
            String tsklGuid = data.getStringExtra("tsklGuid");
            for(int i = 0; i < taskAdapter.getCount(); ++i) {
                AssignTaskData taskData = taskAdapter.getItem(i);
                if(TextUtils.equals(tsklGuid, taskData.getTsklGuid())) {
                    taskAdapter.remove(taskData);
                    break;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        recyclerView = (EasyRecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        taskAdapter = new AssignTaskAdapter2(getActivity());
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startRow = 0;
                loadUntreatedTasks();
            }
        });
        recyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.showProgress();
                loadUntreatedTasks();
            }
        });
        // Scrolling to the footer calls the same loader; startRow already points past the last
        // page received, so this fetches the next page.
        taskAdapter.setMore(R.layout.layout_load_more, new RecyclerArrayAdapter.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                loadUntreatedTasks();
            }
        });
        recyclerView.setAdapterWithProgress(taskAdapter);
        taskAdapter.setListener(this);
        return view;
    }

    /**
     * Only startRow and pageSize vary between calls; every filter field is sent as an empty
     * string.
     */
    private void loadUntreatedTasks() {
        Map<String, Object> params = new HashMap<>();
        params.put("projectId", "");
        params.put("postId", "");
        params.put("cycleId", "");
        params.put("describe", "");
        params.put("startTime", "");
        params.put("endTime", "");
        params.put("startRow", startRow);
        params.put("pageSize", pageSize);
        // Captured so the callbacks can tell whether the cursor moved while the request was in
        // flight. For example, a page asked for at 20 whose reply lands after a refresh has reset
        // startRow to 0 is ignored.
        final int requestRow = startRow;
        String requestBody = JsonPostRequest.buildParams(params, true, getActivity());
        ResultCallback<String> callback = new ResultCallback<String>(getActivity()) {
            @Override
            protected void showError(int errorCode, String msg) {
                super.showError(errorCode, msg);
                if (requestRow != startRow) {
                    return;
                }
                // A failed first page shows the full error view, whose click retries; a failed
                // later page only pauses the load-more footer.
                if (startRow == 0) {
                    recyclerView.showError();
                } else {
                    taskAdapter.pauseMore();
                }
            }

            @Override
            protected void onSuccess(String requestUrl, String result) {
                super.onSuccess(requestUrl, result);
                // A page asked for before a refresh or a new filter is stale.
                if (requestRow != startRow) {
                    return;
                }
                List<AssignTaskData> list = new JsonParser<>(AssignTaskData.class)
                        .parseList(result, "taskList");
                // Trace with pageSize 20: a first reply of 20 rows clears the old rows and moves
                // startRow to 20, so the next load-more sends 20. A later empty reply stops
                // load-more and leaves startRow where it is.
                if (list != null && list.size() > 0) {
                    if (startRow == 0) {
                        taskAdapter.clear();
                    }
                    startRow += pageSize;
                } else {
                    // An empty first page still clears the stale rows, then stops load-more so the
                    // footer does not keep requesting.
                    if (startRow == 0) {
                        taskAdapter.clear();
                    }
                    taskAdapter.stopMore();
                }
                taskAdapter.addAll(list);
            }
        };
        addRequest(new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/getUnTreatedTaskList.shtml", requestBody, callback));
    }

    @Override
    public void onDetailClick(int position) {
        AssignTaskData data = taskAdapter.getItem(position);
        // The detail page URL carries the task's PeGuid and the stored user guid as query
        // parameters, and the title extra labels the web screen.
        String url = "http://203.0.113.11:1193/jiekou/app.ashx?from=app&action=biaozhundetail&peguid=" + data.getTsklPeGuid() +
                "&emp_guid=" + UserPrefs.getUserString("userGuid");
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("title", data.getTsklTitle());
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    public void onDealClick(int position) {
        AssignTaskData data = taskAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), StartCruiseActivity.class);
        intent.putExtra("data", data);
        // Request code 1002 is not checked in onActivityResult; the returned tsklGuid alone
        // decides which row goes.
        startActivityForResult(intent, 1002);
    }

}
