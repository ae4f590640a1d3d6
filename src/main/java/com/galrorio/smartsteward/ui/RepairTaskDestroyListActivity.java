/*
 * Lists repair tasks from the server that are waiting to be closed out, and lets the user open one
 * to close it or view its details. A swipe refresh, a tap on the error view and the onCreate call
 * all go through loadList. On success it fills the adapter, or shows the empty view when nothing
 * comes back. After a close-out screen returns RESULT_OK, the adapter is cleared and the list is
 * fetched again.
 */
package com.galrorio.smartsteward.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.dao.TaskDao2;
import com.galrorio.smartsteward.data.RTask;
import com.galrorio.smartsteward.data.TaskListBean;
import com.galrorio.smartsteward.ui.adapter.ClosableTaskListAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.jude.easyrecyclerview.EasyRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RepairTaskDestroyListActivity extends BaseActivity implements ClosableTaskListAdapter.ClosableTaskActionListener {

    private EasyRecyclerView recyclerView;
    private ClosableTaskListAdapter adapter;
    /**
     * Only ever set to 0 here; the callbacks use it to decide whether to show the error view or
     * stop the refresh spinner.
     */
    private int pageIndex = 0;
    private int pageSize = 20;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        loadList();
    }

    @Override
    protected String getAppTitle() {
        return "销单列表";
    }

    private void initViews() {
        recyclerView = (EasyRecyclerView) findViewById(R.id.recycler_view);
        adapter = new ClosableTaskListAdapter(this);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A pull-to-refresh starts again from the first page.
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                loadList();
            }
        });
        recyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.showProgress();
                loadList();
            }
        });
        // The adapter is attached a second time so the list shows its progress view until the
        // first load answers.
        recyclerView.setAdapterWithProgress(adapter);
    }

    private void loadList() {
        // The request carries no task fields, only the common parameters added by buildParams.
        String json = JsonPostRequest.buildParams(null, true, this);

        ResultCallback listener = new ResultCallback<String>(this) {
            @Override
            protected void showError(int status, String content) {
                super.showError(status, content);
                // The full-screen error view is used only for a first-page load.
                if (pageIndex == 0) {
                    recyclerView.showError();
                }
            }

            @Override
            protected void showToast(String message) {
                super.showToast(message);
                recyclerView.getProgressView().setVisibility(View.GONE);
                recyclerView.setRefreshing(false);
            }

            @Override
            protected void onSuccess(String status, String content) {
                super.onSuccess(status, content);
                JsonParser<TaskListBean> parser = new JsonParser<>(TaskListBean.class);
                // The tasks are read from the "taskListBeans" array of the response content; a
                // null or empty result shows the empty view instead of replacing the data.
                List<TaskListBean> list = parser.parseList(content, "taskListBeans");


                if (list == null || list.isEmpty()) {
                    recyclerView.showEmpty();
                } else {
                    adapter.setData(list);
                }
            }

            @Override
            protected void onFailure(String status, String content) {
                super.onFailure(status, content);
                if (pageIndex == 0) {
                    recyclerView.setRefreshing(false);
                }
            }
        };

        String url = "http://203.0.113.10:1190/kyInf5.1/getRTaskVeriList.shtml";
        JsonPostRequest request = new JsonPostRequest(url, json, listener);
        addRequest(request);
    }

    /**
     * 加载本地工单数据
     */
    public List<TaskListBean> loadLocalTasks(int pageIndex, int pageSize) {
        List<TaskListBean> localList = new ArrayList<>();
        TaskDao2 dao = new TaskDao2(this);
        long count = dao.getTaskCount();

        if (count > 0) {
            localList = dao.getTaskListByPage(pageIndex, pageSize);
        }

        adapter.setData(localList);
        return localList;
    }

    @Override
    public void onAccept(int position) {
        TaskListBean bean = adapter.getItem(position);
        Intent intent = new Intent(this, RepairTaskDestroyActivity.class);
        // The close-out screen reads the task from the "rTask" extra; request code 1 brings its
        // result back to onActivityResult.
        intent.putExtra("rTask", bean.getTaskBean());
        intent.putExtra("type", 0);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (RESULT_OK == resultCode) {
            // The old rows are cleared before reloading so the closed task does not remain listed.
            adapter.clear();

            pageIndex = 0;
            loadList();
        }
    }

    @Override
    public void onDetail(int position) {
        TaskListBean bean = adapter.getItem(position);
        RTask task = bean.getTaskBean();
        // The project name is put into the device field before the task is handed to the detail
        // screen.
        task.setTskDevice(task.getTskProjectName());
        Intent intent = new Intent(this, RepairTaskDetailActivity.class);
        intent.putExtra("rTask", bean.getTaskBean());
        startActivity(intent);
    }
}
