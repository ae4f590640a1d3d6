/*
 * Shows the scene, work-order and device offline-upload lists as three fixed tabs and sends the
 * toolbar's "提交" button to the visible tab's fragment. The tab shown first comes from the
 * "position" intent extra.
 */
package com.galrorio.smartsteward.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.ui.adapter.TabPagerAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.ui.fragment.OfflineUploadFragment;
import com.galrorio.smartsteward.ui.fragment.OfflineUploadFragment2;
import com.galrorio.smartsteward.ui.fragment.OfflineUploadFragment3;

public class OfflineUploadActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private TabPagerAdapter adapter;

    private OfflineUploadFragment sceneUploadFragment;  //现场上传
    private OfflineUploadFragment3 workOrderUploadFragment;    //工单上传
    private OfflineUploadFragment2 deviceUploadFragment; //设备上传

    @Override
    protected String getAppTitle() {
        return "离线上传";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tab_viewpager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Index 0 and index 1 call submitSelected; any other index calls uploadSelected on the
        // device fragment. The classes are OfflineUploadFragment at 0, OfflineUploadFragment3 at 1
        // and OfflineUploadFragment2 at 2.
        setToolbarText("提交", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewPager.getCurrentItem() == 0) {
                    sceneUploadFragment.submitSelected();
                } else if (viewPager.getCurrentItem() == 1) {
                    workOrderUploadFragment.submitSelected();
                } else {
                    deviceUploadFragment.uploadSelected();
                }
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        adapter = new TabPagerAdapter(getSupportFragmentManager());

        sceneUploadFragment = new OfflineUploadFragment();
        workOrderUploadFragment = new OfflineUploadFragment3();
        deviceUploadFragment = new OfflineUploadFragment2();

        adapter.addFragmentWithTitle(sceneUploadFragment, "现场");
        adapter.addFragmentWithTitle(workOrderUploadFragment, "工单");
        adapter.addFragmentWithTitle(deviceUploadFragment, "设备");

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // A missing "position" extra opens the first tab; it is applied after the adapter is set,
        // so the pager has pages to select.
        int position = getIntent().getIntExtra("position", 0);
        viewPager.setCurrentItem(position);
    }

}
