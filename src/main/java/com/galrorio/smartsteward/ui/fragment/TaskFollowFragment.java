/*
 * Lists the tasks of followed people in pages fetched by JSON POST, with pull to refresh, load
 * more, filters and follow toggles. fetchTasks sends the filter fields with startRow and pageSize.
 * A success advances startRow by pageSize, an empty page stops load more, and a response whose row
 * no longer matches startRow is dropped. onRefresh and the filter result restart at row 0, while
 * reload after a review refetches every row loaded so far in one request and restores the
 * remembered scroll offset. Following or unfollowing posts to the server, caches the returned
 * guids under a per-user key, publishes the list on EventBus and refreshes.
 */
package com.galrorio.smartsteward.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.bean.QTaskFile;
import com.galrorio.smartsteward.data.FollowData;
import com.galrorio.smartsteward.data.TaskSearchData;
import com.galrorio.smartsteward.ui.TaskDetailActivity;
import com.galrorio.smartsteward.ui.TaskReviewActivity;
import com.galrorio.smartsteward.ui.ViewImageActivity;
import com.galrorio.smartsteward.ui.adapter.RecordCruiseAdapter;
import com.galrorio.smartsteward.ui.base.BaseFragment;
import com.galrorio.smartsteward.util.CacheManager;
import com.galrorio.smartsteward.util.DensityUtil;
import com.galrorio.smartsteward.util.UserPrefs;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.galrorio.smartsteward.widget.MyLinearLayoutManager;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * desc 我的关注fragment
 */
public class TaskFollowFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        RecordCruiseAdapter.OnRecordActionListener, RecyclerArrayAdapter.OnItemClickListener {

    /**
     * 0 sends an empty stat filter, 1 sends "1", and any other value sends "0"; set from the
     * filter result.
     */
    public int status;
    private final int detailRequestCode = 1901;
    private final int reviewRequestCode = 1907;
    private EasyRecyclerView recyclerView;
    private RecordCruiseAdapter adapter;
    private MyLinearLayoutManager layoutManager;
    /**
     * Row of the next page to request; zero means the next success replaces the whole list.
     */
    private int startRow = 0;
    /**
     * Normally 20; reload sets it to the loaded row count for one request, and onSuccess resets
     * it.
     */
    private int pageSize = 20;
    /**
     * Scroll position saved when a review opens; applied once after the next success and then
     * cleared.
     */
    private int scrollOffset;

    /**
     * Filter fields sent with every fetch, where empty means no filter; replaced by the
     * request-code 1999 result.
     */
    public String parentDepGuid = "";
    public String projectGuid = "";
    public String depName = "";
    public String startDate = "";
    public String endDate = "";
    public String keyword = "";

    /**
     * Cache key built from the user's guid in onCreate, so each user's follow list is stored
     * separately.
     */
    private String followKey = "";
    private List<String> concernedGuids = new ArrayList<>();

    private void fetchTasks() {
        Map<String, Object> params = new HashMap<>();
        params.put("parentDepGuid", parentDepGuid);
        params.put("projectGuid", projectGuid);
        params.put("depName", depName);
        params.put("starDate", startDate);
        params.put("endDate", endDate);
        params.put("desc", keyword);
        params.put("stat", status == 0 ? "" : status == 1 ? "1" : "0");
        params.put("startRow", startRow);
        params.put("pageSize", pageSize);
        // Captured so the callbacks can tell whether startRow moved while this request was in
        // flight. For example, a load more from row 20 that is answered after a refresh has reset
        // startRow to 0 is ignored.
        final int requestRow = startRow;
        String url = "http://203.0.113.10:1190/kyInf5.1/checkConcernQTask.shtml";
        String json = JsonPostRequest.buildParams(params, true, getActivity());
        ResultCallback<String> resultCallback = new ResultCallback<String>(getActivity()) {
            @Override
            protected void showError(int code, String message) {
                super.showError(code, message);
                if (requestRow != startRow) {
                    return;
                }
                // An error on the first page shows the error view, whose click retries; on later
                // pages load more is paused instead.
                if (startRow == 0) {
                    recyclerView.showError();
                } else {
                    adapter.pauseMore();
                }
            }

            @Override
            protected void onSuccess(String code, String message) {
                super.onSuccess(code, message);
                // A page asked for before a refresh or a new filter is stale.
                if (requestRow != startRow) {
                    return;
                }
                List<TaskSearchData> reportBean = new JsonParser<>(TaskSearchData.class).parseList(message, "taskBeans");
                // Cleared only for a first-page response, so a refresh replaces the list rather
                // than appending to it.
                if (startRow == 0) {
                    adapter.clear();
                }
                if (reportBean != null && reportBean.size() > 0) {
                    // With startRow 20 and pageSize 20, the next load more asks from row 40. An
                    // empty or null page stops load more instead.
                    startRow += pageSize;
                } else {
                    adapter.stopMore();
                }
                adapter.addAll(reportBean);
                //恢复之前记住的滚动偏移量
                if (scrollOffset > 0) {
                    recyclerView.getRecyclerView().scrollBy(0, scrollOffset);
                    scrollOffset = 0;
                }
                // Back to 20 after the enlarged request made by reload.
                pageSize = 20;
            }
        };
        handleVolleyError(new JsonPostRequest(url, json, resultCallback));
    }

    public void reload() {
        // Refetches all loaded rows at once. After two pages startRow is 40, so this asks for 40
        // rows from row 0, and onSuccess then sets startRow back to 40.
        pageSize = startRow;
        startRow = 0;
        fetchTasks();
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(getActivity(), TaskDetailActivity.class);
        TaskSearchData data = adapter.getItem(position);
        intent.putExtra("TaskSearchData", (Serializable) data);
        startActivityForResult(intent, detailRequestCode);
    }

    @Override
    public void onImageClick(int position, int subPosition) {
        TaskSearchData data = adapter.getItem(position);
        Intent intent;
        // A type of -1 opens the big path with ACTION_VIEW in whichever app handles it; other
        // types go to the in-app viewer.
        if (data.getImageList().get(subPosition).getTfType() == -1) {
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(data.getImageList().get(subPosition).getImageBigPath()));
        } else {
            ArrayList<QTaskFile> picList = new ArrayList<>();
            int picIndex = 0;
            // Builds the viewer list without -1 entries, so picIndex maps subPosition into the
            // filtered list: types 0, -1, 0 with subPosition 2 give picIndex 1.
            for (int j = 0; j < data.getImageList().size(); j++) {
                QTaskFile file = new QTaskFile();
                if (data.getImageList().get(j).getTfType() == -1) {
                    continue;
                } else {
                    if (j == subPosition) {
                        picIndex = picList.size();
                    }
                    file.setUrl(data.getImageList().get(j).getImageBigPath());
                    picList.add(file);
                }
            }
            intent = new Intent(getActivity(), ViewImageActivity.class);
            intent.putExtra("imgPaths", picList);
            intent.putExtra("position", picIndex);
            // The viewer is opened read-only.
            intent.putExtra("canEdit", false);
        }
        startActivity(intent);
    }

    @Override
    public void onFollowClick(String guid, boolean isFollowed) {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        if (isFollowed) {
            dialog.setMessage("取消关注中...");
        } else {
            dialog.setMessage("关注中...");
        }
        dialog.setCancelable(false);
        dialog.show();
        String url = "http://203.0.113.10:1190/kyInf5.1/concernEmployee.shtml";
        Map<String, Object> params = new HashMap<>();
        params.put("concernEmpGuid", guid);
        // 0 asks to unfollow someone already followed; 1 asks to follow.
        params.put("isConcerned", isFollowed ? 0 : 1);
        String json = JsonPostRequest.buildParams(params, true, getActivity());
        ResultCallback<String> resultCallback = new ResultCallback<String>(getActivity()) {
            @Override
            public void hideLoading() {
                super.hideLoading();

                dialog.dismiss();
            }

            @Override
            protected void onSuccess(String code, String message) {
                super.onSuccess(code, message);
                List<FollowData> list = new JsonParser<>(FollowData.class).parseList(message, "qceEmpList");
                // Replaces the local guid list with the server's full list instead of toggling a
                // single entry.
                concernedGuids.clear();
                for (int i = 0; i < list.size(); i++) {
                    concernedGuids.add(list.get(i).getQceConEmpGuid());
                }
                // Stored as a JSON array under the per-user key. The list is then posted to
                // EventBus subscribers, and this list refreshes from row 0.
                CacheManager.get(TaskFollowFragment.this.getActivity()).put(followKey, new Gson().toJson(concernedGuids));
                EventBus.getDefault().post(list);
                TaskFollowFragment.this.onRefresh();
            }
        };
        handleVolleyError(new JsonPostRequest(url, json, resultCallback));
    }

    @Override
    public void onReviewClick(int position) {
        // Remembered so reload can scroll back to the same place after the review returns.
        scrollOffset = layoutManager.getScrollOffset();//记住当前的偏移量
        Intent intent = new Intent(getActivity(), TaskReviewActivity.class);
        intent.putExtra("data", (Serializable) adapter.getItem(position));
        startActivityForResult(intent, reviewRequestCode);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads the first page; onCreateView has already set up recyclerView and adapter.
        fetchTasks();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The filter screen's result: the new filters replace the old ones, and the list
                // is cleared and refetched from row 0 behind the progress view.
                case 1999:
                    parentDepGuid = data.getStringExtra("parentDepGuid");
                    projectGuid = data.getStringExtra("projectGuid");
                    depName = data.getStringExtra("depName");
                    startDate = data.getStringExtra("startDate");
                    endDate = data.getStringExtra("endDate");
                    keyword = data.getStringExtra("keyword");
                    status = data.getIntExtra("statusWhich", 0);
                    adapter.clear();
                    recyclerView.showProgress();
                    onRefresh();
                    break;
                // A finished review reloads every loaded row, so edited tasks update in place.
                case reviewRequestCode:
                    reload();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so event delivery matches the fragment's
        // lifetime.
        EventBus.getDefault().register(this);
        followKey = "FOLLOW_DATA" + UserPrefs.getUserString("userGuid");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_list, container, false);
        recyclerView = (EasyRecyclerView) parentView.findViewById(R.id.recycler_view);
        layoutManager = new MyLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecordCruiseAdapter(getActivity());
        adapter.setFollowAll(true);
        recyclerView.setRefreshListener(this);
        // Clicking the error view shows progress and retries from the current startRow.
        recyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.showProgress();
                fetchTasks();
            }
        });
        // Load more fetches from the current startRow.
        adapter.setMore(R.layout.layout_load_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                fetchTasks();
            }
        });
        adapter.setOnRecordActionListener(this);
        adapter.setOnItemClickListener(this);
        // Leaves a transparent 8dp gap between cards, including after the last one.
        DividerDecoration dividerDecoration = new DividerDecoration(getResources().getColor(R.color.transparent), DensityUtil.dp2px(getActivity(), 8.0F));
        dividerDecoration.setDrawLastItem(true);
        recyclerView.addItemDecoration(dividerDecoration);
        recyclerView.setAdapterWithProgress(adapter);
        return parentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(Integer event) {
        // Only event 1001 refreshes; other Integer events are ignored.
        if (event == 1001) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // Resetting startRow makes any page still in flight stale, and the next success clears the
        // adapter.
        startRow = 0;
        fetchTasks();
    }
}
