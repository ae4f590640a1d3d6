/*
 * Lets the user record the result of one inspection item (a problem state, an optional follow-up
 * person, circulated people, a remark and at least one photo) and either upload it at once or keep
 * it as a local draft. initViews reads the point item and task pool data from the intent and wires
 * every click and radio listener. Photos come from the camera or a picker through
 * onActivityResult. loadImages compresses them on a worker thread and merges them into the shared
 * imageFiles list on the main thread, skipping file names already present. submitPost sends a JSON
 * parameter string plus the photo files through FileUploader, and on success deletes the local
 * photos, drafts and stored file rows for the task. saveDraft instead writes an
 * InspectionTaskPostResult and RTaskFile rows through SaveResultTask.
 */
package com.galrorio.smartsteward.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.dao.TaskFileDao;
import com.galrorio.smartsteward.bean.QTaskFile;
import com.galrorio.smartsteward.data.BaseData;
import com.galrorio.smartsteward.data.EmpData;
import com.galrorio.smartsteward.data.InspectionPointItem;
import com.galrorio.smartsteward.data.InspectionTaskPoolData;
import com.galrorio.smartsteward.data.InspectionTaskPostResult;
import com.galrorio.smartsteward.data.MTData;
import com.galrorio.smartsteward.data.RTaskFile;
import com.galrorio.smartsteward.task.BaseProgressTask;
import com.galrorio.smartsteward.ui.adapter.ImageGridAdapter2;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.BitmapUtils;
import com.galrorio.smartsteward.util.DensityUtil;
import com.galrorio.smartsteward.util.FileUtils;
import com.galrorio.smartsteward.util.PhotoPicker;
import com.galrorio.smartsteward.util.UserPrefs;
import com.galrorio.smartsteward.util.net.FileUploader;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.jude.easyrecyclerview.decoration.DividerDecoration;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

/**
 * 事项巡查任务提交
 */
public class InspectionItemTaskPostActivity extends BaseActivity implements View.OnClickListener, ImageGridAdapter2.OnItemClickListener {

    private TextView titleView;                         // 事项名称
    private TextView codeView;                          // 事项编号
    private TextView projectView;                       // 位置
    private TextView detailView;                        // 事项详情
    private TextView typeView;                          // 一级问题类型
    private TextView subTypeView;                       // 二级问题类型
    private EditText contentEdit;                       // 问题描述
    private Button postButton;                          // 提交按钮
    private Button saveButton;                          // 保存按钮
    private TextView appointEmpView;                    // 跟进人
    private TextView circulatedView;                    // 传阅人
    private LinearLayout typeLayout;                    // 问题类型容器
    private LinearLayout appointLayout;                 // 指派人容器
    private RecyclerView imageGrid;                     // 图片展示
    private ImageGridAdapter2 imageAdapter;             // 照片适配器
    private ArrayList<String> pickedPaths;              // 选择或拍摄的照片路径
    private final int appointRequestCode = 3333;        // 选择跟进人
    private final int circulateRequestCode = 5555;      // 选择传阅人
    /**
     * Mutated in place by loadImages, the delete handling in onActivityResult and the draft
     * dialog, with the adapter notified afterwards; it is also the list passed to the image
     * viewer, to the upload and to the draft rows.
     */
    private List<QTaskFile> imageFiles = new ArrayList<>();  // 用于展示在界面上的图片列表
    /**
     * Replaced wholesale by the result of the circulated-user picker, so it can become null if
     * that extra is missing; every reader checks for null before use.
     */
    private List<EmpData> circulatedEmps = new ArrayList<>();  // 当前已经选中的传阅人
    private List<MTData> problemTypes = new ArrayList<>();    // 问题类型
    private MTData primaryType;                         // 一级问题类型
    private MTData secondaryType;                       // 二级问题类型
    private InspectionPointItem pointItem;              // 传递过来的点位
    private InspectionTaskPoolData taskPoolData;        // 传递过来的任务池数据
    private EmpData followUpEmp;                        // 指定的跟进人
    /**
     * The two what codes the handler tells apart: one refreshes the grid and closes the progress
     * dialog, the other only shows a toast.
     */
    private int msgImagesLoaded = 0x01;
    private int msgDuplicateImage = 0x02;
    private String requestId;                           // 请求ID
    private String projectGuid;                         // 项目编号
    /**
     * Sent as tskIState on submit and stored as tskIState in drafts; with -1 both submitPost and
     * saveDraft refuse to continue unless followUpEmp is set.
     */
    private int taskState = 0;                          // 0 - 正常, -1 - 需要跟进人

    /**
     * 根据类型查询问题类型
     * @param type              1-一级类型  2-二级类型
     * @param primaryTypeGuid   一级类型Id
     * @return 符合条件的问题类型
     */
    private List<MTData> filterProblemTypes(int type, String primaryTypeGuid) {
        // Type 1 keeps every entry whose mtSyType is 1 and ignores primaryTypeGuid, which is why
        // onClick passes an empty string. Type 2 also requires the parent id to match. For
        // example, with entries (2, parent A), (2, parent B) and (1), a type-2 call with "A"
        // returns only the first. Any other type returns an empty list.
        List<MTData> list = new ArrayList<>();
        for (int i = 0; i < problemTypes.size(); i++) {
            MTData mt = problemTypes.get(i);
            if (mt.getMtSyType().intValue() == type) {
                if (type == 1) {
                    list.add(mt);
                } else if (type == 2) {
                    if (primaryTypeGuid.equals(mt.getMtSyParentId())) {
                        list.add(mt);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Created with the looper of the constructing thread, which is the main thread for an
     * activity, so handleMessage and posted runnables may touch views and imageFiles.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loaded message is sent once per batch, after the merge, so one refresh and one
            // hideProgress close the dialog that loadImages opened.
            if (msg.what == msgImagesLoaded) {
                imageAdapter.notifyDataSetChanged();
                hideProgress();
            }
            // Sent once per rejected photo, so a batch with two duplicates shows two toasts.
            if (msg.what == msgDuplicateImage) {
                showToast("你选择的重复图片被忽略！");
            }
        }
    };

    /**
     * 加载图片
     */
    private void loadImages(final List<String> paths) {
        // A null or empty list starts nothing and opens no progress dialog, so there is nothing
        // for the handler to close.
        if (paths != null && paths.size() > 0) {
            showProgress("正在加载图片...");
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // Results are collected in a local list on the worker thread. imageFiles
                    // itself is only changed inside the runnable posted to the main thread.
                    final List<QTaskFile> loaded = new ArrayList<>();
                    for (int i = 0; i < paths.size(); i++) {
                        String path = BitmapUtils.compressImage(InspectionItemTaskPostActivity.this, paths.get(i));
                        // Compression that yields an empty path drops that photo silently; it is
                        // neither added nor reported as a duplicate.
                        if (!TextUtils.isEmpty(path)) {
                            QTaskFile taskFile = permissionHandler.createTaskFile(path);
                            // Tagging each file with the task guid is what lets deleteByGroup in
                            // the upload callback and in SaveResultTask find these rows again.
                            taskFile.setTfGroupGuid(pointItem.getTskGuid());
                            loaded.add(taskFile);
                        }
                    }
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            // Duplicates are judged by tfFileName against imageFiles as it grows,
                            // so a repeat inside the same batch is caught too. With an empty list
                            // and a batch of two files both named x, the first is added and the
                            // second is rejected.
                            for (QTaskFile taskFile : loaded) {
                                // 判断是不是重复图片
                                boolean isDuplicate = false;
                                if (imageFiles != null && imageFiles.size() > 0) {
                                    for (int j = 0; j < imageFiles.size(); j++) {
                                        if (imageFiles.get(j).getTfFileName().equals(taskFile.getTfFileName())) {
                                            isDuplicate = true;
                                            break;
                                        }
                                    }
                                }
                                if (isDuplicate) {
                                    handler.sendEmptyMessage(msgDuplicateImage);
                                } else {
                                    imageFiles.add(taskFile); // 更新展示列表
                                }
                            }
                            // Queued after the merge loop finishes, so the grid refresh sees every
                            // photo from this batch.
                            handler.sendEmptyMessage(msgImagesLoaded);
                        }
                    });
                }
            }).start();
        }
        // 清除内存占用
        Runtime.getRuntime().gc();
    }

    /**
     * 显示问题类型选择框
     * @param list  可选的问题类型
     * @param type  1-一级类型  2-二级类型
     */
    private void showTypePicker(final List<MTData> list, final int type) {
        String[] typeArray = buildTypeNames(list);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择问题类型");
        builder.setItems(typeArray, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Picking a new primary type clears the secondary one, because the secondary list
                // is filtered by the primary guid and the old choice may not belong to it.
                if (type == 1) {
                    primaryType = list.get(which);
                    typeView.setText(primaryType.getMtSyName());
                    secondaryType = null;
                    subTypeView.setText("");
                } else if (type == 2) {
                    secondaryType = list.get(which);
                    subTypeView.setText(secondaryType.getMtSyName());
                }
            }
        });
        builder.show();
    }

    /**
     * 提交事项任务
     */
    private void uploadTask(Map<String, String> params, Map<String, File> fileMap) {
        // params carries the single JSON form field built in submitPost; fileMap maps each photo's
        // file name to its file on disk.
        showProgress("正在提交...");
        final String uploadUrl = "http://203.0.113.17:1190/kyInf5.1/subRouteEvent.shtml";
        FileUploader.upload(uploadUrl, params, fileMap, new FileUploader.UploadCallback() {

            @Override
            public void onSuccess2(String response) {
                Log.i("JsonPostRequest", uploadUrl + response);
                FileUtils.deleteFiles(imageFiles);
                DataSupport.deleteAll(InspectionTaskPostResult.class, "tskGuid = ?", pointItem.getTskGuid());
                new TaskFileDao(InspectionItemTaskPostActivity.this).deleteByGroup(pointItem.getTskGuid());
                hideProgress();
                showSubmitSuccess();
            }

            @Override
            public void onFailure2(String response) {
                Log.i("JsonPostRequest", uploadUrl + response);
                // A failure body that parses as BaseData shows the server's content; anything that
                // does not parse falls back to a generic retry message.
                JsonParser<BaseData> parser = new JsonParser<BaseData>(BaseData.class);
                BaseData res = parser.fromJson2(response);
                if (res != null) {
                    showToast(res.getContent());
                } else {
                    showToast("提交失败, 请稍后重试~");
                }
                hideProgress();
            }
        });
    }


    /**
     * 填充问题类型
     * @param list  问题类型列表
     */
    private String[] buildTypeNames(List<MTData> list) {
        // Names are built in list order, so the dialog's which index maps straight back through
        // list.get(which) in showTypePicker.
        int size = list.size();
        String[] names = new String[size];
        for (int i = 0; i < size; i++) {
            names[i] = list.get(i).getMtSyName();
        }
        return names;
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.txt_title);
        codeView = (TextView) findViewById(R.id.txt_code);
        projectView = (TextView) findViewById(R.id.txt_project);
        detailView = (TextView) findViewById(R.id.txt_detail);
        typeView = (TextView) findViewById(R.id.txt_type);
        subTypeView = (TextView) findViewById(R.id.txt_type2);
        appointEmpView = (TextView) findViewById(R.id.btn_appoint_emp);
        circulatedView = (TextView) findViewById(R.id.tv_circulated);
        contentEdit = (EditText) findViewById(R.id.edt_content);
        typeLayout = (LinearLayout) findViewById(R.id.layout_type);
        appointLayout = (LinearLayout) findViewById(R.id.appoint_layout);
        postButton = (Button) findViewById(R.id.btn_post);
        saveButton = (Button) findViewById(R.id.btn_save);
        imageGrid = (RecyclerView) findViewById(R.id.image_grid_list);
        // permissionHandler is used later by onAddClick to open the camera, by loadImages to build
        // QTaskFile objects, and in onActivityResult to read the photo file path.
        permissionHandler = new PhotoPicker(this);
        imageAdapter = new ImageGridAdapter2(this, imageFiles);
        imageAdapter.setOnItemClickListener(this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageGrid.setLayoutManager(mLayoutManager);
        DividerDecoration decoration = new DividerDecoration(getResources().getColor(R.color.transparent), DensityUtil.dpToPx(this, 8f));
        decoration.setDrawLastItem(false);
        imageGrid.addItemDecoration(decoration);
        imageGrid.setAdapter(imageAdapter);
        typeView.setOnClickListener(this);
        subTypeView.setOnClickListener(this);
        detailView.setOnClickListener(this);
        postButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        appointEmpView.setOnClickListener(this);
        circulatedView.setOnClickListener(this);
        // A new random id is made for each activity instance.
        requestId = UUID.randomUUID().toString();
        // 状态改变时隐藏、显示
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_problem);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Choosing rb_01 hides the follow-up row but keeps any chosen follow-up person;
                // since taskState is 0, that person is then neither sent nor stored.
                if (checkedId == R.id.rb_01) {
                    taskState = 0;
                    appointLayout.setVisibility(View.GONE);
                } else if (checkedId == R.id.rb_02) {
                    taskState = -1;
                    // The current user from UserPrefs becomes the default follow-up person, so the
                    // -1 check in submitPost and saveDraft passes without opening the picker; an
                    // earlier explicit choice is kept.
                    if (followUpEmp == null) {
                        followUpEmp = new EmpData();
                        followUpEmp.setGuid(UserPrefs.getString("userGuid"));
                        followUpEmp.setName(UserPrefs.getString("userCnName"));
                    }
                    appointLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // 处理数据
        pointItem = (InspectionPointItem) getIntent().getSerializableExtra("InspectionPointItem");
        taskPoolData = (InspectionTaskPoolData) getIntent().getSerializableExtra("InspectionTaskPoolData");
        projectGuid = getIntent().getStringExtra("projectGuid");
        // Both serialized extras are required because later code reads pointItem and taskPoolData
        // without null checks. If either is missing, a toast is shown and the activity finishes.
        if (pointItem != null && taskPoolData != null) {
            titleView.setText(pointItem.getPeName());
            codeView.setText(pointItem.getPeCode());
            projectView.setText("位置：" + getIntent().getStringExtra("routePtyName"));
        } else {
            showToast("参数传递错误~");
            finish();
        }
    }

    /**
     * 提交操作
     */
    private void submitPost() {
        // 提交到网络服务器
        // 判断是否选择跟进人
        if (taskState == -1 && followUpEmp == null) {
            showToast("请选择跟进人~");
            return;
        }
        // 判断照片是否存在
        if (imageFiles == null || imageFiles.size() <= 0) {
            showToast("请添加照片~");
            return;
        }
        // 拷贝照片列表
        List<QTaskFile> taskFiles = new ArrayList<>();
        // A shallow copy of the list at submit time; it holds the same QTaskFile objects that
        // imageFiles does.
        taskFiles.addAll(imageFiles);
        Map<String, Object> params = new HashMap<>();
        params.put("tskGuid", pointItem.getTskGuid());
        params.put("tskIState", taskState);
        // followUpEmpGuid is only added in the follow-up state, so a person left from an earlier
        // rb_02 choice is not sent.
        if (taskState == -1) {
            params.put("followUpEmpGuid", followUpEmp.getGuid());
        }
        // 传阅人员集合
        if (circulatedEmps != null && !circulatedEmps.isEmpty()) {
            // Guids are joined with commas in selection order, for example g1, g2, g3 becomes
            // "g1,g2,g3". Here the StringBuffer itself goes into the map, while saveDraft stores
            // the toString result.
            StringBuffer buffer = new StringBuffer();
            buffer.append(circulatedEmps.get(0).getGuid());
            for (int i = 1; i < circulatedEmps.size(); i++) {
                buffer.append("," + circulatedEmps.get(i).getGuid());
            }
            params.put("rapEmpGuid", buffer);
        }
        String content = contentEdit.getText().toString().trim();
        params.put("tskRemark", content);
        params.put("files", taskFiles);
        Map<String, File> fileMap = new HashMap<>();
        // Keyed by tfFileName; loadImages rejects repeated names, so no entry overwrites another.
        for (int i = 0; i < taskFiles.size(); i++) {
            QTaskFile taskFile = taskFiles.get(i);
            String fileName = taskFile.getTfFileName();
            String filePath = taskFile.getTfPath();
            fileMap.put(fileName, new File(filePath));
        }
        String json = JsonPostRequest.buildParams(params, true, this);
        Map<String, String> paramsText = new HashMap<>();
        Log.i("JsonPostRequest", InspectionItemTaskPostActivity.class.getName() + " = " + json);
        // The whole parameter set travels as the one form field "paramters", spelled as in the
        // code, next to the files.
        paramsText.put("paramters", json);
        uploadTask(paramsText, fileMap);
    }

    /**
     * 显示手动提交成功窗口
     */
    private void showSubmitSuccess() {
        AlertDialog.Builder builder = new AlertDialog.Builder(InspectionItemTaskPostActivity.this);
        builder.setMessage("提交成功!");
        builder.setNegativeButton(getString(R.string.sure), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Posts a new, empty InspectionPointItem on the default EventBus before finishing.
                // Because the dialog is not cancelable, this button is the only way out.
                EventBus.getDefault().post(new InspectionPointItem());
                finish();
            }
        });
        builder.setCancelable(false);
        final AlertDialog alert = builder.create();
        alert.show();
    }

    private void saveDraft() {
        // Applies the same checks as submitPost, so a draft always has photos and, in state -1, a
        // follow-up guid.
        if (taskState == -1 && followUpEmp == null) {
            showToast("请选择跟进人~");
            return;
        }
        if (imageFiles == null || imageFiles.size() <= 0) {
            showToast("请添加照片~");
            return;
        }

        InspectionTaskPostResult postResult = new InspectionTaskPostResult();
        postResult.setTskGuid(pointItem.getTskGuid());
        postResult.setTskIState(taskState);
        if (taskState == -1) {
            postResult.setFollowUpEmpGuid(followUpEmp.getGuid());
        }
        // 传阅人员集合
        if (circulatedEmps != null && !circulatedEmps.isEmpty()) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(circulatedEmps.get(0).getGuid());
            for (int i = 1; i < circulatedEmps.size(); i++) {
                buffer.append("," + circulatedEmps.get(i).getGuid());
            }
            postResult.setRapEmpGuid(buffer.toString());
        }
        String content = contentEdit.getText().toString().trim();
        postResult.setTskRemark(content);
        postResult.setPeName(pointItem.getPeName());
        postResult.setPeCode(pointItem.getPeCode());
        // 巡查任务信息
        postResult.setRoutePoolAddEmp(taskPoolData.getRoutePoolAddEmp());
        postResult.setRouteTimeStr(taskPoolData.getRouteTimeStr());
        postResult.setRouteTimeEnd(taskPoolData.getRouteTimeEnd());
        postResult.setRouteRecordTakeTime(taskPoolData.getRouteRecordTakeTime());
        // The row and its photos are written by SaveResultTask's doInBackground; the outcome is
        // handled in onPostResult.
        new SaveResultTask(this, "保存中...", postResult).execute();
    }

    /**
     * An inner class, so it reads the activity's imageFiles and pointItem directly instead of
     * receiving them. Only the result row is passed in.
     */
    final class SaveResultTask extends BaseProgressTask {

        private InspectionTaskPostResult result;

        public SaveResultTask(BaseActivity activity, String message, InspectionTaskPostResult result) {
            super(activity, message);
            this.result = result;
        }

        protected SparseArray<Object> saveInBackground(Object... params) {
            SparseArray<Object> array = new SparseArray<Object>();
            try {
                boolean isSuccess = false;
                // 看看要不要更新
                List<InspectionTaskPostResult> tps = DataSupport.where("tskGuid = ?", result.getTskGuid()).find(InspectionTaskPostResult.class);
                if (tps == null || tps.isEmpty()) {
                    isSuccess = result.save();
                } else {
                    InspectionTaskPostResult upResult = new InspectionTaskPostResult();
                    upResult.setRouteRecordTakeTime(result.getRouteRecordTakeTime());
                    upResult.setRouteTimeEnd(result.getRouteTimeEnd());
                    upResult.setRouteTimeStr(result.getRouteTimeStr());
                    upResult.setRoutePoolAddEmp(result.getRoutePoolAddEmp());
                    upResult.setPeCode(result.getPeCode());
                    upResult.setPeName(result.getPeName());
                    upResult.setTskRemark(result.getTskRemark());
                    upResult.setTskIState(result.getTskIState());
                    upResult.setRapEmpGuid(result.getRapEmpGuid());
                    upResult.setFollowUpEmpGuid(result.getFollowUpEmpGuid());
                    upResult.updateAll("tskGuid = ?", result.getTskGuid());
                    isSuccess = true;
                }
                if (!isSuccess) {
                    // The result is a two-slot SparseArray: key 0 holds a code string and key 1 a
                    // message. Only the code "000000" is treated as success by onPostResult.
                    array.put(0, "091102");
                    array.put(1, "保存失败, 请重试!");
                } else {
                    // Each displayed QTaskFile becomes an RTaskFile field by field; tfType is
                    // turned into a string by concatenation.
                    List<RTaskFile> rfiles = new ArrayList<>();
                    if (imageFiles != null && imageFiles.size() > 0) {
                        for (int i = 0; i < imageFiles.size(); i++) {
                            RTaskFile rtaskFile = new RTaskFile();
                            QTaskFile qtaskFile = imageFiles.get(i);
                            rtaskFile.setTfAddTime(qtaskFile.getTfAddTime());
                            rtaskFile.setTfAutoId(qtaskFile.getTfAutoId());
                            rtaskFile.setTfFileName(qtaskFile.getTfFileName());
                            rtaskFile.setTfFrom(qtaskFile.getTfFrom());
                            rtaskFile.setTfGroupGuid(qtaskFile.getTfGroupGuid());
                            rtaskFile.setTfPath(qtaskFile.getTfPath());
                            rtaskFile.setTfType(qtaskFile.getTfType() + "");
                            rtaskFile.setTfUrl(qtaskFile.getUrl());
                            rtaskFile.setTfGuid(qtaskFile.getTfGuid());
                            rfiles.add(rtaskFile);
                        }
                    }
                    TaskFileDao taskFileDao = new TaskFileDao(InspectionItemTaskPostActivity.this);
                    // Old rows for this task group are deleted before the new ones are saved, so
                    // saving a draft again replaces its photo set instead of adding to it. A
                    // saveFiles return of -1 is reported as an error.
                    taskFileDao.deleteByGroup(pointItem.getTskGuid());
                    long ret = taskFileDao.saveFiles(rfiles);
                    if (ret == -1) {
                        array.put(0, "091126");
                        array.put(1, "保存数据出错！");
                    } else {
                        array.put(0, "000000");
                        array.put(1, "操作成功");
                    }
                }
            } catch (Exception e) {
                // Any exception during the save, including one from the database, ends up as the
                // code and generic message here, never in a crash.
                array.put(0, "091102");
                array.put(1, "未知错误");
                e.printStackTrace();
            }
            return array;
        }

        @Override
        protected void onPostResult(SparseArray<Object> array) {
            super.onPostResult(array);
            // Both slots must be present before the code and message are read.
            if (array != null && array.size() > 1) {
                String code = (String) array.get(0);
                String message = (String) array.get(1);
                if ("000000".equals(code)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(InspectionItemTaskPostActivity.this);
                    builder.setMessage("信息已保存, 是否前往提交?");
                    builder.setNegativeButton("继续巡检", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the in-memory list is cleared; the photo files stay on disk
                            // because the saved draft rows point to them.
                            imageFiles.clear();
                            finish();
                        }
                    });
                    builder.setPositiveButton("前往提交", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Goes to InspectionTaskOfflineActivity and finishes this screen; the
                            // draft stays stored for a later submit.
                            Intent intent = new Intent(InspectionItemTaskPostActivity.this, InspectionTaskOfflineActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                    builder.setCancelable(false);
                    final AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    showToast(message);
                }
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            // The result from doInBackground, which saveInBackground builds, is cast back to the
            // SparseArray and handled in onPostResult.
            onPostResult((SparseArray<Object>) result);
        }

        @Override
        protected Object doInBackground(Object... params) {
            return saveInBackground(params);
        }
    }

    @Override
    protected String getAppTitle() {
        return "事项巡查";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_inspection_item_task_post;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled picker or viewer leaves photos, follow-up and
        // circulated people unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10010:
                    // The photo path is read from permissionHandler.photoFile and announced to the
                    // media scanner, then loaded as a one-element batch.
                    String photoPath = permissionHandler.photoFile.getPath();
                    // 通知媒体库扫描新拍的照片
                    sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + photoPath)));
                    pickedPaths = new ArrayList<String>();
                    pickedPaths.add(photoPath);
                    loadImages(pickedPaths);
                    break;
                case 66:
                    // The "outputList" extra is loaded as one batch; duplicates are filtered in
                    // loadImages.
                    pickedPaths = (ArrayList<String>) data.getSerializableExtra("outputList");
                    loadImages(pickedPaths);
                    break;
                case 10101:
                    // Result of ViewImageActivity, started by onItemClick: indices in deleteList
                    // are removed from imageFiles in the order given. A rotation alone only forces
                    // a grid refresh.
                    ArrayList<Integer> deleteList = data.getIntegerArrayListExtra("deleteList");
                    boolean isRotate = data.getBooleanExtra("isRotate", false);
                    boolean isRefresh = false;
                    if (deleteList != null && deleteList.size() > 0) {
                        for (int i = 0; i < deleteList.size(); i++) {
                            int index = deleteList.get(i);
                            imageFiles.remove(index);
                        }
                        isRefresh = true;
                    }
                    if (isRotate) {
                        isRefresh = true;
                    }
                    if (isRefresh) {
                        imageAdapter.notifyDataSetChanged();
                    }
                    break;
                case appointRequestCode:
                    // Replaces any default or earlier follow-up person and shows the new name.
                    followUpEmp = (EmpData) data.getSerializableExtra("appointEmp");
                    appointEmpView.setText(followUpEmp.getName());
                    break;
                case circulateRequestCode:
                    // Replaces the whole circulated selection and shows the names joined with
                    // commas, for example A, B becomes "A,B"; an empty or missing list shows empty
                    // text.
                    circulatedEmps = (List<EmpData>) data.getSerializableExtra("empList");
                    StringBuffer names = new StringBuffer();
                    if (circulatedEmps != null && circulatedEmps.size() > 0) {
                        names.append(circulatedEmps.get(0).getName());
                        for (int i = 1; i < circulatedEmps.size(); i++) {
                            names.append("," + circulatedEmps.get(i).getName());
                        }
                    }
                    circulatedView.setText(names);
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The secondary picker needs a chosen primary type, because its entries are filtered by
        // that type's guid.
        switch (v.getId()) {
            case R.id.txt_type2:
                if (primaryType == null) {
                    showToast("请选择一级问题类型~");
                } else {
                    showTypePicker(filterProblemTypes(2, primaryType.getMtSyGuid()), 2);
                }
                break;
            case R.id.txt_type:
                // The primary picker is only shown when problemTypes has entries; an empty list
                // gives a retry toast.
                if (problemTypes.isEmpty()) {
                    showToast("获取问题类型失败, 请稍后重试~");
                } else {
                    showTypePicker(filterProblemTypes(1, ""), 1);
                }
                break;
            case R.id.btn_post:
                submitPost();
                break;
            case R.id.txt_detail:
                // Opens the item's standard page in WebViewActivity; the address carries the
                // point's guid and the current user's guid, and the title is the point name
                // followed by the suffix in the code.
                Intent intent = new Intent(InspectionItemTaskPostActivity.this, WebViewActivity.class);
                intent.putExtra("url", "http://203.0.113.111:1193/jiekou/app.ashx?from=app&action=biaozhundetail&peguid="
                        + pointItem.getPeGuid() + "&emp_guid=" + UserPrefs.getString("userGuid"));
                intent.putExtra("title", pointItem.getPeName() + "事项标准");
                startActivity(intent);
                break;
            case R.id.btn_appoint_emp:      // 指派
                Log.i("JsonPostRequest", "projectGuid = " + projectGuid);
                // The picker receives projectGuid, and its result comes back under
                // appointRequestCode.
                Intent appointIntent = new Intent(InspectionItemTaskPostActivity.this, SelectAppointEmpActivity.class);
                appointIntent.putExtra("projectGuid", projectGuid);
                startActivityForResult(appointIntent, appointRequestCode);
                break;
            case R.id.tv_circulated:        // 传阅
                // 传阅，选择人员
                Intent circulatedIntent = new Intent(InspectionItemTaskPostActivity.this, SelectCirculatedUserActivity.class);
                // The current selection and projectGuid go to the picker; the returned empList
                // replaces circulatedEmps in onActivityResult.
                circulatedIntent.putExtra("empList", (Serializable) circulatedEmps);
                circulatedIntent.putExtra("projectGuid", projectGuid);
                startActivityForResult(circulatedIntent, circulateRequestCode);
                break;
            case R.id.btn_save:
                saveDraft();
                break;
        }

    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(this, ViewImageActivity.class);
        // Passes the shown list with the tapped position and editing enabled; deletions and
        // rotations come back under request code 10101.
        intent.putExtra("imgPaths", (Serializable) imageFiles);
        intent.putExtra("position", position);
        intent.putExtra("canEdit", true);
        startActivityForResult(intent, 10101);
    }

    @Override
    public void onAddClick() {
        // The photo taken is read back from permissionHandler.photoFile in onActivityResult.
        permissionHandler.openCamera();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Everything, from views and listeners to the intent extras, is set up in initViews, which
        // may finish the activity at once if the extras are missing.
        initViews();
    }
}
