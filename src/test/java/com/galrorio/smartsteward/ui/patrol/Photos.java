/*
 * Adds one photo to a report screen the way a user would. It writes a 40×40 PNG into the cache
 * directory, taps the grid's add cell and the dialog's second entry, then answers the picker
 * request the screen started with that file's path under outputList.
 */
package com.galrorio.smartsteward.ui.patrol;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.testing.Looping;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/** Adding a photo to a report: the add cell, 从相册选择, and the image picker's result. */
class Photos {

    /** A photo as the image picker hands it back. */
    static void add(Activity report) throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "patrol-photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        RecyclerView images = report.findViewById(R.id.image_grid_list);
        // Measuring and laying out the grid creates its child views, so the add cell can be found
        // and clicked.
        images.measure(0, 0);
        images.layout(0, 0, 480, 800);
        // The add cell is taken as the grid's last child; it may be the image itself or wrap it.
        View add = images.getChildAt(images.getChildCount() - 1);
        (add instanceof ImageView ? add : ((ViewGroup) add).getChildAt(0)).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent result = new Intent().putExtra("outputList", picked);
        // The result goes to the request the screen started for a result, as the image picker
        // would return it.
        shadowOf(report).receiveResult(shadowOf(report).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        // Two items are expected: the picked photo and the add cell, so the report must have had
        // no photo before.
        Looping.until(() -> images.getAdapter().getItemCount() == 2);
    }

}
