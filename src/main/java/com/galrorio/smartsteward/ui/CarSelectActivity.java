/*
 * Looks up a vehicle by plate number and shows the owner and parking details the server returns.
 * The plate is built from two picker-chosen prefixes (project and cycle) plus the typed remainder.
 * The picker dialogs report their choices through setProject and setCycle, which update both the
 * stored value and its label. search validates the joined plate without a separator, then adds a
 * hyphen before loadCarInfo posts it. The callback's hideLoading dismisses the progress shown by
 * loadCarInfo, and five text views are filled from the first record of the reply's data array.
 */
package com.galrorio.smartsteward.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.SystemUtils;
import com.galrorio.smartsteward.util.net.FormPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.galrorio.smartsteward.widget.ProjectPickerDialog;
import com.galrorio.smartsteward.widget.TaskCodePickerDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarSelectActivity extends BaseActivity implements View.OnClickListener,TextView.OnEditorActionListener ,ProjectPickerDialog.OnSelectListener, TaskCodePickerDialog.OnSelectListener{

    private TextView startDateView,endDateView,searchView,searchContentView,typeView;
    private TextView searchDateView;
    private EditText plateEdit;
    /**
     * Default first plate segment. setProject replaces it, and it is passed to the task-code
     * picker as that picker's current value.
     */
    private String project = "陕";
    /**
     * Default second plate segment. setCycle replaces it, and it is passed to the project picker
     * as that picker's current value.
     */
    private String cycle = "A";
    /**
     * Plate last built by search, in hyphenated form once it passes the format check. loadCarInfo
     * sends this field, not the edit text.
     */
    private String carNo ="";
    private TextView projectView,cycleView;
    private LinearLayout taskCodeLayout,completeLayout;
    private ImageView floorView,fileLayoutView,searchButton;

    /**
     * Runs from onCreate after super.onCreate, and every findViewById result is used without a
     * null check.
     */
    private void initViews(){
        startDateView = (TextView) findViewById(R.id.start_date);
        endDateView = (TextView) findViewById(R.id.end_date);
        searchView = (TextView) findViewById(R.id.edt_search);
        searchContentView = (TextView) findViewById(R.id.layout_search_content);
        typeView = (TextView) findViewById(R.id.txt_type);
        searchDateView = (TextView) findViewById(R.id.layout_search_date);
        plateEdit = (EditText) findViewById(R.id.detail_list);
        // The date-labelled view also starts a search, because onClick sends layout_search_date
        // and layout_search to the same case.
        searchDateView.setOnClickListener(this);
        projectView = (TextView) findViewById(R.id.tv_project);
        cycleView = (TextView) findViewById(R.id.tv_cycle);
        floorView = (ImageView) findViewById(R.id.tv_floor);
        fileLayoutView = (ImageView) findViewById(R.id.file_layout);
        taskCodeLayout = (LinearLayout) findViewById(R.id.tv_task_code);
        completeLayout = (LinearLayout) findViewById(R.id.tv_complete);
        searchButton = (ImageView) findViewById(R.id.layout_search);
        taskCodeLayout.setOnClickListener(this);
        completeLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        // onEditorAction returns false, so an IME action is left to its default handling and does
        // not start a search.
        plateEdit.setOnEditorActionListener(this);
    }

    /**
     * Posts carNo as a form parameter and fills the detail views from the reply. The progress
     * shown here is dismissed only by the callback's hideLoading.
     */
    private void loadCarInfo(){

        showProgress(getString(R.string.loading));

        Map<String,Object> params = new HashMap<>();
        params.put("carNo",carNo);

        ResultCallback<String> callback = new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                hideProgress();
            }

            @Override
            protected void onSuccess(String message, String t) {
                super.onSuccess(message, t);
                try{
                    JSONObject object = new JSONObject(t);
                    JSONArray array = object.getJSONArray("data");
                    // Only element 0 of data is used. An empty array leaves every view with its
                    // previous text.
                    if(array!=null && array.length()>0){
                        JSONObject tempObject = (JSONObject) array.get(0);
                        // The views receive userName, mobile, parkName, placeCode and unitName in
                        // that order. Their field names do not describe these values, so keep this
                        // mapping when editing the layout.
                        startDateView.setText(tempObject.getString("userName"));
                        endDateView.setText(tempObject.getString("mobile"));
                        searchView.setText(tempObject.getString("parkName"));
                        typeView.setText(tempObject.getString("placeCode"));
                        searchContentView.setText(tempObject.getString("unitName"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    showToast("车辆信息解析失败!");
                }
            }
        };
        // The request is dispatched through the base class's handleVolleyError.
        handleVolleyError(new FormPostRequest(this,true,"https://api.example/cus-service/content/interface_ownerCarQuery.shtml",callback).setParams(params));
    }

    /**
     * Example: with project P, cycle "A" and input " b123 ", the trimmed, upper-cased text is
     * "B123", the check sees "PAB123", and if it passes carNo becomes "P-AB123". Empty input stops
     * before any check.
     */
    private void search() {
        String endStr = plateEdit.getText().toString().trim().toUpperCase();
        if(TextUtils.isEmpty(endStr)){
            showToast("请输入有效的车牌号!");
        }else{
            carNo = project + cycle +endStr;
            // The format check runs on the unhyphenated string, and the hyphen is added only after
            // it passes.
            if(SystemUtils.checkPlateNumberFormat(carNo)){
                carNo = project + "-" + cycle +endStr;
                loadCarInfo();
            }else{
                showToast("请输入有效的车牌号!");
            }
        }
    }

    @Override
    protected String getAppTitle() {
        // The title comes from the launching intent's "title" extra, so the caller chooses it.
        return getIntent().getStringExtra("title");
    }

    @Override
    public void setProject(String project) {
        this.project = project;
        projectView.setText(project);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_meter;
    }

    @Override
    public void onClick(View v) {
        // Both picker cases follow one pattern: show the picker, switch the tile to its
        // highlighted look, and let the dismiss listener restore the normal look.
        switch (v.getId()){
            case R.id.tv_task_code:
                TaskCodePickerDialog taskCodePickerDialog = new TaskCodePickerDialog(this, this);
                taskCodePickerDialog.setCurrentValue(project);
                taskCodePickerDialog.setDismissListener(new TaskCodePickerDialog.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        taskCodeLayout.setBackgroundResource(R.drawable.design_fab_background);
                        projectView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.primary_text_disabled_material_dark, null));
                        floorView.setImageResource(R.mipmap.ic_selected);
                    }
                });
                taskCodePickerDialog.showPicker();
                // The highlight is applied after showPicker, and the dismiss listener registered
                // above reverts it.
                taskCodeLayout.setBackgroundResource(R.drawable.design_bottom_navigation_item_background);
                projectView.setTextColor(Color.WHITE);
                floorView.setImageResource(R.mipmap.ic_tool_add);
                break;
            case R.id.tv_complete:
                ProjectPickerDialog cyclePickerDialog = new ProjectPickerDialog(this, this);
                cyclePickerDialog.setCurrentValue(cycle);
                cyclePickerDialog.setDismissListener(new ProjectPickerDialog.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        completeLayout.setBackgroundResource(R.drawable.design_fab_background);
                        cycleView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.primary_text_disabled_material_dark, null));
                        fileLayoutView.setImageResource(R.mipmap.ic_selected);
                    }
                });
                cyclePickerDialog.showPicker();
                completeLayout.setBackgroundResource(R.drawable.design_bottom_navigation_item_background);
                cycleView.setTextColor(Color.WHITE);
                fileLayoutView.setImageResource(R.mipmap.ic_tool_add);
                break;
            case R.id.layout_search_date:
            case R.id.layout_search:
                search();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void setCycle(String quyu) {
        this.cycle = quyu;
        cycleView.setText(quyu);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }
}
