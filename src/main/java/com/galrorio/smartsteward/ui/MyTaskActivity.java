/*
 * Shows four to-do task lists as fragments in fixed tabs: assigned, system, work-order and device
 * tasks, in that order. A toolbar button opens OfflineUploadActivity. Results that come back to
 * this activity are passed to the assigned or system tab's fragment according to their request
 * code.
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
import com.galrorio.smartsteward.ui.fragment.AssignTaskFragment;
import com.galrorio.smartsteward.ui.fragment.EquipmentTaskListFragment;
import com.galrorio.smartsteward.ui.fragment.RepairTaskPoolFragment;
import com.galrorio.smartsteward.ui.fragment.TaskSearchFragment2;

public class MyTaskActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private TabPagerAdapter adapter;

    /**
     * The fragments are kept in fields so onActivityResult can forward results to the same
     * instances the pager shows.
     */
    private TaskSearchFragment2 assignedTaskFragment;    //指派任务
    private AssignTaskFragment systemTaskFragment;      //系统任务
    private RepairTaskPoolFragment workOrderTaskFragment;    //工单任务
    private EquipmentTaskListFragment deviceTaskFragment;    //设备任务

    @Override
    protected String getAppTitle() {
        return "待办事项";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tab_viewpager;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are forwarded. Code 1001 goes to the assigned-task fragment and
        // 1002 to the system-task fragment; any other code stops at super.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:     //指派任务
                    assignedTaskFragment.onActivityResult(requestCode, resultCode, data);
                    break;
                case 1002:
                    systemTaskFragment.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarText("离线", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MyTaskActivity.this, OfflineUploadActivity.class));
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        adapter = new TabPagerAdapter(getSupportFragmentManager());

        assignedTaskFragment = new TaskSearchFragment2();
        systemTaskFragment = new AssignTaskFragment();
        workOrderTaskFragment = new RepairTaskPoolFragment();
        deviceTaskFragment = new EquipmentTaskListFragment();

        // Tab order follows the order the fragments are added, index 0 to 3.
        adapter.addFragmentWithTitle(assignedTaskFragment, "指派任务");
        adapter.addFragmentWithTitle(systemTaskFragment, "系统任务");
        adapter.addFragmentWithTitle(workOrderTaskFragment, "工单任务");
        adapter.addFragmentWithTitle(deviceTaskFragment, "设备任务");

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager.setAdapter(adapter);
        // The tabs are built from the pager adapter's pages and titles.
        tabLayout.setupWithViewPager(viewPager);
    }

}
