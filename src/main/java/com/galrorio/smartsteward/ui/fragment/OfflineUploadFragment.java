/*
 * Shows task records saved on the device and lets the user view, delete or upload the selected
 * ones. reloadUploads reads the pending records from TaskDao into uploadBeans and the adapter,
 * while a SparseBooleanArray shared with the adapter marks selected positions. submitSelected
 * sends each selected record either as a multipart upload with its files or as a plain JSON
 * request. Each finished request calls notifyUploadDone, which posts a message to UploadHandler;
 * when the finished count reaches the selected count, the progress dialog closes, the selection is
 * cleared and the list is reloaded. A successful upload deletes the record's local detail row by
 * the tskdGuid in the server's reply.
 */
package com.galrorio.smartsteward.ui.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.bean.QTask;
import com.galrorio.smartsteward.bean.QTaskDetail;
import com.galrorio.smartsteward.bean.QTaskFile;
import com.galrorio.smartsteward.bean.UploadBean;
import com.galrorio.smartsteward.dao.ProEventDao;
import com.galrorio.smartsteward.dao.QTaskFileDao;
import com.galrorio.smartsteward.dao.TaskDao;
import com.galrorio.smartsteward.dao.TaskDetailDao2;
import com.galrorio.smartsteward.data.BaseData;
import com.galrorio.smartsteward.data.QProEvent;
import com.galrorio.smartsteward.ui.adapter.OfflineUploadAdapter2;
import com.galrorio.smartsteward.ui.base.BaseFragment;
import com.galrorio.smartsteward.util.FileUtils;
import com.galrorio.smartsteward.util.UserPrefs;
import com.galrorio.smartsteward.util.net.FileUploader;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineUploadFragment extends BaseFragment implements View.OnClickListener, RecyclerArrayAdapter.OnItemClickListener {
    private EasyRecyclerView recyclerView;
    /**
     * Holds the records last read by reloadUploads; selection positions index into this list as
     * well as into the adapter.
     */
    private List<UploadBean> uploadBeans = new ArrayList<>();
    private OfflineUploadAdapter2 adapter;
    private SparseBooleanArray selection = new SparseBooleanArray();
    private ProgressDialog progressDialog;
    /**
     * Created on first use by notifyUploadDone; the no-argument Handler constructor binds it to
     * the looper of the thread making that first call.
     */
    private UploadHandler uploadHandler;
    // 选择的个数
    private int selectedCount;
    // 上传完成的个数
    private int finishedCount;

    /**
     * 带文件上传
     * @param formData
     * @param files
     * @param taskFiles
     */
    private void uploadWithFiles(Map<String, String> formData, Map<String, File> files, final List<QTaskFile> taskFiles) {
        // On success the local detail row is removed, one record is reported as done, and the
        // record's attached files are deleted from disk.
        FileUploader.upload("http://203.0.113.17:1190/kyInf5.1/uploadFile.shtml", formData, files,
                new FileUploader.UploadCallback() {
                    @Override
                    public void onSuccess2(String result) {
                        handleUploadResult(result);
                        notifyUploadDone();
                        FileUtils.deleteFiles(taskFiles);
                    }

                    @Override
                    public void onFailure2(String errMsg) {
                        // The failure text is parsed as a BaseData JSON body and, when that yields
                        // an object, its content is shown; either way the record counts as done,
                        // so the progress dialog can still close.
                        BaseData costom = new JsonParser<>(BaseData.class).fromJson2(errMsg);
                        if (costom != null) {
                            showToast(costom.getContent());
                        }
                        notifyUploadDone();
                    }
                });
    }

    private void showDetail(int position) {
        UploadBean uploadBean = adapter.getItem(position);
        QTask task = uploadBean.getTask();
        QTaskDetail taskDetail = uploadBean.getTaskDetail();
        List<QTaskFile> taskFiles = uploadBean.getFiles();
        String parentGuid = task.getTskPeGuid();
        // A record without a parent event guid cannot be described, because the department and
        // item names come from that event.
        if (parentGuid == null) {
            showToast("数据有误");
            return;
        }
        ProEventDao proEventDao = new ProEventDao(getActivity());
        QProEvent proEvent = proEventDao.getByGuid(parentGuid);
        if (proEvent == null) {
            showToast("获取不到事件");
            return;
        }
        String result = taskDetail.getTskdState();
        // A null file list counts as zero attachments.
        int fileCount = taskFiles != null ? taskFiles.size() : 0;
        // Builds the details message one labelled line per field, with the save time last and no
        // trailing newline.
        StringBuffer info = new StringBuffer("巡查区域：" + task.getTskPtyType()).append("\n");
        info.append("所在部门：" + proEvent.getPeDepCnName()).append("\n");
        info.append("项目名称：" + task.getTskProjectName()).append("\n");
        info.append("巡查事项：" + proEvent.getPeName()).append("\n");
        info.append("巡查地点：" + taskDetail.getTskdPpName()).append("\n");
        info.append("巡查结果：" + result).append("\n");
        info.append("上传附件：" + fileCount + "个").append("\n");
        info.append("保存日期：" + taskDetail.getTskdCompleteTime());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(info);
        builder.setNegativeButton("关闭", null);
        builder.setCancelable(false);
        builder.create().show();
    }

    private void uploadWithoutFiles(String params) {
        ResultCallback<String> callback = new ResultCallback<String>(getActivity()) {
            @Override
            public void hideLoading() {
                // Completion is reported from hideLoading, while the local row is deleted only in
                // onSuccess.
                super.hideLoading();
                notifyUploadDone();
            }
            @Override
            protected void onSuccess(String code, String msg) {
                super.onSuccess(code, msg);
                handleUploadResult(msg);
            }
        };
        addRequest(new JsonPostRequest("http://203.0.113.17:1190/kyInf5.1/uploadNotFile.shtml", params, callback));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_offline_upload, container, false);
        recyclerView = (EasyRecyclerView) view.findViewById(R.id.offline_list);
        Button selectAll = (Button) view.findViewById(R.id.select_all);
        Button delete = (Button) view.findViewById(R.id.delete);
        selectAll.setOnClickListener(this);
        delete.setOnClickListener(this);
        adapter = new OfflineUploadAdapter2(getActivity(), selection);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Plain setAdapter is used here, so no progress view shows before the first load.
        recyclerView.setAdapter(adapter);
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadUploads();
            }
        });
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                showDetail(position);
            }
        });
        return view;
    }

    /**
     * 加载待上传的数据
     */
    private void reloadUploads() {
        TaskDao taskDao = new TaskDao(getActivity());
        // Replaces the list reference; the selection is not cleared here, so each marked position
        // now refers to whatever record sits there after the reload.
        uploadBeans = taskDao.listUploads();
        adapter.clear();
        adapter.addAll(uploadBeans);
    }

    /**
     * 上传成功后回调的处理
     */
    private void handleUploadResult(String msg) {
        String tskdGuid = "";
        // If the reply is not JSON or lacks tskdGuid, the stack trace is printed and deleteByGuid
        // receives an empty string.
        try {
            JSONObject object = new JSONObject(msg);
            tskdGuid = object.getString("tskdGuid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 上传成功后就删除本地的缓存
        TaskDetailDao2 taskDetailDao = new TaskDetailDao2(getActivity());
        // Only the detail row is deleted here; the record's file rows in QTaskFileDao are left as
        // they are.
        taskDetailDao.deleteByGuid(tskdGuid);
        showToast("上传成功");
    }

    /**
     * 删除选中的记录
     */
    private void deleteSelected() {
        if (uploadBeans == null) return;
        boolean hasSelection = false;
        // Only checks whether any position is selected; with none selected nothing happens and no
        // dialog appears.
        for (int i = 0; i < uploadBeans.size(); i++) {
            if (selection.get(i)) {
                hasSelection = true;
            }
        }
        if (!hasSelection) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("你确定要删除选中的记录吗？删除后的记录将不能再恢复！");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each selected record has its flag reset, its files deleted from disk, and both
                // its detail row and its file rows (grouped under the detail guid) removed; the
                // list is then reloaded once.
                for (int i = 0; i < uploadBeans.size(); i++) {
                    if (selection.get(i)) {
                        selection.put(i, false);
                        UploadBean upload = uploadBeans.get(i);
                        QTaskDetail taskDetail = upload.getTaskDetail();
                        // 删除文件
                        FileUtils.deleteFiles(upload.getFiles());
                        // 删除数据库记录
                        TaskDetailDao2 taskDetailDao = new TaskDetailDao2(getActivity());
                        taskDetailDao.deleteByGuid(taskDetail.getTskdGuid());
                        QTaskFileDao fileDao = new QTaskFileDao(getActivity());
                        fileDao.deleteByGroupGuid(taskDetail.getTskdGuid());
                    }
                }
                reloadUploads();
                showToast("记录已删除完成");
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    @Override
    public void onItemClick(int position) {
        showDetail(position);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.select_all:
                // Marks every position of the current list as selected, then redraws so the rows
                // show it.
                for (int i = 0; i < uploadBeans.size(); i++) {
                    if (!selection.get(i)) {
                        selection.put(i, true);
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.delete:
                deleteSelected();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        reloadUploads();
    }

    /**
     * 提交当前选择的内容
     */
    public void submitSelected() {
        // Counters are reset at the start of each submission; selectedCount is the total that
        // UploadHandler waits for.
        finishedCount = 0;
        selectedCount = 0;
        if (uploadBeans == null) {
            return;
        }
        boolean hasSelected = false;
        for (int i = 0; i < uploadBeans.size(); i++) {
            if (selection.get(i)) {
                selectedCount++;
                hasSelected = true;
            }
        }
        if (!hasSelected) {
            showToast("你还没有选择要提交的内容！");
            return;
        }
        TaskDetailDao2 taskDetailDao = new TaskDetailDao2(getActivity());
        if (uploadBeans == null) return;

        // The non-cancelable dialog stays up until UploadHandler sees finishedCount reach
        // selectedCount.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("信息提交中");
        progressDialog.setCancelable(false);
        progressDialog.show();
        for (int i = 0; i < uploadBeans.size(); i++) {
            if (!selection.get(i)) {
                continue;
            }
            UploadBean uploadBean = uploadBeans.get(i);
            QTaskDetail taskDetail = uploadBean.getTaskDetail();
            // Looks up a second detail whose parent is this detail; it is sent as taskDetail1 next
            // to the main one.
            QTaskDetail linkedDetail = taskDetailDao.findByParentGuid(taskDetail.getTskdGuid());
            // 使用JSON上传
            Map<String, Object> data = new HashMap<>();
            data.put("task", uploadBean.getTask());
            data.put("taskDetail", taskDetail);
            data.put("taskDetail1", linkedDetail);
            data.put("files", uploadBean.getFiles());
            // rapEmpGuid is read from preferences stored under the task guid and is sent only when
            // it is non-empty.
            String rapEmpGuid = UserPrefs.getDataString(uploadBean.getTask().getTskGuid());
            if (!TextUtils.isEmpty(rapEmpGuid)) {
                data.put("rapEmpGuid", rapEmpGuid);
            }
            Map<String, File> files = new HashMap<>();
            List<QTaskFile> taskFiles = uploadBean.getFiles();
            if (taskFiles != null) {
                // Attachments are keyed by file name, so two attachments with the same name leave
                // only the later one in the map.
                for (int j = 0; j < taskFiles.size(); j++) {
                    QTaskFile file = taskFiles.get(j);
                    String key = file.getTfFileName();
                    String path = file.getTfPath();
                    files.put(key, new File(path));
                }
            }
            Map<String, String> formData = new HashMap<>();
            String params = JsonPostRequest.buildParams(data, true, getActivity());
            // The whole JSON payload travels as one form field, paramters, next to the files.
            formData.put("paramters", params);
            // Records with at least one file go to the multipart endpoint and the rest to the JSON
            // endpoint; only the count of finished requests decides when the batch ends, not their
            // order.
            if (taskFiles != null && taskFiles.size() > 0) { // 带文件上传
                uploadWithFiles(formData, files, taskFiles);
            } else {
                uploadWithoutFiles(params);
            }
        }
    }
    /**
     * 接收上传的回调
     */
    private class UploadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Each 1001 message marks one finished record.
                case 1001: // 完成一个记录的上传
                    finishedCount++;
                    // When the count reaches the number selected, the dialog is closed and the
                    // selection cleared before reloading, because uploaded records leave the list
                    // and positions shift.
                    if (finishedCount == selectedCount) { // 完成所有的上传
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            selection.clear();
                            reloadUploads();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 通知提交上传完成
     */
    private void notifyUploadDone() {
        // A new Message with what set to 1001 is sent on each call; counting happens in
        // handleMessage.
        Message message = new Message();
        message.what = 1001;
        if (uploadHandler == null) {
            uploadHandler = new UploadHandler();
        }
        uploadHandler.sendMessage(message);
    }
}
