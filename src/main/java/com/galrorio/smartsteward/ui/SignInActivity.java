/*
 * Drives a shift sign-in and sign-out screen. loadSignInState posts a state check, stores the
 * returned position, class and group lists, and passes the record to applySignInState, which
 * switches the form between an editable not-signed-in view and a locked signed-in view. The user
 * picks an area and project through SelectOrgActivity, positions through check boxes built from
 * saved login data, and a class and group through list dialogs; onClick validates these and calls
 * submitSignIn. A Baidu map runs alongside: the first location fix after autoLocate is set
 * recentres the map, and the first POI of each reverse geocode becomes selectedPoi, whose
 * coordinates and name go into the submit. After a successful submit the chosen area, project,
 * class and group are cached per user, so the next not-signed-in view can refill them.
 */
package com.galrorio.smartsteward.ui;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.trace.api.entity.OnEntityListener;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.model.LocationMode;
import com.baidu.trace.model.OnTraceListener;
import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.CruiseSignInCheckData;
import com.galrorio.smartsteward.data.LoginCheckData;
import com.galrorio.smartsteward.data.PositionData;
import com.galrorio.smartsteward.data.SignClassData;
import com.galrorio.smartsteward.data.SignGroupData;
import com.galrorio.smartsteward.data.TlProperty;
import com.galrorio.smartsteward.data.realm.Department;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.CacheManager;
import com.galrorio.smartsteward.util.StringUtils;
import com.galrorio.smartsteward.util.UserPrefs;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.galrorio.smartsteward.util.DensityUtil;
import com.galrorio.smartsteward.util.track.TrackHelper;
import com.galrorio.smartsteward.util.track.receiver.TrackReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity implements the click, location, map-status and geocoder listener interfaces itself,
 * so it is registered as its own listener for all four sources.
 */
public class SignInActivity extends BaseActivity implements View.OnClickListener,
        BDLocationListener, BaiduMap.OnMapStatusChangeListener, OnGetGeoCoderResultListener {

    private TextView placeText;
    private TextView signStateText;

    private LinearLayout signTimeLayout;
    private TextView signTimeText;

    private TextView signPositionText;
    private LinearLayout positionLayout;

    private Button checkInButton;
    private TextView classText;
    private TextView groupText;
    /**
     * The four cache keys are built in onCreate by appending the current user id, so cached
     * choices are kept separately per user; they are null until onCreate has run.
     */
    private String groupCacheKey;
    private String classCacheKey;
    private String areaCacheKey;
    private String projectCacheKey;

    /**
     * The area and project used for a submit. They are set from the picker result, from the cache
     * in the not-signed-in view, or from the server record in the signed-in view. submitSignIn
     * reads both without null checks, and onClick only checks that the place text is non-empty.
     */
    private Department areaDepartment;
    private Department projectDepartment;
    /**
     * Name and guid pairs built from the departments at submit time; they are written to the cache
     * on success and read back when the not-signed-in view is shown.
     */
    private TlProperty areaProperty;
    private TlProperty projectProperty;
    /**
     * The current class and group. Either can stay null when nothing is cached and its list is
     * empty; submitSignIn then sends empty strings for its fields.
     */
    private SignClassData signClass;
    private SignGroupData signGroup;

    /**
     * Positions ticked for sign-in, matched by plGuid. Each state load replaces this list with the
     * server's sign list when that list is non-null, and the check box listeners edit it.
     */
    private List<PositionData> signedPositions = new ArrayList<PositionData>();
    /**
     * Classes and groups from the last state check. Classes are narrowed per project into
     * filteredClasses, while groups are offered unfiltered.
     */
    private List<SignClassData> classes = new ArrayList<SignClassData>();
    private List<SignGroupData> groups = new ArrayList<SignGroupData>();

    /**
     * True after a state check reports any sign state other than -1. It decides whether the main
     * button signs out directly or validates the form and signs in.
     */
    private boolean signedIn;

    /**
     * Request code for SelectOrgActivity. It is final so onActivityResult can use it as a case
     * label.
     */
    private final int selectRequestCode = 1311;

    private MapView mapView;
    private TextView addressText;
    private ImageView locateButton;

    private LocationClient locationClient;
    private BaiduMap baiduMap;
    private MyLocationConfiguration.LocationMode locationMode;
    private GeoCoder geoCoder;
    /**
     * When true, the next location fix recentres the map and starts a reverse geocode, and the
     * flag is then cleared. The locate button and a granted location permission set it again.
     */
    boolean autoLocate = true;
    /**
     * First POI of the latest successful reverse geocode. When present, its location and name are
     * sent with the sign request.
     */
    private PoiInfo selectedPoi;

    /**
     * Classes for the project currently shown. It backs both the class picker and the default
     * class choice.
     */
    private List<SignClassData> filteredClasses = new ArrayList<SignClassData>();

    /**
     * Returns a new list of the classes whose stcProjectGuid equals projectGuid ignoring case, by
     * upper-casing both sides, so "ab12" matches a class with "AB12". An empty guid gives an empty
     * list, and each class is expected to carry a non-null project guid.
     */
    private List<SignClassData> filterClassesByProject(String projectGuid) {
        List<SignClassData> filteredClasses = new ArrayList<SignClassData>();
        if (!StringUtils.isEmpty(projectGuid)) {
            for (SignClassData classData : classes) {
                if (projectGuid.toUpperCase().equals(classData.getStcProjectGuid().toUpperCase())) {
                    filteredClasses.add(classData);
                }
            }
        }
        return filteredClasses;
    }

    private DensityUtil trackManager = null;

    /**
     * Sends a sign-in when signType is 1 and a sign-out when it is -1. onJobType is 0 for sign-in
     * and 1 for sign-out, and stays 0 for any other value. Both departments must already be set.
     */
    private void submitSignIn(final int signType) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        int onJobType = 0;
        if (signType == 1) {
            progressDialog.setMessage("上班签到中...");
            onJobType = 0;
        } else if (signType == -1) {
            progressDialog.setMessage("下班签退中...");
            onJobType = 1;
        }
        progressDialog.setCancelable(false);
        progressDialog.show();
        // projectGuid and ptyGuid both carry the project department's depProjectGuid, not its
        // depGuid.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("isSignIn", signType);
        params.put("typeName", areaDepartment.getDepCnName());
        params.put("typeGuid", areaDepartment.getDepGuid());
        params.put("projectName", projectDepartment.getDepCnName());
        params.put("projectGuid", projectDepartment.getDepProjectGuid());
        params.put("ptyGuid", projectDepartment.getDepProjectGuid());
        params.put("onJobType", onJobType);
        params.put("signList", signedPositions);
        // These snapshots reach the cache only after a successful response, so a failed request
        // leaves the previously cached place in place.
        areaProperty = new TlProperty();
        areaProperty.setPtyName(areaDepartment.getDepCnName());
        areaProperty.setPtyGuid(areaDepartment.getDepGuid());
        projectProperty = new TlProperty();
        projectProperty.setPtyName(projectDepartment.getDepCnName());
        projectProperty.setPtyGuid(projectDepartment.getDepProjectGuid());

        // Class and group fields default to empty strings, so every key is sent even when nothing
        // is selected.
        String classId = "";
        String classStartTime = "";
        String classEndTime = "";
        String groupId = "";
        String groupName = "";
        if (signClass != null) {
            classId = signClass.getStcGuid();
            classStartTime = signClass.getStcStartTime();
            classEndTime = signClass.getStcEndTime();
        }
        if (signGroup != null) {
            groupId = signGroup.getStgGuid();
            groupName = signGroup.getStgGroupName();
        }
        params.put("classId", classId);
        params.put("classStartTime", classStartTime);
        params.put("classEndTime", classEndTime);
        params.put("groupId", groupId);
        params.put("groupName", groupName);
        // Coordinates and the location name are added only after a reverse geocode has produced a
        // POI; before that the keys are left out.
        if (selectedPoi != null) {
            params.put("longitude", selectedPoi.location.longitude);
            params.put("latitude", selectedPoi.location.latitude);
            params.put("location", selectedPoi.name);
        }

        // The shared builder turns the map into the request body; loadSignInState calls it the
        // same way with no map.
        String params2 = JsonPostRequest.buildParams(params, true, this);
        ResultCallback<String> resultCallback = new ResultCallback<String>(this) {
            @Override
            protected void onSuccess(String tag, String result) {
                super.onSuccess(tag, result);
                String msg = "";
                if (signType == 1) {
                    msg = "上班签到成功!";
                } else if (signType == -1) {
                    msg = "下班签退成功!";
                }
                // The chosen area, project, class and group are cached under the per-user keys
                // only here, on success, so applySignInState can restore them later.
                CacheManager.getInstance(SignInActivity.this).put(areaCacheKey, areaProperty);
                CacheManager.getInstance(SignInActivity.this).put(projectCacheKey, projectProperty);
                CacheManager.getInstance(SignInActivity.this).put(classCacheKey, signClass);
                CacheManager.getInstance(SignInActivity.this).put(groupCacheKey, signGroup);
                final AlertDialog.Builder builder = new AlertDialog.Builder(SignInActivity.this);
                builder.setMessage(msg);
                // The confirm button reloads the state, so the screen switches to the view that
                // matches the server's new record.
                builder.setNegativeButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadSignInState();
                    }
                });
                // Only a sign-in offers the task pool button. It opens PendingTastActivity and
                // finishes this screen without reloading the state.
                if (signType == 1) {
                    builder.setPositiveButton("任务池", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent taskIntent = new Intent(SignInActivity.this, PendingTastActivity.class);
                            startActivity(taskIntent);
                            SignInActivity.this.finish();
                        }
                    });
                }
                // The dialog cannot be cancelled, so the user has to press one of its buttons and
                // that button's action runs.
                builder.setCancelable(false);
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }

            @Override
            public void hideLoading() {
                super.hideLoading();
                progressDialog.dismiss();
            }
        };
        // The request is queued through the base activity; the callback above handles success and
        // the dismissal of the dialog.
        JsonPostRequest jsonPostRequest = new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/signIn.shtml", params2, resultCallback);
        addRequest(jsonPostRequest);
    }

    /**
     * A sign state of -1 means not signed in. The form becomes editable, the check boxes are
     * re-synced to signedPositions, and area and project are restored from the cache. Any other
     * value is treated as signed in: the form locks, and area and project are rebuilt from the
     * server record. In both cases class and group are then taken from the cache or given
     * defaults.
     */
    private void applySignInState(CruiseSignInCheckData cruiseSignInCheckData) {
        if (cruiseSignInCheckData.getSignState() == -1) {
            signedIn = false;
            signPositionText.setVisibility(View.GONE);
            positionLayout.setVisibility(View.VISIBLE);
            // Check box i is taken as child i of positionLayout, matching the order in which
            // addPositionCheckBoxes adds them. setChecked fires the listener, but because the
            // value comes from signedPositions, the listener leaves that list unchanged.
            for (int i = 0; i < postList.size(); i++) {
                final PositionData position = postList.get(i);
                CheckBox checkBox = (CheckBox) positionLayout.getChildAt(i);
                if (checkBox != null) {
                    checkBox.setChecked(isPositionSelected(position));
                }
            }
            placeText.setClickable(true);
            groupText.setClickable(true);
            classText.setClickable(true);
            signTimeText.setText("无");
            signStateText.setText("未签到");
            checkInButton.setText("签到");
            // Cached values can be null. A missing area keeps the previous areaDepartment, and a
            // cached project with no area shows as "/Project".
            areaProperty = (TlProperty) CacheManager.getInstance(this).get(areaCacheKey);
            projectProperty = (TlProperty) CacheManager.getInstance(this).get(projectCacheKey);
            StringBuffer address = new StringBuffer();
            if (areaProperty != null) {
                address.append(areaProperty.getPtyName());
                areaDepartment = new Department();
                areaDepartment.setDepGuid(areaProperty.getPtyGuid());
                areaDepartment.setDepCnName(areaProperty.getPtyName());
            }
            if (projectProperty != null) {
                address.append("/" + projectProperty.getPtyName());
                projectDepartment = new Department();
                projectDepartment.setDepCnName(projectProperty.getPtyName());
                projectDepartment.setDepProjectGuid(projectProperty.getPtyGuid());
            }
            placeText.setText(address);

        } else {
            signedIn = true;
            signPositionText.setVisibility(View.VISIBLE);
            positionLayout.setVisibility(View.GONE);
            placeText.setClickable(false);
            groupText.setClickable(false);
            classText.setClickable(false);
            if (!TextUtils.isEmpty(cruiseSignInCheckData.getSignInTime())) {
                signTimeText.setText(cruiseSignInCheckData.getSignInTime());
            }
            // The server's type and project are shown as "type/project".
            placeText.setText(cruiseSignInCheckData.getType() + "/" + cruiseSignInCheckData.getProject());
            // Joins the position names with commas and skips a name already contained in the text,
            // so A, B, A gives "A,B". The check is a substring test, so a name that appears inside
            // an earlier name is also skipped.
            if (cruiseSignInCheckData.getSignList() != null && cruiseSignInCheckData.getSignList().size() > 0) {
                String positionName = "";
                for (int i = 0; i < cruiseSignInCheckData.getSignList().size(); i++) {
                    if (TextUtils.isEmpty(positionName)) {
                        positionName = cruiseSignInCheckData.getSignList().get(i).getPlCnName();
                    } else if (!positionName.contains(cruiseSignInCheckData.getSignList().get(i).getPlCnName())) {
                        positionName = positionName + "," + cruiseSignInCheckData.getSignList().get(i).getPlCnName();
                    }
                }
                signPositionText.setText(positionName);
            }
            signStateText.setText("已签到");
            checkInButton.setText("签退");
            // The server's project guid is set as both depGuid and depProjectGuid, so a later
            // sign-out sends it as projectGuid and ptyGuid.
            areaDepartment = new Department();
            areaDepartment.setDepGuid(cruiseSignInCheckData.getTypeGuid());
            areaDepartment.setDepCnName(cruiseSignInCheckData.getType());
            projectDepartment = new Department();
            projectDepartment.setDepCnName(cruiseSignInCheckData.getProject());
            projectDepartment.setDepGuid(cruiseSignInCheckData.getProjectGuid());
            projectDepartment.setDepProjectGuid(cruiseSignInCheckData.getProjectGuid());
        }

        // Class and group come from the cache in both views. filteredClasses is keyed on the
        // server's signPtyGuid, not on the project department.
        signClass = (SignClassData) CacheManager.getInstance(this).get(classCacheKey);
        signGroup = (SignGroupData) CacheManager.getInstance(this).get(groupCacheKey);
        filteredClasses = filterClassesByProject(cruiseSignInCheckData.getSignPtyGuid());
        // Defaults are filled in only when a place is shown. A missing class falls back to the
        // first class of the project and a missing group to the first group; if a list is empty,
        // its text is left unchanged.
        if (!TextUtils.isEmpty(placeText.getText().toString())) {
            if (signClass == null) {
                if (filteredClasses.size() > 0) {
                    signClass = filteredClasses.get(0);
                    classText.setText(signClass.getStcClassName());
                }
            } else {
                classText.setText(signClass.getStcClassName());
            }

            if (signGroup == null) {
                if (groups.size() > 0) {
                    signGroup = groups.get(0);
                    groupText.setText(signGroup.getStgGroupName());
                }
            } else {
                groupText.setText(signGroup.getStgGroupName());
            }
        }

    }

    /**
     * Posts a state check with no parameters. On success it replaces signedPositions, classes and
     * groups with each server list that is non-null, then applies the state. It runs on create and
     * after the user confirms a sign result.
     */
    private void loadSignInState() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String params = JsonPostRequest.buildParams(null, true, this);
        ResultCallback<String> resultCallback = new ResultCallback<String>(SignInActivity.this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                progressDialog.dismiss();
            }

            @Override
            protected void onSuccess(String tag, String result) {
                super.onSuccess(tag, result);
                // The response is parsed into CruiseSignInCheckData, and the fields below are read
                // from it directly.
                JsonParser<CruiseSignInCheckData> jsonParser = new JsonParser<CruiseSignInCheckData>(CruiseSignInCheckData.class);
                CruiseSignInCheckData cruiseSignInCheckData = jsonParser.fromJson2(result);
                if (cruiseSignInCheckData.getSignList() != null) {
                    signedPositions = cruiseSignInCheckData.getSignList();
                }
                if (cruiseSignInCheckData.getClassList() != null) {
                    classes = cruiseSignInCheckData.getClassList();
                }
                if (cruiseSignInCheckData.getGroupList() != null) {
                    groups = cruiseSignInCheckData.getGroupList();
                }
                applySignInState(cruiseSignInCheckData);
            }
        };
        JsonPostRequest jsonPostRequest = new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/signInCheck.shtml", params, resultCallback);
        addRequest(jsonPostRequest);
    }

    private NotificationManager notificationManager = null;
    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;
    private TrackReceiver trackReceiver = null;

    private TrackHelper trackHelper;

    /**
     * 轨迹监听器
     */
    private OnTraceListener traceListener = null;

    /**
     * Track 监听器
     */
    private OnTrackListener trackListener = null;

    /**
     * Entity监听器
     */
    private OnEntityListener entityListener = null;

    /**
     * Handler that RefreshTask reposts itself on. It is created with the activity.
     */
    private MessageHandler handler = new MessageHandler();

    /**
     * Handles no messages of its own and only passes them to the base Handler.
     */
    static class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    }

    /**
     * Reposts itself on the activity's handler every intervalSeconds seconds while running is
     * true, and does nothing else on each tick. Its activity field must be set before the first
     * run.
     */
    class RefreshTask implements Runnable {
        private int intervalSeconds;
        SignInActivity activity;

        @Override
        public void run() {
            if (activity.running) {
                activity.handler.postDelayed(this, intervalSeconds * 1000);
            }
        }
    }

    private RefreshTask refreshTask = null;
    private boolean running = true;
    private int counter = 0;
    private boolean pending = false;
    /**
     * Positions that can be signed, taken from the stored login data. Their order matches the
     * check box children of positionLayout.
     */
    private List<PositionData> postList = new ArrayList<PositionData>();

    /**
     * Linear search of signedPositions by plGuid that returns true at the first match.
     */
    private boolean isPositionSelected(PositionData position) {
        boolean isSelected = false;
        for (int i = 0; i < signedPositions.size(); i++) {
            if (position.getPlGuid().equals(signedPositions.get(i).getPlGuid())) {
                isSelected = true;
                break;
            }
        }
        return isSelected;
    }

    /**
     * Returns the signedPositions entry with the same plGuid, or null if there is none. That entry
     * can be a different object from the argument, which lets remove drop the element that is
     * actually in the list.
     */
    private PositionData findSelectedPosition(PositionData position) {
        PositionData selectedPosition = null;
        for (int i = 0; i < signedPositions.size(); i++) {
            if (position.getPlGuid().equals((signedPositions.get(i).getPlGuid()))) {
                selectedPosition = signedPositions.get(i);
                break;
            }
        }
        return selectedPosition;
    }

    /**
     * Builds one check box per postList entry, labelled with its name. Ticking a box adds the
     * position once; unticking it removes the matching entry.
     */
    private void addPositionCheckBoxes() {
        for (int i = 0; i < postList.size(); i++) {
            final PositionData position = postList.get(i);
            LayoutInflater inflater = getLayoutInflater();
            final View checkBoxLayout = inflater.inflate(R.layout.item_checkbox, null);
            CheckBox checkBox = (CheckBox) checkBoxLayout.findViewById(R.id.check_box);
            checkBox.setText(position.getPlCnName());
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (!isPositionSelected(position)) {
                            signedPositions.add(position);
                        }
                    } else {
                        // When nothing matches, null is passed to remove and the list is left
                        // unchanged.
                        signedPositions.remove(findSelectedPosition(position));
                    }
                }
            });
            // The initial state is set after the listener is attached, so ticking here fires it,
            // but an already selected position is not added again.
            checkBox.setChecked(isPositionSelected(position));
            positionLayout.addView(checkBox);
        }
    }

    @Override
    protected String getAppTitle() {
        return "签到";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_in;
    }

    /**
     * Handles only RESULT_OK results. For the org picker, the returned area and project replace
     * the current ones, and the class defaults to the first class of the new project or is cleared
     * if there is none. projectDepartment must be returned, because its project guid is read
     * without a check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case selectRequestCode:
                    areaDepartment = data.getParcelableExtra("areaDep");
                    projectDepartment = data.getParcelableExtra("projectDep");
                    StringBuffer sb = new StringBuffer();
                    if (areaDepartment != null) {
                        sb.append(areaDepartment.getDepCnName());
                    }
                    if (projectDepartment != null) {
                        sb.append("/").append(projectDepartment.getDepCnName());
                    }
                    placeText.setText(sb);

                    filteredClasses = filterClassesByProject(projectDepartment.getDepProjectGuid());
                    if (filteredClasses.size() > 0) {
                        signClass = filteredClasses.get(0);
                        classText.setText(signClass.getStcClassName());
                    } else {
                        signClass = null;
                        classText.setText("");
                    }
                    break;
            }

            if (data.hasExtra("locationMode")) {
                String locationModeStr = data.getStringExtra("locationMode");
                LocationMode locationMode = LocationMode.valueOf(locationModeStr);
            }

            if (data.hasExtra("isNeedObjectStorage")) {
                boolean isNeedObjectStorage = data.getBooleanExtra("isNeedObjectStorage", false);
            }

            // packInterval takes the returned value and falls back to 30 when only gatherInterval
            // is present.
            if (data.hasExtra("gatherInterval") || data.hasExtra("packInterval")) {
                int gatherInterval = data.getIntExtra("gatherInterval", 5);
                packInterval = data.getIntExtra("packInterval", 30);
            }
        }
    }


    /**
     * Pack interval in seconds. It defaults to 30 and changes only through an activity result that
     * carries an interval extra.
     */
    public int packInterval = 30;


    /**
     * The place text opens the org picker. The class picker needs a place first and lists only the
     * project's filtered classes, while the group picker lists all groups. Either picker does
     * nothing when its list is empty.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_place:
                Intent intent = new Intent(this, SelectOrgActivity.class);
                intent.putExtra("selectType", "signIn");
                startActivityForResult(intent, selectRequestCode);
                break;
            case R.id.txt_choose_class:
                if (TextUtils.isEmpty(placeText.getText().toString())) {
                    showToast("请选择签到位置");
                    return;
                }
                if (filteredClasses.size() > 0) {
                    String[] items = new String[filteredClasses.size()];
                    if (filteredClasses.size() > 0) {
                        for (int i = 0; i < filteredClasses.size(); i++) {
                            items[i] = filteredClasses.get(i).getStcClassName();
                        }
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            signClass = filteredClasses.get(which);
                            classText.setText(signClass.getStcClassName());
                        }
                    });
                    builder.show();
                }
                break;
            case R.id.txt_choose_group:
                if (groups.size() > 0) {
                    String[] items = new String[groups.size()];
                    if (groups.size() > 0) {
                        for (int i = 0; i < groups.size(); i++) {
                            items[i] = groups.get(i).getStgGroupName();
                        }
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            signGroup = groups.get(which);
                            groupText.setText(signGroup.getStgGroupName());
                        }
                    });
                    builder.show();
                }
                break;
            // When signed in, the button signs out with no checks. Otherwise the place, at least
            // one position, a class and a group must be set, checked in that order, so only the
            // first missing item is reported.
            case R.id.btn_check_in:
                if (signedIn) {
                    submitSignIn(-1);
                } else {
                    String place = placeText.getText().toString();
                    if (TextUtils.isEmpty(place)) {
                        showToast("请选择签到位置");
                        return;
                    }
                    if (signedPositions.size() == 0) {
                        showToast("请选择签到岗位");
                        return;
                    }
                    String className = classText.getText().toString();
                    if (TextUtils.isEmpty(className)) {
                        showToast("请选择签到班次");
                        return;
                    }
                    String groupName = groupText.getText().toString();
                    if (TextUtils.isEmpty(groupName)) {
                        showToast("请选择签到班组");
                        return;
                    }
                    submitSignIn(1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Views are looked up first because the check box builder and the listeners use them. The
     * cache keys are set before loadSignInState, whose callback reads them, and initMap runs
     * before startLocation so the fixes find a map.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        placeText = (TextView) findViewById(R.id.btn_place);
        signStateText = (TextView) findViewById(R.id.tv_signin_state);
        signTimeLayout = (LinearLayout) findViewById(R.id.sign_time_layout);
        signTimeText = (TextView) findViewById(R.id.tv_sign_time);
        signPositionText = (TextView) findViewById(R.id.tv_sign_position);
        positionLayout = (LinearLayout) findViewById(R.id.position_layout);
        checkInButton = (Button) findViewById(R.id.btn_check_in);
        classText = (TextView) findViewById(R.id.txt_choose_class);
        groupText = (TextView) findViewById(R.id.txt_choose_group);

        // Positions come from login data saved as JSON under userPositionData. If that data is
        // missing or has no positions, no check boxes are created and sign-in stops at the
        // position check.
        String userPostionData = UserPrefs.getUserString("userPositionData");
        if (!TextUtils.isEmpty(userPostionData)) {
            JsonParser<LoginCheckData> jsonParser = new JsonParser<LoginCheckData>(LoginCheckData.class);
            LoginCheckData loginCheckData = jsonParser.fromJson2(userPostionData);
            if (loginCheckData.getPostList() != null && loginCheckData.getPostList().size() > 0) {
                postList = loginCheckData.getPostList();
                addPositionCheckBoxes();
            }
        }
        placeText.setOnClickListener(this);
        checkInButton.setOnClickListener(this);
        classText.setOnClickListener(this);
        groupText.setOnClickListener(this);

        // Each key is the stored user id appended to a fixed prefix, so it is different for each
        // user.
        areaCacheKey = "areaPropertyData" + UserPrefs.loadCurrentUser().getUserId();
        projectCacheKey = "projectPropertyData" + UserPrefs.loadCurrentUser().getUserId();
        classCacheKey = "signClassData" + UserPrefs.loadCurrentUser().getUserId();
        groupCacheKey = "signGroupData" + UserPrefs.loadCurrentUser().getUserId();

        /**
         * android6.0权限检查
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 0 is PERMISSION_GRANTED. Any other result requests fine location with code 11000,
            // which onRequestPermissionsResult handles.
            int permissionCheck = checkSelfPermission("android.permission.ACCESS_FINE_LOCATION");
            if (permissionCheck != 0) {
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 11000);
            }
        }

        // The state check, the map setup and location start run in this order. The state load is
        // asynchronous and does not wait for the map.
        loadSignInState();
        initMap();
        startLocation();
    }

    /**
     * Scroll gestures are turned off so the user cannot drag the map, while the zoom controls stay
     * on. Zoom 18 is applied before any fix, and the activity listens to map status changes so it
     * can reverse geocode each new centre.
     */
    private void initMap() {
        mapView = (MapView) findViewById(R.id.mapview);
        addressText = (TextView) findViewById(R.id.tv_address);
        locateButton = (ImageView) findViewById(R.id.btn_my_location);
        locateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoLocate = true;
                locationClient.start();
            }
        });
        mapView.showZoomControls(true);
        //获取地图控制器
        baiduMap = mapView.getMap();
        baiduMap.getUiSettings().setScrollGesturesEnabled(false);
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(18).build());
        //修改地图状态
        baiduMap.setMapStatus(mapStatusUpdate);
        //设置地图状态改变监听器
        baiduMap.setOnMapStatusChangeListener(this);
//        开启定位图层
        baiduMap.setMyLocationEnabled(true);
//        设置定位图层配置信息
        locationMode = MyLocationConfiguration.LocationMode.NORMAL;
        // NORMAL mode with direction shown and the default location marker.
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(locationMode,
                true, null));
    }

    /**
     * Stops and unregisters any existing client before creating a new one, so a restart after the
     * permission grant does not leave two clients sending fixes. It asks for high-accuracy bd09ll
     * coordinates with address, description and POI list, repeated every 10000 ms.
     */
    private void startLocation() {
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(this);
            locationClient.stop();
        }
        // 定位初始化
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(this);
        // 设置定位参数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);//是否需要地址
        option.setOpenGps(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setScanSpan(10000);
        locationClient.setLocOption(option);
        // 启动定位
        locationClient.start();
    }

    /**
     * Stops location and releases the map and the geocoder. The geocoder is created only on the
     * first auto-locate fix, so it may still be null here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        locationClient.stop();
        if (geoCoder != null) {
            geoCoder.destroy();
        }
    }

    /**
     * The MapView is paused and resumed together with the activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 获取定位并初始化地图中心点
     *
     * @param bdlocation
     */
    @Override
    public void onReceiveLocation(BDLocation bdlocation) {
        if (bdlocation != null && baiduMap != null) {
            MyLocationData data = new MyLocationData.Builder()
                    .accuracy(bdlocation.getRadius())
                    .direction(bdlocation.getDirection())
                    .latitude(bdlocation.getLatitude())
                    .longitude(bdlocation.getLongitude()).build();
            baiduMap.setMyLocationData(data);
            if (autoLocate) {
                autoLocate = false;
                MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(new LatLng(
                        bdlocation.getLatitude(), bdlocation.getLongitude()), 18);
                baiduMap.animateMapStatus(msu);
                //创建地理编码检索实例
                if (geoCoder == null) {
                    geoCoder = GeoCoder.newInstance();
                }
                //创建反地理编码选项实例
                ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
                //设置坐标
                reverseGeoCodeOption.location(new LatLng(bdlocation.getLatitude(), bdlocation.getLongitude()));
                // The result listener is attached right after the request is sent; the result
                // arrives through onGetReverseGeoCodeResult.
                geoCoder.reverseGeoCode(reverseGeoCodeOption);
                //发起反地理位置信息查询，并在查询结果回调中处理
                geoCoder.setOnGetGeoCodeResultListener(this);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the fine location request made in onCreate is handled. A grant re-enables
        // auto-locate and restarts location with a fresh client.
        if (requestCode == 11000) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                autoLocate = true;
                startLocation();
            }
        }
    }

    /**
     * Only the finished status change is used; start and in-progress changes are ignored.
     */
    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    /**
     * Reverse geocodes the new map centre, including after the animated recentre, so the shown
     * address follows the map.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        //获取移动之后地图中心点的坐标
        LatLng ptCenter = mapStatus.target;
        //执行反地理编码；地理编码实例在首次定位后才创建
        if (geoCoder != null) {
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
        }
    }

    /**
     * No forward geocode is ever requested, so this callback has nothing to handle.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    /**
     * 获取反地理编码的结果
     *
     * @param reverseGeoCodeResult
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            return;
        }
        if (reverseGeoCodeResult.getPoiList().size() > 0) {
            selectedPoi = reverseGeoCodeResult.getPoiList().get(0);
            addressText.setText(selectedPoi.name);
        }
    }
}
