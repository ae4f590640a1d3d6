/*
 * Lets the user filter the locally stored devices by place, system, device name and device number,
 * and opens the matching rows in DeviceInfoQueryListActivity. syncDevices downloads the whole
 * device set into the local tables on a start where the "deviceInfoDownload" flag is empty, and
 * again whenever the toolbar action is tapped. The place comes back from SelectOrgActivity under
 * request code 123, and system and name come from pick lists built from the local tables. The
 * search button passes all five criteria to QueryDeviceTask, which reads the first page in the
 * background and forwards the same criteria so the list screen can load further pages.
 */
package com.galrorio.smartsteward.ui.equipment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.dao.DeviceDao;
import com.galrorio.smartsteward.dao.DeviceFileDao;
import com.galrorio.smartsteward.data.DeviceInfoData;
import com.galrorio.smartsteward.data.SDeviceFactoryInfo;
import com.galrorio.smartsteward.data.SDeviceFile;
import com.galrorio.smartsteward.data.SDeviceInfo;
import com.galrorio.smartsteward.data.SDeviceRemark;
import com.galrorio.smartsteward.data.SDeviceSetupInfo;
import com.galrorio.smartsteward.data.realm.Department;
import com.galrorio.smartsteward.task.BaseProgressTask;
import com.galrorio.smartsteward.ui.SelectOrgActivity;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.UserPrefs;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceInfoQueryActivity extends BaseActivity implements View.OnClickListener {

    private EditText deviceNoEt;
    private TextView areaTv;
    private TextView projectTv;
    private TextView systemTv;

    private TextView deviceNameTv;

    private TextView placeTv;

    private Button searchBtn;

    //地点
    private Department areaDep;
    /**
     * Starts as an empty string while projectGuid starts as null. Both are passed to the query
     * unchanged, so a search made before any place is picked sends "" and null.
     */
    private String areaGuid = "";
    private Department projectDep;
    /**
     * Set to null whenever a returned place has no project.
     */
    private String projectGuid;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_info_query;
    }

    @Override
    protected String getAppTitle() {
        return "设备信息查询";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // An empty flag means no sync has finished on this device yet. Both the end of syncDevices
        // and the save task in DeviceInfoDetailActivity set it to "1".
        if (TextUtils.isEmpty(UserPrefs.getUserString("deviceInfoDownload"))) {
            syncDevices();
        }


    }

    private void initViews() {

        // The toolbar action downloads again on demand, whatever the flag holds.
        setToolbarText("同步设备信息", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                syncDevices();
            }
        });

        areaTv = (TextView) findViewById(R.id.area_tv);
        projectTv = (TextView) findViewById(R.id.project_tv);
        systemTv = (TextView) findViewById(R.id.system_tv);
        placeTv = (TextView) findViewById(R.id.txt_place);
        deviceNameTv = (TextView) findViewById(R.id.device_name_tv);
        deviceNoEt = (EditText) findViewById(R.id.device_no_et);
        searchBtn = (Button) findViewById(R.id.search_btn);

        placeTv.setOnClickListener(this);
        areaTv.setOnClickListener(this);
        projectTv.setOnClickListener(this);
        systemTv.setOnClickListener(this);
        deviceNameTv.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
    }

    /**
     * Downloads the whole device set and inserts it into the local tables. Parsing and inserts run
     * on a separate thread, off the main thread, and the flag is saved once they have finished.
     */
    private void syncDevices() {
        // This dialog closes from hideLoading when the request finishes, so it does not stay up
        // while the insert thread started in onSuccess runs.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正加载设备信息，请稍等...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("getType", "GETDEVICE");
        String params = JsonPostRequest.buildParams(paramMap, true, this);
        ResultCallback<String> callback = new ResultCallback<String>(this) {

            @Override
            public void hideLoading() {
                super.hideLoading();
                progressDialog.dismiss();
            }

            @Override
            protected void onSuccess(String resultCode, final String response) {
                super.onSuccess(resultCode, response);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Gson gson = new Gson();
                        DeviceInfoData deviceInfoData = gson.fromJson(response, DeviceInfoData.class);
                        List<SDeviceInfo> deviceInfos = deviceInfoData.getDeviceInfos();
                        List<SDeviceFactoryInfo> factoryInfos = deviceInfoData.getFactoryInfos();
                        List<SDeviceRemark> remarks = deviceInfoData.getRemarks();
                        List<SDeviceSetupInfo> setupInfos = deviceInfoData.getSetupInfos();
                        List<SDeviceFile> deviceFiles = deviceInfoData.getDeviceFiles();
                        DeviceDao deviceDao = new DeviceDao(DeviceInfoQueryActivity.this);
                        // Sections missing from the response are skipped, so for example a
                        // response without remarks still saves the device, factory, setup and file
                        // sections.
                        if (deviceInfos != null) {
                            deviceDao.insertDeviceInfos(deviceInfos);
                        }
                        if (factoryInfos != null) {
                            deviceDao.insertDeviceFactoryInfos(factoryInfos);
                        }
                        if (setupInfos != null) {
                            deviceDao.insertDeviceSetupInfos(setupInfos);
                        }
                        if (remarks != null) {
                            deviceDao.insertDeviceRemarks(remarks);
                        }
                        if (deviceFiles != null) {
                            DeviceFileDao deviceFileDao = new DeviceFileDao(DeviceInfoQueryActivity.this);
                            deviceFileDao.insertAll(deviceFiles);
                        }
                        // This runs last on the thread, so an exception while parsing or inserting
                        // leaves the flag empty and the next onCreate syncs again.
                        UserPrefs.saveUserString("deviceInfoDownload", "1");
                    }
                }).start();


            }
        };
        JsonPostRequest jsonRequest = new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/getSTaskBaseInfo.shtml", params, callback);
        addRequest(jsonRequest);

    }


    /**
     * Offers the system values returned by getTheirSysList and writes the picked one into
     * systemTv, where the search reads it. With a null or empty list no dialog opens and the text
     * stays as it was.
     */
    private void showSystemDialog() {
        DeviceDao deviceDao = new DeviceDao(this);
        final List<String> thearSysList = deviceDao.getTheirSysList();
        if (thearSysList != null && thearSysList.size() > 0) {
            // AlertDialog.Builder.setItems takes an array, so the list is copied into one. The
            // array is final so the click listener can map which back to the label.
            final String[] items = new String[thearSysList.size()];
            for (int i = 0; i < thearSysList.size(); i++) {
                items[i] = thearSysList.get(i);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    systemTv.setText(items[which]);
                }
            });
            builder.show();
        }
    }

    private void showDeviceNameDialog() {
        // The name list is narrowed by the system currently shown. The "全部" text is turned into ""
        // before the lookup, the same way QueryDeviceTask treats it.
        String mTheirSys = systemTv.getText().toString();
        if (TextUtils.equals(mTheirSys, "全部")) {
            mTheirSys = "";
        }
        DeviceDao deviceDao = new DeviceDao(this);
        final List<String> deviceNameList = deviceDao.getDeviceNameList(mTheirSys);
        if (deviceNameList != null && deviceNameList.size() > 0) {
            final String[] items = new String[deviceNameList.size()];
            for (int i = 0; i < deviceNameList.size(); i++) {
                items[i] = deviceNameList.get(i);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deviceNameTv.setText(items[which]);
                }
            });
            builder.show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results for request 123 are handled, so a cancelled pick leaves the place
        // text and both guids as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 123:
                    areaDep = data.getParcelableExtra("areaDep");
                    projectDep = data.getParcelableExtra("projectDep");
                    StringBuffer placesb = new StringBuffer();
                    // The place text is the area name, then "/" and the project name; either part
                    // may be missing. The area guid is only overwritten when the area is present;
                    // a missing project clears the project guid.
                    // The area uses getDepGuid and the project uses getDepProjectGuid.
                    if (areaDep != null) {
                        // For area "North" with project "Tower" the text reads "North/Tower". With
                        // only the project it reads "/Tower", and with neither it becomes empty.
                        placesb.append(areaDep.getDepCnName());
                        areaGuid = areaDep.getDepGuid();
                    }
                    if (projectDep != null) {
                        placesb.append("/").append(projectDep.getDepCnName());
                        projectGuid = projectDep.getDepProjectGuid();
                    } else {
                        projectGuid = null;
                    }
                    placeTv.setText(placesb);
                    break;
            }
        }


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_place:
                Intent areaIntent = new Intent(DeviceInfoQueryActivity.this, SelectOrgActivity.class);
                // Request code 123 is the one onActivityResult reads back; the "signIn" select
                // type is passed on to the picker.
                areaIntent.putExtra("selectType", "signIn");
                startActivityForResult(areaIntent, 123);
                break;
            case R.id.system_tv:
                showSystemDialog();
                break;
            case R.id.device_name_tv:
                showDeviceNameDialog();
                break;
            case R.id.search_btn:
                // The fields are read exactly as displayed, and a "全部" value is normalised inside
                // the task rather than here.
                String mTheirSys = systemTv.getText().toString();
                String mDeviceName = deviceNameTv.getText().toString();
                String mDeviceNo = deviceNoEt.getText().toString();
                // queryDevices reads these five arguments back by position: area guid, project
                // guid, system, device name, device number.
                new QueryDeviceTask(this, "查询中...").execute(areaGuid, projectGuid, mTheirSys, mDeviceName, mDeviceNo);
                break;
        }
    }


    /**
     * Runs the first search page in the background. It keeps the normalised criteria in fields so
     * onPostResult can pass them to the list screen.
     */
    public class QueryDeviceTask extends BaseProgressTask {


        public QueryDeviceTask(BaseActivity activity, String notice) {
            super(activity, notice);
        }

        String parentDepGuid;
        /**
         * Shadows the activity's projectGuid, so inside this task the name refers to this copy.
         */
        String projectGuid;
        String theirSys;
        String deviceName;
        String deviceNo;

        protected SparseArray<Object> queryDevices(Object... params) {

            SparseArray<Object> resultMap = new SparseArray<>();
            try {


                DeviceDao deviceDao = new DeviceDao(DeviceInfoQueryActivity.this);
                parentDepGuid = (String) params[0];
                projectGuid = (String) params[1];
                theirSys = (String) params[2];
                deviceName = (String) params[3];
                deviceNo = (String) params[4];
                // "全部" in either pick list becomes "" before the query; a null value is left as
                // null.
                if (theirSys != null) {
                    if ("全部".equals(theirSys)) {
                        theirSys = "";
                    }
                }
                if (deviceName != null) {
                    if ("全部".equals(deviceName)) {
                        deviceName = "";
                    }
                }
                // Offset 0 and limit 20 fetch the first page. The list screen adds its pageSize of
                // 20 to its offset for this page, so if the two numbers differed, rows would be
                // skipped or repeated.
                List<SDeviceInfo> deviceInfos = deviceDao.queryDeviceInfos(parentDepGuid, projectGuid,
                        theirSys, deviceName, deviceNo, 0, 20);
                // Slot 0 holds the result code, slot 1 the message and slot 2 the list, and
                // onPostResult reads the same slots.
                resultMap.put(0, "000000");
                resultMap.put(1, "操作成功");
                resultMap.put(2, deviceInfos);

            } catch (Exception ex) {
                // On any exception slot 2 stays unset and a different code is stored, so
                // onPostResult shows the message instead of opening the list.
                resultMap.put(0, "091102");
                resultMap.put(1, "未知错误");
                ex.printStackTrace();
            }
            return resultMap;
        }

        @Override
        protected void onPostResult(SparseArray<Object> result) {
            super.onPostResult(result);
            // With fewer than two slots there is no code or message, so nothing is shown.
            if (result != null && result.size() > 1) {
                String code = (String) result.get(0);
                String msg = (String) result.get(1);
                if ("000000".equals(code)) {
                    ArrayList<SDeviceInfo> deviceInfos = (ArrayList<SDeviceInfo>) result.get(2);
                    // The list screen opens only when at least one row matched, and it receives
                    // those rows plus the criteria it needs for later pages; an empty result only
                    // shows a toast.
                    if (deviceInfos != null && deviceInfos.size() > 0) {
                        Intent intent = new Intent(DeviceInfoQueryActivity.this, DeviceInfoQueryListActivity.class);
                        intent.putExtra("parentDepGuid", parentDepGuid);
                        intent.putExtra("projectGuid", projectGuid);
                        intent.putExtra("theirSys", theirSys);
                        intent.putExtra("deviceName", deviceName);
                        intent.putExtra("deviceNo", deviceNo);
                        intent.putExtra("devices", (ArrayList<SDeviceInfo>) result.get(2));
                        DeviceInfoQueryActivity.this.startActivityForResult(intent, 0);
                    } else {
                        DeviceInfoQueryActivity.this.showToast("查询不到记录");
                    }
                } else {
                    DeviceInfoQueryActivity.this.showToast(msg);
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // doInBackground and onPostExecute only forward to queryDevices and onPostResult,
            // which keeps the lookup off the screen's setup code.
            return queryDevices(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onPostResult((SparseArray<Object>) result);
        }
    }
}
