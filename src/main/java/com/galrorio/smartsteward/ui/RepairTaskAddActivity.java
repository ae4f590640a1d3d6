/*
 * Builds a repair work order from user input and sends it to the server, optionally prefilled from
 * intent extras: sign-in data supplies area and project, device info supplies address, source and
 * building, and extras can also carry images and a remark. Photos chosen in the picker or taken
 * with the camera are compressed on a worker thread and handed to messageHandler on the main
 * thread, which appends them to taskFiles, the same list the image grid shows. Submit runs
 * validateAndSubmit, then collectAndSubmit, which does a multipart upload when there are images
 * and a plain JSON post otherwise. Both submit paths mark the returned task through TaskDao2 and
 * show a success dialog that closes the screen. onDestroy writes the chosen list indexes to user
 * history.
 */
package com.galrorio.smartsteward.ui;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.bean.QTaskFile;
import com.galrorio.smartsteward.dao.MaintainCateDao;
import com.galrorio.smartsteward.dao.TaskDao2;
import com.galrorio.smartsteward.dao.TlPropertyDao;
import com.galrorio.smartsteward.data.BaseData;
import com.galrorio.smartsteward.data.CruiseSignInCheckData;
import com.galrorio.smartsteward.data.RMaintainCate;
import com.galrorio.smartsteward.data.RTaskFile;
import com.galrorio.smartsteward.data.SDeviceInfo;
import com.galrorio.smartsteward.data.TlProperty;
import com.galrorio.smartsteward.data.realm.Property;
import com.galrorio.smartsteward.ui.adapter.ImageGridAdapter2;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.BitmapUtils;
import com.galrorio.smartsteward.util.BaseInfoSyncer;
import com.galrorio.smartsteward.util.DensityUtil;
import com.galrorio.smartsteward.util.FileUtils;
import com.galrorio.smartsteward.util.PhotoPicker;
import com.galrorio.smartsteward.util.UserPrefs;
import com.galrorio.smartsteward.util.net.FileUploader;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.galrorio.smartsteward.widget.CustomTimePickerDialog;
import com.jude.easyrecyclerview.decoration.DividerDecoration;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RepairTaskAddActivity extends BaseActivity implements View.OnClickListener, ImageGridAdapter2.OnItemClickListener {

    /**
     * Task type taken from the "tskType" extra (default 1) and sent unchanged as the "tskType"
     * parameter.
     */
    private int tskType;
    /**
     * Sign-in record passed in by the caller; when present it seeds parentProperty and
     * projectProperty and is forwarded to the location picker.
     */
    private CruiseSignInCheckData signInData;
    /**
     * Device the repair is raised against; when present it fills the address, forces the internal
     * source and fixes the building so the location cannot be changed.
     */
    private SDeviceInfo deviceInfo;

    private TextView tvRepairType;//维修种类
    private TextView tvRepairSource;//维修来源
    private TextView tvRepairCategory;//维修类别
    private ViewGroup locationContainer;
    private TextView tvLocation;//区块
    /**
     * Shows the area/building/floor/unit path returned by the location screen; hidden when the
     * order comes from a device.
     */
    private TextView tvLocation2;
    /**
     * Holds the "yyyy-MM-dd HH:mm" text built by the date and time listeners; its content is what
     * gets submitted as apTime.
     */
    private TextView tvTime;
    private TextView tvPayType;//支付方
    private EditText etAddr;
    private EditText etPhone;
    private EditText etDesc;
    private RecyclerView imageList;
    private Button submitButton;

    /**
     * Backed by the same taskFiles list, so changes to taskFiles appear once notifyDataSetChanged
     * is called.
     */
    private ImageGridAdapter2 imageAdapter;
    private AlertDialog.Builder dialogBuilder;
    /**
     * One progress dialog shared by image loading and submission; whichever path finishes
     * dismisses it.
     */
    private ProgressDialog progressDialog3;
    /**
     * Parent (type) and project properties supply the parentPty, ptyAutoId, project and
     * projectAutoId parameters when set.
     */
    private TlProperty parentProperty;
    private TlProperty subProperty;
    private TlProperty projectProperty;//project
    private DatePickerDialog datePickerDialog;
    private CustomTimePickerDialog timePickerDialog;
    /**
     * Building chosen in the location screen or built from device info; its name is sent as the
     * "floor" parameter.
     */
    private Property buildingProperty; // building
    private Property floorProperty; // floor
    private Property unitProperty; // unit
    /**
     * Request code for SelectLocationActivity, matched in onActivityResult.
     */
    private final int locationRequestCode = 1319;
    /**
     * Every image attached to the order, in display order; read by the adapter, the upload and the
     * file cleanup.
     */
    private List<QTaskFile> taskFiles = new ArrayList<>(); // 所有图片
    /**
     * Message codes for messageHandler: one ends image loading, the other reports a skipped
     * duplicate.
     */
    private int successMsgWhat = 1, duplicateMsgWhat = 2;
    /**
     * Indexes of the last choice in each list, -1 meaning nothing chosen; several are saved to
     * history in onDestroy.
     */
    private int repairTypeIndex = -1, sourceIndex = -1, categoryIndex = -1, parentIndex = -1, projectIndex = -1,
            unitIndex = -1, payIndex = -1;
    /**
     * Date part is written when a date is picked, then the time part is appended when the time is
     * picked.
     */
    private String selectedDateTime;
    private String[] sourceItems = new String[]{"内部报修", "客户报修"};
    private String[] categoryItems = new String[]{"有偿维修", "日常维修"};
    private String[] payItems = new String[]{"业户", "物业"};
    /**
     * Auto id of the chosen top-level maintenance category; 0 means none chosen and blocks
     * submission.
     */
    private int caseType = 0;//维修种类
    /**
     * Starts at 1 (customer), becomes -1 when daily repair is chosen until the payer dialog sets 2
     * or 3.
     */
    private int payType = 1;//1:客户 2:业户 3:物业
    private String groupGuid = "";
    /**
     * Images passed in through the "imgPaths" extra; replaced by that extra in onCreate and may be
     * null afterwards.
     */
    private ArrayList<QTaskFile> imageFiles = new ArrayList<>(); // 所有图片

    @Override
    protected String getAppTitle() {
        // Uses the caller's "title" extra and falls back to the default add-order title when it is
        // missing or empty.
        String title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            title = "工单添加";
        }
        return title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_repair_task_add;
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        tskType = getIntent().getIntExtra("tskType", 1);
        signInData = getIntent().getParcelableExtra("signInData");
        deviceInfo = (SDeviceInfo) getIntent().getSerializableExtra("deviceInfo");
        // Seeds area and project from the sign-in record so they are sent even if the user never
        // opens the location screen.
        if (signInData != null) {
            parentProperty = new TlProperty();
            parentProperty.setPtyName(signInData.getType());
            parentProperty.setPtyGuid(signInData.getTypeGuid());

            projectProperty = new TlProperty();
            projectProperty.setPtyName(signInData.getProject());
            projectProperty.setPtyGuid(signInData.getProjectGuid());
        }

        imageFiles = (ArrayList<QTaskFile>) getIntent().getSerializableExtra("imgPaths");
        // Incoming images are stamped with groupGuid before joining taskFiles so they match images
        // added later.
        if (imageFiles != null && !imageFiles.isEmpty()) {
            for (int i = 0; i < imageFiles.size(); i++) {
                imageFiles.get(i).setTfGroupGuid(groupGuid);
            }
            taskFiles.addAll(imageFiles);
        }

        String remark = getIntent().getStringExtra("remark");

        // Views must exist before the remark is written into the description field below.
        initViews();

        if (!TextUtils.isEmpty(remark)) {
            etDesc.setText(remark);
        }
        // Rebuilds the location text from saved list positions only when parentIndex is above -1.
        if (parentIndex > -1) {
            restoreLocation();
        }
        // Pickers are created after the views because their listeners write into tvTime.
        initPickers();
        new BaseInfoSyncer(this).syncTaskData();
    }

    private void initViews() {
        tvRepairType = (TextView) findViewById(R.id.repair_type);
        tvRepairSource = (TextView) findViewById(R.id.repair_source);
        tvRepairCategory = (TextView) findViewById(R.id.repair_category);
        locationContainer = (ViewGroup) findViewById(R.id.btn_location_container);
        tvLocation = (TextView) findViewById(R.id.btn_location);
        tvLocation2 = (TextView) findViewById(R.id.btn_location2);
        tvTime = (TextView) findViewById(R.id.btn_time);
        tvPayType = (TextView) findViewById(R.id.repair_pay_type);
        etAddr = (EditText) findViewById(R.id.repair_addr);
        etPhone = (EditText) findViewById(R.id.repair_phone);
        etDesc = (EditText) findViewById(R.id.repair_desc);
        imageList = (RecyclerView) findViewById(R.id.image_grid_list);
        submitButton = (Button) findViewById(R.id.submit_btn);

        // The adapter receives the taskFiles list itself, so no separate copy needs syncing.
        imageAdapter = new ImageGridAdapter2(this, taskFiles);
        imageAdapter.setOnItemClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Horizontal strip of thumbnails separated by transparent 8dp dividers, none after the
        // last item.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageList.setLayoutManager(layoutManager);
        DividerDecoration itemDivider = new DividerDecoration(
                getResources().getColor(R.color.transparent), DensityUtil.dp2px(this, 8.0f));
        itemDivider.setDrawLastItem(false);
        imageList.addItemDecoration(itemDivider);
        imageList.setAdapter(imageAdapter);

        tvRepairType.setOnClickListener(this);
        tvRepairSource.setOnClickListener(this);
        tvRepairCategory.setOnClickListener(this);
        locationContainer.setOnClickListener(this);
        tvTime.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        tvPayType.setOnClickListener(this);

        dialogBuilder = new AlertDialog.Builder(this);
        // PhotoPicker shows the picker dialog, supplies the camera file and turns a path into a
        // QTaskFile.
        permissionHandler = new PhotoPicker(this);
        // 填入用户信息中的手机号码
        etPhone.setText(UserPrefs.getUserString("userMobile"));

        // 显示签到数据中的位置信息
        CruiseSignInCheckData signInData = getIntent().getParcelableExtra("signInData");
        StringBuffer buffer = new StringBuffer();
        if (signInData != null) {
            parentProperty = new TlProperty();
            parentProperty.setPtyName(signInData.getType());
            parentProperty.setPtyGuid(signInData.getTypeGuid());

            projectProperty = new TlProperty();
            projectProperty.setPtyName(signInData.getProject());
            projectProperty.setPtyGuid(signInData.getProjectGuid());

            if (parentProperty != null) {
                buffer.append(parentProperty.getPtyName());
            }
            if (projectProperty != null) {
                buffer.append("/").append(projectProperty.getPtyName());
            }
        }
        // Set even when no sign-in data exists, leaving the label empty.
        tvLocation.setText(buffer);

        // Device orders prefill the address, default the source to the first item and lock the
        // location row by making its container unclickable.
        if (deviceInfo != null) {
            etAddr.setText(deviceInfo.getDiInstalSite());
            //默认为内部报修
            sourceIndex = 0;
            tvRepairSource.setText(sourceItems[0]);
            locationContainer.setClickable(false);
            tvLocation2.setVisibility(View.GONE);

            // The device's project guid and name fill buildingProperty, so the project name is
            // later sent as "floor".
            buildingProperty = new Property();
            buildingProperty.setPtyGuid(deviceInfo.getDiProjectGuid());
            buildingProperty.setPtyName(deviceInfo.getDiProjectName());
            tvLocation.setText(buildingProperty.getPtyName());
        }
    }

    private void initPickers() {
        // Both pickers open on the current date and time; the time picker uses 24-hour mode.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        datePickerDialog = new DatePickerDialog(this, dateSetListener, year, month, dayOfMonth);
        timePickerDialog = new CustomTimePickerDialog(this, timeSetListener, hour, minute, true);
        // Non-cancelable so the date is always followed by a time choice, keeping selectedDateTime
        // complete.
        datePickerDialog.setCancelable(false);
        timePickerDialog.setCancelable(false);
    }

    /**
     * 验证信息并提交
     */
    private void validateAndSubmit() {
        // Checks run in field order and stop at the first failure, showing one toast per attempt.
        if (caseType == 0) {
            showToast("请选择维修种类！");
            return;
        }
        // A payer is required only once a category is chosen; daily repair sets payType to -1
        // until a payer is picked.
        if (!TextUtils.isEmpty(tvRepairCategory.getText().toString())) {
            if (payType == -1) {
                showToast("请选择支付方");
                return;
            }
        }
        String addr = etAddr.getText().toString();
        if (TextUtils.isEmpty(addr)) {
            showToast("请填写维修地址！");
            return;
        }
        String phone = etPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast("请填写联系人电话号码！");
            return;
        }
        String desc = etDesc.getText().toString();
        if (TextUtils.isEmpty(desc)) {
            showToast("请填写维修内容！");
            return;
        }
        collectAndSubmit(addr, phone, desc);
    }

    /**
     * 上传工单信息
     */
    private void collectAndSubmit(String addr, String phone, String desc) {
        TlPropertyDao tlPropertyDao = new TlPropertyDao(this);
        List<RTaskFile> fileList = new ArrayList<RTaskFile>();
        // Copies each QTaskFile into the RTaskFile form expected in the "files" parameter.
        if (taskFiles != null && taskFiles.size() > 0) {
            for (int i = 0; i < taskFiles.size(); i++) {
                RTaskFile taskFile = new RTaskFile();
                QTaskFile qTaskFile = taskFiles.get(i);
                taskFile.setTfAddTime(qTaskFile.getTfAddTime());
                taskFile.setTfAutoId(qTaskFile.getTfAutoId());
                taskFile.setTfFileName(qTaskFile.getTfFileName());
                taskFile.setTfFrom(qTaskFile.getTfFrom());
                taskFile.setTfGroupGuid(qTaskFile.getTfGroupGuid());
                taskFile.setTfPath(qTaskFile.getTfPath());
                // File type is sent as text, e.g. type 1 becomes "1".
                taskFile.setTfType(qTaskFile.getTfType() + "");
                taskFile.setTfUrl(qTaskFile.getUrl());
                fileList.add(taskFile);
            }
        }
        Map<String, Object> params = new HashMap<>();
        params.put("tskType", tskType);
        params.put("caseType", caseType);
        // Sends 1 for a paid repair, or 2 or 3 after a payer is picked for daily repair.
        params.put("tskPayer", payType);
        // Source and category are sent as their displayed text, so an empty string means not
        // chosen.
        params.put("source", tvRepairSource.getText().toString());
        params.put("category", tvRepairCategory.getText().toString());
        if (parentProperty != null) {
            params.put("parentPty", parentProperty.getPtyGuid());
            params.put("ptyAutoId", parentProperty.getPtyAutoId());
        }
        if (projectProperty != null) {
            params.put("projectAutoId", projectProperty.getPtyAutoId());
        }

        if (projectProperty != null) {
            params.put("project", projectProperty.getPtyGuid());
        }

        // Building name comes from the location screen or from device info.
        if (buildingProperty != null) {
            params.put("floor", buildingProperty.getPtyName());
        }
        // Appends seconds to the picked time, e.g. "… 09:05" becomes "… 09:05:00"; the key is left
        // out when no time was picked.
        String apTime = tvTime.getText().toString();
        if (!TextUtils.isEmpty(apTime)) {
            apTime = apTime + ":00";
            params.put("apTime", apTime);
        }
        params.put("addr", addr);
        // These keys are always sent, with empty values.
        params.put("device", "");
        params.put("dep", "");
        params.put("repairUser", UserPrefs.getUserString("userCnName"));
        params.put("repairPhone", phone);
        params.put("desc", desc);
        params.put("files", fileList);
        params.put("user", "");

        Map<String, String> fileParams = new HashMap<>();
        // The same JSON is the body of the plain post and the form field of the upload.
        String json = JsonPostRequest.buildParams(params, true, this);
        // The server field name is kept exactly as spelled here.
        fileParams.put("paramters", json);

        // Non-cancelable progress dialog held until a callback dismisses it.
        progressDialog3 = new ProgressDialog(this);
        progressDialog3.setMessage("信息提交中...");
        progressDialog3.setCancelable(false);
        progressDialog3.show();
        // With any images the order and files go together in one multipart upload; otherwise only
        // the JSON is posted.
        if (fileList.size() > 0) {
            Map<String, File> files = new HashMap<>();
            for (int i = 0; i < fileList.size(); i++) {
                RTaskFile taskFile = fileList.get(i);
                String filename = taskFile.getTfFileName();
                String tfPath = taskFile.getTfPath();
                File file = new File(tfPath);
                // Files are keyed by file name, so two files with the same name leave only the
                // later one in the map.
                files.put(filename, file);
            }
            uploadFiles(fileParams, files);
        } else {
            submitRepair(json);
        }
    }

    private void submitRepair(String json) {
        // hideLoading also closes progressDialog3 so the submit dialog goes away on success or
        // failure.
        ResultCallback<String> callback = new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                if (progressDialog3 != null) {
                    progressDialog3.dismiss();
                }
            }

            @Override
            protected void onSuccess(String result, String rawResult) {
                super.onSuccess(result, rawResult);
                String tskGuid = "";
                try {
                    // Reads tskGuid from the raw response; if parsing fails, it stays empty and is
                    // still passed to updateComplete.
                    JSONObject jo = new JSONObject(rawResult);
                    tskGuid = jo.getString("tskGuid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                TaskDao2 taskDao = new TaskDao2(getApplicationContext());
                // Marks the local task with status 3, then shows the success dialog that closes
                // the screen.
                taskDao.updateComplete(tskGuid, 3);
                showSuccessDialog();
            }
        };
        addRequest(new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/repairTaskAdd.shtml", json, callback));
    }

    private void addImagePaths(final List<String> paths) {
        if (progressDialog3 == null) {
            progressDialog3 = new ProgressDialog(this);
        }
        progressDialog3.setCancelable(false);
        progressDialog3.setMessage("正在加载图片...");
        progressDialog3.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread because compressing each image can be slow.
                if (paths != null && paths.size() > 0) {
                    final List<QTaskFile> newFiles = new ArrayList<>();
                    for (int i = 0; i < paths.size(); i++) {
                        String path = paths.get(i);
                        // Each path is replaced by its compressed copy; an empty result skips that
                        // image.
                        path = BitmapUtils.compressImage(RepairTaskAddActivity.this, path);
                        if (!TextUtils.isEmpty(path)) {
                            QTaskFile taskFile = permissionHandler.createTaskFile(path);
                            taskFile.setTfGroupGuid(groupGuid);
                            // An image counts as a duplicate when its file name matches one
                            // already attached or one added earlier in this batch.
                            boolean isDuplicate = false;
                            if (taskFiles != null && taskFiles.size() > 0) {
                                for (int j = 0; j < taskFiles.size(); j++) {
                                    QTaskFile file = taskFiles.get(j);
                                    if (file.getTfFileName().equals(taskFile.getTfFileName())) {
                                        isDuplicate = true;
                                        break;
                                    }
                                }
                            }
                            for (QTaskFile file : newFiles) {
                                if (file.getTfFileName().equals(taskFile.getTfFileName())) {
                                    isDuplicate = true;
                                }
                            }
                            // Each duplicate posts its own message, so several duplicates show
                            // several toasts.
                            if (isDuplicate) {
                                messageHandler.sendEmptyMessage(duplicateMsgWhat);
                            } else {
                                newFiles.add(taskFile);
                            }
                        }
                    }
                    // Posted before the success message on the same handler, so taskFiles is
                    // updated on the main thread before the adapter refresh.
                    messageHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            taskFiles.addAll(newFiles);
                        }
                    });
                }
                // Sent even when the path list is null or empty, so the loading dialog is always
                // dismissed.
                messageHandler.sendEmptyMessage(successMsgWhat);
            }
        }).start();
        Runtime.getRuntime().gc();
    }

    /**
     * Created with no looper argument while the activity is built on the main thread, so messages
     * run on the main thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == successMsgWhat) {
                imageAdapter.notifyDataSetChanged();
                // Refreshes the grid after new images have been appended, then closes the loading
                // dialog.
                progressDialog3.dismiss();
            }
            if (msg.what == duplicateMsgWhat) {
                showToast("你选择的重复图片被忽略！");
            }
        }
    };

    private void uploadFiles(Map<String, String> params, Map<String, File> files) {
        FileUploader.upload("http://203.0.113.10:1190/kyInf5.1/repairTaskFileAdd.shtml", params, files, new FileUploader.UploadCallback() {
            @Override
            public void onSuccess2(String msg) {
                // Like the JSON path, reads tskGuid, marks the task with status 3 and shows the
                // success dialog.
                String tskGuid = "";
                try {
                    JSONObject jo = new JSONObject(msg);
                    tskGuid = jo.getString("tskGuid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                TaskDao2 taskDao = new TaskDao2(getApplicationContext());
                taskDao.updateComplete(tskGuid, 3);
                if (progressDialog3 != null) {
                    progressDialog3.dismiss();
                }
                showSuccessDialog();
                // After a successful upload the local image files are deleted.
                FileUtils.deleteTaskFiles(taskFiles);
            }

            @Override
            public void onFailure2(String msg) {
                // Parses the failure body as BaseData and shows its content text as a toast.
                JsonParser parser = new JsonParser(BaseData.class);
                BaseData baseData = (BaseData) parser.fromJson2(msg);
                showToast(baseData.getContent());
                if (progressDialog3 != null) {
                    progressDialog3.dismiss();
                }
            }
        });
    }

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            timePickerDialog.show();
            selectedDateTime = "";
            // DatePicker months start at 0, so March arrives as 2 and is written "03".
            monthOfYear += 1;
            // Day and month are zero-padded, e.g. day 7 becomes "07", giving "yyyy-MM-dd".
            selectedDateTime = year + "-" + (monthOfYear < 10 ? "0" + monthOfYear : monthOfYear) + "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);
        }
    };
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Appends a padded time, e.g. hour 9 and minute 5 give " 09:05", then shows the full
            // string.
            selectedDateTime += " " + (hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + ":" + (minute < 10 ? "0" + minute
                    : minute);
            tvTime.setText(selectedDateTime);
        }
    };

    /**
     * 显示成功对话框
     */
    private void showSuccessDialog() {
        // Non-cancelable, so leaving only happens through the button, which finishes the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("提交成功！");
        builder.setNegativeButton("完成", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    private List<RMaintainCate> getMaintainCates() {
        MaintainCateDao cateDao = new MaintainCateDao(this);
        // Only top-level maintenance categories from the local database are offered.
        return cateDao.listTopLevel();
    }

    private void showCategoryDialog() {
        final List<RMaintainCate> categories = getMaintainCates();
        if (categories != null && categories.size() > 0) {

            String[] items = new String[categories.size()];
            for (int i = 0; i < categories.size(); i++) {
                items[i] = categories.get(i).getMcCateName();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    RMaintainCate cate = categories.get(which);
                    tvRepairType.setText(cate.getMcCateName());
                    // The category's auto id becomes caseType, which validation requires to be
                    // nonzero.
                    caseType = cate.getMcAutoId();
                    repairTypeIndex = which;
                }
            });
            builder.show();
        } else {
            showToast("没有找到维修种类！");
        }
    }

    /**
     * Rebuilds the location label from saved positions: the parent comes from "type" properties,
     * the project from the parent's children and the unit from the project's children.
     */
    private void restoreLocation() {
        try {
            if (parentIndex > -1) {
                TlPropertyDao dao = new TlPropertyDao(this);
                List<TlProperty> defaultProperties = dao.getByType("type");
                StringBuffer buffer = new StringBuffer();
                if (parentIndex > -1) {
                    parentProperty = defaultProperties.get(parentIndex);
                    if (parentProperty != null) {
                        buffer.append(parentProperty.getPtyName());
                    }
                }
                if (projectIndex > -1) {
                    // Each level is looked up by position among the children of the level above,
                    // so the positions must match the current local data.
                    projectProperty = (TlProperty) dao.getChildren(parentProperty.getPtyGuid()).get(projectIndex);
                    if (projectProperty != null) {
                        buffer.append("/" + projectProperty.getPtyName());
                    }
                }
                if (unitIndex > -1) {
                    subProperty = (TlProperty) dao.getChildren(projectProperty.getPtyGuid()).get(unitIndex);
                    if (subProperty != null) {
                        buffer.append("/" + subProperty.getPtyName());
                    }
                }
                tvLocation.setText(buffer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAddClick() {
        //显示选择图片的窗口
        permissionHandler.showPickerDialog();
    }

    @Override
    public void onItemClick(int position) {//定义图片点击事件
        Intent intent = new Intent(this, ViewImageActivity.class);
        // Sends the whole image list and the tapped position; the viewer may delete or rotate
        // images and reports back under request code 10101.
        intent.putExtra("imgPaths", (Serializable) taskFiles);
        intent.putExtra("position", position);
        intent.putExtra("canEdit", true);
        startActivityForResult(intent, 10101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10101://viewImageActivity中删除了某些图片后
                    // Deleted positions are removed from taskFiles in the order received, and any
                    // deletion forces a grid refresh like a rotation does.
                    ArrayList<Integer> deletedList = data.getIntegerArrayListExtra("deleteList");
                    boolean isRotate = data.getBooleanExtra("isRotate", false);
                    if (deletedList != null && deletedList.size() > 0) {
                        for (int i = 0; i < deletedList.size(); i++) {
                            int position = deletedList.get(i);
                            taskFiles.remove(position);
                            isRotate = true;
                        }
                    }
                    if (isRotate) {
                        imageAdapter.notifyDataSetChanged();
                    }
                    break;
                case 10010://拍照返回的照片
                    // Camera result: the photo is at the file PhotoPicker prepared, and it is
                    // announced to the media scanner before loading.
                    String path = permissionHandler.photoFile.getPath();
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));

                    List<String> paths = new ArrayList<String>();
                    paths.add(path);

                    addImagePaths(paths);
                    break;
                case 66:
                    // Gallery result: a list of chosen paths under "outputList", loaded the same
                    // way as camera photos.
                    addImagePaths((List<String>) data.getSerializableExtra("outputList"));
                    break;
                case locationRequestCode:
                    // 维修位置地址信息
                    Property areaProperty = data.getParcelableExtra("areaDep");
                    // The location screen returns up to four levels; each may be null.
                    buildingProperty = data.getParcelableExtra("buildingDep");
                    floorProperty = data.getParcelableExtra("floorDep");
                    unitProperty = data.getParcelableExtra("unitDep");

                    StringBuffer buffer = new StringBuffer();
                    if (areaProperty != null) {
                        buffer.append(areaProperty.getPtyName());
                        // The area becomes the parent property, so only its guid and name are set.
                        parentProperty = new TlProperty();
                        parentProperty.setPtyName(areaProperty.getPtyName());
                        parentProperty.setPtyGuid(areaProperty.getPtyGuid());
                    }
                    if (buildingProperty != null) {
                        buffer.append("/").append(buildingProperty.getPtyName());
                    }
                    if (floorProperty != null) {
                        // Builds the label, e.g. "Area/Building/Floor/Unit"; floor gets a slash
                        // only if a building came before it.
                        if (buildingProperty != null) {
                            buffer.append("/");
                        }
                        buffer.append(floorProperty.getPtyName());
                    }
                    if (unitProperty != null) {
                        buffer.append("/" + unitProperty.getPtyName());
                    }
                    tvLocation2.setText(buffer);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving with Back deletes the local image files.
        FileUtils.deleteTaskFiles(taskFiles);
        finish();
    }

    /**
     * @Description : 对点击事件进行具体的业务处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                validateAndSubmit();
                break;
            case R.id.repair_type://维修种类
                showCategoryDialog();
                break;
            case R.id.repair_source://维修来源
                // The shared builder gets new items and a new listener before each show.
                dialogBuilder.setItems(sourceItems, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sourceIndex = which;
                        tvRepairSource.setText(sourceItems[which]);
                    }
                });
                dialogBuilder.show();
                break;
            case R.id.repair_category://维修类别，有偿维修、日常维修
                dialogBuilder.setItems(categoryItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        categoryIndex = which;
                        tvRepairCategory.setText(categoryItems[which]);
                        //0.有偿维修;1.日常维修
                        if (categoryIndex == 0) {//切换为有偿维修
                            payType = 1;//1:客户
                            tvPayType.setText("客户");
                        } else {
                            payType = -1;
                            tvPayType.setText("");
                        }
                    }
                });
                dialogBuilder.show();
                break;
            case R.id.repair_pay_type://支付方式，客户、业户、物业
                // The payer list opens only for daily repair; for paid repair the payer stays the
                // customer.
                if (categoryIndex == 1) {//日常维修
                    dialogBuilder.setItems(payItems, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The first item maps to 2 and the second to 3, e.g. which 1 gives
                            // 1+2=3.
                            payType = which + 2;//2: 业户 3: 物业
                            tvPayType.setText(payItems[which]);
                        }
                    });
                    dialogBuilder.show();
                }
                break;
            case R.id.btn_location_container:
                Intent locationIntent = new Intent(this, SelectLocationActivity.class);
                // A sign-in record is forwarded with "isFromSystem" set to true.
                if (signInData != null) {
                    Bundle data = new Bundle();
                    data.putParcelable("signInData", signInData);
                    locationIntent.putExtras(data);
                    locationIntent.putExtra("isFromSystem", true);
                }
                startActivityForResult(locationIntent, locationRequestCode);
                break;
            case R.id.btn_time:
                // Opening the date picker starts the chain; its listener then opens the time
                // picker.
                datePickerDialog.show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
        // Saves the last chosen repair type, source and category indexes, storing -1 for any that
        // were never chosen.
        UserPrefs.saveHistoryInt("repairTypeChecked", repairTypeIndex);
        UserPrefs.saveHistoryInt("repairSourceChecked", sourceIndex);
        UserPrefs.saveHistoryInt("repairCategoryChecked", categoryIndex);
    }

}
