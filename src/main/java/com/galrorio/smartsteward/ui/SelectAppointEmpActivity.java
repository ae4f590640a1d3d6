/*
 * Lets the user pick one follow-up person within a project. loadDepts requests the entries for the
 * signed-in user and project and splits each guid prefix off into a type; these entries fill the
 * horizontal list. Tapping a department loads its employees into the vertical list via loadEmps,
 * which gives each one a pinyin letter key and sorts them. Tapping an entry typed "-1" instead
 * selects that person directly. The search box filters allEmps by substring or pinyin prefix, and
 * confirmSelection returns the chosen EmpData as a result extra.
 */
package com.galrorio.smartsteward.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.EmpData;
import com.galrorio.smartsteward.ui.adapter.EmpSelectAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.DensityUtil;
import com.galrorio.smartsteward.util.EmpLetterComparator;
import com.galrorio.smartsteward.util.StringUtils;
import com.galrorio.smartsteward.util.UserPrefs;
import com.galrorio.smartsteward.util.net.FormPostRequest;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.galrorio.smartsteward.util.pinyin.PinyinHelper;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述: 指定人员
 */
public class SelectAppointEmpActivity extends BaseActivity {
    private RecyclerView deptRecycler;
    private RecyclerView empRecycler;

    private EmpSelectAdapter deptAdapter;
    private EmpSelectAdapter empAdapter;

    private EditText searchInput;

    /**
     * Full employee list of the current department; filterEmps always filters from this list, not
     * from what the adapter currently shows.
     */
    private List<EmpData> allEmps = new ArrayList<>();

    /**
     * Starts at -1, so the first tap always runs; repeated taps on the same entry are then
     * ignored.
     */
    private int selectedDeptPos = -1;//选中的部门下标
    private EmpLetterComparator pinyinComparator;
    private PinyinHelper pinyinHelper;
    private List<EmpData> filteredEmps;
    /**
     * Always a new object holding only a guid and a cleaned name, not the adapter item itself;
     * null means nothing is chosen and blocks confirmSelection.
     */
    private EmpData selectedEmp;
    private String projectGuid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_dep;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        projectGuid = getIntent().getStringExtra("projectGuid");
        initViews();
        loadDepts();
    }

    @Override
    protected String getAppTitle() {
        return "选择跟进人";
    }


    private void initViews(){
        // The toolbar confirm button is the only place that sets a result for the caller.
        setToolbarText(getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });
        findViewById(R.id.layout_search).setVisibility(View.VISIBLE);

        deptRecycler = (RecyclerView) findViewById(R.id.horizontal_recycler_view);
        empRecycler = (RecyclerView) findViewById(R.id.vertical_recycler_view);

        searchInput = (EditText) findViewById(R.id.edit_input);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//设置为横向布局
        deptRecycler.setLayoutManager(linearLayoutManager);
        DividerDecoration divider = new DividerDecoration(
                getResources().getColor(R.color.line_color),
                DensityUtil.dp2px(this, 0.5f),
                DensityUtil.dp2px(this, 8f),
                DensityUtil.dp2px(this, 8f));
        divider.setDrawLastItem(true);
        empRecycler.addItemDecoration(divider);
        deptAdapter = new EmpSelectAdapter(this);
        deptAdapter.setMultiSelect(true);
        empAdapter = new EmpSelectAdapter(this);
        deptRecycler.setAdapter(deptAdapter);
        empRecycler.setAdapter(empAdapter);

        deptAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Ignores a tap on the department already selected, so its employees are not
                // loaded again.
                if (selectedDeptPos != position){
                    selectedDeptPos = position;
                    deptAdapter.setSelectedPosition(position);
                    EmpData empData = (EmpData) deptAdapter.getItem(position);
                    String name = empData.getName();
                    // Type "-1" marks an entry that is a single person rather than a department:
                    // the employee list is emptied and the entry itself becomes the selection.
                    if (TextUtils.equals("-1", empData.getType())){//人员
                        empAdapter.clear();
                        allEmps = new ArrayList<>();
                        // Keeps element 1 of the split on ')', e.g. "(A)Zhang" splits into "(A"
                        // and "Zhang", keeping "Zhang". With limit -1 a name ending in ')' yields
                        // an empty string instead of a shorter array.
                        if (name.contains(")")){
                            name = name.split("\\)", -1)[1];
                        }
                        selectedEmp = new EmpData();
                        selectedEmp.setGuid(empData.getGuid());
                        selectedEmp.setName(name);
                    }else {
                        // Clears the choice before loading, so confirming while the new list loads
                        // shows the prompt instead of returning the earlier person.
                        selectedEmp = null;
                        loadEmps(empData.getGuid());
                    }
                }
            }
        });

        empAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Any employee tap replaces the selection, with the same name cleanup as for
                // single-person entries.
                EmpData empData = (EmpData) empAdapter.getItem(position);
                empAdapter.setSelectedPosition(position);
                String name  = empData.getName();
                if (name.contains(")")){
                    name = name.split("\\)", -1)[1];
                }
                selectedEmp = new EmpData();
                selectedEmp.setGuid(empData.getGuid());
                selectedEmp.setName(name);
            }
        });

        pinyinHelper = PinyinHelper.getInstance();
        pinyinComparator = EmpLetterComparator.getInstance();
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every change, including deleting to an empty box, which shows the
                // full list again.
                filterEmps(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * 获取部门
     */
    private void loadDepts(){
        Map<String, Object> infoMap = new HashMap<>();
        infoMap.put("action", "getdep");
        infoMap.put("empguid", UserPrefs.getUserString("userGuid"));
        infoMap.put("ptyguid", projectGuid);
        String url = FormPostRequest.buildUrl("http://203.0.113.2:1193/jiekou/do.ashx", infoMap, true);
        ResultCallback callback = new ResultCallback<String>(this) {
            @Override
            protected void onSuccess(String task, String response) {
                super.onSuccess(task, response);
                JsonParser<EmpData> parser = new JsonParser<>(EmpData.class);
                List<EmpData> deps = parser.parseList(response, "list");
                for (int i = 0; i < deps.size(); i++){
                    // Guids arrive as "type_guid", e.g. "-1_abc" gives type "-1" and guid "abc". A
                    // guid with no '_' keeps its value and leaves the type unset, so a tap treats
                    // it as a department.
                    String[] spStr = deps.get(i).getGuid().split("_");
                    if(spStr.length > 1){
                        deps.get(i).setType(spStr[0]);//-1为单独的人员
                        deps.get(i).setGuid(spStr[1]);
                    }
                }
                // Clearing before addAll makes a repeated load replace the entries rather than
                // append to them.
                deptAdapter.clear();
                deptAdapter.addAll(deps);
            }
        };
        FormPostRequest request = new FormPostRequest(SelectAppointEmpActivity.this, url, callback);
        addRequest(request);
    }

    /**
     * 获取人员
     */
    private void loadEmps(String depGuid){
        Map<String, Object> infoMap = new HashMap<>();
        infoMap.put("action", "getemp");
        infoMap.put("empguid", UserPrefs.getUserString("userGuid"));
        infoMap.put("depguid", depGuid);
        String url = FormPostRequest.buildUrl("http://203.0.113.2:1193/jiekou/do.ashx", infoMap, true);
        ResultCallback callback = new ResultCallback<String>(this) {
            @Override
            protected void onSuccess(String task, String response) {
                super.onSuccess(task, response);
                JsonParser<EmpData> parser = new JsonParser<>(EmpData.class);
                List<EmpData> emps = parser.parseList(response, "list");
                // Each employee gets its letter key before the list is sorted with the comparator
                // and shown. The list then becomes allEmps, the source for later searches.
                fillLetters(emps);
                Collections.sort(emps, pinyinComparator);
                empAdapter.clear();
                empAdapter.addAll(emps);
                allEmps.clear();
                allEmps = emps;
            }
        };
        FormPostRequest request = new FormPostRequest(SelectAppointEmpActivity.this, url, callback);
        addRequest(request);
    }

    /**
     * With an empty filter, allEmps is shown as it is. Otherwise an employee is kept when its name
     * contains the text or its search pinyin starts with it. The result is sorted and handed to
     * the adapter.
     */
    private void filterEmps(String filter){
        filteredEmps = new ArrayList<>();
        if (TextUtils.isEmpty(filter)){
            filteredEmps = allEmps;
        }else {
            filteredEmps.clear();
            // A null allEmps yields an empty result instead of failing.
            if (allEmps != null){
                for (EmpData emp : allEmps) {
                    String name = emp.getName();
                    if (name.indexOf(filter) != -1 || pinyinHelper.getSearchPinyin(name).startsWith(filter)) {
                        filteredEmps.add(emp);
                    }
                }
            }else {
                filteredEmps = new ArrayList<>();
            }
        }
        // 根据a-z进行排序
        if (pinyinComparator != null && filteredEmps != null){
            // When the filter is empty, filteredEmps is the same list as allEmps, so this sorts
            // allEmps in place.
            Collections.sort(filteredEmps, pinyinComparator);
        }
        if (empAdapter != null){
            empAdapter.setEmps(filteredEmps);
        }
    }

    /**
     * Key per employee: the pinyin of the name with leading-bracket handling applied, then
     * upper-cased in its first character.
     */
    private void fillLetters(List<EmpData> emps){
        for (EmpData emp : emps) {
            emp.setLetters(firstLetter(PinyinHelper.getInstance().getPinyin(stripBracket(emp.getName()))));
        }
    }

    /**
     * Returns the whole string, not a single letter, with a lower-case ASCII first character made
     * upper-case: 'z' (122) minus 32 is 'Z' (90), so "zhangsan" becomes "Zhangsan". Other first
     * characters are kept, and an empty input gives "#".
     */
    private String firstLetter(String name){
        String firstLetter;
        if (!TextUtils.isEmpty(name)) {
            char firstChar = name.charAt(0);
            if (firstChar >= 'a' && firstChar <= 'z')
                firstChar -= 32;
            firstLetter = name.replaceFirst(String.valueOf(name.charAt(0)), String.valueOf(firstChar));
        } else {
            firstLetter = "#";
        }
        return firstLetter;
    }

    /**
     * Removes every '(' but only when the name starts with one, e.g. "(A)Zhang" becomes "A)Zhang";
     * empty names are returned as they are.
     */
    private String stripBracket(String empName){
        if (StringUtils.isEmpty(empName)){
            return empName;
        }
        return empName.startsWith("(") ? empName.replace("(", ""):empName;
    }

    /**
     * 确认选择人员
     */
    private void confirmSelection(){
        // Without a selection the screen stays open and only a prompt is shown.
        if (selectedEmp == null){
            showToast("请选择指派人员");
            return;
        }

        Intent data = new Intent();
        // Passed through putExtra, so EmpData must be Parcelable or Serializable for this overload
        // to exist.
        data.putExtra("appointEmp", selectedEmp);
        setResult(RESULT_OK, data);
        finish();
    }

}
