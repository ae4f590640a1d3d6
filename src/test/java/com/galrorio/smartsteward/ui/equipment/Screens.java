package com.galrorio.smartsteward.ui.equipment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.SDoTaskPointBean;
import com.galrorio.smartsteward.testing.Looping;
import com.galrorio.smartsteward.ui.OfflineUploadActivity;
import com.galrorio.smartsteward.ui.fragment.OfflineUploadFragment2;
import com.google.gson.Gson;
import com.jude.easyrecyclerview.EasyRecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** What the device tests do on screens: find a list row by its text, pick a photo from the gallery, upload. */
final class Screens {

    private Screens() {
    }

    /** The row whose texts contain the given one, scrolled into view. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(0, 0);
            list.layout(0, 0, 480, 4000);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && texts(holder.itemView).contains(text)) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no row " + text + " in " + list.getAdapter().getItemCount());
    }

    /** 离线上传, tab 设备: checks the row with the text, taps 上传 until 上传成功; the tab's list. */
    static RecyclerView upload(OfflineUploadActivity upload, String text) throws Exception {
        RecyclerView list = null;
        for (Fragment f : upload.getSupportFragmentManager().getFragments()) {
            if (f instanceof OfflineUploadFragment2) {
                list = ((EasyRecyclerView) f.getView().findViewById(R.id.offline_list)).getRecyclerView();
            }
        }
        ((CheckBox) row(list, text).findViewById(R.id.checkbox)).setChecked(true);
        upload.findViewById(R.id.toolbar_text_btn).performClick();
        Looping.until(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        return list;
    }

    /** Whether a row with the given text is in the list. */
    static boolean has(RecyclerView list, String text) {
        try {
            row(list, text);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i))).append('|');
            }
        }
        return sb.toString();
    }

    /** Taps the image grid's add cell, picks 选择照片 and returns one photo from the gallery. */
    static void pickPhoto(Activity activity, RecyclerView grid) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        grid.measure(0, 0);
        grid.layout(0, 0, 4000, 400);
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.image_view).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView menu = dialog.getListView();
        menu.performItemClick(null, 1, 1);
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        File photo = File.createTempFile("photo", ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        shadow.receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("outputList", paths));
    }

    /** On the inspection screen: waits for the standard's two items, types the number in range, adds a photo. */
    static void inspect(EquipmentFinishActivity finish, boolean photo) throws Exception {
        LinearLayout items = (LinearLayout) finish.findViewById(R.id.item_layout);
        Looping.until(() -> items.getChildCount() == 2);
        LinearLayout content = (LinearLayout) items.getChildAt(1).findViewById(R.id.item_content);
        ((EditText) content.getChildAt(0)).setText("40");
        if (photo) {
            RecyclerView grid = (RecyclerView) finish.findViewById(R.id.image_grid_list);
            pickPhoto(finish, grid);
            Looping.until(() -> grid.getAdapter().getItemCount() == 2);
        }
    }

    /** The point as the server lists it, the sTask extra of the device screens. */
    static SDoTaskPointBean point(StandInServer server, String sdtpGuid) {
        return new Gson().fromJson(server.find("equipment_points", "sdtpGuid", sdtpGuid).get(0), SDoTaskPointBean.class);
    }

    /** On the inspection screen: taps the option of the radio item at the given place. */
    static void choose(EquipmentFinishActivity finish, int item, String option) {
        LinearLayout items = (LinearLayout) finish.findViewById(R.id.item_layout);
        ViewGroup group = (ViewGroup) ((LinearLayout) items.getChildAt(item).findViewById(R.id.item_content)).getChildAt(0);
        for (int i = 0; i < group.getChildCount(); i++) {
            if (option.equals(((TextView) group.getChildAt(i)).getText().toString())) {
                group.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no option " + option);
    }

    /** Taps the image grid's add cell, which opens the camera, and returns the photo it takes. */
    static void takePhoto(Activity activity, RecyclerView grid) throws Exception {
        grid.measure(0, 0);
        grid.layout(0, 0, 4000, 400);
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.image_view).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        File photo = new File(((android.net.Uri) started.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
    }
}
