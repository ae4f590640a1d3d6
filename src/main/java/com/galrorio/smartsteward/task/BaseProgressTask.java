/*
 * Base AsyncTask that shows a non-cancelable progress dialog before running when it has a message,
 * and dismisses the dialog after the result arrives. The raw onPostExecute casts the result and
 * forwards it to onPostResult; subclasses that override onPostResult must call super so the dialog
 * closes.
 */
package com.galrorio.smartsteward.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.SparseArray;

public abstract class BaseProgressTask extends AsyncTask{
    protected Activity activity;
    protected String message;
    protected ProgressDialog progressDialog;
    protected String progressTag = "progress_default";

    public BaseProgressTask(Activity activity){
        this.activity = activity;
    }

    public BaseProgressTask(Activity activity,String message){
        this.activity = activity;
        this.message = message;
    }

    @Override
    protected void onPostExecute(Object o) {
        // doInBackground must return a SparseArray<Object> or null, or this cast throws.
        onPostExecute((SparseArray<Object>) o);
    }

    protected void onPostExecute(SparseArray<Object> result) {
        onPostResult(result);
    }

    protected void onPostResult(SparseArray<Object> result){
        super.onPostExecute(result);
        if(progressDialog!=null){
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // With no message, no dialog is made, progressDialog stays null and the dismiss is
        // skipped.
        if(!TextUtils.isEmpty(message)){
            // No dialog is shown on a finishing activity, since showing one on a window that is
            // going away can fail.
            if(!activity.isFinishing()){
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage(message);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }
    }
}
