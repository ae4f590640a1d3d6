/*
 * Shows a paged list of department inspection records from the server, ten rows per page by
 * default, with pull-to-refresh and load-more. The toolbar "搜索" button opens a filter screen
 * pre-filled with the current filter fields. Its result replaces them and reloads from row 0.
 * startRow is the shared paging cursor: each request captures it, a successful non-empty page
 * advances it, and refresh, filter change or error retry reset it to 0. Tapping a record opens its
 * task detail, and tapping an image opens it in a viewer.
 */
package com.galrorio.smartsteward.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.bean.QTaskFile;
import com.galrorio.smartsteward.data.TaskSearchData;
import com.galrorio.smartsteward.ui.adapter.RecordCruiseAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.ui.fragment.TaskListFragment2;
import com.galrorio.smartsteward.util.DensityUtil;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.galrorio.smartsteward.widget.MyLinearLayoutManager;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DepartmentRecordActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RecordCruiseAdapter.OnRecordActionListener, RecyclerArrayAdapter.OnItemClickListener {

    /**
     * The public filter fields are both sent to the server and handed to the filter screen, so the
     * filter screen always opens showing what is currently applied.
     */
    public String parentDepGuid = "";
    public String projectGuid = "";
    public String depName = "";
    public String startDate = "";
    public String endDate = "";
    public String keyword = "";
    /**
     * -1 is the "no status filter" value used by resetFilters; it is sent as "stat".
     */
    public int statusWhich = -1;

    private EasyRecyclerView recyclerView;
    private RecordCruiseAdapter adapter;
    private MyLinearLayoutManager layoutManager;

    /**
     * Request code used to recognise the filter screen's result.
     */
    private final int filterRequestCode = 1001;

    /**
     * The row offset of the next page to request. It starts at 0 and grows by pageSize after each
     * non-empty page.
     */
    private int startRow = 0;
    private int pageSize = 10;

    private int scrollOffset;

    @Override
    protected String getAppTitle() {
        return "部门记录";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        loadRecords();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled filter screen leaves the current list and filters as they were.
        if(resultCode!=RESULT_OK){
            return;
        }
        switch (requestCode){
            case filterRequestCode:
                parentDepGuid = data.getStringExtra("parentDepGuid");
                projectGuid = data.getStringExtra("projectGuid");
                depName = data.getStringExtra("depName");
                startDate = data.getStringExtra("startDate");
                endDate = data.getStringExtra("endDate");
                keyword = data.getStringExtra("keyword");
                // A result without "statusWhich" reads as 0 here.
                statusWhich=data.getIntExtra("statusWhich",0);

                // clear before task search
                adapter.clear();
                recyclerView.showProgress();

                // search with new filter
                startRow=0;
                // The list is cleared and the cursor reset first, so the first page of the new
                // filter replaces the old rows instead of being appended.
                loadRecords();
                break;
        }
    }

    private void initViews() {
        findViewById(R.id.layout_toolbar).setVisibility(View.VISIBLE);
        setToolbarText("搜索", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DepartmentRecordActivity.this, DepartmentRecordFilterActivity.class);
                intent.putExtra("parentDepGuid", parentDepGuid);
                intent.putExtra("projectGuid", projectGuid);
                intent.putExtra("depName", depName);
                intent.putExtra("startDate", startDate);
                intent.putExtra("endDate", endDate);
                intent.putExtra("statusWhich", statusWhich);
                intent.putExtra("keyword", keyword);
                startActivityForResult(intent, filterRequestCode);
            }
        });
        recyclerView = (EasyRecyclerView) findViewById(R.id.recycler_view);

        layoutManager = new MyLinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);

        adapter = new RecordCruiseAdapter(this);
        adapter.setHideFollow(true);
        recyclerView.setRefreshListener(this);
        recyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying from the error view drops all filters and reloads from row 0.
                recyclerView.showProgress();
                resetFilters();
                loadRecords();
            }
        });

        // The adapter calls this when the footer is reached; startRow already points past the rows
        // shown.
        adapter.setMore(R.layout.layout_load_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadRecords();
            }
        });
        adapter.setOnRecordActionListener(DepartmentRecordActivity.this);
        adapter.setOnItemClickListener(DepartmentRecordActivity.this);
        // An empty followed list is given, and follow controls are hidden, since this screen has
        // no follow actions.
        adapter.setFollowedGuids(new ArrayList<String>());
        DividerDecoration decoration = new DividerDecoration(getResources().getColor(R.color.transparent), DensityUtil.dp2px(this, 8.0F));
        decoration.setDrawLastItem(true);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapterWithProgress(adapter);

    }

    /**
     * Sends the current filters and paging values in one request. The start date goes under the
     * key "starDate", and the keyword under "desc". requestRow records which page this request is
     * for.
     */
    private void loadRecords() {
        Map<String, Object> params = new HashMap<>();
        params.put("parentDepGuid", parentDepGuid);
        params.put("projectGuid", projectGuid);
        params.put("depName", depName);
        params.put("starDate", startDate);
        params.put("endDate", endDate);
        params.put("desc", keyword);
        params.put("stat", statusWhich);
        params.put("startRow", startRow);
        params.put("pageSize", pageSize);
        final int requestRow = startRow;
        String requestBody = JsonPostRequest.buildParams(params, true, this);

        Log.i("JsonPostRequest", "requestBody = " + requestBody);

        ResultCallback<String> callback = new ResultCallback<String>(this) {
            @Override
            protected void onSuccess(String responseUrl, String responseInfo) {
                // For example, a load-more for row 10 that is still in flight when a refresh
                // resets startRow to 0 returns with requestRow 10. It is dropped, so old rows are
                // not mixed into the new first page.
                super.onSuccess(responseUrl, responseInfo);
                // A page asked for before a refresh or a new filter is stale.
                if (requestRow != startRow) {
                    return;
                }
                JsonParser<TaskSearchData> parser = new JsonParser<>(TaskSearchData.class);
                List<TaskSearchData> data = parser.parseList(responseInfo, "taskBeans");
                // A non-empty first page replaces whatever is shown; later pages are appended.
                // Only a non-empty page moves the cursor, so after a page of 10 at row 0 the next
                // request asks for row 10.
                if (data != null && data.size() > 0) {
                    if (startRow == 0) {
                        adapter.clear();
                    }
                    startRow += pageSize;
                } else {
                    // An empty page ends load-more. If it is the first page, the list shows its
                    // empty view.
                    adapter.stopMore();
                    if (startRow == 0) {
                        adapter.clear();
                        recyclerView.showEmpty();
                    }
                }
                adapter.addAll(data);

                if (scrollOffset > 0) {
                    recyclerView.getRecyclerView().scrollBy(0, scrollOffset);
                    scrollOffset = 0;
                    pageSize = 20;
                }
            }

            @Override
            protected void onFailure(String responseUrl, String responseInfo) {
                super.onFailure(responseUrl, responseInfo);
                // A failed first page shows the full error view, whose click retries. A failed
                // later page only pauses the load-more footer, keeping the rows already shown.
                if (startRow == 0) {
                    recyclerView.showError();
                } else {
                    adapter.pauseMore();
                }
            }

            @Override
            protected void showError(int code, String errorString) {
                super.showError(code, errorString);
                if (startRow == 0) {
                    recyclerView.showError();
                } else {
                    adapter.pauseMore();
                }
            }
        };

        JsonPostRequest request = new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/checkQualQTaskRecord.shtml", requestBody, callback);
        sendRequest(request);
    }

    /**
     * Clears every filter back to its default and restarts paging at row 0.
     */
    private void resetFilters() {
        startRow = 0;
        parentDepGuid = "";
        projectGuid = "";
        depName = "";
        startDate = "";
        endDate = "";
        keyword = "";
        statusWhich = -1;
    }

    @Override
    public void onRefresh() {
        resetFilters();
        loadRecords();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onReviewClick(int position) {

    }

    @Override
    public void onFollowClick(String guid, boolean isFollower) {

    }

    /**
     * Image entries whose type is -1 open the big-image path in an external viewer through
     * ACTION_VIEW. Others open the in-app viewer with only the non -1 entries, read-only.
     * viewIndex maps the tapped index into that shorter list. For types [0, -1, 0] and a tap on
     * index 2, two files are passed and viewIndex is 1.
     */
    @Override
    public void onImageClick(int cursor, int imageIndex) {
        Intent intent;

        TaskSearchData record = adapter.getItem(cursor);

        if (record.getImageList().get(imageIndex).getTfType() == -1) {
            intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            intent.setData(Uri.parse(record.getImageList().get(imageIndex).getImageBigPath()));
        } else {
            ArrayList<QTaskFile> files = new ArrayList<>();
            int viewIndex = 0;
            for (int i = 0; i < record.getImageList().size(); i++) {
                QTaskFile file = new QTaskFile();
                if (record.getImageList().get(i).getTfType() != -1) {
                    // files.size() before the add is the tapped image's index in the filtered
                    // list.
                    if (i == imageIndex) {
                        viewIndex = files.size();
                    }
                    file.setUrl(record.getImageList().get(i).getImageBigPath());
                    files.add(file);
                }
            }
            intent = new Intent(this, ViewImageActivity.class);
            intent.putExtra("imgPaths", files);
            intent.putExtra("position", viewIndex);
            intent.putExtra("canEdit", false);
        }
        startActivity(intent);
    }

    @Override
    public void onItemClick(int position) {
        // The record and this screen's origin tag ("from", the TaskListFragment2 class name) go to
        // the detail page.
        Intent intent = new Intent(this, TaskDetailActivity.class);
        intent.putExtra("TaskSearchData", (Serializable) adapter.getItem(position));
        intent.putExtra("from", TaskListFragment2.class.getName());
        startActivity(intent);
    }
}
