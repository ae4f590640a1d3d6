/*
 * Lists locally stored inspection results waiting for upload and lets the user select, delete or
 * upload them. reloadUploads fills uploadDevices and the adapter from CruiseResultDao, and
 * checkedItems records selection by list position in a map shared with the adapter. uploadSelected
 * sends one request per checked item: a JSON post when the item has no files, a multipart upload
 * otherwise. Each completion posts message 1001 to UploadProgressHandler, which counts up to
 * totalToUpload, then clears the selection, reloads and dismisses the progress dialog.
 * deleteSelected removes files and rows and posts RefreshEquipmentTaskEvent on EventBus.
 */
package com.galrorio.smartsteward.ui.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.bean.RefreshEquipmentTaskEvent;
import com.galrorio.smartsteward.bean.UploadDeviceBean;
import com.galrorio.smartsteward.dao.CruiseResultDao;
import com.galrorio.smartsteward.dao.TaskFileDao;
import com.galrorio.smartsteward.dao.TaskPointDao;
import com.galrorio.smartsteward.data.BaseData;
import com.galrorio.smartsteward.data.RTaskFile;
import com.galrorio.smartsteward.data.SDoTaskPointBean;
import com.galrorio.smartsteward.ui.adapter.OfflineUploadAdapter4;
import com.galrorio.smartsteward.ui.base.BaseFragment;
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

public class OfflineUploadFragment2 extends BaseFragment implements View.OnClickListener {

    private EasyRecyclerView offlineList;
    private OfflineUploadAdapter4 uploadAdapter;
    private List<UploadDeviceBean> uploadDevices;
    /**
     * Checked state by position in uploadDevices; the adapter receives this same instance, so both
     * see every change, and it must be cleared whenever the list is reloaded with different
     * positions.
     */
    private SparseBooleanArray checkedItems = new SparseBooleanArray();

    /**
     * Created by uploadSelected and dismissed by the handler after the last completion message.
     */
    ProgressDialog progressDialog7;
    /**
     * Created lazily by notifyUploadProgress.
     */
    UploadProgressHandler refreshHandler;

    /**
     * uploadedCount counts completion messages, and totalToUpload counts the items checked when
     * the batch starts; uploadSelected resets both to 0.
     */
    private int uploadedCount;
    private int totalToUpload;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Initial load; uploadAdapter already exists because onCreateView runs before
        // onActivityCreated.
        reloadUploads();
    }

    /**
     * Looks up the item's attachments and its task point by sdtpGuid; the file count is 0 when the
     * list is null, and the dialog appears only when the task point is found.
     */
    private void showUploadDetail(int position) {

        UploadDeviceBean bean = uploadDevices.get(position);

        TaskFileDao fileDao = new TaskFileDao(getActivity());
        List<RTaskFile> fileList = fileDao.listFilesByGroup(bean.getSdtpGuid());

        int fileCount = fileList != null ? fileList.size() : 0;

        TaskPointDao pointDao = new TaskPointDao(getActivity());
        SDoTaskPointBean pointBean = pointDao.findByGuid(bean.getSdtpGuid());

        Log.i("JsonPostRequest", "cruiseResultList = " + bean.getSdtGuid()
                + "  " + bean.getSdtpGuid() + "  " + bean.getTskName());

        if (pointBean != null) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("机房名称：" + pointBean.getSdtpSteName()).append("\n");
            buffer.append("设备名称：" + pointBean.getSdtpStpName()).append("\n");
            buffer.append("开始时间：" + pointBean.getSdtpStartTime()).append("\n");
            buffer.append("结束时间：" + pointBean.getSdtpEndTime()).append("\n");
            buffer.append("设备编号：" + pointBean.getSdtpCode()).append("\n");
            buffer.append("上传附件：" + fileCount + "个").append("\n");

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(buffer);
            builder.setNegativeButton("关闭", null);
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Replaces both uploadDevices and the adapter contents; checkedItems is left as it is, so
     * callers clear it themselves when positions change.
     */
    private void reloadUploads() {

        CruiseResultDao resultDao = new CruiseResultDao(getActivity());
        uploadDevices = resultDao.getUploadData();
        uploadAdapter.clear();
        uploadAdapter.addAll(uploadDevices);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.select_all:
                // Marks every position from 0 to size - 1 as checked; positions that are already
                // checked stay as they are.
                for (int i = 0; i < uploadDevices.size(); i++) {
                    if (!checkedItems.get(i))
                        checkedItems.put(i, true);
                }
                uploadAdapter.notifyDataSetChanged();
                break;
            case R.id.delete:
                confirmDelete();
                break;
        }
    }

    private void confirmDelete() {

        // uploadDevices stays null until the first reload.
        if (uploadDevices == null) {
            return;
        }

        boolean hasSelected = false;
        // Any checked position is enough to show the confirm dialog; with none checked it returns
        // without a message.
        for (int i = 0; i < uploadDevices.size(); i++) {

            if (checkedItems.get(i)) {
                hasSelected = true;
            }
        }

        if (!hasSelected) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("你确定要删除选中的记录吗？删除后的记录将不能再恢复！");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteSelected();
            }
        });
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * For each checked position, the file records are read before deleteByGroup removes them, so
     * the files on disk can still be deleted. The result rows and file rows are then removed, and
     * the task point is set to state 2, all keyed by sdtpGuid.
     */
    private void deleteSelected() {

        CruiseResultDao resultDao = new CruiseResultDao(getActivity());
        TaskFileDao fileDao = new TaskFileDao(getActivity());
        TaskPointDao pointDao = new TaskPointDao(getActivity());

        for (int i = 0; i < uploadDevices.size(); i++) {
            if (checkedItems.get(i)) {

                UploadDeviceBean bean = uploadDevices.get(i);
                String taskPointGuid = bean.getSdtpGuid();

                List<RTaskFile> fileList = fileDao.listFilesByGroup(taskPointGuid);
                bean.setFiles(fileList);

                FileUtils.deleteFiles(bean.getFiles());

                resultDao.deleteBySdtpGuid(taskPointGuid);
                fileDao.deleteByGroup(taskPointGuid);
                pointDao.updateState(bean.getSdtpGuid(), 2);
            }
        }

        // Reloads, then clears the checks so old positions don't carry over to the new list; the
        // posted event asks the task list to refresh.
        reloadUploads();
        showToast("记录已删除完成!");
        checkedItems.clear();
        org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEquipmentTaskEvent());
    }

    /**
     * Each finished upload sends message 1001; new Handler() binds to the Looper of the thread
     * that first calls this method.
     */
    private void notifyUploadProgress() {

        Message message = new Message();
        message.what = 1001;

        if (refreshHandler == null) {
            refreshHandler = new UploadProgressHandler();
        }
        refreshHandler.sendMessage(message);
    }

    /**
     * Counts the checked items first. Example: with positions 0, 2 and 3 checked out of 5,
     * totalToUpload is 3, three requests go out, and the dialog closes on the third completion
     * message.
     */
    public void uploadSelected() {

        // Reset before the null check, so an early return still leaves both counters at 0.
        uploadedCount = 0;
        totalToUpload = 0;

        if (uploadDevices == null)
            return;

        boolean isCheckedChanged = false;
        for (int index = 0; index < uploadDevices.size(); index++) {

            if (checkedItems.get(index)) {
                isCheckedChanged = true;
                totalToUpload++;
            }
        }

        if (!isCheckedChanged) {
            showToast("你还没有选择要提交的内容!");
            return;
        }

        if (uploadDevices != null) {

            progressDialog7 = new ProgressDialog(getActivity());
            progressDialog7.setMessage("信息提交中...");
            progressDialog7.setCancelable(false);
            progressDialog7.show();

            for (int index = 0; index < uploadDevices.size(); index++) {

                if (checkedItems.get(index)) {

                    final UploadDeviceBean device = uploadDevices.get(index);

                    Map<String, Object> params = new HashMap<>();
                    params.put("sdtGuid", device.getSdtGuid());
                    params.put("sdtpGuid", device.getSdtpGuid());
                    params.put("sdtrRemark", device.getTskRemark());
                    params.put("result", device.getResults());
                    // The file records also go into the JSON parameters used for the multipart
                    // path.
                    params.put("files", device.getFiles());
                    params.put("dealType", device.getDealType());
                    params.put("dealResult", device.getDealResult());
                    params.put("mcAutoId", device.getMcAutoId());
                    params.put("addr", device.getAddr());

                    //add to parameter to upload file.
                    Map<String, File> uploadFiles = new HashMap<>();

                    final List<RTaskFile> files = device.getFiles();
                    if (files != null) {
                        for (int i = 0; i < files.size(); i++) {

                            RTaskFile file = files.get(i);

                            String fileName = file.getTfFileName();
                            String filePath = file.getTfPath();

                            File uploadFile = new File(filePath);
                            uploadFiles.put(fileName, uploadFile);
                        }
                    }

                    Map<String, String> paramsMap = new HashMap<String, String>();
                    // Percent signs are stripped from the built JSON, which is then sent as the
                    // form field "paramters".
                    String jsonParams = JsonPostRequest.buildParams(params, true, getActivity()).replaceAll("%", "");
                    paramsMap.put("paramters", jsonParams);

                    // Without attachments the plain JSON endpoint is used, with the same fields
                    // minus "files".
                    if (files == null || files.size() <= 0) {

                        HashMap<String, Object> params1 = new HashMap<>();
                        params1.put("sdtGuid", device.getSdtGuid());
                        params1.put("sdtpGuid", device.getSdtpGuid());
                        params1.put("sdtrRemark", device.getTskRemark());
                        params1.put("result", device.getResults());
                        params1.put("dealType", device.getDealType());
                        params1.put("dealResult", device.getDealResult());
                        params1.put("mcAutoId", device.getMcAutoId());
                        params1.put("addr", device.getAddr());
                        String body = JsonPostRequest.buildParams(params1, true, getActivity());
                        Log.i("JsonPostRequest", "body = " + body);
                        ResultCallback callback = new ResultCallback<String>(getActivity()) {
                            @Override
                            public void hideLoading() {
                                super.hideLoading();

                                // On this path hideLoading counts the request as finished, so it
                                // advances the progress count.
                                notifyUploadProgress();
                            }

                            @Override
                            protected void onSuccess(String errorCode, String content) {
                                super.onSuccess(errorCode, content);

                                CruiseResultDao resultDao = new CruiseResultDao(getActivity());
                                // Only the result rows go on success; the list itself is refreshed
                                // by the handler once all items finish.
                                resultDao.deleteBySdtpGuid(device.getSdtpGuid());

                                showToast("上传成功");

                                org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEquipmentTaskEvent());
                            }
                        };

                        JsonPostRequest request = new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/submitSTaskNotFile.shtml", body, callback);
                        addRequest(request);

                    } else {

                        //upload image.
                        Log.i("JsonPostRequest", "paramters = " + jsonParams);
                        // Each RTaskFile becomes a part keyed by its file name; two files with the
                        // same name share one HashMap key, so only the later one is sent.
                        FileUploader.upload("http://203.0.113.10:1190/kyInf5.1/submitSTask.shtml", paramsMap, uploadFiles, new FileUploader.UploadCallback() {
                            @Override
                            public void onSuccess2(String content) {

                                Log.i("JsonPostRequest", "onUploadSuccess json = " + content);

                                // On success the result rows are removed, the completion is
                                // counted, and the local files are then deleted.
                                CruiseResultDao resultDao = new CruiseResultDao(getActivity());
                                resultDao.deleteBySdtpGuid(device.getSdtpGuid());

                                showToast("上传成功");
                                notifyUploadProgress();

                                //delete images.
                                FileUtils.deleteFiles(files);

                                //refresh the task list.
                                org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEquipmentTaskEvent());
                            }

                            @Override
                            public void onFailure2(String content) {

                                // The error body is parsed as BaseData and its content is shown;
                                // the completion still counts, so the dialog can close.
                                JsonParser<BaseData> parser = new JsonParser<>(BaseData.class);
                                BaseData baseData2 = parser.fromJson2(content);
                                showToast(baseData2.getContent());

                                notifyUploadProgress();
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_offline_upload, container, false);

        offlineList = (EasyRecyclerView) rootView.findViewById(R.id.offline_list);
        offlineList.setLayoutManager(new LinearLayoutManager(getActivity()));

        Button selectAllButton = (Button) rootView.findViewById(R.id.select_all);
        Button deleteButton = (Button) rootView.findViewById(R.id.delete);

        selectAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // The adapter gets the same checkedItems instance the fragment writes to.
        uploadAdapter = new OfflineUploadAdapter4(getActivity(), checkedItems);

        uploadAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                showUploadDetail(position);
            }
        });

        offlineList.setAdapter(uploadAdapter);

        offlineList.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from the database without clearing checkedItems.
                reloadUploads();
            }
        });
        return rootView;
    }

    /**
     * Counts 1001 messages on its Looper thread and ignores any other what value.
     */
    private class UploadProgressHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1001:
                    uploadedCount++;
                    // Equality fires only once per batch: when the count reaches the total, checks
                    // are cleared, the list is reloaded and the dialog is dismissed.
                    if (uploadedCount == totalToUpload) {
                        checkedItems.clear();
                        reloadUploads();
                        progressDialog7.dismiss();
                    }
                    break;
            }
        }
    }
}
