/*
 * Lists tasks from the read-and-pass list, filtered by read status, and opens each one in the task
 * detail screen. readStatus holds the filter and is sent with every load: "-1" at start, or "" or
 * "1" after a choice in the status dialog. loadTasks replaces the whole list with the reply's
 * readAndPassList array. Loads happen on every onResume, on pull-to-refresh and on search. When
 * the detail screen returns RESULT_OK for this request code, the tapped row is removed locally.
 */
package com.galrorio.smartsteward.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.TaskSearchData;
import com.galrorio.smartsteward.ui.adapter.TaskSearchAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.ui.fragment.TaskListFragment2;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class CirculatedTaskActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener,RecyclerArrayAdapter.OnItemClickListener {

    private TextView statusView;
    private Button searchButton;
    private EasyRecyclerView recyclerView;
    private TaskSearchAdapter adapter;
    /**
     * Position of the last tapped row. onActivityResult removes this row.
     */
    private int selectedPosition;
    /**
     * onActivityResult's parameter has the same name, so the check there compares against
     * this.requestCode.
     */
    private final int requestCode = 10010;
    /**
     * The initial filter matches dialog item 1.
     */
    private String readStatus = "-1";

    private void initViews(){
        statusView = (TextView) findViewById(R.id.select_status);
        searchButton = (Button) findViewById(R.id.btn_search);
        recyclerView = (EasyRecyclerView) findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new TaskSearchAdapter(this);
        adapter.setOnItemClickListener(this);

        recyclerView.setRefreshListener(this);
        recyclerView.setAdapterWithProgress(adapter);

        statusView.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    private void loadTasks(){
        HashMap<String,Object> params = new HashMap<>();
        // The filter is read when the request is built, so picking a status alone does not reload.
        params.put("isRead",readStatus);
        String temp = JsonPostRequest.buildParams(params, true, this);
        ResultCallback<String> callback = new ResultCallback<String>(this){
            @Override
            public void hideLoading() {
                super.hideLoading();
                hideProgress();
            }

            @Override
            protected void onSuccess(String message, String t) {
                super.onSuccess(message, t);
                List<TaskSearchData> list = new JsonParser<TaskSearchData>(TaskSearchData.class).parseList(t,"readAndPassList");
                // Clear-then-add replaces the whole list. There is no paging here.
                adapter.clear();
                adapter.addAll(list);
            }
        };
        handleVolleyError(new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/getReadAndPassList.shtml",temp,callback));
    }

    @Override
    protected String getAppTitle() {
        return "我的待阅";
    }

    @Override
    public void onItemClick(int position) {
        selectedPosition = position;
        Intent intent = new Intent(this, TaskDetailActivity.class);
        // The detail screen gets isRead 1, a "from" naming TaskListFragment2, and the tapped item
        // as a Serializable extra.
        intent.putExtra("isRead",1);
        intent.putExtra("from", TaskListFragment2.class.getName());
        intent.putExtra("TaskSearchData", (Serializable) adapter.getItem(position));
        startActivityForResult(intent,requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_circulated_task;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK && requestCode==this.requestCode){
            // This runs before onResume, so the row disappears at once. The reload that onResume
            // then starts replaces the list again.
            adapter.remove(selectedPosition);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.select_status:
                final String[] items = getResources().getStringArray(R.array.state_array);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        statusView.setText(items[which]);
                        // Maps the dialog index to a filter: 0 gives "", 1 gives "-1", and any
                        // other index gives "1". The labels come from state_array, so keep its
                        // order in step.
                        if(which==0){
                            readStatus = "";
                        }else if(which==1){
                            readStatus = "-1";
                        }else{
                            readStatus = "1";
                        }
                    }
                });
                builder.show();
                break;
            case R.id.btn_search:
                // Only search shows the blocking progress. hideLoading also calls hideProgress
                // after refresh and resume loads.
                showProgress(getString(R.string.loading));
                loadTasks();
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
    public void onRefresh() {
        loadTasks();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs when the screen is first shown, so onCreate starts no load of its own.
        loadTasks();
    }
}
