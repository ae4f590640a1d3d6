/*
 * Asks the server for its latest version and, when that version is newer and has a download link,
 * offers to download it. checkUpdate posts the request, and the callback passes the reply to
 * onVersionLoaded, which compares version codes and shows a dialog. Accepting leads to
 * requestDownload, which either starts UpdateService at once or asks for storage permission and
 * waits for the page to forward the answer to onPermissionResult. downloadUrl and apkName are kept
 * in fields because the download may start only in that later call. The manual flag decides
 * whether progress, errors and the up-to-date notice reach the user or go only to the log.
 */
package com.galrorio.smartsteward.util;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.galrorio.smartsteward.data.VersionData;
import com.galrorio.smartsteward.service.UpdateService;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;

import com.google.gson.Gson;

/**
 * 版本检查：向服务器取最新版本号，比当前版本新时提示更新，确认后由 UpdateService 下载安装。
 * 手动检查（设置页）时显示进度，已是最新版本也给出提示。
 */
public class AppUpdater {

    private static final String TAG = "AppUpdater";

    private static final String URL_CHECK_VERSION = "http://203.0.113.10:1190/kyInf5.1/getVersion.shtml";

    /** 申请存储权限的请求码 */
    private static final int REQUEST_CODE_STORAGE = 12010;

    private Activity activity;
    /**
     * True for a user-started check: progress is shown and errors reach the user. False keeps
     * failures in the log only.
     */
    private boolean manual;
    /**
     * Created only for manual checks and otherwise left null, which hideLoading checks before
     * dismissing.
     */
    private ProgressDialog progressDialog;

    /**
     * Set from the reply in onVersionLoaded and read in startDownload, possibly after the
     * permission round trip.
     */
    private String downloadUrl;
    private String apkName;

    public AppUpdater(Activity activity) {
        this(activity, false);
    }

    /**
     * @param manual 用户手动检查：显示进度，已是最新版本时提示
     */
    public AppUpdater(Activity activity, boolean manual) {
        this.activity = activity;
        this.manual = manual;
    }

    public void checkUpdate() {
        // No dialog is shown on a finishing activity, since it no longer has a usable window.
        if (manual && !activity.isFinishing()) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("正在检查更新...");
            progressDialog.show();
        }
        // null means no extra parameters; the manual flag is passed to buildParams as well.
        String body = JsonPostRequest.buildParams(null, manual, activity);
        ResultCallback<String> callback = new ResultCallback<String>(activity) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            protected void onSuccess(String tag, String json) {
                super.onSuccess(tag, json);
                onVersionLoaded(json);
            }

            // Automatic checks write failures to the log instead of using the base handling, which
            // manual checks keep.
            @Override
            protected void onFailure(String code, String desc) {
                if (manual) {
                    super.onFailure(code, desc);
                } else {
                    Log.i(TAG, code + " " + desc);
                }
            }

            @Override
            protected void showError(int type, String msg) {
                if (manual) {
                    super.showError(type, msg);
                } else {
                    Log.i(TAG, type + " " + msg);
                }
            }
        };
        JsonPostRequest.addToQueue(activity, new JsonPostRequest(URL_CHECK_VERSION, body, callback), TAG);
    }

    private void onVersionLoaded(String json) {
        int serverVersionCode;
        String versionName;
        String desc;
        // Any parse error lands in the catch and ends the check silently, even for a manual check.
        // This includes Gson returning null for an empty reply, which then fails on getVsCode.
        try {
            VersionData version = new Gson().fromJson(json, VersionData.class);
            // A missing version code counts as 0, which cannot be newer than an installed version
            // with a positive code.
            serverVersionCode = version.getVsCode() == null ? 0 : version.getVsCode();
            versionName = version.getVsName();
            desc = version.getVsContent();
            downloadUrl = version.getVsUrl();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Both conditions must hold: a newer code with an empty download link falls to the else
        // branch and, for a manual check, reports that the app is up to date.
        if (serverVersionCode > SystemUtils.getVersionCode(activity) && !TextUtils.isEmpty(downloadUrl)) {
            // Example: versionName "2.1" gives smartsteward_2.1.apk; with no name and code 21 the
            // file is smartsteward_21.apk.
            apkName = "smartsteward_" + (TextUtils.isEmpty(versionName) ? String.valueOf(serverVersionCode) : versionName) + ".apk";
            // The reply may arrive after the user has left the page, and then no dialog is opened.
            if (!activity.isFinishing()) {
                showUpdateDialog(versionName, desc);
            }
        } else if (manual) {
            Toast.makeText(activity, "当前已是最新版本", Toast.LENGTH_SHORT).show();
        }
    }

    private void showUpdateDialog(String versionName, String desc) {
        // Example: name "2.1" and desc "fixes" give "最新版本：2.1\nfixes"; the newline is added only
        // when both parts are present.
        StringBuilder message = new StringBuilder();
        if (!TextUtils.isEmpty(versionName)) {
            message.append("最新版本：").append(versionName);
        }
        if (!TextUtils.isEmpty(desc)) {
            if (message.length() > 0) {
                message.append("\n");
            }
            message.append(desc);
        }
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage(message.toString())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestDownload();
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    /**
     * 下载存到公共下载目录，Android 10 以下需要存储权限
     */
    private void requestDownload() {
        // The SDK check runs first, so on Q and above the permission is never looked up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            startDownload();
        } else {
            // The answer arrives in the activity's onRequestPermissionsResult, which has to pass
            // it to onPermissionResult; without that, the download never starts.
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE);
        }
    }

    private void startDownload() {
        Intent intent = new Intent(activity, UpdateService.class);
        // apkName and downloadUrl are the values stored by the most recent onVersionLoaded call.
        intent.putExtra("Key_App_Name", apkName);
        intent.putExtra("Key_Down_Url", downloadUrl);
        activity.startService(intent);
        Toast.makeText(activity, "正在后台下载新版本", Toast.LENGTH_SHORT).show();
    }

    /**
     * 由页面的 onRequestPermissionsResult 转交
     */
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes belong to the page itself and are ignored here.
        if (requestCode != REQUEST_CODE_STORAGE) {
            return;
        }
        // An empty result array, which an interrupted permission request can produce, is treated
        // as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startDownload();
        } else {
            Toast.makeText(activity, "没有存储权限，无法下载更新", Toast.LENGTH_SHORT).show();
        }
    }
}
