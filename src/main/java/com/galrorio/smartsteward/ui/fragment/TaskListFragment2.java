/*
 * Shows a paged task search list whose filters arrive from another screen, with pull-to-refresh,
 * load-more and links to task details and images. loadTaskList posts the filter fields with
 * startRow as an offset and pageSize as the count, and its callback advances startRow by the size
 * it asked for. onActivityResult either applies new filters from request 3020 and starts again
 * from row 0, or, after the detail screen returns OK, calls reloadList to fetch every row shown so
 * far in one request.
 */
package com.galrorio.smartsteward.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.bean.QTaskFile;
import com.galrorio.smartsteward.data.TaskSearchData;
import com.galrorio.smartsteward.ui.TaskDetailActivity;
import com.galrorio.smartsteward.ui.ViewImageActivity;
import com.galrorio.smartsteward.ui.adapter.TaskSearchAdapter;
import com.galrorio.smartsteward.ui.base.BaseFragment;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.galrorio.smartsteward.widget.MyLinearLayoutManager;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskListFragment2 extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, TaskSearchAdapter.TaskSearchListener, RecyclerArrayAdapter.OnItemClickListener {
    /**
     * Filter values are sent as they are with each request. They start null and are set by a 3020
     * result or emptied by onRefresh.
     */
    public String parentDepGuid;
    public String projectGuid;
    public String depName;
    public String startDate;
    public String endDate;
    public String keyword;
    /**
     * 1 sends stat "1", 2 sends "-1", and any other value sends an empty stat.
     */
    public int statusFilter;

    private EasyRecyclerView recyclerView;
    private TaskSearchAdapter adapter;
    private MyLinearLayoutManager layoutManager;

    /**
     * Request code for the detail screen; an OK result from it triggers reloadList.
     */
    private final int detailRequestCode = 10010;
    /**
     * Offset of the next page to request. It is advanced only by a successful non-empty response
     * and reset to 0 whenever the list starts over.
     */
    private int startRow = 0;
    private int pageSize = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list, container, false);

        recyclerView = (EasyRecyclerView) v.findViewById(R.id.recycler_view);
        layoutManager = new MyLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new TaskSearchAdapter(getActivity());
        adapter.setOnItemClickListener(this);
        adapter.setListener(this);
        recyclerView.setRefreshListener(this);
        recyclerView.getErrorView().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        recyclerView.showProgress();
                        loadTaskList();
                    }
                });

        adapter.setMore(R.layout.layout_load_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                loadTaskList();
            }
        });

        recyclerView.setAdapterWithProgress(adapter);

        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored. For 3020 the returned Intent is expected to be
        // present and carries the new filters; a missing statusWhich counts as 0.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 3020:
                    parentDepGuid = data.getStringExtra("parentDepGuid");
                    projectGuid = data.getStringExtra("projectGuid");
                    depName = data.getStringExtra("depName");
                    startDate = data.getStringExtra("startDate");
                    endDate = data.getStringExtra("endDate");
                    keyword = data.getStringExtra("keyword");
                    statusFilter = data.getIntExtra("statusWhich", 0);
                    // The list is emptied and the progress view shown at once, so old rows do not
                    // stay visible under the new filter while the first page loads.
                    adapter.clear();
                    recyclerView.showProgress();
                    startRow = 0;
                    loadTaskList();
                    break;
                case detailRequestCode:
                    reloadList();
                    break;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loadTaskList();
    }

    private void loadTaskList() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("parentDepGuid", parentDepGuid);
        params.put("projectGuid", projectGuid);
        params.put("depName", depName);
        params.put("starDate", startDate);
        params.put("endDate", endDate);
        params.put("desc", keyword);
        params.put("stat", statusFilter == 1 ? "1"
                : statusFilter == 2 ? "-1" : "");
        params.put("pageSize", pageSize);
        params.put("startRow", startRow);

        String jsonData = JsonPostRequest.buildParams(params, true, getActivity());
        // Copied because reloadList restores pageSize right after queuing and startRow may move
        // before the reply. The callback must use the values this request was sent with.
        final int requestSize = pageSize;
        final int requestRow = startRow;

        ResultCallback<String> callback = new ResultCallback<String>(getActivity()) {
            @Override
            protected void showError(int statusCode, String errorMessage) {
                super.showError(statusCode, errorMessage);

                // Only a failed later page pauses load-more; a first-page failure adds nothing
                // here beyond the base handling.
                if (startRow > 0) {
                    adapter.pauseMore();
                }
            }

            @Override
            protected void onSuccess(String tag, String result) {
                super.onSuccess(tag, result);
                // A page asked for before a refresh or a new filter is stale.
                if (requestRow != startRow) {
                    return;
                }

                List<TaskSearchData> list = new JsonParser<TaskSearchData>(
                        TaskSearchData.class).parseList(result, "taskBeans");
                // A non-empty reply clears the list if it is the first page and moves the offset
                // by the requested size, for example from 0 to 20. An empty first page still
                // clears the list, so old rows go away.
                if (list != null && list.size() > 0) {
                    if (startRow == 0) {
                        adapter.clear();
                    }

                    startRow = startRow + requestSize;
                } else if (startRow == 0) {
                    adapter.clear();
                }
                adapter.addAll(list);
                //停止加载更多,避免无数据时一直显示正在加载
                if (list == null || list.size() < requestSize) {
                    adapter.stopMore();
                }
            }
        };

        addToRequestQueue(new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/getQTaskSearchList.shtml", jsonData, callback));
    }

    /**
     * Re-fetches all rows loaded so far as one page. With startRow 40 it asks for 40 rows from 0,
     * puts pageSize back to 20 once the request is queued, and the reply sets startRow to 40
     * again. With startRow 0 it just loads the first page.
     */
    public void reloadList() {
        int size = pageSize;
        if (startRow > 0) {
            pageSize = startRow;
        }
        startRow = 0;
        loadTaskList();
        pageSize = size;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh drops every filter as well as the position, so the list returns to the
        // unfiltered first page.
        startRow = 0;
        //重置查询条件
        keyword = "";
        parentDepGuid = "";
        projectGuid = "";
        depName = "";
        startDate = "";
        endDate = "";
        keyword = "";
        statusFilter = 0;

        loadTaskList();
    }

    // 打开任务详情
    @Override
    public void onItemClick(int position) {
        // Skips a position of -1, so getItem is not asked for a row that is not there.
        if (position == -1) {
            return;
        }

        Intent intent = new Intent(getActivity(), TaskDetailActivity.class);
        // The cast means the item must be Serializable at runtime, or this line throws
        // ClassCastException.
        intent.putExtra("TaskSearchData", (Serializable) adapter.getItem(position));
        intent.putExtra("from", TaskListFragment2.class.getName());
        // Started for a result, so an OK return reloads the list through onActivityResult.
        startActivityForResult(intent, detailRequestCode);
    }

    @Override
    public void onImageClick(int position, int imageIndex) {
        TaskSearchData data = ((TaskSearchData) adapter.getItem(position));
        Intent intent;
        // An entry of type -1 is opened through ACTION_VIEW by whatever app handles its address;
        // other entries go to the in-app viewer.
        if (data.getImageList().get(imageIndex).getTfType() == -1) {
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(data.getImageList().get(imageIndex).getImageBigPath()));
        } else {
            // The viewer only gets entries not of type -1, so the tapped index is shifted down by
            // the skipped entries before it. For example, types -1, 0, 0 with imageIndex 2 give
            // two paths and position 1.
            ArrayList<QTaskFile> imgPaths = new ArrayList<>();
            int filteredIndex = 0;
            for (int i = 0; i < data.getImageList().size(); i++) {
                QTaskFile qTaskFile = new QTaskFile();
                if (data.getImageList().get(i).getTfType() != -1) {
                    qTaskFile.setUrl(data.getImageList().get(i).getImageBigPath());
                    imgPaths.add(qTaskFile);
                    if (i < imageIndex) {
                        filteredIndex++;
                    }
                }
            }
            intent = new Intent(getActivity(), ViewImageActivity.class);
            intent.putExtra("imgPaths", imgPaths);
            intent.putExtra("position", filteredIndex);
            intent.putExtra("canEdit", false);
        }
        startActivity(intent);
    }
}
