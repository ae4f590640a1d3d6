/*
 * Hosts three tabbed pages in a ViewPager under a toolbar: a task list, repair tasks and abnormal
 * equipment tasks. The pages are created in onCreateView and added to a pager adapter built on the
 * child fragment manager, so they are nested fragments of this one.
 */
package com.galrorio.smartsteward.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.ui.RepairTaskFragment;
import com.galrorio.smartsteward.ui.adapter.TabPagerAdapter;
import com.galrorio.smartsteward.ui.base.BaseFragment;
import com.galrorio.smartsteward.ui.equipment.AbnormalTaskFragment;

public class WorkingFragment extends BaseFragment implements View.OnClickListener {

    // view pager
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Together with the call below, declares that this fragment contributes options menu
        // items, so the host calls its menu callbacks.
        super.onCreate(savedInstanceState);
        // 添加menu
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private TaskListFragment taskListFragment;
    private RepairTaskFragment maintenanceFragment;
    private AbnormalTaskFragment equipmentFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_working, container, false);

        // setup toolbar instead of action bar
        setupToolbar(rootView, getString(R.string.worn));

        // get and design tab layout and view pager
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // With the child fragment manager, the page fragments follow this fragment's lifecycle
        // rather than the activity's.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());

        taskListFragment = new TaskListFragment();
        maintenanceFragment = new RepairTaskFragment();
        equipmentFragment = new AbnormalTaskFragment();

        // Tab order is page order: index 0 is the task list, 1 is repair and 2 is equipment.
        pagerAdapter.addFragmentWithTitle(taskListFragment, "现场");
        pagerAdapter.addFragmentWithTitle(maintenanceFragment, "维修");
        pagerAdapter.addFragmentWithTitle(equipmentFragment, "设备");

        // Fixed mode lays out all three tabs across the width without scrolling.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager.setAdapter(pagerAdapter);
        // Called after setAdapter so that the tabs are built from the adapter's pages and stay in
        // sync with swipes.
        tabLayout.setupWithViewPager(viewPager);

        return rootView;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
