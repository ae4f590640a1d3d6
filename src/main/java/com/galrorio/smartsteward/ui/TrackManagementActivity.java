/*
 * Shows a two-tab screen of employee sign-in tracking. The first tab plots signed-in employees as
 * markers on a Baidu map, and the second lists employees in a recycler view. Both tab fragments
 * post the same JSON request through addRequest, differing only in the ptySignType value, and both
 * parse the empSignList array of EmpSign records in their success callback. In the map tab each
 * marker carries the employee's fields in an extra-info Bundle. Tapping a marker copies those
 * fields into an info card whose name button opens TrackHistoryActivity with that employee's guid.
 */
package com.galrorio.smartsteward.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.EmpSign;
import com.galrorio.smartsteward.data.GroupInfo;
import com.galrorio.smartsteward.ui.adapter.GroupAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.ui.base.BaseFragment;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.galrorio.smartsteward.widget.NoScrollViewPager;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hosts a toolbar, a TabLayout and a pager; the pager's content and tab titles both come from
 * TrackPagerAdapter.
 */
public class TrackManagementActivity extends BaseActivity {
    private TrackPagerAdapter pagerAdapter;
    private NoScrollViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_track_management;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("轨迹管理");
        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null here only because setSupportActionBar ran on the line
        // before.
        getSupportActionBar ().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar ().setDisplayShowHomeEnabled(true);

        // The up arrow finishes this activity rather than navigating to a declared parent.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        pagerAdapter = new TrackPagerAdapter(getSupportFragmentManager());
        viewPager = (NoScrollViewPager) findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // setupWithViewPager builds one tab per adapter page and labels each tab with
        // getPageTitle, so the adapter must be set on the pager first.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Supplies two fixed pages: index 0 is the map of signed-in employees, and every other index
     * is the lost-contact list.
     */
    public class TrackPagerAdapter extends FragmentPagerAdapter {

        public TrackPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    // Section numbers are one-based, so page 0 gets 1 and page 1 gets 2.
                    fragment = TrackMapFragment.newInstance(position + 1);
                    break;
                default:
                    fragment = TrackLoseFragment.newInstance(position + 1);
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The fallback title is used only for positions other than 0 and 1, which a count of 2
            // never produces.
            String title = "无需定位";
            switch (position) {
                case 0:
                    title = "在线";
                    break;
                case 1:
                    title = "失联";
                    break;
            }
            return title;
        }
    }

    /**
     * 在线
     */
    public static class TrackMapFragment extends BaseFragment
            implements BaiduMap.OnMapStatusChangeListener {

        /**
         * The views are assigned in onCreateView; the request callback and the map listeners
         * dereference them, so they rely on onCreateView having run.
         */
        private MapView mapView = null;
        private BaiduMap baiduMap = null;
        private ViewGroup markerInfoCard = null;
        private ViewGroup notificationView = null;

        /**
         * The section number goes into the arguments Bundle, which the fragment manager restores
         * when it re-creates the fragment.
         */
        public static TrackMapFragment newInstance(int sectionNumber) {
            TrackMapFragment fragment = new TrackMapFragment();
            Bundle args = new Bundle();
            args.putInt("section_number", sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Posts the sign-in query with ptySignType "0"; the reply reaches showMarkers through the
         * success callback, while failures only go through the base callback's handling.
         */
        private void loadSignInPositions() {
            Map<String, Object> map = new HashMap<>();
            map.put("ptySignType", "0");
            String params = JsonPostRequest.buildParams(map, true, getActivity());

            ResultCallback<String> callback = new ResultCallback<String>(getActivity()) {
                @Override
                public void hideLoading() {
                    super.hideLoading();
                }

                @Override
                protected void onSuccess(String tag, String data) {
                    super.onSuccess(tag, data);
                    Log.d("SignInReport", tag + "\n" + data);

                    showMarkers(data);
                }

                @Override
                protected void onFailure(String tag, String message) {
                    super.onFailure(tag, message);
                }
            };
            // The same endpoint serves both tabs; only the ptySignType parameter differs.
            JsonPostRequest request = new JsonPostRequest("http://203.0.113.1:1190/kyInf5.1/getEmpPtySignInList.shtml", params, callback);
            addRequest(request);
        }

        /**
         * Parses empSignList and either shows the empty-state notification or adds one marker per
         * record, then fits the camera to all of them.
         */
        private void showMarkers(String data) {
            JsonParser<EmpSign> parser = new JsonParser<>(EmpSign.class);
            List<EmpSign> signInList = parser.parseList(data, "empSignList");
            //创建图标
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_current_location);
            // With no records, the zoom controls are hidden and the notification view is shown in
            // place of any markers.
            if (signInList.size() == 0){
                mapView.showZoomControls(false);
                notificationView.setVisibility(View.VISIBLE);
            }else {
                mapView.showZoomControls(true);
                notificationView.setVisibility(View.GONE);
                // Every marker position is fed into this builder so a single camera update can
                // frame them all.
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for(int i = 0; i < signInList.size(); i++){
                    //画标记
                    LatLng point = new LatLng(
                            Double.parseDouble(
                                    signInList.get(i).getEmpLatitide()),
                            Double.parseDouble(
                                    signInList.get(i).getEmpLongitude()));

                    //构建MarkerOption，用于在地图上添加Marker
                    MarkerOptions option = new MarkerOptions()
                            .position(point)
                            .animateType(MarkerOptions.MarkerAnimateType.grow)
                            .icon(bitmapDescriptor);
                    //在地图上添加Marker，并显示
                    Marker marker = (Marker) baiduMap.addOverlay(option);
                    //存储标志点相关信息
                    Bundle bundle = new Bundle();
                    // These four keys are read back as Strings by the marker click listener in
                    // onCreateView; renaming one here requires renaming it there.
                    bundle.putSerializable("empLocation", signInList.get(i).getEmpLocation());
                    bundle.putSerializable("ptyName", signInList.get(i).getPtyName());
                    bundle.putSerializable("empName", signInList.get(i).getEmpName());
                    bundle.putSerializable("empGuid", signInList.get(i).getEmpGuid());
                    marker.setExtraInfo(bundle);

                    builder.include(point);
                }
                // newLatLngBounds frames the smallest box holding every point. With one record the
                // box collapses to that single point.
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(builder.build());
                baiduMap.setMapStatus(u);
            }
        }

        /**
         * Caches the card's child views so they are looked up only once per card.
         */
        private class MarkerInfoHolder {
            Button nameButton;
            Button chatButton;
            TextView ptyText;
            TextView locationText;
        }

        /**
         * Fills the marker info card with one employee's name, party and location, and wires the
         * name button to that employee's track history.
         */
        protected void bindMarkerInfo(ViewGroup card,
                                      Context context,
                                      final String guid,
                                      String name,
                                      String pty,
                                      String location) {
            // The holder is created only on the first call and stored as the card's tag; later
            // calls find it there and skip the findViewById lookups.
            if (card.getTag() == null) {
                MarkerInfoHolder holder = new MarkerInfoHolder();
                holder.nameButton = (Button) card.findViewById(R.id.markerInfoName);
                holder.chatButton = (Button) card.findViewById(R.id.markerInfoChat);
                holder.ptyText = (TextView) card.findViewById(R.id.markerInfoPty);
                holder.locationText = (TextView) card.findViewById(R.id.markerInfoLocation);

                holder.nameButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), TrackHistoryActivity.class);
                        intent.putExtra("empGuid", guid);
                        startActivity(intent);
                    }
                });

                holder.chatButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                card.setTag(holder);
            }

            // From here on, every call rebinds the text and listeners for the marker just tapped.
            MarkerInfoHolder holder = (MarkerInfoHolder) card.getTag();
            holder.nameButton.setText(name);
            holder.ptyText.setText(pty);
            holder.locationText.setText(location);
            // The listener is set again on every call because it captures guid. Reusing the first
            // call's listener would open the history of the first marker tapped.
            holder.nameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), TrackHistoryActivity.class);
                    intent.putExtra("empGuid", guid);
                    startActivity(intent);
                }
            });

            holder.chatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        @Nullable
        @Override
        public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Inflates without attaching; the fragment manager adds the returned view to the
            // container.
            View rootView = inflater.inflate(R.layout.fragment_track_management,
                    container, false);

            markerInfoCard = (ViewGroup) rootView.findViewById(R.id.markerInfoCard);
            notificationView = (ViewGroup) rootView.findViewById(R.id.track_query_notification);
            mapView = (MapView) rootView.findViewById(R.id.track_query_mapView);

            // Starts the network request as soon as the views are found.
            loadSignInPositions();

            baiduMap = mapView.getMap();
            //设置地图缩放比例（地图范围）
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(
                    new MapStatus.Builder().zoom(20).build());
            // Zoom 20 is only the starting view; once markers arrive, showMarkers replaces it with
            // a status that frames every marker.
            baiduMap.setMapStatus(mapStatusUpdate);
            //监听地图状态
            baiduMap.setOnMapStatusChangeListener(this);
            //显示当前位置
            baiduMap.setMyLocationEnabled(true);

            Button button = new Button(getActivity());
            button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            //地图图标点击事件监听
            baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(final Marker marker) {
                    // Fires for markers added by showMarkers, whose extra info always holds the
                    // four employee keys.
                    LatLng ll = marker.getPosition();
                    Point p = baiduMap.getProjection().toScreenLocation(ll);
                    Log.e("TAG", "--!" + p.x + " , " + p.y);
                    p.y = p.y - 47;
                    LatLng clickLatLng = baiduMap.getProjection().fromScreenLocation(p);

                    // The card is made visible before binding, and a later tap on empty map space
                    // hides it again.
                    markerInfoCard.setVisibility(View.VISIBLE);
                    bindMarkerInfo(markerInfoCard, getActivity(),
                            (String) marker.getExtraInfo().get("empGuid"),
                            (String) marker.getExtraInfo().get("empName"),
                            (String) marker.getExtraInfo().get("ptyName"),
                            (String) marker.getExtraInfo().get("empLocation")
                    );

                    // Returning true marks the click as handled by this listener.
                    return true;
                }
            });

            baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                /**
                 * 单击地图
                 *
                 * @param latLng 点击的地理坐标
                 */
                @Override
                public void onMapClick(LatLng latLng) {
                    // A tap on empty map space dismisses the marker card and any info window.
                    markerInfoCard.setVisibility(View.GONE);
                    baiduMap.hideInfoWindow();
                }

                /**
                 * 单击地图中的POI点
                 *
                 * @param mapPoi 点击的poi信息
                 */
                @Override
                public boolean onMapPoiClick(MapPoi mapPoi) {
                    // Returning false leaves POI taps unhandled by this listener.
                    return false;
                }
            });

            return rootView;
        }

        @Override
        public void onResume() {
            super.onResume();
            // MapView needs the host's resume, pause and destroy calls forwarded to it to manage
            // its rendering resources.
            mapView.onResume();
        }

        @Override
        public void onPause() {
            super.onPause();
            mapView.onPause();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            mapView.onDestroy();
        }

        /**
         * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
         *
         * @param mapStatus 地图状态改变开始时的地图状态
         */
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {

        }

        /**
         * 地图状态变化中
         *
         * @param mapStatus 当前地图状态
         */
        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }

        /**
         * 地图状态改变结束
         *
         * @param mapStatus 地图状态改变结束后的地图状态
         */
        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {

        }

        /**
         * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
         *
         * @param mapStatus 地图状态改变开始时的地图状态
         * @param i         地图状态改变的原因
         */
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

        }
    }

    /**
     * Lists employees returned for ptySignType "1" as GroupInfo rows in an EasyRecyclerView.
     */
    public static class TrackLoseFragment extends BaseFragment implements RecyclerArrayAdapter.OnItemClickListener {
        private EasyRecyclerView recyclerView;
        private GroupAdapter adapter;
        private List<GroupInfo> groupList;

        /**
         * Same request as the map tab, but with ptySignType "1"; each EmpSign becomes a GroupInfo
         * row.
         */
        private void loadLoseList() {
            Map<String, Object> map = new HashMap<>();
            map.put("ptySignType", "1");
            String params = JsonPostRequest.buildParams(map, true, getActivity());

            ResultCallback<String> callback = new ResultCallback<String>(getActivity()) {
                @Override
                public void hideLoading() {
                    super.hideLoading();
                }

                @Override
                protected void onSuccess(String tag, String data) {
                    super.onSuccess(tag, data);
                    Log.d("SignInReport", tag + "\n" + data);

                    JsonParser<EmpSign> parser = new JsonParser<>(EmpSign.class);
                    List<EmpSign> signInList = parser.parseList(data, "empSignList");

                    // A fresh list is built per response, but adapter.addAll appends, so rows
                    // already in the adapter stay in place.
                    groupList = new ArrayList<>();
                    for (EmpSign sign : signInList) {
                        // Each row takes only the guid, name and face image address from the
                        // sign-in record.
                        groupList.add(new GroupInfo(sign.getEmpGuid(), sign.getEmpName(), sign.getEmpFaceImageUrl()));
                    }

                    adapter.addAll(groupList);
                }

                @Override
                protected void onFailure(String tag, String message) {
                    super.onFailure(tag, message);
                }
            };
            JsonPostRequest request = new JsonPostRequest("http://203.0.113.1:1190/kyInf5.1/getEmpPtySignInList.shtml", params, callback);
            addRequest(request);
        }

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static TrackLoseFragment newInstance(int sectionNumber) {
            // Mirrors TrackMapFragment.newInstance: the section number lives in the arguments
            // Bundle.
            TrackLoseFragment fragment = new TrackLoseFragment();
            Bundle args = new Bundle();
            args.putInt("section_number", sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_track_managment_lose,
                    container, false);

            recyclerView = (EasyRecyclerView) rootView.findViewById(R.id.recycler_view);

            // The adapter must exist before loadLoseList runs, since the success callback adds its
            // rows to it.
            adapter = new GroupAdapter(getActivity());
            adapter.setOnItemClickListener(this);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(adapter);

            loadLoseList();
            return rootView;
        }

        @Override
        public void onItemClick(int position) {

        }
    }
}
