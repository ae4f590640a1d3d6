/*
 * Shows one day's trip history: a date header, three summary figures (tvMileage, tvCount,
 * tvOutCount) and a list of track entries fed to a TrackAdapter. onCreate binds the views, builds
 * one reusable date dialog and calls initData, which fills trackDataList with fixed records and
 * displays the first. Tapping the date area opens the dialog. onDateSet then rewrites the header,
 * turns the picked date into a year-month-day key and swaps the adapter contents and figures for
 * the matching record.
 */
package com.galrorio.smartsteward.ui;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.TrackData;
import com.galrorio.smartsteward.ui.adapter.TrackAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TrackActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener, View.OnClickListener {

    private TextView tvDay;
    private TextView tvMonth;
    private TextView tvYear;
    private TextView tvMileage;
    private TextView tvCount;
    private TextView tvOutCount;
    private RecyclerView recyclerView;

    private DatePickerDialog datePickerDialog;
    private TrackAdapter adapter;
    /**
     * Holds every record the screen knows. onDateSet scans it in order, so when two records share
     * a date only the first is ever shown.
     */
    private List<TrackData> trackDataList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_track;
    }

    @Override
    protected String getAppTitle() {
        return "历史轨迹";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout layoutTime = (RelativeLayout) findViewById(R.id.layout_time);
        tvDay = (TextView) findViewById(R.id.tv_day);
        tvMonth = (TextView) findViewById(R.id.tv_month);
        tvYear = (TextView) findViewById(R.id.tv_year);
        tvMileage = (TextView) findViewById(R.id.tv_mileage);
        tvCount = (TextView) findViewById(R.id.tv_count);
        tvOutCount = (TextView) findViewById(R.id.tv_out_count);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        layoutTime.setOnClickListener(this);

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Opens on the current year but a fixed month index 9 and day 12. DatePickerDialog months
        // are zero-based, so the header below adds one and shows 10, keeping header and dialog in
        // step.
        datePickerDialog =
                new DatePickerDialog(this, this, year, 9, 12);
        // The back key and touches outside the dialog won't dismiss it.
        datePickerDialog.setCancelable(false);

        adapter = new TrackAdapter(this);
        recyclerView.setAdapter(adapter);

        tvDay.setText(12 + "");
        tvMonth.setText((9 + 1) + "月");
        tvYear.setText(year + "");
        initData();
    }

    // Fills in fixed sample track records and shows the first one
    private void initData() {
        trackDataList = new ArrayList<>();
        TrackData trackData = new TrackData();
        trackData.setDate("20171012");
        trackData.setCount("3");
        trackData.setMileage("80km");
        trackData.setOutCount("1次");
        trackData.setTrackList(new ArrayList<TrackData>());
        trackData.getTrackList().add(new TrackData("7:35", "示例园区一号楼", "示例园区二号楼"));
        trackData.getTrackList().add(new TrackData("18:20", "示例园区一号楼", "示例园区二号楼"));
        trackDataList.add(trackData);

        trackData = new TrackData();
        trackData.setDate("20171011");
        trackData.setCount("5");
        trackData.setMileage("60km");
        trackData.setOutCount("3次");
        trackData.setTrackList(new ArrayList<TrackData>());
        trackData.getTrackList().add(new TrackData("8:35", "示例园区一号楼", "示例园区二号楼"));
        trackData.getTrackList().add(new TrackData("19:20", "示例园区一号楼", "示例园区二号楼"));
        trackDataList.add(trackData);

        // Two records were just added, so index 0 exists; the screen starts on that first record's
        // tracks and figures.
        adapter.addAll(trackDataList.get(0).getTrackList());
        tvMileage.setText(trackDataList.get(0).getMileage());
        tvCount.setText(trackDataList.get(0).getCount());
        tvOutCount.setText(trackDataList.get(0).getOutCount());
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // DatePicker reports months as 0–11. Shifting to 1–12 here serves both the header text and
        // the lookup key.
        monthOfYear = monthOfYear + 1;
        tvDay.setText(dayOfMonth + "");
        tvMonth.setText(monthOfYear + "月");
        tvYear.setText(year + "");

        // Build the lookup key: year, then zero-padded month and day
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append(year).append("");
        // Padding keeps keys the same width as stored dates. Year 2020, month index 2 (shifted to
        // 3) and day 7 give 2020, 03, 07, so the key is 20200307.
        if (monthOfYear < 10) {
            sBuilder.append("0");
        }
        sBuilder.append(monthOfYear);
        if (dayOfMonth < 10) {
            sBuilder.append("0");
        }
        sBuilder.append(dayOfMonth);
        String time = sBuilder.toString();
        // The list is cleared before searching, so a miss leaves it empty instead of still showing
        // the previous day.
        adapter.clear();
        for (int i = 0; i < trackDataList.size(); i++) {
            TrackData trackData = trackDataList.get(i);
            if (TextUtils.equals(time, trackData.getDate())) {
                adapter.addAll(trackData.getTrackList());
                tvMileage.setText(trackData.getMileage());
                tvCount.setText(trackData.getCount());
                tvOutCount.setText(trackData.getOutCount());
                // Only the first matching record is used.
                break;
            }
        }
        // This also holds when a record matches but has an empty track list. Its figures are then
        // blanked and the not-found toast still shows.
        if (adapter.getCount() == 0) {
            tvMileage.setText("");
            tvCount.setText("");
            tvOutCount.setText("");
            showToast("找不到历史轨迹");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the date area registers this listener. Any other id falls through and nothing
        // happens.
        switch (v.getId()) {
            case R.id.layout_time:
                datePickerDialog.show();
                break;
        }
    }
}
