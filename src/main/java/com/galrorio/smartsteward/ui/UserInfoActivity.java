/*
 * Displays the logged-in user's profile fields read from UserPrefs and lets the user replace the
 * avatar. Tapping the avatar opens PhotoPicker's chooser. Camera or gallery results go back to
 * PhotoPicker for cropping, and the cropped bitmap is saved to a file and uploaded with
 * FileUploader. On success the returned image address is stored in preferences and the avatar
 * reloaded; on failure the server's message, if it parses, is shown as a toast.
 */
package com.galrorio.smartsteward.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.bean.QTaskFile;
import com.galrorio.smartsteward.data.BaseData;
import com.galrorio.smartsteward.data.LoginData;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.ImageLoader;
import com.galrorio.smartsteward.util.PhotoPicker;
import com.galrorio.smartsteward.util.UserPrefs;
import com.galrorio.smartsteward.util.net.FileUploader;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView avatarView;
    private TextView nameText;
    private TextView sexText;
    private TextView depText;
    private TextView positionText;
    private TextView mobileText;

    /**
     * Drives the camera, gallery and crop screens and owns the photo file the camera writes to.
     */
    private PhotoPicker imageHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_userinfo;
    }

    @Override
    protected String getAppTitle() {
        return "个人信息";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        avatarView = (ImageView) findViewById(R.id.avatar);
        nameText = (TextView) findViewById(R.id.tv_username);
        sexText = (TextView) findViewById(R.id.tv_sex);
        depText = (TextView) findViewById(R.id.tv_dep);
        positionText = (TextView) findViewById(R.id.tv_position);
        mobileText = (TextView) findViewById(R.id.tv_mobile);

        avatarView.setOnClickListener(this);

        imageHelper = new PhotoPicker(this);
        // Configured before showUserInfo, so the picker is ready by the time the avatar can be
        // tapped.
        imageHelper.setUseSystemGallery(true);
        showUserInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled camera, gallery or crop screen returns a result other than RESULT_OK and
        // changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // photo taken with the camera
            case 10010:
                // The camera writes into imageHelper.photoFile, so that file, not the intent, is
                // the source for cropping.
                imageHelper.cropImage(Uri.fromFile(imageHelper.photoFile));
                break;
            // picture chosen from the gallery
            case 10020:
                // Gallery results carry the chosen image's Uri in the intent data.
                Uri selectImage = data.getData();
                imageHelper.cropImage(selectImage);
                break;
            // cropped picture
            case 10030:
                Bitmap photo = data.getParcelableExtra("data");
                // The crop returns a Bitmap in the "data" extra; the millisecond timestamp gives
                // each saved avatar a distinct file name.
                File file = imageHelper.saveAvatar(photo, "avatar_" + System.currentTimeMillis() + ".jpg");
                String path = file.getPath();
                uploadAvatar(path);
                break;
        }
    }

    /**
     * Describes the saved file as a QTaskFile grouped under the user's guid, and sends that
     * description as JSON next to the file itself.
     */
    private void uploadAvatar(String path) {
        List<QTaskFile> qTaskFileList = new ArrayList<>();
        QTaskFile qTaskFile = imageHelper.createTaskFile(path);
        qTaskFile.setTfGroupGuid(UserPrefs.getUserString("userGuid"));
        qTaskFileList.add(qTaskFile);

        Map<String, File> files = new HashMap<>();
        File file = new File(path);
        // The multipart field name must equal the file name in the JSON description, so the server
        // can pair the part with its entry.
        String fieldName = qTaskFile.getTfFileName();
        files.put(fieldName, file);

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("files", qTaskFileList);

        String params = JsonPostRequest.buildParams(paramMap, true, this);
        Map<String, String> map = new HashMap<>();
        // The JSON string travels as the single form field "paramters"; the key is kept exactly as
        // spelled.
        map.put("paramters", params);

        uploadImage(map, files, path);

    }

    /**
     * Shows a blocking progress dialog, uploads, and dismisses the dialog on both success and
     * failure.
     */
    private void uploadImage(Map<String, String> paramMap,
                             Map<String, File> files,
                             final String imagePath) {
        final ProgressDialog submitDialog = new ProgressDialog(this);
        // Non-cancelable, so the user cannot leave the dialog while the upload runs.
        submitDialog.setCancelable(false);
        submitDialog.setMessage(getString(R.string.submiting));
        submitDialog.show();

        FileUploader.upload("http://203.0.113.1:1190/kyInf5.1/modifyImage.shtml", paramMap, files, new FileUploader.UploadCallback() {
            @Override
            public void onSuccess2(String response) {
                JsonParser<LoginData> parser = new JsonParser<>(LoginData.class);
                LoginData loginData = (LoginData) parser.fromJson(response);

                // Saving to UserPrefs keeps the new avatar for showUserInfo the next time this
                // screen opens.
                UserPrefs.saveUserString("empImageHead", loginData.getEmpImageHead());
                ImageLoader.loadAvatar(UserInfoActivity.this, loginData.getEmpImageHead(), avatarView);
                submitDialog.dismiss();
            }

            @Override
            public void onFailure2(String response) {
                JsonParser<BaseData> parser = new JsonParser<>(BaseData.class);
                BaseData baseData = (BaseData) parser.fromJson(response);
                // The toast appears only when the failure body parses into BaseData; the dialog is
                // dismissed either way.
                if (baseData != null) {
                    showToast(baseData.getContent());
                }
                submitDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the avatar is registered with this listener, so only that case is handled.
        switch (view.getId()) {
            case R.id.avatar:
                imageHelper.showPickerDialog();
                break;
        }
    }

    /**
     * Every field comes from values saved in UserPrefs; no network request is made.
     */
    private void showUserInfo() {
        nameText.setText(UserPrefs.getUserString("userCnName"));
        sexText.setText(UserPrefs.getUserString("userSex"));
        depText.setText(UserPrefs.getUserString("userDepName"));
        positionText.setText(UserPrefs.getUserString("userPosition"));
        mobileText.setText(UserPrefs.getUserString("userMobile"));
        ImageLoader.loadAvatar(this, UserPrefs.getUserString("empImageHead"), avatarView);
    }
}
