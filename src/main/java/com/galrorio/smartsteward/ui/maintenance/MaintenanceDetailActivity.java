/*
 * Shows one maintenance task together with the detail the server returns for it. onCreate takes
 * the task from the "maintenanceTask" extra and closes the screen if the extra is missing.
 * initViews sets up a vertical list seeded with the task itself, plus a four-column image grid.
 * loadDetail posts the task guid; on success it appends the returned items and task details under
 * the task and fills the grid with the task files. Tapping an image opens ViewImageActivity at
 * that image.
 */
package com.galrorio.smartsteward.ui.maintenance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.bean.QTaskFile;
import com.galrorio.smartsteward.data.MaintenanceDetail;
import com.galrorio.smartsteward.data.MaintenanceTask;
import com.galrorio.smartsteward.ui.ViewImageActivity;
import com.galrorio.smartsteward.ui.adapter.ImageGridAdapter2;
import com.galrorio.smartsteward.ui.adapter.MaintenanceItemAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.galrorio.smartsteward.widget.FullyLinearLayoutManager;
import com.jude.easyrecyclerview.EasyRecyclerView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaintenanceDetailActivity extends BaseActivity {
    private LinearLayout fileLayout;
    private RecyclerView imageGridList;

    private MaintenanceTask maintenanceTask;

    private EasyRecyclerView recyclerView;
    private MaintenanceItemAdapter detailAdapter;

    @Override
    protected String getAppTitle() {
        return "设备保养任务详细";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_maintenance_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        maintenanceTask = (MaintenanceTask)getIntent().getSerializableExtra("maintenanceTask");
        // The task is the only input, and both initViews and loadDetail read it. Without it the
        // screen toasts and finishes instead of continuing.
        if (maintenanceTask == null) {
            showToast("参数传递错误");
            finish();
        } else {
            initViews();
            loadDetail();
        }
    }

    private void initViews() {
        recyclerView = (EasyRecyclerView)findViewById(R.id.recycler_view);
        imageGridList = (RecyclerView)findViewById(R.id.image_grid_list);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        imageGridList.setLayoutManager(gridLayoutManager);
        fileLayout = (LinearLayout)findViewById(R.id.file_layout);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(this));
        detailAdapter = new MaintenanceItemAdapter(this);
        recyclerView.setAdapter(detailAdapter);
        // The task goes in as the first adapter row, so it is visible before the request returns;
        // the loadDetail results are appended after it.
        detailAdapter.add(maintenanceTask);
    }

    private void loadDetail() {
        Map<String, Object> params = new HashMap<>();
        params.put("tskGuid", maintenanceTask.getTskGuid());
        String data = JsonPostRequest.buildParams(params, true, this);
        ResultCallback<String> callback = new ResultCallback<String>(this) {
            @Override
            protected void onSuccess(String tag, String response) {
                super.onSuccess(tag, response);
                JsonParser<MaintenanceDetail> parser = new JsonParser<>(MaintenanceDetail.class);
                MaintenanceDetail detail = parser.fromJson2(response);
                // Items are added before task details, so the list ends up ordered as task row,
                // then items, then task details.
                detailAdapter.addAll(detail.getItems());
                detailAdapter.addAll(detail.getTaskDetails());
                final List<QTaskFile> taskFiles = detail.getTaskFiles();
                // The file section keeps its layout visibility unless at least one file came back.
                // Only then is it made visible and the grid given an adapter.
                if (taskFiles != null && taskFiles.size() > 0) {
                    fileLayout.setVisibility(View.VISIBLE);
                    // Copies each file's tfUrl into its url property in place, before the same
                    // list is handed to ImageGridAdapter2 and ViewImageActivity.
                    for (int i=0; i<taskFiles.size(); i++) {
                        QTaskFile file = taskFiles.get(i);
                        file.setUrl(file.getTfUrl());
                    }
                    ImageGridAdapter2 adapter = new ImageGridAdapter2(MaintenanceDetailActivity.this, taskFiles);
                    // The grid here only displays files: its add button is hidden and onAddClick
                    // does nothing.
                    adapter.setAddButtonVisible(false);
                    adapter.setOnItemClickListener(new ImageGridAdapter2.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            Intent intent = new Intent(MaintenanceDetailActivity.this, ViewImageActivity.class);
                            // Passes the whole file list plus the tapped position, not just one
                            // image. taskFiles is declared final so this listener can capture it.
                            intent.putExtra("imgPaths", (Serializable) taskFiles);
                            intent.putExtra("position", position);
                            startActivityForResult(intent, 0x2775);
                        }

                        @Override
                        public void onAddClick() {

                        }
                    });
                    imageGridList.setAdapter(adapter);
                }
            }
        };
        String url = "http://203.0.113.10:1190/kyInf5.1/getPTaskDetailRelation.shtml";
        JsonPostRequest request = new JsonPostRequest(url, data, callback);
        sendRequest(request);
    }
}
