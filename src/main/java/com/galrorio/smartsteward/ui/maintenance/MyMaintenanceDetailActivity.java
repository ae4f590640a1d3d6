/*
 * Shows one maintenance task passed in the intent, followed by its level-two child tasks from the
 * local database, in a single list. The task must arrive as a Serializable extra under
 * "maintenanceTask"; without it the screen shows a message and closes without building the list.
 */
package com.galrorio.smartsteward.ui.maintenance;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.dao.MaintenanceTaskDao;
import com.galrorio.smartsteward.data.MaintenanceTask;
import com.galrorio.smartsteward.ui.adapter.MaintenanceDetailAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.jude.easyrecyclerview.EasyRecyclerView;

import java.util.List;

public class MyMaintenanceDetailActivity extends BaseActivity {

    private EasyRecyclerView recyclerView;

    private MaintenanceTask task;

    @Override
    protected String getAppTitle() {
        return "设备保养任务详细";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_task_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        task = (MaintenanceTask) getIntent().getSerializableExtra("maintenanceTask");
        if (task == null) {
            showToast("参数传递错误");
            // finish only schedules the close, so the else branch is what keeps initView from
            // running on a null task.
            this.finish();
        } else {
            initView();
        }
    }

    private void initView() {
        recyclerView = (EasyRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        MaintenanceTaskDao taskDao = new MaintenanceTaskDao(this);
        List<MaintenanceTask> childTasks = taskDao.findLevelTwoChildren(task.getTskGuid());

        MaintenanceDetailAdapter adapter = new MaintenanceDetailAdapter(this);
        recyclerView.setAdapter(adapter);

        // The parent task goes in first so it stays at the top, followed by the children in the
        // order the DAO returns them.
        adapter.add(task);
        adapter.addAll(childTasks);
    }
}
