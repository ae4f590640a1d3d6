/*
 * Lets the user pick a location by drilling down through area, project, property type, building,
 * floor and unit, each level in its own column inside one horizontal scroll view, and returns the
 * chosen TlProperty objects to the caller with RESULT_OK. A tap in one column loads the children
 * of the tapped item into the next column and clears the columns below it. Those children come
 * from TlPropertyDao when it already holds them; otherwise they are fetched from the server and
 * saved to that store before the column is filled. Selected positions live in int fields, are
 * written to UserPrefs when the user confirms, and are replayed level by level the next time the
 * screen opens. The selectType extra decides which columns are shown and which preference keys are
 * used.
 */
package com.galrorio.smartsteward.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.dao.TlDepartmentDao;
import com.galrorio.smartsteward.dao.TlPropertyDao;
import com.galrorio.smartsteward.data.BaseInfoData;
import com.galrorio.smartsteward.data.TlDepartment;
import com.galrorio.smartsteward.data.TlProperty;
import com.galrorio.smartsteward.task.BaseProgressTask;
import com.galrorio.smartsteward.ui.adapter.PropertyAdapter2;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.DensityUtil;
import com.galrorio.smartsteward.util.UserPrefs;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 区域-项目-楼宇-楼层-栋室选择
 */
public class SelectProjectActivity extends BaseActivity {
    private RecyclerView areaListView;             //区域列表
    private RecyclerView projectListView;         //项目列表
    private RecyclerView buildingListView;         //楼宇列表
    private RecyclerView floorListView;           //楼层列表
    private RecyclerView unitListView;            //栋室列表
    private RecyclerView propertyTypeListView;    //建筑物类型列表

    private HorizontalScrollView horizontalScrollView; //选择位置滚动视图

    private PropertyAdapter2 areaAdapter;   //区域适配器
    private PropertyAdapter2 projectAdapter;   //项目适配器
    private PropertyAdapter2 buildingAdapter;   //楼宇适配器
    private PropertyAdapter2 floorAdapter;      //楼层适配器
    private PropertyAdapter2 unitAdapter;       //栋室适配器
    private PropertyAdapter2 propertyTypeAdapter; //建筑物类型适配器

    /**
     * Items currently selected at each level. confirmSelection requires the area and project items
     * and passes all six back to the caller, including any that are still null.
     */
    private TlProperty areaProperty;
    private TlProperty projectProperty;
    private TlProperty propertyTypeProperty;    //建筑物类型
    private TlProperty buildingProperty;
    private TlProperty floorProperty;           //楼层(单元)
    private TlProperty unitProperty;             //栋室

    /**
     * When true, the area and project arrive as intent extras, each column holds that one item,
     * and the area and project click guards reject every tap.
     */
    private boolean isFromSystem; //是否有默认的区域和项目
    /**
     * "signIn" shows only the area and project columns and saves or restores nothing; "repair"
     * hides the floor and unit columns and stores positions under its own keys; any other value
     * uses all six columns.
     */
    private String selectType;


    /**
     * Index last selected in each column, with -1 meaning no selection. The click guards compare a
     * tap against these to skip a repeated tap, and restoreSelections fills them from UserPrefs.
     */
    private int areaPosition = -1;
    private int projectPosition = -1;
    private int propertyTypePosition = -1;
    private int buildingPosition = -1;
    private int floorPosition = -1;

    private int unitPosition = -1;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_project;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFromSystem = getIntent().getBooleanExtra("isFromSystem", false);
        selectType = getIntent().getStringExtra("selectType");
        // initViews must run before the branches below, because they fill the adapters it creates.
        initViews();
        if (isFromSystem) {//如果默认有区域和项目
            areaProperty = (TlProperty) getIntent().getSerializableExtra("areaProperty");
            projectProperty = (TlProperty) getIntent().getSerializableExtra("projectProperty");
            // Each fixed item becomes the only entry of its column and is selected at index 0.
            if (areaProperty != null) {
                areaAdapter.add(areaProperty);
                areaAdapter.setSelectedPosition(0);
            }
            if (projectProperty != null) {
                projectAdapter.add(projectProperty);
                projectAdapter.setSelectedPosition(0);

                // Property types for the fixed project are read only from the local store; this
                // path never asks the server.
                loadPropertyTypeList(projectProperty.getPtyGuid());
            }

        } else {//获取数据库中的区域和项目
            // Order matters here. The area column must be filled before restoreSelections looks up
            // saved positions in it. loadTypeAndProjects(2) goes to the server only when the local
            // store lacks property types or departments, and it refills the area column once the
            // reply is saved.
            loadAreaList();
            restoreSelections();
            loadTypeAndProjects(2);
        }
    }

    @Override
    protected String getAppTitle() {
        return "选择位置";
    }

    /**
     * 初始化控件
     */
    private void initViews() {

        // Positions are saved before confirmSelection validates them, so they are stored even when
        // a missing area or project keeps the screen open.
        setToolbarText(getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSelections();
                confirmSelection();
            }
        });

        areaListView = (RecyclerView) findViewById(R.id.area_listview);
        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontal_scrollview);
        projectListView = (RecyclerView) findViewById(R.id.project_listview);
        propertyTypeListView = (RecyclerView) findViewById(R.id.property_type_listview);
        buildingListView = (RecyclerView) findViewById(R.id.building_listview);
        unitListView = (RecyclerView) findViewById(R.id.unit_listview);
        floorListView = (RecyclerView) findViewById(R.id.floor_listview);
        // Hides the unused columns and their divider lines for each mode. Fill viewport lets the
        // two columns left in signIn mode stretch to the scroll view's width.
        if (TextUtils.equals("signIn", selectType)) {
            propertyTypeListView.setVisibility(View.GONE);
            horizontalScrollView.setFillViewport(true);
            buildingListView.setVisibility(View.GONE);
            floorListView.setVisibility(View.GONE);
            unitListView.setVisibility(View.GONE);
            findViewById(R.id.line1).setVisibility(View.GONE);
            findViewById(R.id.line2).setVisibility(View.GONE);
            findViewById(R.id.line3).setVisibility(View.GONE);
            findViewById(R.id.line4).setVisibility(View.GONE);

        } else if (TextUtils.equals("repair", selectType)) {
            floorListView.setVisibility(View.GONE);
            unitListView.setVisibility(View.GONE);
            findViewById(R.id.line3).setVisibility(View.GONE);
            findViewById(R.id.line4).setVisibility(View.GONE);
        }
        // The area column lays its items out in a horizontal row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        areaListView.setLayoutManager(linearLayoutManager);

        // One 0.5dp divider with two 8dp padding values is shared by the five columns below the
        // area row. setDrawLastItem also draws it after the final item.
        DividerDecoration dividerDecoration = new DividerDecoration(getResources().getColor(R.color.line_color)
                , DensityUtil.dp2px(this, 0.5f), DensityUtil.dp2px(this, 8.0f), DensityUtil.dp2px(this, 8.0f));
        dividerDecoration.setDrawLastItem(true);
        projectListView.addItemDecoration(dividerDecoration);
        propertyTypeListView.addItemDecoration(dividerDecoration);
        buildingListView.addItemDecoration(dividerDecoration);
        unitListView.addItemDecoration(dividerDecoration);
        floorListView.addItemDecoration(dividerDecoration);

        areaAdapter = new PropertyAdapter2(this);
        areaAdapter.setFullWidth(true);
        projectAdapter = new PropertyAdapter2(this);
        propertyTypeAdapter = new PropertyAdapter2(this);
        buildingAdapter = new PropertyAdapter2(this);
        unitAdapter = new PropertyAdapter2(this);
        floorAdapter = new PropertyAdapter2(this);
        areaListView.setAdapter(areaAdapter);
        projectListView.setAdapter(projectAdapter);
        propertyTypeListView.setAdapter(propertyTypeAdapter);
        buildingListView.setAdapter(buildingAdapter);
        unitListView.setAdapter(unitAdapter);
        floorListView.setAdapter(floorAdapter);

        areaAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // With isFromSystem false the condition reduces to position == areaPosition &&
                // count != 1. Re-tapping the selected area, say index 2 of 5, is ignored, but a
                // one-item list can be tapped again to reload. With isFromSystem true the
                // condition is always true, so the fixed area cannot change.
                if ((position == areaPosition || isFromSystem) && (isFromSystem || areaAdapter.getCount() != 1))
                    return;

                areaAdapter.setSelectedPosition(position);
                areaProperty = (TlProperty) areaAdapter.getItem(position);
                // Projects for the new area are read only from the local store, with no server
                // request at this level.
                cacheProjectList(areaProperty.getPtyGuid());
                areaPosition = position;
                //清空其它选择
                propertyTypeAdapter.clear();
                buildingAdapter.clear();
                floorAdapter.clear();
                unitAdapter.clear();
                projectProperty = null;
                propertyTypeProperty = null;
                buildingProperty = null;
                floorProperty = null;
                unitProperty = null;
                projectPosition = -1;
                propertyTypePosition = -1;
                buildingPosition = -1;
                floorPosition = -1;

                horizontalScrollView.smoothScrollTo(areaListView.getRight() + buildingListView.getRight(), 0);

            }
        });

        projectAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Same guard as the area column: a repeated tap is skipped unless the list has one
                // item, and every tap is skipped in isFromSystem mode.
                if ((position == projectPosition || isFromSystem) && (isFromSystem || projectAdapter.getCount() != 1))
                    return;

                projectAdapter.setSelectedPosition(position);
                projectProperty = (TlProperty) projectAdapter.getItem(position);
                // In signIn mode the lower columns are hidden, so picking a project ends the
                // drill-down.
                if (!TextUtils.equals("signIn", selectType)) {
                    // Level 3 fills the property type column with this project's children and
                    // clears everything below it.
                    loadChildProperties(3, projectProperty.getPtyGuid());
                }
                projectPosition = position;
            }
        });

        propertyTypeAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // From this level down isFromSystem plays no part: only a tap on the already
                // selected item is ignored, and even that is accepted when the list has a single
                // item.
                if (propertyTypePosition == position && propertyTypeAdapter.getCount() != 1)
                    return;
                propertyTypeAdapter.setSelectedPosition(position);
                propertyTypeProperty = (TlProperty) propertyTypeAdapter.getItem(position);
                // Level 4 fills the building column with this type's children.
                loadChildProperties(4, propertyTypeProperty.getPtyGuid());

                propertyTypePosition = position;

            }
        });

        buildingAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (buildingPosition == position && buildingAdapter.getCount() != 1)
                    return;
                buildingAdapter.setSelectedPosition(position);
                buildingProperty = (TlProperty) buildingAdapter.getItem(position);
                // Level 5 fills the floor column with this building's children.
                loadChildProperties(5, buildingProperty.getPtyGuid());
                buildingPosition = position;
            }
        });

        floorAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                if (floorPosition == position && floorAdapter.getCount() != 1)
                    return;
                floorPosition = position;
                floorAdapter.setSelectedPosition(position);
                floorProperty = (TlProperty) floorAdapter.getItem(position);
                // Level 6 fills the unit column with this floor's children.
                loadChildProperties(6, floorProperty.getPtyGuid());
            }
        });

        unitAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Units are leaves: selecting one loads nothing, and every tap is accepted,
                // including a repeat.
                unitAdapter.setSelectedPosition(position);
                unitProperty = (TlProperty) unitAdapter.getItem(position);
            }
        });
    }

    /**
     * 加载区域列表
     */
    private void loadAreaList() {
        TlPropertyDao tlPropertyDao = new TlPropertyDao(this);
        //加载区域列表数据
        List<TlProperty> areaList = tlPropertyDao.getByType("type");
        // Clearing first makes a reload after the server fetch replace the column's items instead
        // of appending to them.
        areaAdapter.clear();
        areaAdapter.addAll(areaList);
    }

    /**
     * 某一层级加载
     *
     * @param level   层级
     * @param ptyGuid 父ID
     */
    private void dispatchLevelLoad(int level, String ptyGuid) {
        // The level names the column being filled, and ptyGuid is its parent. For example, level 4
        // with a property type's guid fills the building column with that type's children. Level 2
        // ignores ptyGuid, and any number outside 2 to 6 does nothing.
        switch (level) {
            case 2://区域列表
                loadAreaList();
                break;

            case 3://建筑物类型列表
                loadPropertyTypeList(ptyGuid);
                break;
            case 4: //楼宇列表
                loadBuildingList(ptyGuid);
                break;
            case 5: //楼层列表
                loadFloorList(ptyGuid);
                break;
            case 6: //栋室列表
                loadUnitList(ptyGuid);
                break;

        }
    }

    /**
     * 加载楼宇数据
     * @param ptyGuid 父ID
     */
    private void loadBuildingList(String ptyGuid) {
        TlPropertyDao tlPropertyDao = new TlPropertyDao(this);
        // Like the other column loaders, this reads the parent's children from the local store and
        // replaces the column's contents. An empty result leaves the column empty.
        List<TlProperty> buildingList = tlPropertyDao.getChildren(ptyGuid);
        buildingAdapter.clear();
        buildingAdapter.addAll(buildingList);
    }
    /**
     * Property types are the children of a project, loaded into their own column.
     */
    private void loadPropertyTypeList(String ptyGuid) {
        TlPropertyDao tlPropertyDao = new TlPropertyDao(this);
        List<TlProperty> buildingList = tlPropertyDao.getChildren(ptyGuid);
        propertyTypeAdapter.clear();
        propertyTypeAdapter.addAll(buildingList);
    }

    /**
     * 加载楼层(单元)数据
     *
     * @param ptyGuid 楼宇的id
     */
    private void loadFloorList(String ptyGuid) {
        TlPropertyDao tlPropertyDao = new TlPropertyDao(this);
        List<TlProperty> floorList = tlPropertyDao.getChildren(ptyGuid);
        floorAdapter.clear();
        floorAdapter.addAll(floorList);
    }

    /**
     * 加载栋室数据
     *
     * @param ptyGuid 楼层的id
     */
    private void loadUnitList(String ptyGuid) {
        TlPropertyDao tlPropertyDao = new TlPropertyDao(this);
        List<TlProperty> uintList = tlPropertyDao.getChildren(ptyGuid);
        unitAdapter.clear();
        unitAdapter.addAll(uintList);
    }

    /**
     * 加载项目列表
     * @param ptyGuid 区域的id
     */
    private void cacheProjectList(String ptyGuid) {
        TlPropertyDao tlPropertyDao = new TlPropertyDao(this);
        // Fills the project column from the local store alone. It is called for area taps and for
        // restored areas.
        List<TlProperty> projectList = tlPropertyDao.getChildren(ptyGuid);
        projectAdapter.clear();
        projectAdapter.addAll(projectList);
    }

    /**
     * 确认位置选择
     */
    private void confirmSelection() {
        // Area and project are mandatory. The four lower levels may still be null and are put into
        // the result either way.
        if (areaProperty == null) {
            showToast("请选择区域");
        } else if (projectProperty == null) {
            showToast("请选择项目");
        } else {
            Intent intent = new Intent();
            intent.putExtra("areaProperty", areaProperty);
            intent.putExtra("projectProperty", projectProperty);
            intent.putExtra("propertyTypeProperty", propertyTypeProperty);
            intent.putExtra("buildingProperty", buildingProperty);
            intent.putExtra("floorProperty", floorProperty);
            intent.putExtra("unitProperty", unitProperty);

            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 恢复历史缓存的各级选择
     */
    public void restoreSelections() {

        // signIn mode restores nothing. repair mode restores only the first four levels from its
        // own keys, so floor and unit stay at their initial -1.
        if (!TextUtils.equals("signIn", selectType)) {
            if (TextUtils.equals("repair", selectType)) {
                areaPosition = UserPrefs.getHistoryInt("repairAreaChecked");
                projectPosition = UserPrefs.getHistoryInt("repairProjectChecked");
                propertyTypePosition = UserPrefs.getHistoryInt("repairPropertyTypeChecked");
                buildingPosition = UserPrefs.getHistoryInt("repairBuildingChecked");
            } else {
                areaPosition = UserPrefs.getHistoryInt("areaPosition");
                projectPosition = UserPrefs.getHistoryInt("projectPosition");
                propertyTypePosition = UserPrefs.getHistoryInt("propertyTypePosition");
                buildingPosition = UserPrefs.getHistoryInt("buildingPosition");
                floorPosition = UserPrefs.getHistoryInt("floorPosition");
                unitPosition = UserPrefs.getHistoryInt("unitPosition");
            }
            // Each step selects a saved index and then loads the next column from the local store.
            // A later step can only find its item if the step before filled its column. Steps
            // whose index is -1 are skipped, but the steps after them still run.
            try {
                if (areaPosition > -1) {
                    areaAdapter.setSelectedPosition(areaPosition);
                    areaListView.smoothScrollToPosition(areaPosition);
                    areaProperty = (TlProperty) areaAdapter.getItem(areaPosition);
                    cacheProjectList(areaProperty.getPtyGuid());
                }
                if (projectPosition > -1) {
                    projectAdapter.setSelectedPosition(projectPosition);
                    projectListView.smoothScrollToPosition(projectPosition);
                    projectProperty = (TlProperty) projectAdapter.getItem(projectPosition);
                    loadPropertyTypeList(projectProperty.getPtyGuid());
                }
                if (propertyTypePosition > -1) {
                    propertyTypeAdapter.setSelectedPosition(propertyTypePosition);
                    propertyTypeListView.smoothScrollToPosition(propertyTypePosition);
                    propertyTypeProperty = (TlProperty) propertyTypeAdapter.getItem(propertyTypePosition);
                    loadBuildingList(propertyTypeProperty.getPtyGuid());
                }
                if (buildingPosition > -1) {
                    buildingAdapter.setSelectedPosition(buildingPosition);
                    buildingListView.smoothScrollToPosition(buildingPosition);
                    buildingProperty = (TlProperty) buildingAdapter.getItem(buildingPosition);
                    loadFloorList(buildingProperty.getPtyGuid());
                }
                if (floorPosition > -1) {
                    floorAdapter.setSelectedPosition(floorPosition);
                    floorListView.smoothScrollToPosition(floorPosition);
                    floorProperty = (TlProperty) floorAdapter.getItem(floorPosition);
                    loadUnitList(floorProperty.getPtyGuid());
                }
                if (unitPosition > -1) {
                    unitAdapter.setSelectedPosition(unitPosition);
                    unitListView.smoothScrollToPosition(unitPosition);
                    unitProperty = (TlProperty) unitAdapter.getItem(unitPosition);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, for example a saved index beyond a column that now holds fewer
                // items, stops the cascade. Levels whose property was not set yet fall back to -1,
                // while levels already restored keep their selection.
                if (areaProperty == null) areaPosition = -1;
                if (projectProperty == null) projectPosition = -1;
                if (propertyTypeProperty == null) propertyTypePosition = -1;
                if (buildingProperty == null) buildingPosition = -1;
                if (floorProperty == null) floorPosition = -1;
                if (unitProperty == null) unitPosition = -1;
            }
        }
    }

    /**
     * 保存当前选择
     */
    private void saveSelections() {
        // Stores each adapter's selected position under the keys restoreSelections reads for the
        // same mode; signIn mode stores nothing.
        if (!TextUtils.equals("signIn", selectType)) {
            if (TextUtils.equals("repair", selectType)) {
                UserPrefs.saveHistoryInt("repairAreaChecked", areaAdapter.getSelectedPosition());
                UserPrefs.saveHistoryInt("repairProjectChecked", projectAdapter.getSelectedPosition());
                UserPrefs.saveHistoryInt("repairPropertyTypeChecked", propertyTypeAdapter.getSelectedPosition());
                UserPrefs.saveHistoryInt("repairBuildingChecked", buildingAdapter.getSelectedPosition());
            } else {
                UserPrefs.saveHistoryInt("areaPosition", areaAdapter.getSelectedPosition());
                UserPrefs.saveHistoryInt("projectPosition", projectAdapter.getSelectedPosition());
                UserPrefs.saveHistoryInt("propertyTypePosition", propertyTypeAdapter.getSelectedPosition());
                UserPrefs.saveHistoryInt("buildingPosition", buildingAdapter.getSelectedPosition());
                UserPrefs.saveHistoryInt("floorPosition", floorAdapter.getSelectedPosition());
                UserPrefs.saveHistoryInt("unitPosition", unitAdapter.getSelectedPosition());
            }
        }
    }

    /**
     * 加载类型和项目
     *
     * @param level 请求失败时按此层级读取本地数据
     */
    private void loadTypeAndProjects(final int level) {
        TlPropertyDao tlPropertyDao = new TlPropertyDao(this);
        TlDepartmentDao tlDepartmentDao = new TlDepartmentDao(this);
        List<TlProperty> typeList = tlPropertyDao.getByType("type");
        List<TlDepartment> departmentList = tlDepartmentDao.findAll();
        // The server is asked only when either local list is null or empty. Otherwise nothing
        // happens here, and the columns keep what loadAreaList and restoreSelections put in them.
        if (typeList == null || departmentList == null || typeList.isEmpty() || departmentList.isEmpty()) {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("数据加载中，请稍等...");
            progressDialog.show();
            // The body carries no extra parameters beyond what buildParams adds itself.
            String body = JsonPostRequest.buildParams(null, true, this);
            String url = "http://203.0.113.17:1190/kyInf5.1/getTypeAndProjectList.shtml";
            JsonPostRequest getRepairListRequest = new JsonPostRequest(url, body, new ResultCallback<String>(this) {

                @Override
                public void hideLoading() {
                    super.hideLoading();
                    // The dialog is dismissed in hideLoading so that it closes on both the success
                    // and the error path.
                    progressDialog.dismiss();
                }

                @Override
                protected void showError(int errorCode, String errorMsg) {
                    super.showError(errorCode, errorMsg);
                    // On failure, the column for level is rebuilt from local data; with level 2
                    // that reloads the area list.
                    dispatchLevelLoad(level, "");
                }

                @Override
                protected void onSuccess(String resultMsg, String jsonString) {
                    super.onSuccess(resultMsg, jsonString);

                    // Parsing and saving are handed to BaseInfoLoadTask, which refreshes the area
                    // column when it finishes.
                    new BaseInfoLoadTask(SelectProjectActivity.this, "信息保存中...").execute(jsonString);
                }
            });
            addRequest(getRepairListRequest);
        }
    }
    /**
     * 加载某一个的子节点
     * @param level level of tree
     * @param ptyGuid parent id
     */
    private void loadChildProperties(final int level, final String ptyGuid) {
        TlPropertyDao tlPropertyDao = new TlPropertyDao(this);
        List<TlProperty> children = tlPropertyDao.getChildren(ptyGuid);
        // The server is contacted only when the parent has no stored children. Once fetched, the
        // children are saved, so the next tap on the same item is served from the local store.
        if (children == null || children.isEmpty()) {

            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("数据加载中，请稍等...");
            progressDialog.show();
            Map<String, Object> params = new HashMap<>();
            params.put("ptyGuid", ptyGuid);
            String body = JsonPostRequest.buildParams(params, true, SelectProjectActivity.this);
            String url = "http://203.0.113.17:1190/kyInf5.1/getTlPropertyPtyGuids.shtml";
            JsonPostRequest getRepairListRequest = new JsonPostRequest(url, body, new ResultCallback<String>(this) {

                @Override
                protected void showError(int errorCode, String errorMsg) {
                    super.showError(errorCode, errorMsg);
                    // On failure the column is filled from local data, which held no children for
                    // this parent when the request was made. resetSelectionsFrom is not called on
                    // this path, so the lower columns keep their contents.
                    dispatchLevelLoad(level, ptyGuid);
                }

                @Override
                public void hideLoading() {
                    super.hideLoading();
                    progressDialog.dismiss();
                }

                @Override
                protected void onSuccess(String resultMsg, String jsonString) {
                    super.onSuccess(resultMsg, jsonString);

                    // The task keeps level and ptyGuid, so after saving it fills the same column
                    // this tap asked for.
                    new FloorPropertyLoadTask(SelectProjectActivity.this, "信息保存中...", level, ptyGuid).execute(jsonString);
                }
            });
            addRequest(getRepairListRequest);

        } else { //否则，从缓存读取
            // dispatchLevelLoad must run before resetSelectionsFrom. The reset clears only the
            // columns below the one just filled, never that column itself.
            dispatchLevelLoad(level, ptyGuid);
            resetSelectionsFrom(level);
        }
    }

    /**
     * 某一级别改变，清空它下级的所有选择
     *
     * @param level 层级
     */
    private void resetSelectionsFrom(int level) {
        // For level n, the selection at column n and below is discarded and the adapters of the
        // columns after n are cleared. For example, level 4 keeps the new building list, nulls the
        // building, floor and unit items, and empties the floor and unit columns. The view then
        // scrolls right by a sum of column right edges to bring the new column into view.
        switch (level) {
            case 3:
                buildingAdapter.clear();
                floorAdapter.clear();
                unitAdapter.clear();
                //清空缓存选项
                propertyTypeProperty = null;
                buildingProperty = null;
                floorProperty = null;
                unitProperty = null;
                propertyTypePosition = -1;
                buildingPosition = -1;
                floorPosition = -1;
                horizontalScrollView.smoothScrollTo(areaListView.getRight() + projectListView.getRight()+propertyTypeListView.getRight(),0);
                break;
            case 4:
                floorAdapter.clear();
                unitAdapter.clear();
                buildingProperty = null;
                floorProperty = null;
                unitProperty = null;
                buildingPosition = -1;
                floorPosition = -1;
                horizontalScrollView.smoothScrollTo(areaListView.getRight() + projectListView.getRight() + projectListView.getRight()
                        + buildingListView.getRight(), 0);
                break;
            case 5:
                floorProperty = null;
                unitAdapter.clear();
                floorProperty = null;
                unitProperty = null;
                floorPosition = -1;
                horizontalScrollView.smoothScrollTo(areaListView.getRight() + projectListView.getRight() + projectListView.getRight()
                                + buildingListView.getRight() + floorListView.getRight(), 0);
                break;
            case 6:
                unitProperty = null;
                horizontalScrollView.smoothScrollTo(areaListView.getRight() + projectListView.getRight() + projectListView.getRight()
                                + buildingListView.getRight() + floorListView.getRight() + unitListView.getRight(), 0);
                break;
        }
    }

    /**
     * 保存基础信息异步任务
     */
    class BaseInfoLoadTask extends BaseProgressTask {

        public BaseInfoLoadTask(BaseActivity context, String message) {
            super(context, message);

        }

        /**
         * Parses the server reply into BaseInfoData and replaces the whole local property and
         * department tables with it. deleteAll runs before each save, so the store then holds only
         * what this reply carried. It returns null, so onPostResult gets no data.
         */
        protected SparseArray<Object> parseAndSaveBaseInfo(Object... params) {
            String jsonString = (String) params[0];
            JsonParser<BaseInfoData> baseInfoDataJsonParser = new JsonParser<>(BaseInfoData.class);
            BaseInfoData baseInfoData = baseInfoDataJsonParser.fromJson2(jsonString);

            TlPropertyDao tlPropertyDao = new TlPropertyDao(SelectProjectActivity.this);
            tlPropertyDao.deleteAll();
            tlPropertyDao.saveProperties(baseInfoData.getPropertys());

            TlDepartmentDao tlDepartmentDao = new TlDepartmentDao(SelectProjectActivity.this);
            tlDepartmentDao.deleteAll();
            tlDepartmentDao.insertAll(baseInfoData.getDepartments());

            return null;
        }

        @Override
        protected void onPostResult(SparseArray<Object> result) {
            super.onPostResult(result);
            // Once the tables are saved, the area column is reloaded from the refreshed store.
            dispatchLevelLoad(2, "");
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // doInBackground only delegates to the parse-and-save method; the UI is touched
            // afterwards in onPostResult.
            return parseAndSaveBaseInfo(params);
        }

        @Override
        protected void onPostExecute(Object result) {

            onPostResult((SparseArray<Object>) result);
        }

    }


    /**
     * 保存子级位置数据异步任务类
     */
    class FloorPropertyLoadTask extends BaseProgressTask {

        /**
         * The level and parent of the request that started this task, kept so the same column is
         * filled once saving finishes.
         */
        private int level;
        private String ptyGuid;

        public FloorPropertyLoadTask(BaseActivity context, String message, int level, String ptyGuid) {
            super(context, message);
            this.level = level;
            this.ptyGuid = ptyGuid;
        }

        protected SparseArray<Object> parseAndSaveProperties(Object... params) {
            String jsonString = (String) params[0];
            JsonParser<BaseInfoData> baseInfoDataJsonParser = new JsonParser<>(BaseInfoData.class);
            BaseInfoData baseInfoData = baseInfoDataJsonParser.fromJson2(jsonString);

            TlPropertyDao tlPropertyDao = new TlPropertyDao(SelectProjectActivity.this);
            // Unlike BaseInfoLoadTask, this saves without deleting, so the fetched children are
            // added beside the entries already stored.
            tlPropertyDao.saveProperties(baseInfoData.getPropertys());
            return null;
        }

        @Override
        protected void onPostResult(SparseArray<Object> result) {
            super.onPostResult(result);
            Log.i("JsonPostRequest", "onPostExecute floor = " + level + " ptyGuid = " + ptyGuid);
            // Uses the same fill-then-reset order as the local path in loadChildProperties.
            dispatchLevelLoad(level, ptyGuid);
            resetSelectionsFrom(level);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return parseAndSaveProperties(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Casts the value returned by doInBackground and passes it on; that value is null
            // here.
            onPostResult((SparseArray<Object>) result);
        }

    }
}
