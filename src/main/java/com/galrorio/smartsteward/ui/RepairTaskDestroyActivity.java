/*
 * Lets a worker close out a repair task: it shows the task passed in the launching Intent,
 * collects a record, a satisfaction choice, comments and optional photos, then submits them.
 * Photos come in through onActivityResult from the picker, the camera or the image viewer, are
 * compressed off the main thread in loadImages, and are then deduplicated into fileList on the
 * main thread. On submit, the fields and fileList are turned into one JSON payload. If there are
 * photos, it goes as a multipart upload with the files; otherwise it goes as a plain JSON post.
 * Either success path marks the task locally through TaskDao2 and finishes with RESULT_OK.
 */
package com.galrorio.smartsteward.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.bean.QTaskFile;
import com.galrorio.smartsteward.dao.TaskDao2;
import com.galrorio.smartsteward.data.BaseData;
import com.galrorio.smartsteward.data.RTask;
import com.galrorio.smartsteward.data.RTaskFile;
import com.galrorio.smartsteward.ui.adapter.ImageGridAdapter2;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.BitmapUtils;
import com.galrorio.smartsteward.util.FileUtils;
import com.galrorio.smartsteward.util.PhotoPicker;
import com.galrorio.smartsteward.util.SystemUtils;
import com.galrorio.smartsteward.util.net.FileUploader;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RepairTaskDestroyActivity extends BaseActivity implements View.OnClickListener, ImageGridAdapter2.OnItemClickListener {

    /**
     * View references are looked up once in initViews and reused by the click handlers and the
     * submit path.
     */
    private TextView mcNameView;
    private TextView codeView;
    private TextView descView;
    private EditText recordInput;
    private TextView satisfactionView;
    private EditText commentsInput;
    private RecyclerView imageGrid;
    private Button submitButton;
    private Context context;
    private AlertDialog.Builder satisfactionDialog;
    /**
     * Shared by loadImages and submitTask; the handler's load message dismisses it, so it must
     * exist before any image load finishes.
     */
    private ProgressDialog progressDialog4;
    private ImageGridAdapter2 imageAdapter;

    private RTask rTask;
    /**
     * Photos picked for this task, in display order; the grid adapter, the image viewer and the
     * submit payload all read this same list.
     */
    private List<QTaskFile> fileList = new ArrayList<>();
    /**
     * Stays -1 until an option is chosen, which validateAndSubmit uses to block submission;
     * otherwise it is the index into satisfactionOptions.
     */
    private int satisfactionIndex = -1;
    private String[] satisfactionOptions = new String[]{"非常满意", "满意", "一般", "不满意"};
    /**
     * Message codes for handler: the first refreshes the grid and closes the loading dialog, the
     * second shows a duplicate-photo toast.
     */
    private int loadImagesWhat = 1;
    private int duplicateImageWhat = 2;
    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper, and
     * both the message handling and the posted runnable in loadImages run on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == loadImagesWhat) {
                imageAdapter.notifyDataSetChanged();
                progressDialog4.dismiss();
            }

            if (msg.what == duplicateImageWhat) {
                showToast("你选择的重复图片被忽略！");
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_repair_task_cancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        initViews();
    }

    @Override
    protected String getAppTitle() {
        return "工单销单";
    }

    private void initViews() {
        // The task must be supplied as the "rTask" extra; the text views below are filled from it.
        rTask = (RTask) getIntent().getSerializableExtra("rTask");

        mcNameView = (TextView) findViewById(R.id.mc_name);
        codeView = (TextView) findViewById(R.id.code);
        descView = (TextView) findViewById(R.id.desc);
        recordInput = (EditText) findViewById(R.id.record);
        satisfactionView = (TextView) findViewById(R.id.satisfaction);
        commentsInput = (EditText) findViewById(R.id.comments);
        imageGrid = (RecyclerView) findViewById(R.id.image_grid_list);
        submitButton = (Button) findViewById(R.id.submit_btn);

        satisfactionView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        satisfactionDialog = new AlertDialog.Builder(RepairTaskDestroyActivity.this);
        // The picker is used later to show the source dialog, to expose the camera's photoFile and
        // to build QTaskFile entries from compressed paths.
        permissionHandler = new PhotoPicker(this);

        mcNameView.setText(rTask.getTskMcName());
        codeView.setText(rTask.getTskCode());
        descView.setText(rTask.getTskDesc());


        imageAdapter = new ImageGridAdapter2(this, fileList);
        imageAdapter.setOnItemClickListener(this);

        // Four thumbnails per row.
        imageGrid.setLayoutManager(new GridLayoutManager(this, 4));
        imageGrid.setAdapter(imageAdapter);
    }

    @Override
    public void onAddClick() {
        permissionHandler.showPickerDialog();
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(this, ViewImageActivity.class);
        // The viewer receives the whole list and the tapped index; with canEdit it can report
        // deletions or rotation back under request code 10101.
        intent.putExtra("imgPaths", (Serializable) fileList);
        intent.putExtra("position", position);
        intent.putExtra("canEdit", true);

        startActivityForResult(intent, 10101);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                validateAndSubmit();
                break;
            case R.id.satisfaction:
                // Items are set again on each tap, so the same builder is reused and the listener
                // always writes into the current activity state.
                satisfactionDialog.setItems(satisfactionOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        satisfactionView.setText(satisfactionOptions[which]);
                        satisfactionIndex = which;
                    }
                });
                satisfactionDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order: satisfaction chosen, comments non-empty, network present. Only then is
     * the Wi-Fi state checked, and off Wi-Fi the user must confirm before submitTask runs.
     */
    private void validateAndSubmit() {
        final String comments = commentsInput.getText().toString().trim();
        final String record = recordInput.getText().toString().trim();

        if (satisfactionIndex == -1) {
            showToast("请选择满意度");
            return;
        }

        if (TextUtils.isEmpty(comments)) {
            showToast("请填写综合评价");
            return;
        }

        if (!SystemUtils.isNetworkConnected(this)) {
            showToast("当前网络没有连接，请先连接网络");
            return;
        }

        if (SystemUtils.isWifiConnected(this)) {
            submitTask(comments, record);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("你当前不在WIFI网络下，确认要提交吗？");
            // Here the positive button only dismisses the dialog, and the negative button is the
            // one that submits.
            builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    submitTask(comments, record);
                }
            });
            builder.setCancelable(false);
            builder.create().show();
        }


    }

    /**
     * Copies each QTaskFile into an RTaskFile, with the type turned into a string, and packs
     * everything into one map. It then picks the file-upload endpoint when there is at least one
     * photo, or the JSON-only endpoint otherwise.
     */
    private void submitTask(String comments, String record) {
        progressDialog4 = new ProgressDialog(this);
        progressDialog4.setMessage("信息提交中...");
        progressDialog4.setCancelable(false);
        progressDialog4.show();

        List<RTaskFile> list = new ArrayList<>();
        if (fileList != null && fileList.size() > 0) {
            for (int i = 0; i < fileList.size(); i++) {
                RTaskFile rTaskFile = new RTaskFile();
                QTaskFile qTaskFile = fileList.get(i);

                rTaskFile.setTfAddTime(qTaskFile.getTfAddTime());
                rTaskFile.setTfAutoId(qTaskFile.getTfAutoId());
                rTaskFile.setTfFileName(qTaskFile.getTfFileName());
                rTaskFile.setTfFrom(qTaskFile.getTfFrom());
                rTaskFile.setTfGroupGuid(qTaskFile.getTfGroupGuid());
                rTaskFile.setTfPath(qTaskFile.getTfPath());
                rTaskFile.setTfType(qTaskFile.getTfType() + "");
                rTaskFile.setTfUrl(qTaskFile.getUrl());

                list.add(rTaskFile);
            }
        }

        Map<String, Object> taskMap = new HashMap<>();
        taskMap.put("tskGuid", rTask.getTskGuid());
        taskMap.put("record", record);
        // The server gets a 1-based value; for example, the second option (which = 1) is sent as
        // 2.
        taskMap.put("satisfaction", satisfactionIndex + 1);
        taskMap.put("comments", comments);
        taskMap.put("files", list);

        Map<String, String> params = new HashMap<>();
        String json = JsonPostRequest.buildParams(taskMap, true, this);
        // The built JSON is sent to the upload endpoint as a single form field under this key.
        params.put("paramters", json);

        if (list.size() > 0) {
            Map<String, File> files = new HashMap<>();
            for (int i = 0; i < list.size(); i++) {
                RTaskFile rTaskFile = list.get(i);
                // Files are keyed by file name; loadImages rejects names already in fileList, so
                // no entry here overwrites another.
                String key = rTaskFile.getTfFileName();
                String value = rTaskFile.getTfPath();
                files.put(key, new File(value));
            }
            uploadFiles(params, files);
        } else {
            submitVerify(json);
        }
    }

    private void submitVerify(String params) {
        // hideLoading is overridden so the progress dialog opened in submitTask closes however the
        // request ends.
        ResultCallback listener = new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                if (progressDialog4 != null) {
                    progressDialog4.dismiss();
                }
            }

            @Override
            protected void onSuccess(String status, String content) {
                super.onSuccess(status, content);

                // If the response has no tskGuid or is not valid JSON, the exception is only
                // logged, and updateComplete is still called with an empty GUID.
                String tskGuid = "";

                try {
                    JSONObject object = new JSONObject(content);
                    tskGuid = object.getString("tskGuid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                TaskDao2 dao2 = new TaskDao2(context);
                // Records status 7 for the returned task in the local store before the user is
                // told it succeeded.
                dao2.updateComplete(tskGuid, 7);

                showSuccessDialog();
            }
        };
        String url = "http://203.0.113.10:1190/kyInf5.1/repairTaskVerif.shtml";

        JsonPostRequest request = new JsonPostRequest(url, params, listener);

        addRequest(request);
    }

    /**
     * Not cancelable, so the only way out is the button, which returns RESULT_OK so the list
     * screen reloads.
     */
    private void showSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("提交成功！");
        builder.setNegativeButton("完成", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(RESULT_OK);
                finish();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * 带文件上传
     */
    private void uploadFiles(Map<String, String> params, Map<String, File> files) {
        String url = "http://203.0.113.10:1190/kyInf5.1/repairTaskFileVerifAdd.shtml";
        // The callback does not dismiss the dialog on its own, so both branches close
        // progressDialog4 themselves.
        FileUploader.upload(url, params, files, new FileUploader.UploadCallback() {
            @Override
            public void onSuccess2(String json) {
                String tskGuid = "";

                try {
                    JSONObject object = new JSONObject(json);
                    tskGuid = object.getString("tskGuid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                TaskDao2 dao2 = new TaskDao2(context);
                dao2.updateComplete(tskGuid, 7);

                if (progressDialog4 != null) {
                    progressDialog4.dismiss();
                }

                showSuccessDialog();
                // After a successful upload, the local compressed copies are deleted; fileList
                // still holds their entries until the activity finishes.
                FileUtils.deleteFiles(fileList);
            }

            @Override
            public void onFailure2(String json) {
                // The failure body is parsed as BaseData, and its content text is shown to the
                // user.
                JsonParser<BaseData> parser = new JsonParser<>(BaseData.class);
                BaseData baseData = parser.fromJson2(json);

                showToast(baseData.getContent());
                if (progressDialog4 != null) {
                    progressDialog4.dismiss();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request 66 returns the picker's chosen paths as "outputList".
                case 66:
                    ArrayList<String> selectedPhotos = (ArrayList<String>) data.getSerializableExtra("outputList");
                    loadImages(selectedPhotos);
                    break;
                case 10010:
                    // For 10010 the camera wrote to the picker's photoFile; the media-scan
                    // broadcast makes that file visible to the gallery before it is loaded like
                    // any picked image.
                    String photoPath = permissionHandler.photoFile.getPath();

                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + photoPath)));
                    List<String> paths = new ArrayList<>();
                    paths.add(photoPath);
                    loadImages(paths);
                    break;
                case 10101:
                    // Each index in deleteList is removed from fileList in the order given, and
                    // any deletion forces a grid refresh just as a rotation does.
                    ArrayList<Integer> deleteList = data.getIntegerArrayListExtra("deleteList");
                    boolean isRotate = data.getBooleanExtra("isRotate", false);

                    if (deleteList != null && deleteList.size() > 0) {
                        for (int i = 0; i < deleteList.size(); i++) {
                            int position = deleteList.get(i);
                            fileList.remove(position);
                        }
                        isRotate = true;
                    }

                    if (isRotate) {
                        imageAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    /**
     * Shows the loading dialog, then compresses each path on a worker thread and drops any path
     * whose compression returns empty. The resulting entries are merged into fileList on the UI
     * thread, and the load message then refreshes the grid and closes the dialog.
     */
    private void loadImages(final List<String> paths) {
        if (progressDialog4 == null) {
            progressDialog4 = new ProgressDialog(this);
        }
        progressDialog4.setCancelable(false);
        progressDialog4.setMessage("正在加载图片...");
        progressDialog4.show();

        // With nothing to load, the dialog is closed at once, because no load message will come.
        if (paths != null && paths.size() > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final List<QTaskFile> loaded = new ArrayList<>();
                    for (int i = 0; i < paths.size(); i++) {
                        String photoPath = paths.get(i);
                        photoPath = BitmapUtils.compressImage(RepairTaskDestroyActivity.this, photoPath);

                        if (TextUtils.isEmpty(photoPath)) {
                            continue;
                        }

                        QTaskFile taskFile = permissionHandler.createTaskFile(photoPath);
                        // New photos get an empty group GUID.
                        taskFile.setTfGroupGuid("");
                        loaded.add(taskFile);
                    }

                    // fileList is changed only inside this posted runnable, so the adapter's list
                    // is never modified from the worker thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (QTaskFile taskFile : loaded) {
                                //检查重复图片
                                boolean isDuplicate = false;
                                if (fileList != null && fileList.size() > 0) {
                                    for (int m = 0; m < fileList.size(); m++) {
                                        QTaskFile _file = fileList.get(m);
                                        if (_file.getTfFileName().equals(taskFile.getTfFileName())) {
                                            isDuplicate = true;
                                            break;
                                        }
                                    }
                                }

                                if (isDuplicate) {
                                    // One toast message is queued for each duplicate found in this
                                    // batch.
                                    handler.sendEmptyMessage(duplicateImageWhat);
                                } else {
                                    fileList.add(taskFile);
                                }
                            }
                            handler.sendEmptyMessage(loadImagesWhat);
                        }
                    });
                }
            }).start();
        } else {
            progressDialog4.dismiss();
        }

        // This runs right after the worker starts, not after it finishes.
        Runtime r = Runtime.getRuntime();
        r.gc();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving with Back discards the compressed photos from disk; the system call above
        // already finishes the activity.
        FileUtils.deleteFiles(fileList);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Runtime r = Runtime.getRuntime();
        r.gc();
    }
}
