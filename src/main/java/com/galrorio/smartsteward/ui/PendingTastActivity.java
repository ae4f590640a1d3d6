/*
 * Hosts four task lists as tabs in a ViewPager and adds a toolbar action that claims selected
 * tasks. The inspection pool fragment is added first, so it sits at position 0. The toolbar action
 * only works there, and the page listener hides that action on every other tab. The first page
 * starts selected, so the action shows on launch.
 */
package com.galrorio.smartsteward.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.ui.adapter.TabPagerAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.ui.fragment.AcceptTaskFragment;
import com.galrorio.smartsteward.ui.fragment.EquipmentTaskFragment;
import com.galrorio.smartsteward.ui.fragment.InspectionTaskPoolFragment;
import com.galrorio.smartsteward.ui.fragment.PushLogFragment;

public class PendingTastActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    private AcceptTaskFragment systemTaskFragment;
    private PushLogFragment workOrderFragment;
    private EquipmentTaskFragment deviceFragment;
    private InspectionTaskPoolFragment patrolFragment;

    @Override
    protected String getAppTitle() {
        return getString(R.string.pending_task);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tab_viewpager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Claiming applies only on page 0, which holds patrolFragment; on other pages a tap does
        // nothing, and the text is hidden there anyway.
        setToolbarText("领取", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager.getCurrentItem() == 0) {
                    patrolFragment.acceptSelected();
                }
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        systemTaskFragment = new AcceptTaskFragment();
        workOrderFragment = new PushLogFragment();
        deviceFragment = new EquipmentTaskFragment();
        patrolFragment = new InspectionTaskPoolFragment();

        // The order of these calls sets the tab positions: patrolFragment is 0, then
        // systemTaskFragment, workOrderFragment and deviceFragment.
        pagerAdapter.addFragmentWithTitle(patrolFragment, "巡检任务");
        pagerAdapter.addFragmentWithTitle(systemTaskFragment, "系统任务");
        pagerAdapter.addFragmentWithTitle(workOrderFragment, "工单任务");
        pagerAdapter.addFragmentWithTitle(deviceFragment, "设备任务");


        // setupWithViewPager runs after setAdapter so the tabs are built from the adapter's
        // titles; fixed mode gives all four tabs equal width.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int
                    positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    // toolbarTextView is inherited from BaseActivity; it shows only while the
                    // first tab is selected.
                    toolbarTextView.setVisibility(View.VISIBLE);
                } else {
                    toolbarTextView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
