/*
 * Lists saved patrol records. onCreate attaches a vertical PatrolAdapter that shows a progress
 * view, then adds every row returned by patrolDao().getAll() in one call. Data is read only once
 * at creation, so records saved later appear only when the activity is created again.
 */
package com.galrorio.smartsteward.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.db.AppDatabase;
import com.galrorio.smartsteward.ui.adapter.PatrolAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.jude.easyrecyclerview.EasyRecyclerView;

public class PatrolHistoryActivity extends BaseActivity {
    private EasyRecyclerView recyclerView;
    private PatrolAdapter adapter;

    @Override
    protected String getAppTitle() {
        return "打点记录";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recyclerView = (EasyRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PatrolAdapter(this);
        recyclerView.setAdapterWithProgress(adapter);

        // getAll returns the list directly, so the query runs on the calling thread during
        // onCreate.
        AppDatabase database = AppDatabase.getDatabase(this);
        adapter.addAll(database.patrolDao().getAll());

    }
}
