/*
 * Lists saved offline repair records and lets the user inspect, select, delete or submit them to
 * the server. A submit resets the counters, then handles each selected position. If cached
 * material data exists for that record, a material-consumption request is posted first and the
 * repair upload starts only when it succeeds. The upload uses a multipart request when local
 * attachment rows exist and a plain JSON post when they do not. Upload and material callbacks call
 * sendProgressMessage, and ProgressHandler counts those messages against tskCount to close the
 * dialog, clear the selection and reload. mDataList and mSelectStatus share list positions, so
 * both must describe the same ordering.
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
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.bean.RTaskOther;
import com.galrorio.smartsteward.bean.UploadRepairBean;
import com.galrorio.smartsteward.dao.RTaskOtherDao;
import com.galrorio.smartsteward.dao.RTaskRepairUserDao;
import com.galrorio.smartsteward.dao.TaskDao2;
import com.galrorio.smartsteward.dao.TaskDetailDao3;
import com.galrorio.smartsteward.dao.TaskFileDao;
import com.galrorio.smartsteward.dao.TlPropertyDao;
import com.galrorio.smartsteward.data.BaseData;
import com.galrorio.smartsteward.data.MaterielsData;
import com.galrorio.smartsteward.data.RTask;
import com.galrorio.smartsteward.data.RTaskFile;
import com.galrorio.smartsteward.data.TlProperty;
import com.galrorio.smartsteward.ui.adapter.OfflineUploadAdapter3;
import com.galrorio.smartsteward.ui.base.BaseFragment;
import com.galrorio.smartsteward.util.CacheManager;
import com.galrorio.smartsteward.util.FileUtils;
import com.galrorio.smartsteward.util.UserPrefs;
import com.galrorio.smartsteward.util.net.FileUploader;
import com.galrorio.smartsteward.util.net.FormPostRequest;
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

/**
 * Serves as the click listener for the select-all and delete buttons; submitSelected is public, so
 * the submit action is started from outside this class.
 */
public class OfflineUploadFragment3 extends BaseFragment implements View.OnClickListener {

    /**
     * Replaced wholesale by loadData; its indexes are the keys used in mSelectStatus and the
     * positions the adapter shows.
     */
    private List<UploadRepairBean> mDataList = new ArrayList<>();
    /**
     * Maps list position to checked state; the same instance is passed to the adapter, so changes
     * made here show up after notifyDataSetChanged.
     */
    private SparseBooleanArray mSelectStatus = new SparseBooleanArray();
    private EasyRecyclerView mRecyclerView;
    private OfflineUploadAdapter3 mAdapter;
    /**
     * Created anew by every submitSelected call and dismissed by ProgressHandler once the progress
     * count reaches tskCount.
     */
    private ProgressDialog progressDialog8;
    /**
     * Number of positions selected when the current submit started; ProgressHandler compares
     * tskIndex against it.
     */
    private int tskCount;
    /**
     * Number of progress messages handled since the last submit; reset to 0 at the start of
     * submitSelected.
     */
    private int tskIndex;
    /**
     * Created lazily by sendProgressMessage; the no-argument Handler constructor binds it to the
     * looper of the thread that makes that first call.
     */
    private ProgressHandler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_offline_upload, container, false);
        mRecyclerView = (EasyRecyclerView) rootView.findViewById(R.id.offline_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        Button selectAll = (Button) rootView.findViewById(R.id.select_all);
        Button delete = (Button) rootView.findViewById(R.id.delete);
        selectAll.setOnClickListener(this);
        delete.setOnClickListener(this);

        // The adapter gets the shared selection array instead of its own copy, so select-all and
        // post-delete resets are reflected in the rows.
        mAdapter = new OfflineUploadAdapter3(getActivity(), mSelectStatus);

        mAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                showTaskDetail(position);
            }
        });

        mRecyclerView.setAdapter(mAdapter);
        // Pull-to-refresh reloads rows from the database but leaves mSelectStatus as it is, so
        // checked positions carry over to whatever rows now sit there.
        mRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load happens here, where getActivity() is available for the DAOs that loadData
        // creates.
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_all:
                // Marks positions 0 to size-1 as checked; any keys beyond the current size stay as
                // they were.
                for (int i = 0; i < mDataList.size(); i++) {
                    if (!mSelectStatus.get(i)) {
                        mSelectStatus.put(i, true);
                    }
                }
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.delete:
                deleteSelected();
                break;
        }
    }

    /**
     * Takes an adapter position and shows a read-only dialog built from the task, its saved
     * record, the project property and the attachment count.
     */
    private void showTaskDetail(int id) {
        UploadRepairBean repairBean = mAdapter.getItem(id);
        RTask task = repairBean.getTask();
        final RTaskOther taskOther = repairBean.getTaskOther();
        TlPropertyDao propertyDao = new TlPropertyDao(getActivity());
        final TlProperty tlProperty = propertyDao.getByGuid(task.getTskProjectGuid());
        String pointName = "";
        // The project name stays empty when no property matches the task's project guid.
        if (tlProperty != null) {
            pointName = tlProperty.getPtyName();
        }
        TaskFileDao taskFileDao = new TaskFileDao(getActivity());
        List<RTaskFile> files = taskFileDao.listFilesByGroup(taskOther.getTskoTskdGuid());
        int fileNum = 0;
        // A null result from the file DAO counts as zero attachments.
        if (files != null) {
            fileNum = files.size();
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append("工单类别：" + task.getTskMcName()).append("\n");
        buffer.append("工单编号：" + task.getTskCode()).append("\n");
        buffer.append("工单时间：" + task.getTskAddTime()).append("\n");
        buffer.append("项目名称：" + pointName).append("\n");
        buffer.append("维修内容：" + task.getTskDesc()).append("\n");
        buffer.append("上传附件：" + fileNum + "个").append("\n");
        buffer.append("保存日期：" + taskOther.getTskoAddTime());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(buffer);
        builder.setNegativeButton("关闭", null);
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Builds one request body from the saved record, its attachment rows, stored material ids and
     * repair users, all looked up by the record's detail guid. It then picks the endpoint from
     * whether attachments exist.
     */
    private void uploadRepair(UploadRepairBean repairBean, RTaskOther taskOther) {

        TaskFileDao taskFileDao = new TaskFileDao(getActivity());
        List<RTaskFile> files = taskFileDao.listFilesByGroup(taskOther.getTskoTskdGuid());
        // Attachments are read fresh from the database here rather than trusted from the bean, so
        // the payload matches the current file rows.
        repairBean.setFiles(files);
        Map<String, Object> paramters = new HashMap<>();
        paramters.put("taskOther", taskOther);
        paramters.put("files", repairBean.getFiles());
        // The request's tskCount field carries the record's auto id, not the fragment's tskCount
        // field.
        paramters.put("tskCount", taskOther.getTskoAutoId());
        String materialStr = UserPrefs.getDataString(taskOther.getTskoTskdGuid());
        if (!TextUtils.isEmpty(materialStr)) {
            // strip the enclosing brackets of the stored list
            materialStr = materialStr.substring(1, materialStr.length() - 1);
            String[] materialArr = materialStr.split(",");
            List<String> materialList = new ArrayList<>();
            for (int i = 0; i < materialArr.length; i++) {
                materialList.add(materialArr[i]);
            }
            paramters.put("material", materialList);
        }
        RTaskRepairUserDao userDao = new RTaskRepairUserDao(getActivity());
        paramters.put("users", userDao.queryByTskdGuid(taskOther.getTskoTskdGuid()));
        // Keyed by file name, so two attachments with the same name leave only the last one's File
        // in the map.
        Map<String, File> fileMap = new HashMap<>();
        files = repairBean.getFiles();
        if (files != null) {
            for (int i = 0; i < files.size(); i++) {
                RTaskFile taskFile = files.get(i);
                fileMap.put(taskFile.getTfFileName(), new File(taskFile.getTfPath()));
            }
        }
        Map<String, String> paramsMap = new HashMap<>();
        String strData = JsonPostRequest.buildParams(paramters, true, getActivity());
        paramsMap.put("paramters", strData);
        // With no attachments, the built JSON string is posted as the body directly. With
        // attachments, it is wrapped as the form field "paramters" next to the files.
        if (files == null || files.size() <= 0) {
            uploadWithoutFiles(strData);
        } else {
            uploadWithFiles(paramsMap, fileMap, files);
        }
    }

    /**
     * Sends the form fields and files as one multipart request. Local files are deleted only after
     * a success response, so a failed record keeps its attachments for another attempt.
     */
    private void uploadWithFiles(Map<String, String> paramsMap, Map<String, File> fileMap, final List<RTaskFile> files) {
        FileUploader.upload("http://203.0.113.10:1190/kyInf5.1/uploadRepairFile.shtml", paramsMap, fileMap, new FileUploader.UploadCallback() {
            @Override
            public void onSuccess2(String json) {
                // The response is processed before the progress message is sent, so local records
                // are already updated when ProgressHandler may reload the list.
                handleUploadResponse(json);
                sendProgressMessage();
                FileUtils.deleteFiles(files);
            }

            @Override
            public void onFailure2(String json) {
                JsonParser<BaseData> jsonParser = new JsonParser<>(BaseData.class);
                // On failure, the response body is parsed as BaseData and its content field is
                // shown to the user.
                BaseData data = jsonParser.fromJson2(json);
                showToast(data.getContent());
                sendProgressMessage();
            }
        });
    }

    /**
     * Posts the JSON body without files. Progress is counted in the hideLoading override rather
     * than in onSuccess.
     */
    private void uploadWithoutFiles(String paramerStr) {
        JsonPostRequest request = new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/uploadRepairNotFile.shtml", paramerStr, new ResultCallback<String>(getActivity()) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                sendProgressMessage();
            }

            @Override
            protected void onSuccess(String des, String json) {
                super.onSuccess(des, json);
                // The response handling runs after the base class's own success handling.
                handleUploadResponse(json);
            }
        });
        handleVolleyError(request);
    }

    /**
     * Replaces mDataList with a new query result and refills the adapter from it. Selection flags
     * are not touched here.
     */
    private void loadData() {
        RTaskOtherDao dao = new RTaskOtherDao(getActivity());
        mDataList = dao.queryUploadRepairs();
        mAdapter.clear();
        mAdapter.addAll(mDataList);
    }

    /**
     * Reads the task, detail and record guids from the server response and uses them to remove the
     * local record and mark the task and detail as complete. It also drops the cached material
     * data.
     */
    private void handleUploadResponse(String resp) {
        String tsk_guid = "";
        String tskd_guid = "";
        String tsko_guid = "";
        try {
            JSONObject jsonObject = new JSONObject(resp);
            tsk_guid = jsonObject.getString("tskGuid");
            tskd_guid = jsonObject.getString("tskdGuid");
            tsko_guid = jsonObject.getString("tskoGuid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RTaskOtherDao otherDao = new RTaskOtherDao(getActivity());
        otherDao.deleteByGuid(tsko_guid);
        TaskDao2 taskDao = new TaskDao2(getActivity());
        taskDao.updateComplete(tsk_guid, 5);
        TaskDetailDao3 detailDao = new TaskDetailDao3(getActivity());
        detailDao.updateComplete(tskd_guid, 1);
        CacheManager cacheManager = CacheManager.get(getActivity());
        // This key must be built exactly like the ones in submitSelected and deleteSelected:
        // prefix, then the user guid, then the detail guid.
        String key = "MATERIELSDATA" + UserPrefs.getUserString("userGuid") + tskd_guid;
        cacheManager.remove(key);
        showToast("上传成功");
    }

    /**
     * Asks for confirmation and then removes each selected record together with its attachment
     * files, file rows and cached material data. It returns silently when nothing is selected.
     */
    private void deleteSelected() {
        if (mDataList != null) {
            boolean sign = false;
            for (int i = 0; i < mDataList.size(); i++) {
                if (mSelectStatus.get(i)) {
                    sign = true;
                }
            }
            if (!sign) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("你确定要删除选中的记录吗？删除后的记录将不能再恢复！");
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("确定删除", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    for (int i = 0; i < mDataList.size(); i++) {
                        if (mSelectStatus.get(i)) {
                            // The flag is cleared before the row is removed, so the reload below
                            // does not leave this position checked.
                            mSelectStatus.put(i, false);
                            UploadRepairBean repairBean = mDataList.get(i);
                            RTaskOther taskOther = repairBean.getTaskOther();
                            RTaskOtherDao dao = new RTaskOtherDao(getActivity());
                            TaskFileDao fileDao = new TaskFileDao(getActivity());
                            // File rows are listed before deleteByGroup removes them, because
                            // their paths are needed to delete the files on disk.
                            repairBean.setFiles(fileDao.listFilesByGroup(taskOther.getTskoTskdGuid()));
                            FileUtils.deleteFiles(repairBean.getFiles());
                            fileDao.deleteByGroup(taskOther.getTskoTskdGuid());
                            dao.deleteByGuid(taskOther.getTskoGuid());
                            String key = "MATERIELSDATA" + UserPrefs.getUserString("userGuid") + taskOther.getTskoTskdGuid();
                            Log.i("JsonPostRequest", "key = " + key);
                            CacheManager cm = CacheManager.get(getActivity());
                            cm.remove(key);
                        }
                    }
                    // Reloads only after the loop, since the loop indexes into mDataList and that
                    // list must not change while it runs.
                    loadData();
                    showToast("记录已删除完成");
                }
            });
            builder.setCancelable(false);
            builder.create().show();
        }
    }

    /**
     * Posts a message with the code that ProgressHandler counts; a new Message is built on each
     * call.
     */
    private void sendProgressMessage() {
        Message msg = new Message();
        msg.what = 1001;
        if (mHandler == null) {
            mHandler = new ProgressHandler();
        }
        mHandler.sendMessage(msg);
    }

    /**
     * Counts the selected positions into tskCount and shows the progress dialog before any request
     * is sent. Each selected record is then submitted, with a material-consumption post first when
     * cached data exists. Example: three selected rows give tskCount 3, and the dialog closes when
     * tskIndex reaches 3.
     */
    public void submitSelected() {
        // Both counters are reset on every call so counts from an earlier submit cannot reach the
        // new total.
        tskIndex = 0;
        tskCount = 0;
        if (mDataList != null) {
            boolean sign = false;
            for (int i = 0; i < mDataList.size(); i++) {
                if (mSelectStatus.get(i)) {
                    tskCount++;
                    sign = true;
                }
            }
            if (!sign) {
                showToast("你还没有选择要提交的内容！");
                return;
            }
            if (mDataList != null) {
                progressDialog8 = new ProgressDialog(getActivity());
                progressDialog8.setMessage("信息提交中");
                progressDialog8.show();
                for (int i = 0; i < mDataList.size(); i++) {
                    if (mSelectStatus.get(i)) {
                        final UploadRepairBean repairBean = mDataList.get(i);
                        final RTaskOther taskOther = repairBean.getTaskOther();
                        final String key = "MATERIELSDATA" + UserPrefs.getUserString("userGuid") + taskOther.getTskoTskdGuid();
                        Log.i("JsonPostRequest", "key = " + key);
                        CacheManager cacheManager = CacheManager.get(getActivity());
                        Object object = cacheManager.getAsObject(key);
                        // A record with no cached material data skips the consumption request and
                        // uploads straight away.
                        if (object != null) {
                            MaterielsData data = (MaterielsData) object;
                            Map<String, Object> params = new HashMap<>();
                            params.put("materialId", data.getMaterialId());
                            params.put("consumCount", data.getMaterialCount());
                            Log.i("JsonPostRequest", "materialId = " + data.getMaterialId());
                            Log.i("JsonPostRequest", "consumCount = " + data.getMaterialCount());
                            FormPostRequest request = new FormPostRequest(getActivity(), true,
                                    "http://203.0.113.10:1150/purchase/materielapp/consumableMaterial.shtml",
                                    new ResultCallback<String>(getActivity()) {
                                        @Override
                                        protected void showToast(String msg) {
                                            super.showToast(msg);
                                            hideProgress();
                                            sendProgressMessage();
                                        }

                                        @Override
                                        protected void onError(String errorMsg) {
                                            sendProgressMessage();
                                        }

                                        @Override
                                        protected void onSuccess(String des, String json) {
                                            super.onSuccess(des, json);
                                            // The repair upload is chained here, so it starts only
                                            // after the consumption request reports success.
                                            uploadRepair(repairBean, taskOther);
                                        }
                                    });
                            // The request gets the material id and count, then is passed to the
                            // fragment's handleVolleyError.
                            handleVolleyError(request.setParams(params));
                        } else {
                            uploadRepair(repairBean, taskOther);
                        }
                    }
                }
            }
        }
    }


    // Counts finished uploads and closes the progress dialog once all selected records are done
    private class ProgressHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Only messages with this code are counted; sendProgressMessage is the only sender
                // shown.
                case 1001:
                    tskIndex++;
                    // Equality means the finishing steps run once, when the count first reaches
                    // tskCount. Example: with tskCount 2, the second message closes the dialog,
                    // and a third does nothing.
                    if (tskIndex == tskCount) {
                        // The selection is cleared and the list reloaded only when a progress
                        // dialog exists, which submitSelected sets up before any request is sent.
                        if (progressDialog8 != null) {
                            progressDialog8.dismiss();
                            mSelectStatus.clear();
                            loadData();
                        }
                    }
                    break;
            }
        }
    }
}
