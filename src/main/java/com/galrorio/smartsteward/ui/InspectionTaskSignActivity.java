/*
 * Signs the user in at one inspection point using the device's current position. A Baidu map
 * follows the latest location fix, and submitSign sends that fix with the shown address to the
 * server. initViews reads the pool record and point from the intent, wires both buttons,
 * configures the map and starts the LocationClient. Each onReceiveLocation stores the fix in the
 * location field and updates the map and address text. The sign button calls submitSign only when
 * a fix is stored; a successful submit returns RESULT_OK and finishes, and onDestroy stops the
 * client and the map.
 */
package com.galrorio.smartsteward.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.InspectionPoint;
import com.galrorio.smartsteward.data.InspectionTaskPoolData;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;

import java.util.HashMap;
import java.util.Map;

public class InspectionTaskSignActivity extends BaseActivity implements
        BDLocationListener, BaiduMap.OnMapStatusChangeListener,
        OnGetGeoCoderResultListener {

    private MapView mapView;
    private BaiduMap baiduMap;
    private LocationClient locationClient;
    private MyLocationConfiguration.LocationMode locationMode;
    private TextView addressText;
    private ImageView myLocationButton;
    private Button signButton;
    /**
     * Latest fix from onReceiveLocation. It is null before the first fix and again after the
     * my-location button is tapped, and submitSign is only reached while it is non-null.
     */
    private BDLocation location;

    /**
     * Both this and poolData come from the intent and are required; submitSign reads a guid from
     * each.
     */
    private InspectionPoint inspectionPoint;
    private InspectionTaskPoolData poolData;

    @Override
    protected String getAppTitle() {
        return "巡检签到";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_inspection_task_sign;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        poolData = (InspectionTaskPoolData) getIntent().getSerializableExtra("InspectionTaskPoolData");

        inspectionPoint = (InspectionPoint) getIntent().getSerializableExtra("InspectionPoint");

        if (inspectionPoint == null || poolData == null) {
            showToast("参数传递错误~");
            finish();
            // finish does not stop this method, so the return keeps the rest of the setup from
            // running with missing data. Views and the location client then stay null, which is
            // why onDestroy checks them.
            return;
        }

        addressText = (TextView) findViewById(R.id.tv_address);
        mapView = (MapView) findViewById(R.id.mapView);
        signButton = (Button) findViewById(R.id.btn_sure);
        myLocationButton = (ImageView) findViewById(R.id.btn_my_location);

        myLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both fields makes the sign button refuse until a new fix arrives, so a
                // stale position or address can't be submitted.
                addressText.setText("");
                location = null;
                locationClient.start();
            }
        });

        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (location == null) {
                    showToast("获取位置信息失败, 请稍后重试~");
                } else {
                    submitSign();
                }
            }
        });

        baiduMap = mapView.getMap();
        // With panning disabled, the map stays on the position the fixes move it to.
        baiduMap.getUiSettings().setScrollGesturesEnabled(false);
        baiduMap.setMyLocationEnabled(true);
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(this);

        // 隐藏缩放控件
        mapView.showZoomControls(false);

        baiduMap = mapView.getMap();

        // Initial zoom is 20; each received fix then animates the map to zoom 16 around the
        // device.
        MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(20.0f).build());

        baiduMap.setMapStatus(msu);

        baiduMap.setOnMapStatusChangeListener(this);

        baiduMap.setMyLocationEnabled(true);
        locationMode = MyLocationConfiguration.LocationMode.NORMAL;

        // NORMAL mode leaves the camera alone; the fixes do the recentering. true enables the
        // direction arrow, and null keeps the SDK's default marker.
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(locationMode, true, null));


        LocationClientOption option = new LocationClientOption();
        // bd09ll gives latitude and longitude in Baidu's coordinate system, and these are the
        // values submitSign sends.
        option.setCoorType("bd09ll");
        // Address, location description and nearby POIs are requested so onReceiveLocation has
        // text to show in addressText.
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        // A 10000 ms span asks for a fix every 10 seconds while the client runs, and each fix
        // overwrites the location field.
        option.setScanSpan(10000);
        locationClient.setLocOption(option);

        locationClient.start();

    }

    /**
     * The payload is the record and point guids, sign type "gps", the address text as currently
     * shown, and the stored fix's longitude and latitude. Its only caller checks that location is
     * not null.
     */
    private void submitSign() {

        showProgress("正在签到...");

        Map<String, Object> params = new HashMap<>();
        params.put("routeRecordGuid", poolData.getRouteRecordGuid());// routeRecordGuid = 巡检记录guid
        params.put("routePtyGuid", inspectionPoint.getRoutePtyGuid());// routePtyGuid = 巡检点guid
        params.put("routeSignType", "gps");
        params.put("routeTrailAddress", addressText.getText().toString());// routeTrailAddress = 签到点地址
        params.put("routeTrailLongitude", location.getLongitude());// routeTrailLongitude = 经度
        params.put("routeTrailLatitude", location.getLatitude());// routeTrailLatitude = 纬度

        Log.i("JsonPostRequest", "routeRecordGuid = " + poolData.getRouteRecordGuid());
        Log.i("JsonPostRequest", "routePtyGuid = " + inspectionPoint.getRoutePtyGuid());
        Log.i("JsonPostRequest", "routeTrailAddress = " + addressText.getText().toString());
        Log.i("JsonPostRequest", "routeTrailLongitude = " + location.getLongitude());
        Log.i("JsonPostRequest", "routeTrailLatitude = " + location.getLatitude());

        String jsonParams = JsonPostRequest.buildParams(params, true, this);
        ResultCallback<String> resultCallback = new ResultCallback<String>(this) {

            @Override
            public void hideLoading() {
                super.hideLoading();
                hideProgress();
            }

            @Override
            protected void onSuccess(String url, String result) {
                super.onSuccess(url, result);
                Intent data = new Intent();
                // The caller gets RESULT_OK with an empty intent, so it learns only that signing
                // succeeded.
                setResult(RESULT_OK, data);
                finish();
            }
        };
        JsonPostRequest jsonPostRequest = new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/subRouteTasks.shtml", jsonParams, resultCallback);
        addRequest(jsonPostRequest);
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {

    }

    @Override
    public void onMapStatusChange(MapStatus status) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Fixes arriving without a map are dropped and do not replace the stored location.
        if (location == null || baiduMap == null) {
            return;
        }

        this.location = location;

        MyLocationData locationData = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                .direction(location.getDirection()).latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();

        baiduMap.setMyLocationData(locationData);

        // The first nearby POI name is preferred as the address; without POIs it falls back to the
        // full address string of the fix.
        if (location.getPoiList() != null && !location.getPoiList().isEmpty()) {
            addressText.setText(location.getPoiList().get(0).getName());
        } else {
            addressText.setText(location.getAddrStr());
        }

        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 16);

        baiduMap.animateMapStatus(mapStatusUpdate);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null checks are needed because initViews can return before these are created when the
        // intent extras are missing.
        if (locationClient != null) {
            locationClient.stop();
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

    }

}
