/*
 * Lets the user narrow a meter-reading search step by step (month range, area and project,
 * property, energy type, then a single water or electric meter) and pages through the readings the
 * server returns. Each level is chosen in a dialog filled from a server request or from the cached
 * energy-type list, and changing a level clears every level below it. Scanning a code whose JSON
 * carries an energyTypeGuid fetches that meter and fills all levels at once. The query button
 * starts paging from row zero, while the list's load-more callback requests later pages through
 * the same query method and the shared startRow offset.
 */
package com.galrorio.smartsteward.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.dao.TlPropertyDao;
import com.galrorio.smartsteward.data.BaseInfoData;
import com.galrorio.smartsteward.data.EnergyData;
import com.galrorio.smartsteward.data.EneryQueryData;
import com.galrorio.smartsteward.data.TlProperty;
import com.galrorio.smartsteward.data.realm.Department;
import com.galrorio.smartsteward.ui.adapter.EnergyQueryAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.MonthYearPickerDialog;
import com.galrorio.smartsteward.util.DensityUtil;
import com.galrorio.smartsteward.util.DateUtil;
import com.galrorio.smartsteward.util.UserPrefs;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the single click listener for the picker fields and the query button. The selection
 * fields below are shared by the dialogs, the network callbacks and the query builder.
 */
public class MeterReadingSelectActivity extends BaseActivity implements View.OnClickListener {

    private TextView nameView;
    private TextView startDateView, endDateView;
    private TextView areaView, projectView, propertyView, typeView, numberView, locationView;
    private RadioGroup meterGroup;
    private RadioButton waterMeterButton, electricMeterButton;
    private Button selectButton;
    private EasyRecyclerView recyclerView;
    private EnergyQueryAdapter adapter;
    /**
     * One builder serves the property, type and number dialogs; each call here sets the title and
     * items again before show().
     */
    private AlertDialog.Builder dialogBuilder;

    /**
     * startDate and endDate are set by the picker in yyyy-MM form, then overwritten in yyyyMM form
     * each time a query is built; the other four are snapshots taken for the request.
     */
    private String startDate, endDate, meterNumber, queryEmpGuid, projectGuid, propertyGuid;
    /**
     * Together with the next two fields these form the cascade area, project, property, energy
     * type (level 2) and meter (level 3); manual picks clear lower levels, and a scan replaces all
     * five.
     */
    private Department areaDep, projectDep;
    private TlProperty selectedProperty;
    private EnergyData selectedEnergyType, selectedMeter;
    private TlPropertyDao helper;
    /**
     * Request code for the org picker; any other code reaching onActivityResult is handed to the
     * scan parser.
     */
    private final int REQUEST_CODE = 1311;
    /**
     * startRow is the paging offset: the query button resets it to 0 and each non-empty page adds
     * pageSize, so the second page asks from row 20. meterType is compared with
     * EnergyData.getEnergyType() when filtering.
     */
    private int pageSize = 20, startRow = 0, meterType = 1; // 1:水表; 2:电表
    /**
     * propertyList is refilled on every property tap. energyTypeList caches the whole type tree
     * for the chosen property, so level 2 and level 3 dialogs filter it without another request;
     * empty means it must be loaded.
     */
    private List<TlProperty> propertyList = new ArrayList<>();
    private List<EnergyData> energyTypeList = new ArrayList<>();

    @Override
    protected String getAppTitle() {
        return "查询";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_meter_reading_select;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        // The toolbar action starts a ZXing scan; its result returns under the integrator's own
        // request code, so it reaches the default branch of onActivityResult.
        setToolbarText("快速查询", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentIntegrator integrator = new IntentIntegrator(MeterReadingSelectActivity.this);
                integrator.initiateScan();
            }
        });
        nameView = (TextView) findViewById(R.id.txt_name);
        startDateView = (TextView) findViewById(R.id.txt_start_date);
        endDateView = (TextView) findViewById(R.id.txt_end_date);
        areaView = (TextView) findViewById(R.id.txt_area);
        projectView = (TextView) findViewById(R.id.txt_project);
        propertyView = (TextView) findViewById(R.id.txt_property);
        typeView = (TextView) findViewById(R.id.txt_type);
        numberView = (TextView) findViewById(R.id.txt_number);
        locationView = (TextView) findViewById(R.id.txt_location);
        meterGroup = (RadioGroup) findViewById(R.id.rg_meter);
        waterMeterButton = (RadioButton) findViewById(R.id.rb_water_meter);
        electricMeterButton = (RadioButton) findViewById(R.id.rb_electric_meter);
        selectButton = (Button) findViewById(R.id.btn_select);
        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        areaView.setOnClickListener(this);
        projectView.setOnClickListener(this);
        propertyView.setOnClickListener(this);
        numberView.setOnClickListener(this);
        typeView.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        // Both fields start at the current month; queryEnergyList later strips the dash from this
        // same text to get yyyyMM.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        startDateView.setText(sdf.format(new Date()));
        endDateView.setText(sdf.format(new Date()));
        // Energy entries are filtered by meterType, so switching kind drops the chosen type, meter
        // and results. The meterType guard makes a re-check of the current kind a no-op. The
        // adapter is created further down this method, before any user can change the selection.
        meterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_water_meter) {
                    if (meterType != 1) {
                        meterType = 1;
                        nameView.setText("水表编号");
                        typeView.setText("");
                        numberView.setText("");
                        locationView.setText("");
                        adapter.clear();
                        selectedEnergyType = null;
                        selectedMeter = null;
                    }
                } else if (checkedId == R.id.rb_electric_meter) {
                    if (meterType != 2) {
                        meterType = 2;
                        nameView.setText("电表编号");
                        typeView.setText("");
                        numberView.setText("");
                        locationView.setText("");
                        adapter.clear();
                        selectedEnergyType = null;
                        selectedMeter = null;
                    }
                }
            }
        });

        recyclerView = (EasyRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new EnergyQueryAdapter(this);
        // Load-more calls queryEnergyList without resetting startRow, so each scroll to the end
        // fetches the next page at the current offset.
        adapter.setMore(R.layout.layout_load_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                queryEnergyList();
            }
        });
        // Transparent 8dp dividers, including after the last item, only add space between rows.
        DividerDecoration divider = new DividerDecoration(getResources().getColor(
                R.color.transparent), DensityUtil.dipToPx(this, 8.0F));
        divider.setDrawLastItem(true);
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(adapter);
        recyclerView.setAdapterWithProgress(adapter);
        dialogBuilder = new AlertDialog.Builder(this);
        helper = new TlPropertyDao(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, including a cancelled scan.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The org picker returns area and project together. A missing extra sets that
                // field to null but leaves its label as it was. Property, energy types and meter
                // all belong to the old project, so they are cleared.
                case REQUEST_CODE: {   // 区域＆项目
                    areaDep = data.getParcelableExtra("areaDep");
                    projectDep = data.getParcelableExtra("projectDep");
                    if (areaDep != null) {
                        areaView.setText(areaDep.getDepCnName());
                    }
                    if (projectDep != null) {
                        projectView.setText(projectDep.getDepCnName());
                    }
                    propertyList.clear();
                    selectedProperty = null;
                    propertyView.setText("");
                    energyTypeList.clear();
                    typeView.setText("");
                    numberView.setText("");
                    locationView.setText("");
                    selectedEnergyType = null;
                    selectedMeter = null;
                    break;
                }
                default: {    // 扫码
                    // ZXing returns null here when the request code is not the scanner's; when the
                    // scan was cancelled the contents are null. Either way nothing happens.
                    IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode,
                            resultCode, data);
                    if (scanResult != null && scanResult.getContents() != null) {
                        String info = scanResult.getContents();
                        Log.i("JsonPostRequest", "info = " + info + "   requestCode = " + requestCode);
                        if (!TextUtils.isEmpty(info)) {
                            try {
                                // The scanned text must be a JSON object with an energyTypeGuid
                                // string. Malformed JSON or a missing key lands in the catch,
                                // which shows a failure toast and sends no request.
                                info = new JSONObject(info).getString("energyTypeGuid");
                                loadMeterInfo(info);
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast("获取表信息失败~");
                            }
                        } else {
                            showToast("获取表信息失败~");
                        }
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each picker checks that the level above it is set and otherwise asks for that level
        // first, so the order area, project, property, type, number is enforced.
        switch (v.getId()) {
            case R.id.txt_area: {
                Bundle bundle = new Bundle();
                // Area and project both open the same org picker, which hands back both values at
                // once.
                Intent intent = new Intent(this, SelectOrgActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_CODE); // 区域项目
                break;
            }
            case R.id.txt_project: {
                if (areaDep == null) {
                    showToast("请先选择区域");
                } else {
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent(this, SelectOrgActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_CODE); // 区域项目
                }
                break;
            }
            case R.id.txt_property: {
                if (projectDep == null) {
                    showToast("请先选择项目");
                } else {
                    // Properties are requested again on every tap. The chooser opens from the
                    // success callback.
                    loadProperties(projectDep.getDepProjectGuid()); // 项目获取业态
                }
                break;
            }
            case R.id.txt_type: {
                if (selectedProperty == null) {
                    showToast("请先选择业态");
                } else {
                    // Types are requested only when the cache is empty, which happens after
                    // picking a new property or project or after a scan.
                    if (energyTypeList.isEmpty()) {
                        loadEnergyTypes(selectedProperty.getPtyGuid());
                    } else {
                        showEnergyOptions(energyTypeList, 2, "");
                    }
                }
                break;
            }
            case R.id.txt_number: {
                if (selectedEnergyType == null) {
                    showToast("请先选择类型");
                } else {
                    // Meters are the level-3 entries whose parent guid equals the chosen type's
                    // guid, taken from the same cache.
                    showEnergyOptions(energyTypeList, 3, selectedEnergyType.getEnergyTypeGuid());
                }
                break;
            }
            case R.id.btn_select: {
                // A new search restarts at the first row; old results are cleared when the first
                // page arrives, not here.
                startRow = 0;
                queryEnergyList();
                break;
            }
            case R.id.txt_start_date: {
                showDatePicker(1);
                break;
            }
            case R.id.txt_end_date: {
                showDatePicker(2);
                break;
            }
        }
    }

    /**
     * type 1 writes the start month and 2 the end month. The picker always opens on today's date,
     * not on the month the field shows.
     */
    private void showDatePicker(final int type) {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        new MonthYearPickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int y, int m, int d) {
                // The picker's month is zero-based, so it is incremented and padded to two digits:
                // m = 2 gives "03", m = 9 gives "10" and m = 11 gives "12".
                String day = String.valueOf(m + 1);
                if (m <= 9) {
                    day = m == 9 ? day : "0" + day;
                }
                if (type == 1) {
                    startDate = String.valueOf(y) + "-" + day;
                    startDateView.setText(startDate);
                } else if (type == 2) {
                    endDate = String.valueOf(y) + "-" + day;
                    endDateView.setText(endDate);
                }
            }
        }, year, month, day).show();
    }

    /**
     * Runs from loadProperties' success callback. An empty list, from the server or the parse,
     * shows a retry toast instead of a dialog.
     */
    private void showPropertyDialog() {
        if (propertyList == null || propertyList.isEmpty()) {
            showToast("获取业态信息失败, 请稍后重试!");
        } else {
            final String[] names = propertyNames(propertyList);
            if (names.length > 0) {
                dialogBuilder.setTitle("请选择业态");
                dialogBuilder.setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // names was built in propertyList order, so which indexes the matching
                        // property. A new property owns different energy types, so the cache and
                        // the lower selections are cleared.
                        propertyView.setText(names[which]);
                        selectedProperty = propertyList.get(which);
                        energyTypeList.clear();
                        typeView.setText("");
                        numberView.setText("");
                        locationView.setText("");
                        selectedEnergyType = null;
                        selectedMeter = null;
                    }
                });
                dialogBuilder.show();
            }
        }
    }

    /**
     * Keeps list order so a dialog index maps straight back to propertyList.get(index).
     */
    private String[] propertyNames(List<TlProperty> propertyList) {
        int size = propertyList.size();
        String[] names = new String[size];
        for (int i = 0; i < size; i++) {
            names[i] = propertyList.get(i).getPtyName();
        }
        return names;
    }

    /**
     * Posts the project guid under the key ptyGuid and shows a progress dialog until the
     * callback's hideLoading runs.
     */
    private void loadProperties(String projectGuid) {
        showProgress("数据加载中，请稍等...");
        HashMap<String, Object> params = new HashMap<>();
        params.put("ptyGuid", projectGuid);
        String postParams = JsonPostRequest.buildParams(params, true, this);
        ResultCallback callback = new ResultCallback<String>(this) {
            // Closes this activity's progress dialog in addition to the base callback's own
            // loading cleanup.
            @Override
            public void hideLoading() {
                super.hideLoading();
                hideProgress();
            }

            @Override
            protected void onSuccess(String resultCode, String data) {
                super.onSuccess(resultCode, data);
                // A null or empty getPropertys() leaves propertyList empty, and showPropertyDialog
                // then reports the failure.
                BaseInfoData baseInfoData = new JsonParser<>(BaseInfoData.class).fromJson(data);
                propertyList.clear();
                List<TlProperty> propertys = baseInfoData.getPropertys();
                if (propertys != null && !propertys.isEmpty()) {
                    propertyList.addAll(propertys);
                }
                showPropertyDialog();
            }
        };
        JsonPostRequest stringRequest = new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/getTlPropertyPtyGuids.shtml", postParams, callback);
        sendRequest(stringRequest);
    }

    /**
     * Level 2 lists energy types and level 3 lists meters under parentGuid; both keep only entries
     * of the current meterType. parentGuid is read only for level 3, so callers pass an empty
     * string for level 2.
     */
    private void showEnergyOptions(final List<EnergyData> energies, final int level, final String parentGuid) {
        if (energies == null || energies.isEmpty()) {
            showToast("获取类型信息失败, 请稍后重试!");
        } else {
            final String[] energyNames = filterEnergyNames(energies, level, parentGuid);
            if (energyNames.length > 0) {
                if (level == 2) {
                    dialogBuilder.setTitle("请选择类型");
                } else if (level == 3) {
                    dialogBuilder.setTitle("请选择编号");
                }
                dialogBuilder.setItems(energyNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Rebuilds the same filtered list as filterEnergyNames, in the same order,
                        // so which points at the entry behind the tapped label. The two filters
                        // must stay identical, or the shown name and the stored selection would
                        // differ.
                        List<EnergyData> energyList = new ArrayList<>();
                        for (int i = 0; i < energies.size(); i++) {
                            EnergyData data = energies.get(i);
                            if (level == 3) {
                                if (meterType == data.getEnergyType() && data.getEnergyLevel() == level
                                        && parentGuid.equals(data.getEnergyParentGuid())) {
                                    energyList.add(data);
                                }
                            } else {
                                if (meterType == data.getEnergyType() && data.getEnergyLevel() == level) {
                                    energyList.add(data);
                                }
                            }
                        }
                        // Meters hang under a type, so a new type drops the chosen meter and its
                        // labels.
                        if (level == 2) {
                            typeView.setText(energyNames[which]);
                            selectedEnergyType = energyList.get(which);
                            selectedMeter = null;
                            numberView.setText("");
                            locationView.setText("");
                        } else if (level == 3) {
                            // numberView shows the meter's name. queryEnergyList only checks that
                            // this text is non-empty and sends the meter's guid.
                            selectedMeter = energyList.get(which);
                            numberView.setText(selectedMeter.getEnergyTypeName());
                            locationView.setText(selectedMeter.getEnergyAddress());
                        }
                    }
                });
                dialogBuilder.show();
            }
        }
    }

    /**
     * Handles the energy-type response. The payload's data field is a JSON string containing
     * typeList. A non-empty list replaces the cache and opens the type dialog at once. An empty
     * list leaves the cache empty and shows no message, so the next tap requests again.
     */
    private class TypeResultCallback extends ResultCallback<String> {

        TypeResultCallback(Context context) {
            super(context);
        }

        @Override
        public void hideLoading() {
            super.hideLoading();
            hideProgress();
        }

        @Override
        protected void onSuccess(String resultCode, String data) {
            super.onSuccess(resultCode, data);
            try {
                data = new JSONObject(data).getString("data");
                List<EnergyData> list = new JsonParser<>(EnergyData.class).parseList(data, "typeList");
                if (list != null && !list.isEmpty()) {
                    energyTypeList.clear();
                    energyTypeList.addAll(list);
                    showEnergyOptions(energyTypeList, 2, "");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A malformed payload or missing data key ends here; the cache keeps whatever it
                // held before.
                MeterReadingSelectActivity.this.showToast("获取类型信息失败, 请稍后重试!");
            }
        }
    }

    /**
     * Fetches the type tree for one property guid; TypeResultCallback fills the cache and opens
     * the dialog.
     */
    private void loadEnergyTypes(String propertyGuid) {
        showProgress("正在加载...");
        Map<String, Object> params = new HashMap<>();
        params.put("propertyGuid", propertyGuid);
        String postParams = JsonPostRequest.buildParams(params, true, this);
        ResultCallback callback = new TypeResultCallback(this);
        JsonPostRequest request = new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/getEnergyType.shtml", postParams, callback);
        sendRequest(request);
    }

    /**
     * Example: with meterType 1, level 3 and parentGuid G, only level-3 water entries whose parent
     * guid equals G remain, and their getEnergyTypeName values become the labels. For level 3,
     * parentGuid must be non-null.
     */
    private String[] filterEnergyNames(List<EnergyData> energies, int level, String parentGuid) {
        List<EnergyData> energyList = new ArrayList<>();
        for (int i = 0; i < energies.size(); i++) {
            EnergyData data = energies.get(i);
            if (level == 3) {
                if (meterType == data.getEnergyType() && data.getEnergyLevel() == level
                        && parentGuid.equals(data.getEnergyParentGuid())) {
                    energyList.add(data);
                }
            } else {
                if (meterType == data.getEnergyType() && data.getEnergyLevel() == level) {
                    energyList.add(data);
                }
            }
        }
        int size = energyList.size();
        String[] names = new String[size];
        for (int i = 0; i < size; i++) {
            names[i] = energyList.get(i).getEnergyTypeName();
        }
        return names;
    }

    /**
     * Closes the progress dialog and passes the meter-by-id response to fillMeterInfo.
     */
    private class MeterInfoCallback extends ResultCallback<String> {

        MeterInfoCallback(Context context) {
            super(context);
        }

        @Override
        public void hideLoading() {
            super.hideLoading();
            hideProgress();
        }

        @Override
        protected void onSuccess(String resultCode, String data) {
            super.onSuccess(resultCode, data);
            fillMeterInfo(data);
        }
    }

    /**
     * Called with the guid read from a scanned code; the server looks the meter up by
     * energyTypeGuid.
     */
    private void loadMeterInfo(String meterCodePara) {
        showProgress("正在获取表信息...");
        Map<String, Object> params = new HashMap<>();
        params.put("energyTypeGuid", meterCodePara);
        String postParams = JsonPostRequest.buildParams(params, true, this);
        ResultCallback callback = new MeterInfoCallback(this);
        JsonPostRequest request = new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/getEnergyTypeById.shtml", postParams, callback);
        sendRequest(request);
    }

    /**
     * Reads the bean object and rebuilds every selection level from its fields. All reads go into
     * locals first, so a missing key throws before any field or label changes, and the earlier
     * selection stays whole.
     */
    private void fillMeterInfo(String data) {
        try {
            JSONObject object = new JSONObject(data).getJSONObject("bean");
            Department areaDep = new Department();
            areaDep.setDepCnName(object.getString("projectTypeName"));
            areaDep.setDepGuid(object.getString("projectTypeGuid"));
            Department projectDep = new Department();
            projectDep.setDepCnName(object.getString("projectName"));
            projectDep.setDepProjectGuid(object.getString("projectGuid"));
            TlProperty selectedProperty = new TlProperty();
            selectedProperty.setPtyName(object.getString("projectStateName"));
            selectedProperty.setPtyGuid(object.getString("projectStateGuid"));
            EnergyData selectedEnergyType = new EnergyData();
            selectedEnergyType.setEnergyTypeName(object.getString("energyTypeTwoName"));
            selectedEnergyType.setEnergyTypeGuid(object.getString("energyTypeTwoGuid"));
            EnergyData selectedMeter = new EnergyData();
            selectedMeter.setEnergyTypeName(object.getString("energyTypeName"));
            selectedMeter.setEnergyTypeGuid(object.getString("energyTypeGuid"));
            selectedMeter.setEnergyAddress(object.getString("energyAddress"));
            int type = object.getInt("energyType");
            this.areaDep = areaDep;
            this.projectDep = projectDep;
            this.selectedProperty = selectedProperty;
            this.selectedEnergyType = selectedEnergyType;
            this.selectedMeter = selectedMeter;
            // Emptying the cache makes the next type tap load the types of the scanned property.
            energyTypeList.clear();
            areaView.setText(areaDep.getDepCnName());
            projectView.setText(projectDep.getDepCnName());
            propertyView.setText(selectedProperty.getPtyName());
            typeView.setText(selectedEnergyType.getEnergyTypeName());
            numberView.setText(selectedMeter.getEnergyTypeName());
            locationView.setText(selectedMeter.getEnergyAddress());
            // meterType is set before a radio button is checked, so the change listener sees no
            // change and keeps the scanned type and meter. A value other than 1 or 2 leaves the
            // radio group as it was.
            meterType = type;
            if (meterType == 1) {
                waterMeterButton.setChecked(true);
            } else if (meterType == 2) {
                electricMeterButton.setChecked(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("获取表信息失败~");
        }
    }

    /**
     * Serves both the first page and load-more. It validates the selections, then posts one page
     * request starting at startRow.
     */
    private void queryEnergyList() {
        meterNumber = numberView.getText().toString();
        // Stripping the dash gives the yyyyMM strings that DateUtil compares and the server
        // receives.
        startDate = startDateView.getText().toString().replace("-", "");
        endDate = endDateView.getText().toString().replace("-", "");
        meterNumber = numberView.getText().toString();
        queryEmpGuid = UserPrefs.getUserString("userGuid");
        // A scanned meter fills all of these as fully as manual picks do. If any is missing, only
        // a toast is shown.
        if (TextUtils.isEmpty(meterNumber) || selectedProperty == null || projectDep == null
            || selectedMeter == null) {
            showToast("还有未完成的输入项~");
        } else {
            // DateUtil decides whether the start month comes on or before the end month; a
            // rejected range sends nothing.
            if (!DateUtil.isYearMonthOnOrBefore(startDate, endDate)) {
                showToast("请输入合理的开始结束时间~");
            } else {
                projectGuid = projectDep.getDepProjectGuid();
                propertyGuid = selectedProperty.getPtyGuid();
                String energyType = selectedMeter.getEnergyTypeGuid();
                showProgress("正在查询...");
                Map<String, Object> params = new HashMap<>();
                params.put("pageSize", pageSize);
                params.put("startRow", startRow);
                params.put("startTime", startDate);
                params.put("endTime", endDate);
                params.put("energyType", energyType);
                params.put("projectGuid", projectGuid);
                // The property guid goes under the key projecetType, spelled exactly as written
                // here.
                params.put("projecetType", propertyGuid);
                params.put("queryEmpGuid", queryEmpGuid);
                Log.i("JsonPostRequest", "pageSize = " + pageSize);
                Log.i("JsonPostRequest", "startRow = " + startRow);
                Log.i("JsonPostRequest", "startTime = " + startDate);
                Log.i("JsonPostRequest", "endTime = " + endDate);
                Log.i("JsonPostRequest", "energyType = " + energyType);
                Log.i("JsonPostRequest", "projectGuid = " + projectGuid);
                Log.i("JsonPostRequest", "projecetType = " + propertyGuid);
                Log.i("JsonPostRequest", "queryEmpGuid = " + queryEmpGuid);
                String postParams = JsonPostRequest.buildParams(params, true, this);
                ResultCallback callback = new ResultCallback<String>(this) {
                    @Override
                    public void hideLoading() {
                        super.hideLoading();
                        hideProgress();
                    }

                    @Override
                    protected void onSuccess(String resultCode, String data) {
                        super.onSuccess(resultCode, data);
                        try {
                            // The response's data field holds a JSON string whose eneryQueryList
                            // array is parsed into rows.
                            data = new JSONObject(data).getString("data");
                            List<EneryQueryData> list = new JsonParser<>(EneryQueryData.class).
                                    parseList(data, "eneryQueryList");
                            // An empty page stops load-more, and on the first page it also shows
                            // the empty view. A non-empty first page replaces the old rows, and
                            // every non-empty page advances startRow, e.g. 0, then 20, then 40.
                            if (list == null || list.isEmpty()) {
                                adapter.stopMore();
                                if (startRow == 0) {
                                    adapter.clear();
                                    recyclerView.showEmpty();
                                }
                            } else {
                                if (startRow == 0) {
                                    adapter.clear();
                                }
                                startRow += pageSize;
                            }
                            adapter.addAll(list);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (startRow == 0) {
                                adapter.clear();
                            }
                            adapter.stopMore();
                            MeterReadingSelectActivity.this.showToast("查询失败, 请稍后重试!");
                        }
                    }
                };
                JsonPostRequest stringRequest = new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/queryEnergyList.shtml", postParams, callback);
                sendRequest(stringRequest);
            }
        }
    }
}
