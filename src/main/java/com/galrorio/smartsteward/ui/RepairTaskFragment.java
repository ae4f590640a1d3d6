/*
 * Shows the list of pending repair tasks and sends each row action to the screen that handles it.
 * loadRepairTasks posts a request and stores the returned tasks and details through two DAOs. It
 * then records the update time in user prefs and calls refreshTaskList, which rebuilds the adapter
 * from the local database rather than from the response and leaves out tasks that still have a
 * repair queued for upload. Loads run when the view is created, on swipe-to-refresh, and in
 * onResume when an action handler has set needReload before starting another screen.
 */
package com.galrorio.smartsteward.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.bean.UploadRepairBean;
import com.galrorio.smartsteward.dao.RTaskOtherDao;
import com.galrorio.smartsteward.dao.TaskDao2;
import com.galrorio.smartsteward.dao.TaskDetailDao3;
import com.galrorio.smartsteward.data.RTask;
import com.galrorio.smartsteward.data.RTaskDetail;
import com.galrorio.smartsteward.data.RTaskListData;
import com.galrorio.smartsteward.data.TaskListBean;
import com.galrorio.smartsteward.ui.adapter.RepairTaskListAdapter;
import com.galrorio.smartsteward.ui.base.BaseFragment;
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

public class RepairTaskFragment extends BaseFragment implements RepairTaskListAdapter.OnRepairActionListener {
    private EasyRecyclerView recyclerView;
    private RepairTaskListAdapter adapter;
    private Context context;
    /**
     * Formats the local time saved under "repairUpdateTime" after each successful load.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Set by the action handlers before they start another screen. onResume clears it after
     * starting one reload, so coming back from that screen refreshes the list once.
     */
    private boolean needReload = false;

    /**
     * Fetches tasks and persists them. The visible list is only filled afterwards by
     * refreshTaskList, from what the DAOs stored.
     */
    private void loadRepairTasks() {
        Map<String, Object> params = new HashMap<>();
        params.put("satisfaction", "1");
        // The shared builder gets the single "satisfaction" filter along with the flag and context
        // it needs for its common parameters.
        String p = JsonPostRequest.buildParams(params, true, context);
        ResultCallback<String> callback = new ResultCallback<String>(context) {
            @Override
            protected void onSuccess(String requestId, String response) {
                super.onSuccess(requestId, response);
                JsonParser<RTaskListData> parser = new JsonParser<>(RTaskListData.class);
                RTaskListData taskListData =
                        parser.fromJson2(response);
                List<RTask> tasks = taskListData.getTaskBeans();
                List<RTaskDetail> details = taskListData.getDetailBeans();
                TaskDao2 taskDao = new TaskDao2(context);
                TaskDetailDao3 taskDetailDao = new TaskDetailDao3(context);
                // Tasks and details must be stored before refreshTaskList runs, because that
                // method reads pending tasks back from TaskDao2 instead of using the parsed
                // response.
                taskDao.insertTasks(tasks);
                taskDetailDao.insertTaskDetails(details);
                // The adapter is emptied here, and the freshly queried list is then set by
                // refreshTaskList.
                adapter.clear();
                // The timestamp is written only on a successful response, never on a failed one.
                UserPrefs.saveUserString("repairUpdateTime", dateFormat.format(new Date()));
                refreshTaskList();
            }
        };
        JsonPostRequest request = new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/getRTaskListNew.shtml",
                p, callback);
        addRequest(request);
    }

    /**
     * Reads the pending tasks from the database and removes each one whose task GUID matches a
     * queued upload repair, then hands the remainder to the adapter. Example: pending A, B, C with
     * a queued repair for B leaves A, C.
     */
    public void refreshTaskList() {
        TaskDao2 taskDao = new TaskDao2(context);
        List<TaskListBean> taskBeans = taskDao.getPendingTaskList();
        RTaskOtherDao otherDao = new RTaskOtherDao(context);
        List<UploadRepairBean> uploadRepairBeans = otherDao.queryUploadRepairs();
        // Hide tasks that still have a repair waiting to be uploaded
        for (int i = 0; i < uploadRepairBeans.size(); i++) {
            UploadRepairBean uploadRepairBean = uploadRepairBeans.get(i);
            // The break after a removal stops the scan before the shifted indices matter. Each
            // queued repair removes at most one task with its GUID.
            for (int j = 0; j < taskBeans.size(); j++) {
                TaskListBean taskListBean = taskBeans.get(j);
                if (TextUtils.equals(taskListBean.getTaskBean().getTskGuid(), uploadRepairBean.getTask().getTskGuid())) {
                    taskBeans.remove(taskListBean);
                    break;
                }
            }
        }
        adapter.setData(taskBeans);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The shared list layout is reused, and its app bar is hidden for this fragment.
        View view = inflater.inflate(R.layout.activity_list, null);
        view.findViewById(R.id.app_bar_layout).setVisibility(View.GONE);
        // Every later DAO and request uses this context, so loads and refreshes depend on
        // onCreateView having run first.
        context = getActivity();
        recyclerView = (EasyRecyclerView) view.findViewById(R.id.recycler_view);
        adapter = new RepairTaskListAdapter(context);
        adapter.setOnRepairActionListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRepairTasks();
            }
        });
        // The adapter is attached before the first load, so the success callback has a list to
        // clear and fill.
        recyclerView.setAdapterWithProgress(adapter);
        loadRepairTasks();


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only once per return from an action screen, not on every resume.
        if (needReload) {
            loadRepairTasks();
            needReload = false;
        }
    }

    @Override
    public void onDetailClick(int position) {
        // Each handler looks up the row by adapter position and casts it to TaskListBean, the type
        // refreshTaskList puts in. The row's task bean is then passed as "rTask".
        TaskListBean taskListBean = (TaskListBean) adapter.getItem(position);
        Intent intent = new Intent(context, RepairTaskDetailActivity.class);
        intent.putExtra("rTask", taskListBean.getTaskBean());
        startActivity(intent);
    }

    @Override
    public void onAuditOrder(int position, String orderId) {

    }

    @Override
    public void onRejectOrder(int position, String orderId) {
        needReload = true;
        TaskListBean taskListBean = (TaskListBean) adapter.getItem(position);
        Intent intent = new Intent(context, RepairTaskRejectActivity.class);
        intent.putExtra("rTask", taskListBean.getTaskBean());
        intent.putExtra("tskdGuid", orderId);
        // "type" tells apart the two uses of RepairTaskRejectActivity: 1 here, and 0 in
        // onCancelDispatch.
        intent.putExtra("type", 1);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onAcceptOrder(int position, String orderId) {
        needReload = true;
        TaskListBean taskListBean = (TaskListBean) adapter.getItem(position);
        Intent intent = new Intent(context, RepairTaskAcceptActivity.class);
        intent.putExtra("rTask", taskListBean.getTaskBean());
        intent.putExtra("tskdGuid", orderId);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onGrabOrder(int position, String orderId) {

    }

    @Override
    public void onCancelDispatch(int position, String orderId) {
        needReload = true;
        TaskListBean taskListBean = (TaskListBean) adapter.getItem(position);
        Intent intent = new Intent(context, RepairTaskRejectActivity.class);
        intent.putExtra("rTask", taskListBean.getTaskBean());
        intent.putExtra("tskdGuid", orderId);
        // Same reject screen and extras as onRejectOrder, but with type 0.
        intent.putExtra("type", 0);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onOutsourceOrder(int position, String orderId) {

    }

    @Override
    public void onCompleteOrder(int position, String orderId) {
        needReload = true;
        TaskListBean taskListBean = (TaskListBean) adapter.getItem(position);
        Intent intent = new Intent(context, RepairTaskFinishActivity.class);
        intent.putExtra("rTask", taskListBean.getTaskBean());
        // Completion is the only action that also forwards the row's detail bean.
        intent.putExtra("taskDetailBean", taskListBean.getTaskDetailBean());
        intent.putExtra("tskdGuid", orderId);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onDispatchOrder(int position, String orderId) {
        needReload = true;
        TaskListBean taskListBean = (TaskListBean) adapter.getItem(position);
        // Dispatch opens the paid screen with the same "rTask" and "tskdGuid" extras as accept.
        Intent intent = new Intent(context, RepairTaskPaidActivity.class);
        intent.putExtra("rTask", taskListBean.getTaskBean());
        intent.putExtra("tskdGuid", orderId);
        startActivityForResult(intent, 1);
    }
}
