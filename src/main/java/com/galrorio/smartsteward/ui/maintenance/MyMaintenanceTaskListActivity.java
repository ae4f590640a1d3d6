/*
 * Shows the user's maintenance tasks from the server page by page, with optional date-range and
 * text filters, pull-to-refresh and load-more. Each page is filtered to level-one tasks for
 * display, while the whole response, tasks and items alike, is written to the local database in
 * the background. startRow serves as both the paging cursor and the staleness check: each request
 * remembers the startRow it was sent with, and any callback whose remembered value no longer
 * matches is ignored. Returning from a detail or finish screen with RESULT_OK swaps in the locally
 * stored pending tasks.
 */
package com.galrorio.smartsteward.ui.maintenance;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.dao.MaintenanceTaskDao;
import com.galrorio.smartsteward.dao.MaintenanceTaskDao2;
import com.galrorio.smartsteward.data.MaintenanceTask;
import com.galrorio.smartsteward.data.MaintenanceTaskList;
import com.galrorio.smartsteward.task.BaseProgressTask;
import com.galrorio.smartsteward.ui.adapter.MaintenanceTaskAdapter2;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyMaintenanceTaskListActivity extends BaseActivity implements View.OnClickListener, MaintenanceTaskAdapter2.TaskActionListener {

    private EasyRecyclerView recyclerView;

    private MaintenanceTaskAdapter2 adapter;

    /**
     * Offset of the next page to request. At 0 the next reply replaces the list, and each
     * non-empty page advances it by pageSize.
     */
    private int startRow = 0;

    private int pageSize = 20;

    private TextView startDateView;
    private TextView endDateView;

    private EditText searchEdit;

    private Button searchButton;

    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Filters actually sent to the server; they change only when search is pressed or the search
     * is reset, not when a date is picked.
     */
    private String startDateText = "";
    private String endDateText = "";

    private DatePickerDialog startDialog;
    private DatePickerDialog endDialog;

    /**
     * Picker state with a zero-based month, as DatePicker uses it. initDates sets the defaults and
     * the listeners keep the latest choice.
     */
    private int startYear;
    private int startMonth;
    private int startDay;
    private int endYear;
    private int endMonth;
    private int endDay;

    private String searchText = "";

    @Override
    protected String getAppTitle() {
        return "我的保养任务";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_equipment_task_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setToolbarText("离线", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyMaintenanceTaskListActivity.this, MaintenanceUploadActivity.class));
            }
        });
        findViewById(R.id.layout_search).setVisibility(View.VISIBLE);

        recyclerView = (EasyRecyclerView) findViewById(R.id.recycler_view);
        startDateView = (TextView) findViewById(R.id.start_date);
        endDateView = (TextView) findViewById(R.id.end_date);
        searchEdit = (EditText) findViewById(R.id.edt_search);
        searchButton = (Button) findViewById(R.id.btn_search);

        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        initDates();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MaintenanceTaskAdapter2(this);
        adapter.setListener(this);
        recyclerView.setAdapterWithProgress(adapter);

        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull clears every filter and restarts at row 0, so the reply rebuilds the
                // list.
                resetSearch();
                loadTasks();
            }
        });

        adapter.setMore(R.layout.layout_load_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more calls loadTasks with the current startRow and filters.
                loadTasks();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_date:
                startDialog.show();
                break;
            case R.id.end_date:
                endDialog.show();
                break;
            case R.id.btn_search:
                // A new search starts again at row 0 and copies the visible date texts and the
                // search text into the filters; a date field that was never picked sends an empty
                // string.
                startRow = 0;
                startDateText = startDateView.getText().toString();
                endDateText = endDateView.getText().toString();
                searchText = searchEdit.getText().toString();

                showProgress("正在搜索...");

                loadTasks();
                break;
        }
    }

    private void initDates() {
        // 设置默认结束日期为当前本月最后一天
        Calendar calendar = Calendar.getInstance();
        // When the current month has 30 days, the end date becomes day 30 of this month.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        endDay = calendar.get(Calendar.DAY_OF_MONTH);
        endMonth = calendar.get(Calendar.MONTH);
        endYear = calendar.get(Calendar.YEAR);

        // 默认起始日期：月份回滚一个月后的1号
        calendar.add(Calendar.MONTH, -1);
        // The start date is day 1 of the previous month. Stepping back from the last day may first
        // clamp the day, but it is then set to 1 anyway. The dialogs open on these dates, while
        // the date fields stay empty until a date is picked.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        startYear = calendar.get(Calendar.YEAR);
        startMonth = calendar.get(Calendar.MONTH);
        startDay = calendar.get(Calendar.DAY_OF_MONTH);

        startDialog = new DatePickerDialog(this, startDateListener, startYear, startMonth, startDay);
        endDialog = new DatePickerDialog(this, endDateListener, endYear, endMonth, endDay);
    }

    private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Only the picker state and the field text change here; the filter takes effect on the
            // next search.
            startYear = year;
            startMonth = monthOfYear;
            startDay = dayOfMonth;

            updateStartDateText();
        }
    };

    private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            endYear = year;
            endMonth = monthOfYear;
            endDay = dayOfMonth;

            updateEndDateText();
        }
    };

    private void updateStartDateText() {
        // The month index is zero-based, so 1 is added, and both month and day get a leading zero
        // below 10: month index 2 and day 5 render as year-03-05.
        startDateView.setText(new StringBuilder().append(startYear).append("-").append((startMonth + 1) < 10 ? "0" + (startMonth + 1) : (startMonth + 1)).append("-").append((startDay < 10) ? "0" + startDay : startDay));
    }

    private void updateEndDateText() {
        endDateView.setText(new StringBuilder().append(endYear).append("-").append((endMonth + 1) < 10 ? "0" + (endMonth + 1) : (endMonth + 1)).append("-").append((endDay < 10) ? "0" + endDay : endDay));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and on every return to the screen, so filters entered earlier are
        // cleared each time.
        resetSearch();
        loadTasks();
    }

    private void loadTasks() {

        Map<String, Object> context = new HashMap<String, Object>();
        context.put("startRow", startRow);
        context.put("pageSize", pageSize);
        context.put("type", "2");
        context.put("tskPedOne", searchText);
        context.put("tskStartTime", startDateText);
        context.put("tskEndTime", endDateText);
        // Offset this request was sent with. Each callback compares it with startRow to drop
        // replies made stale by a refresh or a new search.
        final int requestRow = startRow;
        Log.i("JsonPostRequest", "tskStartTime = " + startDateText);
        Log.i("JsonPostRequest", "tskPedOne = " + searchText);
        Log.i("JsonPostRequest", "startRow = " + startRow);

        String postBody = JsonPostRequest.buildParams(context, true, this);

        ResultCallback<String> callback = new ResultCallback<String>(this) {

            @Override
            public void hideLoading() {
                super.hideLoading();

                // Also closes the progress shown by the search button.
                MyMaintenanceTaskListActivity.this.hideProgress();
            }

            @Override
            protected void showError(int errorCode, String errorMessage) {
                super.showError(errorCode, errorMessage);
                if (requestRow != startRow) {
                    return;
                }

                // An error on the first page replaces the list with the error view; on a later
                // page only load-more is paused.
                if (startRow == 0) {
                    recyclerView.showError();
                } else {
                    adapter.pauseMore();
                }
            }

            @Override
            protected void onSuccess(String key, String data) {
                super.onSuccess(key, data);
                // A page asked for before a refresh or a new filter is stale.
                if (requestRow != startRow) {
                    return;
                }

                MaintenanceTaskList maintenenceTaskList = new JsonParser<>(MaintenanceTaskList.class).fromJson2(data);

                // A first-page reply replaces the list instead of appending to it.
                if (startRow == 0) {
                    adapter.clear();
                }

                if (maintenenceTaskList.getpTasks() != null && maintenenceTaskList.getpTasks().size() > 0) {
                    // The offset advances by pageSize whenever the page is non-empty, even if
                    // fewer rows came back: a page of 20 rows or of 7 rows both move it from 0 to
                    // 20.
                    startRow += pageSize;

                    List<MaintenanceTask> tasks = maintenenceTaskList.getpTasks();
                    List<MaintenanceTask> resultList = new ArrayList<>();
                    for (int i = 0; i < tasks.size(); i++) {
                        // Only level-one tasks are listed; child tasks appear on the detail
                        // screen.
                        if (tasks.get(i).getTskLevel() == 1) {
                            resultList.add(tasks.get(i));
                        }
                    }

                    adapter.addAll(resultList);

                    // The raw reply is saved off the main thread, including the tasks filtered out
                    // above and the task items.
                    new LocalTaskLoader(MyMaintenanceTaskListActivity.this, "").execute(data);
                } else {
                    // An empty first page just stops the refresh spinner; an empty later page ends
                    // load-more.
                    if (startRow == 0) {
                        recyclerView.setRefreshing(false);
                    } else {
                        adapter.stopMore();
                    }
                }
            }

            @Override
            protected void onFailure(String key, String data) {
                super.onFailure(key, data);
                if (requestRow != startRow) {
                    return;
                }
                if (startRow == 0) {
                    // Same first-page versus later-page split as in showError.
                    recyclerView.showError();
                } else {
                    adapter.pauseMore();
                }
            }

        };

        JsonPostRequest request = new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/getPTaskList.shtml", postBody, callback);
        addRequest(request);
    }

    /**
     * Replaces the list with the locally stored pending tasks, without paging. The pending count
     * with empty filters is passed as the row limit, so a single query returns all of them.
     */
    private void loadLocalTasks() {
        MaintenanceTaskDao taskDao = new MaintenanceTaskDao(this);

        List<MaintenanceTask> tasks = taskDao.queryPendingTasksByEmployee(
                0, (int) taskDao.countPendingTasks("", "", "", ""), "", "", "", "");
        adapter.clear();
        adapter.addAll(tasks);
    }

    @Override
    public void onDetailClick(int position) {
        Intent intent = new Intent(this, MyMaintenanceDetailActivity.class);
        intent.putExtra("maintenanceTask", (Serializable) adapter.getItem(position));
        // Both screens use request code 1001, and onActivityResult checks only the result code.
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onFinishClick(int position) {
        // The finish action opens TaskListActivity with the same task extra.
        Intent intent = new Intent(this, TaskListActivity.class);
        intent.putExtra("maintenanceTask", (Serializable) adapter.getItem(position));
        startActivityForResult(intent, 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // onActivityResult runs before onResume, which then resets the filters and starts a fresh
        // server load.
        if (resultCode == RESULT_OK) {
            loadLocalTasks();
        }
    }

    /**
     * Parses the page JSON a second time on the background thread and stores all its tasks and
     * items through the two DAOs. doInBackground returns null, and onPostExecute adds nothing
     * beyond the base class.
     */
    class LocalTaskLoader extends BaseProgressTask {

        public LocalTaskLoader(BaseActivity activity, String msg) {
            super(activity, msg);
        }

        @Override
        protected SparseArray<Object> doInBackground(Object... params) {
            String json = (String) params[0];

            MaintenanceTaskList taskList = new JsonParser<>(MaintenanceTaskList.class).fromJson2(json);

            MaintenanceTaskDao taskDao = new MaintenanceTaskDao(MyMaintenanceTaskListActivity.this);
            MaintenanceTaskDao2 taskDao2 = new MaintenanceTaskDao2(MyMaintenanceTaskListActivity.this);

            taskDao.insertAll(taskList.getpTasks());
            taskDao2.saveItems(taskList.getpTaskItems());

            return null;
        }

        @Override
        protected void onPostExecute(SparseArray<Object> result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Clears both the filter values sent to the server and the visible fields, and rewinds paging
     * to the first page.
     */
    private void resetSearch() {
        startRow = 0;
        startDateText = "";
        endDateText = "";
        searchText = "";

        startDateView.setText("");
        endDateView.setText("");
        searchEdit.setText("");
    }
}
