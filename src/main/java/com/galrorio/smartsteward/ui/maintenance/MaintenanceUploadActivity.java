/*
 * Lists the maintenance records kept locally for offline submission and lets the user view,
 * select, delete or upload them. The selection is a SparseBooleanArray keyed by list position and
 * shared with the adapter, so it only holds for the current contents of uploadItems and is cleared
 * whenever the list is reloaded. Uploading sends one request per selected record: multipart when
 * the record has attachments, a JSON post otherwise. Each completion posts a message to
 * UploadHandler, which counts finished requests against selectedCount; once they match, it clears
 * the selection, reloads the list and closes the progress dialog.
 */
package com.galrorio.smartsteward.ui.maintenance;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.dao.MaintenanceTaskDao;
import com.galrorio.smartsteward.dao.MaintenanceTaskDao2;
import com.galrorio.smartsteward.dao.TaskFileDao;
import com.galrorio.smartsteward.bean.UploadMaintenanceBean;
import com.galrorio.smartsteward.data.BaseData;
import com.galrorio.smartsteward.data.MaintenanceTask;
import com.galrorio.smartsteward.data.RTaskFile;
import com.galrorio.smartsteward.ui.adapter.OfflineUploadAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.FileUtils;
import com.galrorio.smartsteward.util.net.FileUploader;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MaintenanceUploadActivity extends BaseActivity implements View.OnClickListener {

    private EasyRecyclerView recyclerView;

    private OfflineUploadAdapter adapter;

    /**
     * Checked state per row, indexed by position in uploadItems, and absent keys read as false.
     * The adapter receives this same instance, so changes made here show up after
     * notifyDataSetChanged.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();

    /**
     * Rows read from the local database by loadData; null until onCreate has run loadData.
     */
    private List<UploadMaintenanceBean> uploadItems;

    /**
     * Number of records sent in the current upload round; set in uploadSelected and compared
     * against by UploadHandler.
     */
    private int selectedCount;

    /**
     * Completion messages received so far in the current round; reset at the start of each round
     * and otherwise changed only in UploadHandler.
     */
    private int finishedCount;

    ProgressDialog progressDialog11;

    /**
     * Created on the first completion message and reused for every later round.
     */
    UploadHandler uploadHandler;

    @Override
    protected String getAppTitle() {
        return "保养任务离线提交";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_offline_upload;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because loadData fills the adapter that initView creates.
        initView();
        loadData();
    }

    private void initView() {
        // The toolbar action starts the upload of every checked row.
        setToolbarText("立即提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadSelected();
            }
        });

        recyclerView = (EasyRecyclerView) findViewById(R.id.offline_list);
        Button selectAllButton = (Button) findViewById(R.id.select_all);
        Button deleteButton = (Button) findViewById(R.id.delete);
        selectAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter reads the shared selection array to draw each row's check state.
        adapter = new OfflineUploadAdapter(this, selectedItems);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                showTaskDetail(position);
            }
        });
    }

    private void loadData() {
        // Replaces the list with a fresh query result. Positions in selectedItems refer to the old
        // list, so callers clear the selection before reloading.
        uploadItems = new MaintenanceTaskDao2(this).getUploadList();

        adapter.clear();
        adapter.addAll(uploadItems);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_all:
                // Only sets entries to true, so pressing the button again never clears the
                // selection. With 3 rows and row 1 already checked, rows 0 and 2 are added and all
                // three end up checked.
                for (int i = 0; i < uploadItems.size(); i++) {
                    if (!selectedItems.get(i)) {
                        selectedItems.put(i, true);
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.delete:
                confirmDelete();
                break;
        }
    }

    private void confirmDelete() {
        // Does nothing before the list is loaded, and with no checked row the confirmation dialog
        // is not shown at all.
        if (uploadItems == null) {
            return;
        }
        boolean hasSelected = false;
        for (int i = 0; i < uploadItems.size(); i++) {
            if (selectedItems.get(i)) {
                hasSelected = true;
            }
        }
        if (!hasSelected) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("你确定要删除选中的记录吗？删除后的记录将不能再恢复！");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteSelected();
            }
        });
        // The dialog can only be closed with one of its two buttons.
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Runs from the dialog button and, for each checked row, undoes the local work on that task.
     * It removes the attachment files from storage along with their records, resets the task and
     * its detail items, and writes state 2 with an empty remark to the task and its parent.
     */
    private void deleteSelected() {
        MaintenanceTaskDao2 taskDao2 = new MaintenanceTaskDao2(this);
        TaskFileDao taskFileDao = new TaskFileDao(this);
        MaintenanceTaskDao taskDao = new MaintenanceTaskDao(this);

        for (int i = 0; i < uploadItems.size(); i++) {
            if (selectedItems.get(i)) {
                UploadMaintenanceBean item = uploadItems.get(i);
                //删除本地附件
                List<RTaskFile> files = taskFileDao.listFilesByGroup(item.getTskGuid());
                item.setFiles(files);
                FileUtils.deleteFiles(item.getFiles());

                // 重置保养及保养细则
                taskDao2.resetTask(item.getTskGuid());

                // 删除保存的附件信息
                taskFileDao.deleteByGroup(item.getTskGuid());

                // 重置保养任务状态
                taskDao.updateTaskStateAndRemark(item.getTskGuid(), 2, "");
                // The parent task record gets the same state and empty remark as the task itself.
                taskDao.updateParentTaskStateAndRemark(item.getTskGuid(), 2, "");
            }
        }

        // Positions are about to change, so the old selection is dropped before the list is
        // rebuilt.
        selectedItems.clear();
        loadData();

        showToast("记录已删除完成");
    }

    private void uploadSelected() {
        // Both counters are reset before the early returns, so a new round never reuses counts
        // from an earlier one.
        finishedCount = 0;
        selectedCount = 0;
        if (uploadItems == null) {
            return;
        }
        boolean hasSelected = false;
        for (int i = 0; i < uploadItems.size(); i++) {
            if (selectedItems.get(i)) {
                // selectedCount is the number of completion messages that must arrive before the
                // dialog closes; with rows 0 and 2 checked it is 2.
                selectedCount++;
                hasSelected = true;
            }
        }
        if (!hasSelected) {
            showToast("你还没有选择要提交的内容！");
            return;
        }

        if (uploadItems != null) {
            // The dialog cannot be cancelled and stays up until UploadHandler has counted every
            // selected record.
            progressDialog11 = new ProgressDialog(this);
            progressDialog11.setMessage("信息提交中...");
            progressDialog11.setCancelable(false);
            progressDialog11.show();

            for (int i = 0; i < uploadItems.size(); i++) {
                if (selectedItems.get(i)) {
                    final UploadMaintenanceBean item = uploadItems.get(i);

                    String url = "http://203.0.113.10:1190/kyInf5.1/uploadMaintainFile.shtml";

                    // Payload used by both branches: the task key, its detail items and its
                    // attachment records as held by the bean.
                    Map<String, Object> context = new HashMap<>();
                    context.put("tskGuid", item.getTskGuid());
                    context.put("items", item.getItems());
                    context.put("files", item.getFiles());

                    /*封装请求体*/
                    final Map<String, File> files = new HashMap<>();
                    // Multipart parts are keyed by file name, so two attachments with the same
                    // name leave only the later one in the map.
                    final List<RTaskFile> filesList = item.getFiles();
                    if (filesList != null) {
                        for (int j = 0; j < filesList.size(); j++) {
                            RTaskFile taskFile = filesList.get(j);
                            String fname = taskFile.getTfFileName();
                            String fpath = taskFile.getTfPath();
                            files.put(fname, new File(fpath));
                        }
                    }

                    Map<String, String> params = new HashMap<>();
                    String postBody = JsonPostRequest.buildParams(context, true, this);
                    // Every percent sign is stripped from the built body, which then serves as
                    // both the multipart parameter and the JSON post body.
                    postBody = postBody.replaceAll("%", "");

                    params.put("paramters", postBody);

                    // Records with at least one attachment go through the multipart uploader; a
                    // null or empty list takes the plain JSON request below.
                    if (filesList != null && filesList.size() > 0) {
                        FileUploader.upload(url, params, files, new FileUploader.UploadCallback() {
                            @Override
                            public void onSuccess2(String body) {
                                String taskGuid = "";
                                try {
                                    JSONObject object = new JSONObject(body);
                                    taskGuid = object.getString("tskdGuid");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // On success the local record is given state 1 through
                                // updateStateByTask.
                                new MaintenanceTaskDao2(MaintenanceUploadActivity.this).updateStateByTask(item.getTskGuid(), 1);
                                MaintenanceUploadActivity.this.showToast("上传成功");

                                // Counts this record as finished; the attachment files on disk are
                                // deleted after the count message is sent.
                                sendProgressMessage();

                                //上传成功后
                                FileUtils.deleteFiles(filesList);
                            }

                            @Override
                            public void onFailure2(String error) {
                                // The error body is parsed as BaseData and its content is shown as
                                // the message.
                                BaseData baseData = new JsonParser<>(BaseData.class).fromJson2(error);
                                MaintenanceUploadActivity.this.showToast(baseData.getContent());

                                // A failure also counts as finished, so the dialog still closes
                                // when some uploads fail.
                                sendProgressMessage();
                            }
                        });

                    } else {
                        // Without attachments the record is posted as JSON. Completion is counted
                        // in hideLoading rather than in onSuccess, so the record counts whenever
                        // ResultCallback calls hideLoading.
                        ResultCallback<String> callback = new ResultCallback<String>(this) {
                            @Override
                            public void hideLoading() {
                                super.hideLoading();
                                sendProgressMessage();
                            }

                            @Override
                            protected void onSuccess(String key, String data) {
                                super.onSuccess(key, data);
                                String taskGuid = "";
                                try {
                                    JSONObject object = new JSONObject(data);
                                    taskGuid = object.getString("tskdGuid");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Same local state change as the multipart success path.
                                new MaintenanceTaskDao2(MaintenanceUploadActivity.this).updateStateByTask(item.getTskGuid(), 1);
                                MaintenanceUploadActivity.this.showToast("上传成功");
                            }
                        };

                        JsonPostRequest request = new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/uploadMaintainNotFile.shtml", postBody, callback);
                        // addRequest queues the request, and the loop moves on to the next record
                        // without waiting for a reply.
                        addRequest(request);
                    }
                }
            }
        }
    }

    /**
     * Shows a read-only summary of the task behind a row, combining the task record from
     * MaintenanceTaskDao with the number of attachment records stored under its tskGuid.
     */
    private void showTaskDetail(int position) {
        UploadMaintenanceBean item = uploadItems.get(position);
        List<RTaskFile> files = new TaskFileDao(this).listFilesByGroup(item.getTskGuid());
        int fileCount = 0;
        // A null file list counts as zero attachments.
        if (files != null) {
            fileCount = files.size();
        }

        MaintenanceTaskDao taskDao = new MaintenanceTaskDao(this);
        MaintenanceTask task = taskDao.findTaskByGuid(item.getTskGuid());

        // If the task record is no longer in the database, a message is shown instead of the
        // dialog.
        if (task == null) {
            showToast("获取不到任务信息");
            return;
        }

        StringBuffer sb = new StringBuffer();
        sb.append("设备名称：" + task.getTskPedThree()).append("\n");
        sb.append("保养名称：" + task.getTskPkName()).append("\n");
        sb.append("保养编号：" + task.getTskCode()).append("\n");
        sb.append("开始时间：" + task.getTskStartTime()).append("\n");
        sb.append("结束时间：" + task.getTskEndTime()).append("\n");
        sb.append("设备序号：" + task.getTskDeviceNumber()).append("\n");
        sb.append("设备编号：" + task.getTskDeviceNo()).append("\n");
        sb.append("上传附件：" + fileCount + "个").append("\n");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(sb);
        builder.setNegativeButton("关闭", null);
        builder.setCancelable(false);
        builder.create().show();
    }

    private void sendProgressMessage() {
        // Each finished upload sends exactly one message with code 1001, the only code
        // UploadHandler acts on.
        Message msg = new Message();
        msg.what = 1001;
        if (uploadHandler == null) {
            uploadHandler = new UploadHandler();
        }
        uploadHandler.sendMessage(msg);
    }

    /**
     * Counts completions on its looper's thread and ends the round when finishedCount reaches
     * selectedCount. With two selected records, the first message makes the count 1 and the second
     * makes it 2, which triggers the reload and closes the dialog.
     */
    private class UploadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    finishedCount++;
                    if (finishedCount == selectedCount) {
                        // 刷新离线记录列表
                        selectedItems.clear();
                        // The selection is cleared just before this because the reload changes
                        // which record each position refers to.
                        loadData();

                        progressDialog11.dismiss();
                    }
                    break;
            }
        }
    }
}
