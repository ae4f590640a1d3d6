/*
 * Shows maintenance tasks fetched page by page from a server, filtered by a date range and a
 * keyword, and lets the user check rows and claim them. loadTaskList posts startRow and pageSize
 * with the filter fields. Each non-empty page moves startRow forward, adds only level 1 tasks to
 * the adapter, and passes the raw JSON to ParseTaskListTask, which stores every task and item
 * through the two DAOs. checkedItems is shared with TaskAdapter and keyed by adapter position, so
 * it is cleared whenever the list is rebuilt from row 0. After a claim, the list is refilled from
 * the local database.
 */
package com.galrorio.smartsteward.ui.maintenance;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.dao.MaintenanceTaskDao;
import com.galrorio.smartsteward.dao.MaintenanceTaskDao2;
import com.galrorio.smartsteward.data.MaintenanceReceive;
import com.galrorio.smartsteward.data.MaintenanceTask;
import com.galrorio.smartsteward.data.MaintenanceTaskList;
import com.galrorio.smartsteward.task.BaseProgressTask;
import com.galrorio.smartsteward.ui.adapter.TaskAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.UserPrefs;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MaintenanceTaskListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Offset of the next page to request. It is set to 0 by search and refresh and grows by
     * pageSize only when a page returns tasks. It also stamps each request, so callbacks can tell
     * whether a newer load has replaced theirs.
     */
    private int startRow = 0;
    private int pageSize = 20;

    private EasyRecyclerView recyclerView;
    private LinearLayout bottomLayout;
    private Button selectAllBtn;
    private Button unselectedBtn;
    private Button receiveBtn;

    private TaskAdapter adapter;
    /**
     * Maps adapter position to checked state and is handed to TaskAdapter as the same instance.
     * Positions follow the adapter's current order, so it must be cleared whenever the rows are
     * replaced or re-ordered, or the wrong rows would show as checked.
     */
    private SparseBooleanArray checkedItems = new SparseBooleanArray();
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    //开始日期
    private TextView startDateView;

    /**
     * Sent as tskStartTime. It is copied from startDateView only when search is pressed, so
     * picking a date alone does not change the query. resetFilter sets it back to empty.
     */
    private String startDateText = "";

    private String endDateText = "";

    /**
     * Sent as tskPedOne; set from searchEdit on search and emptied by resetFilter.
     */
    private String searchKeyword = "";

    //结束日期
    private TextView endDateView;

    //筛选关键字
    private EditText searchEdit;

    //搜索条件按钮
    private Button searchBtn;

    //年
    private int startYear;

    //月
    private int startMonth;

    //日
    private int startDay;

    //年
    private int endYear;

    //月
    private int endMonth;

    //日
    private int endDay;

    //将日期设置框弹出
    private DatePickerDialog startDatePicker;

    /**
     * Both pickers are built once in initDefaultDates with the default dates and keep the user's
     * last choice after that.
     */
    private DatePickerDialog endDatePicker;

    //开始日期选择监听
    private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear arrives zero-based from the picker; updateStartDateText adds one when it
            // formats the text.
            startYear = year;
            startMonth = monthOfYear;
            startDay = dayOfMonth;
            updateStartDateText();
        }
    };

    //结束日期选择监听
    private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Same as the start listener: the month stays zero-based here and is shifted only for
            // display.
            endYear = year;
            endMonth = monthOfYear;
            endDay = dayOfMonth;
            updateEndDateText();
        }
    };

    /**
     * Builds the detail text one field per line from the tapped row. It then lists child tasks
     * looked up in the local database by the row's guid, numbered from 1, so only children already
     * saved by ParseTaskListTask appear. The dialog is not cancelable, so only the close button
     * dismisses it.
     */
    private void showTaskDetail(int position) {
        MaintenanceTask model = (MaintenanceTask) adapter.getItem(position);
        MaintenanceTaskDao dao = new MaintenanceTaskDao(this);
        StringBuffer b = new StringBuffer();
        b.append("任务名称：").append(model.getTskPkName()).append("\n");
        b.append("系统名称：").append(model.getTskPedOne()).append("\n");
        b.append("设备名称：").append(model.getTskPedThree()).append("\n");
        b.append("项目位置：").append(model.getTskLocation()).append("\n");
        b.append("巡查编号：").append(model.getTskCode()).append("\n");
        b.append("设备编号：").append(model.getTskDeviceNo()).append("\n");
        b.append("设备序号：").append(model.getTskDeviceNumber()).append("\n");
        b.append("开始时间：").append(model.getTskStartTime()).append("\n");
        b.append("结束时间：").append(model.getTskEndTime()).append("\n");

        // A null or empty result skips the device lines and leaves the main fields only.
        List<MaintenanceTask> childTasks = dao.findAllChildTasks(model.getTskGuid());
        if (childTasks != null && childTasks.size() > 0) {
            for (int i = 0; i < childTasks.size(); i++) {
                MaintenanceTask child = childTasks.get(i);
                b.append("设备" + (i + 1) + "：" + child.getTskPedThree()
                        + "(" + child.getTskDeviceNumber() + "," + child.getTskLocation() + ")").append("\n");
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(b);
        builder.setNegativeButton("关闭", null);
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Posts the chosen guids while a non-cancelable progress dialog blocks the screen; hideLoading
     * dismisses it. On success, each result marks its parent and every listed child in the local
     * database with the current user's guid, name and state 2. Afterwards the selection is dropped
     * and the list is refilled from local rows.
     */
    private void receiveTasks(final List<String> taskGuids) {
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage("接单中...");
        progress.setCancelable(false);
        progress.show();

        Map<String, Object> params = new HashMap<>();
        params.put("taskGuids", taskGuids);
        String p = JsonPostRequest.buildParams(params, true, this);
        ResultCallback<String> callback = new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                progress.dismiss();
            }

            @Override
            protected void onSuccess(String url, String data) {
                super.onSuccess(url, data);
                JsonParser<MaintenanceReceive> parser = new JsonParser<>(MaintenanceReceive.class);
                List<MaintenanceReceive> receives = parser.parseList(data, "results");
                MaintenanceTaskDao dao = new MaintenanceTaskDao(MaintenanceTaskListActivity.this);
                String guid = UserPrefs.getUserString("userGuid");
                String userName = UserPrefs.getUserString("userCnName");
                for (MaintenanceReceive receive : receives) {
                    // Only results with this response code update local rows; any other result
                    // leaves its tasks unchanged, while the success toast below is still shown.
                    if ("0000".equals(receive.getRespCode())) {
                        String parentGuid = receive.getParentTskGuid();
                        List<String> childrenGuids = receive.getTskGuid();
                        // A result may carry no child guids; the parent is still updated below.
                        if (childrenGuids != null) {
                            for (int i = 0; i < childrenGuids.size(); i++) {
                                dao.updateTaskStateAndEmployee(childrenGuids.get(i), guid, userName, 2);
                            }
                        }
                        dao.updateTaskStateAndEmployee(parentGuid, guid, userName, 2);
                    }
                }
                MaintenanceTaskListActivity.this.showToast("接单成功！");
                // Cleared before loadLocalTasks replaces the rows, because the old positions would
                // otherwise mark different tasks.
                checkedItems.clear();
                loadLocalTasks();
            }
        };
        JsonPostRequest request = new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/pTaskReceiv.shtml", p, callback);
        handleVolleyError(request);
    }

    @Override
    protected String getAppTitle() {
        return "设备保养列表";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_equipment_task_list;
    }

    /**
     * Wires the list, the bottom buttons and the search bar to onClick. initDefaultDates must run
     * here because the date views open pickers that it creates. Pull-to-refresh clears the filter
     * and reloads from row 0. Load-more requests the next page with the filter that is currently
     * in effect.
     */
    private void initViews() {
        findViewById(R.id.layout_search).setVisibility(View.VISIBLE);

        recyclerView = (EasyRecyclerView) findViewById(R.id.recycler_view);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        selectAllBtn = (Button) findViewById(R.id.select_all_btn);
        unselectedBtn = (Button) findViewById(R.id.unselected_btn);
        receiveBtn = (Button) findViewById(R.id.receive_btn);

        bottomLayout.setVisibility(View.VISIBLE);
        selectAllBtn.setOnClickListener(this);
        unselectedBtn.setOnClickListener(this);
        receiveBtn.setOnClickListener(this);

        startDateView = (TextView) findViewById(R.id.start_date);
        endDateView = (TextView) findViewById(R.id.end_date);
        searchEdit = (EditText) findViewById(R.id.edt_search);
        searchBtn = (Button) findViewById(R.id.btn_search);

        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        searchBtn.setOnClickListener(this);

        //控件赋初始值
        initDefaultDates();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TaskAdapter(this, checkedItems);
        recyclerView.setAdapterWithProgress(adapter);

        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int i) {
                showTaskDetail(i);
            }
        });

        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // resetFilter sets startRow to 0 before the request, so the response clears the
                // list instead of appending to it.
                resetFilter();
                loadTaskList();
            }
        });

        adapter.setMore(R.layout.layout_load_more, new RecyclerArrayAdapter.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                loadTaskList();
            }
        });
    }

    /**
     * Sets the end date to the last day of the current month and the start date to the first day
     * of the previous month; in January, Calendar rolls the start back to December of the previous
     * year. Only the pickers receive these values; the text views are left as they are until the
     * user picks a date.
     */
    private void initDefaultDates() {
        Calendar calendar = Calendar.getInstance();
        // Moves to the month's last day first, for example day 30 in a 30-day month. The later
        // add(MONTH, -1) may clamp that day to the shorter month's maximum, but the following set
        // to day 1 makes the clamping irrelevant.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        endDay = calendar.get(Calendar.DATE);
        endMonth = calendar.get(Calendar.MONTH);
        endYear = calendar.get(Calendar.YEAR);

        calendar.add(Calendar.MONTH, -1);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));

        startYear = calendar.get(Calendar.YEAR);
        startMonth = calendar.get(Calendar.MONTH);
        startDay = calendar.get(Calendar.DATE);

        startDatePicker = new DatePickerDialog(this, startDateListener, startYear, startMonth, startDay);
        endDatePicker = new DatePickerDialog(this, endDateListener, endYear, endMonth, endDay);
    }

    private void updateStartDateText() {
        // Formats the date as year-month-day with a zero-padded month and day; for example
        // startMonth 2 and startDay 5 give "-03-05" after the year.
        this.startDateView.setText(new StringBuilder().append(startYear)
                .append("-").append((startMonth + 1) < 10 ? "0" + (startMonth + 1) : (startMonth + 1))
                .append("-").append((startDay < 10) ? "0" + startDay : startDay));
    }

    private void updateEndDateText() {
        this.endDateView.setText(new StringBuilder().append(endYear)
                .append("-").append((endMonth + 1) < 10 ? "0" + (endMonth + 1) : (endMonth + 1))
                .append("-").append((endDay < 10) ? "0" + endDay : endDay));
    }

    /**
     * requestRow captures startRow at send time. Each callback compares it with the current
     * startRow and ignores the response once a search, a refresh or a newer page has moved the
     * offset, so old pages never mix into a new list.
     */
    private void loadTaskList() {
        Map<String, Object> params = new HashMap<>();
        params.put("startRow", startRow);
        params.put("pageSize", pageSize);
        params.put("tskPedOne", searchKeyword);
        params.put("tskStartTime", startDateText);
        params.put("tskEndTime", endDateText);
        params.put("type", "1");
        final int requestRow = startRow;

        Log.i("JsonPostRequest", "tskStartTime = " + startDateText);
        Log.i("JsonPostRequest", "tskPedOne = " + searchKeyword);
        Log.i("JsonPostRequest", "startRow = " + startRow);
        String p = JsonPostRequest.buildParams(params, true, this);
        ResultCallback<String> callback = new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                MaintenanceTaskListActivity.this.hideProgress();
            }

            @Override
            protected void showError(int code, String msg) {
                super.showError(code, msg);
                if (requestRow != startRow) {
                    return;
                }
                // A failure on the first page replaces the list with the error view; on a later
                // page it pauses load-more so the footer can retry.
                if (startRow == 0) {
                    recyclerView.showError();
                } else {
                    adapter.pauseMore();
                }
            }

            @Override
            protected void onSuccess(String url, String data) {
                super.onSuccess(url, data);
                // A page asked for before a refresh or a new filter is stale.
                if (requestRow != startRow) {
                    return;
                }
                JsonParser<MaintenanceTaskList> parser = new JsonParser<>(MaintenanceTaskList.class);
                MaintenanceTaskList taskList = (MaintenanceTaskList) parser.parseObject(data);
                // A first page rebuilds the list, so both the rows and the selection are dropped.
                if (startRow == 0) {
                    checkedItems.clear();
                    adapter.clear();
                }
                if (taskList.getpTasks() != null && taskList.getpTasks().size() > 0) {
                    // Advances by the number of rows requested, for example from 0 to 20, even
                    // though rows whose level is not 1 are not added to the adapter.
                    startRow += pageSize;
                    for (MaintenanceTask task : taskList.getpTasks()) {
                        if (task.getTskLevel() == 1) {
                            adapter.add(task);
                        }
                    }
                    // The same JSON is parsed again in the task and saved whole, including tasks
                    // of other levels and the items. showTaskDetail reads child tasks from this
                    // stored copy.
                    new ParseTaskListTask(MaintenanceTaskListActivity.this, "").execute(data);
                } else {
                    // An empty page leaves startRow unchanged; on row 0 it only stops the refresh
                    // spinner, and on later pages it ends load-more.
                    if (startRow == 0) {
                        recyclerView.setRefreshing(false);
                    } else {
                        adapter.stopMore();
                    }
                }
            }

            @Override
            protected void onFailure(String url, String data) {
                super.onFailure(url, data);
                if (requestRow != startRow) {
                    return;
                }
                // The same handling as in showError, after the same check for an outdated request.
                if (startRow == 0) {
                    recyclerView.showError();
                } else {
                    adapter.pauseMore();
                }
            }
        };

        JsonPostRequest request = new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/getPTaskList.shtml", p, callback);
        handleVolleyError(request);
    }

    /**
     * Replaces the adapter rows with what queryCompletedTasks returns for four empty arguments.
     * The server paging offset is not touched.
     */
    private void loadLocalTasks() {
        MaintenanceTaskDao dao = new MaintenanceTaskDao(this);

        LinkedList<MaintenanceTask> tasks = dao.queryCompletedTasks("", "", "", "");
        adapter.clear();
        adapter.addAll(tasks);
    }

    /**
     * Collects the guids of checked positions below the adapter count. An empty list returns
     * silently, and a list with no checked rows shows a toast. The list is final, so the confirm
     * button claims exactly the rows checked when the dialog opened.
     */
    private void confirmReceive() {
        if (adapter.getCount() == 0) {
            return;
        }
        final List<String> selectedGuids = new ArrayList<>();
        boolean checked = false;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (checkedItems.get(i)) {
                checked = true;
                MaintenanceTask task = (MaintenanceTask) adapter.getItem(i);
                selectedGuids.add(task.getTskGuid());
            }
        }

        if (!checked) {
            showToast("你还没有选择要提交的内容！");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("是否确定接单？");
            builder.setNegativeButton(getString(R.string.cancel), null);
            builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    receiveTasks(selectedGuids);
                }
            });
            builder.setCancelable(false);
            builder.create().show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                // Search starts again from row 0 and copies the filter from the views, so dates
                // chosen in the pickers apply only from this point. The progress shown here is
                // hidden by the callback's hideLoading.
                startRow = 0;
                startDateText = startDateView.getText().toString();
                endDateText = endDateView.getText().toString();
                searchKeyword = searchEdit.getText().toString();

                showProgress("正在搜索...");
                loadTaskList();
                break;
            case R.id.start_date:
                startDatePicker.show();
                break;
            case R.id.end_date:
                endDatePicker.show();
                break;
            case R.id.select_all_btn:
                // Marks every current position as checked; notifyDataSetChanged makes the adapter
                // redraw its rows from checkedItems.
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (!checkedItems.get(i)) {
                        checkedItems.put(i, true);
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.unselected_btn:
                // Clearing the whole array unchecks every row, since missing keys read as false.
                checkedItems.clear();
                adapter.notifyDataSetChanged();
                break;
            case R.id.receive_btn:
                confirmReceive();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        UserPrefs.getUserString("maintenanceUpdateTime");
        dateFormat.format(new Date());
        // The first load runs with startRow 0 and empty filter strings.
        loadTaskList();
    }

    /**
     * Clears both the sent filter values and the visible fields. The pickers keep their last
     * dates, but the next search sends empty dates unless the user picks again.
     */
    private void resetFilter() {
        startRow = 0;
        startDateText = "";
        endDateText = "";
        searchKeyword = "";

        startDateView.setText("");
        endDateView.setText("");
        searchEdit.setText("");
    }

    /**
     * doInBackground runs parseAndSave on the JSON string passed to execute, and onPostExecute
     * forwards its result, which is always null, to onPostResult.
     */
    class ParseTaskListTask extends BaseProgressTask {

        public ParseTaskListTask(BaseActivity activity, String tip) {
            super(activity, tip);
        }

        /**
         * Stores all tasks of the page through MaintenanceTaskDao and then the page's items
         * through MaintenanceTaskDao2, and returns nothing to the caller.
         */
        protected SparseArray<Object> parseAndSave(Object... params) {
            String json = (String) params[0];
            JsonParser<MaintenanceTaskList> parser = new JsonParser<>(MaintenanceTaskList.class);
            MaintenanceTaskList list = (MaintenanceTaskList) parser.parseObject(json);
            MaintenanceTaskDao dao = new MaintenanceTaskDao(MaintenanceTaskListActivity.this);
            MaintenanceTaskDao2 itemDao = new MaintenanceTaskDao2(MaintenanceTaskListActivity.this);
            dao.insertAll(list.getpTasks());
            itemDao.saveItems(list.getpTaskItems());
            return null;
        }

        @Override
        protected void onPostResult(SparseArray<Object> resultSet) {
            super.onPostResult(resultSet);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return parseAndSave(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onPostResult((SparseArray<Object>) result);
        }
    }
}
