/*
 * Presents an inspection form for one task point passed in the launching intent, records the
 * user's answers and photos, and either stores them locally or uploads them to a server. On
 * creation the point's standard items are fetched over HTTP, written into the local TaskSts and
 * TaskStsi tables by LoadStandardTask, and then read back by loadCruiseItems, which builds one
 * input row and one CruiseResult per item. Radio buttons and numeric text fields write straight
 * into those CruiseResult objects. Picked or captured photos are compressed on a worker thread and
 * appended to imageFiles through the main-thread handler. The save and submit buttons both pass
 * through saveCheck, which routes either to submitCruise for a direct upload or to SaveCruiseTask
 * for local storage followed by a follow-up dialog.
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
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.bean.QTaskFile;
import com.galrorio.smartsteward.bean.RefreshEquipmentTaskEvent;
import com.galrorio.smartsteward.bean.UploadDeviceBean;
import com.galrorio.smartsteward.dao.CruiseResultDao;
import com.galrorio.smartsteward.dao.TaskFileDao;
import com.galrorio.smartsteward.dao.TaskPointDao;
import com.galrorio.smartsteward.dao.TaskStsDao;
import com.galrorio.smartsteward.dao.TaskStsiDao;
import com.galrorio.smartsteward.data.BaseData;
import com.galrorio.smartsteward.data.CruiseResult;
import com.galrorio.smartsteward.data.RTaskFile;
import com.galrorio.smartsteward.data.SDoTaskPointBean;
import com.galrorio.smartsteward.data.SDoTaskPoints;
import com.galrorio.smartsteward.data.STaskResult;
import com.galrorio.smartsteward.data.TaskStsBean;
import com.galrorio.smartsteward.data.TaskStsiBean;
import com.galrorio.smartsteward.task.BaseProgressTask;
import com.galrorio.smartsteward.ui.OfflineUploadActivity;
import com.galrorio.smartsteward.ui.ViewImageActivity;
import com.galrorio.smartsteward.ui.adapter.ImageGridAdapter2;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.BitmapUtils;
import com.galrorio.smartsteward.util.DensityUtil;
import com.galrorio.smartsteward.util.FileUtils;
import com.galrorio.smartsteward.util.PhotoPicker;
import com.galrorio.smartsteward.util.StringUtils;
import com.galrorio.smartsteward.util.net.FileUploader;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.jude.easyrecyclerview.decoration.DividerDecoration;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the image grid's item and add-click callbacks, and the click listener shared by the
 * save and submit buttons.
 */
public class EquipmentFinishActivity extends BaseActivity implements View.OnClickListener,
        ImageGridAdapter2.OnItemClickListener {

    private TextView deviceIdTv, deviceNumberTv, equipmentTv;
    private LinearLayout itemLayout;
    private EditText remarkEt;
    private RecyclerView imageGridList;
    private Button submitBtn, saveBtn;

    private ImageGridAdapter2 imageAdapter;

    /**
     * Task point read from the "sTask" extra; its GUIDs key every request, database row and image
     * group on this screen.
     */
    private SDoTaskPointBean sTask;
    private List<STaskResult> taskResults;
    /**
     * One entry per standard item, in the same order as the rows added to itemLayout; the row
     * listeners mutate these objects directly, so they are exactly what gets saved or submitted.
     */
    private List<CruiseResult> cruiseResults;

    /**
     * Rebuilt by each saveCheck call to hold the items judged abnormal; SaveCruiseTask reads it
     * again to choose its follow-up dialog and to pass the items on for handling.
     */
    private List<CruiseResult> abnormalResults;

    /**
     * List handed to imageAdapter and only modified on the main thread, which is why loadImages
     * adds to it through handler.post rather than from its worker.
     */
    private List<QTaskFile> imageFiles = new ArrayList<>();

    /**
     * Set to true once SaveCruiseTask stores the data; while it is false, leaving with the back
     * key passes imageFiles to FileUtils.deleteImageFiles.
     */
    private Boolean saved = false;

    /**
     * Comes from the "isAllRight" extra; when true, loadCruiseItems preselects each option whose
     * state is "1".
     */
    private Boolean allRight = false;

    /**
     * Message codes handled by handler: the first refreshes the image grid and hides progress, the
     * second shows a duplicate-image toast.
     */
    private int imagesLoadedWhat = 1,
            duplicateImageWhat = 2;

    /**
     * Compresses each path off the main thread and appends the resulting files unless their file
     * name is already present. For example, with imageFiles holding a.jpg and paths giving a.jpg
     * and b.jpg, one duplicate toast is queued and only b.jpg is added.
     */
    private void loadImages(final List<String> paths) {
        showProgress("正在加载图片...");
        // The worker compares against this snapshot rather than imageFiles itself, so it never
        // reads the list the adapter is drawing from; new files are also added to the snapshot,
        // which catches duplicates inside the same batch.
        final List<QTaskFile> loadedFiles = new ArrayList<>(imageFiles);
        final List<QTaskFile> addedFiles = new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(paths != null && paths.size() > 0) {
                    for(int i = 0; i < paths.size(); i++) {
                        String filePath = paths.get(i);
                        // compressImage returns the path to use; an empty result skips that path
                        // without counting it as a duplicate.
                        filePath = BitmapUtils.compressImage(EquipmentFinishActivity.this, filePath);
                        if(!TextUtils.isEmpty(filePath)) {
                            // Each file is tagged with the task point GUID as its group, the same
                            // key later passed to TaskFileDao.listFilesByGroup and deleteByGroup.
                            QTaskFile taskFile = permissionHandler.createTaskFile(filePath);

                            Log.i("JsonPostRequest", "setUploadFile setTfGroupGuid = " + sTask.getSdtpGuid());
                            taskFile.setTfGroupGuid(sTask.getSdtpGuid());

                            // Duplicates are detected by file name only, not by path or content.
                            boolean hasDuplication = false;
                            if(loadedFiles.size() > 0) {
                                for(int idx = 0; idx < loadedFiles.size(); idx++) {
                                    if(loadedFiles.get(idx).getTfFileName().equals(taskFile.getTfFileName())) {
                                        hasDuplication = true;
                                        break;
                                    }
                                }
                            }

                            // One toast message is queued per duplicate, so a batch with three
                            // repeats shows three toasts.
                            if(hasDuplication) {
                                handler.sendEmptyMessage(duplicateImageWhat);
                            } else {
                                loadedFiles.add(taskFile);
                                addedFiles.add(taskFile);
                            }
                        }
                    }
                }

                // The list update and the refresh message go to the same main-thread handler in
                // this order, so the new files are in imageFiles before notifyDataSetChanged runs.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        imageFiles.addAll(addedFiles);
                    }
                });
                // Sent even when paths is null or empty, so the progress shown at the start is
                // hidden even when nothing is added.
                handler.sendEmptyMessage(imagesLoadedWhat);
            }
        }).start();

        Runtime.getRuntime().gc();
    }

    /**
     * Validates the form and decides the next step; submit is true for the submit button and false
     * for the save button. Every item must have non-empty content and at least one image must be
     * attached; otherwise a toast is shown and nothing is stored or sent.
     */
    private void saveCheck(final boolean submit) {
        if(cruiseResults == null) {
            showToast("巡查项未加载, 请重试~");
            return;
        }
        // Reset before the fill check, so a failed check leaves an empty list rather than one left
        // over from an earlier attempt.
        abnormalResults = new ArrayList<>();
        boolean fillOver = true;
        for(int idx = 0; idx < cruiseResults.size(); idx++) {
            if(StringUtils.isEmpty(cruiseResults.get(idx).getSdtrContent())) {
                fillOver = false;
                break;
            }
        }
        if(!fillOver) {
            showToast("亲, 还有选项或者内容没填哦~");
            return;
        }

        // Images are required for both save and submit; with none, only the toast at the end of
        // this method is shown.
        if (imageFiles != null && imageFiles.size() != 0) {

            for (int i = 0; i < cruiseResults.size(); i++) {
                CruiseResult stepBean = cruiseResults.get(i);
                // Choice items (stsType 0) count as abnormal when the chosen option's state parsed
                // to 0; every other type is treated as numeric and checked against its limits.
                if (stepBean.getStsType() == 0) {
                    if(stepBean.getSdtrType() == 0) {
                        abnormalResults.add(stepBean);
                    }
                } else {
                    // Non-numeric content and missing or non-numeric limits are skipped, so such
                    // an item is never flagged. Example: content "12.5" with max "10" compares
                    // greater, so sdtrType becomes 0 and the item is listed; content "8" with min
                    // "5" and max "10" passes both checks.
                    if (StringUtils.isNumber(stepBean.getSdtrContent())) {
                        if (stepBean.getStsMaxValue() != null) {
                            if (StringUtils.isNumber(stepBean.getStsMaxValue())) {
                                if (StringUtils.toDecimal((Object) stepBean.getSdtrContent()).compareTo(StringUtils.toDecimal((Object) stepBean.getStsMaxValue())) > 0) {
                                    stepBean.setSdtrType(0);
                                    abnormalResults.add(stepBean);
                                }
                            }
                        }
                        // An sdtrType of 0 set here stays in the CruiseResult; it returns to 1
                        // only when the field's text is edited again.
                        if (stepBean.getStsMinValue() != null) {
                            if (StringUtils.isNumber(stepBean.getStsMinValue())) {
                                if (StringUtils.toDecimal((Object) stepBean.getSdtrContent()).compareTo(StringUtils.toDecimal((Object) stepBean.getStsMinValue())) < 0) {
                                    stepBean.setSdtrType(0);
                                    abnormalResults.add(stepBean);
                                }
                            }
                        }
                    }
                }
            }

            // Builds a confirmation message listing each abnormal item's name and value, with the
            // allowed min-max range appended for numeric items.
            if(!abnormalResults.isEmpty()) {
                StringBuffer remark = new StringBuffer();
                remark.append("巡查的内容有异常:\n");
                for(CruiseResult cruiseResult : abnormalResults) {
                    remark.append(cruiseResult.getStsName() + ":" + cruiseResult.getSdtrContent() + "\n");
                    if(cruiseResult.getStsType() == 1) {
                        remark.append("正常范围:" + cruiseResult.getStsMinValue() + "-" + cruiseResult.getStsMaxValue());
                    }
                }
                remark.append("\n确定要保存吗?");

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(remark);
                builder.setNegativeButton(getString(R.string.cancel), null);
                // Confirming always runs SaveCruiseTask, even for the submit button, so results
                // with abnormal items are stored locally and then handled through the choices
                // offered after saving.
                builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new SaveCruiseTask(EquipmentFinishActivity.this, "保存中...", submit).execute();
                    }
                });
                builder.setCancelable(false);
                builder.create().show();
            } else {
                // With no abnormal items, submit uploads directly, while save stores the data
                // locally without asking first.
                if(submit)
                    submitCruise();
                else
                    new SaveCruiseTask(this, "保存中...", submit).execute();
            }
        } else {
            showToast("请上传图片后重试~");
        }
    }

    /**
     * Created on the main thread along with the activity, so its messages and posted runnables run
     * where views may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == imagesLoadedWhat) {
                imageAdapter.notifyDataSetChanged();
                hideProgress();
            }
            if(msg.what == duplicateImageWhat) {
                showToast("你选择的重复图片被忽略！");
            }
        }
    };

    /**
     * Reads the launch extras and wires up the views; it must run before loadStandard, which reads
     * sTask.
     */
    private void initViews() {
        sTask = (SDoTaskPointBean) getIntent().getSerializableExtra("sTask");
        allRight = getIntent().getBooleanExtra("isAllRight", false);
        // Without a task point no request or row can be keyed, so the screen shows a toast and
        // finishes.
        if(sTask == null) {
            showToast("参数传递错误");
            finish();
            return;
        }

        deviceIdTv = (TextView) findViewById(R.id.device_id_tv);
        deviceNumberTv = (TextView) findViewById(R.id.device_number_tv);
        equipmentTv = (TextView) findViewById(R.id.equipment_tv);
        itemLayout = (LinearLayout) findViewById(R.id.item_layout);

        remarkEt = (EditText) findViewById(R.id.remark_et);
        imageGridList = (RecyclerView) findViewById(R.id.image_grid_list);
        submitBtn = (Button) findViewById(R.id.submit_btn);
        saveBtn = (Button) findViewById(R.id.btn_save);

        // The adapter is given imageFiles, and later code mutates that list and calls
        // notifyDataSetChanged rather than handing the adapter a new list.
        imageAdapter = new ImageGridAdapter2(this, imageFiles);
        imageAdapter.setOnItemClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageGridList.setLayoutManager(layoutManager);

        // Adds transparent 8dp gaps between the horizontally scrolling thumbnails, with none after
        // the last one.
        DividerDecoration divider = new DividerDecoration(getResources().getColor(R.color.transparent), DensityUtil.dip2px(this, 8.0F));
        divider.setDrawLastItem(false);
        imageGridList.addItemDecoration(divider);
        imageGridList.setAdapter(imageAdapter);

        deviceIdTv.setText(sTask.getSdtpCode());
        equipmentTv.setText(sTask.getSdtpStpName());

        submitBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);

        // PhotoPicker drives both the picker dialog and the camera capture whose photoFile
        // onActivityResult reads back under request code 10010.
        permissionHandler = new PhotoPicker(this);
    }

    /**
     * Requests the standard items for the task point's stpGuid and, on success, hands the raw
     * response to LoadStandardTask; the non-cancelable dialog blocks the form until hideLoading
     * dismisses it.
     */
    private void loadStandard() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        Map<String, Object> params = new HashMap<>();
        params.put("stpGuid", sTask.getSdtpStpGuid());
        Log.i("JsonPostRequest", "sTask.getSdtpStpGuid() = "+sTask.getSdtpStpGuid());
        String paramter = JsonPostRequest.buildParams(params, true, this);
        ResultCallback resultCallback = new ResultCallback<String>(this) {

            @Override
            public void hideLoading() {
                super.hideLoading();
                progressDialog.dismiss();
            }

            @Override
            protected void showError(int errorCode, String errMsg) {
                super.showError(errorCode, errMsg);
            }

            // The content string is passed on unchanged; parsing and database writes happen in the
            // task, not in this callback.
            @Override
            protected void onSuccess(String code, String content) {
                super.onSuccess(code, content);
                LoadStandardTask task = new LoadStandardTask(EquipmentFinishActivity.this, "");
                task.execute(content);
            }

            @Override
            protected void onFailure(String code, String message) {
                super.onFailure(code, message);
            }
        };
        JsonPostRequest request = new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/getStandAndItem.shtml", paramter, resultCallback);
        handleVolleyError(request);
    }

    /**
     * Rebuilds the form from the local tables filled by LoadStandardTask, adding one row to
     * itemLayout and one CruiseResult to cruiseResults per standard item, in matching order.
     */
    private void loadCruiseItems() {
        taskResults = new ArrayList<>();
        cruiseResults = new ArrayList<>();
        // Items are looked up by the task point's stpGuid, the same key sent in the loadStandard
        // request.
        List<TaskStsBean> taskStsBeans = new TaskStsDao(this).findByStpGuid(sTask.getSdtpStpGuid());
        TaskStsiDao stsiDao = new TaskStsiDao(this);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for(int i = 0; i < taskStsBeans.size(); i++) {
            final TaskStsBean detailBean = taskStsBeans.get(i);
            Log.i("JsonPostRequest", "detail == "+detailBean.toString());
            View itemLayout = getLayoutInflater().inflate(R.layout.equipment_item_layout, null);

            TextView titleTv = (TextView) itemLayout.findViewById(R.id.item_text);
            titleTv.setText(detailBean.getStsName() + ":");

            TextView timeTv = (TextView) itemLayout.findViewById(R.id.item_title);
            timeTv.setVisibility(View.GONE);

            LinearLayout layout = (LinearLayout) itemLayout.findViewById(R.id.item_content);

            // Each result starts with the task identifiers and the item's limits, name and type
            // copied in, but no content, so saveCheck rejects it until the user answers.
            final CruiseResult cruiseResult = new CruiseResult();
            cruiseResult.setSdtGuid(sTask.getSdtpSdtGuid());
            cruiseResult.setSdtpGuid(sTask.getSdtpGuid());
            cruiseResult.setStsGuid(detailBean.getStsGuid());
            cruiseResult.setStsMaxValue(detailBean.getStsMaxValue());
            cruiseResult.setStsMinValue(detailBean.getStsMinValue());
            cruiseResult.setStsStandValue(detailBean.getStsStandValue());
            cruiseResult.setStsName(detailBean.getStsName());
            cruiseResult.setStsType(detailBean.getStsType());
            cruiseResult.setSdtpStpName(sTask.getSdtpStpName());
            // Fixed values that submitCruise also sends at the top level of its request.
            cruiseResult.setDealType(1);
            cruiseResult.setDealResult("");
            cruiseResult.setMcAutoId("");
            cruiseResult.setAddr(sTask.getSdtpLocation());

            // stsType 0 items become a vertical radio group whose options come from TaskStsiDao;
            // every other type gets a numeric text field.
            if(detailBean.getStsType() == 0) {//选框
                RadioGroup contentRg = new RadioGroup(this);
                contentRg.setOrientation(RadioGroup.VERTICAL);
                contentRg.setPadding(-8, 0, 0, 0);

                List<TaskStsiBean> taskStsiBeans = stsiDao.findByStsGuid(detailBean.getStsGuid());

                if(taskStsiBeans != null && taskStsiBeans.size() >= 0) {
                    for(int j = 0; j < taskStsiBeans.size(); j++) {
                        final TaskStsiBean option = taskStsiBeans.get(j);
                        Log.i("JsonPostRequest", "item == "+option.toString());
                        RadioButton checkButton = new RadioButton(this);
                        checkButton.setText(option.getStsiTitle());
                        checkButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        contentRg.addView(checkButton);

                        final String content = option.getStsiTitle();
                        final String stsiGuid = option.getStsiGuid();
                        // Selecting an option stores its title as the content and its state,
                        // parsed as an integer, as sdtrType, which saveCheck reads as abnormal
                        // when it is 0.
                        checkButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                cruiseResult.setSdtrContent(option.getStsiTitle());
                                cruiseResult.setSdtrType(Integer.parseInt(option.getStsiState()));
                            }
                        });

                        // With allRight set, options with state "1" are checked and written into
                        // the result up front; if several options match, the group keeps the last
                        // one checked and its title overwrites the earlier content.
                        if(allRight && "1".equals(option.getStsiState())) {
                            checkButton.setChecked(true);

                            cruiseResult.setSdtrContent(option.getStsiTitle());
                            cruiseResult.setSdtrType(1);
                        }
                    }
                    layout.addView(contentRg);
                }
            } else {
                // The width is in pixels, and the field is a single line without a background.
                EditText contentEt = new EditText(this);
                contentEt.setTextSize(14);
                contentEt.setBackground(null);
                contentEt.setLines(1);
                contentEt.setHint("请输入...");
                contentEt.setWidth(450);
                contentEt.setPadding(0, 0, 15, 0);
                // Decimal number input fits the StringUtils.isNumber checks in saveCheck, which
                // compare only numeric content against the limits.
                contentEt.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_CLASS_NUMBER);
                contentEt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    // Each edit stores the raw text and resets sdtrType to 1; clearing the field
                    // stores an empty string, which fails the fill check.
                    @Override
                    public void afterTextChanged(Editable s) {
                        String content = s.toString();
                        cruiseResult.setSdtrContent(content);
                        cruiseResult.setSdtrType(1);//标记为正常
                    }
                });
                layout.addView(contentEt);

            }
            this.itemLayout.addView(itemLayout);

            cruiseResults.add(cruiseResult);
        }
    }

    /**
     * Uploads the current results directly. With images, a multipart upload sends the JSON
     * parameters plus each image file; without images, a plain JSON post is used. On success, this
     * point's locally saved results are deleted, a refresh event is posted and the screen
     * finishes.
     */
    private void submitCruise() {
        showProgress("信息提交中...");

        final UploadDeviceBean bean = new UploadDeviceBean();
        bean.setSdtGuid(sTask.getSdtpSdtGuid());
        bean.setSdtpGuid(sTask.getSdtpGuid());
        bean.setTskRemark(remarkEt.getText().toString());
        bean.setResults(cruiseResults);
        bean.setDealType(1);
        bean.setDealResult("");
        bean.setMcAutoId("");
        bean.setAddr(sTask.getSdtpLocation());

        final List<RTaskFile> files = new ArrayList<>();
        // Converts each QTaskFile into the RTaskFile form that is sent, copying the path and name
        // into both the tf and the sdtf fields.
        if(imageFiles != null && imageFiles.size() > 0) {//有附件
            for(int i = 0; i < imageFiles.size(); i++) {
                RTaskFile reTaskFile = new RTaskFile();
                QTaskFile qTaskFile = imageFiles.get(i);

                reTaskFile.setTfAddTime(qTaskFile.getTfAddTime());
                reTaskFile.setTfAutoId(qTaskFile.getTfAutoId());
                reTaskFile.setTfFileName(qTaskFile.getTfFileName());
                reTaskFile.setTfFrom(qTaskFile.getTfFrom());
                reTaskFile.setTfGroupGuid(qTaskFile.getTfGroupGuid());
                reTaskFile.setTfPath(qTaskFile.getTfPath());
                reTaskFile.setTfType(qTaskFile.getTfType()+"");
                reTaskFile.setTfUrl(qTaskFile.getUrl());

                reTaskFile.setSdtfDir(qTaskFile.getTfPath());
                reTaskFile.setSdtfName(qTaskFile.getTfFileName());
                files.add(reTaskFile);
            }

            bean.setFiles(files);

            Map<String, Object> params = new HashMap<>();
            params.put("sdtGuid", bean.getSdtGuid());
            params.put("sdtpGuid", bean.getSdtpGuid());
            params.put("sdtrRemark", bean.getTskRemark());
            params.put("result", bean.getResults());
            params.put("files", bean.getFiles());
            params.put("dealType", bean.getDealType());
            params.put("dealResult", bean.getDealResult());
            params.put("mcAutoId", bean.getMcAutoId());
            params.put("addr", bean.getAddr());

            // Parts are keyed by file name; loadImages refuses duplicate names, so each image
            // added through it gets its own part.
            Map<String, File> fileParams = new HashMap<>();
            final List<RTaskFile> taskFiles = bean.getFiles();
            if(taskFiles !=null){
                for(int i = 0; i<taskFiles.size(); i++) {
                    RTaskFile rtaskFile = taskFiles.get(i);
                    String fileName = rtaskFile.getTfFileName();
                    String filePath = rtaskFile.getTfPath();
                    final File imgFile = new File(filePath);
                    fileParams.put(fileName,imgFile);
                }
            }

            Map<String, String> stringParams = new HashMap<>();
            String paramter = JsonPostRequest.buildParams(params, true, this);
            // Every percent sign is stripped from the serialized parameters before sending,
            // including any the user typed into the remark.
            paramter = paramter.replaceAll("%","");//把参数的全部%删掉
            stringParams.put("paramters", paramter);
            Log.i("JsonPostRequest", "paramters = "+paramter);

            FileUploader.upload("http://203.0.113.10:1190/kyInf5.1/submitSTask.shtml", stringParams, fileParams, new FileUploader.UploadCallback() {
                @Override
                public void onSuccess2(String content){
                    Log.i("JsonPostRequest", "onUploadSuccess json = "+content);
                    CruiseResultDao resultDao = new CruiseResultDao(EquipmentFinishActivity.this);
                    resultDao.deleteBySdtpGuid(bean.getSdtpGuid());
                    showToast("提交成功");
                    hideProgress();

                    FileUtils.deleteTaskFiles(taskFiles);

                    EventBus.getDefault().post(new RefreshEquipmentTaskEvent());
                    
                    finish();
                }

                @Override
                public void onFailure2(String error) {
                    JsonParser<BaseData> parser = new JsonParser<>(BaseData.class);
                    BaseData baseData = parser.fromJson2(error);
                    showToast(baseData.getContent());
                    hideProgress();
                }
            });
        } else {

            // Same parameters as the multipart branch minus the files entry, posted to a separate
            // endpoint.
            Map<String, Object> params = new HashMap<>();

            params.put("sdtGuid", bean.getSdtGuid());
            params.put("sdtpGuid", bean.getSdtpGuid());
            params.put("sdtrRemark", bean.getTskRemark());
            params.put("result", bean.getResults());
            params.put("dealType", bean.getDealType());
            params.put("dealResult", bean.getDealResult());
            params.put("mcAutoId", bean.getMcAutoId());
            params.put("addr", bean.getAddr());

            String paramter = JsonPostRequest.buildParams(params, true, this);
            Log.i("JsonPostRequest", "body = "+paramter);
            ResultCallback<String> resultCallback = new ResultCallback<String>(this) {
                @Override
                public void hideLoading() {
                    super.hideLoading();
                    hideProgress();
                }

                @Override
                protected void onSuccess(String code, String content) {
                    super.onSuccess(code, content);
                    //删除巡查数据
                    CruiseResultDao resultDao = new CruiseResultDao(EquipmentFinishActivity.this);
                    resultDao.deleteBySdtpGuid(bean.getSdtpGuid());
                    showToast("提交成功");

                    EventBus.getDefault().post(new RefreshEquipmentTaskEvent());
                    finish();
                }
            };
            JsonPostRequest request = new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/submitSTaskNotFile.shtml", paramter, resultCallback);
            handleVolleyError(request);
        }

    }

    @Override
    protected String getAppTitle() {
        return "任务巡查";
    }

    /**
     * Opens the image viewer on the tapped thumbnail with editing allowed; deletions and rotations
     * come back under request code 10101.
     */
    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(this,ViewImageActivity.class);
        intent.putExtra("imgPaths", (Serializable) imageFiles);
        intent.putExtra("position", position);
        intent.putExtra("canEdit", true);
        startActivityForResult(intent, 10101);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_equipment_finish;
    }

    /**
     * Handles the three image-related requests only when the result is RESULT_OK, so a canceled
     * picker or viewer changes nothing.
     */
    @Override
    protected void onActivityResult(int reCode, int resCode, Intent intent) {
        super.onActivityResult(reCode, resCode, intent);

        if(resCode == RESULT_OK) {

            switch (reCode) {
                case 66://多张图片
                    ArrayList<String> filePaths = (ArrayList<String>) intent.getSerializableExtra("outputList");
                    loadImages(filePaths);
                    break;
                case 10010://拍照
                    // The camera wrote to the file PhotoPicker prepared; the media scanner
                    // broadcast lets other apps see the new photo, which is then loaded like a
                    // picked image.
                    File outputFile = permissionHandler.photoFile;
                    String filePath = outputFile.getPath();
                    Uri uri = Uri.parse("file://" + filePath);
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    ArrayList<String> photoFilePaths = new ArrayList<>();
                    photoFilePaths.add(filePath);
                    loadImages(photoFilePaths);
                    break;
                // The viewer returns positions to delete and a rotation flag; either one triggers
                // a grid refresh.
                case 10101:
                    ArrayList<Integer> deletePaths = intent.getIntegerArrayListExtra("deleteList");
                    boolean refresh = intent.getBooleanExtra("isRotate", false);

                    if(deletePaths != null && deletePaths.size() > 0) {
                        for(int i = 0; i < deletePaths.size(); i++) {
                            // delIndex is a primitive int, so this calls the positional overload
                            // of remove rather than removing by value.
                            int delIndex = deletePaths.get(i);
                            imageFiles.remove(delIndex);
                        }

                        refresh = true;
                    }
                    if(refresh) {
                        imageAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    @Override
    public void onAddClick() {
        permissionHandler.showPickerDialog();
    }

    /**
     * Unless the results were saved, the images collected on this screen are passed for deletion
     * before finishing.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!saved) {
            FileUtils.deleteImageFiles(imageFiles);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                saveCheck(true);
                break;
            case R.id.btn_save:
                saveCheck(false);
                break;
        }
    }

    /**
     * initViews runs first because loadStandard reads sTask.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        loadStandard();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    /**
     * Replaces the locally stored standard items with the server's response in the background,
     * then builds the form.
     */
    final class LoadStandardTask extends BaseProgressTask {

        public LoadStandardTask(BaseActivity activity, String msg) {
            super(activity, msg);
        }

        protected SparseArray<Object> parseStandard(Object... params) {
            String json = (String) params[0];
            JsonParser<SDoTaskPoints> parser = new JsonParser<>(SDoTaskPoints.class);
            SDoTaskPoints taskPointBeans = parser.fromJson2(json);

            TaskStsDao stsDao = new TaskStsDao(EquipmentFinishActivity.this);
            // deleteAll is called on both tables before insertAll, rather than a delete limited to
            // this point.
            stsDao.deleteAll();
            stsDao.insertAll(taskPointBeans.getStsList());

            TaskStsiDao stsiDao = new TaskStsiDao(EquipmentFinishActivity.this);
            stsiDao.deleteAll();
            stsiDao.insertAll(taskPointBeans.getStsiList());

            return null;
        }

        /**
         * The result is ignored; the form is built from whatever the tables now hold.
         */
        @Override
        protected void onPostResult(SparseArray<Object> result) {
            super.onPostResult(result);
            loadCruiseItems();
        }

        @Override
        protected SparseArray<Object> doInBackground(Object... params) {
            return parseStandard(params);
        }
    }

    /**
     * Stores the current results and images in local tables in the background, then shows a dialog
     * whose choices depend on whether abnormal items were found.
     */
    final class SaveCruiseTask extends BaseProgressTask {

        private String remark;
        private boolean saveAfterCheck;

        /**
         * The remark is read here, on the thread that creates the task, so the background step
         * never touches the EditText.
         */
        public SaveCruiseTask(BaseActivity activity, String msg, boolean saveAfterCheck) {
            super(activity, msg);
            remark = remarkEt.getText().toString();
            this.saveAfterCheck = saveAfterCheck;
        }

        /**
         * Returns a SparseArray with a status code under key 0 and a message under key 1; "000000"
         * means both inserts succeeded, and any exception is caught and reported as a failure
         * code.
         */
        protected SparseArray<Object> saveData(Object... params) {
            SparseArray<Object> result = new SparseArray<>();
            try {
                // Every result carries the same remark, since the local table stores it per item.
                for(CruiseResult cruiseResult : cruiseResults) {
                    Log.i("JsonPostRequest", "cruiseResultList = "+cruiseResult.getSdtGuid()+"  "+cruiseResult.getSdtpGuid()+"  "+cruiseResult.getStsName());
                    cruiseResult.setSdtrRemark(remark);
                }
                CruiseResultDao resultDao = new CruiseResultDao(EquipmentFinishActivity.this);

                long dbResult = resultDao.insertAll(cruiseResults);

                // An insert that returns -1 stops here, before any files are written.
                if (dbResult == -1) {
                    result.put(0, "091102");
                    result.put(1, "保存失败, 请重试!");
                } else {
                    List<RTaskFile> files = new ArrayList<>();
                    if (imageFiles != null && imageFiles.size() > 0) {
                        for(int i = 0; i < imageFiles.size(); i++) {
                            RTaskFile reTaskFile = new RTaskFile();
                            QTaskFile qTaskFile = imageFiles.get(i);

                            reTaskFile.setTfAddTime(qTaskFile.getTfAddTime());
                            reTaskFile.setTfAutoId(qTaskFile.getTfAutoId());
                            reTaskFile.setTfFileName(qTaskFile.getTfFileName());
                            reTaskFile.setTfFrom(qTaskFile.getTfFrom());
                            reTaskFile.setTfGroupGuid(qTaskFile.getTfGroupGuid());
                            reTaskFile.setTfPath(qTaskFile.getTfPath());
                            reTaskFile.setTfType(qTaskFile.getTfType()+"");
                            reTaskFile.setTfUrl(qTaskFile.getUrl());

                            reTaskFile.setSdtfDir(qTaskFile.getTfPath());
                            reTaskFile.setSdtfName(qTaskFile.getTfFileName());
                            files.add(reTaskFile);
                        }
                    }
                    TaskFileDao fileDao = new TaskFileDao(EquipmentFinishActivity.this);
                    // An empty list is passed when there are no images, and its return value
                    // decides success all the same.
                    if(fileDao.saveFiles(files) == -1) {
                        result.put(0, "091126");
                        result.put(1, "保存数据出错！");
                    } else {
                        result.put(0, "000000");
                        result.put(1, "操作成功");
                    }
                }
            } catch (Exception e) {
                result.put(0, "091102");
                result.put(1, "未知错误");
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostResult(SparseArray<Object> result) {
            super.onPostResult(result);

            // With fewer than two entries there is no usable status, and nothing is shown.
            if (result != null && result.size() > 1) {
                String code = (String) result.get(0);
                String message = (String) result.get(1);
                if ("000000".equals(code)) {

                    // Stops onBackPressed from deleting the images, which saved rows now
                    // reference.
                    saved = true;

                    AlertDialog.Builder builder = new AlertDialog.Builder(EquipmentFinishActivity.this);
                    // With abnormal items the user chooses to discard, repair or report; otherwise
                    // the point's state is set to 3 and the user continues or goes to upload.
                    if(abnormalResults != null && abnormalResults.size() > 0) {
                        //当巡查结果有异常时， 询问是否放弃还是报修或者上报
                        builder.setMessage("请确认是否上报或者报修?");
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CruiseResultDao resultDao = new CruiseResultDao(EquipmentFinishActivity.this);
                                TaskFileDao fileDao = new TaskFileDao(EquipmentFinishActivity.this);

                                // The first upload bean only gates the cleanup; the files and rows
                                // removed are the ones grouped under this task point's GUID.
                                List<UploadDeviceBean> uploadDeviceBeans = new CruiseResultDao(EquipmentFinishActivity.this).getUploadData();
                                if(uploadDeviceBeans != null && !uploadDeviceBeans.isEmpty()) {
                                    UploadDeviceBean deviceBean = uploadDeviceBeans.get(0);
                                    if(deviceBean != null) {

                                        String taskPointGuid = sTask.getSdtpGuid();

                                        List<RTaskFile> taskFiles = fileDao.listFilesByGroup(taskPointGuid);
                                        deviceBean.setFiles(taskFiles);

                                        FileUtils.deleteTaskFiles(deviceBean.getFiles());

                                        resultDao.deleteBySdtpGuid(taskPointGuid);
                                        fileDao.deleteByGroup(taskPointGuid);
                                    }
                                }

                                setResult(RESULT_OK);
                                finish();
                            }
                        });

                        // Repair and report differ only in the dealType extra, 3 or 4; both set
                        // the point's state to 3, notify listeners and hand the abnormal items to
                        // EquipmentErrorDealActivity.
                        builder.setPositiveButton("报修", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new TaskPointDao(EquipmentFinishActivity.this).updateState(sTask.getSdtpGuid(), 3);

                                EventBus.getDefault().post(new RefreshEquipmentTaskEvent());

                                Intent intent = new Intent(EquipmentFinishActivity.this, EquipmentErrorDealActivity.class);
                                intent.putExtra("deviceCode", sTask.getSdtpCode());
                                intent.putExtra("deviceName", sTask.getSdtpStpName());
                                intent.putExtra("tskGuid", sTask.getSdtpGuid());
                                intent.putExtra("location", sTask.getSdtpLocation());
                                intent.putExtra("dealType", 3);
                                intent.putExtra("taskBeans", (Serializable) abnormalResults);

                                startActivity(intent);

                                setResult(RESULT_OK);

                                finish();
                            }
                        });

                        builder.setNeutralButton("上报", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new TaskPointDao(EquipmentFinishActivity.this).updateState(sTask.getSdtpGuid(), 3);

                                EventBus.getDefault().post(new RefreshEquipmentTaskEvent());

                                Intent intent = new Intent(EquipmentFinishActivity.this, EquipmentErrorDealActivity.class);
                                intent.putExtra("deviceCode", sTask.getSdtpCode());
                                intent.putExtra("deviceName", sTask.getSdtpStpName());
                                intent.putExtra("tskGuid", sTask.getSdtpGuid());
                                intent.putExtra("location", sTask.getSdtpLocation());
                                intent.putExtra("dealType", 4);

                                intent.putExtra("taskBeans", (Serializable) abnormalResults);

                                startActivity(intent);

                                setResult(RESULT_OK);

                                finish();
                            }
                        });
                    } else {
                        // When saveAfterCheck is set, a second button opens OfflineUploadActivity
                        // at position 2.
                        if(saveAfterCheck) {
                            builder.setMessage("信息已保存, 点击“继续巡查”去巡查任务, 当完成所有任务时请“前往提交”!");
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
                                    Intent intent = new Intent(EquipmentFinishActivity.this, OfflineUploadActivity.class);
                                    intent.putExtra("position", 2);
                                    startActivity(intent);

                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });
                        } else {
                            builder.setMessage("信息已保存, 点击“继续巡查”去巡查任务!");
                            builder.setNegativeButton("继续巡查", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });
                        }

                        //当巡查结果没有异常， 保存之后修改任务的状态
                        new TaskPointDao(EquipmentFinishActivity.this).updateState(sTask.getSdtpGuid(), 3);
                        
                        // The state update just above runs while the dialog is being built, before
                        // the user presses any button, so listeners refresh at once.
                        EventBus.getDefault().post(new RefreshEquipmentTaskEvent());
                    }
                    builder.setCancelable(false);
                    builder.create().show();
                } else {
                    showToast(message);
                }
            }
        }

        @Override
        protected SparseArray<Object> doInBackground(Object... params) {
            return saveData(params);
        }
    }
}
