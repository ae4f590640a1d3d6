/*
 * Deletes the local files behind attachment records and opens a file in another app. Every delete
 * helper funnels into deleteFiles, which reads the path from the two attachment types and ignores
 * any other element. openFile chooses a MIME type from the file extension and, from API level N
 * on, passes a FileProvider content Uri with a read grant.
 */
package com.galrorio.smartsteward.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.galrorio.smartsteward.bean.QTaskFile;
import com.galrorio.smartsteward.data.RTaskFile;

import java.io.File;
import java.util.List;

/**
 * 本地图片/附件文件的清理与打开
 */
public class FileUtils {

    /**
     * 删除列表中每个附件（QTaskFile 或 RTaskFile）在本地的文件，列表本身不改动
     */
    public static void deleteFiles(List<?> files) {
        // A null list is ignored. Null elements fail both instanceof tests and are skipped.
        if (files == null) {
            return;
        }
        for (Object item : files) {
            if (item instanceof QTaskFile) {
                deleteFile(((QTaskFile) item).getTfPath());
            } else if (item instanceof RTaskFile) {
                deleteFile(((RTaskFile) item).getTfPath());
            }
        }
    }

    /**
     * These alias methods behave exactly like deleteFiles.
     */
    public static void deleteTaskFiles(List<?> files) {
        deleteFiles(files);
    }

    public static void deleteImageFiles(List<QTaskFile> files) {
        deleteFiles(files);
    }

    /**
     * 清除图片缓存：删除本地文件（列表由调用方自己清空）
     */
    public static void clearFiles(List<QTaskFile> files) {
        deleteFiles(files);
    }

    public static void removeFiles(List<QTaskFile> files) {
        deleteFiles(files);
    }

    /**
     * Returns true only when the path names an existing regular file that was deleted. Empty
     * paths, directories and missing files give false, and deleteFiles ignores the result.
     */
    private static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /**
     * 用系统中能处理该类型的应用打开文件
     */
    public static void openFile(Context context, File file) {
        if (file == null || !file.exists()) {
            Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String mimeType = TextUtils.isEmpty(extension) ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        if (mimeType == null) {
            mimeType = "*/*";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the intent start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, "com.kaiyun.smartsteward.FileProvider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, mimeType);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "无法打开该文件", Toast.LENGTH_SHORT).show();
        }
    }
}
