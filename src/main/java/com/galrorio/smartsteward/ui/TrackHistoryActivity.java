/*
 * Shows one employee's sign-in history both as a list and as markers on a map. onCreate reads the
 * employee guid from the intent, wires up the views and the list adapter, and then either closes
 * with a toast when the guid is empty or starts a single POST request. The reply is parsed in
 * showHistory, which builds the list rows, drops a marker for each record that has numeric
 * coordinates and zooms the map to fit them. It then updates the summary and empty-state views.
 * The map view's lifecycle calls are forwarded from the activity's own onResume, onPause and
 * onDestroy.
 */
package com.galrorio.smartsteward.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.TrackData;
import com.galrorio.smartsteward.ui.adapter.TrackAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一个人的历史轨迹：由轨迹管理页的人员卡片打开（extra "empGuid"），
 * 列出此人的签到记录（签到时间、签到地点、签退地点），并在地图上标出有定位的签到点。
 */
public class TrackHistoryActivity extends BaseActivity {

    private TextView summaryText;
    private TextView emptyText;
    private MapView mapView;
    private BaiduMap baiduMap;
    private TrackAdapter adapter;
    /**
     * Guid of the person whose history is shown; set once from the intent in onCreate and sent as
     * targetEmpGuid.
     */
    private String empGuid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_track_history;
    }

    @Override
    protected String getAppTitle() {
        return "历史轨迹";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        empGuid = getIntent().getStringExtra("empGuid");

        summaryText = (TextView) findViewById(R.id.track_history_summary);
        emptyText = (TextView) findViewById(R.id.track_history_empty);
        mapView = (MapView) findViewById(R.id.track_history_map);
        // This map object receives the markers and the camera change made in showHistory.
        baiduMap = mapView.getMap();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TrackAdapter(this);
        recyclerView.setAdapter(adapter);

        // The guid is checked only after the views exist, so the overrides below still find a
        // non-null mapView when finish() runs.
        if (TextUtils.isEmpty(empGuid)) {
            showToast("未指定人员");
            finish();
            return;
        }
        loadHistory();
    }

    private void loadHistory() {
        // The progress shown here is hidden again by the callback's hideLoading override.
        showProgress(getString(R.string.loading));
        Map<String, Object> map = new HashMap<>();
        // buildParams 会把 empGuid 填成当前用户，所以查询对象用另一个键
        map.put("targetEmpGuid", empGuid);
        String params = JsonPostRequest.buildParams(map, true, this);
        ResultCallback<String> callback = new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                hideProgress();
            }

            @Override
            protected void onSuccess(String tag, String data) {
                super.onSuccess(tag, data);
                showHistory(data);
            }
        };
        addRequest(new JsonPostRequest("http://203.0.113.1:1190/kyInf5.1/getEmpSignInHistory.shtml", params, callback));
    }

    private void showHistory(String data) {
        // Rows are collected before the adapter is touched, so a parse error part-way through
        // still leaves the rows read so far to be displayed.
        List<TrackData> rows = new ArrayList<>();
        String empName = "";
        try {
            JSONObject reply = new JSONObject(data);
            empName = reply.optString("empName");
            JSONArray records = reply.optJSONArray("signList");
            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_current_location);
            LatLngBounds.Builder bounds = new LatLngBounds.Builder();
            boolean located = false;
            // A missing signList leaves records null; the null test in the loop condition then
            // skips the loop and the result is zero rows.
            for (int i = 0; records != null && i < records.length(); i++) {
                JSONObject record = records.getJSONObject(i);
                String signOutTime = record.optString("signOutTime");
                // Example: a signInTime of "08:30" with an empty signOutTime gives "08:30 ~ 未签退".
                String time = record.optString("signInTime") + " ~ "
                        + (TextUtils.isEmpty(signOutTime) ? "未签退" : signOutTime);
                rows.add(new TrackData(time, record.optString("location"), record.optString("signOutLocation")));

                // optString returns an empty string for a missing key, so a record without
                // coordinates fails the emptiness check and gets no marker.
                String latitude = record.optString("latitude");
                String longitude = record.optString("longitude");
                if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                    LatLng point;
                    try {
                        point = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                    } catch (NumberFormatException e) {
                        // 坐标不是数字时只是不画这一点，这条记录照样列出、计数
                        continue;
                    }
                    // Every marker reuses the single icon descriptor created before the loop.
                    baiduMap.addOverlay(new MarkerOptions().position(point).icon(icon));
                    bounds.include(point);
                    located = true;
                }
            }
            // The camera moves only when at least one marker was placed, so a history with no
            // coordinates leaves the map at its current view.
            if (located) {
                baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds.build()));
            }
        } catch (Exception e) {
            // A JSON error stops parsing, but the name and any rows gathered before it are still
            // shown below.
            e.printStackTrace();
        }

        // Clearing first makes the list replace whatever the adapter held before instead of
        // appending to it.
        adapter.clear();
        adapter.addAll(rows);
        // Example: with three records the text ends in "共3次签到"; an empty empName leaves only two
        // spaces before the count.
        summaryText.setText(empName + "  共" + rows.size() + "次签到");
        emptyText.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs the activity's lifecycle calls forwarded to it; each override calls super
        // first and then the map.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
