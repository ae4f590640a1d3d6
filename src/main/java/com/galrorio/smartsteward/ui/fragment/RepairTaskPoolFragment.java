/*
 * Shows the repair task pool from the local database and offers the actions for each task.
 * loadRepairTasks fetches tasks and their details, stores both through the DAOs and records the
 * sync time. It then rebuilds the list from the database via refreshTaskList, which hides tasks
 * that still have a repair waiting to upload. Most actions open a screen with request code 1, and
 * any RESULT_OK reply reloads the pool. Auditing and grabbing post directly and reload on success.
 */
package com.galrorio.smartsteward.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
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
import com.galrorio.smartsteward.ui.RepairTaskAcceptActivity;
import com.galrorio.smartsteward.ui.RepairTaskDetailActivity;
import com.galrorio.smartsteward.ui.RepairTaskFinishActivity;
import com.galrorio.smartsteward.ui.RepairTaskPaidActivity;
import com.galrorio.smartsteward.ui.RepairTaskRejectActivity;
import com.galrorio.smartsteward.ui.RepairTaskWeiWaiActivity;
import com.galrorio.smartsteward.ui.adapter.RepairTaskListAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.ui.base.BaseFragment;
import com.galrorio.smartsteward.util.BaseInfoSyncer;
import com.galrorio.smartsteward.util.UserPrefs;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.jude.easyrecyclerview.EasyRecyclerView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepairTaskPoolFragment extends BaseFragment implements RepairTaskListAdapter.OnRepairActionListener {

    private EasyRecyclerView recyclerView;
    private RepairTaskListAdapter taskAdapter;

    /**
     * Format for the time stored under repairUpdateTime after each successful sync.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadRepairTasks();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so a successful result from any action screen triggers
        // a full reload.
        if (Activity.RESULT_OK == resultCode) {
            loadRepairTasks();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts a base info sync on creation; the cast requires the host activity to be a
        // BaseActivity.
        new BaseInfoSyncer((BaseActivity) getActivity()).sync();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        recyclerView = (EasyRecyclerView) view.findViewById(R.id.recycler_view);
        taskAdapter = new RepairTaskListAdapter(getActivity());
        taskAdapter.setOnRepairActionListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Refresh reloads without clearing first; the adapter is cleared only once a reply has
        // been stored.
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRepairTasks();
            }
        });
        recyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.showProgress();
                loadRepairTasks();
            }
        });
        recyclerView.setAdapterWithProgress(taskAdapter);
        return view;
    }

    private void loadRepairTasks() {
        // Each call sends the same request with no parameters of its own and no paging cursor.
        String requestBody = JsonPostRequest.buildParams(null, true, getActivity());
        ResultCallback<String> callback = new ResultCallback<String>(getActivity()) {
            @Override
            protected void onSuccess(String requestUrl, String result) {
                super.onSuccess(requestUrl, result);
                try {
                    JsonParser<RTaskListData> jsonParser = new JsonParser<RTaskListData>(RTaskListData.class);
                    // Any exception from here on, such as a reply that fails to parse or a
                    // database write that throws, lands in the catch and shows the error view.
                    RTaskListData taskListData = jsonParser.fromJson2(result);
                    List<RTask> taskBeans = taskListData.getTaskBeans();
                    List<RTaskDetail> detailBeans = taskListData.getDetailBeans();
                    TaskDao2 taskDao2 = new TaskDao2(getActivity());
                    TaskDetailDao3 taskDetailDao3 = new TaskDetailDao3(getActivity());
                    // Tasks and details are written to the database before the list is rebuilt,
                    // because refreshTaskList reads from the database rather than from this reply.
                    taskDao2.insertTasks(taskBeans);
                    taskDetailDao3.insertTaskDetails(detailBeans);

                    // Clearing here is needed because refreshTaskList only appends; without it,
                    // each reload would duplicate every row.
                    taskAdapter.clear();
                    UserPrefs.saveUserString("repairUpdateTime",
                            dateFormat.format(new Date()));

                    refreshTaskList();
                } catch (Exception e) {
                    e.printStackTrace();
                    recyclerView.showError();
                }
            }
        };
        addRequest(new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/getRTaskListNew.shtml", requestBody, callback));
    }

    /**
     * Appends, without clearing, the pending tasks from the database minus those whose tskGuid
     * matches a repair queued for upload. Callers must clear the adapter first to avoid duplicate
     * rows.
     */
    public void refreshTaskList() {
        TaskDao2 taskDao2 = new TaskDao2(getActivity());
        List<TaskListBean> tasks = taskDao2.getPendingTaskList();

        RTaskOtherDao taskOtherDao = new RTaskOtherDao(getActivity());
        List<UploadRepairBean> repairedTasks = taskOtherDao.queryUploadRepairs();
        // Hide tasks that still have a repair waiting to be uploaded
        for (int i = 0; i < repairedTasks.size(); i++) {
            UploadRepairBean uploadRepairBean = repairedTasks.get(i);
            for (int j = 0; j < tasks.size(); j++) {
                TaskListBean bean = tasks.get(j);
                if (TextUtils.equals(bean.getTaskBean().getTskGuid(),
                        uploadRepairBean.getTask().getTskGuid())) {
                    tasks.remove(bean);
                    repairedTasks.remove(uploadRepairBean);
                    // Each upload removes at most one task, its first match. The matched upload is
                    // removed too, and i is stepped back so the upload that shifts into slot i is
                    // not skipped. With uploads [A, B] and tasks [A, C, B], i = 0 removes A from
                    // both lists, i returns to 0 for B, and only C is shown.
                    i--;
                    break;
                }
            }
        }
        taskAdapter.addAll(tasks);
    }

    @Override
    public void onDetailClick(int position) {
        // Opens the detail screen for viewing only; no result is requested, so coming back does
        // not reload.
        TaskListBean bean = taskAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), RepairTaskDetailActivity.class);
        intent.putExtra("rTask", bean.getTaskBean());
        startActivity(intent);
    }

    @Override
    public void onRejectOrder(int position, String tskdGuid) {
        TaskListBean bean = taskAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), RepairTaskRejectActivity.class);
        intent.putExtra("rTask", bean.getTaskBean());
        intent.putExtra("tskdGuid", tskdGuid);
        intent.putExtra("type", 1);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onAcceptOrder(int position, String tskdGuid) {
        TaskListBean bean = taskAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), RepairTaskAcceptActivity.class);
        intent.putExtra("rTask", bean.getTaskBean());
        intent.putExtra("tskdGuid", tskdGuid);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onCancelDispatch(int position, String tskdGuid) {
        TaskListBean bean = taskAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), RepairTaskRejectActivity.class);
        intent.putExtra("rTask", bean.getTaskBean());
        intent.putExtra("tskdGuid", tskdGuid);
        intent.putExtra("type", 0);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onCompleteOrder(int position, String tskdGuid) {
        TaskListBean bean = taskAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), RepairTaskFinishActivity.class);
        intent.putExtra("rTask", bean.getTaskBean());
        // Completion is the only action that also passes the task's detail record.
        intent.putExtra("taskDetailBean", bean.getTaskDetailBean());
        intent.putExtra("tskdGuid", tskdGuid);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onDispatchOrder(int position, String tskGuid) {
        TaskListBean bean = taskAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), RepairTaskPaidActivity.class);
        intent.putExtra("rTask", bean.getTaskBean());
        intent.putExtra("tskdGuid", tskGuid);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onAuditOrder(final int position, final String tskGuid) {
        final String[] qualTypes = {"通过", "不通过"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(qualTypes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // qualType: 1 = passed, 2 = not passed
                submitQualityCheck(position, tskGuid, which + 1);
            }
        });
        builder.show();
    }

    @Override
    public void onOutsourceOrder(int position, String tskGuid) {
        TaskListBean bean = taskAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), RepairTaskWeiWaiActivity.class);
        intent.putExtra("rTask", bean.getTaskBean());
        intent.putExtra("tskdGuid", tskGuid);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onGrabOrder(int position, String tskGuid) {
        showAreaDialog(tskGuid);
    }

    /**
     * The progress dialog is closed in onFinish rather than onSuccess, and only a success reloads
     * the pool.
     */
    private void submitQualityCheck(int position, final String tskGuid, int qualType) {
        showProgress(getString(R.string.submiting));
        Map<String, Object> params = new HashMap<>();
        params.put("tskGuid", tskGuid);
        params.put("qualType", qualType);
        String requestBody = JsonPostRequest.buildParams(params, true, getActivity());
        ResultCallback<String> callback = new ResultCallback<String>(getActivity()) {
            @Override
            public void onFinish() {
                super.onFinish();
                hideProgress();
            }

            @Override
            protected void onSuccess(String requestUrl, String result) {
                super.onSuccess(requestUrl, result);
                loadRepairTasks();
            }
        };
        addRequest(new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/taskQualRTask.shtml", requestBody, callback));
    }

    private void grabTask(String tskGuid, List<Integer> dispatchRanges) {
        showProgress("发布抢单中...");
        Map<String, Object> params = new HashMap<>();
        // The task guid goes under gradId, and the chosen ranges go as a list of integer codes
        // under sentArea.
        params.put("gradId", tskGuid);
        params.put("sentArea", dispatchRanges);
        String requestBody = JsonPostRequest.buildParams(params, true, getActivity());
        Log.i("JsonPostRequest", "requestBody = " + requestBody);
        ResultCallback<String> callback = new ResultCallback<String>(getActivity()) {
            @Override
            public void onFinish() {
                super.onFinish();
                hideProgress();
            }

            @Override
            protected void onSuccess(String requestUrl, String result) {
                super.onSuccess(requestUrl, result);
                showToast("操作成功!");
                loadRepairTasks();
            }
        };
        addRequest(new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/grabTask.shtml", requestBody, callback));
    }

    private void showAreaDialog(final String tskGuid) {
        final String[] dispatchRangs = new String[]{"驻场人员", "片区人员"};
        // Both ranges start checked. The dialog writes each toggle back into this array, which the
        // confirm handler then reads.
        final boolean[] checkItems = new boolean[]{true, true};

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle("请选择派单范围");
        dialogBuilder.setMultiChoiceItems(dispatchRangs, checkItems, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                Log.i("JsonPostRequest", which + ";" + isChecked);
            }
        });
        dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.i("JsonPostRequest", which + " = " + checkItems[0]);
                Log.i("JsonPostRequest", which + " = " + checkItems[1]);
                List<Integer> dispatchRanges = new ArrayList<>();
                // The first option maps to range code 1 and the second to 2, so with only the
                // second checked the list is [2]. With neither checked, an empty list is still
                // sent.
                if (checkItems[0]) {
                    dispatchRanges.add(1);
                }
                if (checkItems[1]) {
                    dispatchRanges.add(2);
                }
                grabTask(tskGuid, dispatchRanges);
            }
        });
        // Cancel passes no listener, so it just closes the dialog without a request.
        dialogBuilder.setNegativeButton("取消", null);
        dialogBuilder.create().show();
    }

}
