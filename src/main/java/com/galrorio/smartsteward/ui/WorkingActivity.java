/*
 * Shows a three-column grid of the child entries of the ActivityBean passed in the intent, and
 * opens the chosen entry's activity. Each onResume fetches a total task count from the server and
 * gives it to the adapter as its keyword. activityBean is read in getAppTitle, so that call must
 * come before initRecyclerView and before any click uses the bean.
 */
package com.galrorio.smartsteward.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.bean.ActivityBean;
import com.galrorio.smartsteward.ui.adapter.ActivityAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import org.json.JSONObject;

public class WorkingActivity extends BaseActivity implements RecyclerArrayAdapter.OnItemClickListener {
    private EasyRecyclerView recyclerView;
    private ActivityAdapter adapter;
    /**
     * Assigned only in getAppTitle. Both the grid and the click handler read it.
     */
    private ActivityBean activityBean;

    private void initRecyclerView() {
        recyclerView = (EasyRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new ActivityAdapter(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // The entries are added once when the screen is created. Resuming only refreshes the
        // count.
        adapter.addAll(activityBean.getActivityBeanList());
    }

    private void loadTaskCount() {
        // A null map means the request carries only the builder's common parameters.
        String params = JsonPostRequest.buildParams(null, true, this);
        ResultCallback<String> callback = new ResultCallback<String>(this) {
            @Override
            protected void onSuccess(String requestId, String response) {
                super.onSuccess(requestId, response);
                try {
                    JSONObject object = new JSONObject(response);
                    // Skips the update if the response arrives before the adapter has been
                    // created.
                    if (adapter != null) {
                        // getString throws when "totalCount" is absent. The catch below then logs
                        // it and leaves the old keyword in place.
                        adapter.setKeyword(object.getString("totalCount"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        String url = "http://203.0.113.10:1190/kyInf5.1/getMyPTaskRecordCount.shtml";
        JsonPostRequest request = new JsonPostRequest(url, params, callback);
        addRequest(request);
    }

    @Override
    protected String getAppTitle() {
        activityBean = (ActivityBean) getIntent().getSerializableExtra("activityBean");
        return activityBean.getTitle();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRecyclerView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadTaskCount();
    }

    @Override
    public void onItemClick(int position) {
        // Each entry is cast to ActivityBean. The "url" and "title" extras, which WebViewActivity
        // reads, are added only when the entry has a non-empty URL.
        String url = ((ActivityBean) activityBean.getActivityBeanList().get(position)).getUrl();
        Intent intent = new Intent(WorkingActivity.this,
                ((ActivityBean) activityBean.getActivityBeanList().get(position)).getActivityClass());
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("url", url);
            intent.putExtra("title", ((ActivityBean) activityBean.getActivityBeanList().get(position)).getTitle());
        }
        startActivity(intent);
    }
}
