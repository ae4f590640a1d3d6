/*
 * Shows a paged list of searched tasks with pull-to-refresh and load-more, opens a task's detail
 * screen on tap and an image viewer on an image tap. loadTasks posts the filter fields and the
 * current offset, and its callback replaces or appends rows. startRow is the shared page cursor,
 * and onRefresh resets it to 0. Tapping a task sets needsRefresh, so the next onResume reloads
 * from the first page.
 */
package com.galrorio.smartsteward.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.bean.QTaskFile;
import com.galrorio.smartsteward.data.ImageData;
import com.galrorio.smartsteward.data.TaskSearchData;
import com.galrorio.smartsteward.ui.TaskDetailActivity;
import com.galrorio.smartsteward.ui.ViewImageActivity;
import com.galrorio.smartsteward.ui.adapter.TaskSearchAdapter;
import com.galrorio.smartsteward.ui.base.BaseFragment;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 点检任务
 */
public class TaskListFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener,
        TaskSearchAdapter.TaskSearchListener, RecyclerArrayAdapter.OnItemClickListener {

    private EasyRecyclerView recyclerView;
    private TaskSearchAdapter adapter;
    private String parentDepGuid;
    private String projectGuid;
    private String depName;
    private String startDate;
    private String endDate;
    private String stat;
    private Context context;
    // 请求code
    private final int requestCode = 10010;
    // 任务
    private int startRow = 0;
    private int pageSize = 20;
    /**
     * Sent as the type parameter; it is fixed at 1 here.
     */
    private int type = 1;
    /**
     * Set when a detail screen is opened; the next onResume consumes it.
     */
    private boolean needsRefresh = false;

    private void loadTasks() {
        Map<String, Object> params = new HashMap<>();
        params.put("parentDepGuid", parentDepGuid);
        params.put("projectGuid", projectGuid);
        params.put("depName", depName);
        params.put("starDate", startDate);
        params.put("endDate", endDate);
        params.put("stat", stat);
        params.put("pageSize", pageSize);
        params.put("startRow", startRow);
        params.put("type", type);
        // The offset this request was made for; onSuccess compares it with startRow to drop a page
        // answered after a refresh.
        final int requestRow = startRow;

        String paramStr = JsonPostRequest.buildParams(params, true, context);
        JsonPostRequest request = new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/getQTaskSearchList.shtml", paramStr,
                new ResultCallback<String>(context) {
                    @Override
                    protected void showError(int errorCode, String msg) {
                        super.showError(errorCode, msg);
                        // Only a later page pauses load-more so its footer can offer a retry; a
                        // first-page error gets no further handling here.
                        if (startRow > 0) {
                            adapter.pauseMore();
                        }
                    }

                    @Override
                    protected void onSuccess(String msg, String content) {
                        super.onSuccess(msg, content);
                        // A page asked for before a refresh or a new filter is stale.
                        if (requestRow != startRow) {
                            return;
                        }

                        JsonParser<TaskSearchData> jsonParser =
                                new JsonParser<>(TaskSearchData.class);
                        List<TaskSearchData> tasks = jsonParser.parseList(content, "taskBeans");
                        // A non-empty page replaces the list at offset 0 or is appended after it,
                        // and the offset advances by pageSize. An empty first page clears the
                        // list, while an empty later page calls stopMore, which ends paging.
                        if (tasks != null && tasks.size() > 0) {
                            if (startRow == 0) {
                                adapter.clear();
                            }
                            adapter.addAll(tasks);
                            startRow += pageSize;
                        } else {
                            if (startRow == 0) {
                                adapter.clear();
                                adapter.addAll(tasks);
                            } else {
                                adapter.stopMore();
                            }
                        }
                    }
                });

        handleVolleyError(request);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null parent means the layout params of the XML root are not applied.
        // The layout's app bar is then hidden.
        View rootView = inflater.inflate(R.layout.activity_list, null);
        rootView.findViewById(R.id.app_bar_layout).setVisibility(View.GONE);

        context = getActivity();
        List<TaskSearchData> searchTasks = new ArrayList<>();

        // init EasyRecyclerView
        recyclerView = (EasyRecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        adapter = new TaskSearchAdapter(context);
        adapter.setOnItemClickListener(this);
        adapter.setListener(this);
        recyclerView.setRefreshListener(this);

        //Load more
        adapter.setMore(R.layout.layout_load_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadTasks();
            }
        });

        recyclerView.setAdapterWithProgress(adapter);

        // searchTasks has just been created and is empty, so this branch calls onRefresh and
        // requests the first page.
        if (searchTasks.size() == 0) {
            onRefresh();
        } else {
            adapter.addAll(searchTasks);
        }

        return rootView;
    }

    @Override
    public void onRefresh() {
        startRow = 0;
        loadTasks();
    }

    @Override
    public void onItemClick(int position) {
        // The flag is set before launching the detail screen, so the list reloads when this
        // fragment resumes.
        needsRefresh = true;
        Intent intent = new Intent(context, TaskDetailActivity.class);
        TaskSearchData taskSearch = adapter.getItem(position);
        intent.putExtra("TaskSearchData", (Serializable) taskSearch);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onImageClick(int pos, int imgPos) {
        TaskSearchData taskSearch = adapter.getItem(pos);
        // Each image's big path is wrapped in a QTaskFile for the viewer. imgPos picks the image
        // shown first, and canEdit is passed as false.
        ArrayList<QTaskFile> imgList = new ArrayList<>();
        for (int i = 0; i < taskSearch.getImageList().size(); i++) {
            QTaskFile file = new QTaskFile();
            file.setUrl(((ImageData) taskSearch.getImageList().get(i)).getImageBigPath());
            imgList.add(file);
        }
        Intent intent = new Intent(context, ViewImageActivity.class);
        intent.putExtra("imgPaths", imgList);
        intent.putExtra("position", imgPos);
        intent.putExtra("canEdit", false);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared after the reload starts, so each opened detail screen causes one
        // refresh.
        if (needsRefresh) {
            onRefresh();
            needsRefresh = false;
        }
    }
}
