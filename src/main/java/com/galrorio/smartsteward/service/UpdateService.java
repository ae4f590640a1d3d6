/*
 * Downloads an APK through the system DownloadManager and opens the package installer when the
 * download finishes. onStartCommand reads the file name and URL from the intent. startDownload
 * enqueues the request and registers a completion receiver. checkDownloadStatus looks up the
 * stored download id, installs on success, and on success or failure unregisters and stops the
 * service. onDestroy unregisters again and tolerates a receiver that is already removed.
 */
package com.galrorio.smartsteward.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * @ClassName: UpdateService
 * @Description: 版本更新service
 */
public class UpdateService extends Service {
    private DownloadManager downloadManager;
    /**
     * The id returned by enqueue; it is the only download whose status this service reads.
     */
    private long downloadId;
    private static String downloadUrl;
    private String appName;

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkDownloadStatus();
        }
    };

    private void startDownload(String downUrl, String fileName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downUrl));
        request.setAllowedOverRoaming(false);
        // The MIME type is guessed from the URL's extension, e.g. .apk maps to
        // application/vnd.android.package-archive; an unknown extension yields null.
        String mineString = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(downUrl));
        request.setMimeType(mineString);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setVisibleInDownloadsUi(true);
        /*自定义文件路径*/
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        downloadId = downloadManager.enqueue(request);
        /*设置监听下载完成的广播*/
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * ACTION_DOWNLOAD_COMPLETE fires for both success and failure, so the status column is read
     * rather than assumed.
     */
    private void checkDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor c = downloadManager.query(query);
        // If the id is no longer known to DownloadManager, the cursor is empty and nothing
        // changes.
        if (c.moveToFirst()) {
            int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
            switch (c.getInt(columnIndex)) {
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    //下载完成安装APK
                    installApk();
                    // Unregistering here means later completion broadcasts are not handled by this
                    // service.
                    unregisterReceiver(downloadReceiver);
                    stopSelf();
                    break;
                case DownloadManager.STATUS_FAILED:
                    //下载失败
                    unregisterReceiver(downloadReceiver);
                    stopSelf();
                    break;
            }
        }
        c.close();
    }

    /**
     * 安装apk
     */
    protected void installApk() {
        // Must use the same name that startDownload passed to setDestinationInExternalPublicDir,
        // which is appName.
        File apkFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), appName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //兼容移动7.0
        Uri uri;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(getApplicationContext(), "com.kaiyun.smartsteward.FileProvider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.parse("file://" + apkFile.getPath());
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A started-only service; binding returns no interface.
        return null;
    }

    @Override
    public void onDestroy() {
        try {
            // The catch covers the usual case where checkDownloadStatus has already unregistered
            // the receiver.
            unregisterReceiver(downloadReceiver);
        } catch (IllegalArgumentException e) {
            // 广播未注册或已注销
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a system restart of the service, starts no download.
        if (null != intent) {
            appName = intent.getStringExtra("Key_App_Name");
            downloadUrl = intent.getStringExtra("Key_Down_Url");
            startDownload(downloadUrl, appName);
        }
        // The default result is sticky, so a killed service can be restarted with a null intent,
        // which the check above handles.
        return super.onStartCommand(intent, flags, startId);
    }
}
