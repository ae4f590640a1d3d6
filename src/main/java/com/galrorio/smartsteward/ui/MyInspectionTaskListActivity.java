/*
 * Lists the user's inspection route records and keeps a local LitePal copy of them and of each
 * route's points, so the list still shows without a network. With a connection, fetchRecords
 * requests every record in one page and SaveRecordsTask replaces the stored records.
 * loadLocalRecords(true) then shows the stored rows and has downloadRoutePoints fetch points for
 * each route that has none stored. Without a connection, or when the request reports an error, the
 * stored rows are shown with no point downloads. Clicking a row opens InspectionTaskDetailActivity
 * with an InspectionTaskPoolData built from that record.
 */
package com.galrorio.smartsteward.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.InspectionPoint;
import com.galrorio.smartsteward.data.InspectionPointItem;
import com.galrorio.smartsteward.data.InspectionRecordData;
import com.galrorio.smartsteward.data.InspectionTaskPoolData;
import com.galrorio.smartsteward.task.BaseProgressTask;
import com.galrorio.smartsteward.ui.adapter.InspectionRecordAdapter2;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.SystemUtils;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.galrorio.smartsteward.util.DensityUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.FindMultiCallback;

public class MyInspectionTaskListActivity extends BaseActivity implements InspectionRecordAdapter2.OnRecordClickListener {

    private TextView emptyView;
    private SwipeRefreshLayout refreshLayout;
    private SwipeMenuRecyclerView recyclerView;
    private View progressView;

    private InspectionRecordAdapter2 adapter;
    private List<InspectionRecordData> records = new ArrayList<>();

    @Override
    protected String getAppTitle() {
        return "巡检任务";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_inspection_task_list;
    }

    /**
     * A pull refresh waits 400 ms, posted on the list view, before refetching; the spinner is
     * stopped later in loadLocalRecords.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fetchRecords();
                }
            }, 400);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        fetchRecords();
    }

    private void initViews() {
        // The "离线" toolbar button opens InspectionTaskOfflineActivity.
        setToolbarText("离线", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MyInspectionTaskListActivity.this, InspectionTaskOfflineActivity.class));
            }
        });
        emptyView = (TextView) findViewById(R.id.txt_null);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(refreshListener);
        progressView = findViewById(R.id.progress_view);

        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.recycler_view);
        // 创建布局管理。
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 添加分隔线。
        recyclerView.addItemDecoration(
                new com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration(
                        ContextCompat.getColor(this, R.color.transparent),
                        0, DensityUtil.dipToPx(this, 1.0F)));

        recyclerView.useDefaultLoadMore();

        adapter = new InspectionRecordAdapter2(this);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        // The progress view stays up until loadLocalRecords hides it. On success that happens only
        // after SaveRecordsTask finishes; on error or offline it happens at once.
        progressView.setVisibility(View.VISIBLE);
    }

    private void fetchRecords() {
        if (SystemUtils.isNetworkConnected(this)) {
            Map<String, Object> params = new HashMap<>();
            // startRow 0 with pageSize 10000000 asks for all records in a single page.
            params.put("startRow", 0);
            params.put("pageSize", 10000000);

            String content = JsonPostRequest.buildParams(params, true, this);
            ResultCallback<String> callback = new ResultCallback<String>(this) {
                @Override
                protected void showError(int errCode, String errMsg) {
                    super.showError(errCode, errMsg);
                    // An error still shows whatever is stored, passing false so that no point
                    // downloads start.
                    loadLocalRecords(false);
                }

                @Override
                protected void onSuccess(String code, String body) {
                    super.onSuccess(code, body);
                    // The body is saved in SaveRecordsTask's doInBackground; its onPostResult then
                    // reloads from the store with point downloads on.
                    new SaveRecordsTask(MyInspectionTaskListActivity.this,
                            "正在保存, 请稍后...").execute(body);
                }
            };
            addRequest(new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/myRouteTask.shtml", content, callback));
        } else {
            loadLocalRecords(false);
        }
    }

    /**
     * Every display path ends here. It stops the refresh spinner, hides the progress view, reads
     * all stored InspectionRecordData asynchronously and passes them to showRecords with
     * downloadPoints unchanged.
     */
    private void loadLocalRecords(final boolean downloadPoints) {
        refreshLayout.setRefreshing(false);
        progressView.setVisibility(View.GONE);
        DataSupport.findAllAsync(InspectionRecordData.class).listen(new FindMultiCallback() {
            @Override
            public <T> void onFinish(List<T> list) {
                // The callback's generic list is cast to a list of records; the query asked for
                // InspectionRecordData only.
                showRecords((ArrayList<InspectionRecordData>) list, downloadPoints);
            }
        });
    }

    private void showRecords(ArrayList<InspectionRecordData> list, boolean downloadPoints) {
        // With no rows the empty view takes the list's place; the adapter is not cleared, only
        // hidden.
        if (list == null || list.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.clear();
            adapter.addAll(list);

            // Only the reload after a save passes true, so the points for each record are checked
            // once per successful fetch.
            if (downloadPoints) {
                for (InspectionRecordData record : list) {
                    downloadRoutePoints(record);
                }
            }
        }
    }

    /**
     * Runs a synchronous LitePal query for points stored under the record's routePoolGuid and asks
     * the server only when none are found. A route that is already stored is not fetched again.
     */
    private void downloadRoutePoints(final InspectionRecordData record) {
        List<InspectionPoint> list = DataSupport.where("routePoolGuid = ?",
                record.getRoutePoolGuid()).find(InspectionPoint.class);
        if (list == null || list.isEmpty()) {
            // Paired with hideProgress in the callback's hideLoading override, so the dialog
            // closes when ResultCallback calls hideLoading.
            showProgress(getString(R.string.loading));
            Map<String, Object> params = new HashMap<>();
            params.put("routePoolGuid", record.getRoutePoolGuid());
            String content = JsonPostRequest.buildParams(params, true, this);

            ResultCallback<String> callback = new ResultCallback<String>(this) {
                @Override
                public void hideLoading() {
                    super.hideLoading();
                    hideProgress();
                }

                @Override
                protected void onSuccess(String code, String body) {
                    super.onSuccess(code, body);
                    // The routePoolGuid is captured from the record and passed in, because
                    // SaveRoutePointsTask tags every saved point with it.
                    new SaveRoutePointsTask(MyInspectionTaskListActivity.this,
                            record.getRoutePoolGuid(), "正在保存, 请稍后...")
                            .execute(body);
                }
            };
            addRequest(new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/routeTPoint.shtml", content, callback));
        }
    }

    @Override
    public void onRecordClick(InspectionRecordData data) {
        // Copies the record's fields into the pool-data type that the detail screen reads; the
        // record's employee name goes into routePoolAddEmp.
        InspectionTaskPoolData record = new InspectionTaskPoolData();
        record.setRouteRecordGuid(data.getRouteRecordGuid());
        record.setRoutePoolGuid(data.getRoutePoolGuid());
        record.setRouteName(data.getRouteName());
        record.setRoutePoolAddEmp(data.getRouteRecordEmpName());
        record.setRouteTimeStr(data.getRouteTimeStr());
        record.setRouteTimeEnd(data.getRouteTimeEnd());
        record.setRouteRecordTakeTime(data.getRouteRecordTakeTime());
        record.setPtyName(data.getPtyName());

        Intent intent = new Intent(this, InspectionTaskDetailActivity.class);
        intent.putExtra("InspectionTaskPoolData", record);
        // "received" is passed as true for every row opened from this list.
        intent.putExtra("received", true);
        startActivity(intent);
    }

    /**
     * Saves a fetched record list in the background, then reloads the screen from the store; the
     * message string is passed on to BaseProgressTask.
     */
    private class SaveRecordsTask extends BaseProgressTask {

        private SaveRecordsTask(BaseActivity activity, String message) {
            super(activity, message);
        }

        /**
         * Parses "routeRecordList" from the body, deletes every stored record, then saves the new
         * list, so an empty or missing list leaves the table empty. Any exception is printed and
         * swallowed. A parse failure happens before the delete and keeps the old rows. A failure
         * during the save leaves the table empty, and the reload then shows the empty view. It
         * always returns null.
         */
        protected SparseArray<Object> saveRecords(Object... args) {
            try {
                String json = (String) args[0];
                List<InspectionRecordData> records = new JsonParser<>(InspectionRecordData.class)
                        .parseList(json, "routeRecordList");

                DataSupport.deleteAll(InspectionRecordData.class);
                if (records != null && !records.isEmpty()) {
                    DataSupport.saveAll(records);
                } else {
                    DataSupport.deleteAll(InspectionRecordData.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs after the save whether it succeeded or not, and reloads from the store with point
         * downloads enabled.
         */
        @Override
        protected void onPostResult(SparseArray<Object> result) {
            super.onPostResult(result);
            loadLocalRecords(true);
        }

        @Override
        protected Object doInBackground(Object[] args) {
            return saveRecords(args);
        }

        /**
         * doInBackground always yields null here, so onPostResult receives null.
         */
        @Override
        protected void onPostExecute(Object o) {
            onPostResult((SparseArray<Object>) o);
        }
    }

    /**
     * Replaces the stored points of one route, and the check items under each point, with a
     * fetched point list.
     */
    private class SaveRoutePointsTask extends BaseProgressTask {

        /**
         * Route the fetched points belong to; each point is tagged with it before saving so
         * downloadRoutePoints can find them later.
         */
        private String routePoolGuid;

        private SaveRoutePointsTask(BaseActivity activity, String routePoolGuid, String message) {
            super(activity, message);
            this.routePoolGuid = routePoolGuid;
        }

        protected SparseArray<Object> saveRoutePoints(Object... args) {
            try {
                String json = (String) args[0];
                List<InspectionPoint> points = new JsonParser<>(InspectionPoint.class)
                        .parseList(json, "routeLists");

                // This route's old points are removed before the new ones are saved, so a repeat
                // download does not duplicate them.
                DataSupport.deleteAll(InspectionPoint.class, "routePoolGuid = ?", routePoolGuid);
                if (!points.isEmpty()) {
                    for (InspectionPoint point : points) {
                        point.setRoutePoolGuid(routePoolGuid);

                        DataSupport.deleteAll(InspectionPointItem.class, "routeGuid = ?", point.getRouteGuid());
                        List<InspectionPointItem> items = DataSupport
                                .where("routeGuid = ?", point.getRouteGuid())
                                .find(InspectionPointItem.class);

                        // A point's items are replaced on each download, so they carry the
                        // received task's tskGuid and completion. Each item is tagged with
                        // routeGuid for that lookup.
                        if (items.isEmpty()) {
                            ArrayList<InspectionPointItem> list = point.getEvents();
                            if (list != null && !list.isEmpty()) {
                                ArrayList<InspectionPointItem> itemArrayList = new ArrayList<>();
                                for (InspectionPointItem item : list) {
                                    item.setRouteGuid(point.getRouteGuid());
                                    itemArrayList.add(item);
                                }
                                DataSupport.saveAll(itemArrayList);
                            }
                        }
                    }
                    // Points are saved after their items, each now carrying routePoolGuid, so a
                    // later downloadRoutePoints call for this route finds them and skips the
                    // request.
                    DataSupport.saveAll(points);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Only calls the base class; unlike SaveRecordsTask, it does not reload the list.
         */
        @Override
        protected void onPostResult(SparseArray<Object> result) {
            super.onPostResult(result);
        }

        @Override
        protected Object doInBackground(Object[] args) {
            return saveRoutePoints(args);
        }

        @Override
        protected void onPostExecute(Object o) {
            onPostResult((SparseArray<Object>) o);
        }
    }
}
