/*
 * Collects filter conditions for a record list (a date range, a place made of an area and a
 * project, a department, a status and a keyword) and returns them to the caller as result extras.
 * onCreate binds the views and applies caller flags that hide the department or status rows or
 * swap the status labels. It then sets the dates to yesterday and today, and after that shows the
 * values the caller passed back in. Clicks go through onClick to the date dialogs, to child
 * screens started for a result, or to the status dialog, and picks come back in onActivityResult.
 * The department screen needs the project guid that only the place result stores, so the place
 * must be picked first; submitFilter packs every value and finishes.
 */
package com.galrorio.smartsteward.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.QProEvent;
import com.galrorio.smartsteward.data.QProEventType;
import com.galrorio.smartsteward.data.realm.Department;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.BaseInfoSyncer;

import java.util.Calendar;

/**
 * 筛选条件页面，结果通过 setResult 返回
 *
 */
public class RecordFilterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Months are zero-based, as Calendar and DatePicker give them, so the text builders add one
     * before showing them.
     */
    private int startYear, startMonth, startDay, endYear, endMonth, endDay;
    private String projectGuid;
    /**
     * The two request codes tell the child screens apart in onActivityResult, so they must differ.
     */
    private final int areaRequestCode = 1311;
    private final int depRequestCode = 2222;
    /**
     * What gets returned is the index into this array, not the label; onCreate swaps in a
     * different label set when isMine is passed.
     */
    private String[] statusOptions = new String[]{"全部", "已审核", "待审核"};
    private Department areaDep, projectDep;
    /**
     * -1 means no status was chosen, and it is returned unchanged in that case.
     */
    private int selectedStatusIndex = -1;

    private ViewGroup container;
    private TextView startTimeView, endTimeView, areaView, depView, statusView;
    private LinearLayout depLayout;
    private EditText keywordInput;
    private Button queryButton;
    private DatePickerDialog startDatePicker, endDatePicker;

    @Override
    protected String getAppTitle() {
        return "筛选";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_filter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick falls through, so any earlier selection and its label stay as they
        // were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case areaRequestCode:
                    //区域
                    areaDep = data.getParcelableExtra("areaDep");
                    projectDep = data.getParcelableExtra("projectDep");
                    // Storing the project guid here is what unlocks the department button in
                    // onClick.
                    projectGuid = projectDep.getDepProjectGuid();
                    // The label is built as "area/project": area A with project P gives "A/P",
                    // area A alone gives "A", and project P alone gives "/P".
                    StringBuffer areaBuffer = new StringBuffer();
                    if (areaDep != null) {
                        areaBuffer.append(areaDep.getDepCnName());
                    }
                    if (projectDep != null) {
                        areaBuffer.append("/").append(projectDep.getDepCnName());
                    }
                    areaView.setText(areaBuffer);
                    break;
                case depRequestCode:
                    //科室
                    QProEventType deptData = (QProEventType) data.getSerializableExtra("depData");
                    QProEvent qProEvent = (QProEvent) data.getSerializableExtra("qProEvent");
                    //科室名称
                    StringBuffer depBuffer = new StringBuffer();
                    // Only the name is kept, and only as label text; submitFilter returns that
                    // text as depName.
                    if (deptData != null) {
                        depBuffer.append(deptData.getPetCnName());
                    }
                    depView.setText(depBuffer);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_start_time:
                startDatePicker.show();
                break;
            case R.id.tv_end_time:
                endDatePicker.show();
                break;
            case R.id.btn_place:
                //选择地点
                Intent areaIntent = new Intent(RecordFilterActivity.this, SelectOrgActivity.class);
                areaIntent.putExtra("selectType", "signIn");
                startActivityForResult(areaIntent, areaRequestCode);
                break;
            case R.id.btn_dep:
                //选择科室
                if (!TextUtils.isEmpty(projectGuid)) {
                    Intent depIntent = new Intent(RecordFilterActivity.this, SelectDepActivity.class);
                    depIntent.putExtra("areaGuid", projectGuid);
                    startActivityForResult(depIntent, depRequestCode);
                } else {
                    showToast("请先选择位置");
                }
                break;
            case R.id.btn_status:
                //选择状态
                showStatusDialog();
                break;
            case R.id.btn_query:
                //查询按钮，提交查询条件，返回上一级页面
                submitFilter();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        container = ((ViewGroup) findViewById(R.id.container));
        startTimeView = ((TextView) findViewById(R.id.tv_start_time));
        endTimeView = ((TextView) findViewById(R.id.tv_end_time));
        areaView = ((TextView) findViewById(R.id.btn_place));
        depLayout = ((LinearLayout) findViewById(R.id.dep_layout));
        depView = (TextView) findViewById(R.id.btn_dep);
        statusView = (TextView) findViewById(R.id.btn_status);
        keywordInput = (EditText) findViewById(R.id.input_keyword);
        queryButton = (Button) findViewById(R.id.btn_query);

        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        areaView.setOnClickListener(this);
        depView.setOnClickListener(this);
        statusView.setOnClickListener(this);
        queryButton.setOnClickListener(this);

        // With no flags passed, the department and status rows stay visible and the default status
        // labels apply.
        boolean isShowDep = getIntent().getBooleanExtra("isShowDep", true);
        boolean isNoStatus = getIntent().getBooleanExtra("noStatus", false);// 是否隐藏状态
        boolean isMine = getIntent().getBooleanExtra("isMine", false);
        // The labels must be swapped before restoreFilter runs, so that a restored index maps onto
        // the right label set.
        if (isMine) {
            statusOptions = new String[]{"全部", "已完成", "未完成"};
        }
        if (!isShowDep) {
            depLayout.setVisibility(View.GONE);
        }
        if (isNoStatus) {
            View layoutState = findViewById(R.id.layout_state);
            layoutState.setVisibility(View.GONE);
        }

        // Order matters: defaults are written first, then restoreFilter overwrites the texts.
        // restoreFilter sets text only, so the date dialogs still open on yesterday and today.
        initDefaultDates();
        restoreFilter(getIntent());
        new BaseInfoSyncer(this);
    }

    /**
     * The caller hands in the filter it last used: its values show again, but the place, which is
     * sent only when picked here.
     */
    private void restoreFilter(Intent intent) {
        if (!TextUtils.isEmpty(intent.getStringExtra("startDate"))) {
            startTimeView.setText(intent.getStringExtra("startDate"));
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("endDate"))) {
            endTimeView.setText(intent.getStringExtra("endDate"));
        }
        // Set even when no name is passed, in which case the label is cleared.
        depView.setText(intent.getStringExtra("depName"));
        keywordInput.setText(intent.getStringExtra("keyword"));
        selectedStatusIndex = intent.getIntExtra("statusWhich", -1);
        // An index outside the array leaves the label as the layout set it, but
        // selectedStatusIndex still holds that value and submitFilter returns it.
        if (selectedStatusIndex >= 0 && selectedStatusIndex < statusOptions.length) {
            statusView.setText(statusOptions[selectedStatusIndex]);
        }
    }

    /**
     * The end date is today and the start date is one day earlier. Calendar.add handles rollover:
     * on the 1st of a month the start falls on the last day of the month before, and on the 1st of
     * January it falls on 31 December of the year before.
     */
    private void initDefaultDates() {
        Calendar calendar = Calendar.getInstance();
        endDay = calendar.get(Calendar.DATE);
        endMonth = calendar.get(Calendar.MONTH);
        endYear = calendar.get(Calendar.YEAR);
        // The end fields are read before the subtraction, because add changes the calendar in
        // place.
        calendar.add(Calendar.DATE, -1);
        startYear = calendar.get(Calendar.YEAR);
        startMonth = calendar.get(Calendar.MONTH);
        startDay = calendar.get(Calendar.DATE);

        updateStartDateText();
        updateEndDateText();

        // Both dialogs are built once with these dates and then reused by every click.
        startDatePicker = new DatePickerDialog(RecordFilterActivity.this, startDateListener,
                startYear, startMonth, startDay);
        endDatePicker = new DatePickerDialog(RecordFilterActivity.this, endDateListener,
                endYear, endMonth, endDay);
    }

    /**
     * Writes yyyy-MM-dd with zero padding. For example, month index 2 and day 5 give "-03-05",
     * while month index 10 and day 12 give "-11-12".
     */
    private void updateStartDateText() {
        startTimeView.setText(new StringBuilder()
                .append(startYear)
                .append("-")
                .append(startMonth + 1 < 10 ? "0" + (startMonth + 1) : (startMonth + 1))
                .append("-")
                .append(startDay < 10 ? "0" + startDay : startDay));
    }

    private void updateEndDateText() {
        endTimeView.setText(new StringBuilder()
                .append(endYear)
                .append("-")
                .append(endMonth + 1 < 10 ? "0" + (endMonth + 1) : (endMonth + 1))
                .append("-")
                .append(endDay < 10 ? "0" + endDay : endDay));
    }

    /**
     * Field initialisers run before onCreate, so both listeners already exist when
     * initDefaultDates passes them to the dialogs.
     */
    private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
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

    /**
     * 选择状态
     */
    private void showStatusDialog() {
        // Tapping an item stores its index and label; dismissing the dialog keeps the previous
        // choice.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(statusOptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                selectedStatusIndex = which;
                statusView.setText(statusOptions[which]);
            }
        });
        builder.show();
    }

    /**
     * 提交筛选结果并关闭窗口
     */
    private void submitFilter() {
        // The parent and project guids are added only when a place was picked on this screen, and
        // they are upper-cased. The other extras are added every time.
        Intent it = new Intent();
        if (areaDep != null) {
            it.putExtra("parentDepGuid", areaDep.getDepGuid().toUpperCase());
        }
        if (projectDep != null) {
            it.putExtra("projectGuid", projectDep.getDepProjectGuid().toUpperCase());
        }
        it.putExtra("depName", depView.getText().toString());
        // The dates are sent as the displayed text, so they are in whatever form the label holds,
        // whether written by the update methods or passed in by the caller.
        it.putExtra("startDate", startTimeView.getText().toString());
        it.putExtra("endDate", endTimeView.getText().toString());
        it.putExtra("statusWhich", selectedStatusIndex);
        // The keyword is trimmed, so nothing typed gives an empty string.
        it.putExtra("keyword", keywordInput.getText().toString().trim());
        setResult(Activity.RESULT_OK, it);
        finish();
    }
}
