/*
 * Shows a paged, filterable list of orders requested with status 1, and lets the user submit a new
 * status for one of them. onCreateView wires the views and the adapter, then onActivityCreated
 * fetches the module and project choices and the first page. Paging, pull-to-refresh, the error
 * view and the search button all call loadOrders, which reads the shared filter fields and the
 * page counter. Picking a date, module or project only changes those fields or a text view, and
 * nothing reloads until a later load. An adapter action click opens ActionDialog, and its
 * confirmation posts the status for the remembered order, then reloads from page one.
 */
package com.galrorio.smartsteward.ui.fragment;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.GuidModuleData;
import com.galrorio.smartsteward.data.GuidProjectData;
import com.galrorio.smartsteward.data.ModuleAndProjectData;
import com.galrorio.smartsteward.data.ServiceDirectoryData;
import com.galrorio.smartsteward.ui.ServiceDirectoryDetailActivity;
import com.galrorio.smartsteward.ui.adapter.ServiceDirectoryAdapter;
import com.galrorio.smartsteward.ui.base.BaseFragment;
import com.galrorio.smartsteward.util.net.FormPostRequest;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.galrorio.smartsteward.util.DensityUtil;
import com.galrorio.smartsteward.util.UserPrefs;
import com.galrorio.smartsteward.widget.ActionDialog;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the listener for its own views, the adapter's row and action clicks, pull-to-refresh and
 * the action dialog, so every one of those routes back into this instance's shared filter and
 * paging state.
 */
public class PendingOrderFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ServiceDirectoryAdapter.OnServiceDirectoryClickListener, ActionDialog.OnStatusSubmitListener, RecyclerArrayAdapter.OnItemClickListener {

    private EasyRecyclerView recyclerView;
    private ServiceDirectoryAdapter resultApapter;
    private TextView tvStartDate;
    private TextView tvEndDate;
    private TextView tvModule;
    private TextView tvProject;
    private Button btnSearch;

    private DatePickerDialog startDateDialog;
    private DatePickerDialog endDateDialog;

    /**
     * The picked start date is held as three ints with a zero-based month, as DatePicker and
     * Calendar supply it; updateStartDate adds one to the month when it formats the date.
     */
    private int startYear;
    private int startMonth;
    private int startDay;

    private int endYear;
    private int endMonth;
    private int endDay;

    /**
     * moduleId and project hold the id of the chosen filter entry and go unchanged into every
     * order request; only the module and project dialogs change them.
     */
    private String moduleId;
    public String project = "";
    /**
     * startDate and endDate are the date texts copied from the two text views when search is
     * pressed; until then they stay empty, so the first load from onActivityCreated sends empty
     * dates.
     */
    public String startDate = "";
    public String endDate = "";
    /**
     * page is the next page number to request: it starts at 1, goes back to 1 on refresh or
     * search, and advances only after a page returns rows. curpage is sent as pageSize.
     */
    public int page = 1;
    public int curpage = 10;

    /**
     * Filled by loadFilterData, each list with an entry whose id is empty at position 0; the
     * dialogs map the tapped position straight into these lists.
     */
    private List<GuidModuleData> mmoduleList = new ArrayList<GuidModuleData>();
    private List<GuidProjectData> mprojectList = new ArrayList<GuidProjectData>();

    /**
     * The order whose action was clicked, kept so that onStatusConfirmed knows which id to submit;
     * each new action click overwrites it.
     */
    private ServiceDirectoryData selectedOrder;

    /**
     * Only the three fields and the text view change here; startDate itself is set later, when the
     * search button copies the text.
     */
    private DatePickerDialog.OnDateSetListener startDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            startYear = year;
            startMonth = monthOfYear;
            startDay = dayOfMonth;

            updateStartDate();
        }
    };

    private DatePickerDialog.OnDateSetListener endDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            endYear = year;
            endMonth = monthOfYear;
            endDay = dayOfMonth;

            updateEndDate();
        }
    };

    /**
     * Runs after onCreateView, so recyclerView and the adapter exist by the time either request
     * answers. The two requests are independent, and the order list does not wait for the filter
     * lists.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loadFilterData();

        loadOrders();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_record, container, false);
        rootView.findViewById(R.id.txt_name).setVisibility(View.VISIBLE);

        tvStartDate  = (TextView) rootView.findViewById(R.id.txt_type2);
        tvEndDate  = (TextView) rootView.findViewById(R.id.edt_content);

        tvModule  = (TextView) rootView.findViewById(R.id.txt_time);
        tvProject  = (TextView) rootView.findViewById(R.id.btn_reviewapply);
        btnSearch = (Button) rootView.findViewById(R.id.btn_dep);
        recyclerView = (EasyRecyclerView) rootView.findViewById(R.id.layout_state);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerDecoration decoration = new DividerDecoration(getResources().getColor(R.color.line), DensityUtil.dpToPx(getActivity(), 8));
        decoration.setDrawLastItem(true);
        recyclerView.addItemDecoration(decoration);
        resultApapter = new ServiceDirectoryAdapter(getActivity());
        resultApapter.setOnServiceDirectoryClickListener(this);
        resultApapter.setOnItemClickListener(this);
        resultApapter.setDisplayMode(2);
        recyclerView.setRefreshListener(this);

        // Tapping the error view retries with the current value of page, showing the progress view
        // while it loads.
        recyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.showProgress();
                loadOrders();
            }
        });

        // Load-more requests whatever page currently holds, which onSuccess has already advanced
        // past the last page shown.
        resultApapter.setMore(R.layout.loading_wait_dialog, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadOrders();
            }
        });
        // The adapter is attached with the progress view showing, which stays until a result
        // replaces it.
        recyclerView.setAdapterWithProgress(resultApapter);

        tvStartDate.setOnClickListener(this);
        tvEndDate.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        tvModule.setOnClickListener(this);
        tvProject.setOnClickListener(this);

        // Builds the dialogs only: the text views are not filled here, so they keep the layout's
        // text until a date is picked.
        initDatePickers();
        return rootView;
    }


    // End date defaults to the last day of this month, start date to the first day of the previous month
    private void initDatePickers() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        endDay = c.get(Calendar.DAY_OF_MONTH);
        endMonth = c.get(Calendar.MONTH);
        endYear = c.get(Calendar.YEAR);

        // Moving to the last day of the month before stepping back keeps the result in the earlier
        // month. Example: day 31 of a 31-day month goes back to day 30 of a 30-day month, then
        // becomes day 1 of that month.
        c.add(Calendar.MONTH, -1);
        c.set(Calendar.DAY_OF_MONTH, c.getActualMinimum(Calendar.DAY_OF_MONTH));
        startYear = c.get(Calendar.YEAR);
        startMonth = c.get(Calendar.MONTH);
        startDay = c.get(Calendar.DAY_OF_MONTH);

        startDateDialog = new DatePickerDialog(getActivity(), startDateSetListener, startYear, startMonth, startDay);
        endDateDialog = new DatePickerDialog(getActivity(), endDateSetListener, endYear, endMonth, endDay);
    }

    /**
     * Starting over at page 1 makes the page-1 branch in onSuccess clear the adapter before the
     * new rows are added, and any reply for a later page still in flight no longer matches page.
     */
    @Override
    public void onRefresh() {
        page = 1;
        loadOrders();
    }

    /**
     * Builds the dialog labels in list order, so label i belongs to list entry i; an empty list
     * gives an empty array and a dialog with no items.
     */
    private String[] getModuleNames (List<GuidModuleData> list) {
        int len = list.size();
        String[] array = new String[len];
        for(int i = 0; i < len; i++) {
            array[i] = list.get(i).getMdName();
        }

        return array;
    }

    private String[] getProjectNames (List<GuidProjectData> list) {
        int len = list.size();
        String[] array = new String[len];
        for(int i = 0; i < len; i++) {
            array[i] = list.get(i).getPtyName();
        }

        return array;
    }

    /**
     * Formats as year-MM-dd, shifting the zero-based month by one and padding to two digits: year
     * Y, month index 2, day 7 gives "Y-03-07".
     */
    private void updateStartDate() {
        tvStartDate.setText(new StringBuilder().append(startYear).append("-")
                .append((startMonth + 1) < 10 ? "0" + (startMonth + 1) : (startMonth + 1))
                .append("-")
                .append((startDay < 10) ? "0" + startDay : startDay));
    }

    private void updateEndDate() {
        tvEndDate.setText(new StringBuilder().append(endYear).append("-")
                .append((endMonth + 1) < 10 ? "0" + (endMonth + 1) : (endMonth + 1))
                .append("-")
                .append((endDay < 10) ? "0" + endDay : endDay));
    }

    /**
     * Fetches the module and project choices, sending empGuid only when a user id is stored.
     */
    private void loadFilterData() {
        Map<String, Object> params = new HashMap<String, Object>();
        String guid = UserPrefs.getUserString("userGuid");
        if (!TextUtils.isEmpty(guid)) {
            params.put("empGuid", guid);
        }

        String url = FormPostRequest.buildUrl("https://api.example/cus-service/content/interface_projectAndModuleList.shtml", params, true);
        ResultCallback<String> callback = new ResultCallback<String>(getActivity()) {
            @Override
            protected void onSuccess(String message, String data) {
                super.onSuccess(message, data);

                JsonParser<ModuleAndProjectData> parser = new JsonParser<ModuleAndProjectData>(ModuleAndProjectData.class);
                ModuleAndProjectData moduleAndProjectData = parser.parseNested(data, "data");
                // If parsing yields null, the lists from the previous answer are kept unchanged.
                if (moduleAndProjectData != null) {
                    mmoduleList.clear();
                    mprojectList.clear();
                    mmoduleList.addAll(moduleAndProjectData.getModuleList());
                    mprojectList.addAll(moduleAndProjectData.getProjectList());
                    GuidModuleData allModule = new GuidModuleData();
                    allModule.setId("");
                    allModule.setMdName("全部模块");
                    // Inserted at position 0, so the first dialog item is the entry with an empty
                    // id, ahead of the server's entries.
                    mmoduleList.add(0, allModule);

                    GuidProjectData allProject = new GuidProjectData();
                    allProject.setPtyGuid("");
                    allProject.setPtyName("全部项目");
                    mprojectList.add(0, allProject);
                }
            }
        };

        FormPostRequest request = new FormPostRequest(getActivity(), url, callback);
        addRequest(request);
    }

    /**
     * Sends the current filters and page. How the answer is handled depends on page at answer
     * time, compared with requestPage captured below.
     */
    private void loadOrders() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ptyGuid", project);
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        params.put("mdId", moduleId);
        params.put("status", 1);
        params.put("pageSize", curpage);
        params.put("pageNum", page);
        String guid = UserPrefs.getUserString("userGuid");
        if (!TextUtils.isEmpty(guid)) {
            params.put("empGuid", guid);
        }

        Log.i("JsonPostRequest", "pageNum = " + page);
        Log.i("JsonPostRequest", "pageNum = " + page);
        Log.i("JsonPostRequest", "startDate = " + startDate);
        Log.i("JsonPostRequest", "endDate = " + endDate);
        Log.i("JsonPostRequest", "ptyGuid = " + project);
        String url = FormPostRequest.buildUrl("https://api.example/cus-service/content/interface_orderList.shtml", params, true);
        // Snapshot of the page this request asks for, so the callbacks can tell whether page has
        // moved on (through a refresh, a search or another load) before the answer arrived.
        final int requestPage = page;

        ResultCallback<String> callback = new ResultCallback<String>(getActivity()) {
            @Override
            public void hideLoading() {
                super.hideLoading();

                hideProgress();
            }

            @Override
            protected void showError(int errorCode, String message) {
                super.showError(errorCode, message);
                // An error for a page that is no longer current changes nothing on screen.
                if (requestPage != page) {
                    return;
                }

                recyclerView.setRefreshing(false);
                // A failed first page replaces the list with the error view, while a failed later
                // page pauses load-more and leaves the rows already shown in place.
                if (page == 1) {
                    recyclerView.showError();
                } else {
                    resultApapter.pauseMore();
                }
            }

            @Override
            protected void onSuccess(String message, String data) {
                super.onSuccess(message, data);

                JsonParser<ServiceDirectoryData> parser = new JsonParser<ServiceDirectoryData>(ServiceDirectoryData.class);
                List<ServiceDirectoryData> list = parser.parseList(data, "data");
                // A reply for a page other than the current one is outdated and ignored.
                if (requestPage != page) {
                    return;
                }
                // Old rows are dropped whenever page 1 answers, with rows or without.
                if (page == 1) {
                    resultApapter.clear();
                }
                // Example: page 1 returns 10 rows, so page becomes 2 and the next load-more asks
                // for page 2; if page 3 later comes back empty, load-more stops instead.
                if (list != null && list.size() > 0) {
                    page++;
                } else {
                    if (page == 1) {
                        recyclerView.showEmpty();
                        recyclerView.setRefreshing(false);
                    } else {
                        resultApapter.stopMore();
                    }
                }
                resultApapter.addAll(list);
            }
        };

        FormPostRequest request = new FormPostRequest(getActivity(), url, callback);
        addRequest(request);
    }

    /**
     * Choosing an entry only stores its id and label; the new filter takes effect on the next
     * search, refresh or load-more.
     */
    private void showModuleDialog() {
        final String[] names = getModuleNames(mmoduleList);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tvModule.setText(names[which]);
                // which indexes both names and mmoduleList, and they line up because names was
                // built from this list when the dialog opened.
                moduleId = mmoduleList.get(which).getId();
            }
        });

        builder.show();
    }
    private void showProjectDialog() {
        final String[] names = getProjectNames(mprojectList);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tvProject.setText(names[which]);
                project = mprojectList.get(which).getPtyGuid();
            }
        });

        builder.show();
    }

    /**
     * The search button starts over at page 1 with the two date texts as the new range, while the
     * other views only open their pickers.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dep:
                page = 1;
                startDate = tvStartDate.getText().toString();
                endDate = tvEndDate.getText().toString();
                showProgress("正在搜索...");
                loadOrders();
                break;
            case R.id.txt_type2:
                startDateDialog.show();
                break;
            case R.id.edt_content:
                endDateDialog.show();
                break;
            case R.id.txt_time:
                showModuleDialog();
                break;
            case R.id.btn_reviewapply:
                showProjectDialog();
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        ServiceDirectoryData service = resultApapter.getItem(position);
        Intent intent = new Intent(getActivity(), ServiceDirectoryDetailActivity.class);
        intent.putExtra("data", service);
        startActivity(intent);
    }

    @Override
    public void onServiceDirectoryClick(ServiceDirectoryData serviceDirectory) {
        selectedOrder = serviceDirectory;
        ActionDialog dialog = new ActionDialog(getActivity());
        dialog.setOnStatusSubmitListener(PendingOrderFragment.this);
        dialog.showDialog();
    }

    @Override
    public void onStatusConfirmed(int status, String remark) {
        showProgress("正在提交...");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", selectedOrder.getId());
        params.put("status", status);
        params.put("ownerName", UserPrefs.getUserString("userCnName"));
        params.put("remark", remark);

        Log.i("JsonPostRequest", "ownerName = " + UserPrefs.getUserString("userCnName") );
        Log.i("JsonPostRequest", "status = " + status);
        // Although named url, this value is passed to JsonPostRequest as its second argument,
        // after the endpoint address.
        String url = JsonPostRequest.buildParams(params, true, getActivity());

        ResultCallback<String> callback = new ResultCallback<String>(getActivity()) {
            @Override
            public void hideLoading() {
                super.hideLoading();

                hideProgress();
            }

            @Override
            protected void onSuccess(String message, String data) {
                super.onSuccess(message, data);

                showToast("操作成功");

                onRefresh();
            }
        };

        JsonPostRequest request = new JsonPostRequest("https://api.example/cus-service/content/interface_processOrder.shtml", url, callback);
        addRequest(request);
    }
}
