/*
 * Shows one device's details in four tabs and, for users whose stored repair role is "1", a
 * toolbar action that opens a repair request once a sign-in check passes. The device comes either
 * as a serialized intent extra or, given only a guid, from the local device tables. When those
 * tables are empty, the full device set is downloaded and saved by SaveDeviceInfoTask, and the
 * device is then looked up again. setupTabs and setupRepairButton both read the deviceInfo field,
 * so each path assigns it before calling them.
 */
package com.galrorio.smartsteward.ui.equipment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.google.gson.Gson;
import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.dao.DeviceDao;
import com.galrorio.smartsteward.dao.DeviceFileDao;
import com.galrorio.smartsteward.data.CruiseSignInCheckData;
import com.galrorio.smartsteward.data.DeviceInfoData;
import com.galrorio.smartsteward.data.SDeviceFactoryInfo;
import com.galrorio.smartsteward.data.SDeviceFile;
import com.galrorio.smartsteward.data.SDeviceInfo;
import com.galrorio.smartsteward.data.SDeviceRemark;
import com.galrorio.smartsteward.data.SDeviceSetupInfo;
import com.galrorio.smartsteward.ui.RepairTaskAddActivity;
import com.galrorio.smartsteward.ui.adapter.TabPagerAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.task.BaseProgressTask;
import com.galrorio.smartsteward.util.SignInChecker;
import com.galrorio.smartsteward.util.UserPrefs;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceInfoDetailActivity extends BaseActivity {

    /**
     * Device shown by every tab and passed on to the repair screen; it is set from the intent
     * extra, or read from the local tables by deviceGuid.
     */
    private SDeviceInfo deviceInfo;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Guid from the "diGuid" extra; it is used for a table lookup only when no deviceInfo extra
     * was given.
     */
    private String deviceGuid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tab_viewpager;
    }

    @Override
    protected String getAppTitle() {
        return "设备详细信息";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        deviceInfo = (SDeviceInfo)getIntent().getSerializableExtra("deviceInfo");
        deviceGuid = getIntent().getStringExtra("diGuid");
        // The device extra wins over the guid. When neither is present nothing is built, so the
        // screen has no tabs and no repair action.
        if(deviceInfo!=null) {
            setupTabs();
            setupRepairButton();
        }else if(!TextUtils.isEmpty(deviceGuid)) {
            loadDeviceInfo();
        }


    }

    private void setupRepairButton() {
        String repairRole = UserPrefs.getUserString("userRepairRole");
        // TextUtils.equals also returns false for a null role, so users without a stored role get
        // no toolbar action.
        if(TextUtils.equals("1", repairRole)) {
            setToolbarText("报修", new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // The repair screen opens only from onSignedIn, carrying the sign-in result
                    // and this device; when the user has not signed in, only a toast is shown.
                    SignInChecker.checkSignIn(new SignInChecker.SignInCheckListener() {
                        @Override
                        public void onSignedIn(CruiseSignInCheckData checkData) {
                            Intent intent = new Intent(DeviceInfoDetailActivity.this, RepairTaskAddActivity.class);
                            intent.putExtra("tskType", 2);
                            intent.putExtra("title", "报修");

                            Bundle bundle = new Bundle();
                            bundle.putParcelable("signInData", checkData);
                            bundle.putSerializable("deviceInfo", deviceInfo);

                            intent.putExtras(bundle);
                            startActivity(intent);

                        }

                        @Override
                        public void onNotSignedIn() {
                            showToast("签到后才可以报修");
                        }
                    }, DeviceInfoDetailActivity.this);


                }
            });
        }
    }

    private void setupTabs() {

        // Every fragment receives the same deviceInfo, and the tabs appear in the order the
        // fragments are added here.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragmentWithTitle(DeviceInfoFragment.newInstance(deviceInfo), "设备信息");
        adapter.addFragmentWithTitle(FactoryInfoFragment.newInstance(deviceInfo), "厂家信息");
        adapter.addFragmentWithTitle(SetupInfoFragment.newInstance(deviceInfo), "安装信息");
        adapter.addFragmentWithTitle(RemarkInfoFragment.newInstance(deviceInfo), "备注信息");

        viewPager.setAdapter(adapter);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // setupWithViewPager builds the tabs from the pager's adapter, so it must run after
        // setAdapter. MODE_FIXED spreads the four tabs across the width instead of letting them
        // scroll.
        tabLayout.setupWithViewPager(viewPager);
    }


    /**
     * An empty device table is taken to mean device data were never downloaded. In that case the
     * full set is fetched and the tabs appear only after it is saved.
     */
    private void loadDeviceInfo() {
        DeviceDao deviceDao = new DeviceDao(this);
        if (deviceDao.countDeviceInfo() == 0) {
            fetchDeviceInfoFromServer();
        } else {
            deviceInfo = deviceDao.getDeviceInfoByGuid(deviceGuid);
            setupTabs();
            setupRepairButton();
        }
    }


    private void fetchDeviceInfoFromServer() {
        // The user cannot dismiss this dialog; it closes only through the hideLoading override
        // below.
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
            protected void onSuccess(String resultCode, String response) {
                super.onSuccess(resultCode, response);
                // The raw response string is handed to the task, which parses and saves it in the
                // background before any tabs are built.
                new SaveDeviceInfoTask(DeviceInfoDetailActivity.this, "保存数据中...").execute(response);
            }
        };
        JsonPostRequest jsonRequest = new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/getSTaskBaseInfo.shtml", params, callback);
        addRequest(jsonRequest);
    }


    /**
     * Saves a downloaded device set in doInBackground, then finishes the screen's setup in
     * onPostResult by reading the device back and building the tabs.
     */
    class SaveDeviceInfoTask extends BaseProgressTask {

        public SaveDeviceInfoTask(BaseActivity activity, String notice) {
            super(activity, notice);
        }

        protected SparseArray<Object> saveDeviceData(Object... params) {
            // params[0] must be the JSON response string that was passed to execute.
            String deviceData = (String) params[0];
            Gson gson = new Gson();
            DeviceInfoData deviceInfoData = gson.fromJson(deviceData, DeviceInfoData.class);
            List<SDeviceInfo> deviceInfos = deviceInfoData.getDeviceInfos();
            List<SDeviceFactoryInfo> factoryInfos = deviceInfoData.getFactoryInfos();
            List<SDeviceRemark> remarks = deviceInfoData.getRemarks();
            List<SDeviceSetupInfo> setupInfos = deviceInfoData.getSetupInfos();
            List<SDeviceFile> deviceFiles = deviceInfoData.getDeviceFiles();
            DeviceDao deviceDao = new DeviceDao(DeviceInfoDetailActivity.this);
            // Each list is inserted only when the response contains it, so a missing section
            // leaves its table untouched by this call.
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
                DeviceFileDao deviceFileDao = new DeviceFileDao(DeviceInfoDetailActivity.this);
                deviceFileDao.insertAll(deviceFiles);
            }

            // No result is needed, because onPostResult reads the saved data back from the tables
            // instead.
            return null;

        }

        @Override
        protected void onPostResult(SparseArray<Object> result) {
            super.onPostResult(result);
            // Marks the download as done. DeviceInfoQueryActivity checks this same key to decide
            // whether to sync when it starts.
            UserPrefs.saveUserString("deviceInfoDownload", "1");

            DeviceDao deviceDao = new DeviceDao(DeviceInfoDetailActivity.this);
            // With the tables now filled, the device is read by guid, and the tabs and repair
            // action are built exactly as on the other two paths.
            deviceInfo = deviceDao.getDeviceInfoByGuid(deviceGuid);
            setupTabs();
            setupRepairButton();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // doInBackground and onPostExecute only forward to saveDeviceData and onPostResult, so
            // the parsing and inserts run in the background and the UI setup runs after them.
            return saveDeviceData(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onPostResult((SparseArray<Object>) result);
        }
    }

}
