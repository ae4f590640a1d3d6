/*
 * Shows the tasks returned by getUnDispatchTaskList in a pull-to-refresh list and lets the user
 * open a task's details or start its cancellation. loadTaskList runs on create, on
 * pull-to-refresh, on a tap of the error view and after the cancel screen returns RESULT_OK. Each
 * successful load replaces the whole adapter content. The cancel action opens
 * RepairTaskRejectActivity with the task, its detail guid and type 0.
 */
package com.galrorio.smartsteward.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.TaskListBean;
import com.galrorio.smartsteward.ui.adapter.RepairTaskListAdapter2;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.jude.easyrecyclerview.EasyRecyclerView;

import java.util.List;

/**
 *	维修任务撤销列表
 */
public class RepairTaskCancelListActivity extends BaseActivity implements RepairTaskListAdapter2.RepairTaskActionListener {
	private EasyRecyclerView recyclerView;
	private RepairTaskListAdapter2 adapter;

	/**
	 * Only ever 0 here, since the initial value and the refresh reset are both 0, so the
	 * first-page error and refresh handling in loadTaskList always applies.
	 */
	private int pageIndex = 0;
	private int pageSize = 20;

	@Override
	protected String getAppTitle() {
		return "取消工单";
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		loadTaskList();
	}
	private void initViews() {
		recyclerView = (EasyRecyclerView) findViewById(R.id.recycler_view);
		adapter = new RepairTaskListAdapter2(this);
		adapter.setListener(this);
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pageIndex = 0;
				loadTaskList();
			}
		});
		recyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				recyclerView.showProgress();
				loadTaskList();
			}
		});
		recyclerView.setAdapterWithProgress(adapter);
	}

	private void loadTaskList(){
		// No filter map is passed, so the request carries only what buildParams adds itself.
		String json = JsonPostRequest.buildParams(null, true, this);
		ResultCallback callback = new ResultCallback<String>(this){
			@Override
			protected void showError(int returnCode, String msg) {
				super.showError(returnCode, msg);
				if (pageIndex == 0) {
					recyclerView.showError();
				}
			}

			@Override
			protected void showToast(String content) {
				super.showToast(content);
				recyclerView.getProgressView().setVisibility(View.GONE);
				recyclerView.setRefreshing(false);
			}

			@Override
			protected void onSuccess(String tag, String result) {
				super.onSuccess(tag, result);
				JsonParser<TaskListBean> parser = new JsonParser<>(TaskListBean.class);
				List<TaskListBean> list = parser.parseList(result, "taskListBeans");
				// Clearing first makes each successful load replace the list instead of appending
				// to it.
				adapter.clear();
				adapter.addAll(list);
			}

			@Override
			protected void onFailure(String tag, String result) {
				super.onFailure(tag, result);
				if (pageIndex == 0) {
					recyclerView.setRefreshing(false);
				}
			}
		};
		addRequest(new JsonPostRequest("http://203.0.113.17:1190/kyInf5.1/getUnDispatchTaskList.shtml", json, callback));
	}

	@Override
	public void onDetail(int position) {
		TaskListBean taskListBean = (TaskListBean) (adapter.getItem(position));
		Intent i = new Intent(RepairTaskCancelListActivity.this, RepairTaskDetailActivity.class);
		i.putExtra("rTask", taskListBean.getTaskBean());
		startActivity(i);
	}

	@Override
	public void onAccept(int position) {
		TaskListBean taskListBean = (TaskListBean) (adapter.getItem(position));
		Intent i = new Intent(RepairTaskCancelListActivity.this, RepairTaskRejectActivity.class);
		i.putExtra("rTask", taskListBean.getTaskBean());
		i.putExtra("tskdGuid", taskListBean.getTaskDetailBean().getTskdGuid());
		// Request code 1; onActivityResult reloads the list on RESULT_OK whatever the request
		// code.
		i.putExtra("type", 0);
		startActivityForResult(i, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(RESULT_OK == resultCode){
			loadTaskList();
		}
	}
}
