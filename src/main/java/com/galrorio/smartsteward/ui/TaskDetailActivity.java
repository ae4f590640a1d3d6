/*
 * Shows one task record and lets the user add a new step to it: complete it, appoint it to an
 * employee, or keep following it. The task comes either serialized in the launching intent or by
 * GUID. In the GUID case, loadTask fetches it and then runs bindTaskData and loadRelations. Picked
 * photos are compressed on a worker thread into imageFiles; chosen attachments go into both
 * attachFiles and imageFiles. submitTask turns the form into QTask and QTaskDetail objects, which
 * are posted to the server (multipart when files exist) or saved locally through SaveTaskTask. A
 * follow toggle keeps a per-user list of followed employee GUIDs in CacheManager, replaced from
 * each follow response.
 */
package com.galrorio.smartsteward.ui;

import android.content.ActivityNotFoundException;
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.dao.QTaskFileDao;
import com.galrorio.smartsteward.dao.TaskDao;
import com.galrorio.smartsteward.dao.TaskDetailDao2;
import com.galrorio.smartsteward.bean.QTask;
import com.galrorio.smartsteward.bean.QTaskDetail;
import com.galrorio.smartsteward.bean.QTaskFile;
import com.galrorio.smartsteward.data.BaseData;
import com.galrorio.smartsteward.data.EmpData;
import com.galrorio.smartsteward.data.FollowData;
import com.galrorio.smartsteward.data.LoginCheckData;
import com.galrorio.smartsteward.data.QTaskDetailRelation;
import com.galrorio.smartsteward.data.TaskSearchData;
import com.galrorio.smartsteward.task.BaseProgressTask;
import com.galrorio.smartsteward.ui.adapter.ImageGridAdapter;
import com.galrorio.smartsteward.ui.adapter.ImageGridAdapter2;
import com.galrorio.smartsteward.ui.adapter.TaskDetailAdapter3;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.ui.fragment.TaskListFragment2;
import com.galrorio.smartsteward.util.BitmapUtils;
import com.galrorio.smartsteward.util.CacheManager;
import com.galrorio.smartsteward.util.DateUtil;
import com.galrorio.smartsteward.util.DensityUtil;
import com.galrorio.smartsteward.util.FileUtils;
import com.galrorio.smartsteward.util.FilePathResolver;
import com.galrorio.smartsteward.util.PhotoPicker;
import com.galrorio.smartsteward.util.StringUtils;
import com.galrorio.smartsteward.util.SystemUtils;
import com.galrorio.smartsteward.util.TaskPathBuilder;
import com.galrorio.smartsteward.util.UserPrefs;
import com.galrorio.smartsteward.util.net.FileUploader;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.galrorio.smartsteward.widget.FullyLinearLayoutManager;
import com.jude.easyrecyclerview.decoration.DividerDecoration;

import java.io.File;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the submit, appoint and follow buttons, and as the callback
 * target of both file strips: opening, deleting and adding attachments, adding photos, and tapping
 * a photo thumbnail.
 */
public class TaskDetailActivity
        extends BaseActivity
        implements View.OnClickListener, ImageGridAdapter.OnImageActionListener, ImageGridAdapter2.OnItemClickListener {

    /**
     * Request code for SelectAppointEmpActivity; the 3333 case in onActivityResult uses the
     * literal, so the two must stay equal.
     */
    private final int appointRequestCode = 3333;

    // --- Views ---
    private TextView taskPlaceText, peNameText, peCodeText, stateText, timeText;
    private RecyclerView detailList;
    private LinearLayout appointLayout, fileLayout;
    private TextView appointEmpText;
    private EditText remarkEdit;
    private RadioGroup statusGroup;
    private Button submitButton, followButton;

    // --- Adapters ---
    private TaskDetailAdapter3 detailAdapter;
    private RecyclerView imageGrid, fileGrid;
    private ImageGridAdapter2 imageAdapter2; // 图片缩略图
    private ImageGridAdapter fileAdapter;   // 附件文件

    // --- Data ---
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Upload list: compressed photos plus every attachment added through the 3331 result. Its
     * entries are sent as "files", become the multipart parts, and are written to the file table
     * by SaveTaskTask.
     */
    private List<QTaskFile> imageFiles = new ArrayList<>();
    /**
     * Holds only attachments (tfType -1), each of which is also in imageFiles. deleteImageFiles
     * subtracts this list so the user's own files are never removed from disk.
     */
    private List<QTaskFile> attachFiles = new ArrayList<>();
    /**
     * Detail rows shown by detailAdapter, which holds this same list; loadRelations appends to it
     * without clearing.
     */
    private ArrayList<QTaskDetailRelation> relations = new ArrayList<>();

    private String sessionGuid;
    /**
     * Employee the extra follow-up detail row is assigned to. It is filled with the current user
     * when the appoint or continue option is chosen, and replaced by the 3333 result.
     */
    private EmpData appointEmp;
    /**
     * Sent as tskdState and appended to the detail title; the radio listener keeps it in step with
     * actionType.
     */
    private String stateLabel = "已完成";
    private String remarkText;
    private int actionType = 1; // 1=已完成  2=指派跟进  3=继续跟进
    /**
     * Set only after SaveTaskTask stores the rows locally. The offline upload then needs the
     * compressed photo files, so back navigation and upload success skip deleting them while this
     * is true.
     */
    private boolean offlineSaved = false;
    private TaskSearchData taskData;
    /**
     * Value of the "from" extra; when it equals TaskListFragment2's class name, bindTaskData hides
     * all editing controls.
     */
    private String fromClassName;

    // --- Follow ---
    private boolean showFollowButton;
    /**
     * True when the task's author is in followedEmpGuids; onClick passes it to setFollow as the
     * cancel flag, so one button toggles both ways.
     */
    private boolean followed;
    /**
     * Suffixed with the user GUID so each user signed in on the device keeps a separate followed
     * list in the cache.
     */
    private String followPrefKey = "";
    private List<String> followedEmpGuids = new ArrayList<>();

    /**
     * Handler codes. msgFilesLoaded is sent once after a batch is added to imageFiles;
     * msgDuplicateFile is sent once per skipped duplicate photo.
     */
    private final int msgFilesLoaded = 0x1;
    private final int msgDuplicateFile = 0x2;

    // ======================== Lifecycle ========================

    @Override
    protected int getLayoutId() {
        return R.layout.activity_task_detail;
    }

    @Override
    protected String getAppTitle() {
        return "详细记录";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be built before the cache read below, which uses it as its key.
        followPrefKey = "FOLLOW_DATA" + UserPrefs.getUserString("userGuid");

        // Views are looked up first because bindTaskData writes straight into them.
        initViews();

        taskData = (TaskSearchData) getIntent().getSerializableExtra("TaskSearchData");
        fromClassName = getIntent().getStringExtra("from");
        showFollowButton = getIntent().getBooleanExtra("showBtn", false);

        if (taskData != null) {
            bindTaskData();
            // Both read taskData. In the other branch, loadTask calls them only after the fetch
            // succeeds.
            loadRelations();
        } else {
            String tskGuid = null;
            String message = getIntent().getStringExtra("message");

            if (!TextUtils.isEmpty(message)) {
                // The message must hold at least three "|"-separated fields, and the third is
                // taken as the task GUID; for example, "a|b|G1" yields "G1".
                tskGuid = message.split("\\|")[2];
            } else if (TextUtils.isEmpty(tskGuid)) {
                // Falls back to the tskGuid extra. If it is empty too, the return leaves onCreate
                // early, skipping the follow setup and button visibility below.
                tskGuid = getIntent().getStringExtra("tskGuid");
                if (TextUtils.isEmpty(tskGuid)) {
                    showToast("传递的信息异常！");
                    return;
                }
            }
            loadTask(tskGuid);
        }

        // 加载跟进数据
        String prefData = CacheManager.getInstance(this).get(followPrefKey);
        // A cached list takes priority. The login data's qceEmpList seeds the list only when
        // nothing is cached, so a cached "[]" leaves the list empty with no fallback.
        if (!TextUtils.isEmpty(prefData)) {
            Gson gson = new Gson();
            List<String> guids = gson.fromJson(prefData, new TypeToken<List<String>>() { }.getType());
            if (guids != null && !guids.isEmpty()) {
                followedEmpGuids.clear();
                followedEmpGuids.addAll(guids);
            }
        } else {
            String userPositionData = UserPrefs.getUserString("userPositionData");
            if (!TextUtils.isEmpty(userPositionData)) {
                LoginCheckData data = new JsonParser<>(LoginCheckData.class).fromJson2(userPositionData);
                for (int i = 0; i < data.getQceEmpList().size(); i++) {
                    followedEmpGuids.add(data.getQceEmpList().get(i).getQceConEmpGuid());
                }
            }
        }
        // When the task is loaded by GUID, taskData is still null here, so the button shows the
        // unfollowed state until loadTask's success calls this again.
        refreshFollowButton();

        // The follow button's visibility depends only on the showBtn extra, which defaults to
        // hidden.
        if (showFollowButton) {
            followButton.setVisibility(View.VISIBLE);
        } else {
            followButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // ======================== View Init ========================

    private void initViews() {
        taskPlaceText = (TextView) findViewById(R.id.task_place);
        peNameText = (TextView) findViewById(R.id.tv_pename);
        peCodeText = (TextView) findViewById(R.id.tv_pecode);
        stateText = (TextView) findViewById(R.id.tv_state);
        timeText = (TextView) findViewById(R.id.tv_time);
        detailList = (RecyclerView) findViewById(R.id.task_detail_list);

        appointLayout = (LinearLayout) findViewById(R.id.layout_appoint);
        fileLayout = (LinearLayout) findViewById(R.id.layout_file);
        appointEmpText = (TextView) findViewById(R.id.btn_appoint_emp);
        remarkEdit = (EditText) findViewById(R.id.remark);
        statusGroup = (RadioGroup) findViewById(R.id.status);
        submitButton = (Button) findViewById(R.id.submit_btn);
        followButton = (Button) findViewById(R.id.btn_follow);

        appointEmpText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        followButton.setOnClickListener(this);

        // The picker is kept in permissionHandler and used later for the picker dialog,
        // createTaskFile and the captured photoFile path.
        permissionHandler = new PhotoPicker(this);

        // 详细记录适配器
        detailAdapter = new TaskDetailAdapter3(this, relations);
        detailList.setLayoutManager(new FullyLinearLayoutManager(this));
        detailList.setAdapter(detailAdapter);

        // 图片 / 文件
        imageGrid = (RecyclerView) findViewById(R.id.image_grid_list);
        fileGrid = (RecyclerView) findViewById(R.id.file_grid_list);

        // The photo strip shares the imageFiles list, so every add or remove on imageFiles must be
        // followed by a notify on this adapter.
        imageAdapter2 = new ImageGridAdapter2(this, imageFiles);
        imageAdapter2.setOnItemClickListener(this);

        LinearLayoutManager imageLayoutManager = new LinearLayoutManager(this);
        imageLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageGrid.setLayoutManager(imageLayoutManager);

        // Transparent 8dp spacer between horizontal items, with no spacing after the last item.
        DividerDecoration divider = new DividerDecoration(
                getResources().getColor(R.color.transparent), DensityUtil.dpToPx(this, 8.0F));
        divider.setDrawLastItem(false);
        imageGrid.addItemDecoration(divider);
        imageGrid.setAdapter(imageAdapter2);

        fileAdapter = new ImageGridAdapter(this, attachFiles);
        // Enables the delete control on the attachment strip, which routes to onDeleteClick.
        fileAdapter.setDeleteEnabled(true);
        fileAdapter.setOnImageActionListener(this);

        LinearLayoutManager fileLayoutManager = new LinearLayoutManager(this);
        fileLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        fileGrid.setLayoutManager(fileLayoutManager);

        divider.setDrawLastItem(false);
        // The same decoration instance also spaces the file strip.
        fileGrid.addItemDecoration(divider);
        fileGrid.setAdapter(fileAdapter);

        // Keeps actionType, stateLabel and appointEmp consistent with the checked option;
        // submitTask relies on all three.
        statusGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.finish) {
                    actionType = 1;
                    stateLabel = "已完成";
                    appointEmpText.setVisibility(View.GONE);
                } else if (checkedId == R.id.zhipai) {
                    actionType = 2;
                    stateLabel = "指派跟进";
                    appointEmpText.setVisibility(View.VISIBLE);
                    // Fills in the current user only when no employee is set yet, so an appointee
                    // picked earlier survives switching options back and forth.
                    if (appointEmp == null) {
                        appointEmp = new EmpData();
                        appointEmp.setGuid(UserPrefs.getUserString("userGuid"));
                        appointEmp.setName(UserPrefs.getUserString("userCnName"));
                    }
                } else if (checkedId == R.id.genjing) {
                    actionType = 3;
                    stateLabel = "继续跟进";
                    appointEmpText.setVisibility(View.GONE);
                    // Continue-following always resets the assignee to the current user. Because
                    // appointEmp is then non-null, a later switch to appoint keeps the current
                    // user until another employee is picked.
                    appointEmp = new EmpData();
                    appointEmp.setGuid(UserPrefs.getUserString("userGuid"));
                    appointEmp.setName(UserPrefs.getUserString("userCnName"));
                }
            }
        });

        detailAdapter.setListener(new TaskDetailAdapter3.TaskDetailListener() {
            @Override
            public void onImageClick(int parentPosition, int childPosition) {
                Intent intent;
                QTaskFile file = relations.get(parentPosition).getFiles().get(childPosition);
                // tfType -1 marks an attachment, which is opened by URL in whatever app handles
                // ACTION_VIEW. Other files open in the image viewer, which receives only this
                // row's non-attachment files.
                if (file.getTfType() == -1) {
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(file.getUrl()));
                } else {
                    ArrayList<QTaskFile> imgs = new ArrayList<>();
                    for (int i = 0; i < relations.get(parentPosition).getFiles().size(); i++) {
                        if (relations.get(parentPosition).getFiles().get(i).getTfType() != -1) {
                            imgs.add(relations.get(parentPosition).getFiles().get(i));
                        }
                    }
                    intent = new Intent(TaskDetailActivity.this, ViewImageActivity.class);
                    intent.putExtra("imgPaths", imgs);
                    // The position is the index within the filtered image list, not childPosition.
                    // For example, with files [attachment, imgA, imgB], tapping imgB gives
                    // childPosition 2 but position 1.
                    intent.putExtra("position", imgs.indexOf(file));
                    intent.putExtra("canEdit", false);
                }
                startActivity(intent);
            }
        });

        sessionGuid = UUID.randomUUID().toString();
    }

    /**
     * Fills the header from taskData and decides which editing controls and toolbar action appear.
     */
    private void bindTaskData() {
        boolean userMatch = TextUtils.equals(
                UserPrefs.getUserString("userGuid"), taskData.getTskEmpGuid());
        boolean within24Hours = SystemUtils.isWithinLast24Hours(taskData.getTskAddTime());

        // The toolbar delete action appears only for the task's author, and only while its add
        // time is within the last 24 hours; its listener opens the delete confirmation.
        if (userMatch && within24Hours) {
            setToolbarText("删除", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteConfirm();
                }
            });
        }

        // tskdComplete is unboxed here, so it must be non-null. A value of 1 hides the file,
        // appoint and submit controls; any other value shows them.
        if (taskData.getTskdComplete().intValue() != 1) {
            fileLayout.setVisibility(View.VISIBLE);
            appointLayout.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);
        } else {
            fileLayout.setVisibility(View.GONE);
            appointLayout.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
        }

        // Opening from TaskListFragment2 makes the screen read-only whatever the completion state;
        // the empty branch keeps the visibility set above.
        if (StringUtils.isEmpty(fromClassName) || !fromClassName.equals(TaskListFragment2.class.getName())) {
            // 默认可编辑
        } else {
            appointLayout.setVisibility(View.GONE);
            fileLayout.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
        }

        taskPlaceText.setText(TaskPathBuilder.buildTaskPath(taskData));
        peNameText.setText(taskData.getPeName());
        peCodeText.setText(taskData.getPeCode());
        stateText.setText(taskData.getTskdState());

        String addTime;
        try {
            // The raw add time is normalized, parsed and reformatted as yyyy-MM-dd HH:mm:ss; on a
            // ParseException the raw string is shown unchanged.
            Date date = dateFormat.parse(DateUtil.normalizeAnyDate(taskData.getTskAddTime()));
            addTime = dateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            addTime = taskData.getTskAddTime();
        }
        timeText.setText(addTime);
    }

    // ======================== Follow ========================

    private void refreshFollowButton() {
        // Follow state is keyed by the task author's GUID, so every task by a followed author
        // shows as followed.
        if (taskData != null && followedEmpGuids.contains(taskData.getTskEmpGuid())) {
            followButton.setText("取消关注");
            followButton.setBackgroundResource(R.drawable.btn_followed);
            followed = true;
        } else {
            followButton.setText("关注");
            followButton.setBackgroundResource(R.drawable.btn_follow);
            followed = false;
        }
    }

    /**
     * Sends isConcerned 0 when cancel is true (unfollow) and 1 otherwise. For example, on a
     * followed task the button passes cancel=true and 0 is sent. On success, the whole local list
     * is replaced by the server's qceEmpList.
     */
    public void setFollow(String guid, final boolean cancel) {
        if (cancel) {
            showProgress("取消关注中...");
        } else {
            showProgress("关注中...");
        }

        Map<String, Object> params = new HashMap<>();
        params.put("concernEmpGuid", guid);
        params.put("isConcerned", cancel ? 0 : 1);
        String baseParams = JsonPostRequest.buildParams(params, true, this);

        ResultCallback<String> callback = new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                progressDialog.dismiss();
            }

            @Override
            protected void onSuccess(String message, String response) {
                super.onSuccess(message, response);
                List<FollowData> list =
                        new JsonParser<>(FollowData.class).parseList(response, "qceEmpList");
                // The list is rebuilt from the response rather than toggled locally, so it always
                // equals what the server returned; the cache is then overwritten with it as JSON.
                followedEmpGuids.clear();
                for (int i = 0; i < list.size(); i++) {
                    followedEmpGuids.add(list.get(i).getQceConEmpGuid());
                }
                CacheManager.getInstance(TaskDetailActivity.this)
                        .put(followPrefKey, new Gson().toJson(followedEmpGuids));
                refreshFollowButton();
            }
        };

        JsonPostRequest request = new JsonPostRequest(
                "http://203.0.113.10:1190/kyInf5.1/concernEmployee.shtml", baseParams, callback);
        sendRequest(request);
    }

    // ======================== 服务器请求 ========================

    private void loadTask(String tskGuid) {
        showProgress(getString(R.string.loading));

        Map<String, Object> params = new HashMap<>();
        params.put("tskGuid", tskGuid);
        String baseParams = JsonPostRequest.buildParams(params, true, this);

        ResultCallback<String> callback = new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                hideProgress();
            }

            @Override
            protected void onSuccess(String message, String response) {
                super.onSuccess(message, response);
                JsonParser<TaskSearchData> parser = new JsonParser<>(TaskSearchData.class);
                taskData = parser.parseNested(response, "qTask");
                bindTaskData();
                refreshFollowButton();
                loadRelations();
            }
        };

        JsonPostRequest request = new JsonPostRequest(
                "http://203.0.113.10:1190/kyInf5.1/getQTask.shtml", baseParams, callback);
        sendRequest(request);
    }

    /**
     * Requests the task's detail relations, appends the "relations" list to the shared relations
     * list and refreshes the detail list.
     */
    private void loadRelations() {
        showProgress(getString(R.string.loading));

        Map<String, Object> params = new HashMap<>();
        params.put("tskGuid", taskData.getTskGuid());
        String baseParams = JsonPostRequest.buildParams(params, true, this);

        ResultCallback<String> callback = new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                hideProgress();
            }

            @Override
            protected void onSuccess(String message, String response) {
                super.onSuccess(message, response);
                JsonParser<QTaskDetailRelation> parser = new JsonParser<>(QTaskDetailRelation.class);
                List<QTaskDetailRelation> list = parser.parseList(response, "relations");
                relations.addAll(list);
                detailAdapter.notifyDataSetChanged();
            }
        };

        JsonPostRequest request = new JsonPostRequest(
                "http://203.0.113.10:1190/kyInf5.1/getTdRelationList.shtml", baseParams, callback);
        sendRequest(request);
    }

    /**
     * Posts the same JSON parameters as a plain request when there are no files; success goes
     * through the same onSubmitted path as a multipart upload.
     */
    private void submitWithoutFiles(String baseParams) {
        ResultCallback<String> callback = new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                hideProgress();
            }

            @Override
            protected void onSuccess(String message, String response) {
                super.onSuccess(message, response);
                onSubmitted(response);
            }
        };

        JsonPostRequest request = new JsonPostRequest(
                "http://203.0.113.10:1190/kyInf5.1/uploadNotFile.shtml", baseParams, callback);
        sendRequest(request);
    }

    /**
     * 后台进行图片压缩和添加
     */
    private void loadImages(final List<String> paths) {
        // A null or empty path list shows no progress and starts no thread.
        if (paths != null && paths.size() > 0) {
            showProgress("正在加载图片...");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final List<QTaskFile> loaded = new ArrayList<>();
                    for (int i = 0; i < paths.size(); i++) {
                        String filePath = paths.get(i);
                        // Each source image is compressed to a separate file; an empty result
                        // skips that path without any message.
                        String result = BitmapUtils.compressImage(TaskDetailActivity.this, filePath);
                        if (!TextUtils.isEmpty(result)) {
                            QTaskFile qTaskFile = permissionHandler.createTaskFile(result);
                            // New photos are grouped under the task's current detail GUID.
                            qTaskFile.setTfGroupGuid(taskData.getTskdGuid());
                            boolean isDuplicate = false;
                            // Duplicates are detected by file name, checked against both files
                            // already in imageFiles and files earlier in this same batch. Picking
                            // the same photo twice therefore adds it once and posts one duplicate
                            // message.
                            if (imageFiles != null && imageFiles.size() > 0) {
                                for (int j = 0; j < imageFiles.size(); j++) {
                                    if (imageFiles.get(j).getTfFileName().equals(qTaskFile.getTfFileName())) {
                                        isDuplicate = true;
                                        break;
                                    }
                                }
                            }
                            for (int j = 0; j < loaded.size(); j++) {
                                if (loaded.get(j).getTfFileName().equals(qTaskFile.getTfFileName())) {
                                    isDuplicate = true;
                                    break;
                                }
                            }
                            if (isDuplicate) {
                                handler.sendEmptyMessage(msgDuplicateFile);
                            } else {
                                loaded.add(qTaskFile);
                            }
                        }
                    }
                    // imageFiles is extended on the main thread through the handler, so the list
                    // the adapter reads changes only there; msgFilesLoaded then refreshes the
                    // strip and hides the progress.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            imageFiles.addAll(loaded);
                            handler.sendEmptyMessage(msgFilesLoaded);
                        }
                    });
                }
            }).start();
        }
        System.gc();
    }

    // ======================== 提交 ========================

    private void submitTask(boolean saveToDb) {
        remarkText = remarkEdit.getText().toString().trim();

        // Appoint mode needs an assignee before anything is built.
        if (actionType == 2 && appointEmp == null) {
            showToast("请选择指派人员");
            return;
        }

        // Completing needs at least one entry in imageFiles, and attachments count too. Other
        // actions need a remark instead; for example, continue-following with an empty remark
        // shows the remark toast.
        if ((actionType == 1) && (imageFiles == null || imageFiles.size() <= 0)) {
            showToast("请选择图片");
            return;
        } else if (TextUtils.isEmpty(remarkText) && actionType != 1) {
            showToast("请填写备注");
            return;
        }

        // The task row copies department, task and project-entity fields from taskData, with the
        // current time as both add and completion time.
        QTask task = new QTask();
        task.setTskAddTime(SystemUtils.getCurrentDateTime());
        task.setTskAutoId(1);
        task.setTskComplete(-1);
        task.setTskCompleteTime(SystemUtils.getCurrentDateTime());
        task.setTskDepCnName(taskData.getTskDepCnName());
        task.setTskGuid(taskData.getTskGuid());
        task.setTskDepGuid(taskData.getTskDepGuid());
        task.setTskPeGuid(taskData.getTskPeGuid());
        task.setTskPeName(taskData.getTskPeName());
        task.setTskPtyGuid("00000000-0000-0000-0000-000000000000");
        task.setTskEmpCnName(UserPrefs.getUserString("userCnName"));
        task.setTskType("手动");
        task.setTskRelationType(1);

        // Built by plain string concatenation; for example, parts "A", "B", "C", "D" with the
        // completed label give "ABCD" followed by that label. A null part appears as the text
        // "null".
        String tskdTitle = taskData.getPeType() + taskData.getDepCnName()
                + taskData.getPeName() + taskData.getTskdPpName() + stateLabel;

        // Row for the current user's own step. It reuses taskData's detail GUID and has tskdIstate
        // 1.
        QTaskDetail taskDetail = new QTaskDetail();
        taskDetail.setTskdAddTime(SystemUtils.getCurrentDateTime());
        taskDetail.setTskdAutoId(100);
        taskDetail.setTskdCode("");
        taskDetail.setTskdComplete(0);
        taskDetail.setTskdCompleteTime(SystemUtils.getCurrentDateTime());
        taskDetail.setTskdEmpCnName(UserPrefs.getUserString("userCnName"));
        taskDetail.setTskdEmpGuid(UserPrefs.getUserString("userGuid"));
        taskDetail.setTskdGuid(taskData.getTskdGuid());
        taskDetail.setTskdParentGuid("00000000-0000-0000-0000-000000000000");
        taskDetail.setTskdPpGuid(taskData.getTskdPpGuid());
        taskDetail.setTskdPpName(taskData.getTskdPpName());
        taskDetail.setTskdTskGuid(taskData.getTskGuid());
        taskDetail.setTskdTitle(tskdTitle);
        taskDetail.setTskdState(stateLabel);
        taskDetail.setTskdRemark(remarkText);
        taskDetail.setTskdIstate(1);

        QTaskDetail taskDetail1 = null;
        List<QTask> taskList = new ArrayList<>();
        List<QTaskDetail> taskDetailList = new ArrayList<>();
        taskList.add(task);
        taskDetailList.add(taskDetail);

        // Appoint and continue modes add a second row for appointEmp. It has a fresh UUID,
        // taskData's detail GUID as its parent, tskdComplete 2 and tskdIstate equal to actionType.
        if (actionType != 1 && appointEmp != null) {
            taskDetail1 = new QTaskDetail();
            UUID newGuid = UUID.randomUUID();
            taskDetail1.setTskdAddTime(SystemUtils.getCurrentDateTime());
            taskDetail1.setTskdAutoId(101);
            taskDetail1.setTskdCode("");
            taskDetail1.setTskdComplete(2);
            taskDetail1.setTskdCompleteTime(SystemUtils.getCurrentDateTime());
            taskDetail1.setTskdEmpCnName(appointEmp.getName());
            taskDetail1.setTskdEmpGuid(appointEmp.getGuid());
            taskDetail1.setTskdGuid(newGuid.toString());
            taskDetail1.setTskdParentGuid(taskData.getTskdGuid());
            taskDetail1.setTskdPpGuid(taskData.getTskdPpGuid());
            taskDetail1.setTskdPpName(taskData.getTskdPpName());
            taskDetail1.setTskdTskGuid(taskData.getTskGuid());
            taskDetail1.setTskdState(stateLabel);
            taskDetail1.setTskdTitle(tskdTitle);
            taskDetail1.setTskdIstate(actionType);
            taskDetail1.setTskdRemark(remarkText);

            taskDetailList.add(taskDetail1);
        }

        // The offline path hands both lists to SaveTaskTask; the file rows are read from
        // imageFiles inside the task itself.
        if (saveToDb) {
            SaveTaskTask saveTask = new SaveTaskTask(TaskDetailActivity.this, "信息保存中...");
            saveTask.execute(taskList, taskDetailList);
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("task", task);
            params.put("taskDetail", taskDetail);
            // taskDetail1 is null when completing and is put into the parameters as null.
            params.put("taskDetail1", taskDetail1);
            params.put("files", imageFiles);

            Map<String, File> fileParams = new HashMap<>();
            if (imageFiles != null) {
                for (int i = 0; i < imageFiles.size(); i++) {
                    QTaskFile qTaskFile = imageFiles.get(i);
                    String fileName = qTaskFile.getTfFileName();
                    String filePath = qTaskFile.getTfPath();
                    // Parts are keyed by file name, so two files sharing a name end up as a single
                    // part.
                    fileParams.put(fileName, new File(filePath));
                }
            }

            String baseParams = JsonPostRequest.buildParams(params, true, this);

            Map<String, String> textParam = new HashMap<>();
            // Multipart uploads carry the whole JSON under this text field name, spelled exactly
            // as written here.
            textParam.put("paramters", baseParams);

            Log.i("JsonPostRequest", TaskDetailActivity.class.getName() + " = " + baseParams);

            showProgress(getString(R.string.submiting));

            // The multipart endpoint is used only when at least one file exists; otherwise the
            // plain endpoint is used.
            if (imageFiles != null && imageFiles.size() > 0) {
                uploadFiles(textParam, fileParams);
            } else {
                submitWithoutFiles(baseParams);
            }
        }
    }

    /**
     * On success, deletes the local compressed photos unless they were saved for offline upload,
     * then runs the shared completion path. On failure, shows the content field of the response
     * parsed as BaseData.
     */
    private void uploadFiles(Map<String, String> textParam, Map<String, File> fileParams) {
        FileUploader.upload("http://203.0.113.10:1190/kyInf5.1/uploadFile.shtml", textParam, fileParams,
                new FileUploader.UploadCallback() {
            @Override
            public void onSuccess2(String response) {
                if (!offlineSaved) {
                    deleteImageFiles();
                }
                onSubmitted(response);
                hideProgress();
            }

            @Override
            public void onFailure2(String response) {
                BaseData baseData = new JsonParser<>(BaseData.class).fromJson2(response);
                showToast(baseData.getContent());
                hideProgress();
            }
        });
    }

    /**
     * Reads tskdGuid from the response and removes the local detail row with that GUID. If the key
     * is missing, an empty string is passed to deleteByGuid. Either way the confirmation dialog
     * follows.
     */
    private void onSubmitted(String response) {
        String tskdGuid = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            tskdGuid = jsonObject.getString("tskdGuid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new TaskDetailDao2(this).deleteByGuid(tskdGuid);
        showSubmittedDialog();
    }

    // ======================== Dialog ========================

    private void showSubmittedDialog() {
        // The dialog cannot be cancelled, so the only way out is the back button, which sets
        // RESULT_OK and finishes.
        AlertDialog.Builder builder = new AlertDialog.Builder(TaskDetailActivity.this);
        builder.setMessage("信息已提交，请返回！");
        builder.setNegativeButton(getString(R.string.back), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(RESULT_OK);
                finish();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    private void showDeleteConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(TaskDetailActivity.this);
        builder.setMessage("是否确定删除当前任务？");
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteTask();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Deletes the task on the server by its GUID, then shows the success dialog.
     */
    private void deleteTask() {
        showProgress("记录删除中...");
        Map<String, Object> params = new HashMap<>();
        params.put("tskGuid", taskData.getTskGuid());
        String baseParams = JsonPostRequest.buildParams(params, true, this);

        ResultCallback<String> callback = new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                hideProgress();
            }

            @Override
            protected void onSuccess(String message, String response) {
                super.onSuccess(message, response);
                showDeleteSuccess();
            }
        };

        JsonPostRequest request = new JsonPostRequest(
                "http://203.0.113.10:1190/kyInf5.1/deleteQTask.shtml", baseParams, callback);
        sendRequest(request);
    }

    private void showDeleteSuccess() {
        // The dialog cannot be cancelled; its button returns RESULT_OK so the caller can refresh.
        AlertDialog.Builder builder = new AlertDialog.Builder(TaskDetailActivity.this);
        builder.setMessage("任务已成功删除！");
        builder.setPositiveButton(getString(R.string.back), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(RESULT_OK);
                finish();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    // ======================== 回调 ========================

    @Override
    public void onImageClick(int position) {
        // The position indexes attachFiles, and the file is opened from its local path.
        FileUtils.openFile(this, new File(attachFiles.get(position).getTfPath()));
    }

    @Override
    public void onDeleteClick(int position) {
        // remove(int) returns the removed attachment, and that same object is then removed from
        // imageFiles by equality. Both adapters are refreshed because the two lists changed.
        imageFiles.remove(attachFiles.remove(position));
        fileAdapter.notifyDataSetChanged();
        imageAdapter2.notifyDataSetChanged();
    }

    @Override
    public void onAddClick() {
        // Opens the photo picker dialog; its results come back to onActivityResult.
        permissionHandler.showPickerDialog();
    }

    @Override
    public void onAddClick2() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            // The result arrives as request 3331; with no app able to handle the chooser, a toast
            // is shown instead.
            startActivityForResult(Intent.createChooser(intent, "请选择一个要上传的文件"), 3331);
        } catch (ActivityNotFoundException ex) {
            showToast("请安装文件管理器");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK is ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10010:
                    // Reads the captured photo's path and broadcasts a media scan for it, then
                    // loads it as a one-item batch.
                    String filePath = permissionHandler.photoFile.getPath();
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(("file://" + filePath))));

                    ArrayList<String> imgPaths = new ArrayList<>();
                    imgPaths.add(filePath);
                    loadImages(imgPaths);
                    break;
                case 66:
                    // The outputList extra is a list of picked image paths, loaded as one batch.
                    loadImages((ArrayList<String>) data.getSerializableExtra("outputList"));
                    break;
                case 10101:
                    // Result from the editable viewer opened by onItemClick. Any deletion forces a
                    // refresh even when isRotate was false.
                    ArrayList<Integer> deleteList = data.getIntegerArrayListExtra("deleteList");
                    boolean isRotate = data.getBooleanExtra("isRotate", false);
                    if (deleteList != null && deleteList.size() > 0) {
                        for (int i = 0; i < deleteList.size(); i++) {
                            int position = deleteList.get(i);
                            // position is an int, so this calls List.remove(int), removing by
                            // index, not by value.
                            imageFiles.remove(position);
                        }
                        isRotate = true;
                    }
                    if (isRotate) {
                        imageAdapter2.notifyDataSetChanged();
                    }
                    break;
                case 3331:
                    Uri uri = data.getData();
                    try {
                        // Resolves the content Uri to a file path. Any exception here is logged
                        // and nothing is added.
                        String fileName = FilePathResolver.getFilePath(this, uri);
                        QTaskFile qTaskFile = permissionHandler.createTaskFile(fileName);
                        qTaskFile.setTfGroupGuid(taskData.getTskdGuid());
                        // Marks the file as an attachment; the image-click branch and the
                        // attachment strip both depend on this marker.
                        qTaskFile.setTfType(-1);
                        attachFiles.add(qTaskFile);
                        fileAdapter.notifyDataSetChanged();

                        // Also added to imageFiles so it is uploaded and counts toward the
                        // at-least-one-file rule for completion.
                        imageFiles.add(qTaskFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3333:
                    // Employee picked in SelectAppointEmpActivity; its name is shown on the
                    // appoint button.
                    appointEmp = (EmpData) data.getSerializableExtra("appointEmp");
                    appointEmpText.setText(appointEmp.getName());
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Unless the record was saved offline, the compressed photos are removed from disk on
        // leaving.
        super.onBackPressed();
        if (!offlineSaved) {
            deleteImageFiles();
        }
        finish();
    }

    /**
     * Copies imageFiles so the live list is untouched, then removes the attachments so only
     * compressed photos are deleted. For example, imageFiles [p1, p2, a1] with attachFiles [a1]
     * deletes p1 and p2.
     */
    private void deleteImageFiles() {
        List<QTaskFile> files = new ArrayList<>(imageFiles);
        files.removeAll(attachFiles);
        FileUtils.deleteFiles(files);
    }

    @Override
    public void onClick(View v) {
        // The submit button sends online (saveToDb false); the toolbar text button saves offline
        // (true).
        switch (v.getId()) {
            case R.id.submit_btn:
                submitTask(false);
                break;
            case R.id.btn_appoint_emp:
                Intent selectIntent = new Intent(this, SelectAppointEmpActivity.class);
                // The selection screen receives project GUID and detail GUID joined by a comma in
                // one extra.
                selectIntent.putExtra("projectGuid", taskData.getTskProjectGuid() + "," + taskData.getTskdGuid());
                startActivityForResult(selectIntent, appointRequestCode);
                break;
            case R.id.btn_follow:
                if (taskData != null) {
                    // followed is passed as the cancel flag, so a followed author is unfollowed
                    // and the reverse.
                    setFollow(taskData.getTskEmpGuid(), followed);
                }
                break;
            case R.id.toolbar_text_btn:
                submitTask(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        // Opens the viewer on the full imageFiles list in editable mode; deletions and rotations
        // come back as request 10101.
        Intent intent = new Intent(this, ViewImageActivity.class);
        intent.putExtra("imgPaths", (Serializable) imageFiles);
        intent.putExtra("position", position);
        intent.putExtra("canEdit", true);
        startActivityForResult(intent, 10101);
    }

    // --- Handler ---

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The two checks are independent, so each message triggers at most one action.
            if (msg.what == msgFilesLoaded) {
                imageAdapter2.notifyDataSetChanged();
                hideProgress();
            }
            if (msg.what == msgDuplicateFile) {
                showToast("你选择的重复图片被忽略！");
            }
        }
    };

    /**
     * Writes the task, detail and file rows to local tables in that order, stopping at the first
     * step that returns -1. The result goes into a SparseArray: index 0 holds a code string and
     * index 1 a message, with "000000" meaning success.
     */
    public class SaveTaskTask extends BaseProgressTask {

        public SaveTaskTask(BaseActivity activity, String progressMessage) {
            super(activity, progressMessage);
        }

        /**
         * Each later write runs only after the previous one succeeded; rows written by earlier
         * steps stay as they are in this method.
         */
        protected SparseArray<Object> saveAllData(Object... params) {
            SparseArray<Object> sparseArray = new SparseArray<>();
            try {
                TaskDao taskDao = new TaskDao(TaskDetailActivity.this);
                TaskDetailDao2 taskDetailDao2 = new TaskDetailDao2(TaskDetailActivity.this);

                @SuppressWarnings("unchecked")
                List<QTask> taskList = (List<QTask>) params[0];
                @SuppressWarnings("unchecked")
                List<QTaskDetail> taskDetailList = (List<QTaskDetail>) params[1];

                long taskId = taskDao.saveTasks(taskList);
                if (taskId == -1) {
                    sparseArray.put(0, "091126");
                    sparseArray.put(1, "保存数据出错！任务表");
                } else {
                    taskId = taskDetailDao2.saveTaskDetails(taskDetailList);
                    if (taskId == -1) {
                        sparseArray.put(0, "091126");
                        sparseArray.put(1, "保存数据出错！任务详细表");
                    } else {
                        // File rows come from the activity's imageFiles, not from params.
                        taskId = new QTaskFileDao(TaskDetailActivity.this).insertAll(imageFiles);
                        if (taskId == -1) {
                            sparseArray.put(0, "091126");
                            sparseArray.put(1, "保存数据出错！文件表");
                        } else {
                            sparseArray.put(0, "000000");
                            sparseArray.put(1, "操作成功");
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception in the chain replaces the result with a separate code and a
                // generic message.
                sparseArray.put(0, "091102");
                sparseArray.put(1, "未知错误");
                e.printStackTrace();
            }
            return sparseArray;
        }

        @Override
        protected void onPostResult(SparseArray<Object> result) {
            super.onPostResult(result);
            // Acts only when both code and message are present.
            if (result != null && result.size() > 1) {
                String retCode = (String) result.get(0);
                String retMsg = (String) result.get(1);
                if ("000000".equals(retCode)) {
                    // Set before the dialog appears, so finishing or pressing back afterwards
                    // keeps the compressed photos for the offline upload.
                    offlineSaved = true;
                    AlertDialog.Builder builder = new AlertDialog.Builder(TaskDetailActivity.this);
                    builder.setMessage("信息已保存，请到离线上传功能进行查阅与上传，谢谢！");
                    builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                    builder.setPositiveButton("前往提交", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the offline upload screen without finishing this one.
                            Intent intent = new Intent(TaskDetailActivity.this, OfflineUploadActivity.class);
                            intent.putExtra("position", 0);
                            startActivity(intent);
                        }
                    });
                    builder.setCancelable(false);
                    builder.create().show();
                } else {
                    showToast(retMsg);
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return saveAllData(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Forwards the SparseArray to onPostResult, where the code is checked.
            onPostResult((SparseArray) result);
        }
    }
}
