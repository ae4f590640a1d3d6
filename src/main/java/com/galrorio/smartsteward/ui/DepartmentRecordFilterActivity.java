/*
 * Lets the user pick filter criteria for a record list (date range, place, type name, status and
 * keyword) and hands them back to the caller as result extras. The caller's current filter arrives
 * in the launching intent. onCreate binds the views, writes default dates, then overlays the
 * intent values. The place is chosen in SelectOrgActivity and returned through onActivityResult,
 * which also sets the project used to load the type names. Pressing query packs the displayed
 * values into an intent, returns RESULT_OK and finishes.
 */
package com.galrorio.smartsteward.ui;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.dao.ProEventTypeDao;
import com.galrorio.smartsteward.data.LoginCheckData;
import com.galrorio.smartsteward.data.TlProperty;
import com.galrorio.smartsteward.data.realm.Department;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.BaseInfoSyncer;
import com.galrorio.smartsteward.util.UserPrefs;
import com.galrorio.smartsteward.util.net.JsonParser;

import java.util.Calendar;
import java.util.List;

public class DepartmentRecordFilterActivity extends BaseActivity implements View.OnClickListener {


    private TextView tv_start_time;
    private TextView tv_end_time;
    private TextView btn_place;
    private LinearLayout dep_layout;
    private TextView btn_dep;
    private TextView btn_status;
    private EditText input_keyword;
    private Button btn_query;
    private int startYear;
    private int startMonth;
    private int startDay;
    /**
     * Ids passed in by the caller; submitFilter sends them back unchanged unless a place is picked
     * on this screen.
     */
    private String parentDepGuid;
    private String projectGuid;
    private DatePickerDialog startPicker;
    private DatePickerDialog endPicker;
    private int endYear;
    private int endMonth;
    private int endDay;
    /**
     * Request code for the place picker; onActivityResult matches the literal 1311, so both must
     * change together.
     */
    private final int requestCode = 1311;
    private TlProperty areaProperty;
    private TlProperty projectProperty;
    private Department areaDep;
    private Department projectDep;
    /**
     * Index 0 is the "all" entry, so the label for status index i sits at position i+1. When the
     * intent sets isMine, this is replaced by a three-entry list.
     */
    private String[] statusArray = {"全部", "正常", "未处理", "已处理", "未审核", "已审核"};

    /**
     * Status index returned to the caller: the picked array position minus one, so -1 means the
     * leading entry.
     */
    private int statusWhich = -1;

    // Puts the "all" entry first and returns the names as an array
    private String[] toNamesWithAll(List<String> list) {
        // This changes the caller's list as well. An empty list yields a one-entry array, so the
        // dialog always has an item.
        list.add(0, "全部");
        String[] strArr = new String[list.size()];
        for (int i = 0; i < strArr.length; i++) {
            strArr[i] = list.get(i);
        }
        return strArr;
    }

    private void initFromIntent() {
        String userPositionData = UserPrefs.getUserString("userPositionData");
        if (!TextUtils.isEmpty(userPositionData)) {
            LoginCheckData loginCheckData = new JsonParser<LoginCheckData>(LoginCheckData.class).fromJson2(userPositionData);
            List<TlProperty> areaTlproList = loginCheckData.getAreaTlproList();
        }

        // Any extra may be absent. A missing date keeps the default text from initDates, while a
        // missing name or keyword leaves that view empty.
        parentDepGuid = getIntent().getStringExtra("parentDepGuid");
        projectGuid = getIntent().getStringExtra("projectGuid");
        String depName = getIntent().getStringExtra("depName");
        String startDate = getIntent().getStringExtra("startDate");
        String endDate = getIntent().getStringExtra("endDate");
        String keyword = getIntent().getStringExtra("keyword");
        // Defaults to 0 when absent, which selects the label at position 1.
        statusWhich = getIntent().getIntExtra("statusWhich", 0);

        if (!TextUtils.isEmpty(startDate)) {
            tv_start_time.setText(startDate);
        }

        if (!TextUtils.isEmpty(endDate)) {
            tv_end_time.setText(endDate);
        }

        // The array is swapped before the label is read below, so statusWhich indexes the
        // three-entry list when isMine is set.
        boolean isMine = getIntent().getBooleanExtra("isMine", false);
        if (isMine) {
            statusArray = new String[]{"全部", "已完成", "未完成"};
        }

        // Example: statusWhich -1 shows position 0 (the all entry); statusWhich 1 shows position
        // 2.
        btn_status.setText(statusArray[statusWhich + 1]);
        btn_dep.setText(depName);
        input_keyword.setText(keyword);
    }

    /**
     * Stores the picked date and refreshes the start label; submitFilter later reads the label
     * text, not these fields.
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

    /**
     * Mirror of the start listener for the end date and label.
     */
    private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            endYear = year;
            endMonth = month;
            endDay = dayOfMonth;

            updateEndDateText();
        }
    };

    @Override
    protected String getAppTitle() {
        return "筛选";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_filter;
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful returns from the place picker are handled, so a cancelled pick keeps the
        // previous place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1311:

                    areaProperty = (TlProperty) data.getSerializableExtra("areaProperty");
                    projectProperty = (TlProperty) data.getSerializableExtra("projectProperty");

                    areaDep = data.getParcelableExtra("areaDep");
                    projectDep = data.getParcelableExtra("projectDep");
                    // Updating projectGuid lets showDepartmentPicker load type names for the newly
                    // picked project.
                    projectGuid = projectDep.getDepProjectGuid();

                    // The label reads "area/project". When only a project is set, it starts with
                    // the slash.
                    StringBuffer stringBuffer = new StringBuffer();
                    if (areaDep != null) {
                        stringBuffer.append(areaDep.getDepCnName());
                    }
                    if (projectDep != null) {
                        stringBuffer.append("/" + projectDep.getDepCnName());
                    }
                    btn_place.setText(stringBuffer);
                    break;
            }

        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_start_time:
                startPicker.show();
                break;
            case R.id.tv_end_time:
                endPicker.show();
                break;
            case R.id.btn_place:
                // An empty bundle is attached, so SelectOrgActivity receives no preset place.
                Bundle bundle = new Bundle();
                Intent intent = new Intent(DepartmentRecordFilterActivity.this, SelectOrgActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, requestCode);
                break;
            case R.id.btn_dep:
                showDepartmentPicker();
                break;
            case R.id.btn_status:
                showStatusPicker();
                break;
            case R.id.btn_query:
                submitFilter();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are bound first because initDates and initFromIntent write into them.
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        btn_place = (TextView) findViewById(R.id.btn_place);
        dep_layout = (LinearLayout) findViewById(R.id.dep_layout);
        btn_dep = (TextView) findViewById(R.id.btn_dep);
        btn_status = (TextView) findViewById(R.id.btn_status);
        input_keyword = (EditText) findViewById(R.id.input_keyword);
        btn_query = (Button) findViewById(R.id.btn_query);

        tv_start_time.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);
        btn_place.setOnClickListener(this);
        btn_dep.setOnClickListener(this);
        btn_status.setOnClickListener(this);
        btn_query.setOnClickListener(this);

        // The type row shows by default and is hidden only when the caller passes isShowDep as
        // false.
        boolean isShowDep = getIntent().getBooleanExtra("isShowDep", true);
        if (!isShowDep) {
            dep_layout.setVisibility(View.GONE);
        }

        // Order matters: the defaults are written first so any dates carried in the intent
        // overwrite them.
        initDates();
        initFromIntent();


        // Runs the syncer's event-type and event sync calls each time this screen is created.
        BaseInfoSyncer baseInfoSyncer = new BaseInfoSyncer(this);
        baseInfoSyncer.syncEventTypes();
        baseInfoSyncer.syncEvents();
    }

    /**
     * Defaults the range to yesterday through today. Calendar.add rolls the month and year, so on
     * the first of a month the start becomes the last day of the previous month.
     */
    private void initDates() {
        Calendar calendar = Calendar.getInstance();
        endDay = calendar.get(Calendar.DAY_OF_MONTH);
        endMonth = calendar.get(Calendar.MONTH);
        endYear = calendar.get(Calendar.YEAR);

        calendar.add(Calendar.DATE, -1);

        startYear = calendar.get(Calendar.YEAR);
        startMonth = calendar.get(Calendar.MONTH);
        startDay = calendar.get(Calendar.DAY_OF_MONTH);

        updateStartDateText();
        updateEndDateText();

        // Both pickers open on these default dates, and their listeners keep the fields and labels
        // in step.
        startPicker = new DatePickerDialog(this, startDateListener, startYear, startMonth, startDay);
        endPicker = new DatePickerDialog(this, endDateListener, endYear, endMonth, endDay);
    }

    /**
     * Produces yyyy-MM-dd with zero padding; for example, month field 2 and day 5 become "-03-05".
     */
    private void updateStartDateText() {
        // Month is 0 based, just add 1
        String startText = startYear + "-" +
                ((startMonth + 1) < 10 ? "0" + (startMonth + 1) : (startMonth + 1)) + "-" +
                (startDay < 10 ? ("0" + startDay) : startDay);
        tv_start_time.setText(startText);
    }

    private void updateEndDateText() {
        // Month is 0 based, just add 1
        String endText = endYear + "-" +
                ((endMonth + 1) < 10 ? "0" + (endMonth + 1) : (endMonth + 1)) + "-" +
                (endDay < 10 ? ("0" + endDay) : endDay);
        tv_end_time.setText(endText);
    }

    /**
     * A place must be chosen first, or passed back in. Event type names come from the project of
     * that place.
     */
    private void showDepartmentPicker() {
        if (TextUtils.isEmpty(projectGuid)) {
            showToast("请先选择位置");
            return;
        }
        ProEventTypeDao proEventTypeDao = new ProEventTypeDao(this);
        // Names are loaded for the current project. toNamesWithAll then prepends the all entry.
        List<String> list = proEventTypeDao.queryCnNamesByPtyGuid(projectGuid);

        final String[] names = toNamesWithAll(list);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = names[which];
                // Only the label changes. submitFilter reads it back and sends an empty depName
                // when the all entry is chosen.
                btn_dep.setText(name);
            }
        });
        builder.show();
    }

    private void showStatusPicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(statusArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Example: tapping the first (all) entry stores -1, and tapping the fourth entry
                // stores 2.
                statusWhich = which - 1;

                String status = statusArray[which];
                btn_status.setText(status);
            }
        });
        builder.show();
    }

    private void submitFilter() {
        Intent data = new Intent();
        // A place picked here overrides the passed-in ids; otherwise the caller's ids go back as
        // received.
        if (areaDep != null) {
            data.putExtra("parentDepGuid", areaDep.getDepGuid());
        } else {
            data.putExtra("parentDepGuid", parentDepGuid);
        }
        if (projectDep != null) {
            data.putExtra("projectGuid", projectDep.getDepProjectGuid());
        } else {
            data.putExtra("projectGuid", projectGuid);
        }


        String dep = btn_dep.getText().toString();
        data.putExtra("depName", "全部".equals(dep) ? "" : dep);
        // Dates are returned as the displayed yyyy-MM-dd text.
        data.putExtra("startDate", tv_start_time.getText().toString());
        data.putExtra("endDate", tv_end_time.getText().toString());
        data.putExtra("statusWhich", statusWhich);
        Log.i("JsonPostRequest", "statusWhich = " + statusWhich);
        // The keyword is trimmed, so whitespace-only input comes back as an empty string.
        data.putExtra("keyword", input_keyword.getText().toString().trim());

        setResult(RESULT_OK, data);
        finish();
    }
}
