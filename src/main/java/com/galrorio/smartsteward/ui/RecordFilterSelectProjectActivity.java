/*
 * Lets the user pick an area from a horizontal list and then a project under it from a second
 * list, both loaded through TlPropertyDao, and returns the pair as serializable extras. onCreate
 * loads the areas; if the caller passed a previous area and project, it highlights them by guid
 * and loads that area's children. Tapping a different area reloads the project list and clears the
 * chosen project. The toolbar confirm button submits only when both an area and a project are set.
 */
package com.galrorio.smartsteward.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.dao.TlPropertyDao;
import com.galrorio.smartsteward.data.TlProperty;
import com.galrorio.smartsteward.ui.adapter.PropertyAdapter2;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.DensityUtil;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择区域/项目
 *
 */
public class RecordFilterSelectProjectActivity extends BaseActivity {
    private RecyclerView areaList, projectList;
    private PropertyAdapter2 areaAdapter, projectAdapter;
    private List<TlProperty> areas;
    /**
     * Both hold the current choice and are what submitSelection returns.
     */
    private TlProperty selectedArea, selectedProject;
    /**
     * Starts at -1, so the first tap on any area always loads its projects.
     */
    private int selectedAreaIndex = -1;

    @Override
    protected String getAppTitle() {
        return "选择位置";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_dep;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        areas = new ArrayList<TlProperty>();
        TlPropertyDao areaDao = new TlPropertyDao(this);
        // The area list is every property the DAO returns for this type string.
        List<TlProperty> list = areaDao.getByType("type");
        areas.addAll(list);
        areaAdapter.addAll(areas);

        selectedArea = (TlProperty) getIntent().getSerializableExtra("areaProperty");
        selectedProject = (TlProperty) getIntent().getSerializableExtra("projectProperty");

        // Matching is done by guid, since the passed objects are separate instances from the list
        // items.
        if (selectedArea != null) {
            for (int i = 0; i < areas.size(); i++) {
                TlProperty item = areas.get(i);
                if (selectedArea.getPtyGuid().equals(item.getPtyGuid())) {
                    // selectedAreaIndex stays -1 here, so tapping the restored area still reloads
                    // its projects and clears the restored project.
                    areaAdapter.setSelectedPosition(i);

                    List<TlProperty> projects = areaDao.getChildren(selectedArea.getPtyGuid());
                    projectAdapter.clear();
                    projectAdapter.addAll(projects);
                    if (selectedProject != null) {
                        for (int j = 0; j < projects.size(); j++) {
                            TlProperty pro = projects.get(j);
                            if (selectedProject.getPtyGuid().equals(pro.getPtyGuid())) {
                                projectAdapter.setSelectedPosition(j);
                                break;
                            }
                        }
                    }
                    // Only the first area with a matching guid is used.
                    break;
                }
            }
        }
    }

    private void initViews() {
        setToolbarText(getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitSelection();
            }
        });
        areaList = (RecyclerView) findViewById(R.id.horizontal_recycler_view);
        projectList = (RecyclerView) findViewById(R.id.vertical_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Areas scroll sideways as a strip of items.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        areaList.setLayoutManager(linearLayoutManager);

        // The project divider uses the line colour, is 0.5dp thick and has 8dp insets on both
        // sides, converted to pixels for this screen.
        DividerDecoration divider = new DividerDecoration(getResources().getColor(R.color.line_color),
                DensityUtil.dip2px(this, 0.5f),
                DensityUtil.dip2px(this, 8f),
                DensityUtil.dip2px(this, 8f));
        divider.setDrawLastItem(true);
        projectList.addItemDecoration(divider);

        areaAdapter = new PropertyAdapter2(this);
        areaAdapter.setFullWidth(true);
        projectAdapter = new PropertyAdapter2(this);

        areaList.setAdapter(areaAdapter);
        projectList.setAdapter(projectAdapter);

        areaAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A repeat tap on the area already selected is ignored, so the project choice
                // survives it.
                if (selectedAreaIndex != position) {
                    areaAdapter.setSelectedPosition(position);
                    selectedArea = areaAdapter.getItem(position);
                    selectedAreaIndex = position;

                    projectAdapter.clear();

                    TlPropertyDao proDao = new TlPropertyDao(RecordFilterSelectProjectActivity.this);
                    List<TlProperty> projects = proDao.getChildren(selectedArea.getPtyGuid());
                    projectAdapter.clear();
                    projectAdapter.addAll(projects);

                    // A project from the previous area no longer belongs to the new one, so it is
                    // cleared and a new pick is required.
                    selectedProject = null;
                }
            }
        });

        projectAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Project taps always replace the selection, with no check against the current
                // one.
                projectAdapter.setSelectedPosition(position);
                selectedProject = projectAdapter.getItem(position);
            }
        });
    }

    private void submitSelection() {
        // The area is checked before the project, so an empty screen asks for the area first.
        if (selectedArea == null) {
            showToast("请选择区域");
            return;
        }
        if (selectedProject == null) {
            showToast("请选择项目");
            return;
        }

        Intent it = new Intent();
        it.putExtra("areaProperty", selectedArea);
        it.putExtra("projectProperty", selectedProject);

        setResult(Activity.RESULT_OK, it);
        finish();
    }
}
