/*
 * Shows a task-claiming screen as two swipeable tabs, one page holding a SwipeMenuFragment and one
 * an EmptyFragment, built in onCreate through a TabPagerAdapter and linked to a TabLayout so tab
 * taps and page swipes stay in step.
 */
package com.galrorio.smartsteward.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.ui.adapter.TabPagerAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.ui.fragment.EmptyFragment;
import com.galrorio.smartsteward.ui.fragment.SwipeMenuFragment;

public class GetTaskActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private SwipeMenuFragment patrolFragment;
    private EmptyFragment deviceFragment;

    @Override
    protected String getAppTitle() {
        return "领取任务";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabLayout = (TabLayout) findViewById(R.id.layout_state);
        viewPager = (ViewPager) findViewById(R.id.input_keyword);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        patrolFragment = new SwipeMenuFragment();
        deviceFragment = new EmptyFragment();
        pagerAdapter.addFragmentWithTitle(patrolFragment, "巡航");
        pagerAdapter.addFragmentWithTitle(deviceFragment, "设备");
        // MODE_FIXED lays out both tabs across the bar at once instead of letting the tab strip
        // scroll.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager creates one tab per adapter page, titles them from the adapter's page
        // titles and keeps the selected tab and current page synced in both directions.
        tabLayout.setupWithViewPager(viewPager);
    }
}
