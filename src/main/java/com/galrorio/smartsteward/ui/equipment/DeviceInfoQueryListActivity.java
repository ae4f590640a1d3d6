/*
 * Shows the device rows found by the query screen and loads more pages from the local tables as
 * the user scrolls. The first page and the five search criteria arrive as intent extras. Each
 * later page is read by LoadDeviceListTask using those criteria and the offset field. onRefresh
 * resets the offset to 0 so the next result replaces the list, and tapping a row opens
 * DeviceInfoDetailActivity with that device as its extra.
 */
package com.galrorio.smartsteward.ui.equipment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.SparseArray;
import android.view.View;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.dao.DeviceDao;
import com.galrorio.smartsteward.data.SDeviceInfo;
import com.galrorio.smartsteward.task.BaseProgressTask;
import com.galrorio.smartsteward.ui.adapter.DeviceInfoAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoQueryListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnItemClickListener {

    private EasyRecyclerView recyclerView;
    private DeviceInfoAdapter adapter;

    /**
     * Count of rows already requested; it grows by pageSize only after a page that returned rows.
     * Example: 20 after the first page, 40 after a full second page, and still 40 if the third
     * page comes back empty.
     */
    private int offset = 0;
    private int pageSize = 20;

    private String parentDepGuid;
    private String projectGuid;
    private String theirSys;
    private String deviceName;
    private String deviceNo;

    @Override
    protected String getAppTitle() {
        return "设备信息列表";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        Intent intent = getIntent();
        List<SDeviceInfo> devices = (List<SDeviceInfo>) intent.getSerializableExtra("devices");
        parentDepGuid = intent.getStringExtra("parentDepGuid");
        projectGuid = intent.getStringExtra("projectGuid");
        theirSys = intent.getStringExtra("theirSys");
        deviceName = intent.getStringExtra("deviceName");
        deviceNo = intent.getStringExtra("deviceNo");

        recyclerView = (EasyRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new DeviceInfoAdapter(this);
        recyclerView.setAdapterWithProgress(adapter);

        adapter.setMore(R.layout.layout_load_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });

        recyclerView.setRefreshListener(this);
        // Tapping the error view shows the progress view again and retries loading from the
        // current offset.
        recyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.showProgress();
                loadNextPage();
            }
        });

        adapter.setError(R.layout.layout_loadmore_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
            }

            @Override
            public void onErrorClick() {
                // Retries the same page, since offset is not advanced after a failed or empty
                // load.
                loadNextPage();
            }
        });

        adapter.setOnItemClickListener(this);

        adapter.addAll(devices);
        // the first page was already loaded by the query screen
        offset += pageSize;

    }

    private void loadNextPage() {
        new LoadDeviceListTask(this).execute();

    }

    @Override
    public void onItemClick(int position) {
        // The row is passed as the "deviceInfo" extra, which DeviceInfoDetailActivity prefers over
        // a guid, so no table lookup happens there.
        SDeviceInfo deviceInfo = (SDeviceInfo) adapter.getItem(position);
        Intent intent = new Intent(this, DeviceInfoDetailActivity.class);
        intent.putExtra("deviceInfo", deviceInfo);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // With offset back at 0, onPostResult clears the adapter before adding, so the refreshed
        // first page replaces the old rows instead of being appended.
        offset = 0;
        loadNextPage();
    }


    public class LoadDeviceListTask extends BaseProgressTask {
        /**
         * Written by queryPage in the background and read in onPostResult; it stays null if the
         * query threw.
         */
        private List<SDeviceInfo> deviceInfos;

        public LoadDeviceListTask(BaseActivity activity) {
            super(activity);
        }

        /**
         * Reads the activity fields when the task runs, so it uses whatever offset is current at
         * that moment.
         */
        protected SparseArray<Object> queryPage(Object... params) {
            try {
                deviceInfos = new DeviceDao(DeviceInfoQueryListActivity.this)
                        .queryDeviceInfos(parentDepGuid, projectGuid, theirSys, deviceName, deviceNo, offset, pageSize);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostResult(SparseArray<Object> array) {
            super.onPostResult(array);
            if (deviceInfos == null) {
                // After a failed query the adapter still gets an addAll call, with no rows, and
                // offset stays unchanged.
                adapter.addAll(new ArrayList<SDeviceInfo>());
                return;
            }
            if (offset == 0) {
                adapter.clear();
            }
            adapter.addAll(deviceInfos);
            // An empty page leaves offset as it is, so a later load asks for the same range again.
            if (deviceInfos.size() > 0) {
                offset += pageSize;
            }

        }

        @Override
        protected Object doInBackground(Object[] os) {
            return queryPage(os);
        }

        @Override
        protected void onPostExecute(Object result) {
            onPostResult((SparseArray<Object>) result);
        }
    }

}
