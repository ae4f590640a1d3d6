/*
 * Runs the patrol inspection form. The user picks an area and project, a location, a function type
 * and event, an optional key point, a normal or other state with a follow-up employee, photos and
 * attachments, and then either saves the record offline or uploads it. onCreate builds the views,
 * then initFromIntent fills area, project and event from an inspection location, an assigned task
 * (AssignTaskData) or stored history. Picker screens report back through onActivityResult, which
 * writes shared fields such as areaProperty, projectProperty, eventType, event, positions and
 * positionIndex. submitForm validates the form, then saveTask builds one QTask and one or two
 * QTaskDetail records from those fields and either passes them to SaveTask for the local database
 * or posts them with the files through FileUploader.
 */
package com.galrorio.smartsteward.ui;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.dao.ProEventDao;
import com.galrorio.smartsteward.dao.ProEventTypeDao;
import com.galrorio.smartsteward.dao.ProPositionDao;
import com.galrorio.smartsteward.dao.QTaskFileDao;
import com.galrorio.smartsteward.dao.TaskDao;
import com.galrorio.smartsteward.dao.TaskDetailDao2;
import com.galrorio.smartsteward.dao.TlPropertyDao;
import com.galrorio.smartsteward.bean.QTask;
import com.galrorio.smartsteward.bean.QTaskDetail;
import com.galrorio.smartsteward.bean.QTaskFile;
import com.galrorio.smartsteward.data.AssignTaskData;
import com.galrorio.smartsteward.data.BaseData;
import com.galrorio.smartsteward.data.CruiseSignInCheckData;
import com.galrorio.smartsteward.data.EmpData;
import com.galrorio.smartsteward.data.QProEvent;
import com.galrorio.smartsteward.data.QProEventType;
import com.galrorio.smartsteward.data.QProPositon;
import com.galrorio.smartsteward.data.TlProperty;
import com.galrorio.smartsteward.data.realm.Property;
import com.galrorio.smartsteward.task.BaseProgressTask;
import com.galrorio.smartsteward.ui.adapter.ImageGridAdapter;
import com.galrorio.smartsteward.ui.adapter.ImageGridAdapter2;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.BaseInfoSyncer;
import com.galrorio.smartsteward.util.BitmapUtils;
import com.galrorio.smartsteward.util.DensityUtil;
import com.galrorio.smartsteward.util.FilePathResolver;
import com.galrorio.smartsteward.util.FileUtils;
import com.galrorio.smartsteward.util.PhotoPicker;
import com.galrorio.smartsteward.util.SignInChecker;
import com.galrorio.smartsteward.util.StringUtils;
import com.galrorio.smartsteward.util.SystemUtils;
import com.galrorio.smartsteward.util.UserPrefs;
import com.galrorio.smartsteward.util.net.FileUploader;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.jude.easyrecyclerview.decoration.DividerDecoration;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Serves as the click listener for every form control and as the listener for both adapters:
 * ImageGridAdapter2 for photos (tapping opens the viewer) and ImageGridAdapter for attachments
 * (open, delete and add).
 */
public class StartCruiseActivity extends BaseActivity implements
        View.OnClickListener, ImageGridAdapter.OnImageActionListener, ImageGridAdapter2.OnItemClickListener {

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     * requestLocation is shared by the location picker and the project picker, and the two results
     * are told apart by whether a projectProperty extra is present.
     */
    private final int requestLocation = 1111;
    private final int requestDep = 2222;
    private final int requestAppointEmp = 3333;
    private final int requestCirculated = 5555;

    /**
     * Used as the anchor view for the snackbar that asks for sign-in before a repair can be
     * reported.
     */
    private ScrollView scrollContainer;
    private TextView locationButton, locationText;

    private ViewGroup locationContainer;
    private TextView depText, keyPointText, directionsText, typeText, typeText2;
    private RadioGroup problemGroup;
    private EditText descriptionEdit;
    private LinearLayout appointLayout;
    private TextView appointEmpText;
    private RecyclerView imageList, fileList;
    private TextView circulatedText;

    /**
     * Photos and attachments are kept in separate lists, each bound to its own adapter. Both are
     * merged into one file list, photos first, when saving or uploading. Attachments are marked
     * with tfType -1 when they are added.
     */
    private List<QTaskFile> imageFiles = new ArrayList<QTaskFile>();
    private List<QTaskFile> attachmentFiles = new ArrayList<QTaskFile>();
    private ImageGridAdapter2 imageAdapter;
    private ImageGridAdapter fileAdapter;
    private Button saveButton, submitButton;

    /**
     * Location levels filled by fillLocation. Each level adds to the location path in the task
     * title; building and sub-building also fill the task's building and floor fields.
     */
    private Property buildingProperty;
    private Property subBuildingProperty;
    private Property floorProperty;
    private Property roomProperty;
    private Property unitProperty;
    private TlProperty projectProperty;

    /**
     * areaProperty and projectProperty must be set before saveTask runs, because it reads both
     * without a null check. They come from the project picker, from an assigned task, or from the
     * sign-in data in restoreFromPrefs.
     */
    private TlProperty areaProperty;
    private TlProperty zoneProperty;
    private QProEventType eventType;
    private QProEvent event;
    /**
     * Key into positions for the chosen key point, with -1 meaning none chosen. SparseArray.get
     * returns null for a missing key, so -1 gives no position in saveTask. The value is written to
     * history in onDestroy.
     */
    private int positionIndex = -1;
    /**
     * Minimum photo count of the current event, kept as text. submitForm parses it and treats
     * empty or unparsable text as 0.
     */
    private String minUpCount;
    private AlertDialog.Builder positionDialogBuilder;
    /**
     * Key points of the current event, keyed 0..n-1 in DAO order so that the keys match the item
     * indices of the key-point dialog.
     */
    private SparseArray<QProPositon> positions;

    /**
     * Employees the record is copied to. Their guids are joined with commas, both for the offline
     * save and for the upload.
     */
    private List<EmpData> circulatedEmps = new ArrayList<EmpData>();

    /**
     * Random ids created per form. detailGuid is also the group id of every photo and attachment,
     * and the optional second detail uses it as its parent.
     */
    private String taskGuid;
    private String detailGuid;
    private String parentGuid = "00000000-0000-0000-0000-000000000000";
    private String detailLocation;
    /**
     * Text of the checked problem radio button. "正常" (normal) hides the follow-up section and
     * marks the task complete with istate 0; any other value requires appointEmp before
     * submitting.
     */
    private String state = "正常";

    /**
     * Read from the isFromIM extra; when set, the save button and the repair title button are both
     * hidden.
     */
    private boolean fromIm;

    private EmpData appointEmp;
    private AssignTaskData assignTask;

    /**
     * Message codes for handler: msgRefresh redraws the photo grid and closes the loading dialog,
     * and msgDuplicate shows the toast about ignored duplicate images.
     */
    private int msgRefresh = 1, msgDuplicate = 2;
    private ProgressDialog loadingDialog;
    private HandlerThread handlerThread;

    private ArrayList<String> imagePaths;

    /**
     * Created when the activity is constructed on the main thread, so handleMessage and posted
     * runnables run on the UI thread. The worker thread in loadImages reports back through it.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == msgRefresh) {
                imageAdapter.notifyDataSetChanged();
                loadingDialog.dismiss();
            }

            if (msg.what == msgDuplicate) {
                showToast("你选择的重复图片被忽略！");
            }
        }

    };

    /**
     * Sign-in data from the launching intent, passed on to the location picker so that it can
     * start from the signed-in place.
     */
    private CruiseSignInCheckData signInData;

    @Override
    protected String getAppTitle() {
        return "开始巡查";
    }

    /**
     * The order matters here. fromIm must be read before initViews, which checks it for the repair
     * button. Views must exist before initFromIntent writes texts into them. assignTask is only
     * known after initFromIntent, so the save button visibility is decided last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fromIm = getIntent().getBooleanExtra("isFromIM", false);
        initViews();
        BaseInfoSyncer infoSyncer = new BaseInfoSyncer(this);
        infoSyncer.syncEventTypes();
        infoSyncer.syncEvents();

        initFromIntent();

        // Offline save is offered only for manual patrols not opened from IM. Assigned tasks and
        // IM entries can only be submitted directly.
        if (fromIm) {
            saveButton.setVisibility(View.GONE);
        } else {
            if (assignTask != null) {
                saveButton.setVisibility(View.GONE);
            } else {
                saveButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Opens the viewer on the whole photo list with editing allowed. Deletions and rotations made
     * there come back under request code 10101 and are applied in onActivityResult.
     */
    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(this, ViewImageActivity.class);
        intent.putExtra("imgPaths", (Serializable) imageFiles);
        intent.putExtra("position", position);
        intent.putExtra("canEdit", true);
        startActivityForResult(intent, 10101);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start_cruise;
    }

    /**
     * Opens the tapped attachment through FileUtils, using the path stored in its task file.
     */
    @Override
    public void onImageClick(int position) {

        FileUtils.openFile(StartCruiseActivity.this, new File(attachmentFiles.get(position).getTfPath()));
    }

    /**
     * Removes the attachment from the list shared with fileAdapter, then redraws so the grid
     * matches the list.
     */
    @Override
    public void onDeleteClick(int position) {
        attachmentFiles.remove(position);
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * Background task that writes the task rows, the detail rows and all files into the local DAOs
     * and reports a code and message pair. It is constructed with the progress message shown while
     * it runs.
     */
    public class SaveTask extends BaseProgressTask {

        public SaveTask(BaseActivity activity, String message) {
            super(activity, message);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // params[0] is the task list and params[1] the detail list, in the order saveTask
            // passes them to execute.
            return buildResult(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // The result is always the SparseArray built by buildResult, so the cast matches.
            onPostResult((SparseArray<Object>) result);
        }

        /**
         * Builds a SparseArray with key 0 holding the code and key 1 the message. Writes stop at
         * the first DAO call that returns -1: tasks, then details, then files. "000000" is
         * returned only when all three succeed, and any exception gives "091102" instead.
         */
        protected SparseArray<Object> buildResult(Object[] params) {
            SparseArray<Object> result = new SparseArray<Object>();

            try {
                TaskDao taskDao = new TaskDao(StartCruiseActivity.this);
                TaskDetailDao2 taskDetailDao = new TaskDetailDao2(
                        StartCruiseActivity.this);

                List<QTask> taskList = (List<QTask>) params[0];
                List<QTaskDetail> taskDetails = (List<QTaskDetail>) params[1];

                if (taskDao.saveTasks(taskList) == -1) {
                    result.put(0, "091126");
                    result.put(1, "保存数据出错！");
                } else if (taskDetailDao.saveTaskDetails(taskDetails) == -1) {
                    result.put(0, "091126");
                    result.put(1, "保存数据出错！");
                } else {
                    QTaskFileDao fileDao = new QTaskFileDao(StartCruiseActivity.this);

                    List<QTaskFile> files = new ArrayList<QTaskFile>();
                    // Photos and attachments are stored in one insert; they all carry detailGuid
                    // as their group, so they stay linked to the first detail.
                    files.addAll(imageFiles);

                    if (attachmentFiles.size() > 0) {
                        files.addAll(attachmentFiles);
                    }

                    if (fileDao.insertAll(files) == -1) {
                        result.put(0, "091126");
                        result.put(1, "保存数据出错！");
                        return result;
                    }

                    // Circulated employees are not stored in the task rows. Their comma-joined
                    // guids are kept in UserPrefs under taskGuid; for example, guids a, b and c
                    // are stored as "a,b,c".
                    if (circulatedEmps != null && circulatedEmps.size() > 0) {
                        StringBuffer rapEmpGuid = new StringBuffer();
                        rapEmpGuid.append(circulatedEmps.get(0).getGuid());

                        for (int i = 1; i < circulatedEmps.size(); i++) {
                            rapEmpGuid.append("," + circulatedEmps.get(i).getGuid());
                        }

                        UserPrefs.saveDataString(taskGuid, rapEmpGuid.toString());
                    }

                    result.put(0, "000000");
                    result.put(1, "操作成功");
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

            if (result != null && result.size() > 1) {
                String infoCode = (String) result.get(0);
                String msg = (String) result.get(1);

                if ("000000".equals(infoCode)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            StartCruiseActivity.this);
                    builder.setMessage("信息已保存，请到离线上传功能进行查阅与上传，谢谢！");

                    builder.setNegativeButton("继续巡查",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // resetForm gives the form new ids so the next save does not
                                    // reuse the saved task's keys. Location, event and state are
                                    // kept for the next patrol.
                                    resetForm();
                                }
                            });

                    builder.setPositiveButton("前往提交",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(StartCruiseActivity.this,
                                            OfflineUploadActivity.class);
                                    // position 0 is passed to OfflineUploadActivity, and this
                                    // screen closes so the saved record is not saved a second time
                                    // from it.
                                    intent.putExtra("position", 0);
                                    startActivity(intent);
                                    finish();
                                }
                            });

                    builder.setCancelable(false);
                    builder.create().show();
                } else {
                    showToast(msg);
                }
            }
        }

    }

    /**
     * Shown after a successful upload. For an assigned task the task's tsklGuid is returned with
     * RESULT_OK so the caller can tell which task was done; otherwise the screen simply closes.
     */
    public void showSubmitSuccess() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("信息已提交成功！");

        builder.setNegativeButton(getString(R.string.sure), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (assignTask != null) {
                    Intent intent = new Intent();
                    intent.putExtra("tsklGuid", assignTask.getTsklGuid());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    finish();
                }

            }
        });

        builder.setCancelable(false);
        builder.create().show();
    }

    private void initViews() {

        // The repair button is added only when userRepairRole is not "1" and the screen was not
        // opened from IM. That is why fromIm has to be set before this method runs.
        if (!TextUtils.equals("1", UserPrefs.getUserString("userRepairRole")) && !fromIm) {
            addTitleButton("报修", new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Reporting a repair requires sign-in. The sign-in data from the check is
                    // passed to RepairTaskAddActivity together with tskType 2.
                    SignInChecker.checkSignIn(new SignInChecker.SignInCheckListener() {

                        @Override
                        public void onNotSignedIn() {
                            Snackbar.make(scrollContainer, "签到后才可以报修", Snackbar.LENGTH_LONG).show();
                        }

                        @Override
                        public void onSignedIn(CruiseSignInCheckData data) {
                            Intent intent = new Intent(StartCruiseActivity.this, RepairTaskAddActivity.class);
                            intent.putExtra("tskType", 2);
                            intent.putExtra("title", "报修");
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("signInData", data);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }, StartCruiseActivity.this);
                }
            });
        }

        scrollContainer = (ScrollView) findViewById(R.id.container);
        locationContainer = (ViewGroup) findViewById(R.id.btn_location_container);
        locationButton = (TextView) findViewById(R.id.btn_location);
        locationText = (TextView) findViewById(R.id.btn_location2);
        depText = (TextView) findViewById(R.id.btn_dep);
        keyPointText = (TextView) findViewById(R.id.btn_key_point);
        directionsText = (TextView) findViewById(R.id.tv_directions);
        typeText = (TextView) findViewById(R.id.txt_type);
        typeText2 = (TextView) findViewById(R.id.txt_type2);
        problemGroup = (RadioGroup) findViewById(R.id.rg_problem);
        descriptionEdit = (EditText) findViewById(R.id.et_description);
        appointLayout = (LinearLayout) findViewById(R.id.appoint_layout);
        appointEmpText = (TextView) findViewById(R.id.btn_appoint_emp);
        imageList = (RecyclerView) findViewById(R.id.image_grid_list);
        fileList = (RecyclerView) findViewById(R.id.file_grid_list);
        circulatedText = (TextView) findViewById(R.id.tv_circulated);
        saveButton = (Button) findViewById(R.id.btn_save);
        submitButton = (Button) findViewById(R.id.btn_submit);

        positionDialogBuilder = new AlertDialog.Builder(this);
        // The PhotoPicker serves the add-photo dialog. Its photoFile and createTaskFile are used
        // later in onActivityResult and loadImages.
        permissionHandler = new PhotoPicker(this);

        imageAdapter = new ImageGridAdapter2(this, imageFiles);
        imageAdapter.setOnItemClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageList.setLayoutManager(layoutManager);
        // One transparent 8dp divider decoration is shared by both horizontal lists.
        // setDrawLastItem(false) leaves no gap after the last item.
        DividerDecoration item = new DividerDecoration(
                getResources().getColor(R.color.transparent), DensityUtil.dip2px(this, 8.0F));
        item.setDrawLastItem(false);
        imageList.addItemDecoration(item);
        imageList.setAdapter(imageAdapter);

        fileAdapter = new ImageGridAdapter(this, attachmentFiles);
        fileAdapter.setDeleteEnabled(true);
        fileAdapter.setOnImageActionListener(this);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        fileList.setLayoutManager(layoutManager);
        item.setDrawLastItem(false);
        fileList.addItemDecoration(item);
        fileList.setAdapter(fileAdapter);

        locationContainer.setOnClickListener(this);
        depText.setOnClickListener(this);
        keyPointText.setOnClickListener(this);
        directionsText.setOnClickListener(this);
        typeText.setOnClickListener(this);
        typeText2.setOnClickListener(this);
        appointEmpText.setOnClickListener(this);
        circulatedText.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // The ids are created before any file is loaded, because every loaded file takes
        // detailGuid as its group id.
        taskGuid = UUID.randomUUID().toString();
        detailGuid = UUID.randomUUID().toString();

        problemGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button's text becomes state. Any state other than normal shows the
                // follow-up employee section, which submitForm then requires.
                RadioButton radioButton = (RadioButton) findViewById(checkedId);
                if (radioButton.isChecked()) {
                    state = radioButton.getText().toString();

                    if ("正常".equals(state)) {
                        appointLayout.setVisibility(View.GONE);
                    } else {
                        appointLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Started here and quit in onDestroy.
        handlerThread = new HandlerThread("handler_thread");
        handlerThread.start();
    }

    /**
     * Reads the location levels from a picker result, or from the launching intent for
     * inspections. Area, building and floor are copied into new Property objects that hold only
     * name and guid; unit and room are kept as returned. Levels missing from the intent keep their
     * old values, except unit and room, which become null.
     */
    private void fillLocation(Intent data) {
        Property areaDep = (Property) data.getParcelableExtra("areaDep");
        Property buildingDep = (Property) data.getParcelableExtra("buildingDep");
        Property floorDep = (Property) data.getParcelableExtra("floorDep");
        unitProperty = (Property) data.getParcelableExtra("unitDep");
        roomProperty = (Property) data.getParcelableExtra("roomDep");

        detailLocation = data.getStringExtra("detailLocation");

        StringBuffer location = new StringBuffer();

        if (areaDep != null) {
            buildingProperty = new Property();
            buildingProperty.setPtyName(areaDep.getPtyName());
            buildingProperty.setPtyGuid(areaDep.getPtyGuid());
            location.append(buildingProperty.getPtyName());
        }

        if (buildingDep != null) {
            subBuildingProperty = new Property();
            subBuildingProperty.setPtyName(buildingDep.getPtyName());
            subBuildingProperty.setPtyGuid(buildingDep.getPtyGuid());

            location.append("/" + subBuildingProperty.getPtyName());
        }

        if (floorDep != null) {
            floorProperty = new Property();
            floorProperty.setPtyName(floorDep.getPtyName());
            floorProperty.setPtyGuid(floorDep.getPtyGuid());

            location.append("/" + floorProperty.getPtyName());
        }

        if (unitProperty != null) {
            location.append("/" + unitProperty.getPtyName());
        }

        if (roomProperty != null) {
            location.append("/" + roomProperty.getPtyName());
        }

        // The detailLocation extra takes priority for display; otherwise the slash-joined names
        // are shown. For example, area A, building B and floor 3 give "A/B/3".
        if (detailLocation != null) {
            locationText.setText(detailLocation);
        } else {
            locationText.setText(location);
        }

        // A new location makes the dependent choices stale, so the function/event, directions and
        // key-point texts are cleared. The event and eventType fields themselves are left as they
        // are.
        depText.setText("");
        directionsText.setText("");
        keyPointText.setText("");
    }

    /**
     * The dialog items are the position names in key order. The clicked index is then used as the
     * key into the positions field, which works because loadPositions fills that same field with
     * keys 0..n-1.
     */
    private void showPositionDialog(SparseArray<QProPositon> positions) {
        String[] names = extractPositionNames(positions);

        positionDialogBuilder.setItems(names, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                positionIndex = which;
                QProPositon position = StartCruiseActivity.this.positions.get(which);
                keyPointText.setText(position.getPpName());
            }
        });

        // The builder is reused; setItems replaces the previous item list and listener on every
        // call.
        positionDialogBuilder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled, so a cancelled picker leaves every field unchanged.
        if (resultCode == android.app.Activity.RESULT_OK) {

            switch (requestCode) {
                case requestLocation:
                    if (data.hasExtra("projectProperty")) {   // SelectProjectActivity: area and project
                        areaProperty = (TlProperty) data.getSerializableExtra("areaProperty");
                        projectProperty = (TlProperty) data.getSerializableExtra("projectProperty");
                        locationButton.setText(areaProperty.getPtyName() + "/" + projectProperty.getPtyName());
                    }
                    // Both pickers go through fillLocation. For a project-picker result that has
                    // no level extras, unit and room become null and the location text becomes the
                    // joined names of the levels still held.
                    fillLocation(data);
                    break;

                case requestDep:
                    // The event type and event come from SelectDepActivity. Either one may be
                    // missing, and the display text joins whichever are present, e.g.
                    // "Type/Event".
                    event = (QProEvent) data.getSerializableExtra("qProEvent");
                    eventType = (QProEventType) data.getSerializableExtra("depData");

                    StringBuffer depBuffer = new StringBuffer();

                    if (eventType != null) {
                        depBuffer.append(eventType.getPetCnName());
                    }

                    if (event != null) {
                        depBuffer.append("/" + event.getPeName());
                        showEventInfo();
                    }

                    depText.setText(depBuffer);
                    keyPointText.setText("");
                    // A new event makes the old key point invalid, so the index is reset to -1 and
                    // the cached positions are cleared.
                    positionIndex = -1;

                    if (positions != null) {
                        positions.clear();
                    }

                    break;

                case requestAppointEmp:
                    // Only one follow-up employee is kept; a new pick replaces the previous one.
                    appointEmp = (EmpData) data.getSerializableExtra("appointEmp");
                    appointEmpText.setText(appointEmp.getName());

                    break;

                case requestCirculated:
                    // The picker returns the whole selection, which replaces the old list. Names
                    // are comma-joined for display; for example, A and B give "A,B", and an empty
                    // or null list clears the text.
                    circulatedEmps = (List<EmpData>) data.getSerializableExtra("empList");
                    StringBuffer stringBuffer = new StringBuffer();

                    if (circulatedEmps != null && circulatedEmps.size() > 0) {
                        stringBuffer.append(circulatedEmps.get(0).getName());

                        for (int i = 1; i < circulatedEmps.size(); i++) {
                            stringBuffer.append("," + circulatedEmps.get(i).getName());
                        }

                    }

                    circulatedText.setText(stringBuffer);
                    break;

                case 10010:
                    // Camera result. The photo is at permissionHandler.photoFile, and the media
                    // scanner broadcast makes it visible to other apps before it is loaded as a
                    // one-item list.
                    String photoPath = permissionHandler.photoFile.getPath();
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://" + photoPath)));

                    imagePaths = new ArrayList<String>();
                    imagePaths.add(photoPath);

                    loadImages(imagePaths);

                    break;

                case 66:
                    // Paths chosen in the picker arrive as an ArrayList in the outputList extra
                    // and go through the same loading path as camera photos.
                    imagePaths = (ArrayList<String>) data.getSerializableExtra("outputList");
                    loadImages(imagePaths);

                    break;

                // Result of the viewer opened in onItemClick. deleteList holds photo indices to
                // remove and isRotate says whether the images changed; any deletion also forces a
                // redraw.
                case 10101:

                    boolean isRotate = false;
                    ArrayList<Integer> removeList = data.getIntegerArrayListExtra("deleteList");
                    isRotate = data.getBooleanExtra("isRotate", false);

                    if (removeList != null && removeList.size() > 0) {
                        for (int i = 0; i < removeList.size(); i++) {
                            // The index is unboxed to int, so List.remove(int) removes by position
                            // and not by object.
                            int index = removeList.get(i);
                            imageFiles.remove(index);
                        }
                        isRotate = true;
                    }

                    if (isRotate) {
                        imageAdapter.notifyDataSetChanged();
                    }

                    break;

                case 3331:

                    // Attachment chosen through onAddClick2. The content Uri is resolved to a file
                    // path, wrapped as a task file in the current detail group and typed -1. If
                    // resolution fails, the error is logged and nothing is added.
                    Uri uri = data.getData();
                    try {
                        String path = FilePathResolver.getFilePath(this, uri);

                        QTaskFile file = permissionHandler.createTaskFile(path);
                        file.setTfGroupGuid(detailGuid);
                        file.setTfType(-1); // 表示附件

                        attachmentFiles.add(file);
                        fileAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    break;
            }

        }
    }

    /**
     * Shows a non-cancelable loading dialog, then processes the paths on a worker thread. The
     * dialog is closed by msgRefresh, or at once when the path list is null or empty.
     */
    private void loadImages(final List<String> paths) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }

        loadingDialog.setCancelable(false);
        loadingDialog.setMessage("正在加载图片...");
        loadingDialog.show();

        if (paths != null && paths.size() > 0) {
            new Thread(new Runnable() {

                @Override
                public void run() {

                    // The batch is collected apart from the UI list; imageFiles is only grown on
                    // the main thread, through the handler.
                    final List<QTaskFile> loadedFiles = new ArrayList<QTaskFile>();

                    for (int i = 0; i < paths.size(); i++) {

                        // compressImage returns the path of the compressed copy. An empty result
                        // drops that image without a message.
                        String absPath = BitmapUtils.compressImage(StartCruiseActivity.this,
                                paths.get(i));

                        if (!TextUtils.isEmpty(absPath)) {
                            QTaskFile file = permissionHandler.createTaskFile(absPath);
                            file.setTfGroupGuid(detailGuid);

                            // Duplicates are judged by tfFileName alone, against both the existing
                            // photos and the earlier files of this batch. Picking the same photo
                            // twice keeps the first copy and shows one toast for the second.
                            boolean isRepeat = false;

                            if (imageFiles != null && imageFiles.size() > 0) {
                                for (int i1 = 0; i1 < imageFiles.size(); i1++) {
                                    if (imageFiles.get(i1).getTfFileName().equals(file.getTfFileName())) {
                                        isRepeat = true;
                                        break;
                                    }
                                }
                            }

                            for (int i1 = 0; i1 < loadedFiles.size() && !isRepeat; i1++) {
                                if (loadedFiles.get(i1).getTfFileName().equals(file.getTfFileName())) {
                                    isRepeat = true;
                                }
                            }

                            if (isRepeat) {
                                handler.sendEmptyMessage(msgDuplicate);
                            } else {
                                loadedFiles.add(file);
                            }
                        }
                    }

                    // The addAll is posted before msgRefresh is sent to the same handler, and a
                    // handler runs its queue in order, so the adapter is notified only after the
                    // list has grown.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            imageFiles.addAll(loadedFiles);
                        }
                    });
                    handler.sendEmptyMessage(msgRefresh);
                }
            }).start();
        } else {
            loadingDialog.dismiss();
        }

        Runtime.getRuntime().gc();
    }

    /**
     * Used when an assigned task's event is not found locally. It posts the peGuid and, on
     * success, parses the nested "event" object into the event field and refreshes the directions
     * text.
     */
    private void loadEventById(String peGuid) {
        Map<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("peGuid", peGuid);
        String params = JsonPostRequest.buildParams(requestMap, true, this);

        ResultCallback<String> jsonCallback = new ResultCallback<String>(this) {

            @Override
            public void hideLoading() {
                super.hideLoading();
            }

            @Override
            protected void onSuccess(String infoCode, String json) {
                super.onSuccess(infoCode, json);

                JsonParser<QProEvent> jsonParser = new JsonParser<QProEvent>(QProEvent.class);
                event = jsonParser.parseNested(json, "event");
                showEventInfo();
            }
        };

        JsonPostRequest jsonRequest = new JsonPostRequest(
                "http://203.0.113.10:1190/kyInf5.1/getQProEventById.shtml",
                params, jsonCallback);
        addRequest(jsonRequest);
    }

    /**
     * Requires event to be non-null. It stores the minimum photo count for submitForm and writes
     * code, work cycle, photo count and repair cycle into directionsText, which opens the standard
     * page when tapped.
     */
    private void showEventInfo() {
        minUpCount = event.getPeMinUpCount();
        StringBuffer tips = new StringBuffer();
        tips.append("编号：" + event.getPeCode());

        tips.append("\n工作周期:" + event.getPeDoCycle())
                .append("\n图片数:" + minUpCount)
                .append(",整改周期:" + event.getPeRepairCycleHour()).append(",详细>>");

        directionsText.setText(tips.toString());
    }

    /**
     * Replaces positions with a fresh array keyed 0..n-1 when the DAO returns rows. When it
     * returns none, the field is left unchanged and that existing value is returned.
     */
    private SparseArray<QProPositon> loadPositions(String peGuid) {
        ProPositionDao positionDao = new ProPositionDao(this);
        List<QProPositon> positionList = positionDao.getByPeGuid(peGuid);

        if (positionList != null && positionList.size() > 0) {
            positions = new SparseArray<QProPositon>();

            for (int i = 0; i < positionList.size(); i++) {
                positions.put(i, positionList.get(i));
            }
        }

        return positions;
    }

    /**
     * Posts the parameter map and the files, which are keyed by file name. On success the local
     * photo files are deleted and the success dialog is shown; attachments are not passed to the
     * delete.
     */
    private void uploadFiles(final Map<String, String> params, final Map<String, File> paramFiles) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("信息提交中...");

        dialog.setCancelable(false);
        dialog.show();

        FileUploader.upload("http://203.0.113.10:1190/kyInf5.1/uploadFile.shtml", params, paramFiles,
                new FileUploader.UploadCallback() {

                    @Override
                    public void onSuccess2(String result) {
                        FileUtils.deleteTaskFiles(imageFiles);

                        showSubmitSuccess();
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailure2(String errMsg) {
                        // A failure message is parsed as BaseData, and its content is shown only
                        // when parsing yields an object. The dialog is dismissed in both branches.
                        JsonParser<BaseData> jsonParser = new JsonParser<BaseData>(BaseData.class);
                        BaseData data = jsonParser.fromJson2(errMsg);

                        if (data != null) {
                            showToast(data.getContent());
                        }

                        dialog.dismiss();
                    }
                });
    }

    /**
     * Builds the records from the shared fields. isSave chooses between offline save and upload.
     * For a save the auto ids are the next free local ids; for an upload they are fixed at 1, 100
     * and 101.
     */
    private void saveTask(boolean isSave) {
        QTaskDetail detail1, detail2 = null;
        StringBuffer title = new StringBuffer();
        final String descpt = descriptionEdit.getText().toString();

        QTask task = new QTask();

        if (assignTask != null) {
            task.setTskType("自动");
            task.setTskTsklGuid(assignTask.getTsklGuid());
        } else {
            task.setTskType("手动");
        }

        // With positionIndex -1, or a key that is no longer present, SparseArray.get returns null,
        // so no key point is attached to the records.
        QProPositon position = null;
        if (positions != null && positions.size() > 0) {
            position = positions.get(positionIndex);
        }

        TaskDao taskDao = new TaskDao(this);
        // Next local id is max plus one; for example, a highest saved task id of 7 gives this task
        // id 8. It is only used when isSave is true.
        int taskAutoId = taskDao.getMaxId() + 1;

        StringBuffer buffer = new StringBuffer();

        task.setTskAddTime(SystemUtils.getCurrentDateTime());
        task.setTskAutoId(isSave ? taskAutoId : 1);
        task.setTskCode("");
        // Complete starts at -1 and is raised to 1 below only for the normal state.
        task.setTskComplete(-1);

        task.setTskCompleteTime(SystemUtils.getCurrentDateTime());
        task.setTskEmpGuid(UserPrefs.getUserString("userGuid"));
        task.setTskGuid(taskGuid);
        task.setTskSource("normal");

        if (event != null) {
            task.setTskPeGuid(event.getPeGuid());
            task.setTskPeName(event.getPeName());
        }

        // areaProperty and projectProperty are read directly here. The area guid fills both the
        // property guid and the property type guid.
        task.setTskPtyGuid(areaProperty.getPtyGuid());
        task.setTskPtyType(areaProperty.getPtyName());
        task.setTskPtyTypeGuid(areaProperty.getPtyGuid());
        task.setTskProjectGuid(projectProperty.getPtyGuid());
        task.setTskProjectName(projectProperty.getPtyName());

        task.setTskEmpCnName(UserPrefs.getUserString("userCnName"));
        task.setTskRelationType(1);

        // buffer becomes the task title: "area/project", then either detailLocation or the
        // slash-joined levels, then event type, event, key point and description appended without
        // separators. For example, A, P, building B, type T, event E and text d give "A/P/BTEd".
        buffer.append(areaProperty.getPtyName() + "/" + projectProperty.getPtyName());

        if (detailLocation != null) {
            buffer.append(detailLocation);
        } else {
            if (zoneProperty != null) {
                buffer.append("/" + zoneProperty.getPtyName());
            }

            if (buildingProperty != null) {
                buffer.append("/" + buildingProperty.getPtyName());
            }

            if (subBuildingProperty != null) {
                buffer.append("/" + subBuildingProperty.getPtyName());
            }

            if (floorProperty != null) {
                buffer.append("/" + floorProperty.getPtyName());
            }

            if (unitProperty != null) {
                buffer.append("/" + unitProperty.getPtyName());
            }

            if (roomProperty != null) {
                buffer.append("/" + roomProperty.getPtyName());
            }
        }

        // title serves as scratch text. The building name fills the building fields, the
        // sub-building name fills the floor fields, and title is then cleared.
        if (buildingProperty != null) {
            title.append(buildingProperty.getPtyName());
            task.setTskBuildingGuid(buildingProperty.getPtyGuid());
            task.setTskBuildingName(title.toString());
        }

        if (subBuildingProperty != null) {
            title.setLength(0);
            title.append(subBuildingProperty.getPtyName());
            task.setTskFloorGuid(subBuildingProperty.getPtyGuid());
            task.setTskFloorName(title.toString());
        }

        title.setLength(0);

        if (eventType != null) {
            task.setTskDepCnName(eventType.getPetCnName());
            task.setTskDepGuid(eventType.getPetGuid());

            buffer.append(eventType.getPetCnName());
        }

        if (event != null) {
            buffer.append(event.getPeName());
        }

        if (position != null) {
            buffer.append(position.getPpName());
        }

        buffer.append(descpt);

        task.setTskRelationType(1);
        task.setTskTitle(buffer.toString());
        task.setTskState(state);

        TaskDetailDao2 detailDao = new TaskDetailDao2(this);
        // Detail ids follow the local maximum in the same way; the second detail, when present,
        // takes the next one.
        int detailAutoId = detailDao.getMaxId() + 1;

        detail1 = new QTaskDetail();
        detail1.setTskdAddTime(SystemUtils.getCurrentDateTime());
        detail1.setTskdAutoId(isSave ? detailAutoId : 100);
        detail1.setTskdCode("");
        detail1.setTskdComplete(0);
        detail1.setTskdCompleteTime(SystemUtils.getCurrentDateTime());
        detail1.setTskdEmpCnName(UserPrefs.getUserString("userCnName"));
        detail1.setTskdEmpGuid(UserPrefs.getUserString("userGuid"));
        detail1.setTskdGuid(detailGuid);
        detail1.setTskdParentGuid(parentGuid);

        if (position != null) {
            detail1.setTskdPpGuid(position.getPpGuid());
            detail1.setTskdPpName(position.getPpName());
        }

        detail1.setTskdTskGuid(taskGuid);
        detail1.setTskdState(state);
        detail1.setTskdRemark(descpt);

        // In the normal state, detail and task istate are 0 and the task is marked complete. Any
        // other state gives istate -1 and leaves complete at -1.
        if ("正常".equals(state)) {
            detail1.setTskdIstate(0);
            task.setTskIstate(0);
            task.setTskComplete(1);
        } else {
            detail1.setTskdIstate(-1);
            task.setTskIstate(-1);
        }

        //保存第二步
        if (!"正常".equals(state) && appointEmp != null) {
            // The second detail is created only for a non-normal state with a follow-up employee.
            // It has its own random guid, uses detail1 as parent, has complete 2 and istate -1,
            // and belongs to appointEmp. In save mode its id is detailAutoId+1; for example, 12 is
            // followed by 13.
            detail2 = new QTaskDetail();
            UUID uuid = UUID.randomUUID();
            detail2.setTskdAddTime(SystemUtils.getCurrentDateTime());
            detail2.setTskdAutoId(isSave ? detailAutoId + 1 : 101);
            detail2.setTskdCode("");
            detail2.setTskdComplete(2);
            detail2.setTskdCompleteTime(SystemUtils.getCurrentDateTime());
            detail2.setTskdEmpCnName(appointEmp.getName());
            detail2.setTskdEmpGuid(appointEmp.getGuid());
            detail2.setTskdGuid(uuid.toString());
            detail2.setTskdParentGuid(detailGuid);

            if (position != null) {
                detail2.setTskdPpGuid(position.getPpGuid());
                detail2.setTskdPpName(position.getPpName());
            }

            detail2.setTskdTskGuid(taskGuid);
            detail2.setTskdState(state);
            detail2.setTskdRemark(descpt);
            detail2.setTskdIstate(-1);
        }

        //保存离线
        if (isSave) {
            // The task list goes first and the detail list second, matching the indices that
            // buildResult reads from params.
            List<QTask> taskList = new ArrayList<QTask>();
            List<QTaskDetail> taskDetailList = new ArrayList<QTaskDetail>();
            taskList.add(task);
            taskDetailList.add(detail1);

            if (detail2 != null) {
                taskDetailList.add(detail2);
            }

            SaveTask saveTask = new SaveTask(this, "信息保存中...");
            saveTask.execute(taskList, taskDetailList);
        } else {        //提交信息
            // For upload, photos and attachments are sent together, and taskDetail1 is put into
            // the map even when it is null.
            List<QTaskFile> imgList = new ArrayList<QTaskFile>();
            imgList.addAll(imageFiles);

            if (attachmentFiles.size() > 0) {
                imgList.addAll(attachmentFiles);
            }

            Map<String, Object> taskMap = new HashMap<String, Object>();
            taskMap.put("task", task);
            taskMap.put("taskDetail", detail1);
            taskMap.put("taskDetail1", detail2);
            taskMap.put("files", imgList);

            if (circulatedEmps != null && circulatedEmps.size() > 0) {
                StringBuffer rapEmpGuid = new StringBuffer();
                rapEmpGuid.append(circulatedEmps.get(0).getGuid());

                for (int i = 1; i < circulatedEmps.size(); i++) {
                    rapEmpGuid.append("," + circulatedEmps.get(i).getGuid());
                }

                // The same comma-joined guid text that SaveTask stores locally is sent here as
                // rapEmpGuid.
                taskMap.put("rapEmpGuid", rapEmpGuid);
            }

            // The files are keyed by tfFileName, so files that share a name map to a single entry.
            Map<String, File> paramFiles = new HashMap<String, File>();
            if (imgList != null) {
                for (int i = 0; i < imgList.size(); i++) {
                    QTaskFile taskFile = imgList.get(i);

                    String fileName = taskFile.getTfFileName();
                    String filePath = taskFile.getTfPath();
                    paramFiles.put(fileName, new File(filePath));
                }
            }

            Map<String, String> params = new HashMap<String, String>();
            // All record data travels as one JSON string under the form field "paramters", next to
            // the files.
            String paramters = JsonPostRequest.buildParams(taskMap, true, this);
            params.put("paramters", paramters);

            uploadFiles(params, paramFiles);
        }
    }

    private void resetForm() {
        // New ids make the next record independent of the one just saved; photos loaded later join
        // the new detailGuid.
        taskGuid = UUID.randomUUID().toString();
        detailGuid = UUID.randomUUID().toString();

        // The list clears and adapter notifications run on the UI thread, because resetForm can be
        // reached from dialog callbacks.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                descriptionEdit.setText("");
                imageFiles.clear();
                imageAdapter.notifyDataSetChanged();
                attachmentFiles.clear();
                fileAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * 从历史记录中恢复上次数据
     */
    private void restoreFromPrefs() {

        TlPropertyDao tlPropertyDao = new TlPropertyDao(this);
        tlPropertyDao.getByType("type");

        // Area and project come only from the signInData extra. Without it, both stay null and the
        // history lookups below are skipped.
        CruiseSignInCheckData data = getIntent().getParcelableExtra("signInData");
        StringBuffer areaAndProject = new StringBuffer();

        if (data != null) {
            areaProperty = new TlProperty();
            areaProperty.setPtyName(data.getType());
            areaProperty.setPtyGuid(data.getTypeGuid());

            projectProperty = new TlProperty();
            projectProperty.setPtyName(data.getProject());
            projectProperty.setPtyGuid(data.getProjectGuid());

            if (areaProperty != null) {
                areaAndProject.append(areaProperty.getPtyName());
            }

            if (projectProperty != null) {
                areaAndProject.append("/" + projectProperty.getPtyName());
            }
        }

        UserPrefs.getHistoryInt("areaPosition");
        UserPrefs.getHistoryInt("projectPosition");
        UserPrefs.getHistoryInt("propertyTypePosition");
        UserPrefs.getHistoryInt("buildingPosition");
        UserPrefs.getHistoryInt("floorPosition");
        UserPrefs.getHistoryInt("unitPosition");

        // Stored indices into the DAO result lists; -1 means nothing was stored. For example,
        // depPosition 2 picks the third distinct event type of the area.
        int depPosition = UserPrefs.getHistoryInt("depPosition");
        int eventPosition = UserPrefs.getHistoryInt("matterPosition");

        // The key-point index from history is restored before the event is resolved, and it is
        // only shown when the event and positions load.
        positionIndex = UserPrefs.getHistoryInt("mCheckPositonChecked");

        locationButton.setText(areaAndProject);

        if (areaProperty != null) {
            if (depPosition > -1) {
                ProEventTypeDao eventTypeDao = new ProEventTypeDao(this);
                List<QProEventType> eventTypeList = eventTypeDao.queryDistinctByPtyGuid(areaProperty.getPtyGuid());

                if (eventTypeList != null && !eventTypeList.isEmpty()) {
                    eventType = eventTypeList.get(depPosition);
                }

                if (eventPosition > -1) {
                    if (eventType != null) {
                        ProEventDao eventDao = new ProEventDao(this);

                        List<QProEvent> items = eventDao.queryByTypeName(eventType.getPetCnName(),
                                areaProperty.getPtyGuid());
                        event = items.get(eventPosition);

                        StringBuffer depBuffer = new StringBuffer();

                        if (eventType != null) {
                            depBuffer.append(eventType.getPetCnName());
                        }

                        if (event != null) {
                            depBuffer.append("/" + event.getPeName());
                            showEventInfo();
                        }

                        depText.setText(depBuffer);

                        // Positions are loaded from the restored event so that the stored
                        // key-point index can be turned into a displayed name.
                        if (positionIndex > -1) {
                            loadPositions(event.getPeGuid());
                            QProPositon position = positions.get(positionIndex);
                            keyPointText.setText(position.getPpName());
                        }
                    }
                }
            }

        }
    }

    /**
     * Keys 0..count-1 are looked up, matching how loadPositions fills the array. The returned
     * names therefore line up with the keys used in the dialog click.
     */
    private String[] extractPositionNames(SparseArray<QProPositon> positions) {
        int count = positions.size();
        String[] positionNames = new String[count];

        for (int i = 0; i < count; i++) {
            QProPositon position = positions.get(i);
            positionNames[i] = position.getPpName();
        }

        return positionNames;
    }

    /**
     * Picks one of three sources: an inspection location (fromInspection), an assigned task, or
     * history. With hasLocalData the project button cannot be clicked.
     */
    private void initFromIntent() {
        signInData = getIntent().getParcelableExtra("signInData");
        assignTask = (AssignTaskData) getIntent().getSerializableExtra("data");

        boolean fromInspection = getIntent().getBooleanExtra("fromInspection", false);
        boolean hasLocalData = getIntent().getBooleanExtra("hasLocalData", false);

        if (fromInspection) {
            fillLocation(getIntent());

            if (hasLocalData) {
                locationButton.setClickable(false);
            }
        } else {

            // For an assigned task, area, project and event type are built from the task. The
            // project button is hidden and the location and function pickers are disabled.
            if (assignTask != null) {
                areaProperty = new TlProperty();
                areaProperty.setPtyName(assignTask.getPtyName());
                areaProperty.setPtyGuid(assignTask.getPtyGuid());

                projectProperty = new TlProperty();
                projectProperty.setPtyName(assignTask.getTsklProject());
                projectProperty.setPtyGuid(assignTask.getTsklProjectGuid());

                eventType = new QProEventType();
                eventType.setPetGuid(assignTask.getPeDepGuid());
                eventType.setPetCnName(assignTask.getPeDepCnName());

                locationButton.setVisibility(View.GONE);
                locationContainer.setEnabled(false);

                locationText.setText(assignTask.getPtyName() + "/" + assignTask.getTsklProject());
                depText.setText(assignTask.getPeDepCnName() + "/" + assignTask.getTsklTitle());
                depText.setEnabled(false);

                // Looks for the task's event among the local events of that type and area,
                // matching by peGuid. If it is not found, the event is fetched from the server
                // instead.
                ProEventDao eventDao = new ProEventDao(this);
                List<QProEvent> events = eventDao.queryByTypeName(assignTask.getPeDepCnName(),
                        areaProperty.getPtyGuid());

                if (events != null) {
                    for (int i = 0; i < events.size(); i++) {
                        QProEvent event = events.get(i);

                        if (TextUtils.equals(event.getPeGuid(), assignTask.getTsklPeGuid())) {
                            this.event = event;
                            break;
                        }
                    }
                }

                if (this.event != null) {
                    showEventInfo();
                } else {
                    loadEventById(assignTask.getTsklPeGuid());
                }

            } else {
                try {
                    // Any failure while restoring history is logged, and the form stays partly
                    // empty rather than the screen closing.
                    restoreFromPrefs();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handlerThread.quit();

        // The key-point index is stored only for manual patrols and is read back by
        // restoreFromPrefs under the same key.
        if (assignTask == null) {
            UserPrefs.saveHistoryInt("mCheckPositonChecked", positionIndex);
        }
    }

    @Override
    public void onAddClick() {
        // Add on the photo grid opens the picker dialog, whose results arrive under 10010 or 66.
        permissionHandler.showPickerDialog();
    }

    @Override
    public void onAddClick2() {

        // Opens the system chooser for any openable file, with the result coming back under 3331.
        // When no app can handle it, a toast asks for a file manager.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            startActivityForResult(
                    Intent.createChooser(intent, "请选择一个要上传的文件"),
                    3331);

        } catch (ActivityNotFoundException ex) {
            showToast("请安装文件管理器");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Submit uploads at once, while save stores the record offline; both go through the
            // same validation in submitForm.
            case R.id.btn_submit:
                submitForm(false);
                break;

            case R.id.btn_save:
                submitForm(true);
                break;

            case R.id.btn_dep:
                // Requires a non-empty project text. The project guid is sent to SelectDepActivity
                // under the name areaGuid.
                String location = locationButton.getText().toString();
                if (!TextUtils.isEmpty(location)) {
                    Intent intent = new Intent(this, SelectDepActivity.class);
                    intent.putExtra("areaGuid", projectProperty.getPtyGuid());
                    startActivityForResult(intent, requestDep);
                } else {
                    showToast("请先选择位置");
                }

                break;

            case R.id.btn_appoint_emp:
                // Picking a follow-up employee and picking circulated employees both need a
                // project, because each picker is filtered by the project guid.
                if (projectProperty == null) {
                    showToast("请先选择项目");
                    return;
                }

                Intent empIntent = new Intent(this, SelectAppointEmpActivity.class);
                empIntent.putExtra("projectGuid", projectProperty.getPtyGuid());
                startActivityForResult(empIntent, requestAppointEmp);
                break;

            case R.id.tv_circulated:

                if (projectProperty == null) {
                    showToast("请先选择项目");
                    return;
                }

                Intent circulatedIntent = new Intent(this, SelectCirculatedUserActivity.class);
                // The current selection is passed along so the picker opens with it, and its
                // result replaces the list.
                circulatedIntent.putExtra("empList", (Serializable) circulatedEmps);
                circulatedIntent.putExtra("projectGuid", projectProperty.getPtyGuid());
                startActivityForResult(circulatedIntent, requestCirculated);
                break;

            case R.id.btn_location_container:
                Intent mIntent = new Intent(this, SelectLocationActivity.class);

                // The sign-in data is forwarded only when the screen was opened with it.
                if (signInData != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("signInData", signInData);
                    mIntent.putExtras(bundle);
                    mIntent.putExtra("isFromSystem", true);
                }

                startActivityForResult(mIntent, requestLocation);
                break;

            case R.id.btn_location:
                Intent locationIntent = new Intent(this, SelectProjectActivity.class);

                // For an assigned task, the picker gets the task's area and project to start from.
                if (assignTask != null) {
                    locationIntent.putExtra("isFromSystem", true);
                    locationIntent.putExtra("areaProperty", areaProperty);
                    locationIntent.putExtra("projectProperty", projectProperty);
                }

                startActivityForResult(locationIntent, requestLocation);
                break;

            case R.id.btn_key_point:
                String eventType = depText.getText().toString();

                // Key points need a chosen function and event. Positions are loaded fresh for the
                // current event each time and replace the cached ones.
                if (TextUtils.isEmpty(eventType)) {
                    showToast("请先选择职能事项！");
                } else {
                    if (event != null) {
                        SparseArray<QProPositon> positions = loadPositions(event.getPeGuid());

                        if (positions != null && positions.size() > 0) {
                            showPositionDialog(positions);
                        } else {
                            showToast("未查询到关键点！");
                        }
                    } else {
                        showToast("未查询到关键点！");
                    }
                }

                break;

            case R.id.tv_directions:
                if (event != null) {
                    // Opens the standard page for the current event, passing the event guid and
                    // the user guid as query parameters.
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("url", "http://203.0.113.20:1193/jiekou/app.ashx"
                            + "?from=app&action=biaozhundetail&peguid=" + event.getPeGuid() + "&emp_guid="
                            + UserPrefs.getUserString("userGuid"));
                    intent.putExtra("title", "公司标准");

                    startActivity(intent);
                }

                break;
        }
    }

    /**
     * 提交表单，保存离线
     */
    private void submitForm(final boolean isSave) {

        locationText.getText().toString();
        // Checks run in order: function and event chosen, follow-up employee for a non-normal
        // state, at least one photo, then photo count against the minimum. For example, a minimum
        // of 3 with 2 photos asks for confirmation, while 0 photos only shows a toast.
        String dep = depText.getText().toString();

        if (StringUtils.isEmpty(dep)) {
            showToast("请先选择职能和事项");
        } else {
            if ("正常".equals(state)) {

            } else {
                if (appointEmp == null) {
                    showToast("请选择跟进人~");
                    return;
                }
            }

            int int_minUpCount = 0;
            try {
                // Empty or unparsable text counts as 0, which turns the minimum-count check off.
                int_minUpCount = Integer.parseInt(TextUtils.isEmpty(minUpCount) ? "0" : minUpCount);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // At least one photo is required; attachments alone do not satisfy this check.
            if (imageFiles != null && imageFiles.size() > 0) {
                if (int_minUpCount > 0 && imageFiles.size() < int_minUpCount) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("上传图片数量少于事项标准数量，确定继续吗？");

                    builder.setPositiveButton(getString(R.string.sure),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    saveTask(isSave);
                                }
                            });

                    builder.setNegativeButton(getString(R.string.cancel), null);
                    builder.setCancelable(false);
                    builder.create().show();
                } else {
                    saveTask(isSave);
                }
            } else {
                showToast("请选择附件！");
            }
        }
    }

}
