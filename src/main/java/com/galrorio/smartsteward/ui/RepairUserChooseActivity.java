/*
 * Shows a screen for choosing who a repair work order is assigned to. initViews reads the project
 * guid, type and name list from the launching intent, and loadEmployees posts the project guid. On
 * success, the returned employees are split into three lists by their eaFlag value. Two tabs are
 * then built from those lists, each an EmployeeSelectFragment that also receives type and
 * ptyNameList. Only at that point is the adapter attached to the pager and the tab layout linked
 * to it.
 */
package com.galrorio.smartsteward.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.TaskPaidUserRsp;
import com.galrorio.smartsteward.data.TlEmployeeAff;
import com.galrorio.smartsteward.ui.adapter.TabPagerAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.ui.fragment.EmployeeSelectFragment;
import com.galrorio.smartsteward.util.UserPrefs;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
* 功能描述: 维修工单-指派选择
*/
public class RepairUserChooseActivity extends BaseActivity {
    private String userCnName;
    private String ptyGuid;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    /**
     * Employees bucketed by eaFlag: 2 goes here, 1 to residentEmps and 0 to dispatchEmps; any
     * other flag value is dropped and shown in no tab.
     */
    private List<TlEmployeeAff> pieceEmps = new ArrayList<>();
    private List<TlEmployeeAff> residentEmps = new ArrayList<>();
    private List<TlEmployeeAff> dispatchEmps = new ArrayList<>();
    /**
     * Passed unchanged to every tab fragment; an absent extra becomes an empty list, so the
     * fragments never receive null.
     */
    private List<String> ptyNameList;
    /**
     * Read from the intent extras. A value of 2 puts the dispatch list in the first tab instead of
     * the piece list, and the value is forwarded to each fragment.
     */
    private int type = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tab_viewpager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected String getAppTitle() {
        return "指派选择";
    }

    protected void initViews(){
        Bundle bundle = getIntent().getExtras();
        ptyNameList = getIntent().getStringArrayListExtra("ptyNameList");
        if (ptyNameList == null) ptyNameList = new ArrayList<>();
        ptyGuid = bundle.getString("ptyGuid");
        type = bundle.getInt("type");
        if (TextUtils.isEmpty(ptyGuid)) finish();
        // Stored display name of the signed-in user; on success it is checked for a fixed marker
        // string that also switches the first tab to the dispatch list.
        userCnName = UserPrefs.getUserString("userCnName");

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Created empty here; fragments are added only in the success callback, so the pager has
        // no adapter until the response arrives.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());


        loadEmployees();
    }

    /**
     * Shows a progress dialog that cannot be cancelled, posts the project guid and fills the tabs
     * from the response.
     */
    private void loadEmployees(){
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("人员获取中...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        Map<String, Object> map = new HashMap<>();
        map.put("ptyGuid",ptyGuid);
        String url = JsonPostRequest.buildParams(map, true, this);

        // Besides the base hideLoading behaviour, this also dismisses the local progress dialog
        // created above.
        ResultCallback empCallback = new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                progressDialog.dismiss();
            }


            @Override
            protected void onSuccess(String task, String response) {
                super.onSuccess(task, response);
                JsonParser<TaskPaidUserRsp> parser = new JsonParser<>(TaskPaidUserRsp.class);
                TaskPaidUserRsp taskPaidUserRsp = parser.fromJson2(response);
                List<TlEmployeeAff> emps = taskPaidUserRsp.getEmployeeAffs();
                // Example: flags 2, 0, 1, 2 give pieceEmps two entries, dispatchEmps one and
                // residentEmps one.
                for (int i = 0; i < emps.size(); i++){
                    if (emps.get(i).getEaFlag().intValue() == 2){
                        pieceEmps.add(emps.get(i));
                    }else if (emps.get(i).getEaFlag().intValue() == 1){
                        residentEmps.add(emps.get(i));
                    }else if (emps.get(i).getEaFlag().intValue() == 0){
                        dispatchEmps.add(emps.get(i));
                    }
                }
                // The first tab is the dispatch list when type is 2 or the user name contains the
                // marker, otherwise the piece list. The resident tab is always added second, so
                // the pager ends with two pages.
                if (type == 2 || userCnName.contains("前台人员")){
                    pagerAdapter.addFragmentWithTitle(EmployeeSelectFragment
                                    .newInstance(dispatchEmps, type, ptyNameList),
                            "调度中心");
                }else {
                    pagerAdapter.addFragmentWithTitle(EmployeeSelectFragment
                                    .newInstance(pieceEmps, type, ptyNameList),
                            "片区人员");
                }
                pagerAdapter.addFragmentWithTitle(EmployeeSelectFragment
                                .newInstance(residentEmps, type, ptyNameList),
                        "驻场人员");
                // The adapter is set on the pager before setupWithViewPager, so the tab layout can
                // create its tabs from the adapter's page titles.
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
                viewPager.setAdapter(pagerAdapter);
                tabLayout.setupWithViewPager(viewPager);
            }
        };
        JsonPostRequest empRequest = new JsonPostRequest(
                "http://203.0.113.1:1190/kyInf5.1/getEmpAffList.shtml", url, empCallback);

        // Queued through the base activity; the callback above runs when the response arrives.
        addRequest(empRequest);

    }
}
