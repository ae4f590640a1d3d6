/*
 * Paged task list filtered by department, project, date range, state and type, all taken from the
 * launching intent. loadTasks posts those filters with startRow and pageSize. The callback clears
 * the list when startRow is 0, advances startRow by one page whenever rows arrive, and stops
 * load-more when a later page is empty. A first page may come in the "taskBeans" extra; otherwise
 * onRefresh fetches it. Tapping an item opens TaskDetailActivity, and a RESULT_OK from it triggers
 * a refresh; tapping an image opens the viewer on that item's large images.
 */
package com.galrorio.smartsteward.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.bean.QTaskFile;
import com.galrorio.smartsteward.data.TaskSearchData;
import com.galrorio.smartsteward.ui.adapter.TaskSearchAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskQueryListActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, TaskSearchAdapter.TaskSearchListener,
        RecyclerArrayAdapter.OnItemClickListener {

    private EasyRecyclerView listView; // 列表
    private TaskSearchAdapter taskAdapter; // 适配器

    // 参数
    private String parentDeptGuid; // 上级部门ID
    private String projectGuid; // 项目ID
    private String deptName; // 部门名称
    private String startDate; // 起始时间
    private String endDate; // 结束时间
    private String stat; // 状态
    private int taskType; // 任务类型
    /**
     * Request code that ties results from the detail screen back to this list in onActivityResult.
     */
    private final int requestCode = 10010;
    /**
     * Starts at one page of 20, matching the first page that may arrive in the intent, so the
     * first load-more asks for rows from 20 onward; onRefresh resets it to 0.
     */
    private int startRow = 20;
    private int pageSize = 20;

    private void initViews() {
        parentDeptGuid = getIntent().getStringExtra("parentDepGuid");
        projectGuid = getIntent().getStringExtra("projectGuid");
        deptName = getIntent().getStringExtra("depName");
        startDate = getIntent().getStringExtra("startDate");
        endDate = getIntent().getStringExtra("endDate");
        stat = getIntent().getStringExtra("stat");
        taskType = getIntent().getIntExtra("type", 0);
        // Unchecked cast: a non-null extra is taken to be a list of TaskSearchData.
        List<TaskSearchData> data = (List<TaskSearchData>) getIntent().getSerializableExtra("taskBeans");

        listView = (EasyRecyclerView) findViewById(R.id.layout_state);
        listView.setLayoutManager(new LinearLayoutManager(this));
        taskAdapter = new TaskSearchAdapter(this);
        taskAdapter.setOnItemClickListener(this);
        taskAdapter.setListener(this);
        listView.setRefreshListener(this);
        taskAdapter.setMore(R.layout.loading_wait_dialog, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadTasks();
            }
        });
        listView.setAdapterWithProgress(taskAdapter);

        if (data == null) {
            onRefresh();
        } else {
            taskAdapter.addAll(data);
        }
    }

    private void loadTasks() {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("parentDepGuid", parentDeptGuid);
        requestMap.put("projectGuid", projectGuid);
        requestMap.put("depName", deptName);
        requestMap.put("starDate", startDate);
        requestMap.put("endDate", endDate);
        requestMap.put("stat", stat);
        requestMap.put("pageSize", pageSize);
        requestMap.put("startRow", startRow);
        requestMap.put("type", taskType);
        // Captures the offset this request was sent with, so the response can be checked against
        // startRow when it arrives.
        final int requestRow = startRow;

        String params = JsonPostRequest.buildParams(requestMap, true, this);
        ResultCallback<String> resultCallback = new ResultCallback<String>(this) {
            @Override
            protected void showError(int errorCode, String errorMessage) {
                super.showError(errorCode, errorMessage);
                // Only later pages pause load-more on error; a failed refresh at row 0 leaves the
                // footer alone.
                if (startRow > 0) {
                    taskAdapter.pauseMore();
                }
            }

            @Override
            protected void onSuccess(String code, String message) {
                super.onSuccess(code, message);
                // A page asked for before a refresh or a new filter is stale.
                if (requestRow != startRow) {
                    return;
                }
                List<TaskSearchData> taskData = new JsonParser<>(TaskSearchData.class)
                        .parseList(message, "taskBeans");

                // Worked example with pageSize 20: a refresh sends startRow 0, gets 20 rows,
                // clears and adds them, and moves to 20. The page at 20 returns 5 rows, which are
                // appended, and startRow moves to 40. The next page is empty and calls stopMore.
                if (taskData != null && taskData.size() > 0) {
                    if (startRow == 0) {
                        taskAdapter.clear();
                    }

                    // 加载到数据
                    taskAdapter.addAll(taskData);
                    startRow += pageSize;
                } else {
                    // An empty first page still clears the list, so rows from an earlier load
                    // disappear.
                    if (startRow == 0) {
                        taskAdapter.clear();
                        taskAdapter.addAll(taskData);
                    } else {
                        taskAdapter.stopMore();
                    }
                }
            }
        };

        addRequest(new JsonPostRequest(
                "https://tasks.example/zwInf/getQTaskSearchList.shtml", params, resultCallback));
    }

    @Override
    protected String getAppTitle() {
        return "现场报警";
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(this, TaskDetailActivity.class);
        // The item is passed as Serializable, so TaskSearchData has to stay serializable for this
        // cast to work.
        intent.putExtra("TaskSearchData", (Serializable) taskAdapter.getItem(position));
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_alarm_list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the detail screen opened above reloads the list from row 0.
        if (resultCode == RESULT_OK) {
            if (requestCode == this.requestCode) {
                onRefresh();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes the next response replace the list, and any older page still in
        // flight is dropped by the requestRow check.
        startRow = 0;
        loadTasks();
    }

    @Override
    public void onImageClick(int itemPosition, int imagePosition) {
        TaskSearchData data = taskAdapter.getItem(itemPosition);
        ArrayList<QTaskFile> taskImagePaths = new ArrayList<>();
        // Builds one QTaskFile per image holding only the large image path; imagePosition selects
        // the image the viewer opens on.
        for (int i = 0; i < data.getImageList().size(); i++) {
            QTaskFile paths = new QTaskFile();
            paths.setUrl(data.getImageList().get(i).getImageBigPath());
            taskImagePaths.add(paths);
        }
        Intent intent = new Intent(this, ViewImageActivity.class);
        intent.putExtra("imgPaths", taskImagePaths);
        intent.putExtra("position", imagePosition);
        intent.putExtra("canEdit", false); // 不可以编辑模式
        startActivity(intent);
    }

}
