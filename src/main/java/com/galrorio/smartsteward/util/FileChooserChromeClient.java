/*
 * Shows page load progress in a ProgressBar and answers web file-input requests with one chooser
 * that offers a gallery pick and a camera capture. onShowFileChooser stores the WebView callback
 * and launches the chooser with request code 1000. The host Activity must forward its
 * onActivityResult here. That routes code 1000 to handleChooserResult, which hands back a Uri
 * array or null and clears the callback. photoUri is shared state: it is set when the chooser is
 * launched and read when the result returns. Request code 1 serves the two public callback fields
 * directly.
 */
package com.galrorio.smartsteward.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

public class FileChooserChromeClient extends WebChromeClient {
    private Activity activity;
    private ProgressBar progressBar;
    /**
     * Set by onShowFileChooser and cleared after each result is delivered; it is public, so it can
     * also be assigned from outside for the request code 1 path.
     */
    public ValueCallback<Uri[]> fileUploadCallbackArray;
    /**
     * Single-Uri callback, read only in the request code 1 branch of onActivityResult.
     */
    public ValueCallback<Uri> fileUploadCallback;
    /**
     * Where the camera is asked to save its photo; kept so handleChooserResult can return it when
     * the result carries no Uri.
     */
    private Uri photoUri;

    public FileChooserChromeClient(Activity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    private void launchImageChooser() {
        String tempPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator;
        // The pattern gives IMG_ plus year, month and day, an underscore, then hour, minute and
        // second on a 12-hour clock, then .jpg; two shots in the same second get the same name.
        String fileName = "IMG_"+ DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA))+".jpg";
        File file  = new File(tempPath+fileName);
        // Only the path is built here; the camera app writes the file through EXTRA_OUTPUT.
        photoUri = Uri.fromFile(file);
        // 照相
        Intent takePhotoIntent = new  Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT,photoUri);
        // 相册
        Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent chooserIntent = Intent.createChooser(pickPhotoIntent, "Image Chooser");
        // Gallery pick is the chooser's main intent and the camera is added as an extra initial
        // entry, so both appear in one list.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,new Parcelable[]{takePhotoIntent});
        // 1000 is the request code that onActivityResult routes to handleChooserResult.
        activity.startActivityForResult(chooserIntent,1000);
    }

    private void scanMediaFile() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(photoUri);
        // Asks the media scanner to index photoUri so a new photo shows up in the gallery; it runs
        // on every OK result, including gallery picks.
        activity.sendBroadcast(mediaScanIntent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each non-null callback receives the returned Uri, or null when cancelled or empty, and
        // both are then cleared so a later request starts fresh.
        if (requestCode == 1) {
            if (fileUploadCallback != null)
            {
                Uri uri = (data != null && resultCode == Activity.RESULT_OK) ? data.getData() : null;
                if (uri != null) {
                    fileUploadCallback.onReceiveValue(uri);
                } else {
                    //用户放弃上送文件
                    fileUploadCallback.onReceiveValue(null);
                }
            }
            if (fileUploadCallbackArray != null) {
                Uri uri = (data != null && resultCode == Activity.RESULT_OK) ? data.getData() : null;
                if (uri != null) {
                    fileUploadCallbackArray.onReceiveValue(new Uri[]{uri});
                } else {
                    fileUploadCallbackArray.onReceiveValue(null);
                }
            }
            fileUploadCallback=null;
            fileUploadCallbackArray=null;
        }else if (requestCode==1000){
            handleChooserResult(resultCode,data);
        }
    }

    public void handleChooserResult(int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            Uri[] result=null;
            scanMediaFile();
            // With no data Intent, the result is taken to be the camera photo at photoUri.
            if (data==null){
                // 自定义结果返回的URI
                Log.i("JsonPostRequest","自定义结果："+photoUri.toString());
                result = new Uri[]{photoUri};
                fileUploadCallbackArray.onReceiveValue(result);
            }else{
                Uri uri = data.getData();
                // A data Intent without a Uri also falls back to photoUri.
                if (uri != null) {
                    result = new Uri[]{uri};
                    // 系统返回的URI
                    for (Uri r:result){
                        Log.e("FileChooser","系统返回URI："+r.toString());
                    }
                    fileUploadCallbackArray.onReceiveValue(result);
                } else {
                    // 自定义结果返回的URI
                    fileUploadCallbackArray.onReceiveValue(new Uri[]{photoUri});
                }
            }
        }else{
            //用户放弃上送文件
            fileUploadCallbackArray.onReceiveValue(null);
        }
        // Cleared after delivery so the next onShowFileChooser call owns the callback.
        fileUploadCallbackArray = null;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(newProgress);

        // The bar is shown on every progress update and hidden once loading reaches 100.
        if (newProgress == 100) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, final FileChooserParams fileChooserParams) {
        fileUploadCallbackArray = filePathCallback;
        launchImageChooser();
        // Returning true tells WebView the app will invoke filePathCallback, which
        // handleChooserResult later does with a Uri array or null.
        return true;
    }
}
