/*
 * Records a device stop for a single inspection point and stores it locally for a later upload. On
 * create it reads the point from the "sTask" extra, downloads the point's inspection standards,
 * caches them, and builds one CruiseResult per standard while listing their names. The user picks
 * a state text, adds photos from the gallery or camera, and writes a remark. Photos are compressed
 * on a worker thread, checked for duplicates and handed back through the Handler. Submit stamps
 * the state into every result and runs SaveTask, which writes the results, sets the point's state
 * to 3, and saves the photo records. On success it offers to keep inspecting or to open the
 * offline upload screen.
 */
package com.galrorio.smartsteward.ui.equipment;

import android.app.ProgressDialog;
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
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.bean.QTaskFile;
import com.galrorio.smartsteward.dao.CruiseResultDao;
import com.galrorio.smartsteward.dao.TaskFileDao;
import com.galrorio.smartsteward.dao.TaskPointDao;
import com.galrorio.smartsteward.dao.TaskStsDao;
import com.galrorio.smartsteward.data.CruiseResult;
import com.galrorio.smartsteward.data.RTaskFile;
import com.galrorio.smartsteward.data.SDoTaskPointBean;
import com.galrorio.smartsteward.data.SDoTaskPoints;
import com.galrorio.smartsteward.data.TaskStsBean;
import com.galrorio.smartsteward.task.BaseProgressTask;
import com.galrorio.smartsteward.ui.OfflineUploadActivity;
import com.galrorio.smartsteward.ui.ViewImageActivity;
import com.galrorio.smartsteward.ui.adapter.ImageGridAdapter2;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.BitmapUtils;
import com.galrorio.smartsteward.util.DensityUtil;
import com.galrorio.smartsteward.util.FileUtils;
import com.galrorio.smartsteward.util.PhotoPicker;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.jude.easyrecyclerview.decoration.DividerDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备停机
 */
public class EquipmentStopActivity extends BaseActivity implements View.OnClickListener, ImageGridAdapter2.OnItemClickListener {

    private TextView deviceIdTv;
    private TextView deviceNumberTv;
    private TextView equipmentTv;
    private TextView contentTv;
    private TextView stateTv;
    private EditText remarkEt;
    private RecyclerView imageList;
    private Button submitBtn;

    private ImageGridAdapter2 imageAdapter;

    private SDoTaskPointBean taskPoint;
    /**
     * Stays empty until the standards download succeeds and loadTaskResults fills it, so a submit
     * before then has no results to stamp.
     */
    private List<CruiseResult> taskResults = new ArrayList<>();

    /**
     * Created on the first image load and reused for later ones; the Handler dismisses it when a
     * batch arrives.
     */
    private ProgressDialog progressDialog10;
    /**
     * Backing list of the image grid adapter; it is appended to only in handleMessage on the main
     * thread, while the loading thread only reads it.
     */
    private List<QTaskFile> imageFiles = new ArrayList<>();
    /**
     * Set once SaveTask reports success; onBackPressed uses it to decide whether the picked photo
     * files are deleted.
     */
    private Boolean saved = false;
    /**
     * Message codes shared by the loading thread and the Handler; they must stay distinct.
     */
    private int msgImagesLoaded = 1;
    private int msgDuplicateImage = 2;

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch the adapter and the dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == msgImagesLoaded) {
                // The whole batch is appended at once after every path was processed, so one
                // notify refreshes the grid.
                imageFiles.addAll((List<QTaskFile>) msg.obj);
                imageAdapter.notifyDataSetChanged();
                progressDialog10.dismiss();
            }
            if (msg.what == msgDuplicateImage) {
                // Sent once per skipped image, so picking three duplicates shows three toasts.
                showToast("你选择的重复图片被忽略！");
            }
        }
    };

    /**
     * Shows the progress dialog, then compresses and wraps each path on a new thread and posts the
     * new files back in one message.
     */
    private void loadImages(final List<String> paths) {
        if (progressDialog10 == null) {
            progressDialog10 = new ProgressDialog(this);
        }
        progressDialog10.setCancelable(false);
        progressDialog10.setMessage("正在加载图片...");
        progressDialog10.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<QTaskFile> added = new ArrayList<>();
                if (paths != null && paths.size() > 0) {
                    for (int i = 0; i < paths.size(); i++) {
                        String img = BitmapUtils.compressImage(EquipmentStopActivity.this, paths.get(i));
                        // A path whose compression yields an empty result is dropped silently,
                        // with no toast.
                        if (!TextUtils.isEmpty(img)) {
                            QTaskFile file = permissionHandler.createTaskFile(img);
                            // The point guid becomes the file's group guid, which SaveTask later
                            // copies into the stored file record.
                            file.setTfGroupGuid(taskPoint.getSdtpGuid());
                            boolean isDuplicate = false;
                            if (imageFiles != null && imageFiles.size() > 0) {
                                for (int j = 0; j < imageFiles.size(); j++) {
                                    // Duplicates are detected by file name only, compared against
                                    // everything already in imageFiles and against images added
                                    // earlier in this same loop.
                                    if (imageFiles.get(j).getTfFileName().equals(file.getTfFileName())) {
                                        isDuplicate = true;
                                        break;
                                    }
                                }
                            }
                            // Example: picking a.jpg twice in one batch keeps the first and flags
                            // the second; picking a.jpg again in a later batch is flagged by the
                            // imageFiles check above.
                            for (int j = 0; !isDuplicate && j < added.size(); j++) {
                                if (added.get(j).getTfFileName().equals(file.getTfFileName())) {
                                    isDuplicate = true;
                                }
                            }
                            if (isDuplicate) {
                                handler.sendEmptyMessage(msgDuplicateImage);
                            } else {
                                added.add(file);
                            }
                        }
                    }
                }
                // Posted even when the batch is empty or paths is null, so the progress dialog is
                // still dismissed.
                handler.sendMessage(handler.obtainMessage(msgImagesLoaded, added));
            }
        }).start();
        Runtime.getRuntime().gc();
    }

    private void initViews() {
        taskPoint = (SDoTaskPointBean) getIntent().getSerializableExtra("sTask");
        // Without a task point nothing can be shown, so the screen closes and the return skips all
        // view setup.
        if (taskPoint == null) {
            showToast("参数传递错误");
            finish();
            return;
        }
        deviceIdTv = (TextView) findViewById(R.id.device_id_tv);
        deviceNumberTv = (TextView) findViewById(R.id.device_number_tv);
        equipmentTv = (TextView) findViewById(R.id.equipment_tv);
        contentTv = (TextView) findViewById(R.id.content_tv);
        stateTv = (TextView) findViewById(R.id.state_tv);
        remarkEt = (EditText) findViewById(R.id.remark_et);
        imageList = (RecyclerView) findViewById(R.id.image_grid_list);
        submitBtn = (Button) findViewById(R.id.submit_btn);

        imageAdapter = new ImageGridAdapter2(this, imageFiles);
        imageAdapter.setOnItemClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageList.setLayoutManager(layoutManager);
        // Transparent 8dp gaps between the horizontal thumbnails, with none after the last one.
        DividerDecoration itemDecoration = new DividerDecoration(getResources().getColor(R.color.transparent), DensityUtil.dp2px(this, 8.0F));
        itemDecoration.setDrawLastItem(false);
        imageList.addItemDecoration(itemDecoration);
        imageList.setAdapter(imageAdapter);

        deviceIdTv.setText(taskPoint.getSdtpCode());
        equipmentTv.setText(taskPoint.getSdtpStpName());
        // Started only after the views exist, because its callback ends in loadTaskResults writing
        // into contentTv.
        loadStandard();

        stateTv.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

        // Assigned last; it is used only by later clicks and activity results, never during setup.
        permissionHandler = new PhotoPicker(this);
    }

    /**
     * @desc 加载巡查点的巡查标准（同巡查界面），再生成任务结果
     */
    private void loadStandard() {
        Map<String, Object> params = new HashMap<>();
        params.put("stpGuid", taskPoint.getSdtpStpGuid());
        String paramter = JsonPostRequest.buildParams(params, true, this);
        ResultCallback<String> callback = new ResultCallback<String>(this) {
            @Override
            protected void onSuccess(String code, String content) {
                super.onSuccess(code, content);
                // The standards are cached in TaskStsDao first, because loadTaskResults reads them
                // back from the database rather than from this response.
                SDoTaskPoints standard = new JsonParser<>(SDoTaskPoints.class).fromJson2(content);
                new TaskStsDao(EquipmentStopActivity.this).insertAll(standard.getStsList());
                loadTaskResults();
            }
        };
        handleVolleyError(new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/getStandAndItem.shtml", paramter, callback));
    }

    /**
     * @desc 加载任务结果
     */
    private void loadTaskResults() {
        // One result is built per standard item of the point, saved where the inspection screen
        // saves its results, so the device upload sends it.
        taskResults = new ArrayList<>();
        // Called only from the download's onSuccess, after the standards for this stpGuid were
        // inserted.
        List<TaskStsBean> stands = new TaskStsDao(this).findByStpGuid(taskPoint.getSdtpStpGuid());
        if (stands.size() > 0) {
            String content = "";
            for (int i = 0; i < stands.size(); i++) {
                TaskStsBean stand = stands.get(i);
                if (!TextUtils.isEmpty(content)) {
                    content += "\n";
                }
                // Example: standards "Temp" and "Noise" give the text "1、Temp", a newline, then
                // "2、Noise"; the separator is added only from the second item on.
                content += (i + 1) + "、" + stand.getStsName();
                CruiseResult result = new CruiseResult();
                // sdtrType starts at -1 (not inspected). sdtrContent is filled in only at submit
                // time.
                result.setSdtGuid(taskPoint.getSdtpSdtGuid());
                result.setSdtpGuid(taskPoint.getSdtpGuid());
                result.setStsGuid(stand.getStsGuid());
                result.setStsMaxValue(stand.getStsMaxValue());
                result.setStsMinValue(stand.getStsMinValue());
                result.setStsStandValue(stand.getStsStandValue());
                result.setStsName(stand.getStsName());
                result.setStsType(stand.getStsType());
                result.setSdtpStpName(taskPoint.getSdtpStpName());
                result.setSdtrType(-1);
                // This screen sets no repair category, so dealType is fixed at 1 and the deal
                // fields stay empty.
                result.setDealType(1);
                result.setDealResult("");
                result.setMcAutoId("");
                result.setAddr(taskPoint.getSdtpLocation());
                taskResults.add(result);
            }
            contentTv.setText(content);
        } else {
            // When no standards are found, taskResults stays empty and a later submit saves no
            // result rows.
            showToast("获取不到详细信息,请点立即同步！");
        }
    }

    /**
     * The chosen text is written into sdtrContent of every task result on submit. If nothing is
     * picked, whatever text stateTv already shows is used.
     */
    private final String[] stateOptions = new String[]{"设备停机", "设备故障", "设备维修", "设备待机"};

    private void showStateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(stateOptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the label changes here; the results read it at submit time.
                stateTv.setText(stateOptions[which]);
            }
        });
        builder.show();
    }

    @Override
    protected String getAppTitle() {
        return "设备停机";
    }

    @Override
    public void onItemClick(int position) {
        // The whole image list goes to the viewer with deletion allowed, and request code 10101
        // brings back deletions and rotations.
        Intent intent = new Intent(this, ViewImageActivity.class);
        intent.putExtra("imgPaths", (Serializable) imageFiles);
        intent.putExtra("position", position);
        intent.putExtra("canEdit", true);
        startActivityForResult(intent, 10101);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_equipment_stop;
    }

    @Override
    public void onAddClick() {
        // The picker reports back through onActivityResult as request code 66 (gallery) or 10010
        // (camera).
        permissionHandler.showPickerDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for all three request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 66:
                    // 从相册
                    ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
                    loadImages(images);
                    break;
                case 10010:
                    // 从拍照
                    String path = permissionHandler.photoFile.getPath();
                    // The media scan broadcast makes the new photo visible to other gallery apps.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                            .parse("file://" + path)));
                    ArrayList<String> temp = new ArrayList<>();
                    temp.add(path);
                    loadImages(temp);
                    break;
                case 10101:
                    ArrayList<Integer> deleteList = data.getIntegerArrayListExtra("deleteList");
                    boolean isRefresh = data.getBooleanExtra("isRotate", false);
                    if (deleteList != null && deleteList.size() > 0) {
                        for (int i = 0; i < deleteList.size(); i++) {
                            int position = deleteList.get(i);
                            // position is an int, so List.remove(int) removes by index rather than
                            // by value.
                            imageFiles.remove(position);
                        }
                        // Any deletion forces a refresh even when the viewer reported no rotation.
                        isRefresh = true;
                    }
                    if (isRefresh) {
                        imageAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After a successful save the photos are kept, because the stored file records point at
        // those paths.
        if (!saved) {
            // 清理照片
            FileUtils.deleteFiles(imageFiles);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                // 提交
                String state = stateTv.getText().toString();
                for (int i = 0; i < taskResults.size(); i++) {
                    CruiseResult result = taskResults.get(i);
                    result.setSdtrContent(state);
                }
                // The SaveTask constructor reads the remark field here on the main thread.
                SaveTask task = new SaveTask(EquipmentStopActivity.this, "保存中...");
                task.execute();
                break;
            case R.id.state_tv:
                // 选择状态
                showStateDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    /**
     * Saves off the main thread and reports through a SparseArray, where key 0 holds a code
     * ("000000" means success) and key 1 holds a message.
     */
    public class SaveTask extends BaseProgressTask {

        private String remarkText;

        public SaveTask(BaseActivity context, String showContent) {
            super(context, showContent);
            // The remark is captured on the main thread because doSave runs in doInBackground and
            // does not touch the views.
            remarkText = remarkEt.getText().toString();
        }

        protected SparseArray<Object> doSave(Object... params) {
            SparseArray<Object> result = new SparseArray<>();
            try {
                // 1. 保存检查结果
                for (CruiseResult cruiseResult : taskResults) {
                    cruiseResult.setSdtrRemark(remarkText);
                }
                CruiseResultDao rDao = new CruiseResultDao(EquipmentStopActivity.this);
                long taskResultId = rDao.insertAll(taskResults);
                // A -1 from insertAll counts as failure, and then neither the point state nor the
                // files are written.
                if (taskResultId == -1) {
                    result.put(0, "091102");
                    result.put(1, "保存失败，请重试！");
                } else {
                    // 2. 更新巡检状态
                    new TaskPointDao(EquipmentStopActivity.this).updateState(taskPoint.getSdtpGuid(), 3);

                    // 保存任务相关文件
                    List<RTaskFile> files = new ArrayList<>();
                    if (imageFiles != null && imageFiles.size() > 0) {
                        for (int i = 0; i < imageFiles.size(); i++) {
                            RTaskFile file = new RTaskFile();
                            QTaskFile qFile = imageFiles.get(i);
                            file.setTfAddTime(qFile.getTfAddTime());
                            file.setTfAutoId(qFile.getTfAutoId());
                            file.setTfFileName(qFile.getTfFileName());
                            file.setTfFrom(qFile.getTfFrom());
                            file.setTfGroupGuid(qFile.getTfGroupGuid());
                            file.setTfPath(qFile.getTfPath());
                            // tfType is stored as a string, so the number is converted by
                            // concatenation.
                            file.setTfType(qFile.getTfType() + "");
                            file.setTfUrl(qFile.getUrl());

                            files.add(file);
                        }
                    }

                    // 保存文件
                    long taskFileId = new TaskFileDao(EquipmentStopActivity.this).saveFiles(files);
                    if (taskFileId != -1) {
                        result.put(0, "000000");
                        result.put(1, "操作成功");
                    } else {
                        result.put(0, "091126");
                        result.put(1, "保存数据出错！");
                    }
                }
            } catch (Exception e) {
                // Any exception gives a generic error; steps written before it, such as the result
                // rows, are not rolled back.
                result.put(0, "091102");
                result.put(1, "未知错误");
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected Object doInBackground(Object[] paramVarArgs) {
            return doSave(paramVarArgs);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Forwards the untyped AsyncTask result to onPostResult with a cast.
            onPostResult((SparseArray<Object>) result);
        }

        @Override
        protected void onPostResult(SparseArray<Object> result) {
            super.onPostResult(result);
            // Both a code and a message must be present; a shorter or null result shows nothing.
            if (result != null && result.size() > 1) {
                String code = (String) result.get(0);
                String msg = (String) result.get(1);
                if ("000000".equals(code)) {
                    // Set before the dialog appears, so leaving the screen afterwards no longer
                    // deletes the saved photos.
                    saved = true;
                    AlertDialog.Builder builder = new AlertDialog.Builder(EquipmentStopActivity.this);
                    builder.setMessage("信息已保存，点击“继续巡查”去巡查任务，当完成所有任务时请“前往提交”！");
                    builder.setNegativeButton("继续巡查", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Both buttons return RESULT_OK; "前往提交" also opens
                            // OfflineUploadActivity with position 2.
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                    builder.setPositiveButton("前往提交", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(EquipmentStopActivity.this,
                                    OfflineUploadActivity.class);
                            intent.putExtra("position", 2);
                            startActivity(intent);
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                    // Not cancelable, so the user must pick one of the two buttons to leave.
                    builder.setCancelable(false);
                    builder.create().show();
                } else {
                    // On failure the screen stays open with its inputs, so the user can retry.
                    showToast(msg);
                }
            }
        }
    }
}
