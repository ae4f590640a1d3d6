/*
 * Turns a Uri returned by a file picker into a local file path for attaching. Uris with a file
 * scheme or no scheme return their path directly, and any scheme other than content gives null.
 * Content Uris are resolved through their document-provider authority or a _data column query.
 * When that yields no existing file, the content is streamed into an attachments folder under the
 * cache directory, and the path of that copy is returned.
 */
package com.galrorio.smartsteward.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把选择文件返回的 Uri 转成本地文件路径（用于添加附件）
 */
public class FilePathResolver {

    public static String getFilePath(Context context, Uri uri) throws Exception {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri with no scheme is treated as a plain path. getPath() may still return null here.
        if (scheme == null || ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme)) {
            return null;
        }
        String path = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                String[] split = docId.split(":");
                // A document id such as primary:Download/a.pdf maps to the external storage root
                // plus Download/a.pdf. Only the primary volume is handled; other volumes leave
                // path null and end in the cache copy.
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    path = Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                String[] split = docId.split(":");
                Uri contentUri = null;
                // Media document ids have the form type:rowId, for example image:42, so row 42 is
                // looked up by _id in the images table. Any other type leaves contentUri null.
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (contentUri != null && split.length > 1) {
                    path = queryData(context, contentUri, "_id=?", new String[]{split[1]});
                }
            } else if (docId != null && docId.startsWith("raw:")) {
                path = docId.substring(4);
            }
        } else {
            // Content Uris that are not documents are queried directly for their _data column.
            path = queryData(context, uri, null, null);
        }
        // A path is accepted only if the file exists there. A missing or empty result falls
        // through to copying the content.
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            return path;
        }
        // 没有可读的本地路径时，把内容复制到应用缓存目录
        return copyToCache(context, uri);
    }

    /**
     * Returns the _data column of the first row, or null when the query throws, finds no row or
     * lacks the column. Exceptions are logged rather than thrown, and the cursor is closed on
     * every path.
     */
    private static String queryData(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("_data");
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns the DISPLAY_NAME of the first row, with the same null-on-failure and cursor handling
     * as queryData.
     */
    private static String displayName(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * The file name comes from the provider's display name, then the last path segment, then the
     * fixed name attachment.
     */
    private static String copyToCache(Context context, Uri uri) throws Exception {
        String name = displayName(context, uri);
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        if (TextUtils.isEmpty(name)) {
            name = "attachment";
        }
        File dir = new File(context.getCacheDir(), "attachments");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // getName() keeps only the last path component, so a/b.pdf becomes b.pdf. A file of the
        // same name already in the folder is overwritten.
        File out = new File(dir, new File(name).getName());
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            return null;
        }
        OutputStream os;
        // If the output file cannot be opened, the input stream is closed before the exception is
        // rethrown.
        try {
            os = new FileOutputStream(out);
        } catch (Exception e) {
            in.close();
            throw e;
        }
        try {
            // Copies in 8 KB chunks until read returns -1. The finally block closes both streams
            // even when a read or write throws.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
        } finally {
            in.close();
            os.close();
        }
        return out.getAbsolutePath();
    }
}
