/*
 * Records patrol check-ins in a local database. The user types a code and then picks an area, a
 * road and a site through chained dialogs. Submitting checks all four values and inserts a
 * PatrolData row through AppDatabase. The two index fields enforce the order of picking: the road
 * dialog needs an area, the site dialog needs a road, and changing a higher choice clears the ones
 * below it. The time label is set in onCreate and refreshed after each insert, and the saved
 * record takes whatever the label shows.
 */
package com.galrorio.smartsteward.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.PatrolData;
import com.galrorio.smartsteward.db.AppDatabase;
import com.galrorio.smartsteward.ui.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PatrolActivity extends BaseActivity implements View
        .OnClickListener {

    private EditText codeInput;
    private ImageView questionButton;
    private TextView areaText;
    private TextView loadText;
    private TextView siteText;
    private TextView timeText;
    private Button submitButton;


    /**
     * Fixed option lists; the index a dialog reports is used directly into the matching array.
     */
    private String[] areaNames = new String[]{"区域1", "区域2"};
    private String[] roadNames = new String[]{"路名1", "路名2"};
    private String[] stationNames = new String[]{"站点1", "站点2"};
    /**
     * -1 means no area chosen yet; showLoadDialog refuses to open while it is below zero.
     */
    private int selectedAreaIndex = -1;
    /**
     * Reset to -1 whenever a different area is chosen, so the site dialog stays blocked until a
     * road is picked again.
     */
    private int selectedRoadIndex = -1;

    /**
     * Inflates the popup layout and anchors it just below the question button, sized to its
     * content.
     */
    private void showQuestionPopup() {

        PopupWindow popupWindow = new PopupWindow(this);

        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(this).inflate(R.layout
                .layout_popupwindow, null);

        popupWindow.setContentView(view);

        // A fully transparent drawable, so the popup shows no background of its own.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x0));

        popupWindow.setOutsideTouchable(false);
        // Focusable, so the popup takes input focus while it is shown.
        popupWindow.setFocusable(true);

        popupWindow.showAsDropDown(questionButton);

    }

    private void showAreaDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(areaNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Picking the same area again keeps the road and site. Switching, for example from
                // index 0 to index 1, blanks the road and site texts and resets the road index.
                if (which != selectedAreaIndex) {
                    selectedAreaIndex = which;
                    areaText.setText(areaNames[which]);
                    loadText.setText("");
                    siteText.setText("");
                    selectedRoadIndex = -1;
                }
            }
        });
        builder.show();
    }

    private void showLoadDialog() {
        if (selectedAreaIndex < 0) {
            showToast("请选择区域");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(roadNames, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A different road clears only the site text; the area stays as it is.
                    if (which != selectedRoadIndex) {
                        selectedRoadIndex = which;
                        loadText.setText(roadNames[which]);
                        siteText.setText("");
                    }
                }
            });
            builder.show();
        }
    }


    private void showSiteDialog() {
        if (selectedRoadIndex < 0) {
            showToast("请选择路名");
        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(stationNames, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The site has no index field, so its text alone is what submit checks.
                    siteText.setText(stationNames[which]);
                }
            });
            builder.show();
        }
    }

    /**
     * Checks run in a fixed order: code, area, road, site. The first empty value shows its toast
     * and nothing is saved.
     */
    private void submit() {

        // Only the code is trimmed, so input made of spaces only counts as empty; the other three
        // come from the fixed arrays.
        String code = codeInput.getText().toString().trim();
        String area = areaText.getText().toString();
        String load = loadText.getText().toString();
        String site = siteText.getText().toString();

        if (TextUtils.isEmpty(code)) {
            showToast("请输入站点编号");
        } else if (TextUtils.isEmpty(area)) {
            showToast("请选择区域");
        } else if (TextUtils.isEmpty(load)) {
            showToast("请选择路名");
        } else if (TextUtils.isEmpty(site)) {
            showToast("请选择站点");
        } else {
            PatrolData data = new PatrolData();
            data.setArea(area);
            data.setCode(code);
            data.setLoad(load);
            data.setSite(site);
            // The stored time is the label's text, which was set in onCreate or by the previous
            // successful submit, not at this insert.
            data.setTime(timeText.getText().toString());
            AppDatabase.getDatabase(this).patrolDao().insert(data);

            // Refreshed after the insert, so the next record carries this moment. The selections
            // are not cleared, so submitting again stores the same values.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd " +
                    "HH:mm:ss");
            String time = simpleDateFormat.format(new Date());
            timeText.setText(time);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("打点成功");
            builder.setNegativeButton(getString(R.string.sure), null);
            // Not cancelable, so only the confirm button closes the dialog.
            builder.setCancelable(false);
            builder.create().show();
        }

    }

    @Override
    protected String getAppTitle() {
        return "巡更打点";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_patrol;
    }

    @Override
    public void onClick(View view) {
        // The five views registered in onCreate are routed by id; any other id is ignored.
        switch (view.getId()) {
            case R.id.btn_submit:
                submit();
                break;
            case R.id.btn_question:
                showQuestionPopup();
                break;
            case R.id.tv_area:
                showAreaDialog();
                break;
            case R.id.tv_load:
                showLoadDialog();
                break;
            case R.id.tv_site:
                showSiteDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar text action opens the history list of saved records.
        setToolbarText("记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(PatrolActivity.this,
                        PatrolHistoryActivity.class));
            }
        });

        codeInput = (EditText) findViewById(R.id.input_code);
        questionButton = (ImageView) findViewById(R.id.btn_question);
        areaText = (TextView) findViewById(R.id.tv_area);
        loadText = (TextView) findViewById(R.id.tv_load);
        siteText = (TextView) findViewById(R.id.tv_site);
        timeText = (TextView) findViewById(R.id.tv_time);

        submitButton = (Button) findViewById(R.id.btn_submit);

        // The activity itself handles clicks for all five views through onClick.
        questionButton.setOnClickListener(this);
        areaText.setOnClickListener(this);
        loadText.setOnClickListener(this);
        siteText.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Sets the first timestamp shown, formatted as date then 24-hour time to the second.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd " +
                "HH:mm:ss");
        String time = simpleDateFormat.format(new Date());
        timeText.setText(time);
    }


}
