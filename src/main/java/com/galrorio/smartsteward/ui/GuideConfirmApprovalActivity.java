/*
 * Shows guide confirmation and approval work as three tabs backed by OrderListFragment,
 * PendingOrderFragment and ProcessedOrderFragment, added in that order. onCreate builds the tabs.
 * onActivityResult forwards successful results from activities started on this screen to the
 * fragment of the tab currently shown.
 */
package com.galrorio.smartsteward.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.ui.adapter.TabPagerAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.ui.fragment.OrderListFragment;
import com.galrorio.smartsteward.ui.fragment.PendingOrderFragment;
import com.galrorio.smartsteward.ui.fragment.ProcessedOrderFragment;
import com.galrorio.smartsteward.util.TabLayoutUtils;

public class GuideConfirmApprovalActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private OrderListFragment pendingConfirmFragment;
    private PendingOrderFragment pendingApprovalFragment;
    private ProcessedOrderFragment approvedFragment;

    @Override
    protected String getAppTitle() {
        return "指南确认审批";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_task_detail;
    }

    /**
     * Only RESULT_OK results are forwarded, and only to the fragment whose index matches the
     * current page: 0 to the first, 1 to the second, 2 to the third. A result arriving after the
     * user switched tabs goes to the newly shown fragment, not the one that started the activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (viewPager.getCurrentItem() == 0) {
                pendingConfirmFragment.onActivityResult(requestCode, resultCode, data);
            } else if (viewPager.getCurrentItem() == 1) {
                pendingApprovalFragment.onActivityResult(requestCode, resultCode, data);
            } else if (viewPager.getCurrentItem() == 2) {
                approvedFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabLayout = (TabLayout) findViewById(R.id.et_search);
        viewPager = (ViewPager) findViewById(R.id.layout_all_select);
        TabLayoutUtils.setTabMargin(tabLayout, 20);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pendingConfirmFragment = new OrderListFragment();
        pendingApprovalFragment = new PendingOrderFragment();
        approvedFragment = new ProcessedOrderFragment();
        // The index checks in onActivityResult assume this order of adding.
        pagerAdapter.addFragmentWithTitle(pendingConfirmFragment, "待确认");
        pagerAdapter.addFragmentWithTitle(pendingApprovalFragment, "待审批");
        pagerAdapter.addFragmentWithTitle(approvedFragment, "已审批");
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }
}
