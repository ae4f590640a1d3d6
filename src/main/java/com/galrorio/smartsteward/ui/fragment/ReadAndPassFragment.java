/*
 * Lists tasks fetched from the server, filtered by read state, and lets the user change the
 * filter, search again, refresh, and open a task. loadReadList posts the current readFilter and
 * replaces the adapter contents with the returned list; the search button, pull-to-refresh and
 * onCreateView all call it. Opening an item starts TaskDetailActivity for a result, and a
 * RESULT_OK reply removes that item by the position remembered at click time.
 */
package com.galrorio.smartsteward.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.TaskSearchData;
import com.galrorio.smartsteward.ui.TaskDetailActivity;
import com.galrorio.smartsteward.ui.adapter.TaskSearchAdapter;
import com.galrorio.smartsteward.ui.base.BaseFragment;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已查阅已批阅列表
 */
public class ReadAndPassFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, RecyclerArrayAdapter.OnItemClickListener {
    private TextView statusText;
    private Button searchButton;
    private EasyRecyclerView recyclerView;
    private TaskSearchAdapter adapter;
    private Context context;
    /**
     * Request code matched in onActivityResult to recognise the detail screen's reply.
     */
    private final int requestCode = 10010;
    /**
     * Position of the last opened item, removed from the list when the detail screen returns
     * RESULT_OK.
     */
    private int clickedPosition;
    // 1:已读 -1: 未读
    private String readFilter = "-1";

    /**
     * 加载已查阅批阅列表
     */
    private void loadReadList() {
        Map<String, Object> data = new HashMap<>();
        data.put("isRead", readFilter);
        String params = JsonPostRequest.buildParams(data, true, context);
        ResultCallback<String> callback = new ResultCallback<String>(context) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                // Closes the progress that the search button opens; the first load and
                // pull-to-refresh open none from this class.
                hideProgress();
            }
            @Override
            protected void onSuccess(String code, String msg) {
                super.onSuccess(code,msg);
                JsonParser<TaskSearchData> parser = new JsonParser<>(TaskSearchData.class);
                List<TaskSearchData> tasks = parser.parseList(msg, "readAndPassList");
                // Each response replaces the whole list; there is no paging.
                adapter.clear();
                adapter.addAll(tasks);
            }
        };
        addRequest(new JsonPostRequest("http://203.0.113.17:1190/kyInf5.1/getReadAndPassList.shtml", params, callback));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_circulated_task, null);
        // The layout's own app bar is hidden when it is shown inside this fragment.
        root.findViewById(R.id.app_bar_layout).setVisibility(View.GONE);
        // context is set before any use below, including the request made by loadReadList.
        context = getActivity();
        statusText = (TextView) root.findViewById(R.id.select_status);
        searchButton = (Button) root.findViewById(R.id.btn_search);
        recyclerView = (EasyRecyclerView) root.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new TaskSearchAdapter(context);
        adapter.setOnItemClickListener(this);
        recyclerView.setRefreshListener(this);
        recyclerView.setAdapterWithProgress(adapter);

        statusText.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        // The first load runs here with the default filter.
        loadReadList();
        return root;
    }

    /**
     * 点击一条记录
     * @param position
     */
    @Override
    public void onItemClick(int position) {
        clickedPosition = position;
        Intent intent = new Intent(context, TaskDetailActivity.class);
        // The detail screen receives the item together with isRead and from extras describing
        // where it was opened from.
        intent.putExtra("isRead", 1);
        intent.putExtra("TaskSearchData", (Serializable) adapter.getItem(position));
        intent.putExtra("from", TaskListFragment2.class.getName());
        startActivityForResult(intent, requestCode);
    }

    /**
     * 阅批以后的回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            // Removes the row at the position stored by onItemClick.
            adapter.remove(clickedPosition);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                showProgress(getString(R.string.loading));
                loadReadList();
                break;
            case R.id.select_status:
                final String[] states = getResources().getStringArray(R.array.state_array);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setItems(states, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        statusText.setText(states[which]);
                        // Option 0 sets an empty filter, option 1 sets '-1' and any other option
                        // sets '1'; the new filter takes effect on the next search or refresh, not
                        // immediately.
                        if (which == 0) {
                            readFilter = "";
                        } else if (which == 1){
                            readFilter = "-1";
                        } else {
                            readFilter = "1";
                        }
                    }
                });
                builder.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        loadReadList();
    }
}
