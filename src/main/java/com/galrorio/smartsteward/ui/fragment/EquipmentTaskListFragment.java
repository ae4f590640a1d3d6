/*
 * Shows pending equipment tasks grouped by room, with room names on the left and the selected
 * room's tasks on the right, both read from the local TaskPointDao store. loadTasks posts to the
 * server, and on success LoadTaskPointsTask saves the returned task points in the background, then
 * rebuilds the room list and reapplies the room filter. On a network error both lists are rebuilt
 * from what is already stored. The stop and finish screens are started for a result, and an OK
 * result refilters from the database. A RefreshEquipmentTaskEvent or a cached
 * "RefreshEquipmentTaskEvent" entry at resume triggers a fresh server load.
 */
package com.galrorio.smartsteward.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.bean.RefreshEquipmentTaskEvent;
import com.galrorio.smartsteward.dao.TaskPointDao;
import com.galrorio.smartsteward.data.SDoTaskPointBean;
import com.galrorio.smartsteward.data.SDoTaskPoints;
import com.galrorio.smartsteward.db.TlDatabaseManager;
import com.galrorio.smartsteward.task.BaseProgressTask;
import com.galrorio.smartsteward.ui.adapter.LeftMenuAdapter;
import com.galrorio.smartsteward.ui.adapter.SDoTaskPointListAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.ui.base.BaseFragment;
import com.galrorio.smartsteward.ui.equipment.EquipmentFinishActivity;
import com.galrorio.smartsteward.ui.equipment.EquipmentStopActivity;
import com.galrorio.smartsteward.ui.equipment.EquipmentTaskDetailActivity;
import com.galrorio.smartsteward.util.CacheManager;
import com.galrorio.smartsteward.util.StringUtils;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/* 设备待处理列表界面 */
public class EquipmentTaskListFragment extends BaseFragment implements View.OnClickListener, SDoTaskPointListAdapter.OnSDoTaskPointListActionListener {
    private EasyRecyclerView eqRoomRecycler;  // 设备分组列表

    private EasyRecyclerView taskRecycler; // 设备待处理列表
    private LeftMenuAdapter roomAdapter;
    private SDoTaskPointListAdapter taskAdapter;
    private SparseBooleanArray expandedStates = new SparseBooleanArray();
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * This flag is passed to the room-name query and also gates room taps. Each successful load
     * sets it to true, and only a failure with code "011020" sets it to false.
     */
    private boolean includeUnfinished = true;

    private List<String> roomNames = new ArrayList<>();

    /**
     * The "all normal" button sets this when the task list holds exactly one entry. The next
     * refresh event then also clears the selected room.
     */
    private boolean clearRoomFilter = false;
    private String selectedRoom = "";  // 选择的房间名称

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is paired with the unregister in onDestroy, so onEvent receives refresh events for
        // the whole life of the fragment, not just while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_equipment_task_list, container, false);

        /* 页面控件组件 */
        eqRoomRecycler = (EasyRecyclerView) view.findViewById(R.id.eqRoomList);
        taskRecycler = (EasyRecyclerView) view.findViewById(R.id.recycler_view);

        eqRoomRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        taskRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        taskAdapter = new SDoTaskPointListAdapter(getActivity());
        taskAdapter.setOnActionListener(this);
        roomAdapter = new LeftMenuAdapter(getActivity());
        taskRecycler.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTasks();
            }
        });

        eqRoomRecycler.setAdapterWithProgress(roomAdapter);
        taskRecycler.setAdapterWithProgress(taskAdapter);
        // 加载所有设备房间信息
        roomNames = loadRoomNames(includeUnfinished);
        roomAdapter.clear();
        roomAdapter.addAll(roomNames);
        roomAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // 设置分组列表当前选中的房间信息
                selectedRoom = roomNames.get(position);
                roomAdapter.setSelectedMenu(selectedRoom);
                // While includeUnfinished is false, a tap only highlights the room and leaves the
                // task list unchanged.
                if (includeUnfinished) {
                    applyRoomFilter();
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadTasks();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK)
            return;

        // Any OK result, whatever its request code, refilters tasks from the local database
        // without a server call.
        applyRoomFilter();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The shared database connection is closed here, after EventBus is unregistered.
        TlDatabaseManager.getInstance(getActivity()).closeConnection();
    }

    @Override
    public void onItemClick(SDoTaskPointBean data) {
        Intent intent = new Intent(getActivity(), EquipmentTaskDetailActivity.class);
        intent.putExtra("sTask", data);
        startActivity(intent);
    }

    @Override
    public void onThirdButtonClick(SDoTaskPointBean data) {
        Intent intent = new Intent(getActivity(), EquipmentFinishActivity.class);
        intent.putExtra("sTask", data);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onFirstButtonClick(SDoTaskPointBean data) {
        Intent stopIntent = new Intent(getActivity(), EquipmentStopActivity.class);
        stopIntent.putExtra("sTask", data);
        startActivityForResult(stopIntent, 1);
    }

    /* 全部正常 */
    @Override
    public void onSecondButtonClick(SDoTaskPointBean data) {
        // This remembers whether the task was the only one shown. If so, the next refresh event
        // clears the room selection instead of keeping that room.
        clearRoomFilter = taskAdapter.getCount() == 1;

        Intent intent = new Intent(getActivity(), EquipmentFinishActivity.class);
        intent.putExtra("sTask", data);
        intent.putExtra("isAllRight", true);
        startActivityForResult(intent, 1);
    }

    @Subscribe
    public void onEvent(RefreshEquipmentTaskEvent event) {
        if (event == null)
            return;
        // clearRoomFilter is not reset here, so it stays as set until the next "all normal" click
        // recomputes it.
        if (clearRoomFilter)
            selectedRoom = "";
        loadTasks();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-empty cached entry triggers one reload and is then removed, so later resumes do
        // not reload again unless the entry is written anew.
        if (!StringUtils.isEmpty(CacheManager.get(getActivity()).getAsString("RefreshEquipmentTaskEvent"))) {
            loadTasks();
            CacheManager.get(getActivity()).remove("RefreshEquipmentTaskEvent");
        }
    }

    /* 根据过滤条件 来筛选需要处理的任务列表 */
    private void applyRoomFilter() {
        // "全部" is turned into an empty string, so selecting it and having no selection give the
        // same unfiltered query.
        if (TextUtils.equals(selectedRoom, "全部"))
            selectedRoom = "";

        // This reads the stored tasks for the selected room with step 2, the same step that
        // loadRoomNames uses.
        List<SDoTaskPointBean> filterForList = new TaskPointDao(getActivity())
                .findByStateAndStep(selectedRoom, 2);
        taskAdapter.clear();
        taskAdapter.addAll(filterForList);
    }

    /* 加载最新设备任务 */
    private void loadTasks() {
        // No parameter map is given, so the request carries only what buildParams adds itself.
        String jsonParam = JsonPostRequest.buildParams(null, true, getActivity());
        com.galrorio.smartsteward.util.net.ResultCallback callback = new com.galrorio.smartsteward.util.net.ResultCallback<String>(getActivity()) {
            @Override
            protected void showError(int errorCode, String s) {
                super.showError(errorCode, s);
                // When the request fails, both lists fall back to the task points already stored
                // locally.
                if (roomAdapter != null && taskAdapter != null) {
                    roomNames = loadRoomNames(includeUnfinished);
                    roomAdapter.clear();
                    roomAdapter.addAll(roomNames);
                    applyRoomFilter();
                }
            }

            @Override
            protected void onSuccess(String s, String jsonData) {
                super.onSuccess(s, jsonData);
                includeUnfinished = true;
                // Parsing and saving run off the main thread in LoadTaskPointsTask, and the lists
                // are refreshed afterwards in its onPostResult.
                new LoadTaskPointsTask((BaseActivity) EquipmentTaskListFragment.this.getActivity(), "").execute(jsonData);
            }

            @Override
            protected void onFailure(String s, String result) {
                super.onFailure(s, result);
                taskRecycler.showEmpty();
                // Failure code "011020" turns includeUnfinished off for later room-name queries
                // and room taps, until a later success turns it on again.
                if ("011020".equals(s)) {
                    includeUnfinished = false;
                }
            }

            @Override
            public void hideLoading() {
                super.hideLoading();
                // The pull-to-refresh spinner is stopped whatever the outcome of the request.
                taskRecycler.setRefreshing(false);
            }
        };
        addRequest(new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/getMySTasks.shtml", jsonParam, callback));
    }

    /* 加载房间名称 */
    private List<String> loadRoomNames(boolean includeUnfinished) {
        // The first argument is empty and the step is 2, matching the task query in
        // applyRoomFilter.
        return new TaskPointDao(getActivity()).getStepNames("", 2, includeUnfinished);
    }

    final class LoadTaskPointsTask extends BaseProgressTask {
        public LoadTaskPointsTask(BaseActivity activity, String msg) {
            super(activity, msg);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return saveTaskPoints(params);
        }

        @Override
        protected void onPostExecute(Object o) {
            SparseArray<Object> result = (SparseArray<Object>) o;
            onPostResult(result);
        }

        /**
         * An empty server list wipes the stored task points with deleteAll. The list is then
         * always passed to insertAll. The method returns null, so onPostResult receives null as
         * its result.
         */
        protected SparseArray<Object> saveTaskPoints(Object... params) {
            String jsonData = (String) params[0];
            JsonParser<SDoTaskPoints> jsonParser = new JsonParser<>(SDoTaskPoints.class);
            SDoTaskPoints result = jsonParser.fromJson2(jsonData);
            TaskPointDao taskDao = new TaskPointDao(EquipmentTaskListFragment.this.getActivity());

            if (result.getsDoTaskPoints().isEmpty()) {
                taskDao.deleteAll();
            }

            taskDao.insertAll(result.getsDoTaskPoints());
            return null;
        }

        @Override
        protected void onPostResult(SparseArray<Object> result) {
            super.onPostResult(result);
            // This runs after the save finishes and rebuilds the room list and the task list from
            // the updated store.
            roomNames = loadRoomNames(includeUnfinished);
            roomAdapter.clear();
            roomAdapter.addAll(roomNames);
            applyRoomFilter();
        }
    }
}
