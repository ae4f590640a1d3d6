/*
 * Hosts TaskFollowFragment in the fragment_content container of a generic fragment layout, under a
 * fixed title. A new fragment replaces the container's contents on every onCreate, including
 * re-creation.
 */
package com.galrorio.smartsteward.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.ui.fragment.TaskFollowFragment;

public class FollowCruiseActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_content, new TaskFollowFragment());
        transaction.commit();
    }

    @Override
    protected String getAppTitle() {
        return "我的关注";
    }
}
