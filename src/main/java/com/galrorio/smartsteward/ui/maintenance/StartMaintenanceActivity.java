/*
 * Records one maintenance task on the phone and then saves it locally or sends it to the server.
 * The task and its items arrive as intent extras. loadBaseInfo fetches the standard definitions
 * and buildCheckItems adds one row of radio options for each item whose standard matches, filling
 * checkedItems. onClick will not submit until checkedItems exists. Photos go to one of two grids
 * chosen by pictureType, are compressed by loadImages on a worker thread and are handed back to
 * the UI thread through handler. Baidu location updates start in onCreate and stop in onDestroy.
 */
package com.galrorio.smartsteward.ui.maintenance;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.dao.MaintenanceTaskDao;
import com.galrorio.smartsteward.dao.MaintenanceTaskDao2;
import com.galrorio.smartsteward.dao.StandDao2;
import com.galrorio.smartsteward.dao.TaskFileDao;
import com.galrorio.smartsteward.bean.QTaskFile;
import com.galrorio.smartsteward.bean.UploadMaintenanceBean;
import com.galrorio.smartsteward.data.BaseData;
import com.galrorio.smartsteward.data.MaintenanceBaseData;
import com.galrorio.smartsteward.data.MaintenanceTask;
import com.galrorio.smartsteward.data.MaintenanceTaskItem;
import com.galrorio.smartsteward.data.PStand;
import com.galrorio.smartsteward.data.PStandItem;
import com.galrorio.smartsteward.data.RTaskFile;
import com.galrorio.smartsteward.ui.ViewImageActivity;
import com.galrorio.smartsteward.ui.adapter.ImageGridAdapter2;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.galrorio.smartsteward.util.net.FileUploader;
import com.galrorio.smartsteward.util.FileUtils;
import com.galrorio.smartsteward.util.PhotoPicker;
import com.galrorio.smartsteward.util.BitmapUtils;
import com.galrorio.smartsteward.util.UserPrefs;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*开始保养界面*/

public class StartMaintenanceActivity extends BaseActivity implements View.OnClickListener,BDLocationListener {

    //连接baidu库接口
    private LocationClient locationClient;

    private TextView deviceNameView;
    private TextView deviceCodeView;
    private TextView deviceNumberView;
    private LinearLayout itemLayout;
    private EditText empNameEdit;
    private EditText remarkEdit;
    private RecyclerView imageGridView1;
    private RecyclerView imageGridView2;
    private Button postButton;
    private ImageGridAdapter2 imageAdapter1;
    private ImageGridAdapter2 imageAdapter2;
    /**
     * Both picture lists are passed by reference to their adapters, so each change to them must be
     * followed by notifyDataSetChanged on the matching adapter.
     */
    private List<QTaskFile> pictureFiles1 = new ArrayList<>();
    private List<QTaskFile> pictureFiles2 = new ArrayList<>();
    /**
     * Is 1 or 2 and selects which photo grid the next preview or picker result applies to. It is
     * set just before previewImages or takePhoto is called.
     */
    private int pictureType;
    private MaintenanceTask maintenanceTask; //设备
    private List<MaintenanceTaskItem> maintenanceTaskItems; //保养项

    /**
     * Stays null until base info has loaded, and onClick uses that null to refuse submission. Once
     * built, it holds only the task items whose standard matched.
     */
    private List<MaintenanceTaskItem> checkedItems = null;//被选择的项
    private MaintenanceTaskDao2 taskDao2;
    /**
     * Becomes true after saveMaintenance stores the task, because the saved file records point at
     * these picture paths. While it is false, onBackPressed deletes the pictures.
     */
    private Boolean discardFilesOnExit = false;
    /**
     * Is created lazily by loadImages and dismissed by the picture-change messages, so it exists
     * before any such message can arrive.
     */
    private ProgressDialog progressDialog12;
    private int msgPictures1Changed = 0x1;
    private int msgPictures2Changed = 0x2;
    private int msgDuplicatePicture = 0x03;
    /**
     * Is created with the activity on the main thread, so handleMessage runs there and can touch
     * the dialog and the adapters for the loadImages worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismisses the loading dialog and refreshes the grid whose list the worker thread
            // just filled.
            if (msg.what == msgPictures1Changed) {
                //相册1改变的消息
                progressDialog12.dismiss();
                imageAdapter1.notifyDataSetChanged();
            }
            if (msg.what == msgPictures2Changed) {
                //相册2改变的消息
                progressDialog12.dismiss();
                imageAdapter2.notifyDataSetChanged();
            }
            // Is sent once for each rejected duplicate, so picking three duplicates shows the
            // toast three times.
            if (msg.what == msgDuplicatePicture) {
                showToast("你选择的重复图片被忽略！");
            }
        }
    };
    //调用baidu定位接口后，将获取的信息给这个变量
    private String locationName = "";

    @Override
    protected String getAppTitle() {
        return "任务保养";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start_maintenance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These extras come from TaskListActivity.onStartClick. The item list there can still be
        // null if its own load has not finished.
        maintenanceTask = (MaintenanceTask) getIntent().getSerializableExtra("maintenanceTask");
        maintenanceTaskItems = (ArrayList<MaintenanceTaskItem>) getIntent().getSerializableExtra("maintenanceTaskItem");
        // Returning before initViews means no view field is used when either extra is missing, and
        // locationClient also stays null.
        if (maintenanceTask == null || maintenanceTaskItems == null) {
            //页面传递错误
            showToast("参数传递错误");
            finish();
            return;
        }
        // initViews must run before loadBaseInfo, because buildCheckItems adds its rows to
        // itemLayout.
        initViews();
        UserPrefs.getUserString("maintenanceBaseInfo");

        loadBaseInfo();
        //开启baidu定位
        startLocation();
    }

    //开启baidu定位信息
    private void startLocation() {
        // The options below ask for an address, a location description and a POI list, so
        // onReceiveLocation can read a POI name.
        locationClient = new LocationClient(getApplicationContext());
        //声明定位监听类
        locationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        /**
         * 高精度            Hight_Accuracy
         * 低功耗            Battery_Saving
         * 仅设备(Gps)       Device_Sensors
         */
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
//开始baidu定位
        locationClient.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Is null when onCreate finished early because an extra was missing.
        if (locationClient != null) {
            locationClient.stop();
        }
        Runtime.getRuntime().gc();
    }

    /**
     * The toolbar text button and the post button both route to onClick. Each grid uses four
     * columns, and each adapter listener sets pictureType before it previews or picks a photo.
     */
    private void initViews() {
        deviceNameView = (TextView) findViewById(R.id.tv_device_name);
        deviceCodeView = (TextView) findViewById(R.id.tv_device_code);
        deviceNumberView = (TextView) findViewById(R.id.tv_device_number);
        itemLayout = (LinearLayout) findViewById(R.id.item_layout);
        empNameEdit = (EditText) findViewById(R.id.et_emp_name);
        remarkEdit = (EditText) findViewById(R.id.et_remark);

        imageGridView1 = (RecyclerView) findViewById(R.id.image_grid_list1);
        imageGridView2 = (RecyclerView) findViewById(R.id.image_grid_list2);
        postButton = (Button) findViewById(R.id.btn_post);
        postButton.setOnClickListener(this);
        setToolbarText("保存", this);

        imageGridView1.setLayoutManager(new GridLayoutManager(this, 4));
        imageGridView2.setLayoutManager(new GridLayoutManager(this, 4));

        imageAdapter1 = new ImageGridAdapter2(this, pictureFiles1);
        imageAdapter2 = new ImageGridAdapter2(this, pictureFiles2);

        imageGridView1.setAdapter(imageAdapter1);
        imageGridView2.setAdapter(imageAdapter2);

        imageAdapter1.setOnItemClickListener(new ImageGridAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                pictureType = 1;
                previewImages(pictureFiles1, position);
            }

            @Override
            public void onAddClick() {
                pictureType = 1;
                takePhoto();

            }
        });
        imageAdapter2.setOnItemClickListener(new ImageGridAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                pictureType = 2;
                previewImages(pictureFiles2, position);
            }

            @Override
            public void onAddClick() {
                pictureType = 2;
                takePhoto();
            }
        });
        deviceNameView.setText(maintenanceTask.getTskPedThree());
        deviceCodeView.setText(maintenanceTask.getTskDeviceNumber());
        deviceNumberView.setText(maintenanceTask.getTskDeviceNo());

        // The PhotoPicker kept here supplies the picker dialog, createTaskFile in loadImages and
        // photoFile for the camera result.
        permissionHandler = new PhotoPicker(this);
    }

    /**
     * A true local flag comes from the toolbar save button and only stores the data on the phone.
     * Otherwise both picture groups are merged and sent with the task guid, the remark and every
     * task item.
     */
    private void uploadMaintenance(boolean local) {
        if (local) {
            saveMaintenance();
            return;
        }
        showProgress("正在提交...");
        final List<QTaskFile> files = new ArrayList<>();
        files.addAll(pictureFiles1);
        files.addAll(pictureFiles2);
        new UploadMaintenanceBean();



        Map<String, Object> params = new HashMap<>();
        params.put("tskGuid", maintenanceTask.getTskGuid());
        params.put("remark", remarkEdit.getText().toString());
        params.put("items", maintenanceTaskItems);
        params.put("files", files);
        // The map is keyed by file name, so two pictures with the same name leave only the last
        // path.
        Map<String,File> fileMap = new HashMap<>();
        for (int i = 0; i < files.size(); i++) {
            QTaskFile file = files.get(i);
            String tfFileName = file.getTfFileName();
            String tfPath = file.getTfPath();
            fileMap.put(tfFileName,new File(tfPath));
        }

        Map<String,String> uploadParamsMap = new HashMap<>();
        // The whole parameter set is serialized once, has every percent sign removed, and is sent
        // as the single form field "paramters".
        String paramters = JsonPostRequest.buildParams(params,true, this).replaceAll("%","");


        uploadParamsMap.put("paramters",paramters);

        // With at least one picture a multipart upload is made. With none, a plain JSON post is
        // sent to a different endpoint.
        if(files.size() > 0 ) {
            FileUploader.upload("http://203.0.113.10:1190/kyInf5.1/uploadMaintainFile.shtml", uploadParamsMap,fileMap, new FileUploader.UploadCallback() {
                @Override
                public void onSuccess2(String response) {
                    hideProgress();
                    try {
                        new JSONObject(response).getString("tskdGuid");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    showToast("上传成功");
                    // Local picture files are deleted only after a successful upload. On failure
                    // they stay, so the user can try again.
                    FileUtils.deleteFiles(files);
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onFailure2(String response) {
                    hideProgress();
                    // The error body is parsed as BaseData and its content is shown as the
                    // message.
                    JsonParser<BaseData> parser = new JsonParser<>(BaseData.class);
                    BaseData baseData = parser.fromJson2(response);
                    showToast(baseData.getContent());
                }
            });
        }else {
            ResultCallback<String> callback = new ResultCallback<String>(this) {
                @Override
                public void hideLoading() {
                    // Overridden so the progress shown at the start of the upload is closed
                    // whenever the callback ends loading.
                    super.hideLoading();
                    hideProgress();
                }

                @Override
                protected void onSuccess(String message, String data) {
                    super.onSuccess(message, data);
                    try {
                        new JSONObject(data).getString("tskdGuid");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    showToast("上传成功");
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
            };
            JsonPostRequest request = new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/uploadMaintainNotFile.shtml", paramters, callback);
            handleVolleyError(request);
        }
    }

    /**
     * The picker result comes back in onActivityResult, either as a list of paths under request 66
     * or as the captured photoFile under 10010.
     */
    private void takePhoto() {

        permissionHandler.showPickerDialog();
    }

    /**
     * A non-cancelable dialog blocks the screen until the GETBASE request ends, and hideLoading
     * closes it. The response refreshes the local standard tables and then builds the item rows.
     */
    private void loadBaseInfo() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正加载基础信息，请稍等...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        Map<String, Object> params = new HashMap<>();
        //从pstand里面获取的
        params.put("getType", "GETBASE");
        String paramters = JsonPostRequest.buildParams(params, true, this);
        ResultCallback<String> callback = new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                progressDialog.dismiss();
            }

            @Override
            protected void onSuccess(String message, String data) {
                super.onSuccess(message, data);
                JsonParser<MaintenanceBaseData> parser = new JsonParser<>(MaintenanceBaseData.class);
                MaintenanceBaseData info = parser.fromJson2(data);
                final List<PStand> pStands = info.getpStands();
                List<PStandItem> pStandItems = info.getpStandItems();
                final StandDao2 mStandDao = new StandDao2(StartMaintenanceActivity.this);
                // Each table is cleared and refilled only when its list is present, so a missing
                // list keeps the rows already stored.
                if (pStands != null) {
                    mStandDao.deleteAllStands();
                    mStandDao.saveStands(pStands);
                }
                if (pStandItems != null) {
                    mStandDao.deleteAllStandItems();
                    mStandDao.saveStandItems(pStandItems);
                }
                UserPrefs.saveUserString("maintenanceBaseInfo","1");
                buildCheckItems(pStands, pStandItems);
            }
        };
        JsonPostRequest request = new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/getPTaskBaseInfo.shtml", paramters, callback);
        handleVolleyError(request);
    }

    /**
     * For each task item, every standard whose psGuid equals the item's tskiPsGuid adds one row.
     * The numbering uses the item's position in maintenanceTaskItems, so if only items 0 and 2
     * match, the rows read 1、 and 3、.
     */
    private void buildCheckItems(List<PStand> pStands, List<PStandItem> standItems) {
            checkedItems = new ArrayList<>();
        taskDao2 = new MaintenanceTaskDao2(this);
        for (int i = 0; i < maintenanceTaskItems.size(); i++) {
            final MaintenanceTaskItem taskItem = maintenanceTaskItems.get(i);
            String tskiPsGuid = taskItem.getTskiPsGuid();
            // A null pStands leaves checkedItems empty but not null, so onClick passes its
            // base-info check and finds nothing to validate.
            for (int j = 0; pStands != null && j < pStands.size(); j++) {
                PStand stand = pStands.get(j);
                final String psGuid = stand.getPsGuid();
                if (TextUtils.equals(psGuid, tskiPsGuid)) {
                    //满足保养项在基础数据中存在
                    View itemLayoutView = getLayoutInflater().inflate(R.layout.equipment_item_layout, null);
                    TextView itemText = (TextView) itemLayoutView.findViewById(R.id.item_text);
                    TextView itemTitle = (TextView) itemLayoutView.findViewById(R.id.item_title);
                    itemText.setText(stand.getPsName() + ":");
                    itemTitle.setText(i + 1 + "、" + taskItem.getTskiTitle() + ":");

                    final RadioGroup group = new RadioGroup(this);
                    group.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout contentLayout = (LinearLayout) itemLayoutView.findViewById(R.id.item_content);
                    for (int k = 0; k < standItems.size(); k++) {
                        final PStandItem item = standItems.get(k);
                        if (TextUtils.equals(item.getPsiPsGuid(), psGuid)) {
                            //控制生成对应的单选组
                            if (stand.getPsType() == null || !stand.getPsType().contains("radio")) continue;
                            final RadioButton radioButton = new RadioButton(this);
                            radioButton.setText(item.getPsiTitle());
                            radioButton.setTextColor(Color.BLACK);
                            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            radioButton.setPadding(5, 5, 40, 5);
                            group.addView(radioButton);
                            final String title = item.getPsiTitle();
                            final String psiGuid = item.getPsiGuid();
                            // A click writes the option title, its guid and state 0 into the same
                            // task item object held by maintenanceTaskItems, so uploads and saves
                            // carry the choice.
                            radioButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    taskItem.setTskiResult(title);
                                    taskItem.setTskiPsiGuid(psiGuid);
                                    taskItem.setTskiState(0);
                                }
                            });
                        }
                    }
                    contentLayout.addView(group);
                    itemLayout.addView(itemLayoutView);
                    // A task item that matches two standards is added once for each match.
                    checkedItems.add(taskItem);
                }
            }
        }
    }

    /**
     * Opens the viewer in edit mode. Request 10101 returns the deleted positions and a rotation
     * flag.
     */
    public void previewImages(List<QTaskFile> imgPaths, int position) {
        Intent intent = new Intent(this, ViewImageActivity.class);
        intent.putExtra("imgPaths", (Serializable) imgPaths);
        intent.putExtra("position", position);
        intent.putExtra("canEdit", true);
        startActivityForResult(intent, 10101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10101:
                    // Removes each returned index from the list chosen by pictureType. Any
                    // deletion also forces a refresh, the same way a rotation does.
                    List<Integer> deleteIndices = data.getIntegerArrayListExtra("deleteList");
                    boolean rotated = data.getBooleanExtra("isRotate", false);
                    if (deleteIndices != null && deleteIndices.size() > 0) {
                        for (int i = 0; i < deleteIndices.size(); i++) {
                            int index = deleteIndices.get(i);
                            if (pictureType == 1) {
                                pictureFiles1.remove(index);
                            } else if (pictureType == 2) {
                                pictureFiles2.remove(index);
                            }
                        }
                        rotated = true;
                    }
                    if (rotated) {
                        if (pictureType == 1) {
                            imageAdapter1.notifyDataSetChanged();
                        } else if (pictureType == 2) {
                            imageAdapter2.notifyDataSetChanged();
                        }
                    }
                    break;
                // Each returned path is tagged with the grid's label, "保养中" for grid 1 or "保养后"
                // for grid 2, through loadImages.
                case 66:
                    ArrayList<String> pathList = (ArrayList<String>) data.getSerializableExtra("outputList");
                    if (pictureType == 1) {
                        loadImages(pathList, pictureFiles1, "保养中");
                    } else if (pictureType == 2) {
                        loadImages(pathList, pictureFiles2, "保养后");
                    }
                    break;
                // A camera result carries no data list; the path comes from the picker's
                // photoFile.
                case 10010:
                    String path = permissionHandler.photoFile.getPath();
                    // 扫描文件
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
                    List<String> pathList1 = new ArrayList<>();
                    pathList1.add(path);
                    if (pictureType == 1) {
                        loadImages(pathList1, pictureFiles1, "保养中");
                    } else if (pictureType == 2) {
                        loadImages(pathList1, pictureFiles2, "保养后");
                    }

                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Pictures are deleted on back only when nothing was saved locally, so stored records
        // never point at removed files.
        if (!discardFilesOnExit) {
            FileUtils.deleteFiles(pictureFiles1);
            FileUtils.deleteFiles(pictureFiles2);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_text_btn:
            case R.id.btn_post:
                // The toolbar button means save locally and the post button means upload. The same
                // checks guard both.
                final boolean local = v.getId() == R.id.toolbar_text_btn;
                //以下是判断是否还有异常情况或者未完成的事项
                boolean hasEmptyItem = false;
                boolean hasCommonItem = false;
                if (checkedItems == null) {
                    Toast.makeText(this, "基础信息未加载!", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The loop stops at the first empty result, so later items are not checked for 未
                // or 不. For results "正常", "未更换" it sets hasCommonItem and continues, and no item
                // is empty.
                for (int i = 0; i < checkedItems.size(); i++) {
                    MaintenanceTaskItem item = checkedItems.get(i);
                    if (TextUtils.isEmpty(item.getTskiResult())) {
                        hasEmptyItem = true;
                        break;
                    }
                    if (item.getTskiResult().contains("未") || item.getTskiResult().contains("不")) {
                        hasCommonItem = true;
                        continue;
                    }
                }
                // Checks run in this order: any empty result, then no pictures in either grid,
                // then a confirmation dialog if any result contains 未 or 不.
                if (hasEmptyItem) {
                    Toast.makeText(this, "还有选项或者内容没填!", Toast.LENGTH_SHORT).show();
                } else if (pictureFiles1.size() == 0 && pictureFiles2.size() == 0) {
                    Toast.makeText(this, "请上传保养附件!", Toast.LENGTH_SHORT).show();
                } else {
                    if (hasCommonItem) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage("还有未操作的保养事项, 确定是否提交?");
                        builder.setNegativeButton("取消", null);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                uploadMaintenance(local);
                            }
                        });
                        builder.setCancelable(false);
                        builder.create().show();
                    } else {
                        uploadMaintenance(local);
                    }
                }
                break;
        }
    }

    /** 保存: keeps the answered items and the pictures on the phone until 离线 (MaintenanceUploadActivity) uploads them. */
    private void saveMaintenance() {
        // Each QTaskFile is copied into an RTaskFile. tfType is turned into a string, and the
        // group label stored in url goes to tfUrl.
        String tskGuid = maintenanceTask.getTskGuid();
        List<QTaskFile> pictures = new ArrayList<>(pictureFiles1);
        pictures.addAll(pictureFiles2);
        List<RTaskFile> files = new ArrayList<>();
        for (QTaskFile picture : pictures) {
            RTaskFile file = new RTaskFile();
            file.setTfAddTime(picture.getTfAddTime());
            file.setTfAutoId(picture.getTfAutoId());
            file.setTfFileName(picture.getTfFileName());
            file.setTfFrom(picture.getTfFrom());
            file.setTfGroupGuid(picture.getTfGroupGuid());
            file.setTfPath(picture.getTfPath());
            file.setTfType(picture.getTfType() + "");
            file.setTfUrl(picture.getUrl());
            file.setTfGuid(picture.getTfGuid());
            files.add(file);
        }
        TaskFileDao fileDao = new TaskFileDao(this);
        // Deleting the task's earlier file rows first makes a repeat save replace them instead of
        // adding to them.
        fileDao.deleteByGroup(tskGuid);
        // A failed file save returns before the results or the task state are written.
        if (fileDao.saveFiles(files) == -1) {
            showToast("保存数据出错！");
            return;
        }
        taskDao2.saveResults(tskGuid, checkedItems);
        // Marks the task with state 3 and stores the remark, then sets discardFilesOnExit so
        // leaving the screen keeps the pictures.
        new MaintenanceTaskDao(this).updateTaskStateAndRemark(tskGuid, 3, remarkEdit.getText().toString());
        discardFilesOnExit = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("信息已保存，请到离线上传功能进行查阅与上传，谢谢!");
        // Both buttons close the screen. The positive one first opens MaintenanceUploadActivity.
        builder.setNegativeButton("继续", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setPositiveButton("前往提交", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(StartMaintenanceActivity.this, MaintenanceUploadActivity.class));
                finish();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Compresses each path on a worker thread and wraps it with the picker's createTaskFile. The
     * task guid goes in the group guid and picType goes in url. A file is rejected when its name
     * already exists in targetList or earlier in the same batch.
     */
    private void loadImages(final List<String> pathList, final List<QTaskFile> targetList,
                            final String picType) {
        if (progressDialog12 == null) {
            progressDialog12 = new ProgressDialog(this);

        }
        final String tfPsiTitle = picType;
        progressDialog12.setCancelable(false);
        progressDialog12.setMessage("正在加载图片...");
        // The dialog is shown only when there is something to load. For a null or empty list the
        // thread does nothing and sends no dismiss message.
        if (pathList != null && pathList.size() > 0) {
            progressDialog12.show();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (pathList != null && pathList.size() > 0) {
                    final List<QTaskFile> newFiles = new ArrayList<>();
                    for (int i = 0; i < pathList.size(); i++) {
                        String imageFilePath = pathList.get(i);
                        String newImagePath = BitmapUtils.compressImage(StartMaintenanceActivity.this, imageFilePath);
                        // A path whose compression returns an empty result is skipped without a
                        // toast.
                        if (!TextUtils.isEmpty(newImagePath)) {
                            QTaskFile taskFile = permissionHandler.createTaskFile(newImagePath);
                            taskFile.setTfGroupGuid(maintenanceTask.getTskGuid());
                            taskFile.setUrl(tfPsiTitle);
                            boolean isDuplicate = false;
                            if (targetList != null && targetList.size() > 0) {
                                for (int j = 0; j < targetList.size(); j++) {
                                    String fileName = targetList.get(j).getTfFileName();
                                    if (TextUtils.equals(fileName, taskFile.getTfFileName())) {
                                        isDuplicate = true;
                                        break;
                                    }
                                }
                            }
                            for (int j = 0; j < newFiles.size(); j++) {
                                if (TextUtils.equals(newFiles.get(j).getTfFileName(), taskFile.getTfFileName())) {
                                    isDuplicate = true;
                                    break;
                                }
                            }
                            if (isDuplicate) {
                                handler.sendEmptyMessage(msgDuplicatePicture);
                            } else {
                                newFiles.add(taskFile);
                            }
                        }
                    }
                    // The list is changed on the main thread. This post is queued ahead of the
                    // change message below, so addAll runs before the adapter is refreshed.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            targetList.addAll(newFiles);
                        }
                    });
                    // Reads pictureType when the worker thread gets here, not the grid that
                    // targetList belongs to.
                    if (pictureType == 1) {
                        handler.sendEmptyMessage(msgPictures1Changed);
                    }
                    if (pictureType == 2) {
                        handler.sendEmptyMessage(msgPictures2Changed);
                    }

                }

            }
        }).start();
        Runtime.getRuntime().gc();
    }

    //获取baidu定位信息后的监听事件
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {

        try {

            // Takes the first POI name. Any exception, such as an empty or missing POI list,
            // leaves locationName unchanged.
            String poiName = bdLocation.getPoiList().get(0).getName();
            if (!TextUtils.isEmpty(poiName)) {
                locationName = poiName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
