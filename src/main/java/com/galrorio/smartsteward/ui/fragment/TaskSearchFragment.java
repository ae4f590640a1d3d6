/*
 * Shows a paged, filterable list of the user's tasks in a swipe-menu RecyclerView, loaded by POST
 * requests built from the fragment's filter and paging fields. Pull-to-refresh, the search button,
 * a successful cancel and an OK result from a task screen reset those fields and call
 * loadTaskList. Load-more advances startRow and calls the same method. The shared callback uses
 * startRow and loadingMore to decide whether the page replaces or extends taskList, and tells the
 * list footer whether more pages remain. Row buttons arrive through TaskActionListener and open a
 * screen chosen by the task's dataType; returning screens drive onActivityResult, which either
 * reloads or drops a row.
 */
package com.galrorio.smartsteward.ui.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.AssignTaskData;
import com.galrorio.smartsteward.data.TaskSearchData;
import com.galrorio.smartsteward.ui.StartCruiseActivity;
import com.galrorio.smartsteward.ui.TaskDetailActivity;
import com.galrorio.smartsteward.ui.TaskReviewActivity;
import com.galrorio.smartsteward.ui.WebViewActivity;
import com.galrorio.smartsteward.ui.adapter.TaskSearchAdapter2;
import com.galrorio.smartsteward.ui.base.BaseFragment;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.galrorio.smartsteward.util.TaskSearchParser;
import com.galrorio.smartsteward.util.UserPrefs;
import com.galrorio.smartsteward.util.DensityUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TaskSearchFragment extends BaseFragment implements View.OnClickListener, TaskSearchAdapter2.TaskActionListener {

    private SwipeRefreshLayout refreshLayout;
    private View progressView;

    private TextView emptyText;
    private TextView typeText;
    private TextView startDateText;
    private TextView endDateText;
    private EditText searchEdit;
    private Button searchButton;

    //type
    private String[] typeNames = new String[]{"全部", "指派任务", "系统任务", "审核任务"};

    //DatePicker
    private DatePickerDialog startDatePicker;
    private DatePickerDialog endDatePicker;
    /**
     * Month fields are zero-based, as Calendar and DatePickerDialog give them; the text helpers
     * add one when formatting.
     */
    private int startYear;
    private int startMonth;
    private int startDay;
    private int endYear;
    private int endMonth;
    private int endDay;

    //请求参数
    private int startRow = 0;
    /**
     * Load-more raises startRow by one per page rather than by pageSize, and every reset puts it
     * back to 0, so the first page is always startRow 0.
     */
    private int pageSize = 5;
    private int dataType = 0;   //0:全部，1：指派任务，2：系统任务 3：审核任务
    /**
     * Empty strings mean no date filter. They are copied from the date TextViews only when the
     * search button is pressed, so picking a date alone does not change any request.
     */
    private String startTime = "";
    private String endTime = "";
    /**
     * Only non-empty while type 3 is selected, because showTypeDialog clears it for every other
     * type.
     */
    private String empName = "";

    private SwipeMenuRecyclerView recyclerView;
    private TaskSearchAdapter2 adapter;
    /**
     * Set from the host activity in onCreateView; the adapter, swipe menu items and requests all
     * use it, so it must be set before they are built.
     */
    private Context context;

    //要拒绝的任务的位置
    private int clickedPosition;

    /**
     * Gives every row a single right-side menu item, the cancel action handled by
     * swipeMenuItemClickListener; its width comes from the dp_80 dimension and its height follows
     * the row.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            int width = getResources().getDimensionPixelSize(R.dimen.dp_80);

            // 1. MATCH_PARENT 自适应高度，保持和Item一样高;
            // 2. 指定具体的高，比如80;
            // 3. WRAP_CONTENT，自身高度，不推荐;
            SwipeMenuItem deleteItem = new SwipeMenuItem(context)
                    .setBackground(R.drawable.selector_red) // 设置对应的背景
                    .setText("撤销") // 设置标题
                    .setTextSize(16) // 设置标题字号
                    .setTextColor(Color.WHITE) // 设置标题的颜色
                    .setWidth(width) // 设置宽度
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT); // 设置高度
            
            rightMenu.addMenuItem(deleteItem); // 为右侧侧菜单添加菜单项。
        }
    };
    /**
     * 菜单点击监听。
     */
    private SwipeMenuItemClickListener swipeMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // The menu is closed first so the row slides back whether or not the action goes
            // ahead.
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int position = menuBridge.getAdapterPosition(); // Item在RecyclerView中的位置。
            // Only the right menu is filled by swipeMenuCreator, so only that direction is
            // handled.
            if (direction == -1) {
                // 右侧菜单：
                TaskSearchData task = (TaskSearchData) adapter.getItem(position);
                if (task != null) {
                    int dataType = task.getDataType();//0:全部，1：指派任务，2：系统任务 3：审核任务
                    // Only system tasks (dataType 2) reach cancelTask; types 1 and 3 just show a
                    // toast, and any other value does nothing.
                    if (dataType == 1) {
                        showToast("指派任务无法撤销哦~");
                    } else if (dataType == 3) {
                        showToast("巡航任务无法撤销哦~");
                    } else if (dataType == 2) {
                        cancelTask(task.getAssignTaskData().getTsklGuid());
                    }
                }
            }
        }
    };

    /**
     * 下拉刷新。
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The 400 ms delay lets the spinner show before the request starts. Resetting startRow
            // to 0 and loadingMore to false makes onSuccess replace the list instead of appending
            // to it.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startRow = 0;
                    loadingMore = false;
                    loadTaskList();
                }
            }, 400);
        }
    };

    /**
     * 加载更多。
     */
    private boolean loadingMore = false;
    /**
     * The list given to the adapter through setTasks. Load-more appends to it in place, while a
     * non-load-more response points it at a freshly parsed list.
     */
    private List<TaskSearchData> taskList = new ArrayList<>();
    private SwipeMenuRecyclerView.LoadMoreListener loadMoreListener = new SwipeMenuRecyclerView.LoadMoreListener() {
        @Override
        public void onLoadMore() {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // loadingMore must be set before loadTaskList so the callback appends. If the
                    // request fails, showError subtracts the 1 again, so the next scroll asks for
                    // the same page.
                    loadingMore = true;
                    startRow += 1;
                    loadTaskList();
                }
            }, 400);
        }
    };

    private DatePickerDialog.OnDateSetListener startDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Only stores and shows the picked date; startTime is read from the text when search
            // is pressed.
            startYear = year;
            startMonth = monthOfYear;
            startDay = dayOfMonth;

            updateStartDateText();
        }
    };

    private DatePickerDialog.OnDateSetListener endDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Same as the start listener: the request field endTime is set only by the search
            // button.
            endYear = year;
            endMonth = monthOfYear;
            endDay = dayOfMonth;

            updateEndDateText();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_work_cruise, null);
        context = getActivity();
        emptyText = (TextView) view.findViewById(R.id.txt_null);

        //搜索
        view.findViewById(R.id.layout_search).setVisibility(View.VISIBLE);
        // The date, type and search views are wired here because the layout's search bar is turned
        // visible for this fragment.
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        typeText = (TextView) view.findViewById(R.id.txt_type);
        startDateText = (TextView) view.findViewById(R.id.start_date);
        endDateText = (TextView) view.findViewById(R.id.end_date);
        searchEdit = (EditText) view.findViewById(R.id.edt_search);
        searchButton = (Button) view.findViewById(R.id.btn_search);

        typeText.setOnClickListener(this);
        startDateText.setOnClickListener(this);
        endDateText.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(refreshListener);

        progressView = view.findViewById(R.id.progress_view);

        recyclerView = (SwipeMenuRecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // A transparent divider with width 0 and height 12 dp, so rows are separated only by
        // space.
        recyclerView.addItemDecoration(new DefaultItemDecoration(ContextCompat.getColor(context, R.color.transparent), 0, DensityUtil.dp2px(context, 12.0F)));
        // 设置菜单创建器。
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        // 设置菜单Item点击监听。
        recyclerView.setSwipeMenuItemClickListener(swipeMenuItemClickListener);
        // 上拉加载更多，默认是点击加载更多。
        recyclerView.useDefaultLoadMore();
        recyclerView.setLoadMoreListener(loadMoreListener); // 加载更多的监听。

        adapter = new TaskSearchAdapter2(context);
        adapter.setListener(this);

        recyclerView.setAdapter(adapter);

        // The progress view stays visible until the first response's hideLoading hides it.
        progressView.setVisibility(View.VISIBLE);

        // The pickers get default dates, but the date TextViews stay empty, so the first request
        // below has no date filter.
        initDatePickers();
        loadTaskList();

        return view;
    }

    /**
     * Posts the current filter and paging fields to the task-list endpoint. Every caller sets
     * startRow and loadingMore first; the callback reads both to decide how the response is
     * applied.
     */
    private void loadTaskList() {
        Map<String, Object> params = new HashMap<>();
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("startRow", startRow);
        params.put("pageSize", pageSize);
        params.put("dataType", dataType);
        params.put("empName", empName);
        // requestRow records the page this request asked for. A later refresh, search or load-more
        // moves startRow, and the callbacks then drop this response.
        final int requestRow = startRow;

        Log.i("JsonPostRequest", "startTime = " + startTime);
        Log.i("JsonPostRequest", "endTime = " + endTime);
        Log.i("JsonPostRequest", "startRow = " + startRow);
        Log.i("JsonPostRequest", "pageSize = " + pageSize);
        Log.i("JsonPostRequest", "dataType = " + dataType);
        Log.i("JsonPostRequest", "empName = " + empName);

        String content = JsonPostRequest.buildParams(params, true, context);
        ResultCallback<String> resultCallback = new ResultCallback<String>(context) {

            @Override
            public void hideLoading() {
                super.hideLoading();
                // Hides the "searching" dialog from the search button, the refresh spinner and the
                // initial progress view, whichever of them is showing.
                hideProgress();
                refreshLayout.setRefreshing(false);
                progressView.setVisibility(View.GONE);
            }

            @Override
            protected void showError(int errorCode, String errorMsg) {
                super.showError(errorCode, errorMsg);
                // An error for a page that is no longer current is ignored, so it cannot roll back
                // a newer startRow.
                if (requestRow != startRow) {
                    return;
                }
                // A failed load-more tells the footer the list is not empty and more may follow,
                // then steps startRow back so the same page is asked for again.
                if (loadingMore) {
                    recyclerView.loadMoreFinish(false, true);
                    startRow -= 1;
                }
                loadingMore = false;
                refreshLayout.setRefreshing(false);
            }

            @Override
            protected void onSuccess(String url, String response) {
                super.onSuccess(url, response);
                // A page asked for before a refresh or a new filter is stale.
                if (requestRow != startRow) {
                    return;
                }
                int allCount;
                // If allCount is missing or the body is not JSON, 100 is used, so the has-more
                // checks below compare against 100 items.
                try {
                    allCount = new JSONObject(response).getInt("allCount");
                }catch (Exception e){
                    e.printStackTrace();
                    allCount = 100;
                }

                // Parsed before the branch because only the load-more branch uses this page on its
                // own.
                List<TaskSearchData> moreDatas = TaskSearchParser.parseTaskSearchList(response);
                Log.i("JsonPostRequest", "moreDatas = " + moreDatas.size() + "  allCount = " + allCount);
                if (loadingMore) {
                    boolean defaultEmpty = false;
                    boolean defaultHasMore = false;
                    taskList.addAll(moreDatas);
                    // Insertion starts at the old size: with 5 items already shown and 3 new ones,
                    // positions 5 to 7 are inserted.
                    adapter.notifyItemRangeInserted(taskList.size() - moreDatas.size(), moreDatas.size());

                    // 数据完更多数据，将第二个参数改为false即可。
                    defaultEmpty = taskList.size() == 0;
                    // More pages remain only if the list is still shorter than allCount and this
                    // page brought items. For example, allCount 12 and 10 items gives true; an
                    // empty page ends loading even below the total.
                    defaultHasMore = taskList.size() >= allCount ? false : true;
                    defaultHasMore = moreDatas.size() == 0 ? false : defaultHasMore;

                    recyclerView.loadMoreFinish(defaultEmpty, defaultHasMore);

                } else {
                    // This branch puts the parsed page in place of taskList, so the list holds
                    // only this response's items.
                    if (startRow == 0) {
                        if (taskList.size() > 0) {
                            taskList.clear();
                        }
                    }
                    taskList = TaskSearchParser.parseTaskSearchList(response);
                    //添加空布局
                    if(startRow == 0){
                        if(taskList.size()>0){
                            emptyText.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }else{
                            emptyText.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }

                    adapter.setTasks(taskList);
                    refreshLayout.setRefreshing(false);

                    // For example, allCount 3 with 3 items gives false, and allCount 12 with 5
                    // items gives true.
                    boolean defaultHasMore = taskList.size() >= allCount ? false : true;

                    recyclerView.loadMoreFinish(taskList.size() == 0, defaultHasMore); // 参数决定是否显示数据为空的View。
                }
                // Cleared on every accepted response so the next refresh or search is not treated
                // as an append.
                loadingMore = false;
            }
        };
        handleVolleyError(new JsonPostRequest("http://203.0.113.1:1190/kyInf5.1/getMyQTaskList.shtml", content, resultCallback));
    }

    /**
     * 撤销任务
     */
    private void cancelTask(String tsklGuid) {
        // On success, shows a toast and reloads the first page with the current filters. Errors
        // get only ResultCallback's default handling.
        Map<String, Object> params = new HashMap<>();
        params.put("tsklGuid", tsklGuid);

        String content = JsonPostRequest.buildParams(params, true, context);
        ResultCallback<String> resultCallback = new ResultCallback<String>(context) {

            @Override
            protected void onSuccess(String url, String response) {
                super.onSuccess(url, response);
                showToast("任务撤销成功!");
                startRow = 0;
                loadingMore = false;
                loadTaskList();
            }
        };
        handleVolleyError(new JsonPostRequest("http://203.0.113.1:1190/kyInf5.1/cancelQTask.shtml", content, resultCallback));
    }

    private void initDatePickers() {
        // End defaults to the last day of the current month. Start defaults to day 1 of the
        // previous month. For example, any day in month index 2 gives end on month 2's last day
        // and start on day 1 of month 1.
        Calendar calendar = Calendar.getInstance();
        //初始结束日期为本月最后一天
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        endDay = calendar.get(Calendar.DAY_OF_MONTH);
        endMonth = calendar.get(Calendar.MONTH);
        endYear = calendar.get(Calendar.YEAR);
        //初始开始日期为上个月第一天
        calendar.add(Calendar.MONTH, -1);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        startYear = calendar.get(Calendar.YEAR);
        startMonth = calendar.get(Calendar.MONTH);
        startDay = calendar.get(Calendar.DAY_OF_MONTH);

        // The dialogs open on these defaults, but nothing writes them to the TextViews until the
        // user picks a date.
        startDatePicker = new DatePickerDialog(getActivity(), startDateSetListener, startYear, startMonth, startDay);
        endDatePicker = new DatePickerDialog(getActivity(), endDateSetListener, endYear, endMonth, endDay);
    }

    /**
     * Formats as year-month-day, adding one to the zero-based month and zero-padding month and
     * day: month index 2 and day 5 give "-03-05" after the year.
     */
    private void updateStartDateText() {
        startDateText.setText(new StringBuilder().append(startYear).append("-")
                .append((startMonth + 1) < 10 ? ("0" + (startMonth + 1)) : (startMonth + 1)).append("-")
                .append((startDay < 10) ? ("0" + startDay) : startDay));
    }

    private void updateEndDateText() {
        endDateText.setText(new StringBuilder().append(endYear).append("-")
                .append((endMonth + 1) < 10 ? ("0" + (endMonth + 1)) : (endMonth + 1)).append("-")
                .append((endDay < 10) ? ("0" + endDay) : endDay));
    }

    /**
     * Clears every filter field and its view, and hides the name box. Callers must call
     * loadTaskList afterwards. The picker dialogs keep their last chosen dates.
     */
    private void resetSearch() {
        startRow = 0;
        loadingMore = false;
        startTime = "";
        endTime = "";
        dataType = 0;
        empName = "";
        typeText.setText(typeNames[0]);
        startDateText.setText("");
        endDateText.setText("");
        searchEdit.setText("");
        searchEdit.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hides the soft keyboard when the tab is scrolled away. The null check covers calls made
        // before onCreateView has built the views.
        if (!isVisibleToUser) {
            if (searchEdit != null) {
                View view = getActivity().getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    @Override
    public void onRejectClick(int position) {
        // The position is stored for onActivityResult's code-11 branch. Types 1 and 2 use request
        // code 10, which reloads on return. Type 3 uses code 11, which removes this row. A type 2
        // task with no AssignTaskData opens nothing.
        clickedPosition = position;
        TaskSearchData task = (TaskSearchData) adapter.getItem(position);
        if (task != null) {
            if (task.getDataType() == 1) {//指派任务
                Intent intent = new Intent(context, TaskDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("TaskSearchData", task);
                intent.putExtras(bundle);
                startActivityForResult(intent, 10);

            } else if (task.getDataType() == 2) {//系统任务
                AssignTaskData assignTaskData = task.getAssignTaskData();

                if (assignTaskData != null) {
                    Intent intent = new Intent(getActivity(), StartCruiseActivity.class);
                    intent.putExtra("data", assignTaskData);
                    startActivityForResult(intent, 10);
                }
            } else if (task.getDataType() == 3) {
                Intent intent = new Intent(getActivity(), TaskReviewActivity.class);
                intent.putExtra("data", task);
                startActivityForResult(intent, 11);
            }
        }
    }

    @Override
    public void onDetailClick(int position) {
        // Type 3 opens TaskDetailActivity with its button shown, under code 10. Every other type
        // opens a web page built from the task's PeGuid and the stored user guid, without
        // expecting a result.
        TaskSearchData task = (TaskSearchData) adapter.getItem(position);
        //3：进入任务详情页面
        if (task.getDataType() == 3) {
            Intent intent = new Intent(getActivity(), TaskDetailActivity.class);
            intent.putExtra("TaskSearchData", task);
            intent.putExtra("showBtn", true);
            startActivityForResult(intent, 10);

        } else {
            Intent intent = new Intent(context, WebViewActivity.class);
            String url = "http://203.0.113.2:1193/jiekou/app.ashx?from=app&action=biaozhundetail&peguid="
                    + task.getTskPeGuid() + "&emp_guid=" + UserPrefs.getUserString("userGuid");
            Log.i("JsonPostRequest", "url = " + url);
            intent.putExtra("url", url);
            intent.putExtra("title", task.getTskdTitle());
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results act; a cancelled screen leaves the list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10://任务页返回，重新加载
                    // Returning from a task screen drops every filter and reloads from the first
                    // page.
                    resetSearch();
                    loadTaskList();
                    break;
                case 11://审核任务
                    // rows below are bound again: their buttons hold their positions
                    taskList.remove(clickedPosition);
                    adapter.notifyDataSetChanged();
                    break;
                default:break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_type:
                showTypeDialog();
                break;
            case R.id.start_date:
                startDatePicker.show();
                break;
            case R.id.end_date:
                endDatePicker.show();
                break;
            case R.id.btn_search:
                startRow = 0;
                loadingMore = false;
                // An unpicked date sends an empty string. A picked one is in the year-month-day
                // form written by the update helpers.
                startTime = startDateText.getText().toString();
                endTime = endDateText.getText().toString();
                empName = searchEdit.getText().toString();

                // The callback's hideLoading closes this dialog.
                showProgress("正在搜索...");
                loadTaskList();
                break;
            default:
                break;
        }
    }

    private void showTypeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(typeNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The chosen index becomes dataType directly, because typeNames is ordered to
                // match its values. It takes effect on the next request of any kind, including
                // refresh and load-more, not only on search.
                dataType = which;
                typeText.setText(typeNames[which]);
                if (dataType == 3) {
                    searchEdit.setVisibility(View.VISIBLE);
                } else {
                    searchEdit.setVisibility(View.INVISIBLE);
                    searchEdit.setText("");
                    empName = "";
                }
            }
        });
        builder.show();
    }

}
