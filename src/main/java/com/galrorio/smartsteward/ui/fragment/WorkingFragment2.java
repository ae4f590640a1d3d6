/*
 * Hosts four task fragments in a ViewPager linked to a TabLayout, and refreshes a per-tab count
 * each time it resumes. One POST returns the counts. On success they are stored in poolCounts in
 * tab order, and setupTabs rebuilds each tab's custom view from the pager adapter using those
 * counts. Activity results reaching this fragment are forwarded only to the work-order fragment,
 * and only while its tab is selected.
 */
package com.galrorio.smartsteward.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.ui.OfflineUploadActivity;
import com.galrorio.smartsteward.ui.adapter.TabPagerAdapter;
import com.galrorio.smartsteward.ui.base.BaseFragment;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.galrorio.smartsteward.widget.BadgeView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WorkingFragment2 extends BaseFragment implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    private TaskSearchFragment cruiseFragment;
    private RepairTaskPoolFragment workOrderFragment;
    private EquipmentTaskListFragment deviceFragment;
    private ReadAndPassFragment pendingFragment;

    /**
     * Kept in the same order as the pager tabs. setupTabs and initBadges loop over its size, so
     * index i matches tab i.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Built once by initBadges, one per fragment.
     */
    private List<BadgeView> badgeViews;

    /**
     * Filled in tab order: three server counts, then a fixed 0 for the fourth tab.
     */
    private List<Integer> poolCounts = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_working, container, false);
        setupToolbar(view, "工作");
        // The toolbar text button opens the offline upload screen.
        setupToolbarTextButton(view, "离线", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), OfflineUploadActivity.class));
            }
        });

        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // The child fragment manager is used because the pages are nested inside this fragment.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());

        cruiseFragment = new TaskSearchFragment();
        workOrderFragment = new RepairTaskPoolFragment();
        deviceFragment = new EquipmentTaskListFragment();
        pendingFragment = new ReadAndPassFragment();

        pagerAdapter.addFragmentWithTitle(cruiseFragment, "巡航");
        pagerAdapter.addFragmentWithTitle(workOrderFragment, "工单");
        pagerAdapter.addFragmentWithTitle(deviceFragment, "设备");
        pagerAdapter.addFragmentWithTitle(pendingFragment, "待阅");

        fragments.add(cruiseFragment);
        fragments.add(workOrderFragment);
        fragments.add(deviceFragment);
        fragments.add(pendingFragment);

        viewPager.setAdapter(pagerAdapter);
        // The tabs are created here from the adapter's titles; setupTabs later replaces their
        // views once counts arrive.
        tabLayout.setupWithViewPager(viewPager);
        
        initBadges();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Counts are reloaded on every resume, so they are fetched again after returning from
        // screens opened from the tabs.
        loadPoolCounts();
    }

    //获取任务池数目
    private void loadPoolCounts() {
        String content = JsonPostRequest.buildParams(null, true, getActivity());
        ResultCallback<String> resultCallback = new ResultCallback<String>(getActivity()) {

            @Override
            protected void onSuccess(String url, String response) {
                super.onSuccess(url, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Cleared before adding so a full success leaves exactly four entries. If one
                    // getInt throws, the list keeps only the counts added before it, and the tabs
                    // keep their previous views because setupTabs is skipped.
                    poolCounts.clear();
                    poolCounts.add(jsonObject.getInt("qtaskCount"));
                    poolCounts.add(jsonObject.getInt("rtaskCount"));
                    poolCounts.add(jsonObject.getInt("staskCount"));
                    poolCounts.add(0);
                    setupTabs();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        handleVolleyError(new JsonPostRequest("http://203.0.113.1:1190/kyInf5.1/getMyPoolCount.shtml", content, resultCallback));

    }

    /**
     * For each tab, any old custom view is removed from its parent before the adapter builds a
     * replacement from poolCounts at the same index.
     */
    private void setupTabs() {
        TabLayout.Tab tab;
        View view;
        ViewParent viewParent;
        for (int i = 0; i < fragments.size(); i++){
            tab = tabLayout.getTabAt(i);
            view = tab.getCustomView();
            if(view != null){
                viewParent = view.getParent();
                if(viewParent != null){
                    ((ViewGroup) viewParent).removeView(view);
                }
            }
            tab.setCustomView(pagerAdapter.createTabView(getActivity(), i, poolCounts));
        }

        // Marks the current tab's new view as selected so it shows the selected state.
        tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getCustomView().setSelected(true);
    }

    /**
     * Activity返回后执行此方法。
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the work-order tab (index 1) is forwarded; results arriving while another tab is
        // selected are not passed on here.
        switch (tabLayout.getSelectedTabPosition()){
            case 1://工单
                workOrderFragment.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * The null check keeps repeat calls from adding duplicate badges; each badge gets the same
     * margins and text size.
     */
    private void initBadges() {
        if (badgeViews == null) {
            badgeViews = new ArrayList<>();

            for (int i = 0; i < fragments.size(); i++) {
                BadgeView badgeView = new BadgeView(getActivity());
                badgeView.setBadgeMargin(0, 5, 10, 0);
                badgeView.setTextSize(10);
                badgeViews.add(badgeView);
            }
        }
    }

}
