/*
 * Lists inspection tasks not yet accepted, lets the user filter them by a date range and a
 * description, page through them, select some and accept them in one request. The date pickers
 * write the chosen day into the two date TextViews, and loadTaskList reads the filter back from
 * those views, so the displayed text is the filter state. Paging turns on startRow. Refresh,
 * search and a successful accept reset it to 0, each non-empty page advances it by pageSize, and
 * any response whose captured row no longer matches startRow is dropped. The adapter is given
 * checkedItems and reports select-all changes back through onCheckedChanged2.
 */
package com.galrorio.smartsteward.ui.fragment;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.AssignTaskData;
import com.galrorio.smartsteward.ui.WebViewActivity;
import com.galrorio.smartsteward.ui.adapter.AssignTaskAdapter;
import com.galrorio.smartsteward.ui.base.BaseFragment;
import com.galrorio.smartsteward.util.UserPrefs;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.yongchun.library.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  巡检任务接单
 */
public class AcceptTaskFragment extends BaseFragment implements View.OnClickListener,
        AssignTaskAdapter.OnSelectListener, RecyclerArrayAdapter.OnItemClickListener {

    private TextView tvStartTime;
    private TextView tvEndTime;
    private EditText edSearch;
    private Button btnSearch;
    private EasyRecyclerView easyRecyclerView;
    private AssignTaskAdapter adapter;

    /**
     * These fields hold the Calendar month index, 0 to 11, not the printed month number.
     */
    private int startYear, startMonth, startDay;
    private int endYear, endMonth, endDay;
    private DatePickerDialog startDatePicker, endDatePicker;
    private AppCompatCheckBox selectAllBox;

    // 任务
    private SparseBooleanArray checkedItems = new SparseBooleanArray();
    /**
     * Offset of the next page to request; while it is 0, the next accepted response replaces the
     * list instead of appending to it.
     */
    private int startRow = 0;
    private int pageSize = 20;
    /**
     * Set only when the user touches the select-all box, so that calls to setChecked from code do
     * not push a select-all or clear-all into the adapter.
     */
    private boolean selectAllTouched = false;

    /**
     * Stores the picked day and redraws the start date text; the new value only affects the next
     * load, which reads the text.
     */
    private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            startYear = year;
            startMonth = month;
            startDay = dayOfMonth;
            updateStartDateText();
        }
    };

    private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            endYear = year;
            endMonth = month;
            endDay = dayOfMonth;
            updateEndDateText();
        }
    };

    /**
     * 初始化日期数据
     */
    private void initDates() {
        // Both ends of the range start at today, and each dialog is built once here with that day
        // as its initial selection.
        Calendar calendar = Calendar.getInstance();
        startYear = calendar.get(Calendar.YEAR);
        startMonth = calendar.get(Calendar.MONTH);
        startDay = calendar.get(Calendar.DATE);

        endYear = calendar.get(Calendar.YEAR);
        endMonth = calendar.get(Calendar.MONTH);
        endDay = calendar.get(Calendar.DATE);

        startDatePicker = new DatePickerDialog(getActivity(), startDateListener, startYear, startMonth, startDay);
        endDatePicker = new DatePickerDialog(getActivity(), endDateListener, endYear, endMonth, endDay);
    }

    private void updateStartDateText() {
        // Builds year-month-day with zero padding; for example, month index 2 and day 7 give
        // "-03-07" after the year. This exact string is what loadTaskList sends as startTime.
        tvStartTime.setText(new StringBuilder()
                // Month is 0 based so add 1
                .append(startYear).append("-")
                .append((startMonth + 1) < 10 ? "0" + (startMonth + 1) : (startMonth + 1)).append("-")
                .append((startDay < 10) ? "0" + startDay : startDay));
    }

    private void updateEndDateText() {
        tvEndTime.setText(new StringBuilder()
                // Month is 0 based so add 1
                .append(endYear).append("-")
                .append((endMonth + 1) < 10 ? "0" + (endMonth + 1) : (endMonth + 1)).append("-")
                .append((endDay < 10) ? "0" + endDay : endDay));
    }

    /**
     * 加载巡检任务
     */
    private void loadTaskList() {
        // The filter is read back from the displayed text, so the request carries the zero-padded
        // strings the pickers wrote.
        final String startTime = tvStartTime.getText().toString();
        final String endTime = tvEndTime.getText().toString();

        Map<String, Object> params = new HashMap<>();
        params.put("projectId", "");
        params.put("postId", "");
        params.put("describe", edSearch.getText().toString().trim());
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("startRow", startRow);
        params.put("pageSize", pageSize);
        // Captures the offset this request was made for, so each callback can drop a response
        // overtaken by a refresh or a new search that reset startRow.
        final int requestRow = startRow;

        String paramStr = JsonPostRequest.buildParams(params, true, getActivity());
        JsonPostRequest request = new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/getUnAcceptedTaskList.shtml", paramStr,
                new ResultCallback<String>(getActivity()) {
                    @Override
                    public void hideLoading() {
                        super.hideLoading();
                        hideProgress();
                    }

                    @Override
                    protected void showError(int errorCode, String msg) {
                        super.showError(errorCode, msg);
                        // A stale error is ignored. Otherwise an error on the first page shows the
                        // list's error view, whose click retries, and an error on a later page
                        // pauses load-more so its footer can retry.
                        if (requestRow != startRow) {
                            return;
                        }
                        if (startRow == 0) {
                            easyRecyclerView.showError();
                        } else {
                            adapter.pauseMore();
                        }
                    }

                    @Override
                    protected void onSuccess(String msg, String content) {
                        super.onSuccess(msg, content);
                        // A page asked for before a refresh or a new filter is stale.
                        if (requestRow != startRow) {
                            return;
                        }

                        JsonParser<AssignTaskData> jsonParser = new JsonParser<>(AssignTaskData.class);
                        List<AssignTaskData> tasks = jsonParser.parseList(content, "taskList");
                        // The first page replaces the list. startRow grows only when rows came
                        // back, so after two full pages it reads 40, and an empty page leaves it
                        // unchanged.
                        if (startRow == 0) {
                            adapter.clear();
                        }
                        if (tasks != null && tasks.size() > 0) {
                            startRow += pageSize;
                        }
                        adapter.addAll(tasks);
                        adapter.updateTasks();
                    }

                    @Override
                    protected void onFailure(String msg, String content) {
                        super.onFailure(msg, content);
                        if (requestRow != startRow) {
                            return;
                        }
                        // A failure on the first page shows the empty view rather than the error
                        // view.
                        if (startRow == 0) {
                            easyRecyclerView.showEmpty();
                        } else {
                            adapter.pauseMore();
                        }
                    }
                });

        handleVolleyError(request);
    }

    /**
     * 接受选中的任务
     */
    public void acceptSelected() {
        // The selection comes from the adapter. GUIDs are collected before the count checks, and a
        // selection of none or more than 200 is rejected with a toast instead of a request.
        List<AssignTaskData> assignTasks = adapter.getSelectedTasks();
        int assignTaskCount = assignTasks.size();

        final List<String> taskIds = new ArrayList<>();
        for (int i = 0; i < assignTaskCount; i++) {
            String tskGuid = assignTasks.get(i).getTsklGuid();
            taskIds.add(tskGuid);
        }

        if (assignTaskCount == 0) {
            showToast("你还没有选择要接收的任务！");
        } else if (assignTaskCount > 200) {
            showToast("一次接单数量不能超过200！");
        } else {
            // Accepting needs confirmation; because the dialog is not cancelable, only one of its
            // two buttons closes it.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("是否确定接单？");
            builder.setNegativeButton(getString(R.string.cancel), null);
            builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    acceptTasks(taskIds);
                }
            });
            builder.setCancelable(false);
            builder.create().show();
        }
    }

    /**
     * Blocks a second accept request while one is running; the callback's hideLoading clears it.
     */
    private boolean requesting = false;

    private void acceptTasks(List<String> taskIds) {
        if (!requesting) {
            requesting = true;

            showProgress("接单中...");
            Map<String, Object> params = new HashMap<>();
            // All chosen GUIDs go in a single request as one list.
            params.put("tsklGuidList", taskIds);
            String paramStr = JsonPostRequest.buildParams(params, true, getActivity());
            ResultCallback<String> callback = new ResultCallback<String>(getActivity()) {
                @Override
                public void hideLoading() {
                    super.hideLoading();
                    hideProgress();
                    requesting = false;
                }

                @Override
                protected void onSuccess(String msg, String content) {
                    // On success the selection is cleared both in checkedItems and in the
                    // adapter's selected list, and the task list is reloaded from offset 0.
                    super.onSuccess(msg, content);
                    showToast("接单成功！");
                    checkedItems.clear();
                    adapter.getSelectedTasks().clear();
                    startRow = 0;
                    loadTaskList();
                }
            };
            JsonPostRequest request = new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/acceptTask.shtml", paramStr, callback);
            handleVolleyError(request);
        }
    }

    @Override
    public void onItemClick(int position) {
        // Opens the task's detail page in a WebView, built from the task's pe GUID and the stored
        // user GUID, with the task title as the screen title.
        AssignTaskData assignTask = adapter.getItem(position);
        String detailUri = "http://203.0.113.20:1193/jiekou/app.ashx?from=app&action=biaozhundetail&peguid="+assignTask.getTsklPeGuid()+"&emp_guid="+ UserPrefs.getUserString("userGuid");
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("title", assignTask.getTsklTitle());
        intent.putExtra("url", detailUri);
        startActivity(intent);
    }

    @Override
    public void onCheckedChanged2(boolean selectAll) {
        // The adapter calls this. When not every row is selected, selectAllTouched is cleared
        // before unchecking the box, so the checked-change listener below does not then clear
        // every row.
        if (selectAllBox != null && (!selectAll)) {
            selectAllTouched = false;
            selectAllBox.setChecked(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This runs after onCreateView, so the views and adapter that loadTaskList uses already
        // exist.
        initDates();
        loadTaskList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_date:
                startDatePicker.show();
                break;
            case R.id.end_date:
                endDatePicker.show();
                break;
            case R.id.btn_search:
                // A search restarts at offset 0 so that its response replaces the list.
                showProgress("正在搜索...");
                startRow = 0;
                loadTaskList();
                break;
            default:break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_accept_cruise_task, container, false);

        tvStartTime = (TextView) rootView.findViewById(R.id.start_date);
        tvEndTime = (TextView) rootView.findViewById(R.id.end_date);
        edSearch = (EditText) rootView.findViewById(R.id.et_search);
        btnSearch = (Button) rootView.findViewById(R.id.btn_search);
        easyRecyclerView = (EasyRecyclerView) rootView.findViewById(R.id.recycler_view);

        tvStartTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
        btnSearch.setOnClickListener(this);

        // init select all checkbox
        selectAllBox = (AppCompatCheckBox) rootView.findViewById(R.id.check_box_all_select);
        // On an empty list the touch is consumed and the box cannot toggle. Otherwise the touch is
        // marked as the user's before the checked change fires.
        selectAllBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (adapter.getAllData().isEmpty()) {
                    return true;
                }
                selectAllTouched = true;
                return false;
            }
        });
        selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (adapter != null && selectAllTouched) {
                    adapter.setAllChecked(isChecked);
                }
            }
        });

        // The adapter is handed checkedItems, the same map that a successful accept clears.
        adapter = new AssignTaskAdapter(getActivity(), checkedItems);
        adapter.setOnSelectListener(this);

        easyRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // 列表分割线
        DividerDecoration itemDecoration = new DividerDecoration
                (getResources().getColor(R.color.line_color),
                        ScreenUtils.dip2px(getActivity(), 0.5f));
        itemDecoration.setDrawLastItem(true);
        easyRecyclerView.addItemDecoration(itemDecoration);

        easyRecyclerView.setAdapterWithProgress(adapter);
        // Pull-to-refresh resets the offset so that the response replaces the list.
        easyRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startRow = 0;
                loadTaskList();
            }
        });

        //Load more
        adapter.setMore(R.layout.layout_load_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more reuses the current startRow, which is the offset just after the last
                // non-empty page.
                loadTaskList();
            }
        });

        //加载错误的时候，显示，并且点击重试

        easyRecyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the whole-list error view, which is shown only after a first-page
                // error.
                easyRecyclerView.showProgress();
                loadTaskList();
            }
        });

        adapter.setError(R.layout.layout_loadmore_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorClick() {
                // Retry from the footer error. startRow was not advanced by the failed call, so
                // the same page is requested again.
                loadTaskList();
            }

            @Override
            public void onErrorShow() {

            }
        });

        adapter.setOnItemClickListener(this);    // item click listener
        ((Button)rootView.findViewById(R.id.btn_get)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    // 接单
                    acceptSelected();
                }
            }
        });

        return rootView;
    }
}
