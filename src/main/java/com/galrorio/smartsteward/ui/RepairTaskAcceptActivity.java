/*
 * Lets a worker accept a repair task: it reads the task and its detail guid from the launching
 * intent, has the user pick a type and then a content item from the maintenance categories under
 * the task's own category, enter an integer count and attach photos, then submits everything to
 * the server. Photos come back through onActivityResult, are compressed on a worker thread and
 * added to taskFiles on the main thread through handler, and the image grid adapter shares that
 * list. submitRepair builds one JSON parameter string, and submitTask sends it either as a
 * multipart upload with the files or as a plain JSON post. Either way it then marks the task
 * locally and shows a success dialog that returns RESULT_OK.
 */
package com.galrorio.smartsteward.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.bean.QTaskFile;
import com.galrorio.smartsteward.dao.MaintainCateDao;
import com.galrorio.smartsteward.dao.TaskDao2;
import com.galrorio.smartsteward.data.BaseData;
import com.galrorio.smartsteward.data.RMaintainCate;
import com.galrorio.smartsteward.data.RTask;
import com.galrorio.smartsteward.data.RTaskFile;
import com.galrorio.smartsteward.ui.adapter.ImageGridAdapter2;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.BaseInfoSyncer;
import com.galrorio.smartsteward.util.BitmapUtils;
import com.galrorio.smartsteward.util.DensityUtil;
import com.galrorio.smartsteward.util.FileUtils;
import com.galrorio.smartsteward.util.PhotoPicker;
import com.galrorio.smartsteward.util.StringUtils;
import com.galrorio.smartsteward.util.SystemUtils;
import com.galrorio.smartsteward.util.net.FileUploader;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.jude.easyrecyclerview.decoration.DividerDecoration;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 维修任务接单
 */
public class RepairTaskAcceptActivity extends BaseActivity implements View.OnClickListener, ImageGridAdapter2.OnItemClickListener {
	private Button btnSubmit;
	private RecyclerView recyclerImages;
	
	
	private LinearLayout layoutTime;
	private TextView tvTime;
	
	/**
	 * Per-item standard time of the chosen content item, copied from its category record and sent
	 * as tskStandTime; it stays 0 until a content item is picked.
	 */
	private int standTime = 0;
	
	
	/**
	 * Handler message codes: 1 refreshes the grid and closes the loading dialog once a batch of
	 * images is processed, 2 warns that a picked image was dropped as a duplicate.
	 */
	private final int msgImagesLoaded = 1;
	private final int msgDuplicateImage = 2;

	/**
	 * Shared by image loading and submission; submitRepair creates a fresh dialog each time, while
	 * loadImages reuses an existing one.
	 */
	private ProgressDialog progressDialog2;

	private ImageGridAdapter2 adapter;

	private TextView btnType, btnDetail;
	private TextView tvMcName, tvCode, tvContent;
	private EditText etCount;
	
	

	private RTask task;

	/**
	 * Photos attached so far. The same list object is given to the adapter, so changes only need
	 * notifyDataSetChanged, and it is also passed to ViewImageActivity and to
	 * FileUtils.deleteFiles.
	 */
	private List<QTaskFile> taskFiles;

	private String taskDetailGuid = "";
	/**
	 * Auto id of the chosen type; 0 means no type is chosen yet, which showDetailDialog checks
	 * before listing content items.
	 */
	private int cateAutoId = 0;
	
	/**
	 * Guid and name pairs of the chosen type and content item, sent as tskMcGuid1/tskMcName1 and
	 * tskMcGuid2/tskMcName2; an empty contentGuid blocks submission.
	 */
	private String cateGuid = "";
	private String cateName = "";
	private String contentGuid = "";
	private String contentName = "";

	/**
	 * Created on the main thread, so it runs on the main looper; loadImages relies on this to
	 * change taskFiles and the adapter only from the UI thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == msgImagesLoaded){
				adapter.notifyDataSetChanged();
				progressDialog2.dismiss();
            }
			if (msg.what == msgDuplicateImage){
            	showToast("你选择的重复图片被忽略！");
            }
		}
	};

	@Override
	protected String getAppTitle() {
		return "接单";
	}

	@Override
	public void onItemClick(int position) {
		Intent i = new Intent(this, ViewImageActivity.class);
		// Passes the whole list with canEdit set, and request 10101 makes onActivityResult read
		// back the deleted positions and the rotate flag.
		i.putExtra("imgPaths", (Serializable) taskFiles);
		i.putExtra("position", position);
		i.putExtra("canEdit", true);
		startActivityForResult(i, 10101);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_repair_task_accept;
	}

	@Override
	public void onAddClick() {
		permissionHandler.showPickerDialog();
	}

	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("你确定返回吗？会清空你所做的内容！");
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定返回", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
				// Removes the image files attached so far, since leaving discards the work.
				FileUtils.deleteFiles(taskFiles);
			}
		});
		builder.setCancelable(false);
		builder.create().show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			submitRepair();
			break;
		case R.id.btn_type:
			showTypeDialog();
			break;
		case R.id.btn_detail:
			showDetailDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		new BaseInfoSyncer(this).syncTaskData();
	}

	private void initViews() {
		taskFiles = new ArrayList<>();
		// Both extras are read here: rTask is the task being accepted, and tskdGuid names its
		// detail record, which is sent with the submission and stamped on every attached photo.
		Bundle bundle = getIntent().getExtras();
		task = (RTask) bundle.getSerializable("rTask");
		taskDetailGuid = bundle.getString("tskdGuid");

		// Without a task the activity closes before any view is bound, so the click handlers and
		// the adapter are never set.
		if (task == null) {
			showToast("参数传递错误");
			finish();
		} else {
			tvMcName = (TextView) findViewById(R.id.tv_mc_name);
			tvCode = (TextView) findViewById(R.id.tv_code);
			tvContent = (TextView) findViewById(R.id.tx_content);
			btnType = (TextView) findViewById(R.id.btn_type);
			btnDetail = (TextView) findViewById(R.id.btn_detail);
			btnSubmit = (Button) findViewById(R.id.submit_btn);
			recyclerImages = (RecyclerView) findViewById(R.id.image_grid_list);
			layoutTime = (LinearLayout) findViewById(R.id.layout_time);
			tvTime =(TextView) findViewById(R.id.tv_time);
			etCount = (EditText) findViewById(R.id.et_count);
			tvMcName.setText(task.getTskMcName());
			tvCode.setText(task.getTskCode());
			tvContent.setText(task.getTskDesc());
			btnType.setOnClickListener(this);
			btnDetail.setOnClickListener(this);
			btnSubmit.setOnClickListener(this);
			// The time row stays hidden until a content item is chosen in showDetailDialog.
			layoutTime.setVisibility(View.GONE);
			
			adapter = new ImageGridAdapter2(this, taskFiles);
			adapter.setOnItemClickListener(this);
			LinearLayoutManager manager = new LinearLayoutManager(this);
			manager.setOrientation(LinearLayoutManager.HORIZONTAL);
			recyclerImages.setLayoutManager(manager);
			DividerDecoration divider = new DividerDecoration(
					getResources().getColor(R.color.transparent),
					DensityUtil.dp2px(this, 8.0F));
			divider.setDrawLastItem(false);
			recyclerImages.addItemDecoration(divider);
			recyclerImages.setAdapter(adapter);
			// permissionHandler is used by onAddClick to show the picker, by loadImages to build
			// task files and by onActivityResult for the camera file path.
			permissionHandler = new PhotoPicker(this);
		}
	}

	private void showTypeDialog() {
		MaintainCateDao cateDao = new MaintainCateDao(this);
		// Types are the child categories of the task's own category. For example, if the task
		// category has auto id 5, listByParentId(5) supplies the dialog items in the same order as
		// cates, so the clicked index maps back to its record.
		RMaintainCate cate = cateDao.findByGuid(task.getTskMcGuid());
		if (cate == null) {
			showToast("找不到类型");
			return;
		} else {
			final List<RMaintainCate> cates = cateDao.listByParentId(cate.getMcAutoId());
			if (cates == null || cates.size() <= 0) {
				return;
			}

			String[] items = new String[cates.size()];
			for (int i = 0; i < cates.size(); i++) {
				items[i] = cates.get(i).getMcCateName();
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(items, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Choosing a type invalidates any earlier content choice, so the detail
					// button, the content fields and the time row are reset; standTime keeps its
					// old value until a new content item is picked.
					RMaintainCate cate = cates.get(which);
					cateAutoId = cate.getMcAutoId();
					btnType.setText(cate.getMcCateName());
					cateGuid = cate.getMcGuid();
					cateName = cate.getMcCateName();
					btnDetail.setText("");
					btnDetail.setHint("请选择维修内容");
					contentGuid = "";
					contentName = "";
					layoutTime.setVisibility(View.GONE);
				}
			});
			builder.show();
		}
	}

	private void showDetailDialog() {
		if (cateAutoId == 0) {
			showToast("请先选择类型");
		} else {
			// Content items are the children of the chosen type; when there are none, no dialog is
			// shown.
			List<RMaintainCate> cates = new MaintainCateDao(this).listByParentId(cateAutoId);

			if (cates == null || cates.size() <= 0) {
			} else {
				String[] items = new String[cates.size()];
				for (int i = 0; i < cates.size(); i++) {
					items[i] = cates.get(i).getMcCateName();
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						RMaintainCate cate = cates.get(which);
						btnDetail.setText(cate.getMcCateName());
						contentGuid = cate.getMcGuid();
						contentName = cate.getMcCateName();
						// Showing the time row here means it is visible only while a content item
						// is selected.
						layoutTime.setVisibility(View.VISIBLE);
						standTime = cate.getMcFinishHour();
						tvTime.setText(standTime + "分钟/件");
					}
				});
				builder.show();
			}
		}
	}

	/**
	 * Checks run in order: content chosen, count not empty, count an integer per
	 * StringUtils.isInteger. For example, " 12 " is trimmed to "12" and passes, while an empty
	 * field stops at the count check. Each failure only shows a toast and returns before the
	 * progress dialog appears.
	 */
	protected void submitRepair() {
		if(TextUtils.isEmpty(contentGuid)){
			showToast("请先选择内容");
			return;
		}
		
		String countText = etCount.getText().toString().trim();
		if(TextUtils.isEmpty(countText)){
			showToast("请输入数量");
			return;
		}
		if(!StringUtils.isInteger(countText)){
			showToast("请输入整数");
			return;
		}
		progressDialog2 = new ProgressDialog(this);
		progressDialog2.setMessage("信息提交中");
		progressDialog2.setCancelable(false);
		progressDialog2.show();

		// Sent as taskMaterials; this screen always sends an empty list.
		ArrayList<Object> materials = new ArrayList<>();
		
		Map<String, String> paramsMap = new HashMap<>();
		
		List<RTaskFile> files = new ArrayList<>();
		// Copies each picked QTaskFile into an RTaskFile, the form sent in the JSON; tfType is
		// converted to a string.
		if (taskFiles != null && taskFiles.size() > 0) {
			for (int i = 0; i < taskFiles.size(); i++) {
				RTaskFile rFile = new RTaskFile();
				QTaskFile qFile = taskFiles.get(i);
				rFile.setTfAddTime(qFile.getTfAddTime());
				rFile.setTfAutoId(qFile.getTfAutoId());
				rFile.setTfFileName(qFile.getTfFileName());
				rFile.setTfFrom(qFile.getTfFrom());
				rFile.setTfGroupGuid(qFile.getTfGroupGuid());
				rFile.setTfPath(qFile.getTfPath());
				rFile.setTfType(qFile.getTfType() + "");
				rFile.setTfUrl(qFile.getUrl());
				files.add(rFile);
			}
		}

		Map<String, Object> params = new HashMap<>();
		params.put("tskGuid", task.getTskGuid());
		params.put("tskdGuid", taskDetailGuid);
		params.put("tskMcGuid1", cateGuid);
		params.put("tskMcName1", cateName);
		params.put("tskMcGuid2", contentGuid);
		params.put("tskMcName2", contentName);
		params.put("tskStandTime", standTime + "");
		params.put("tskCount", countText);
		params.put("taskMaterials", materials);
		params.put("files", files);

		// The whole parameter map becomes one JSON string, which submitTask sends either directly
		// or as the paramters form field of the multipart upload.
		String json = JsonPostRequest.buildParams(params, true, this);
		paramsMap.put("paramters", json);

		// The progress dialog is already showing, so each branch that does not submit must dismiss
		// it. With no network it is dismissed at once; on mobile data the button labelled cancel
		// dismisses it and the one labelled confirm submits.
		if (SystemUtils.isNetworkConnected(this)) {
			if (!SystemUtils.isWifiConnected(this)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("你当前不在WIFI网络下，确认要提交吗？");
				builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						submitTask(files, paramsMap, json);
					}
				});
				builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						progressDialog2.dismiss();
					}
				});
				builder.setCancelable(false);
				builder.create().show();
			} else {
				submitTask(files, paramsMap, json);
			}
		} else {
			showToast("当前网络没有连接，请先连接网络");
			progressDialog2.dismiss();
		}
	}

	private void submitTask(List<RTaskFile> files, Map<String, String> params, String paramsJson) { // 创建上传请求的params
		// With at least one photo, the request goes as multipart to repairSingleFile with the
		// files keyed by their file names, and the duplicate-name filtering in loadImages keeps
		// those keys distinct. Otherwise the JSON goes to repairSingleNotFile.
		if (files.size() > 0) {
			Map<String, File> fileParams = new HashMap<>();
			for (int i = 0; i < files.size(); i++) {
				RTaskFile qFile = files.get(i);
				String key = qFile.getTfFileName();
				String value = qFile.getTfPath();
				fileParams.put(key, new File(value));
			}
			uploadWithFiles(params, fileParams);
		} else {
			submitWithoutFiles(paramsJson);
		}
	}

	private void uploadWithFiles(Map<String, String> params, Map<String, File> fileParams) {
		FileUploader.upload("http://203.0.113.17:1190/kyInf5.1/repairSingleFile.shtml", params, fileParams, new FileUploader.UploadCallback() {
			@Override
			public void onSuccess2(String response) {
				// The tskdGuid read acts only as a check: if either key is missing or the body is
				// not JSON, getString throws and tskGuid stays empty for the local update.
				String tskGuid = "";
				try {
					JSONObject jsonObject = new JSONObject(response);
					jsonObject.getString("tskdGuid");
					tskGuid = jsonObject.getString("tskGuid");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Marks the task locally with status 3 before showing the success dialog, then
				// deletes the uploaded image files from the device.
				new TaskDao2(RepairTaskAcceptActivity.this).updateComplete(tskGuid, 3);
				if(progressDialog2 != null){
					progressDialog2.dismiss();
				}
				showSubmitSuccess();
				FileUtils.deleteFiles(taskFiles);
			}

			@Override
			public void onFailure2(String response) {
				// The failure body is parsed as BaseData and its content is shown as the message.
				JsonParser<BaseData> parser = new JsonParser<>(BaseData.class);
				BaseData baseData = parser.fromJson2(response);
				showToast(baseData.getContent());
				if (progressDialog2 != null){
					progressDialog2.dismiss();
				}
			}
		});
	}

	private void submitWithoutFiles(String params){
		ResultCallback callback = new ResultCallback<String>(this){

			@Override
			public void hideLoading() {
				super.hideLoading();
				if (progressDialog2 != null) {
					progressDialog2.dismiss();
				}
			}

			@Override
			protected void onSuccess(String tag, String result) {
				super.onSuccess(tag, result);

					String tskGuid = "";
					try {
						JSONObject jsonObject = new JSONObject(result);
						jsonObject.getString("tskdGuid");
						tskGuid = jsonObject.getString("tskGuid");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Unlike the upload path, this also stores the entered count, re-read from the
					// field; it parses because submitRepair already checked that it is an integer.
					new TaskDao2(RepairTaskAcceptActivity.this).updateCompleteAndCount(tskGuid, 3,Integer.parseInt(etCount.getText().toString().trim()));
					showSubmitSuccess();
			}

		};
		addRequest(new JsonPostRequest("http://203.0.113.17:1190/kyInf5.1/repairSingleNotFile.shtml", params, callback));
	}

	/**
	 * The continue button sets RESULT_OK so the caller can react, then closes the screen; the
	 * dialog cannot be cancelled.
	 */
	public void showSubmitSuccess() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("信息已提交成功！");
		builder.setNegativeButton("继续", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setResult(RESULT_OK);
				finish();
			}
		});
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * Compresses each picked path off the main thread and adds the results to taskFiles on the
	 * main thread; paths whose compression returns an empty string are skipped.
	 */
	private void loadImages(List<String> resultList) {
		if(progressDialog2 == null){
			progressDialog2 = new ProgressDialog(this);
		}
		progressDialog2.setCancelable(false);
		progressDialog2.setMessage("正在加载图片...");
		progressDialog2.show();

		// An empty or null selection closes the loading dialog at once.
		if (resultList == null || resultList.size() <= 0) {
			progressDialog2.dismiss();
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < resultList.size(); i++) {
						String imgPath = BitmapUtils.compressImage(RepairTaskAcceptActivity.this, resultList.get(i));
						if (!TextUtils.isEmpty(imgPath)) {
							QTaskFile taskFile = permissionHandler.createTaskFile(imgPath);
							// Each photo is grouped under the task detail guid, which the server
							// receives as tfGroupGuid.
							taskFile.setTfGroupGuid(taskDetailGuid);

							// The posted runnables and the final msgImagesLoaded go to the same
							// main-thread queue in order, so the grid refresh and the dialog
							// dismissal come after every addition of this batch.
							handler.post(new Runnable() {
							@Override
							public void run() {
							// 已选过同名图片时不再添加
							boolean isDuplicate = false;
							if (taskFiles != null && taskFiles.size() > 0) {
								for (int j = 0; j < taskFiles.size(); j++) {
									String oldFileName = taskFiles.get(j).getTfFileName();
									String newFileName = taskFile.getTfFileName();
									// Comparison is by file name only: when a later pick yields a
									// task file whose name is already listed, the first is kept
									// and the duplicate toast is queued.
									if(oldFileName.equals(newFileName)) {
										isDuplicate = true;break;
									}
								}
							}
							if(isDuplicate){
								handler.sendEmptyMessage(msgDuplicateImage);
							}else {
								taskFiles.add(taskFile);
							}
							}
							});
						}
					}
					handler.sendEmptyMessage(msgImagesLoaded);
				}
			}).start();
		}
		Runtime.getRuntime().gc();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Runtime.getRuntime().gc();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is RESULT_OK; cancelled results are ignored.
		if (-1 == resultCode) {
			switch (requestCode) {
			
			// Request 66 returns a list of paths in the outputList extra.
			case 66:
				ArrayList<String> resultList = (ArrayList<String>) data.getSerializableExtra("outputList");
				loadImages(resultList);
				break;
			
			case 10010:
				// The camera result carries no data, so the photo is read from the file
				// PhotoPicker prepared, announced to the media scanner, and then loaded like a
				// one-item selection.
				String dir = permissionHandler.photoFile.getPath();
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + dir)));
				ArrayList<String> resultList2 = new ArrayList<>();
				resultList2.add(dir);
				loadImages(resultList2);
				break;
			case 10101:
				// A deletion always triggers a refresh; otherwise only a rotation reported by the
				// viewer does. Positions are removed in the order the viewer listed them.
				ArrayList<Integer> deleteList = data.getIntegerArrayListExtra("deleteList");
				boolean isRotate = data.getBooleanExtra("isRotate", false);
				if (deleteList != null && deleteList.size() > 0) {
					isRotate = true;
					for (int i = 0; i < deleteList.size(); i++) {
						int pos = deleteList.get(i);
						taskFiles.remove(pos);
					}
				}
				if (isRotate) {
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	}
}
