/*
 * Records a monthly water or electricity meter reading with photos and posts it to a server.
 * Selections cascade: area and project come back from an organisation picker, then a property
 * list, then level-2 energy types, then the level-3 meters under the chosen type, and each
 * upstream change clears everything below it. A QR scan can instead fill the whole chain at once
 * from one server lookup. Photos are compressed on a worker thread and merged into photoFiles
 * through a main-thread Handler. Submission validates the form, asks for confirmation, then
 * uploads the fields and files together and resets the form on success.
 */
package com.galrorio.smartsteward.ui;

import android.app.DatePickerDialog;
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.bean.QTaskFile;
import com.galrorio.smartsteward.dao.TlPropertyDao;
import com.galrorio.smartsteward.data.BaseData;
import com.galrorio.smartsteward.data.BaseInfoData;
import com.galrorio.smartsteward.data.EnergyData;
import com.galrorio.smartsteward.data.TlProperty;
import com.galrorio.smartsteward.data.realm.Department;
import com.galrorio.smartsteward.ui.adapter.ImageGridAdapter2;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.BitmapUtils;
import com.galrorio.smartsteward.util.DensityUtil;
import com.galrorio.smartsteward.util.FileUtils;
import com.galrorio.smartsteward.util.MonthYearPickerDialog;
import com.galrorio.smartsteward.util.PhotoPicker;
import com.galrorio.smartsteward.util.UserPrefs;
import com.galrorio.smartsteward.util.net.FileUploader;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.jude.easyrecyclerview.decoration.DividerDecoration;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class MeterReadingActivity extends BaseActivity implements
        View.OnClickListener, ImageGridAdapter2.OnItemClickListener {

    private EditText valueInput;// 本月读数
    /**
     * Level-2 type picked in the type dialog or filled by a scan. Its guid filters the meter list,
     * and while it is null the number picker refuses to open.
     */
    private EnergyData energyType; // 上一层记录
    /**
     * Level-3 meter picked under energyType. Its guid is what submitReading sends as energyType,
     * and checkAndSubmit blocks submission while it is null.
     */
    private EnergyData energyMeter; // 表记录
    private TextView dateText; // 抄表档期
    private TextView areaText; // 区域
    private TextView projectText; // 项目
    private TextView propertyText; // 业态
    private TextView typeText; // 类型
    private TextView numberText; // 编号
    private TextView locationText; // 位置
    private RadioGroup meterGroup;
    private RadioButton waterRadio; // 水表
    private RadioButton electricRadio; // 电表
    private IntentIntegrator scanIntegrator; // 二维码扫描对象
    /**
     * One builder shared by the property, type and number dialogs. Each show first overwrites the
     * title and items, so the last caller decides what appears.
     */
    private AlertDialog.Builder typeDialogBuilder; // 业态对话框
    private Button postButton; // 提交
    private Button selectButton; // 扫描二维码
    private final int requestCode = 1311;//区域选择的requestCode
    private Department areaDepartment; // 部门对象
    private Department projectDepartment; // 部门对象
    private TlProperty selectedProperty;
    private TlProperty tempProperty;
    /**
     * Property currently chosen. Its guid keys loadEnergyTypes and is sent as projecetType on
     * submit. It is null until a property is picked or a scan fills it.
     */
    private TlProperty property; // 业态
    /**
     * Period sent on submit. The year is plain digits and the month is always two digits, so March
     * is stored as "03" both by the defaults in initViews and by the date picker.
     */
    private String year, month; // 档期年份，月份
    /**
     * Today's date from Calendar, with the month zero-based. It seeds the year and month defaults
     * and the month picker's starting position.
     */
    private int currentYear, currentMonth, currentDay; // 当前时间
    private RecyclerView imageList;
    private ImageGridAdapter2 photoAdapter; // 图片适配器
    /**
     * Paths handed to uploadPhotos. Each camera or gallery result replaces the list rather than
     * appending to it.
     */
    private ArrayList<String> photoPaths = new ArrayList<>(); // 图片路径
    /**
     * Photos shown by photoAdapter and uploaded by submitReading. Additions happen only inside
     * Runnables posted to handler, so the list is changed on the main thread.
     */
    private List<QTaskFile> photoFiles = new ArrayList<>(); // 图片文件
    private String userGuid, energyValue, energyCode, projectType;
    private TlPropertyDao presenter;
    /**
     * Also filters energy entries by getEnergyType in both energy filters, so switching it
     * invalidates the chosen type and meter.
     */
    private int meterType = 1; // 当前抄表的类型 :  1: 水表, 2: 电表
    private List<TlProperty> propertyList = new ArrayList<>();
    /**
     * Energy entries cached for the current property. They are filtered by level in
     * showEnergyOptions, so one list feeds both the type dialog and the number dialog. The cache
     * is cleared whenever the property changes, which forces the next type click to reload it.
     */
    private List<EnergyData> energyTypes = new ArrayList<>();
    private String tfGroupGuid = "";
    /**
     * Message codes understood by handler: msgRefresh redraws the photo grid and msgDuplicate
     * shows the duplicate-photo toast.
     */
    private int msgRefresh = 1;
    private int msgDuplicate = 2;

    /**
     * Fetches the energy entries for one property and, on a non-empty reply, replaces the cache
     * and opens the type dialog. The progress dialog is closed through the hideLoading override,
     * not in onSuccess.
     */
    private void loadEnergyTypes(String propertyGuid) {
        showProgress("正在加载...");
        Map<String, Object> params = new HashMap<>();
        params.put("propertyGuid", propertyGuid);
        Log.i("JsonPostRequest", "propertyGuid = " + propertyGuid);
        // The caller checks that property is non-null before calling, so this log line can read
        // its name.
        Log.i("JsonPostRequest", "propertyName = " + property.getPtyName());
        String url = "http://203.0.113.17:1190/kyInf5.1/getEnergyType.shtml";
        String json = JsonPostRequest.buildParams(params, true, this);

        ResultCallback<String> callback = new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                hideProgress();
            }

            @Override
            protected void onSuccess(String code, String json) {
                super.onSuccess(code, json);
                try {
                    JSONObject jObject = new JSONObject(json);
                    String content = jObject.getString("data");
                    JsonParser<EnergyData> jsonParser = new JsonParser<>(EnergyData.class);
                    // The reply's "data" field is itself a JSON string, parsed again for its
                    // "typeList" array. An empty or missing list leaves the old cache alone and
                    // opens no dialog.
                    List<EnergyData> eList = jsonParser.parseList(content, "typeList");
                    if (eList != null && !eList.isEmpty()) {
                        energyTypes.clear();
                        energyTypes.addAll(eList);
                        showEnergyOptions(energyTypes, 2, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("获取类型信息失败, 请稍后重试!");
                }
            }
        };
        JsonPostRequest request = new JsonPostRequest(url, json, callback);
        addRequest(request);
    }

    /**
     * Shows either the level-2 type list (type 2) or the level-3 meter list under parentGuid (type
     * 3), both limited to the current meterType. parentGuid is read only when type is 3. An empty
     * filtered result shows nothing, while a null or empty input list shows a toast.
     */
    private void showEnergyOptions(final List<EnergyData> list, final int type, final String parentGuid) {
        if (list != null && !list.isEmpty()) {
            final String[] names = filterEnergyNames(list, type, parentGuid);
            if (names.length > 0) {
                if (type == 2)
                    typeDialogBuilder.setTitle("请选择类型");
                else if (type == 3)
                    typeDialogBuilder.setTitle("请选择编号");
                typeDialogBuilder.setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Rebuilds the filtered list with the same rules as filterEnergyNames so
                        // that index which lines up with names. For example, with names ["A","B"]
                        // and which = 1, the second matching entry is taken.
                        List<EnergyData> eTempList = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            EnergyData energyData = list.get(i);
                            if (type == 3) {
                                if (meterType == energyData.getEnergyType()
                                        && energyData.getEnergyLevel() == type
                                        && parentGuid.equals(energyData.getEnergyParentGuid())
                                        )
                                    eTempList.add(energyData);
                            } else {
                                if (meterType == energyData.getEnergyType()
                                        && energyData.getEnergyLevel() == type)
                                    eTempList.add(energyData);
                            }
                        }

                        // Picking a new type clears the meter below it, because the old meter
                        // belonged to the previous parent.
                        if (type == 2) {
                            typeText.setText(names[which]);
                            energyType = eTempList.get(which);
                            energyMeter = null;
                            numberText.setText("");
                            locationText.setText("");
                        } else if (type == 3) {
                            energyMeter = eTempList.get(which);
                            numberText.setText(energyMeter.getEnergyTypeName());
                            locationText.setText(energyMeter.getEnergyAddress());
                        }
                    }
                });
                typeDialogBuilder.show();
            }
        } else {
            showToast("获取类型信息失败, 请稍后重试!");
        }
    }

    /**
     * Keeps list order, so a dialog index chosen from this array maps straight back into
     * propertyList.
     */
    private String[] toNameArray(List<TlProperty> properties) {
        int len = properties.size();
        String[] nameArray = new String[len];
        for (int i = 0; i < len; i++) {
            nameArray[i] = properties.get(i).getPtyName();
        }
        return nameArray;
    }

    /**
     * Requests the properties of one project and always ends in showPropertyDialog. That dialog
     * shows a toast instead when the list comes back empty.
     */
    private void loadProperties(String projectGuid) {
        showProgress("数据加载中，请稍等...");
        final String url = "http://203.0.113.17:1190/kyInf5.1/getTlPropertyPtyGuids.shtml";
        final Map<String, Object> params = new HashMap<>();
        params.put("ptyGuid", projectGuid);
        final String json = JsonPostRequest.buildParams(params, true, this);

        ResultCallback<String> callback = new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                hideProgress();
            }

            @Override
            protected void onSuccess(String code, String json) {
                super.onSuccess(code, json);
                JsonParser<BaseInfoData> jsonParser = new JsonParser<>(BaseInfoData.class);
                BaseInfoData base = jsonParser.fromJson2(json);

                // Cleared before refilling, so an empty reply cannot leave the previous project's
                // properties selectable.
                propertyList.clear();
                List<TlProperty> result = base.getPropertys();
                if (result != null && !result.isEmpty()) {
                    propertyList.addAll(result);
                }

                showPropertyDialog();
            }
        };

        JsonPostRequest request = new JsonPostRequest(url, json, callback);
        addRequest(request);
    }

    /**
     * Runs on the main thread and receives the signals from the photo worker. Every message,
     * duplicate or refresh, also hides the progress dialog shown by uploadPhotos.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == msgRefresh) {
                photoAdapter.notifyDataSetChanged();
            }
            if (msg.what == msgDuplicate) {
                showToast("你选择的重复图片被忽略！");
            }
            hideProgress();
        }
    };

    /**
     * Compresses each picked image on a background thread and turns it into a task file tagged
     * with tfGroupGuid. Each file is handed to the main thread, where it is added unless a photo
     * with the same file name is already present. A null or empty list does nothing.
     */
    private void uploadPhotos(final List<String> photoPaths) {
        if (photoPaths != null && photoPaths.size() > 0) {
            showProgress("正在加载图片...");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < photoPaths.size(); i++) {
                        String path = BitmapUtils.compressImage(MeterReadingActivity.this, photoPaths.get(i));
                        // An empty path from compression means that image is skipped without any
                        // message.
                        if (!TextUtils.isEmpty(path)) {
                            final QTaskFile tempFile = permissionHandler.createTaskFile(path);
                            tempFile.setTfGroupGuid(tfGroupGuid);
                            // The duplicate check and the add run on the main thread, so
                            // photoFiles is never touched by the worker itself.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    boolean duplicate = false;
                                    if (photoFiles != null && photoFiles.size() > 0) {
                                        for (int j = 0; j < photoFiles.size(); j++) {
                                            // Duplicates are detected by file name only. Each
                                            // duplicate sends its own msgDuplicate, so several
                                            // duplicates give several toasts.
                                            if (photoFiles.get(j).getTfFileName().equals(tempFile.getTfFileName())) {
                                                duplicate = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (duplicate) {
                                        handler.sendEmptyMessage(msgDuplicate);
                                    } else {
                                        photoFiles.add(tempFile);
                                    }
                                }
                            });
                        }
                    }
                    // Sent from the same thread after every post in the loop, so the Looper
                    // handles it after all kept files are added and the grid redraws once with the
                    // full set.
                    handler.sendEmptyMessage(msgRefresh);

                }
            }).start();
        }
        Runtime.getRuntime().gc();
    }

    // 加载相关编号
    private String[] filterEnergyNames(List<EnergyData> list, int type, String parentGuid) {
        List<EnergyData> eTempList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            EnergyData energyData = list.get(i);
            if (type == 3) {
                if (meterType == energyData.getEnergyType()
                        && energyData.getEnergyLevel() == type
                        && parentGuid.equals(energyData.getEnergyParentGuid())
                        )
                    eTempList.add(energyData);
            } else {
                if (meterType == energyData.getEnergyType()
                        && energyData.getEnergyLevel() == type)
                    eTempList.add(energyData);
            }
        }
        String[] names = new String[eTempList.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = eTempList.get(i).getEnergyTypeName();
        }
        return names;
    }

    /**
     * Looks up the views, wires the click listeners, sets the default period and meter type, and
     * builds the photo grid, the shared dialog builder, the photo picker and the QR scanner.
     */
    private void initViews() {
        setToolbarText("查询", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MeterReadingActivity.this, MeterReadingSelectActivity.class));
            }
        });
        valueInput = (EditText) findViewById(R.id.edt_benyuedushu);
        imageList = (RecyclerView) findViewById(R.id.image_grid_list);
        dateText = (TextView) findViewById(R.id.txt_date);
        areaText = (TextView) findViewById(R.id.txt_area);
        projectText = (TextView) findViewById(R.id.txt_project);
        propertyText = (TextView) findViewById(R.id.txt_property);
        typeText = (TextView) findViewById(R.id.txt_type);
        numberText = (TextView) findViewById(R.id.txt_number);
        locationText = (TextView) findViewById(R.id.txt_location);
        meterGroup = (RadioGroup) findViewById(R.id.rg_meter);
        waterRadio = (RadioButton) findViewById(R.id.rb_water_meter);
        electricRadio = (RadioButton) findViewById(R.id.rb_electric_meter);
        meterGroup = (RadioGroup) findViewById(R.id.rg_meter);
        postButton = (Button) findViewById(R.id.btn_post);
        selectButton = (Button) findViewById(R.id.btn_select);

        dateText.setOnClickListener(this);
        areaText.setOnClickListener(this);
        projectText.setOnClickListener(this);
        propertyText.setOnClickListener(this);
        numberText.setOnClickListener(this);
        typeText.setOnClickListener(this);
        postButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);

        // 今日日期
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        // The initial label uses the same yyyy-MM form that onDateSet writes later, so the label
        // and the year and month fields agree from the start.
        String todayDate = sdf.format(new Date());
        dateText.setText(todayDate);

        valueInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Changing between water and electric wipes the type, number, location and reading,
        // because those entries are filtered by meterType and would no longer match.
        meterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_water_meter) {
                    // The guard means checking the radio that already matches meterType clears
                    // nothing. fillMeterInfo and resetForm rely on this by setting meterType
                    // before calling setChecked.
                    if (meterType != 1) {
                        meterType = 1;
                        typeText.setText("");
                        numberText.setText("");
                        locationText.setText("");
                        valueInput.setText("");
                        energyType = null;
                        energyMeter = null;
                    }
                } else if (checkedId == R.id.rb_electric_meter) {
                    if (meterType != 2) {
                        meterType = 2;
                        typeText.setText("");
                        numberText.setText("");
                        locationText.setText("");
                        valueInput.setText("");
                        energyType = null;
                        energyMeter = null;
                    }
                }
            }
        });
        typeDialogBuilder = new AlertDialog.Builder(this);
        presenter = new TlPropertyDao(this);
        // 默认年月
        Calendar c = Calendar.getInstance(Locale.CHINA);
        currentYear = c.get(Calendar.YEAR);
        currentMonth = c.get(Calendar.MONTH);
        currentDay = c.get(Calendar.DAY_OF_MONTH);
        year = String.valueOf(currentYear);
        // Calendar.MONTH is zero-based; keep the same two-digit form as the date picker
        month = String.format(Locale.CHINA, "%02d", currentMonth + 1);

        // The picker is created before the grid so that onAddClick and the camera result branch
        // can use it.
        permissionHandler = new PhotoPicker(this);
        photoAdapter = new ImageGridAdapter2(this, photoFiles);
        photoAdapter.setOnItemClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageList.setLayoutManager(linearLayoutManager);
        int color = getResources().getColor(R.color.transparent);
        // A transparent 8dp divider acts only as spacing between thumbnails in the horizontal
        // list. It is not drawn after the last item.
        int size = DensityUtil.dp2px(this, 8.0F);
        DividerDecoration decoration = new DividerDecoration(color,
                size);
        decoration.setDrawLastItem(false);
        imageList.addItemDecoration(decoration);

        imageList.setAdapter(photoAdapter);
        scanIntegrator = new IntentIntegrator(this);//二维码扫描控件对象初始化
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_meter_reading;
    }

    @Override
    protected String getAppTitle() {
        return "移动抄表";
    }

    /**
     * Only RESULT_OK results are handled. Codes 1311, 10010, 66 and 10101 have their own branches,
     * and anything else is treated as a possible QR scan result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String path;
            switch (requestCode) {
                case 1311://区域选择界面回传
                    // Either department may be absent from the result; a missing one keeps its
                    // previous label.
                    areaDepartment = data.getParcelableExtra("areaDep");
                    projectDepartment = data.getParcelableExtra("projectDep");
                    if (areaDepartment != null)
                        areaText.setText(areaDepartment.getDepCnName());
                    if (projectDepartment != null)
                        projectText.setText(projectDepartment.getDepCnName());
                    // A new area or project makes every downstream choice stale, so the
                    // properties, the cached energy types and the type and meter selections are
                    // all reset.
                    propertyList.clear();
                    property = null;
                    propertyText.setText("");
                    energyTypes.clear();
                    typeText.setText("");
                    numberText.setText("");
                    locationText.setText("");
                    energyType = null;
                    energyMeter = null;
                    break;
                case 10010: // 相机拍照完成返回
                    // The path comes from the picker's photoFile. The scanner broadcast registers
                    // that file with the media store before it is loaded into the grid.
                    path = permissionHandler.photoFile.getPath();
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
                    photoPaths = new ArrayList<>();
                    photoPaths.add(path);
                    uploadPhotos(photoPaths); // 加载图片
                    break;
                case 66:
                    // The gallery result carries its chosen paths in the "outputList" extra.
                    photoPaths = (ArrayList) data.getSerializableExtra("outputList");
                    uploadPhotos(photoPaths); // 加载图片
                    break;
                case 10101: // 图片编辑返回数据
                    // The image viewer returns the removed positions in "deleteList" and an
                    // "isRotate" flag. Any deletion forces a redraw even when isRotate is false.
                    ArrayList<Integer> deletePositionList = data.getIntegerArrayListExtra("deleteList");
                    boolean isRotate = data.getBooleanExtra("isRotate", false);
                    if (deletePositionList != null && deletePositionList.size() > 0) {
                        for (int i = 0; i < deletePositionList.size(); i++) {
                            int deletePosition = deletePositionList.get(i);
                            // Positions are removed one by one in the order they are listed.
                            photoFiles.remove(deletePosition);
                        }
                        isRotate = true;
                    }
                    if (isRotate) {
                        photoAdapter.notifyDataSetChanged();
                    }
                    break;
                default: // 二维码扫描结果
                    // parseActivityResult gives null when the result is not a scan, so unrelated
                    // codes fall through silently.
                    IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                    if (scanningResult != null) {
                        if (scanningResult.getContents() != null) {
                            String info = scanningResult.getContents();
                            Log.i("JsonPostRequest", "info = " + info + "   requestCode = " + requestCode);
                            if (!TextUtils.isEmpty(info)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(info);
                                    // The scanned text must be JSON with an "energyTypeGuid" key.
                                    // Other content throws, is only logged, and leaves the form
                                    // untouched.
                                    String energyTypeGuid = jsonObject.getString("energyTypeGuid");
                                    loadMeterInfo(energyTypeGuid);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                showToast("获取表信息失败~");
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Lists the loaded properties in the shared dialog. Picking one stores it and clears the
     * cached energy types and the type and meter selections made under the previous property.
     */
    private void showPropertyDialog() {
        if (propertyList != null && !propertyList.isEmpty()) {
            final String[] names = toNameArray(propertyList);
            if (names.length > 0) {
                typeDialogBuilder.setTitle("请选择业态");
                typeDialogBuilder.setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        propertyText.setText(names[which]);
                        property = propertyList.get(which);
                        energyTypes.clear();
                        typeText.setText("");
                        numberText.setText("");
                        locationText.setText("");
                        energyType = null;
                        energyMeter = null;
                    }
                });
                typeDialogBuilder.show();
            }
        } else {
            showToast("获取业态信息失败, 请稍后重试!");
        }
    }

    /**
     * Looks up one meter by guid after a QR scan and hands the raw reply to fillMeterInfo. The
     * progress dialog closes through hideLoading.
     */
    private void loadMeterInfo(String energyTypeGuid) {
        showProgress("正在获取表信息...");
        Map<String, Object> params = new HashMap<>();
        params.put("energyTypeGuid", energyTypeGuid);
        String url = "http://203.0.113.17:1190/kyInf5.1/getEnergyTypeById.shtml";
        String json = JsonPostRequest.buildParams(params, true, this);

        ResultCallback<String> callback = new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                hideProgress();
            }

            @Override
            protected void onSuccess(String code, String json) {
                super.onSuccess(code, json);
                fillMeterInfo(json);
            }
        };
        JsonPostRequest request = new JsonPostRequest(url, json, callback);
        addRequest(request);
    }

    /**
     * Fills area, project, property, type and meter from the reply's "bean" object in one step.
     * Every key is read into new objects before any field is assigned, so a missing key throws
     * before the form changes and only a toast is shown.
     */
    private void fillMeterInfo(String resp) {
        try {
            JSONObject jObject = new JSONObject(resp);
            JSONObject bean = jObject.getJSONObject("bean");
            Department area = new Department();
            area.setDepCnName(bean.getString("projectTypeName"));
            area.setDepGuid(bean.getString("projectTypeGuid"));

            Department project = new Department();
            project.setDepCnName(bean.getString("projectName"));
            project.setDepProjectGuid(bean.getString("projectGuid"));

            TlProperty pty = new TlProperty();
            pty.setPtyName(bean.getString("projectStateName"));
            pty.setPtyGuid(bean.getString("projectStateGuid"));

            EnergyData type = new EnergyData();
            type.setEnergyTypeName(bean.getString("energyTypeTwoName"));
            type.setEnergyTypeGuid(bean.getString("energyTypeTwoGuid"));

            EnergyData meter = new EnergyData();
            meter.setEnergyTypeName(bean.getString("energyTypeName"));
            meter.setEnergyTypeGuid(bean.getString("energyTypeGuid"));
            meter.setEnergyAddress(bean.getString("energyAddress"));
            int scannedType = bean.getInt("energyType");

            areaDepartment = area;
            projectDepartment = project;
            property = pty;
            // Clearing the cache means a later type click reloads the full list for the scanned
            // property instead of reusing entries from the previous one.
            energyTypes.clear();
            energyType = type;
            energyMeter = meter;

            areaText.setText(areaDepartment.getDepCnName());
            projectText.setText(projectDepartment.getDepCnName());
            propertyText.setText(property.getPtyName());
            typeText.setText(energyType.getEnergyTypeName());
            numberText.setText(energyMeter.getEnergyTypeName());
            locationText.setText(energyMeter.getEnergyAddress());
            // meterType is set before the radio is checked, so the change listener sees no change
            // and does not wipe the fields just filled.
            meterType = scannedType;
            if (meterType == 1) {
                waterRadio.setChecked(true);
            } else if (meterType == 2) {
                electricRadio.setChecked(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("获取表信息失败~");
        }
    }

    /**
     * Each selector checks that the level above it is chosen before opening: the project needs an
     * area, the property a project, the type a property, and the number a type.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_area:
                Bundle bundle1 = new Bundle();
                // The area and project labels start the same organisation screen under code 1311;
                // its result sets both departments.
                Intent intent = new Intent(MeterReadingActivity.this, SelectOrgActivity.class);
                intent.putExtras(bundle1);
                startActivityForResult(intent, 1311);
                break;
            case R.id.txt_project:
                if (areaDepartment == null) {
                    showToast("请先选择区域");
                    return;
                }
                Bundle bundle2 = new Bundle();
                Intent intent1 = new Intent(MeterReadingActivity.this, SelectOrgActivity.class);
                intent1.putExtras(bundle2);
                startActivityForResult(intent1, 1311);
                break;
            case R.id.txt_property:
                if (projectDepartment == null) {
                    showToast("请先选择项目");
                    return;
                }
                loadProperties(projectDepartment.getDepProjectGuid());
                break;
            case R.id.txt_type:
                if (property == null) {
                    showToast("请先选择业态");
                    return;
                }
                // Energy types are fetched only when the cache is empty; otherwise the cached list
                // is shown again without a request.
                if (energyTypes.isEmpty()) {
                    loadEnergyTypes(property.getPtyGuid());
                } else {
                    showEnergyOptions(energyTypes, 2, "");
                }
                break;
            case R.id.txt_number:
                if (energyType == null) {
                    showToast("请先选择类型");
                    return;
                }
                // The meter list is narrowed to entries whose parent guid is the chosen type's
                // guid.
                showEnergyOptions(energyTypes, 3, energyType.getEnergyTypeGuid());
                break;
            case R.id.txt_date: // 日期
                MonthYearPickerDialog pd = new MonthYearPickerDialog(this
                        , new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int j, int k) {
                        // The picker's month j is zero-based. j = 0 gives "1" then "01", j = 8
                        // gives "09", and j = 9 gives "10" with no prefix, so the month always has
                        // two digits.
                        year = String.valueOf(i);
                        if (j <= 9) {
                            month = String.valueOf(j + 1);
                            if (j != 9)
                                month = "0" + month;
                        } else {
                            month = String.valueOf(j + 1);
                        }
                        dateText.setText(year + "-" + month);
                    }
                }, currentYear, currentMonth, currentDay);
                pd.show();
                break;
            case R.id.btn_post: // 提交
                checkAndSubmit();
                break;
            case R.id.btn_select: // 扫码
                scanIntegrator.initiateScan();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the form and rejects it when the meter code or reading is empty, the property or meter
     * is unset, the reading is not a positive number, or no photo is attached. Only then does it
     * ask for confirmation, and confirming calls submitReading.
     */
    private void checkAndSubmit() {
        energyValue = valueInput.getText().toString();
        energyCode = numberText.getText().toString();
        userGuid = UserPrefs.getUserString("userGuid");
        if (TextUtils.isEmpty(energyCode)
                || TextUtils.isEmpty(energyValue)
                || property == null
                || energyMeter == null
                ) {
            showToast("还有未完成的输入项~");
            return;
        }
        //进行逻辑判断：抄表读数必须大于0
        double submitData;
        // Text such as "abc" fails to parse and gets the same message as a non-positive value.
        try {
            submitData = Double.parseDouble(energyValue);
        } catch (NumberFormatException e) {
            showToast("请输入正确的读数~");
            return;
        }
        // A reading of "0" or "-5" parses but is rejected here.
        if (submitData <= 0) {
            showToast("请输入正确的读数~");
            return;
        }
        //判断是否选取图片
        if (photoFiles.isEmpty()) {
            showToast("请拍照后重试~");
            return;
        }
        AlertDialog.Builder validDialog = new AlertDialog.Builder(this);
        if (meterType == 1)
            validDialog.setTitle("水表");
        else if (meterType == 2)
            validDialog.setTitle("电表");
        validDialog.setMessage("抄表档期：" + dateText.getText().toString()
                + "\n本月读数：" + energyValue + "\n确认提交?");
        validDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                submitReading();
            }
        });
        validDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        validDialog.show();
    }

    /**
     * Sends the reading fields as JSON plus every photo as a multipart file. Success clears the
     * cached images and resets the form; failure shows the server's content message, or a generic
     * toast when the reply cannot be parsed.
     */
    private void submitReading() {
        projectType = property.getPtyGuid();
        String energyTypeGuid = energyMeter.getEnergyTypeGuid();

        showProgress("正在提交...");
        String url = "http://203.0.113.17:1190/kyInf5.1/saveEnergyDataAndFile.shtml";
        Map<String, Object> params = new HashMap<>();
        params.put("energyType", energyTypeGuid);
        params.put("energyCode", energyCode);
        params.put("projecetType", projectType);
        params.put("year", year);
        params.put("month", month);
        params.put("energyValue", energyValue);
        params.put("addEmpGuid", userGuid);

        // The copy is what gets serialised and uploaded, so the request uses the photo list as it
        // was at this moment.
        List<QTaskFile> temp = new ArrayList<>();
        temp.addAll(photoFiles);
        params.put("files", temp);

        Map<String, File> fileParams = new HashMap<>();
        // Files are keyed by file name. Names are unique because uploadPhotos drops photos with a
        // repeated name.
        for (int i = 0; i < temp.size(); i++) {
            QTaskFile taskFile = temp.get(i);
            String fileName = taskFile.getTfFileName();
            String filePath = taskFile.getTfPath();
            fileParams.put(fileName, new File(filePath));
        }
        Log.i("JsonPostRequest", "energyType = " + energyTypeGuid);
        Log.i("JsonPostRequest", "projecetType = " + projectType);
        Log.i("JsonPostRequest", "year = " + year);
        Log.i("JsonPostRequest", "month = " + month);
        Log.i("JsonPostRequest", "energyValue = " + energyValue);
        Log.i("JsonPostRequest", "addEmpGuid = " + userGuid);
        Log.i("JsonPostRequest", "energyCode = " + energyCode);
        Map<String, String> paramsMap = new HashMap<>();
        String json = JsonPostRequest.buildParams(params, true, this);
        Log.i("JsonPostRequest", MeterReadingActivity.class.getName() + " = " + json);
        // The whole parameter JSON travels in one form field named "paramters" next to the files.
        paramsMap.put("paramters", json);
        FileUploader.upload(url, paramsMap, fileParams, new FileUploader.UploadCallback() {
            @Override
            public void onSuccess2(String json) {
                showToast("抄表成功");
                // The cached image files are cleared before resetForm empties photoFiles, while
                // the list still holds them.
                FileUtils.clearFiles(photoFiles); // 清除图片缓存
                resetForm();
                hideProgress();
            }

            @Override
            public void onFailure2(String json) {
                Log.i("JsonPostRequest", "json = " + json);
                JsonParser<BaseData> jsonParser = new JsonParser<>(BaseData.class);
                BaseData base = jsonParser.fromJson2(json);
                if (base != null) {
                    showToast(base.getContent());
                } else {
                    showToast("提交失败, 请稍后重试~");
                }
                hideProgress();
            }
        });
    }

    /**
     * Clears every selection, the reading and the photos and returns to water-meter mode. The
     * chosen period and its label are kept.
     */
    private void resetForm() {
        selectedProperty = null;
        tempProperty = null;
        property = null;
        energyType = null;
        energyMeter = null;
        areaText.setText("");
        projectText.setText("");
        propertyText.setText("");
        typeText.setText("");
        numberText.setText("");
        locationText.setText("");
        valueInput.setText("");
        // meterType is set first so that checking the water radio does not trigger the listener's
        // clearing branch.
        meterType = 1;
        waterRadio.setChecked(true);
        photoFiles.clear();
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAddClick() {
        permissionHandler.openCamera();
    }

    @Override
    public void onItemClick(int position) {
        // The viewer gets the current photo list and may edit it. Opening it under 10101 routes
        // its deletions back to the matching branch of onActivityResult.
        Intent intent = new Intent(this, ViewImageActivity.class);
        intent.putExtra("imgPaths", (Serializable) photoFiles);
        intent.putExtra("position", position);
        intent.putExtra("canEdit", true);
        startActivityForResult(intent, 10101);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }
}
