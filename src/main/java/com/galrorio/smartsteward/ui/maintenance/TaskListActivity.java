/*
 * Shows the maintenance tasks for one task guid received through the intent. The list is loaded by
 * a JSON post on creation and on every pull-to-refresh. A start click opens
 * StartMaintenanceActivity with the chosen task and the full item list, and a detail click opens
 * MyMaintenanceDetailActivity. When a started task returns RESULT_OK the list reloads, and if no
 * tasks remain, the parent task is marked state 3 locally and this screen also finishes with
 * RESULT_OK.
 */
package com.galrorio.smartsteward.ui.maintenance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.dao.MaintenanceTaskDao;
import com.galrorio.smartsteward.data.MaintenanceTask;
import com.galrorio.smartsteward.data.MaintenanceTaskItem;
import com.galrorio.smartsteward.data.MaintenanceTaskList;
import com.galrorio.smartsteward.ui.adapter.MaintenanceTaskAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.jude.easyrecyclerview.EasyRecyclerView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        MaintenanceTaskAdapter.OnMaintenanceButtonClickListener {
    private EasyRecyclerView recyclerView;
    private MaintenanceTaskAdapter taskAdapter;

    private MaintenanceTask maintenanceTask;
    private String taskGuid;
// 实体类中的 小项的所有集合
    private List<MaintenanceTaskItem> taskItems;
    /**
     * Is set only by a RESULT_OK return and is cleared by the next successful load, so only that
     * load can close the screen.
     */
    private boolean refreshAfterResult = false;


    private void initViews() {
        recyclerView = (EasyRecyclerView) findViewById(R.id.recycler_view);
        //布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        taskAdapter = new MaintenanceTaskAdapter(this,0);
        recyclerView.setAdapterWithProgress(taskAdapter);

        recyclerView.setRefreshListener(this);

        taskAdapter.setOnButtonClickListener(this);

        // The first load goes through onRefresh, the same path the swipe refresh uses.
        onRefresh();
    }

    private void loadTasks() {

        Map<String, Object> params = new HashMap<>();
        params.put("tskGuid",taskGuid);
        String paramters = JsonPostRequest.buildParams(params,true, this);

        ResultCallback<String> callback = new ResultCallback<String>(this) {
            @Override
            protected void showError(int code, String error) {
                super.showError(code, error);
            }

            @Override
            protected void onSuccess(String message, String data) {
                super.onSuccess(message, data);
                JsonParser<MaintenanceTaskList> parser = new JsonParser<>(MaintenanceTaskList.class);
                // Tasks replace the adapter's contents. taskItems keeps every item of the
                // response, and StartMaintenanceActivity later keeps only the items whose standard
                // matches.
                List<MaintenanceTask> tasks = parser.fromJson2(data).getpTasks();
                taskItems = parser.fromJson2(data).getpTaskItems();
                taskAdapter.clear();
                taskAdapter.addAll(tasks);
                // After a returned result, an empty reload marks the parent task state 3 with an
                // empty remark and ends the screen. With two tasks left, the screen simply stays
                // open.
                if (refreshAfterResult && taskAdapter.getCount() == 0) {
                    new MaintenanceTaskDao(TaskListActivity.this).updateTaskStateAndRemark(maintenanceTask.getTskGuid(), 3, "");
                    setResult(RESULT_OK);
                    finish();
                }
                refreshAfterResult = false;
            }

            @Override
            protected void onFailure(String message, String data) {
                super.onFailure(message, data);
            }
        };

        JsonPostRequest request = new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/getPTaskListItem.shtml",paramters,callback);
        handleVolleyError(request);
    }

    @Override
    protected String getAppTitle() {
        return maintenanceTask != null ? maintenanceTask.getTskPkName() + "保养" : "";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_task_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so taskGuid and maintenanceTask are already
        // set for the base-class setup and for getAppTitle.
        maintenanceTask = (MaintenanceTask) getIntent().getSerializableExtra("maintenanceTask");
        if (maintenanceTask != null) {
            taskGuid = maintenanceTask.getTskGuid();
        }
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void onRefresh() {
        loadTasks();
    }

    @Override
    public void onStartClick(int position) {
        Intent intent = new Intent(this,StartMaintenanceActivity.class);
        intent.putExtra("maintenanceTask",(MaintenanceTask)taskAdapter.getItem(position));
        // If the load has not finished, taskItems is null, and StartMaintenanceActivity then shows
        // an error and closes.
        intent.putExtra("maintenanceTaskItem",(Serializable)taskItems);
        startActivityForResult(intent,10102);
    }

    @Override
    public void onDetailClick(int position) {
        Intent intent = new Intent(this,MyMaintenanceDetailActivity.class);
        intent.putExtra("maintenanceTask",(MaintenanceTask)taskAdapter.getItem(position));
        startActivity(intent);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any screen opened for a result that returns OK
        // triggers the reload.
        if (resultCode == RESULT_OK) {
            //刷新
            refreshAfterResult = true;
            loadTasks();
        }
    }
}
