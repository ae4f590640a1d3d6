/*
 * Builds the filter for a maintenance task search and fetches its first page. The user picks start
 * and end dates through managed DatePickerDialogs, an area and project through SelectOrgActivity,
 * and a status from a list. Each choice is stored in fields: dates as year, month and day ints
 * mirrored into text, guids and status as strings. search posts those filters with startRow 0 and
 * pageSize 20. If any task comes back, it hands both the filter and that first page to
 * MaintenanceQueryListActivity, which loads later pages itself.
 */
package com.galrorio.smartsteward.ui.maintenance;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.MaintenanceTask;
import com.galrorio.smartsteward.data.realm.Department;
import com.galrorio.smartsteward.ui.SelectOrgActivity;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.BaseInfoSyncer;
import com.galrorio.smartsteward.util.StringUtils;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaintenanceQueryActivity extends BaseActivity implements View.OnClickListener {
    private Department areaDep;
    private Department projectDep;

    private TextView startDateView;
    private TextView endDateView;
    private TextView areaView;
    private TextView projectView;
    private TextView statusView;
    private Button searchButton;

    /**
     * Request code for SelectOrgActivity, matched in onActivityResult. It must stay a compile-time
     * constant so it can serve as a case label there.
     */
    private final int requestCodeArea = 0x51f;
    /**
     * An empty string means no area has been chosen yet. The project click checks this value to
     * require an area first.
     */
    private String parentDepGuid = "";
    /**
     * Status code sent with the search. It is empty for the first option, or "1" or "-1" as set in
     * showStatusDialog.
     */
    private String stat = "";
    private String projectGuid = "";
    private final String typeKey = "type";

    private int startYear;
    private int startMonth;
    private int startDay;

    private int endYear;
    private int endMonth;
    private int endDay;

    /**
     * showStatusDialog compares the chosen text, not its index, to pick the code, so reordering
     * these entries does not change the mapping.
     */
    private String[] statusOptions = {"全部","已完成","未完成"};

    /**
     * Stores the picked date and refreshes the start text. The month arrives zero-based like
     * Calendar's, and updateStartDateText adds one when formatting.
     */
    private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker datePicker, int year,
                              int month, int day) {
            startYear = year;
            startMonth = month;
            startDay = day;
            updateStartDateText();
        }
    };

    private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker datePicker, int year,
                              int month, int day) {
            endYear = year;
            endMonth = month;
            endDay = day;
            updateEndDateText();
        }
    };

    /**
     * Date clicks are routed through this handler, so showDialog runs in a later main-loop pass
     * instead of inside the click callback. what 0 opens dialog 2 for the start date and what 1
     * opens dialog 3 for the end date.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {// 用于重载handleMessage方法来处理消息
            switch (msg.what) {
                case 0:
                    showDialog(2); // 在Activity中加入了Dialog的管理，用来创建和管理各种Dialog并使Dialog保持状态
                    break;
                case 1:
                    showDialog(3);
                    break;
            }
        }
    };

    /**
     * Sends the current filter along with the first page, so the list screen can request further
     * pages with the same filter. The date strings are read from the views, which hold the same
     * text that search sent.
     */
    private void startList(List<MaintenanceTask> list) {
        Intent intent = new Intent(this, MaintenanceQueryListActivity.class);
        intent.putExtra("parentDepGuid", parentDepGuid);
        intent.putExtra("projectGuid", projectGuid);
        intent.putExtra("startDate", startDateView.getText().toString());
        intent.putExtra("endDate", endDateView.getText().toString());
        intent.putExtra("stat", stat);
        intent.putExtra("maintenanceTasks", (Serializable)list);
        startActivity(intent);
    }

    private void initViews() {
        startDateView = (TextView) findViewById(R.id.start_date);
        endDateView = (TextView) findViewById(R.id.end_date);
        areaView = (TextView) findViewById(R.id.area);
        projectView = (TextView) findViewById(R.id.project);
        statusView = (TextView) findViewById(R.id.status);
        searchButton = (Button) findViewById(R.id.search_btn);

        final Calendar myCalendar = Calendar.getInstance();
        startYear = myCalendar.get(Calendar.YEAR);
        startMonth = myCalendar.get(Calendar.MONTH);
        startDay = myCalendar.get(Calendar.DAY_OF_MONTH);

        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        areaView.setOnClickListener(this);
        projectView.setOnClickListener(this);
        statusView.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        // Must run after the views are found, because it writes into startDateView and
        // endDateView.
        initDefaultDates();
    }

    private void initDefaultDates() {
        Calendar myCalendar = Calendar.getInstance();
        startYear = myCalendar.get(Calendar.YEAR);
        startMonth = myCalendar.get(Calendar.MONTH);
        startDay = myCalendar.get(Calendar.DAY_OF_MONTH);
        // Moves the start three days back only within the current month. Day 10 becomes 7, but day
        // 3 stays 3 because 3 - 3 is not above 0, so near the start of a month the range can be a
        // single day.
        if (startDay - 3 > 0) {
            startDay = startDay - 3;
        }
        endYear = myCalendar.get(Calendar.YEAR);
        endMonth = myCalendar.get(Calendar.MONTH);
        endDay = myCalendar.get(Calendar.DAY_OF_MONTH);
        updateStartDateText();
        updateEndDateText();
    }

    private void updateStartDateText() {
        // Formats as year-month-day with a two-digit month and day. The month is zero-based, so
        // month 2 and day 5 give "-03-05".
        startDateView.setText(new StringBuilder().append(startYear).append("-")
                .append((startMonth + 1) < 10 ? "0" + (startMonth + 1) : (startMonth + 1)).append("-").append((startDay < 10) ? "0" + startDay : startDay));
    }

    private void updateEndDateText() {
        endDateView.setText(new StringBuilder().append(endYear).append("-")
                .append((endMonth + 1) < 10 ? "0" + (endMonth + 1) : (endMonth + 1)).append("-").append((endDay < 10) ? "0" + endDay : endDay));
    }

    private void showStatusDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setItems(statusOptions, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Resets to the empty code first, so picking the first option clears any status
                // chosen earlier.
                stat = "";
                String value = statusOptions[which];
                statusView.setText(value);
                // The second option maps to "1" and the third to "-1"; any other text leaves the
                // empty code.
                if ("已完成".equals(value)) {
                    stat = "1";
                } else if ("未完成".equals(value)) {
                    stat = "-1";
                }
            }
        });

        builder.show();
    }

    private void search() {
        // The progress dialog cannot be cancelled, so it blocks the form until the callback's
        // hideLoading dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("查询中...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String startDate = startDateView.getText().toString();
        String endDate = endDateView.getText().toString();
        Map<String, Object> params = new HashMap<>();
        params.put("parentDepGuid", parentDepGuid);
        params.put("projectGuid", projectGuid);
        // The list screen sends the same "starDate" key for later pages, so the two requests must
        // change together.
        params.put("starDate", startDate);
        params.put("endDate", endDate);
        params.put("stat", stat);
        // pageSize 20 with startRow 0 fetches the first page. MaintenanceQueryListActivity also
        // uses 20 and continues from startRow 20 after adding this page, so the sizes must agree
        // or rows are skipped or repeated.
        params.put("pageSize", 20);
        params.put("startRow", 0);
        String data = JsonPostRequest.buildParams(params, true, this);
        ResultCallback<String> callback = new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                progressDialog.dismiss();
            }

            @Override
            protected void onSuccess(String tag, String response) {
                super.onSuccess(tag, response);

                JsonParser<MaintenanceTask> parser = new JsonParser<>(MaintenanceTask.class);
                // Tasks are read from the "pTasks" field of the response. A null or empty list
                // shows a toast instead of opening an empty list screen.
                List<MaintenanceTask> list = parser.parseList(response, "pTasks");
                if (list != null && list.size() > 0) {
                    startList(list);
                } else {
                    showToast("查询不到记录");
                }
            }
        };
        String url = "http://203.0.113.10:1190/kyInf5.1/pTaskQueryList.shtml";
        JsonPostRequest request = new JsonPostRequest(url, data, callback);
        sendRequest(request);
    }

    @Override
    protected String getAppTitle() {
        return "记录查询";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_repair_query;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the previous area and project untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case requestCodeArea:
                    // Area and project both come back from one SelectOrgActivity result. The
                    // area's depGuid becomes parentDepGuid, while the project filter uses the
                    // project's depProjectGuid rather than its depGuid.
                    areaDep = data.getParcelableExtra("areaDep");
                    projectDep = data.getParcelableExtra("projectDep");
                    areaView.setText(areaDep.getDepCnName());
                    parentDepGuid = areaDep.getDepGuid();
                    projectView.setText(projectDep.getDepCnName());
                    projectGuid = projectDep.getDepProjectGuid();
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        Bundle bundle;
        Intent intent;
        switch (view.getId()) {
            case R.id.search_btn:
                search();
                break;
            case R.id.start_date:
                Message message = new Message();
                message.what = 0;
                handler.sendMessage(message);
                break;
            case R.id.end_date:
                message = new Message();
                message.what = 1;
                handler.sendMessage(message);
                break;
            case R.id.status:
                showStatusDialog();
                break;
            case R.id.area:
                bundle = new Bundle();
                intent = new Intent(this, SelectOrgActivity.class);
                // The bundle is empty, so SelectOrgActivity starts with no extras.
                intent.putExtras(bundle);
                startActivityForResult(intent, requestCodeArea);
                break;
            case R.id.project:
                if (StringUtils.isEmpty(parentDepGuid)) {
                    Toast.makeText(this, "请先选择区域！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();

        BaseInfoSyncer syncer = new BaseInfoSyncer(this);
        syncer.syncEventTypes();
        syncer.syncEvents();
    }

    @Override
    protected Dialog onCreateDialog(int id) { // 这里的id即为showDialog()传递过来的值，用来区分不同Dialog
        Dialog dialog = null;
        switch (id) {
            case 2:
                // Ids 2 and 3 match the handler's showDialog calls; any other id returns null.
                dialog = new DatePickerDialog(this, startDateListener, startYear, startMonth, startDay);
                break;
            case 3:
                dialog = new DatePickerDialog(this, endDateListener, endYear, endMonth, endDay);
                break;
        }
        return dialog;
    }
}
