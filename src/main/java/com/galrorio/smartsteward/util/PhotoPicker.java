/*
 * Drives photo capture and selection for a host Activity. showPickerDialog offers camera or album,
 * checks storage and runtime permissions, and launches the camera, the system picker or a
 * third-party image selector. The Activity must forward permission answers to
 * onRequestPermissionsResult so that the pending action resumes. openCamera records where the
 * capture goes in the public photoFile field before launching. Further helpers build a crop
 * Intent, save an avatar bitmap under the app's files directory, and wrap a path into a QTaskFile.
 */
package com.galrorio.smartsteward.util;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.bean.QTaskFile;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 拍照/相册管理
 */

public class PhotoPicker {
    // 相机图片的输出目录
    public static final File cameraDir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
    // 相机请求码
    private static final int CAMERA_REQUEST_CODE = 10010;
    // 相册请求码
    private static final int GALLERY_REQUEST_CODE = 10020;
    // 裁剪请求码
    private static final int CROP_REQUEST_CODE = 10030;

    // 是否使用系统图库
    private boolean useSystemGallery = false;

    // 存储相机拍照保存的图片文件
    public File photoFile;

    // 拍照所需权限
    private static final String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    // Activity
    private Activity activity;

    // 权限申请请求码
    private static final int REQUEST_CODE = 10000;

    // 需要申请的权限
    private List<String> pendingPermissions = new ArrayList<String>();

    /**
     * The Activity is used for dialogs, permission checks, file locations and
     * startActivityForResult, so all results arrive in that Activity.
     */
    public PhotoPicker(Activity activity) {
        this.activity = activity;
    }

    /**
     * 生成图片的文件名
     *
     * @return
     */
    private String createImageFileName() {
        // The quoted IMG is literal. Removing the colons and turning the space into an underscore
        // yields names like IMG_yyyy-MM-dd_HHmmss.jpg.
        Date date = new Date(System.currentTimeMillis());
        String timeStamp = new SimpleDateFormat("'IMG'_yyyy-MM-dd HH:mm:ss").format(date);
        timeStamp = timeStamp.replace(":", "");
        timeStamp = timeStamp.replaceAll(" ", "_");
        String imageFileName = timeStamp + ".jpg";
        return imageFileName;
    }

    /**
     * 根据图片路径生成任务附件，路径为空时返回null
     *
     * @param filePath
     * @return
     */
    public QTaskFile createTaskFile(String filePath) {
        QTaskFile image = null;
        if (!TextUtils.isEmpty(filePath)) {
            // With no slash in the path, lastIndexOf gives -1 and the whole path becomes the name.
            // The other fields get fixed values and a fresh random GUID, and the add time comes
            // from SystemUtils.
            String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
            UUID uuid = UUID.randomUUID();
            image = new QTaskFile();
            image.setTfAutoId(1);
            image.setTfGuid(uuid.toString());
            image.setTfAddTime(SystemUtils.getCurrentDateTime());
            image.setTfFrom("APP");
            image.setTfType(1);
            image.setTfFileName(fileName);
            image.setTfPath(filePath);
            image.setUrl("");
        }
        return image;
    }

    /**
     * 保存图片(用于修改头像)
     */
    public File saveAvatar(Bitmap bitmap, String fileName) {
        File dir = new File(activity.getFilesDir() + "/Avatar");
        File avatarFile = null;
        FileOutputStream fos = null;
        try {
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // avatarFile is assigned before writing, so a non-null return does not show that the
            // write succeeded. The bitmap is not recycled and stays with the caller.
            avatarFile = new File(dir, fileName);
            if (avatarFile.exists()) {
                avatarFile.delete();
            }
            fos = new FileOutputStream(avatarFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }
        return avatarFile;
    }

    /**
     * 显示拍照/相册选择对话框
     */
    public void showPickerDialog() {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(activity, android.R.style.Holo_ButtonBar_AlertDialog);
        String[] menus = new String[]{
                activity.getString(R.string.take_photo),
                activity.getString(R.string.select_photo),
        };
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(wrapper, android.R.layout.simple_list_item_1, menus);

        AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
        // -1 means no item starts checked. which is the tapped index in menus, 0 for camera and 1
        // for album, and the dialog is dismissed before either path starts.
        builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case 0:// 从相机获取
                        // 判断sdcard是否存在
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            // From API level M on, the camera path goes through
                            // requestCameraPermissions, which opens the camera at once if both
                            // permissions are already held.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // 动态申请权限
                                requestCameraPermissions();
                            } else {
                                openCamera();
                            }
                        } else {
                            Toast.makeText(activity, "sd卡不存在", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1:// 从相册获取
                        // 选择图片
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // 动态申请权限
                            if (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                openGallery();
                            } else {
                                // Uses its own request code, 12300, separate from REQUEST_CODE, so
                                // onRequestPermissionsResult can tell an album request from a
                                // camera request.
                                activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 12300);
                            }
                        } else {
                            openGallery();
                        }
                        break;
                }
            }
        });
        builder.setNegativeButton(activity.getString(R.string.cancel), null);
        final AlertDialog myDialog = builder.create();
        myDialog.show();
    }

    /**
     * 申请权限结果的回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For the camera request, every denied permission gets its own toast naming it, and the
        // camera opens only if none was denied. An empty result array leaves flag true and also
        // opens the camera.
        if (requestCode == REQUEST_CODE) {
            boolean flag = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(activity, permissions[i] + "权限已被拒绝，请到应用设置里面开启该权限", Toast.LENGTH_SHORT).show();
                    flag = false;
                }
            }
            if (flag) {
                openCamera();
            }
        } else if (requestCode == 12300) {
            // Only the first result is checked here, because just one permission was requested.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            } else {
                Toast.makeText(activity, "权限已被拒绝，请到应用设置里面开启该权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 裁剪
     *
     * @param uri
     */
    public void cropImage(Uri uri) {
        // Any launch failure, such as no app handling the crop action, is only logged, so the
        // caller is not told that the crop did not start.
        try {
            Intent intent = buildCropIntent(uri);
            activity.startActivityForResult(intent, CROP_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 生成裁剪intent
     *
     * @param uri
     * @return
     */
    public static Intent buildCropIntent(Uri uri) {
        // Asks for a square 300x300 crop with return-data set, so the cropped image is expected
        // back inside the result Intent rather than in a file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", false);
        // 是否保留比例
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        return intent;
    }

    public void setUseSystemGallery(boolean useSystemGallery) {
        this.useSystemGallery = useSystemGallery;
    }

    public void openCamera() {
        try {
            if (!cameraDir.exists()) {
                cameraDir.mkdirs();
            }
            // A new file name is made on every call and stored in photoFile before launch,
            // replacing any earlier value. EXTRA_OUTPUT tells the camera to write the full image
            // there.
            photoFile = new File(cameraDir, createImageFileName());
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            activity.startActivityForResult(intent, CAMERA_REQUEST_CODE);
        } catch (Exception e) {
            // When launching fails on API level M or later with either permission missing, the
            // permission flow starts again and calls back into openCamera once both are granted.
            // Any other failure becomes a toast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                requestCameraPermissions();
            } else {
                Toast.makeText(activity, "打开相机失败, 请检查权限后重试~", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void openGallery() {
        // useSystemGallery is false unless setUseSystemGallery changes it, so by default the
        // third-party selector is started with its arguments as they stand.
        if (useSystemGallery) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            activity.startActivityForResult(intent, GALLERY_REQUEST_CODE);
        } else {
            ImageSelectorActivity.start(activity, 9, 1, false, true, false);
        }
    }

    /**
     * 请求Camera权限
     */
    private void requestCameraPermissions() {
        // The list is cleared first so that entries from an earlier call do not carry over. Only
        // permissions not yet granted are requested, all under REQUEST_CODE.
        pendingPermissions.clear();
        for (String permission : storagePermissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                pendingPermissions.add(permission);
            }
        }
        if (pendingPermissions.isEmpty()) {
            openCamera();
        } else {
            ActivityCompat.requestPermissions(activity, pendingPermissions.toArray(new String[pendingPermissions.size()]), REQUEST_CODE);
        }
    }
}
