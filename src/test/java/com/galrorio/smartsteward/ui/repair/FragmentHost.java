package com.galrorio.smartsteward.ui.repair;

import android.support.v4.app.Fragment;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.ui.base.BaseActivity;

import org.robolectric.Robolectric;

/**
 * A page of the app's own tab hosts (待办事项, 待接任务, the 工作 tab) alone: those hosts also build
 * other areas' pages, which this area's tests do not look at.
 */
public class FragmentHost extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tab_viewpager;
    }

    static FragmentHost host(Fragment fragment) {
        FragmentHost host = Robolectric.buildActivity(FragmentHost.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(R.id.viewpager, fragment).commitNow();
        return host;
    }
}
