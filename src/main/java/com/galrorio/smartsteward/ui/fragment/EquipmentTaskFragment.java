/*
 * Shows pending inspection tasks, grouped by room, with checkbox selection and a bulk "receive"
 * action. fetchTasks posts to the server, and on success LoadTaskPointsTask parses the JSON on a
 * background thread and writes the points into the local database. It then rebuilds the room menu
 * and calls reloadTasks, which fills the task list from the database for the selected room. Room
 * clicks filter from the local rows only, while select all and unselect all act on taskPoints, the
 * unfiltered list. confirmReceive turns checked auto ids into guids, and receiveTasks posts them
 * and then fetches again.
 */
package com.galrorio.smartsteward.ui.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.dao.TaskPointDao;
import com.galrorio.smartsteward.data.SDoTaskPointBean;
import com.galrorio.smartsteward.data.SDoTaskPoints;
import com.galrorio.smartsteward.db.TlDatabaseManager;
import com.galrorio.smartsteward.task.BaseProgressTask;
import com.galrorio.smartsteward.ui.adapter.LeftMenuAdapter;
import com.galrorio.smartsteward.ui.adapter.PendingTaskAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.ui.base.BaseFragment;
import com.galrorio.smartsteward.util.CacheManager;
import com.galrorio.smartsteward.util.StringUtils;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EquipmentTaskFragment extends BaseFragment implements View.OnClickListener {

    private EasyRecyclerView roomList;
    private EasyRecyclerView taskList;
    private LeftMenuAdapter roomAdapter;
    private PendingTaskAdapter taskAdapter;
    private LinearLayout bottomLayout;
    private Button selectAllButton;
    private Button unselectedButton;
    private Button receiveButton;

    /**
     * Maps sdtpAutoId to its checked state; the same map is handed to taskAdapter through
     * setCheckedStates and read back by confirmReceive.
     */
    private SparseArray<Boolean> selectedTasks = new SparseArray<>();
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Becomes true after a successful fetch; it gates reloads on room clicks and picks the
     * argument to loadRoomNames in onCreateView.
     */
    private boolean dataLoaded = false;
    /**
     * True after a room menu click, so reloadTasks keeps the existing checks; cleared by
     * pull-to-refresh and by a successful receive so the next reload resets them.
     */
    private boolean roomChanged = false;
    private List<String> roomNames = new ArrayList<>();
    /**
     * An empty string means no room filter; reloadTasks maps the "全部" menu entry to it.
     */
    private String selectedRoom = "";
    /**
     * Holds the list from the last reload that had no room filter; select all and unselect all use
     * it, and confirmReceive stops early when it is empty.
     */
    private List<SDoTaskPointBean> taskPoints = new ArrayList<>();

    /**
     * Reads room names from TaskPointDao with an empty first argument and 1, passing isComplete
     * straight through.
     */
    private List<String> loadRoomNames(boolean isComplete) {
        TaskPointDao pointDao = new TaskPointDao(getActivity());
        return pointDao.getStepNames("", 1, isComplete);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The fetch starts here because its callbacks and the DAOs need getActivity() to be
        // non-null.
        fetchTasks();
    }

    private void fetchTasks() {

        String params = JsonPostRequest.buildParams(null, true, getActivity());
        ResultCallback callback = new ResultCallback<String>(getActivity()) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                // Stops the pull-to-refresh spinner whenever the base callback hides its loading
                // state.
                taskList.setRefreshing(false);
            }

            @Override
            protected void showError(int code, String errorMsg) {
                super.showError(code, errorMsg);
            }

            @Override
            protected void onSuccess(String errorCode, String content) {
                super.onSuccess(errorCode, content);

                // Set before parsing starts, so a room click from now on reloads from the
                // database.
                dataLoaded = true;

                // The raw response is the only task parameter; parsing and database writes run off
                // the UI thread.
                LoadTaskPointsTask pointsTask = new LoadTaskPointsTask((BaseActivity) getActivity(), "");
                pointsTask.execute(content);
            }

            @Override
            protected void onFailure(String errorCode, String errorMessage) {
                super.onFailure(errorCode, errorMessage);

                // Shows the empty state view on any failure.
                taskList.showEmpty();

                // Only this error code resets dataLoaded; other failures keep its previous value,
                // so room clicks can still read the rows already stored.
                if ("011020".equals(errorCode)) {
                    dataLoaded = false;
                }
            }
        };

        JsonPostRequest request = new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/getAwaitSTasks.shtml", params, callback);
        addRequest(request);
    }

    /**
     * This non-static inner class writes through the fragment's fields and reads its adapters when
     * the result arrives.
     */
    class LoadTaskPointsTask extends BaseProgressTask {

        public LoadTaskPointsTask(BaseActivity activity, String message) {
            super(activity, message);
        }

        /**
         * Runs on the background thread; params[0] must be the JSON string, and the null it
         * returns reaches onPostResult unchanged.
         */
        protected SparseArray<Object> loadTaskPoints(Object... params) {

            String content = (String) params[0];
            JsonParser<SDoTaskPoints> parser = new JsonParser<>(SDoTaskPoints.class);
            SDoTaskPoints taskPoints = parser.fromJson2(content);

            TaskPointDao pointDao = new TaskPointDao(EquipmentTaskFragment.this.getActivity());
            // Removes the rows matching deleteByIsComplete(-1) before the freshly parsed points
            // are inserted.
            pointDao.deleteByIsComplete(-1);

            pointDao.insertAll(taskPoints.getsDoTaskPoints());
            return null;
        }

        @Override
        protected void onPostResult(SparseArray<Object> objectSparseArray) {
            super.onPostResult(objectSparseArray);

            // Back on the UI thread, the room menu is rebuilt with loadRoomNames(true) and the
            // task list is reloaded for the current selectedRoom.
            roomNames = loadRoomNames(true);
            roomAdapter.clear();
            roomAdapter.addAll(roomNames);

            reloadTasks();

        }

        @Override
        protected SparseArray<Object> doInBackground(Object... params) {
            return loadTaskPoints(params);
        }

        @Override
        protected void onPostExecute(SparseArray<Object> result) {
            // Hands the result to onPostResult, where the UI refresh happens.
            onPostResult(result);
        }
    }

    /**
     * Reads the bean at the adapter position and joins project, inspection item, point code and
     * name, frequency, start time and end time into one line each, then shows them in a
     * non-cancelable dialog that closes only through its button.
     */
    private void showTaskDetail(int position) {

        StringBuffer buffer = new StringBuffer();

        SDoTaskPointBean bean = (SDoTaskPointBean) taskAdapter.getItem(position);
        buffer.append("项目名称：" + bean.getSdtpProjectName()).append("\n");
        buffer.append("巡查事项：" + bean.getSdtpSteName()).append("\n");
        buffer.append("巡查点：" + bean.getSdtpCode() + " " + bean.getSdtpStpName()).append("\n");
        buffer.append("巡查频次：" + bean.getSdtpStfName()).append("\n");
        buffer.append("开始时间：" + bean.getSdtpStartTime()).append("\n");
        buffer.append("结束时间：" + bean.getSdtpEndTime()).append("\n");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(buffer);
        builder.setNegativeButton("关闭", null);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * A blocking progress dialog stays up until hideLoading dismisses it; the guids go to the
     * server under the key "stdpGuidList".
     */
    private void receiveTasks(List<String> guidLists) {

        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("接单中...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        Map<String, Object> params = new HashMap<>();
        params.put("stdpGuidList", guidLists);
        String paramStr = JsonPostRequest.buildParams(params, true, getActivity());

        ResultCallback callback = new ResultCallback<String>(getActivity()) {
            @Override
            public void hideLoading() {
                super.hideLoading();

                progressDialog.dismiss();
            }

            @Override
            protected void onSuccess(String errorCode, String content) {
                super.onSuccess(errorCode, content);

                // Reset so the reloadTasks reached through fetchTasks rebuilds every check state
                // from the fresh list.
                roomChanged = false;

                if (selectedTasks.size() > 0) {
                    // Unchecks every tracked id but keeps the keys, so the adapter still knows the
                    // rows.
                    for (int i = 0; i < selectedTasks.size(); i++) {
                        int autoId = selectedTasks.keyAt(i);
                        selectedTasks.put(autoId, false);
                    }

                    taskAdapter.setCheckedStates(selectedTasks);
                }

                showToast("接单成功!");
                // Fetches again so the received tasks drop out of the pending list.
                fetchTasks();

                // Stores this fragment's class in the cache under the "RefreshEquipmentTaskEvent"
                // key.
                CacheManager.get(getActivity()).put("RefreshEquipmentTaskEvent", EquipmentTaskFragment.this.getClass());
            }
        };

        JsonPostRequest request = new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/receiveSTasks.shtml", paramStr, callback);
        addRequest(request);

    }

    /**
     * Loads the tasks for selectedRoom with state 1 from the database. Example: clicking "全部" sets
     * selectedRoom to "全部", which becomes "" here, so findByStateAndStep gets no room filter and
     * the full list is copied into taskPoints.
     */
    private void reloadTasks() {

        if (TextUtils.equals(selectedRoom, "全部"))
            selectedRoom = "";

        TaskPointDao pointDao = new TaskPointDao(getActivity());
        List<SDoTaskPointBean> beanList = pointDao.findByStateAndStep(selectedRoom, 1);

        // Outside a room click, a non-empty list rebuilds the selection with every task unchecked;
        // after a room click the old checks survive, so choices made in other rooms stay. An empty
        // list leaves the old map as it is.
        if (roomChanged == false) {

            if (!beanList.isEmpty()) {

                selectedTasks.clear();

                for (SDoTaskPointBean bean : beanList) {
                    selectedTasks.put(bean.getSdtpAutoId(), false);
                }

                taskAdapter.setCheckedStates(selectedTasks);
            }
        }

        // The adapter contents are always replaced, even when the list is empty.
        taskAdapter.clear();
        taskAdapter.addAll(beanList);

        Log.i("JsonPostRequest", "selectedDeviceRoom = " + selectedRoom + " daoTaskList = " + beanList.size());

        // with no room filter, remember the full list for select all / unselect all
        if (StringUtils.isEmpty(selectedRoom)) {
            taskPoints.clear();
            taskPoints.addAll(beanList);
        }
    }

    /**
     * Counts only the checked ids whose row still exists in the database. Example: 3 checked ids,
     * of which 1 is no longer found, give selectedCount 2 and two guids; the confirm dialog then
     * sends that list.
     */
    private void confirmReceive() {

        if (taskPoints.isEmpty()) {
            return;
        }

        boolean hasSelected = false;
        int selectedCount = 0;
        List<String> taskGuidList = new ArrayList<>();
        TaskPointDao pointDao = new TaskPointDao(getActivity());

        for (int i = 0; i < selectedTasks.size(); i++) {
            int sdtpAutoId = selectedTasks.keyAt(i);

            // Unboxing is safe here because every key in selectedTasks is put with an explicit
            // true or false.
            boolean selected = selectedTasks.get(sdtpAutoId);

            if (selected) {

                SDoTaskPointBean pointBean = pointDao.findByAutoId(sdtpAutoId);
                if (pointBean != null) {

                    hasSelected = true;
                    selectedCount++;

                    taskGuidList.add(pointBean.getSdtpGuid());
                }
            }
        }

        // No checked task that still exists in the database: a toast asks the user to select one
        // and nothing is sent.
        if (!hasSelected) {
            showToast("你选择任务后重试~");
            return;
        }

        // At most 100 tasks per request; 101 shows a toast and sends nothing.
        if (selectedCount > 100) {
            showToast("一次接单数量不能超过100哦~");
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("是否确定接单？");
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                receiveTasks(taskGuidList);
            }
        });
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Wires up the views and adapters; room names are read from the database right away,
        // before any fetch finishes.
        View rootView = inflater.inflate(R.layout.fragment_equipment_task_list, container, false);

        roomList = (EasyRecyclerView) rootView.findViewById(R.id.eqRoomList);
        taskList = (EasyRecyclerView) rootView.findViewById(R.id.recycler_view);

        bottomLayout = (LinearLayout) rootView.findViewById(R.id.bottom_layout);
        selectAllButton = (Button) rootView.findViewById(R.id.select_all_btn);
        unselectedButton = (Button) rootView.findViewById(R.id.unselected_btn);
        receiveButton = (Button) rootView.findViewById(R.id.receive_btn);

        bottomLayout.setVisibility(View.VISIBLE);
        selectAllButton.setOnClickListener(this);
        unselectedButton.setOnClickListener(this);
        receiveButton.setOnClickListener(this);

        roomList.setLayoutManager(new LinearLayoutManager(getActivity()));
        taskList.setLayoutManager(new LinearLayoutManager(getActivity()));

        taskAdapter = new PendingTaskAdapter(getActivity());
        roomAdapter = new LeftMenuAdapter(getActivity());

        taskList.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh clears roomChanged, so the reload after the fetch unchecks
                // everything.
                roomChanged = false;
                fetchTasks();
            }
        });

        roomList.setAdapterWithProgress(roomAdapter);
        taskList.setAdapterWithProgress(taskAdapter);

        // On first creation dataLoaded is false, so this reads loadRoomNames(false); after a
        // fetch, onPostResult reads them again with true.
        roomNames = loadRoomNames(dataLoaded);
        roomAdapter.clear();
        roomAdapter.addAll(roomNames);

        taskAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                showTaskDetail(position);
            }
        });

        roomAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes roomNames, which holds the same items the adapter was
                // filled with.
                selectedRoom = roomNames.get(position);
                roomAdapter.setSelectedMenu(selectedRoom);
                roomChanged = true;

                // Before the first successful fetch, a click only highlights the room.
                if (dataLoaded) {
                    reloadTasks();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Closes the connection held by TlDatabaseManager's instance when the fragment is
        // destroyed.
        TlDatabaseManager.getInstance(getActivity()).closeConnection();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.receive_btn:
                confirmReceive();
                break;
            case R.id.select_all_btn:
                // Checks every task in taskPoints, the unfiltered list, so tasks in rooms not
                // shown are selected too.
                selectedTasks.clear();
                for (SDoTaskPointBean taskPoint : taskPoints) {
                    selectedTasks.put(taskPoint.getSdtpAutoId(), true);
                }
                taskAdapter.setCheckedStates(selectedTasks);
                taskAdapter.setAllChecked(true);
                taskAdapter.notifyDataSetChanged();
                break;
            case R.id.unselected_btn:
                // Unchecks every task in taskPoints, the same unfiltered list used by select all.
                selectedTasks.clear();
                for (SDoTaskPointBean taskPoint : taskPoints) {
                    selectedTasks.put(taskPoint.getSdtpAutoId(), false);
                }
                taskAdapter.setCheckedStates(selectedTasks);
                taskAdapter.setAllChecked(false);
                taskAdapter.notifyDataSetChanged();
                break;
        }
    }
}
