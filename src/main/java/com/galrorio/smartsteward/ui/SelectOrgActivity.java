/*
 * Lets the user drill down through a department tree fetched from a server and return a chosen
 * pair of departments to the caller. onCreate wires the views first, then posts a request. Its
 * success handler parses the flat department list into the shared departments field, finds a
 * level-0 root and pushes the root's children as the first breadcrumb level. Each list tap records
 * the selection on the current breadcrumb and, if the tapped department has children, pushes them
 * as a new level. Breadcrumb navigation reloads the adapter from the chosen level's stored items
 * and selection. Submitting checks depth and leaf status, then returns the first and last levels'
 * selections as extras.
 */
package com.galrorio.smartsteward.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.realm.Department;
import com.galrorio.smartsteward.ui.adapter.DepartmentAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.DensityUtil;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.galrorio.smartsteward.widget.breadcrumbs.BreadDepView;
import com.galrorio.smartsteward.widget.breadcrumbs.BreadcrumbCallback2;
import com.galrorio.smartsteward.widget.breadcrumbs.model.BreadDepItem;
import com.galrorio.smartsteward.widget.breadcrumbs.model.IBreadcrumbItem;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class SelectOrgActivity extends BaseActivity {

    /**
     * Flat list of every department from the last response; the tree is rebuilt on demand by
     * matching parent GUIDs, so replacing this list changes what every lookup sees.
     */
    private List<Department> departments = new ArrayList<>();
    private DepartmentAdapter adapter;
    private RecyclerView orgListView;
    private TextView titleView;
    private BreadDepView breadcrumbsView;
    /**
     * Read from the launching intent; the value "filter" relaxes the submit checks, while any
     * other value, including null, demands a leaf selection.
     */
    private String selectType;
    private Realm realm;
    private ViewGroup container;

    @Override
    protected String getAppTitle() {
        return "选择组织";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_org;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before data loads because the response handler writes to the title, the
        // breadcrumbs and the adapter.
        initViews();
        initData();
    }

    private void initViews() {
        setToolbarText("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSelection();
            }
        });

        container = (ViewGroup) findViewById(R.id.container);
        titleView = (TextView) findViewById(R.id.title);
        breadcrumbsView = (BreadDepView) findViewById(R.id.breadcrumbs_view);
        orgListView = (RecyclerView) findViewById(R.id.org_list);
        orgListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        adapter = new DepartmentAdapter(SelectOrgActivity.this);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // 记录选择
                adapter.setSelectedPosition(position);
                // 更新crumbs
                breadcrumbsView.getCurrentItem().setSelectedIndex(position);
                // The index is written to the current crumb before selectDepartment runs, because
                // once a child level is pushed, getCurrentItem returns that new level instead.
                breadcrumbsView.refreshItem(breadcrumbsView.getCurrentIndex());
                // 展示所有子部门
                selectDepartment(adapter.getAllData().get(position));
            }
        });

        orgListView.setAdapter(adapter);

        // The breadcrumb strip is sized in code to the full screen width and 88dp tall.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                DensityUtil.getScreenWidth(this),
                DensityUtil.dpToPx(this, 88f));
        breadcrumbsView.setLayoutParams(params);

        breadcrumbsView.setCallback(new BreadcrumbCallback2<BreadDepItem>() {
            @Override
            public void onNavigateBack(BreadDepItem item, int index) {
                // Back and current navigation both rebuild the list from the level's saved items
                // and restore its saved highlight, scrolling only when an index was recorded,
                // since -1 means none.
                breadcrumbsView.refreshItem(breadcrumbsView.getCurrentIndex());
                adapter.clear();
                adapter.addAll(item.getItems());
                adapter.setSelectedPosition(item.getSelectedIndex());
                if (item.getSelectedIndex() >= 0) {
                    orgListView.smoothScrollToPosition(item.getSelectedIndex());
                }
            }

            @Override
            public void onNavigateCurrent(BreadDepItem item, int index) {
                breadcrumbsView.refreshItem(breadcrumbsView.getCurrentIndex());
                adapter.clear();
                adapter.addAll(item.getItems());
                adapter.setSelectedPosition(item.getSelectedIndex());
                if (item.getSelectedIndex() >= 0) {
                    orgListView.smoothScrollToPosition(item.getSelectedIndex());
                }
            }

            @Override
            public void onNavigateNewLocation(BreadDepItem item, int index) {
                // For a new location the current level's selection is first reset to -1, so the
                // list opens with nothing highlighted and no scroll.
                breadcrumbsView.getCurrentItem().setSelectedIndex(-1);
                breadcrumbsView.refreshItem(breadcrumbsView.getCurrentIndex());
                adapter.clear();
                adapter.addAll(item.getItems());
                adapter.setSelectedPosition(item.getSelectedIndex());
                if (item.getSelectedIndex() >= 0) {
                    orgListView.smoothScrollToPosition(item.getSelectedIndex());
                }
            }
        });
    }

    private void initData() {
        selectType = getIntent().getStringExtra("selectType");
        realm = Realm.getDefaultInstance();
        loadData();
    }

    private void showMessage(String text) {
        Snackbar.make(container, text, Snackbar.LENGTH_LONG).show();
    }

    private void loadData() {
        requestDepartments();
    }

    private void requestDepartments() {
        // The request body carries no extra payload; the flag and context go straight to the
        // request helper.
        String param = JsonPostRequest.buildParams(null, true , SelectOrgActivity.this);
        ResultCallback<String> callback = new ResultCallback<String>(this) {

            @Override
            public void hideLoading() {
                super.hideLoading();
            }

            @Override
            protected void showError(int errorcode, String errMsg) {
                super.showError(errorcode, errMsg);
            }

            @Override
            protected void onSuccess(String message, String response) {
                super.onSuccess(message, response);
                JsonParser<Department> jsonParser = new JsonParser<>(Department.class);
                // Replaces the whole list; showDepartment then starts the drill-down at the root,
                // whose children become the first breadcrumb level.
                departments = jsonParser.parseList(response, "departments");
                showDepartment(resolveCurrentDepartment());
            }
        };

        addRequest(new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/getDepartmentList.shtml", param, callback));
    }

    /**
     * @return 当前组织
     */
    private Department resolveCurrentDepartment() {
        // The title falls back to an error text when no root is found or the root has no name, and
        // the possibly null root is still returned so showDepartment can show the empty layout.
        Department currentDepartment = findRootDepartment();
        if (currentDepartment == null || currentDepartment.getDepCnName() == null) {
            setTitle("位置信息有误");
        } else {
            setTitle(currentDepartment.getDepCnName());
        }
        return currentDepartment;
    }

    private List<Department> getChildDepartments(String parentId) {
        List<Department> children = new ArrayList<>();
        for (int i = 0; i < departments.size(); i++) {
            // Matching uses TextUtils.equals, so a null parentId matches departments whose parent
            // GUID is also null; null entries are skipped.
            if (departments.get(i) != null && TextUtils.equals(parentId ,departments.get(i).getDepParentGuid())) {
                // remove self
                if (!TextUtils.equals(departments.get(i).getDepGuid(), departments.get(i).getDepParentGuid())) {
                    children.add(departments.get(i));
                }
            }
        }
        return children;
    }

    private Department findRootDepartment() {
        List<Department> roots = new ArrayList<>();
        for (int i = 0; i < departments.size(); i++) {
            // Level 0 marks a root candidate.
            if (departments.get(i) != null && departments.get(i).getDepLevel() == 0) {
                roots.add(departments.get(i));
            }
        }
        Department rootDepartment = null;
        if (roots.size() > 0) {
            // With several roots, the last one in list order that has at least one child wins; for
            // roots A (no children), B (3 children), C (1 child) the result is C. A single root is
            // returned even if childless, and no roots yields null.
            if (roots.size() > 1) {
                for (int k = 0; k < roots.size(); k++) {
                    List<Department> children = getChildDepartments(roots.get(k).getDepGuid());
                    if (children.size() > 0) {
                        rootDepartment = roots.get(k);
                    }
                }
            } else {
                rootDepartment = roots.get(0);
            }
        }
        return rootDepartment;
    }

    private void setTitle(String title) {
        titleView.setText(title);
    }

    private void selectDepartment(Department department) {
        String depId = department.getDepGuid();
        // A department with no children pushes nothing, so tapping a leaf only updates the
        // selection on the current level and the list stays as it is.
        if (departments != null && departments.size() > 0) {
            List<Department> children = getChildDepartments(depId);
            if (children.size() > 0) {
                breadcrumbsView.pushItem(new BreadDepItem(children));
                // 添加一层节点后默认设置不选择
                breadcrumbsView.getCurrentItem().setSelectedIndex(-1);
                breadcrumbsView.refreshItem(breadcrumbsView.getCurrentIndex());
                adapter.clear();
                // Items are read back from the freshly pushed breadcrumb so the adapter shows the
                // same child list the current level holds.
                adapter.addAll(breadcrumbsView.getCurrentItem().getItems());
                adapter.setSelectedPosition(-1);
            }
        }
    }

    private void showDepartment(Department department) {
        if (department != null) {
            selectDepartment(department);
        } else {
            // With no root, the adapter shows the empty layout instead of a list.
            adapter.setError(R.layout.layout_empty, new RecyclerArrayAdapter.OnErrorListener() {
                @Override
                public void onErrorShow() {

                }

                @Override
                public void onErrorClick() {

                }
            });
        }
    }

    private void submitSelection() {
        // minSize is the number of breadcrumb levels needed: one in filter mode, otherwise two.
        // For example, the root's children form level one, tapping a parent pushes level two, and
        // if the level-two selection has no children the submit passes.
        int minSize = 1;
        if (!TextUtils.equals(selectType, "filter")) {
            minSize = 2;
            if (breadcrumbsView.getItems().isEmpty() || breadcrumbsView.getCurrentItem().getSelectedItem() == null) {
                // invalid
                showMessage("位置不完整，请继续选择");
                return;
            } else {
                // Rejects a selection that still has children in the loaded list, so outside
                // filter mode the department returned as projectDep is a leaf.
                List<Department> lastList = getChildDepartments(((Department) breadcrumbsView.getCurrentItem().getSelectedItem()).getDepGuid());
                if (lastList.size() > 0) {
                    // invalid
                    showMessage("位置不完整，请继续选择");
                    return;
                }
            }
        }
        List<? extends IBreadcrumbItem> allItems = breadcrumbsView.getItems();
        if (allItems.size() >= minSize ) {
            // areaDep comes from the first level and projectDep from the deepest level; with a
            // single level both come from the same selection.
            Department deptTop1 = (Department) allItems.get(0).getSelectedItem();
            // the last 直属 单位
            Department deptTop2 = (Department) allItems.get(allItems.size() - 1).getSelectedItem();

            Intent data = new Intent();
            data.putExtra("areaDep", deptTop1);
            data.putExtra("projectDep", deptTop2);

            // The two departments go back to the caller under RESULT_OK, and the screen closes.
            SelectOrgActivity.this.setResult(RESULT_OK, data);
            SelectOrgActivity.this.finish();
        } else {
            showMessage("位置不完整，请继续选择");
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the Realm instance opened in initData, so initData must have run before the
        // activity is destroyed.
        realm.close();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back pops one breadcrumb level at a time and only leaves the screen from the first level
        // or when there are no levels.
        if (breadcrumbsView.getItems().size() <= 1) {
            super.onBackPressed();
        } else {
            breadcrumbsView.popLast();
        }
    }
}
