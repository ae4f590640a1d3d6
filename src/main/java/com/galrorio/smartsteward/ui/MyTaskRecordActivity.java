/*
 * Shows the user's own records in four fixed tabs, inspection, scene, work-order and device, each
 * a fragment that holds its own filter values. The "筛选" button copies the visible tab's filter
 * values into RecordFilterActivity, started with request code 3020. The result is handed to the
 * fragment of the tab that is visible when it arrives. The pager index is the only link between
 * button, filter screen and fragment, so the tab order in onCreate and the branches in openFilter
 * and onActivityResult must stay aligned.
 */
package com.galrorio.smartsteward.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.ui.adapter.TabPagerAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.ui.fragment.EquipmentRecordFragment;
import com.galrorio.smartsteward.ui.fragment.InspectionRecordFragment;
import com.galrorio.smartsteward.ui.fragment.RepairTaskListFragment;
import com.galrorio.smartsteward.ui.fragment.TaskListFragment2;

public class MyTaskRecordActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private TabPagerAdapter adapter;

    private InspectionRecordFragment inspectionRecordFragment;    //巡检记录
    private TaskListFragment2 sceneRecordFragment;    //现场记录
    private RepairTaskListFragment workOrderRecordFragment;  //工单记录
    private EquipmentRecordFragment deviceRecordFragment;    //设备记录

    @Override
    protected String getAppTitle() {
        return "我的记录";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tab_viewpager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarText("筛选", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFilter();
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        adapter = new TabPagerAdapter(getSupportFragmentManager());

        inspectionRecordFragment = new InspectionRecordFragment();
        sceneRecordFragment = new TaskListFragment2();
        workOrderRecordFragment = new RepairTaskListFragment();
        deviceRecordFragment = new EquipmentRecordFragment();

        // The index order 0 to 3 set here is what openFilter and onActivityResult branch on.
        adapter.addFragmentWithTitle(inspectionRecordFragment, "巡检");
        adapter.addFragmentWithTitle(sceneRecordFragment, "现场");
        adapter.addFragmentWithTitle(workOrderRecordFragment, "工单");
        adapter.addFragmentWithTitle(deviceRecordFragment, "设备");

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Reads the filter fields directly from the current tab's fragment and sends them as extras;
     * isMine is always true.
     */
    private void openFilter() {
        Intent filter = new Intent(MyTaskRecordActivity.this, RecordFilterActivity.class);
        // parentDepGuid and depName start empty because not every branch sets them.
        String parentDepGuid = "", projectGuid, depName = "",
                startDate, endDate, keyword;
        int statusWhich;

        // Inspection tab: isShowDep is false, and parentDepGuid and depName stay empty strings.
        if (viewPager.getCurrentItem() == 0) {
            filter.putExtra("isShowDep", false);
            projectGuid = inspectionRecordFragment.projectGuid;
            startDate = inspectionRecordFragment.startDate;
            endDate = inspectionRecordFragment.endDate;
            keyword = inspectionRecordFragment.keyword;
            statusWhich = inspectionRecordFragment.stateFilter;
        } else if (viewPager.getCurrentItem() == 1) {
            parentDepGuid = sceneRecordFragment.parentDepGuid;
            projectGuid = sceneRecordFragment.projectGuid;
            depName = sceneRecordFragment.depName;
            startDate = sceneRecordFragment.startDate;
            endDate = sceneRecordFragment.endDate;
            keyword = sceneRecordFragment.keyword;
            statusWhich = sceneRecordFragment.statusFilter;
        } else if (viewPager.getCurrentItem() == 2) {
            filter.putExtra("isShowDep", false);
            parentDepGuid = workOrderRecordFragment.parentDepGuid;
            projectGuid = workOrderRecordFragment.projectGuid;
            startDate = workOrderRecordFragment.startDate;
            endDate = workOrderRecordFragment.endDate;
            keyword = workOrderRecordFragment.keyword;
            statusWhich = workOrderRecordFragment.statusFilter;
        } else {
            filter.putExtra("isShowDep", false);
            parentDepGuid = deviceRecordFragment.parentDepGuid;
            projectGuid = deviceRecordFragment.projectGuid;
            startDate = deviceRecordFragment.startDate;
            endDate = deviceRecordFragment.endDate;
            keyword = deviceRecordFragment.keyword;
            statusWhich = deviceRecordFragment.statusFilter;
        }

        filter.putExtra("isMine", true);
        filter.putExtra("parentDepGuid", parentDepGuid);
        filter.putExtra("projectGuid", projectGuid);
        filter.putExtra("depName", depName);
        filter.putExtra("startDate", startDate);
        filter.putExtra("endDate", endDate);
        filter.putExtra("keyword", keyword);
        filter.putExtra("statusWhich", statusWhich);
        // Code 3020 is the one matched in onActivityResult below.
        startActivityForResult(filter, 3020);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3020: {
                    // The current tab is read again when the result arrives. For example, a filter
                    // opened from the work-order tab at index 2 is delivered to
                    // workOrderRecordFragment, as long as the tab has not changed in between.
                    if (viewPager.getCurrentItem() == 0) {
                        inspectionRecordFragment.onActivityResult(requestCode, resultCode, data);
                    } else if (viewPager.getCurrentItem() == 1) {
                        sceneRecordFragment.onActivityResult(requestCode, resultCode, data);
                    } else if (viewPager.getCurrentItem() == 2) {
                        workOrderRecordFragment.onActivityResult(requestCode, resultCode, data);
                    } else {
                        deviceRecordFragment.onActivityResult(requestCode, resultCode, data);
                    }

                    break;
                }
            }
        }
    }
}
