/*
 * Lists task results saved offline in the LitePal store and lets the user view, select, delete or
 * upload them. Selection is a SparseBooleanArray of list positions shared with the adapter; it is
 * cleared after a delete or a successful upload, because reloading changes positions. Submitting
 * uploads each selected result that has attachments, with its attachment files from TaskFileDao,
 * as a multipart request. On success the result row and its files are deleted, the list reloads,
 * and an InspectionTaskPostResult event tells other screens to refresh. Deleting removes the same
 * rows and files locally after a confirm dialog.
 */
package com.galrorio.smartsteward.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.bean.QTaskFile;
import com.galrorio.smartsteward.dao.TaskFileDao;
import com.galrorio.smartsteward.data.BaseData;
import com.galrorio.smartsteward.data.InspectionTaskPostResult;
import com.galrorio.smartsteward.data.RTaskFile;
import com.galrorio.smartsteward.ui.adapter.InspectionTaskAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.net.FileUploader;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.FindMultiCallback;

public class InspectionTaskOfflineActivity extends BaseActivity implements
		View.OnClickListener {

	private EasyRecyclerView listView;

	private Button selectAllButton;
	private Button deleteButton;

	/**
	 * Built with checkedItems itself, so the adapter and this activity read and write the same
	 * selection object.
	 */
	private InspectionTaskAdapter taskAdapter;
	private TaskFileDao taskFileDao;

	/**
	 * Keys are positions in results, not tskGuids. deleteSelected and each successful upload of
	 * submitSelected clear them after starting a reload.
	 */
	private SparseBooleanArray checkedItems = new SparseBooleanArray();

	/**
	 * Mirrors the adapter's contents in the same order; positions in checkedItems and from item
	 * clicks index into it.
	 */
	private List<InspectionTaskPostResult> results = new ArrayList<>();

	/**
	 * Uploads started by submitSelected whose callback has not come yet.
	 */
	private int runningUploads;

	@Override
	protected String getAppTitle() {
		return "离线提交";
	}

	@Override
	protected int getLayoutId() {
		return R.layout.inspectioin_task_offline_upload;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.select_all:
				// Marks every position currently in results; the adapter redraw then shows them
				// all as checked.
				for (int i = 0; i < results.size(); i++) {
					if (!checkedItems.get(i))
						checkedItems.put(i, true);
				}
				taskAdapter.notifyDataSetChanged();
				break;
			case R.id.delete:
				confirmDelete();
				break;
		}
	}

	private void showDetail(int position) {
		InspectionTaskPostResult result = results.get(position);

		List<RTaskFile> attachments = taskFileDao.listFilesByGroup(result
				.getTskGuid());
		// Treats a null result from the DAO as zero attachments.
		int num = (attachments != null ? attachments.size() : 0);

		StringBuffer buffer = new StringBuffer();
		buffer.append(result.getPeName()).append(result.getPeCode())
				.append("\n");

		buffer.append(String.format("时间段: %s-%s  责任人: %s",
				result.getRouteTimeStr(), result.getRouteTimeEnd(),
				result.getRoutePoolAddEmp())).append("\n");

		buffer.append(String.format("领取时间: %s",
				result.getRouteRecordTakeTime())).append("\n");
		buffer.append("上传附件：" + num + "个").append("\n");

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(buffer);
		builder.setNegativeButton("关闭", null);
		builder.setCancelable(false);
		builder.create().show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The toolbar action is the only entry point to uploading; pull-to-refresh and startup
		// both go through loadResults.
		setToolbarText("提交", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitSelected();
			}
		});
		taskFileDao = new TaskFileDao(this);

		listView = (EasyRecyclerView) findViewById(R.id.offline_list);
		listView.setLayoutManager(new LinearLayoutManager(this));
		selectAllButton = (Button) findViewById(R.id.select_all);
		deleteButton = (Button) findViewById(R.id.delete);
		selectAllButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		taskAdapter = new InspectionTaskAdapter(this, checkedItems);
		taskAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				showDetail(position);
			}
		});
		listView.setAdapter(taskAdapter);
		listView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadResults();
			}
		});
		loadResults();
	}

	private void loadResults() {
		DataSupport.findAllAsync(InspectionTaskPostResult.class).listen(
				new FindMultiCallback() {
					@Override
					public <T> void onFinish(List<T> tasks) {
						// Both are cleared first, so when the query returns nothing the list
						// is left empty.
						results.clear();
						taskAdapter.clear();
						if (tasks != null && !tasks.isEmpty()) {
							results.addAll((List<InspectionTaskPostResult>) tasks);
							taskAdapter.addAll(results);
						} else
							listView.showEmpty();
					}
				});
	}

	/**
	 * Each checked result goes out as its own upload. The shared progress dialog is hidden when
	 * runningUploads drops back to 0, so it stays until the last upload ends.
	 */
	private void submitSelected() {
		if (results != null) {
			boolean selected = false;
			// This first pass only detects whether anything is checked, so an empty selection
			// shows a toast instead of doing nothing.
			for (int i = 0; i < results.size(); i++) {
				if (checkedItems.get(i)) {
					selected = true;
					break;
				}
			}

			if (!selected) {
				showToast("你还没有选择要提交的内容!");
				return;
			}

			for (int i = 0; i < results.size(); i++) {
				if (checkedItems.get(i)) {
					showProgress("正在提交...");

					final InspectionTaskPostResult postResult = results.get(i);

					Map<String, Object> params = new HashMap<>();
					params.put("tskGuid", postResult.getTskGuid());
					params.put("tskIState", postResult.getTskIState());

					// The follow-up employee is only sent when the task state is -1.
					if (postResult.getTskIState() == -1)
						params.put("followUpEmpGuid",
								postResult.getFollowUpEmpGuid());

					params.put("rapEmpGuid", postResult.getRapEmpGuid());
					params.put("tskRemark", postResult.getTskRemark());

					List<QTaskFile> uploadedAttachments = new ArrayList<>();

					List<RTaskFile> attachments = taskFileDao
							.listFilesByGroup(postResult.getTskGuid());

					if (attachments != null && attachments.size() > 0) {
						for (int m = 0; m < attachments.size(); m++) {
							QTaskFile file = new QTaskFile();
							RTaskFile dbFile = attachments.get(m);
							file.setTfAddTime(dbFile.getTfAddTime());
							file.setTfAutoId(dbFile.getTfAutoId());
							file.setTfFileName(dbFile.getTfFileName());
							file.setTfFrom(dbFile.getTfFrom());
							file.setTfGroupGuid(dbFile.getTfGroupGuid());
							file.setTfPath(dbFile.getTfPath());
							// tfType is stored as a string and converted here; a non-numeric value
							// throws NumberFormatException and aborts the whole loop.
							file.setTfType(Integer.valueOf(dbFile.getTfType()));
							file.setUrl(dbFile.getTfUrl());
							file.setTfGuid(dbFile.getTfGuid());
							uploadedAttachments.add(file);
						}
					}

					params.put("files", uploadedAttachments);

					// 解析要上传的文件
					Map<String, File> files = new HashMap<>();
					// Files are keyed by file name, so two attachments sharing a name leave only
					// the later one in the map.
					for (int m = 0; m < uploadedAttachments.size(); m++) {
						QTaskFile file = uploadedAttachments.get(m);
						String name = file.getTfFileName();
						String path = file.getTfPath();
						files.put(name, new File(path));
					}

					Map<String, String> params2 = new HashMap<>();
					String j = JsonPostRequest.buildParams(params, true, this);
					Log.i("JsonPostRequest", "upload = " + j);
					// The JSON built above travels as a single form field next to the file parts.
					params2.put("paramters", j);

					// Only results with at least one stored attachment are uploaded; a result
					// without attachments gets a toast and stays in the store.
					if (!uploadedAttachments.isEmpty()) {
						showProgress("正在提交...");
						// Counted before the request starts, so each callback's decrement has a
						// matching increment.
						runningUploads++;
						FileUploader.upload("http://203.0.113.10:1190/kyInf5.1/subRouteEvent.shtml",
								params2, files,
								new FileUploader.UploadCallback() {
									@Override
									public void onSuccess2(String msg) {
										if (--runningUploads == 0)
											hideProgress();
										Log.i("JsonPostRequest",
												"http://203.0.113.10:1190/kyInf5.1/subRouteEvent.shtml" + msg);
										showToast("提交成功!");
										// Removes the uploaded result and its attachment records
										// by tskGuid, so it no longer appears after the reload
										// below.
										DataSupport
												.deleteAll(
														InspectionTaskPostResult.class,
														"tskGuid = ?",
														postResult.getTskGuid());
										taskFileDao
												.deleteByGroup(postResult
														.getTskGuid());
										loadResults();
										// Cleared because positions in the reloaded list no longer
										// match the old keys.
										checkedItems.clear();
										EventBus.getDefault().post(
												new InspectionTaskPostResult());
									}

									@Override
									public void onFailure2(String msg) {
										Log.i("JsonPostRequest",
												"http://203.0.113.10:1190/kyInf5.1/subRouteEvent.shtml" + msg);
										// The failure body is parsed as BaseData to show the
										// server's message; if it does not parse, a generic retry
										// message is shown.
										BaseData data = new JsonParser<BaseData>(
												BaseData.class)
												.parseObject(msg);

										if (data != null) {
											showToast(data.getContent());
										} else
											showToast("提交失败, 请稍后重试~");

										if (--runningUploads == 0)
											hideProgress();
									}
								});
					} else {
						showToast("图片丢失, 请重新离线保存后重试~");
						// Kept while an upload of this submit still runs; its callback hides it.
						if (runningUploads == 0)
							hideProgress();
					}
					}
			}
		}
	}

	/**
	 * Unlike submitSelected, an empty selection returns silently with no toast.
	 */
	private void confirmDelete() {
		if (results != null) {
			boolean selected = false;
			for (int i = 0; i < results.size(); i++) {
				if (checkedItems.get(i)) {
					selected = true;
					break;
				}
			}

			if (!selected)
				return;

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("你确定要删除选中的记录吗?删除后的记录将不能再恢复!");
			builder.setNegativeButton("取消", null);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					deleteSelected();
				}
			});
			builder.setCancelable(false);
			builder.create().show();
		}
	}

	/**
	 * Walks the current results by position, removing each checked row and its attachment group by
	 * tskGuid before reloading. The selection is cleared afterwards, because the old positions
	 * would point at different rows.
	 */
	private void deleteSelected() {
		TaskFileDao dao = new TaskFileDao(this);
		for (int i = 0; i < results.size(); i++) {
			if (checkedItems.get(i)) {
				String tskGuid = results.get(i).getTskGuid();
				int num = DataSupport.deleteAll(
						InspectionTaskPostResult.class, "tskGuid = ?", tskGuid);
				Log.i("JsonPostRequest", "-----------------row = " + num);
				dao.deleteByGroup(tskGuid);
			}
		}

		loadResults();

		showToast("记录已删除完成!");

		checkedItems.clear();
	}
}
