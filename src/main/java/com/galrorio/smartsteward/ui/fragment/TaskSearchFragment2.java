/*
 * Shows a task list from one server query with status "-1", with no paging. It reloads on
 * pull-to-refresh, on an error-view tap, when the activity is created and when the detail screen
 * for request code 10 returns. Before opening a task's details it saves how far the list has
 * scrolled. After the next load replaces the list, it scrolls back by that distance. Image taps
 * open an external viewer for entries of type -1. Any other image opens the in-app viewer, which
 * gets every image not of type -1 with the tapped one preselected.
 */
package com.galrorio.smartsteward.ui.fragment;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务搜索 Fragment
 */
public class TaskSearchFragment2 extends BaseFragment
        implements TaskSearchAdapter.TaskSearchListener, RecyclerArrayAdapter.OnItemClickListener {
    private EasyRecyclerView taskRecyclerView;
    private TaskSearchAdapter taskAdapter;

    private MyLinearLayoutManager layoutManager;
    /**
     * This is set from the layout manager on item click. The next successful load uses it once,
     * then resets it to 0.
     */
    private int pendingScrollY;  // 跳转详情页面之前 记录滚动距离

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list, container, false);

        // 初始化 RecyclerView
        taskRecyclerView = (EasyRecyclerView) v.findViewById(R.id.recycler_view);
        layoutManager = new MyLinearLayoutManager(getActivity());
        taskRecyclerView.setLayoutManager(layoutManager);
        taskAdapter = new TaskSearchAdapter(getActivity());
        taskAdapter.setListener(this);
        taskAdapter.setOnItemClickListener(this);
        taskRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {  // 下拉刷新
                loadTasks();
            }
        });
        taskRecyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskRecyclerView.showProgress();
                loadTasks();
            }
        });
        taskRecyclerView.setAdapterWithProgress(taskAdapter);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadTasks();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is not checked, so returning from the detail screen reloads even when
        // that screen was cancelled.
        switch (requestCode) {

            // 任务详情 返回
            case 10:
                loadTasks();  // 返回刷新列表
                break;

        }
    }

    /* 加载任务列表 */
    private void loadTasks() {
        Map<String, Object> params = new HashMap<>();
        // Every load asks for status "-1" and sends no other filters.
        params.put("status", "-1");

        String jsonParam = JsonPostRequest.buildParams(params, true, getActivity());
        ResultCallback callback = new ResultCallback<String>(getActivity()) {
            @Override
            protected void onSuccess(String s, String jsonData) {
                super.onSuccess(s, jsonData);
                JsonParser<TaskSearchData> jsonParser = new JsonParser<>(TaskSearchData.class);
                List<TaskSearchData> taskList = jsonParser
                        .parseList(jsonData, "taskBeans");

                // Each load replaces the whole list, so the scroll below starts from the top.
                taskAdapter.clear();
                taskAdapter.addAll(taskList);
                // Scrolling by the saved distance after the list is refilled puts the user back
                // where they were before opening the detail screen.
                if (pendingScrollY > 0) {
                    taskRecyclerView.getRecyclerView().scrollBy(0, pendingScrollY);
                    pendingScrollY = 0;    // 重置
                }
            }
        };
        addRequest(new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/getQTaskList.shtml", jsonParam, callback));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemClick(int position) {
        // The distance is saved before leaving, because the returning reload clears the list and
        // would otherwise show it from the top.
        pendingScrollY = layoutManager.getScrolledDistance();

        // 任务信息
        TaskSearchData taskData = taskAdapter.getItem(position);

        // 跳转到 详情 Activity
        Intent intent = new Intent(getActivity(), TaskDetailActivity.class);
        Bundle args = new Bundle();
        // The task is passed as a Serializable extra under "TaskSearchData".
        args.putSerializable("TaskSearchData", taskData);
        intent.putExtras(args);
        startActivityForResult(intent, 10);
    }

    @Override
    public void onImageClick(int taskPosition, int imagePosition) {
        // 任务信息
        TaskSearchData taskData = taskAdapter.getItem(taskPosition);
        Intent intent;
        // An entry of type -1 is opened with ACTION_VIEW on its big-image path, so another app
        // handles it.
        if (taskData.getImageList().get(imagePosition).getTfType() == -1) {
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(taskData.getImageList().get(imagePosition).getImageBigPath()));
        } else {
            // The viewer list holds only entries not of type -1. viewPosition is lowered once for
            // each type -1 entry before the tapped one, so it still points at the tapped image.
            // Example: with types [image, -1, image, image] and a tap on index 2, the list has 3
            // entries and viewPosition becomes 1.
            ArrayList<QTaskFile> list = new ArrayList<>();
            int viewPosition = imagePosition;
            for (int i = 0; i < taskData.getImageList().size(); i++) {
                QTaskFile taskFile = new QTaskFile();
                if (taskData.getImageList().get(i).getTfType() != -1){
                    taskFile.setUrl(taskData.getImageList().get(i).getImageBigPath());
                    list.add(taskFile);
                } else if (i < imagePosition) {
                    viewPosition--;
                }
            }
            intent = new Intent(getActivity(), ViewImageActivity.class);
            intent.putExtra("imgPaths", list);
            intent.putExtra("position", viewPosition);
            intent.putExtra("canEdit", false);
        }
        startActivity(intent);
    }
}
