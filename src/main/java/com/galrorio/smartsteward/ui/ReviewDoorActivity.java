/*
 * Lists door-access applications for review and lets the reviewer pass or reject each one.
 * onCreate attaches a ReviewDoorAdapter, fills it with two records built locally by
 * createSampleData and registers this activity as the adapter's action listener. The adapter then
 * calls onPass and onReject with an item position. Both actions ask for confirmation in a dialog,
 * and on confirm they only remove the item from the adapter; no request is sent.
 */
package com.galrorio.smartsteward.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.ReviewDoorData;
import com.galrorio.smartsteward.ui.adapter.ReviewDoorAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.jude.easyrecyclerview.EasyRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 门禁审核
 */
public class ReviewDoorActivity extends BaseActivity implements ReviewDoorAdapter.ReviewDoorActionListener {

    private EasyRecyclerView recyclerView;
    private ReviewDoorAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recyclerView = (EasyRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(ReviewDoorActivity.this));
        adapter = new ReviewDoorAdapter(this);
        recyclerView.setAdapterWithProgress(adapter);

        adapter.addAll(createSampleData());
        adapter.setListener(this);
    }

    /**
     * Builds two fixed records with time, name, phone, project and identity; nothing is loaded
     * from the network.
     */
    private List<ReviewDoorData> createSampleData(){
        List<ReviewDoorData> datas = new ArrayList<>();
        ReviewDoorData d1 = new ReviewDoorData();
        d1.setTime("2017-10-11 10:38:28");
        d1.setName("张一");
        d1.setPhone("135111111111");
        d1.setProject("小区A");
        d1.setIdentity("业主");
        datas.add(d1);

        d1 = new ReviewDoorData();
        d1.setTime("2017-10-11 10:58:28");
        d1.setName("张二");
        d1.setPhone("13522222222");
        d1.setProject("小区B");
        d1.setIdentity("业主");
        datas.add(d1);
        return datas;
    }

    @Override
    protected String getAppTitle() {
        return "门禁审核";
    }

    @Override
    public void onPass(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否通过该申请？");
        // A null listener on the negative button just closes the dialog with no other effect.
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                adapter.remove(position);
            }
        });
        // Not cancelable, so neither back nor an outside tap dismisses the dialog; the user must
        // press one of the two buttons.
        builder.setCancelable(false);
        builder.create().show();
    }

    @Override
    public void onReject(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否拒绝该申请？");
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                adapter.remove(position);
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }
}
