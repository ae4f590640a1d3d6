/*
 * Lets the user record how the faulty inspection items of one device were handled, attach photos,
 * and store the result locally for later upload. initView reads the device fields, the
 * CruiseResult rows and tskGuid from the launching intent, and it closes the screen if the rows
 * are missing. Photos arrive through onActivityResult and go to addImages, which compresses them
 * and drops duplicates on a worker thread before adding them to fileList; the image adapter and
 * SaveTask both read that list. SaveTask writes the deal text to every result row and stores the
 * photo records, while backing out removes the local work for tskGuid.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.bean.QTaskFile;
import com.galrorio.smartsteward.bean.RefreshEquipmentTaskEvent;
import com.galrorio.smartsteward.bean.UploadDeviceBean;
import com.galrorio.smartsteward.dao.CruiseResultDao;
import com.galrorio.smartsteward.dao.MaintainCateDao;
import com.galrorio.smartsteward.dao.TaskFileDao;
import com.galrorio.smartsteward.dao.TaskPointDao;
import com.galrorio.smartsteward.data.CruiseResult;
import com.galrorio.smartsteward.data.RMaintainCate;
import com.galrorio.smartsteward.data.RTaskFile;
import com.galrorio.smartsteward.task.BaseProgressTask;
import com.galrorio.smartsteward.ui.OfflineUploadActivity;
import com.galrorio.smartsteward.ui.ViewImageActivity;
import com.galrorio.smartsteward.ui.adapter.ImageGridAdapter2;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.BaseInfoSyncer;
import com.galrorio.smartsteward.util.BitmapUtils;
import com.galrorio.smartsteward.util.DensityUtil;
import com.galrorio.smartsteward.util.FileUtils;
import com.galrorio.smartsteward.util.PhotoPicker;
import com.jude.easyrecyclerview.decoration.DividerDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A dealType of 3 shows the repair category and address rows and requires a category before
 * saving; a dealType of 4 hides both rows.
 */
public class EquipmentErrorDealActivity extends BaseActivity implements View.OnClickListener, ImageGridAdapter2.OnItemClickListener {

    private TextView deviceIdTv;
    private TextView deviceNumberTv;
    private TextView equipmentTv;
    private TextView errorItemTv;
    private LinearLayout repairTypeLayout;
    private TextView caseTypeTv;
    private LinearLayout addressLayout;
    private EditText addressEt;
    private TextView dealTypeTv;
    private EditText dealEt;
    private RecyclerView imageGridList;
    private Button submitBtn;
    private ImageGridAdapter2 imageAdapter;
    /**
     * Result rows passed in by the caller; SaveTask updates each one, and their status names make
     * up the error item text.
     */
    private List<CruiseResult> taskBeans;
    /**
     * Photos picked for this deal, passed to imageAdapter when it is created; addImages appends to
     * it on the main thread, and the image viewer sends back positions to delete.
     */
    private List<QTaskFile> fileList = new ArrayList<>();
    private String deviceCode = "";
    private String deviceNumber = "";
    private String deviceName = "";
    private String tskGuid = "";
    private Integer dealType = 0;
    /**
     * Id of the chosen repair category; 0 means none is chosen, which blocks saving when dealType
     * is 3 and is stored as an empty type id otherwise.
     */
    private int maintainCateId = 0;
    private Boolean saved = false;
    private ProgressDialog progressDialog9;
    private int MSG_REFRESH = 1;
    private int MSG_DUPLICATE = 2;
    /**
     * Handles messages on the thread that created the activity, so the worker in addImages sends
     * every UI step through it; each duplicate photo sends its own MSG_DUPLICATE, so one toast
     * appears per duplicate.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_REFRESH) {
                imageAdapter.notifyDataSetChanged();
                progressDialog9.dismiss();
            }
            if (msg.what == MSG_DUPLICATE) {
                showToast("你选择的重复图片被忽略！");
            }
        }
    };

    @Override
    protected String getAppTitle() {
        // Reads dealType straight from the intent so the title does not rely on initView having
        // set the field; any value other than 3 or 4 keeps the base title.
        dealType = getIntent().getIntExtra("dealType", 0);
        if (dealType == 3) {
            return "报修处理";
        } else if (dealType == 4) {
            return "上报处理";
        } else {
            return super.getAppTitle();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_equipment_error_deal;
    }

    @Override
    public void onAddClick() {
        permissionHandler.openCamera();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        BaseInfoSyncer baseInfoSyncer = new BaseInfoSyncer(EquipmentErrorDealActivity.this);
        baseInfoSyncer.syncTaskData();
    }

    private void initView() {
        taskBeans = (List<CruiseResult>) getIntent().getSerializableExtra("taskBeans");
        deviceCode = getIntent().getStringExtra("deviceCode");
        deviceNumber = getIntent().getStringExtra("deviceNumber");
        deviceName = getIntent().getStringExtra("deviceName");
        dealType = getIntent().getIntExtra("dealType", 0);
        tskGuid = getIntent().getStringExtra("tskGuid");
        String address = getIntent().getStringExtra("location");
        // Without the result rows there is nothing to update, so the screen closes before any view
        // is bound; the code after this point assumes taskBeans is non-null.
        if (taskBeans == null) {
            showToast("参数传递错误");
            finish();
            return;
        }
        deviceIdTv = (TextView) findViewById(R.id.device_id_tv);
        deviceNumberTv = findViewById(R.id.device_number_tv);
        equipmentTv = findViewById(R.id.equipment_tv);
        errorItemTv = findViewById(R.id.tv_error_item);
        repairTypeLayout = findViewById(R.id.repair_type_layout);
        caseTypeTv = findViewById(R.id.case_type_tv);
        addressLayout = findViewById(R.id.address_layout);
        addressEt = findViewById(R.id.address_et);
        dealTypeTv = findViewById(R.id.deal_type_tv);
        dealEt = findViewById(R.id.deal_et);
        imageGridList = (RecyclerView) findViewById(R.id.image_grid_list);
        submitBtn = (Button) findViewById(R.id.submit_btn);

        imageAdapter = new ImageGridAdapter2(this, fileList);
        imageAdapter.setOnItemClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageGridList.setLayoutManager(layoutManager);
        // Transparent 8dp dividers space out the horizontal thumbnails, and the last item gets no
        // trailing gap.
        DividerDecoration spacingDecoration = new DividerDecoration(getResources().getColor(R.color.transparent), DensityUtil.dpToPx(this, 8.0F));
        spacingDecoration.setDrawLastItem(false);
        imageGridList.addItemDecoration(spacingDecoration);
        imageGridList.setAdapter(imageAdapter);

        deviceIdTv.setText(deviceCode);
        deviceNumberTv.setText(deviceNumber);
        equipmentTv.setText(deviceName);
        addressEt.setText(address);
        // Joins the status names with commas and then drops the final comma: names A and B give
        // "A,B," and then "A,B"; an empty list leaves the text empty.
        String errorItem = "";
        for (CruiseResult taskBean : taskBeans) {
            errorItem = errorItem + taskBean.getStsName() + ",";
        }
        if (errorItem.contains(",")) {
            errorItem = errorItem.substring(0, errorItem.length() - 1);
        }
        errorItemTv.setText(errorItem);
        // Any other dealType value leaves both optional rows as the layout inflated them.
        if (dealType == 3) {
            dealTypeTv.setText("维修内容");
            repairTypeLayout.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.VISIBLE);
        } else if (dealType == 4) {
            dealTypeTv.setText("处理内容");
            repairTypeLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.GONE);
        }
        caseTypeTv.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        // permissionHandler is assigned last; onAddClick, addImages and the 10010 result all
        // depend on it.
        permissionHandler = new PhotoPicker(this);
    }

    /**
     * Confirming exit undoes saved local work of this task point (tskGuid): its image files, its
     * result rows and its file rows are removed, and the point goes back to state 2.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("操作未完成, 请确认是否退出?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CruiseResultDao cruiseResultDao = new CruiseResultDao(EquipmentErrorDealActivity.this);
                TaskFileDao taskFileDao = new TaskFileDao(EquipmentErrorDealActivity.this);
                // Stored work is cleared only when getUploadData returns at least one entry; the
                // first entry serves only as a holder for the files listed under tskGuid.
                List<UploadDeviceBean> uploadDeviceBeans = new CruiseResultDao(EquipmentErrorDealActivity.this).getUploadData();
                if (uploadDeviceBeans != null && !uploadDeviceBeans.isEmpty()) {
                    UploadDeviceBean item = uploadDeviceBeans.get(0);
                    if (item != null) {
                        String sdtpGuid = tskGuid;
                        // The file rows are read before they are deleted, because they are the
                        // only source of the paths passed to deleteFiles.
                        List<RTaskFile> taskFiles = taskFileDao.listFilesByGroup(sdtpGuid);
                        item.setFiles(taskFiles);
                        FileUtils.deleteFiles(item.getFiles());
                        cruiseResultDao.deleteBySdtpGuid(sdtpGuid);
                        taskFileDao.deleteByGroup(sdtpGuid);
                        TaskPointDao pointDao = new TaskPointDao(EquipmentErrorDealActivity.this);
                        // Puts the point back to state 2 and posts an event so that listening
                        // screens refresh their task lists.
                        pointDao.updateState(sdtpGuid, 2);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEquipmentTaskEvent());
                    }
                }
                // Photos picked in this session are removed even when there was no stored upload
                // data.
                FileUtils.removeFiles(fileList);
                setResult(RESULT_OK);
                finish();
            }
        });
        builder.setNegativeButton("取消", null);
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Each path is compressed, turned into a task file grouped under tskGuid, and skipped if its
     * file name matches a photo already in fileList or one earlier in the same batch.
     */
    private void addImages(final List<String> files) {
        if (progressDialog9 == null) {
            progressDialog9 = new ProgressDialog(this);
        }
        progressDialog9.setCancelable(false);
        progressDialog9.setMessage("正在加载图片...");
        // With a null or empty list, no dialog is shown and no thread starts.
        if (files != null && files.size() > 0) {
            progressDialog9.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final List<QTaskFile> added = new ArrayList<>();
                    for (int i = 0; i < files.size(); i++) {
                        String path = BitmapUtils.compressImage(EquipmentErrorDealActivity.this, files.get(i));
                        // An empty path from compressImage is skipped without any message.
                        if (!TextUtils.isEmpty(path)) {
                            QTaskFile taskFile = permissionHandler.createTaskFile(path);
                            taskFile.setTfGroupGuid(tskGuid);
                            boolean duplicated = false;
                            if (fileList != null && fileList.size() > 0) {
                                for (int j = 0; j < fileList.size(); j++) {
                                    if (fileList.get(j).getTfFileName().equals(taskFile.getTfFileName())) {
                                        duplicated = true;
                                        break;
                                    }
                                }
                            }
                            for (QTaskFile pending : added) {
                                if (pending.getTfFileName().equals(taskFile.getTfFileName())) {
                                    duplicated = true;
                                    break;
                                }
                            }
                            if (duplicated) {
                                handler.sendEmptyMessage(MSG_DUPLICATE);
                            } else {
                                added.add(taskFile);
                            }
                        }
                    }
                    // The list changes on the main thread, then MSG_REFRESH, sent once after the
                    // whole batch, redraws the grid a single time.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            fileList.addAll(added);
                        }
                    });
                    // Both the posted Runnable and this message go through the same main-thread
                    // queue in order, so the addAll above has already run when MSG_REFRESH
                    // notifies the adapter and dismisses the dialog.
                    handler.sendEmptyMessage(MSG_REFRESH);
                }
            }).start();
        }
        Runtime.getRuntime().gc();
    }

    private void showMaintainCateDialog() {
        MaintainCateDao cateDao = new MaintainCateDao(this);
        // Only top-level categories are offered, and the dialog's row index maps straight back
        // into cates.
        final List<RMaintainCate> cates = cateDao.listTopLevel();
        if (cates.size() > 0) {
            final String[] names = new String[cates.size()];
            for (int i = 0; i < cates.size(); i++) {
                names[i] = cates.get(i).getMcCateName();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    RMaintainCate cate = cates.get(which);
                    // The id goes to maintainCateId for SaveTask, while the shown name goes to
                    // caseTypeTv.
                    maintainCateId = cate.getMcAutoId();
                    caseTypeTv.setText(names[which]);
                }
            });
            builder.show();
        } else {
            showToast("没有找到维修种类!");
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10010:
                    // The path comes from the photo file prepared by permissionHandler; the media
                    // scanner broadcast registers it before it is loaded as a one-item batch.
                    String photoPath = permissionHandler.photoFile.getPath();
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + photoPath)));
                    List<String> pathList = new ArrayList<>();
                    pathList.add(photoPath);
                    addImages(pathList);
                    break;

                case 66:
                    // Results holding several photos arrive as a serialized list of paths under
                    // outputList.
                    List<String> files = (List<String>) data.getSerializableExtra("outputList");
                    addImages(files);
                    break;

                case 10101:
                    // Result from the image viewer opened in onItemClick: the positions to delete
                    // from fileList, and whether any image was rotated.
                    List<Integer> deleteList = data.getIntegerArrayListExtra("deleteList");
                    boolean isRotate = data.getBooleanExtra("isRotate", false);
                    if (deleteList != null && deleteList.size() > 0) {
                        for (int i = 0; i < deleteList.size(); i++) {
                            int position = deleteList.get(i);
                            fileList.remove(position);
                        }
                        // Any deletion forces a redraw, just as a rotation does.
                        isRotate = true;
                    }
                    if (isRotate) {
                        imageAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(this, ViewImageActivity.class);
        // Passes the whole fileList and the tapped position; edits come back with request code
        // 10101.
        intent.putExtra("imgPaths", (Serializable) fileList);
        intent.putExtra("position", position);
        intent.putExtra("canEdit", true);
        startActivityForResult(intent, 10101);
    }

    @Override
    public void onBackPressed() {
        // Back always goes through the exit dialog, so confirming it discards the stored local
        // work for this point.
        showExitDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.case_type_tv:
                showMaintainCateDialog();
                break;

            case R.id.submit_btn:
                // Repair mode requires a category; the text fields are not checked and may be
                // empty.
                if (dealType == 3 && maintainCateId <= 0) {
                    showToast("请选择维修种类！");
                    break;
                }
                String deal = dealEt.getText().toString();
                String address = addressEt.getText().toString();
                // The field text is read here on the calling thread and passed as params, so the
                // background step does not touch any views.
                new SaveTask(EquipmentErrorDealActivity.this, "保存中...").execute(deal, address);
                break;
        }
    }

    /**
     * Saves the deal in the background and hands a SparseArray to onPostResult, with the result
     * code under key 0 and the message text under key 1.
     */
    final class SaveTask extends BaseProgressTask {

        public SaveTask(BaseActivity activity, String waitTip) {
            super(activity, waitTip);
        }

        protected SparseArray<Object> saveInBackground(Object... params) {
            SparseArray<Object> array = new SparseArray<>();
            String deal = (String) params[0];
            String address = (String) params[1];
            try {
                CruiseResultDao cruiseResultDao = new CruiseResultDao(EquipmentErrorDealActivity.this);
                // A chosen id such as 5 becomes "5", and no choice (0) becomes an empty string.
                String typeId = maintainCateId + "";
                if (maintainCateId == 0) {
                    typeId = "";
                }
                // Every result row gets the same deal text, dealType, address and category.
                for (CruiseResult taskBean : taskBeans) {
                    cruiseResultDao.updateResult(taskBean.getSdtpGuid(), deal, dealType, address, typeId);
                }
                List<RTaskFile> files = new ArrayList<>();
                if (fileList != null && fileList.size() > 0) {
                    // Each QTaskFile is copied field by field into an RTaskFile for storage, with
                    // the type stored as text.
                    for (int i = 0; i < fileList.size(); i++) {
                        RTaskFile file = new RTaskFile();
                        QTaskFile taskFile = fileList.get(i);
                        file.setTfAddTime(taskFile.getTfAddTime());
                        file.setTfAutoId(taskFile.getTfAutoId());
                        file.setTfFileName(taskFile.getTfFileName());
                        file.setTfFrom(taskFile.getTfFrom());
                        file.setTfGroupGuid(taskFile.getTfGroupGuid());
                        file.setTfPath(taskFile.getTfPath());
                        file.setTfType(taskFile.getTfType() + "");
                        file.setTfUrl(taskFile.getUrl());
                        files.add(file);
                    }
                }
                TaskFileDao taskFileDao = new TaskFileDao(EquipmentErrorDealActivity.this);
                long result = taskFileDao.saveFiles(files);
                // Only a return of -1 from saveFiles counts as failure; any other value is
                // reported as success.
                if (result == -1) {
                    array.put(0, "091126");
                    array.put(1, "保存数据出错！");
                } else {
                    array.put(0, "000000");
                    array.put(1, "操作成功");
                }
            } catch (Exception e) {
                // Any exception during the updates or the save maps to its own code and message,
                // which onPostResult then shows.
                array.put(0, "091102");
                array.put(1, "未知错误");
                e.printStackTrace();
            }
            return array;
        }

        @Override
        protected void onPostResult(SparseArray<Object> result) {
            super.onPostResult(result);
            // Both keys are required; a success code offers a choice between continuing the
            // inspection and opening the upload screen, and either choice finishes with RESULT_OK,
            // while any other code only shows the message and keeps the screen open.
            if (result != null && result.size() > 1) {
                String code = (String) result.get(0);
                String msg = (String) result.get(1);
                if ("000000".equals(code)) {
                    saved = true;
                    AlertDialog.Builder builder = new AlertDialog.Builder(EquipmentErrorDealActivity.this);
                    builder.setMessage("信息已保存，点击“继续巡查”去巡查任务，当完成所有任务时请“前往提交”!");
                    builder.setNegativeButton("继续巡查", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                    builder.setPositiveButton("前往提交", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(EquipmentErrorDealActivity.this, OfflineUploadActivity.class);
                            intent.putExtra("position", 2);
                            startActivity(intent);
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                } else {
                    showToast(msg);
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Connects the task's background and post-execute steps to saveInBackground and
            // onPostResult.
            return saveInBackground(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onPostResult((SparseArray) result);
        }
    }
}
