/*
 * Lets the user drill down a property hierarchy one level at a time, starting from the project
 * guid in the "signInData" extra. A breadcrumb bar records each level's list and selection.
 * Tapping a row marks it on the current level and requests that property's children through
 * loadProperties; a non-empty answer is pushed as a new level, while an empty one leaves the
 * tapped row as the final choice. The breadcrumb callbacks copy a level's stored list and
 * selection back into the adapter. Submitting resolves a guid, makes one more request, then
 * returns the selected property of up to five levels; Back pops levels until one remains.
 */
package com.galrorio.smartsteward.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.CruiseSignInCheckData;
import com.galrorio.smartsteward.data.realm.Property;
import com.galrorio.smartsteward.ui.adapter.PropertyAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.DensityUtil;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.galrorio.smartsteward.widget.breadcrumbs.BreadPtyView;
import com.galrorio.smartsteward.widget.breadcrumbs.BreadcrumbCallback3;
import com.galrorio.smartsteward.widget.breadcrumbs.model.BreadPtyItem;
import com.galrorio.smartsteward.widget.breadcrumbs.model.IBreadcrumbItem;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import io.realm.Realm;

import java.util.HashMap;
import java.util.List;

public class SelectLocationActivity extends BaseActivity {

    private TextView titleView;
    private BreadPtyView breadcrumbsView;
    private RecyclerView orgList;
    private PropertyAdapter propertyAdapter;
    private Realm realm;
    private CruiseSignInCheckData signInData;
    private ViewGroup rootView;

    /**
     * Lets each caller decide what to do with a parsed list; it is invoked only from onSuccess,
     * never on an error.
     */
    private interface PropertyCallback {
        void onPropertiesLoaded(List<Property> properties);
    }

    /**
     * Posts ptyGuid and parses the "propertys" array of the response into Property objects before
     * handing them to the callback.
     */
    private void loadProperties(final PropertyCallback callback, String ptyGuid) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ptyGuid", ptyGuid);
        String url = "http://203.0.113.10:1190/kyInf5.1/getTlPropertyPtyGuids.shtml";
        String json = JsonPostRequest.buildParams(params, true, this);
        ResultCallback<String> callback1 = new ResultCallback<String>(this) {
            @Override
            protected void onSuccess(String tag, String response) {
                super.onSuccess(tag, response);
                JsonParser<Property> parser = new JsonParser<>(Property.class);
                List<Property> properties = parser.parseList(response, "propertys");
                callback.onPropertiesLoaded(properties);
            }

            @Override
            public void hideLoading() {
                super.hideLoading();
            }

            @Override
            protected void showError(int code, String message) {
                super.showError(code, message);
            }
        };
        handleVolleyError(new JsonPostRequest(url, json, callback1));
    }

    /**
     * Used both for the root level and for the children of a tapped row. When the result is null
     * or empty, nothing is pushed and the list keeps showing the current level with the tapped row
     * highlighted, which makes that row the final choice.
     */
    private void loadRootProperties(String ptyGuid) {
        loadProperties(new PropertyCallback() {
            @Override
            public void onPropertiesLoaded(List<Property> properties) {
                if (properties != null && properties.size() > 0) {
                    breadcrumbsView.pushItem(new BreadPtyItem(properties));
                    // A freshly pushed level starts with no selection (-1), so confirmSelection
                    // falls back to the previous level until a row here is tapped.
                    breadcrumbsView.getCurrentItem().setSelectedIndex(-1);
                    breadcrumbsView.refreshItem(breadcrumbsView.getCurrentIndex());
                    propertyAdapter.clear();
                    propertyAdapter.addAll(properties);
                }
            }
        }, ptyGuid);
    }

    private void setTitleText(String title) {
        titleView.setText(title);
    }

    private void initViews() {
        setToolbarText("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });
        rootView = (ViewGroup) findViewById(R.id.container);
        titleView = (TextView) findViewById(R.id.title);
        breadcrumbsView = (BreadPtyView) findViewById(R.id.breadcrumbs_view);
        orgList = (RecyclerView) findViewById(R.id.org_list);
        orgList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        propertyAdapter = new PropertyAdapter(this);
        propertyAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The tap is recorded on both the adapter and the current breadcrumb before the
                // request, so the level keeps its choice after the child level is pushed.
                propertyAdapter.setSelectedPosition(position);
                breadcrumbsView.getCurrentItem().setSelectedIndex(position);
                breadcrumbsView.refreshItem(breadcrumbsView.getCurrentIndex());
                loadRootProperties(propertyAdapter.getAllData().get(position).getPtyGuid());
            }
        });
        orgList.setAdapter(propertyAdapter);

        // The breadcrumb bar spans the full screen width and is 88dp tall.
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(DensityUtil.getScreenWidth(this), DensityUtil.dip2px(this, 88));
        breadcrumbsView.setLayoutParams(layoutParams);


        // Each callback refills the adapter from the item's stored list and restores its selected
        // index; the scrolls go to that row, or to the top when nothing is selected, except in
        // onNavigateBack.
        breadcrumbsView.setCallback(new BreadcrumbCallback3<BreadPtyItem>() {
            @Override
            public void onItemClick(BreadPtyItem item, int pos) {
                breadcrumbsView.refreshItem(breadcrumbsView.getCurrentIndex());
                propertyAdapter.clear();
                propertyAdapter.addAll(item.getItems());
                propertyAdapter.setSelectedPosition(item.getSelectedIndex());
                if (item.getSelectedIndex() >= 0) {
                    orgList.smoothScrollToPosition(item.getSelectedIndex());
                } else {
                    orgList.smoothScrollToPosition(0);
                }
            }

            @Override
            public void onNavigateBack(BreadPtyItem item, int pos) {
                breadcrumbsView.refreshItem(breadcrumbsView.getCurrentIndex());
                propertyAdapter.clear();
                propertyAdapter.addAll(item.getItems());
                propertyAdapter.setSelectedPosition(item.getSelectedIndex());
                orgList.smoothScrollToPosition(item.getSelectedIndex());
            }

            @Override
            public void onNavigateNew(BreadPtyItem item, int pos) {
                // A new level is shown with its selection reset to -1 before the adapter is
                // refilled.
                breadcrumbsView.getCurrentItem().setSelectedIndex(-1);
                breadcrumbsView.refreshItem(breadcrumbsView.getCurrentIndex());
                propertyAdapter.clear();
                propertyAdapter.addAll(item.getItems());
                propertyAdapter.setSelectedPosition(item.getSelectedIndex());
                if (item.getSelectedIndex() >= 0) {
                    orgList.smoothScrollToPosition(item.getSelectedIndex());
                } else {
                    orgList.smoothScrollToPosition(0);
                }
            }
        });
    }

    private void initRealm() {
        realm = Realm.getDefaultInstance();
        loadSignInData();
    }

    private void loadSignInData() {
        // The title and the root request both come from this extra, so it must be provided by the
        // caller.
        signInData = getIntent().getParcelableExtra("signInData");
        updateTitle();
        loadRootProperties(signInData.getProjectGuid());
    }

    private void updateTitle() {
        // Shows "type/project" when both parts exist; for example, type "A" and project "B" give
        // "A/B". Otherwise a fixed message is shown.
        if (signInData != null && signInData.getType() != null && signInData.getProject() != null) {
            String location = signInData.getType() + "/" + signInData.getProject();
            setTitleText(location);
        } else {
            setTitleText("位置信息有误");
        }
    }

    private void confirmSelection() {
        String selectedPtyGuid;
        // When the current level has no selection, the guid comes from the previous level.
        // Example: with area, building and floor levels and no floor chosen, current index 2 uses
        // the selected building's guid. At the root with nothing chosen, a Snackbar is shown and
        // nothing is returned.
        if (breadcrumbsView.getItems().isEmpty() || breadcrumbsView.getCurrentItem().getSelectedItem() == null) {
            // Nothing picked on the current level: use the selection of the previous level
            if (breadcrumbsView.getCurrentIndex() > 0) {
                int position = breadcrumbsView.getCurrentIndex() - 1;
                IBreadcrumbItem item = breadcrumbsView.getItems().get(position);
                selectedPtyGuid = ((Property) item.getSelectedItem()).getPtyGuid();
            } else {
                Snackbar.make(rootView, "位置不完整，请继续选择", Snackbar.LENGTH_LONG).show();
                return;
            }
        } else {
            selectedPtyGuid = ((Property) breadcrumbsView.getCurrentItem().getSelectedItem()).getPtyGuid();
        }
        // The extra request only gates the return: the result is sent only when the parsed list is
        // non-null, and the Intent is built from the breadcrumbs rather than from this list.
        loadProperties(new PropertyCallback() {
            @Override
            public void onPropertiesLoaded(List<Property> properties) {
                if (properties != null) {
                    List<IBreadcrumbItem> breadcrumbs = breadcrumbsView.getItems();
                    if (breadcrumbs.size() > 0) {
                        Intent intent = new Intent();
                        Property floorDep = null, unitDep = null, areaDep = null, buildingDep = null,
                                roomDep = null;
                        // Level count maps in order onto area, building, floor, unit and room;
                        // missing levels stay null. Three levels, for example, fill area, building
                        // and floor and leave unit and room null. A level without a selection also
                        // gives null, and more than five levels leaves all five null.
                        switch (breadcrumbs.size()) {
                            case 5:
                                areaDep = (Property) breadcrumbs.get(0).getSelectedItem();
                                buildingDep = (Property) breadcrumbs.get(1).getSelectedItem();
                                floorDep = (Property) breadcrumbs.get(2).getSelectedItem();
                                unitDep = (Property) breadcrumbs.get(3).getSelectedItem();
                                roomDep = (Property) breadcrumbs.get(4).getSelectedItem();
                                break;
                            case 4:
                                areaDep = (Property) breadcrumbs.get(0).getSelectedItem();
                                buildingDep = (Property) breadcrumbs.get(1).getSelectedItem();
                                floorDep = (Property) breadcrumbs.get(2).getSelectedItem();
                                unitDep = (Property) breadcrumbs.get(3).getSelectedItem();
                                break;
                            case 3:
                                areaDep = (Property) breadcrumbs.get(0).getSelectedItem();
                                buildingDep = (Property) breadcrumbs.get(1).getSelectedItem();
                                floorDep = (Property) breadcrumbs.get(2).getSelectedItem();
                                break;
                            case 2:
                                areaDep = (Property) breadcrumbs.get(0).getSelectedItem();
                                buildingDep = (Property) breadcrumbs.get(1).getSelectedItem();
                                break;
                            case 1:
                                areaDep = (Property) breadcrumbs.get(0).getSelectedItem();
                                break;
                        }
                        intent.putExtra("areaDep", areaDep);
                        intent.putExtra("buildingDep", buildingDep);
                        intent.putExtra("floorDep", floorDep);
                        intent.putExtra("unitDep", unitDep);
                        intent.putExtra("roomDep", roomDep);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        }, selectedPtyGuid);
    }

    @Override
    protected String getAppTitle() {
        return "选择位置";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_location;
    }

    @Override
    public void onBackPressed() {
        // Back pops one breadcrumb level at a time and leaves the screen only when at most one
        // level remains.
        if (breadcrumbsView.getItems().size() <= 1) {
            super.onBackPressed();
        } else
            breadcrumbsView.popLast();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first, because initRealm goes on to load sign-in data that fills the
        // breadcrumbs and the adapter.
        initViews();
        initRealm();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The instance opened in initRealm is closed here and the field cleared; the null check
        // covers a destroy before initRealm ran.
        if (realm != null) {
            realm.close();
            realm = null;
        }
    }


}
