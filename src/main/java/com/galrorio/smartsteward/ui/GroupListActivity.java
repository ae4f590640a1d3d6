/*
 * Lists the groups stored in the local database and opens a RongIM group chat when one is tapped.
 * The toolbar action opens SelectFriendsActivity in group mode to create a new group. The list is
 * read once in onCreate, so groups added while this activity exists appear only after it is
 * recreated.
 */
package com.galrorio.smartsteward.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.GroupInfo;
import com.galrorio.smartsteward.db.AppDatabase;
import com.galrorio.smartsteward.ui.adapter.GroupAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import io.rong.imkit.RongIM;

import java.util.List;

public class GroupListActivity extends BaseActivity implements RecyclerArrayAdapter.OnItemClickListener {
    private EasyRecyclerView recyclerView;
    private GroupAdapter adapter;
    /**
     * The same list that filled the adapter, so a tapped position maps straight to its GroupInfo.
     */
    private List<GroupInfo> groups;

    @Override
    protected String getAppTitle() {
        return getString(R.string.hint_input_newpwd);
    }

    @Override
    public void onItemClick(int position) {
        // Relies on the adapter holding exactly these items in this order, which holds because it
        // is filled only from this list.
        GroupInfo groupInfo = groups.get(position);
        RongIM.getInstance().startGroupChat(this, groupInfo.getTcgGruopId(), groupInfo.getTcgGroupName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarText("创建群组", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isGroup is set, without the isAdd or isDel flags that GroupDetailActivity
                // sends when editing an existing group.
                startActivity(new Intent(GroupListActivity.this, SelectFriendsActivity.class).putExtra("isGroup", true));
            }
        });
        recyclerView = (EasyRecyclerView) findViewById(R.id.feedback_btn);
        adapter = new GroupAdapter(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        groups = AppDatabase.getDatabase(this).groupInfoDao().findAll();
        adapter.addAll(groups);
    }
}
