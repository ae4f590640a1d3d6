/*
 * Lists repair tasks awaiting action and sends each adapter action to the screen that performs it.
 * loadTasks posts a request, stores the returned tasks and details in the local database through
 * TaskDao2 and TaskDetailDao3 and records the refresh time. refreshList then rebuilds the list
 * from the database rather than from the reply, leaving out tasks that are also queued as uploads
 * in RTaskOtherDao. The reject, accept, cancel, complete and dispatch screens are started for a
 * result, and an OK result reloads everything, just as pull-to-refresh does.
 */
package com.galrorio.smartsteward.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.dao.RTaskOtherDao;
import com.galrorio.smartsteward.dao.TaskDao2;
import com.galrorio.smartsteward.dao.TaskDetailDao3;
import com.galrorio.smartsteward.bean.UploadRepairBean;
import com.galrorio.smartsteward.data.RTask;
import com.galrorio.smartsteward.data.RTaskDetail;
import com.galrorio.smartsteward.data.RTaskListData;
import com.galrorio.smartsteward.data.TaskListBean;
import com.galrorio.smartsteward.ui.adapter.RepairTaskListAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.UserPrefs;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.jude.easyrecyclerview.EasyRecyclerView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepairTaskListActivity extends BaseActivity implements RepairTaskListAdapter.OnRepairActionListener {

    private EasyRecyclerView listView;
    private RepairTaskListAdapter adapter;
    /**
     * Formats the local time saved under "repairUpdateTime" after each successful load.
     */
    private DateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private void initViews() {
        listView = (EasyRecyclerView) findViewById(R.id.layout_state);
        adapter = new RepairTaskListAdapter(this);
        adapter.setOnRepairActionListener(this);
        listView.setLayoutManager(new LinearLayoutManager(this));
        // Pull-to-refresh reuses loadTasks, so a manual refresh follows the same
        // store-then-rebuild path as the first load.
        listView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTasks();
            }
        });
        listView.setAdapterWithProgress(adapter);
    }

    private void loadTasks() {
        String url = "https://tasks.example/zwInf/getRTaskListNew.shtml";
        Map<String, Object> param = new HashMap<>();
        // The request carries only the "satisfaction" flag plus whatever buildParams adds.
        param.put("satisfaction", "1");
        String params = JsonPostRequest.buildParams(param, true, this);
        ResultCallback<String> callback = new ResultCallback<String>(this) {
            @Override
            protected void onSuccess(String code, String result) {
                super.onSuccess(code, result);
                JsonParser<RTaskListData> parser = new JsonParser<RTaskListData>(RTaskListData.class);
                RTaskListData data = parser.fromJson2(result);
                List<RTask> taskBeans = data.getTaskBeans();
                List<RTaskDetail> detailBeans = data.getDetailBeans();
                TaskDao2 taskDao = new TaskDao2(RepairTaskListActivity.this);
                TaskDetailDao3 detailDao = new TaskDetailDao3(RepairTaskListActivity.this);
                // Inserted before the list is rebuilt, because refreshList reads from the local
                // tables, not from this reply.
                taskDao.insertTasks(taskBeans);
                detailDao.insertTaskDetails(detailBeans);
                // Cleared first because refreshList only appends with addAll; without this every
                // reload would duplicate rows.
                adapter.clear();
                UserPrefs.saveUserString("repairUpdateTime", timeFormat.format(new Date()));
                refreshList();
            }
        };
        JsonPostRequest request = new JsonPostRequest(url, params, callback);
        handleVolleyError(request);
    }

    @Override
    protected String getAppTitle() {
        return "维修报警";
    }

    /**
     * Started without a result request, so returning from the detail screen never reloads the
     * list.
     */
    @Override
    public void onDetailClick(int position) {
        TaskListBean item = adapter.getItem(position);
        Intent intent = new Intent(this, RepairTaskDetailActivity.class);
        intent.putExtra("rTask", item.getTaskBean());
        startActivity(intent);
    }


    @Override
    public void onRejectOrder(int position, String tskdGuid) {
        TaskListBean taskBean = adapter.getItem(position);
        Intent intent = new Intent(this, RepairTaskRejectActivity.class);
        intent.putExtra("rTask", taskBean.getTaskBean());
        intent.putExtra("tskdGuid", tskdGuid);
        intent.putExtra("type", 1);
        startActivityForResult(intent, 1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_alarm_list;
    }

    @Override
    public void onAcceptOrder(int position, String tskdGuid) {
        TaskListBean taskBean = adapter.getItem(position);
        Intent intent = new Intent(this, RepairTaskAcceptActivity.class);
        intent.putExtra("rTask", taskBean.getTaskBean());
        intent.putExtra("tskdGuid", tskdGuid);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onCancelDispatch(int position, String tskdGuid) {
        TaskListBean taskBean = adapter.getItem(position);
        Intent intent = new Intent(this, RepairTaskRejectActivity.class);
        intent.putExtra("rTask", taskBean.getTaskBean());
        intent.putExtra("tskdGuid", tskdGuid);
        intent.putExtra("type", 0);
        startActivityForResult(intent, 1);
    }

    /**
     * Pending tasks are read fresh from the database on each call. Each queued upload removes at
     * most one task with the same GUID and is dropped once it matches; for example, pending A, B
     * and C with an upload for B give A and C.
     */
    public void refreshList() {
        List<TaskListBean> beans;
        beans = new TaskDao2(this).getPendingTaskList();

        List<UploadRepairBean> uploadRepairBeans = new RTaskOtherDao(this).queryUploadRepairs();
        for (int i = 0; i < uploadRepairBeans.size(); i++) {
            UploadRepairBean uploadRepairBean = uploadRepairBeans.get(i);
            for (int j = 0; j < beans.size(); j++) {
                TaskListBean bean = beans.get(j);
                if (TextUtils.equals(bean.getTaskBean().getTskGuid(), uploadRepairBean.getTask().getTskGuid())) {
                    beans.remove(bean);
                    uploadRepairBeans.remove(uploadRepairBean);
                    // the next upload has moved into this index
                    i--;
                    break;
                }
            }
        }

        adapter.addAll(beans);
    }

    @Override
    public void onCompleteOrder(int position, String tskdGuid) {
        // Completion is the only action that also passes the task detail bean.
        TaskListBean taskBean = adapter.getItem(position);
        Intent intent = new Intent(this, RepairTaskFinishActivity.class);
        intent.putExtra("rTask", taskBean.getTaskBean());
        intent.putExtra("taskDetailBean", taskBean.getTaskDetailBean());
        intent.putExtra("tskdGuid", tskdGuid);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onDispatchOrder(int position, String tskdGuid) {
        TaskListBean taskBean = adapter.getItem(position);
        Intent intent = new Intent(this, RepairTaskPaidActivity.class);
        intent.putExtra("rTask", taskBean.getTaskBean());
        intent.putExtra("tskdGuid", tskdGuid);
        startActivityForResult(intent, 1);
    }

    /**
     * Audit, outsource and grab actions do nothing on this screen.
     */
    @Override
    public void onAuditOrder(int position, String tskdGuid) {
    }

    @Override
    public void onOutsourceOrder(int position, String tskdGuid) {
    }

    @Override
    public void onGrabOrder(int position, String tskAutoId) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            loadTasks();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run first so the adapter exists when the load callback clears and fills
        // it.
        super.onCreate(savedInstanceState);
        initViews();
        loadTasks();

    }
}
