/*
 * Pages through a list of task image files passed in the starting intent and, when editing is
 * allowed, lets the user edit, rotate or delete the current image. Edits go to an external image
 * editor that writes back to the same path. Rotation runs in an AsyncTask that overwrites the
 * file, and deletion removes the file from disk and from imgPaths before notifying the pager
 * adapter. currentPosition tracks the visible page and is the index all three actions use. On
 * back, an editable session returns the deleted indices and whether any image changed.
 */
package com.galrorio.smartsteward.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.bean.QTaskFile;
import com.galrorio.smartsteward.ui.adapter.TaskFilePagerAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.BitmapUtils;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import java.io.File;
import java.util.ArrayList;

public class ViewImageActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager viewPager;
    private TextView pageSizeText;
    private TaskFilePagerAdapter imagePagerAdapter;
    private ArrayList<QTaskFile> imgPaths;
    private Button editButton;
    private ImageButton rotateButton;
    private ImageButton deleteButton;
    /**
     * Index of the visible page, updated by onPageSelected, and the target of edit, rotate and
     * delete.
     */
    private int currentPosition;
    private boolean canEdit;
    /**
     * Becomes true after any rotation or saved edit and never resets; it is returned to the caller
     * as "isRotate".
     */
    private boolean isEdited;
    /**
     * Holds indices as they were at the moment of each deletion. Deleting index 1 twice from [A,
     * B, C] records [1, 1], removing B and then C.
     */
    private ArrayList<Integer> deletedPositions = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_view_image;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pageSizeText = (TextView) findViewById(R.id.page_size);
        editButton = (Button) findViewById(R.id.btn_edit);
        rotateButton = (ImageButton) findViewById(R.id.rotate_btn);
        deleteButton = (ImageButton) findViewById(R.id.delete_btn);

        editButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // The caller supplies the list, the starting index and the canEdit flag; without
        // "position" the pager opens on the first image.
        imgPaths = (ArrayList<QTaskFile>) getIntent().getSerializableExtra("imgPaths");
        currentPosition = getIntent().getIntExtra("position", 0);
        canEdit = getIntent().getBooleanExtra("canEdit", false);
        // When editing is allowed, edit and delete are shown and the rotate button keeps its
        // layout visibility; otherwise all three are hidden.
        if (canEdit) {
            editButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            editButton.setVisibility(View.GONE);
            rotateButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }

        imagePagerAdapter = new TaskFilePagerAdapter(imgPaths, viewPager, this);
        viewPager.setAdapter(imagePagerAdapter);
        viewPager.setCurrentItem(currentPosition);
        viewPager.addOnPageChangeListener(this);
        // The counter is one-based: starting at index 2 of 5 images shows "3/5".
        String text = (currentPosition + 1) + "/" + imgPaths.size();
        pageSizeText.setText(text);
    }

    @Override
    protected String getAppTitle() {
        return "";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Runtime.getRuntime().gc();
    }

    @Override
    public void onBackPressed() {
        // Only editable sessions report a result; view-only sessions just finish.
        if (canEdit) {
            Intent intent = new Intent();
            intent.putIntegerArrayListExtra("deleteList", deletedPositions);
            intent.putExtra("isRotate", isEdited);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // result of the image editor
            case 10029:
                handleEditResult(data);
                break;
        }
    }

    /**
     * Reads the editor's result; the adapter is refreshed only when the editor reports an actual
     * change.
     */
    private void handleEditResult(Intent data) {
        String path = data.getStringExtra("extra_output");
        boolean imageIsEdit = data.getBooleanExtra("image_is_edit", false);
        // The OR keeps isEdited true once any image has changed, even if a later editor session
        // saves nothing.
        isEdited = isEdited || imageIsEdit;

        if (imageIsEdit) {
            imagePagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        // Counts from the adapter, so the total reflects deletions already made.
        String text = (position + 1) + "/" + viewPager.getAdapter().getCount();
        pageSizeText.setText(text);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Asks for confirmation, then deletes the current image from disk and from the list, recording
     * its index.
     */
    private void showDeleteDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(getString(R.string.delete_image));
        dialog.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                QTaskFile qTaskFile = imgPaths.get(currentPosition);
                File file = new File(qTaskFile.getTfPath());
                file.delete();
                imgPaths.remove(currentPosition);
                // The index is recorded after removal but still names the slot the image occupied,
                // as it was in the list at that moment.
                deletedPositions.add(currentPosition);
                imagePagerAdapter.notifyDataSetChanged();
                // Removing the last image leaves nothing to show, so the screen returns its result
                // through onBackPressed.
                if (imgPaths.size() == 0) {
                    onBackPressed();
                } else {
                    // If an image now fills the deleted slot the counter shows that slot; deleting
                    // index 0 of 3 gives "1/2".
                    if (currentPosition + 1 <= imgPaths.size()) {
                        final int pos = currentPosition + 1;
                        String text = pos + "/" + imgPaths.size();
                        pageSizeText.setText(text);
                    } else {
                        // When the last image was deleted, the previous one becomes current;
                        // deleting index 2 of 3 gives "2/2".
                        String text = currentPosition + "/" + imgPaths.size();
                        pageSizeText.setText(text);
                    }
                }

            }
        });
        dialog.setNegativeButton(getString(R.string.cancel), null);
        dialog.create().show();
    }

    private void openEditor() {
        QTaskFile qTaskFile = imgPaths.get(currentPosition);
        // Input and output paths are the same, so the editor overwrites the file in place and
        // reports back under request code 10029.
        EditImageActivity.start(ViewImageActivity.this, qTaskFile.getTfPath(), qTaskFile.getTfPath(), 10029);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_edit:
                openEditor();
                break;
            case R.id.rotate_btn:
                QTaskFile qTaskFile = imgPaths.get(currentPosition);
                // Rotation runs off the main thread; isEdited is set at once, before the task
                // finishes.
                new RotateImageTask().execute(new String[]{qTaskFile.getTfPath()});
                isEdited = true;
                break;
            case R.id.delete_btn:
                showDeleteDialog();
                break;
        }
    }

    /**
     * Rotates the bitmap decoded from path and saves it back over the same file.
     */
    public void rotateImage(String path) {
        BitmapUtils.saveBitmap(path, BitmapUtils.rotateBitmap(path));
    }

    /**
     * Shows a progress dialog, rotates the file in the background, then reloads the current page
     * and closes the dialog.
     */
    private class RotateImageTask extends AsyncTask<String, Void, String> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ViewImageActivity.this);
            progressDialog.setMessage("图片旋转中...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... path) {
            rotateImage(path[0]);
            // Returns the path so onPostExecute knows which file to reload.
            return path[0];
        }

        @Override
        protected void onPostExecute(String s) {
            onRotateDone(s);
        }

        protected void onRotateDone(String path) {
            super.onPostExecute(path);
            loadEditedImage(path);
            progressDialog.dismiss();
        }
    }

    /**
     * Reloads the current page's image straight from the file, replacing the pager's cached view.
     */
    private void loadEditedImage(String path) {
        TaskFilePagerAdapter.TaskFilePagerViewHolder viewHolder =
                (TaskFilePagerAdapter.TaskFilePagerViewHolder) imagePagerAdapter.getViewHolder(currentPosition);

        DrawableRequestBuilder<String> load = Glide.with(this)
                .load(path);

        // Both caches are bypassed because the file changed at the same path; a cached entry for
        // that path would show the old image.
        load.skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        load.into(viewHolder.photoView);
    }
}
