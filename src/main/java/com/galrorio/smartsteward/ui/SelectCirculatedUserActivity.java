/*
 * Lets the user check several people from a project's list and return them to the caller. onCreate
 * sets up the list with a CheckableEmpAdapter that shares selectedPositions. loadUsers then
 * fetches the project's people, marks those already passed in the intent's empList as checked and
 * adds them. The toolbar confirm button collects every checked item by index and returns them as
 * the empList result extra.
 */
package com.galrorio.smartsteward.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.EmpData;
import com.galrorio.smartsteward.ui.adapter.CheckableEmpAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.yongchun.library.utils.ScreenUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述: 选择传阅人员
 */
public class SelectCirculatedUserActivity extends BaseActivity {
    private EasyRecyclerView recyclerView;
    private CheckableEmpAdapter adapter;
    private String projectGuid;
    /**
     * Map from list index to checked state, shared by reference with the adapter. Its indices are
     * positions in the adapter list, so they must match the order in which users were added.
     */
    private SparseBooleanArray selectedPositions = new SparseBooleanArray();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        projectGuid = getIntent().getStringExtra("projectGuid");

        setToolbarText(getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<EmpData> selectedEmps = new ArrayList<>();
                // Scans every adapter index and keeps those marked true; indices never marked read
                // as false.
                for (int i = 0; i < adapter.getCount(); i++){
                    if (selectedPositions.get(i)){
                        selectedEmps.add((EmpData)adapter.getItem(i));
                    }
                }
                Intent data = new Intent();
                // Cast to Serializable because putExtra has no List overload; EmpData must be
                // serializable as well for the extra to be written.
                data.putExtra("empList", (Serializable) selectedEmps);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        recyclerView = (EasyRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerDecoration divider = new DividerDecoration(
                getResources().getColor(R.color.line_color),
                ScreenUtils.dip2px(this, 0.5f));
        divider.setDrawLastItem(true);
        recyclerView.addItemDecoration(divider);
        adapter = new CheckableEmpAdapter(this, selectedPositions);
        recyclerView.setAdapterWithProgress(adapter);
        // Tapping the error view shows the progress view again and repeats loadUsers.
        recyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.showProgress();
                loadUsers();
            }
        });
        loadUsers();
    }

    @Override
    protected String getAppTitle() {
        return "选择传阅人员";
    }

    private void loadUsers(){
        Map<String, Object> map = new HashMap<>();
        map.put("ptyGuid",projectGuid);
        String url = JsonPostRequest.buildParams(map, true, this);

        ResultCallback empCallback = new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
            }


            @Override
            protected void onSuccess(String task, String response) {
                super.onSuccess(task, response);
                JsonParser<EmpData> parser = new JsonParser<>(EmpData.class);
                List<EmpData> users = parser.parseList(response,"empList");
                // Previously chosen people from the launching intent, which is expected to carry
                // this list since it is iterated directly. Each is matched by guid to the first
                // user with that guid, and that index is marked, e.g. a match at users index 3
                // sets position 3 to true.
                List<EmpData> selectedUsers = (List<EmpData>) getIntent().getSerializableExtra("empList");
                for (int i = 0; i < selectedUsers.size(); i++){
                    for (int j = 0; j < users.size(); j++){
                        if (TextUtils.equals(users.get(j).getGuid(), selectedUsers.get(i).getGuid())){
                            selectedPositions.put(j, true);
                            break;
                        }
                    }
                }
                // Marks are set before addAll, so rows are bound with their checked state already
                // in place.
                adapter.addAll(users);
            }
        };
        JsonPostRequest empRequest = new JsonPostRequest(
                "http://203.0.113.1:1190/kyInf5.1/getRpEmpList.shtml", url, empCallback);

        addRequest(empRequest);

    }
}
