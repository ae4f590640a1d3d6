/*
 * Runs the screen where a repair task detail is closed out. It shows the task passed in through
 * the intent and collects the repair count, fees, work time, a timeout flag, an optional stock
 * material with its quantity, helper staff with percentage shares, photos and a signature. The
 * toolbar save stores everything in local tables for later offline upload. The submit button goes
 * online instead: when a material is chosen, its consumption is posted first, and only on success
 * does submitTask send the record, using the file-upload endpoint when there are photos or a
 * signature and the plain JSON endpoint otherwise. After a successful save or submit, the task and
 * detail rows are marked complete locally. Photos, staff shares and the selected material live in
 * fields that both save paths read.
 */
package com.galrorio.smartsteward.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.dao.RTaskOtherDao;
import com.galrorio.smartsteward.dao.RTaskRepairUserDao;
import com.galrorio.smartsteward.dao.TaskDao2;
import com.galrorio.smartsteward.dao.TaskDetailDao3;
import com.galrorio.smartsteward.dao.TaskFileDao;
import com.galrorio.smartsteward.dao.MaintainCateDao;
import com.galrorio.smartsteward.bean.QTaskFile;
import com.galrorio.smartsteward.bean.RTaskOther;
import com.galrorio.smartsteward.bean.RTaskRepairUser;
import com.galrorio.smartsteward.bean.RepairUserBean;
import com.galrorio.smartsteward.bean.UploadRepairBean;
import com.galrorio.smartsteward.data.BaseData;
import com.galrorio.smartsteward.data.CategoryData;
import com.galrorio.smartsteward.data.MaterielsData;
import com.galrorio.smartsteward.data.RMaintainCate;
import com.galrorio.smartsteward.data.RTask;
import com.galrorio.smartsteward.data.RTaskDetail;
import com.galrorio.smartsteward.data.RTaskFile;
import com.galrorio.smartsteward.task.BaseProgressTask;
import com.galrorio.smartsteward.ui.adapter.RepairMaterialAdapter;
import com.galrorio.smartsteward.ui.adapter.RepairUserAdapter;
import com.galrorio.smartsteward.ui.adapter.ImageGridAdapter2;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.BaseInfoSyncer;
import com.galrorio.smartsteward.util.BitmapUtils;
import com.galrorio.smartsteward.util.CacheManager;
import com.galrorio.smartsteward.util.FileUtils;
import com.galrorio.smartsteward.util.PhotoPicker;
import com.galrorio.smartsteward.util.StringUtils;
import com.galrorio.smartsteward.util.SystemUtils;
import com.galrorio.smartsteward.util.UserPrefs;
import com.galrorio.smartsteward.util.net.FileUploader;
import com.galrorio.smartsteward.util.net.FormPostRequest;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 维保工单结单界面
 */
public class RepairTaskFinishActivity extends BaseActivity implements View.OnClickListener,
		RepairUserAdapter.RepairUserDeleteListener, ImageGridAdapter2.OnItemClickListener {
	
	/**
	 * Shared by the category and material pickers; each call sets its own title and items before
	 * showing.
	 */
	private AlertDialog.Builder dialogBuilder;
	/**
	 * Read from the "rTask" extra in initViews; it supplies the displayed fields, the project guid
	 * for the staff picker and the task guid sent with every record.
	 */
	private RTask task;
	/**
	 * Read from the "taskDetailBean" extra; only its state text is used, to decide whether the
	 * labour fee is waived.
	 */
	private RTaskDetail taskDetail;

	/**
	 * 维修类别
	 */
	private TextView mcNameText;

	/**
	 * 工单编码
	 */
	private TextView codeText;

	/**
	 * 工单描述
	 */
	private TextView descText;

	/**
	 * 维修数量
	 */
	private EditText repairCountEdit;

	/**
	 * 工时显示区域
	 */
	private LinearLayout repairTimeLayout;

	/**
	 * 工时
	 */
	private TextView repairTimeText;

	/**
	 * 物料类型
	 */
	private TextView materialTypeText;

	/**
	 * 物料
	 */
	private TextView materialText;

	/**
	 * 人工费
	 */
	private EditText laborCostEdit;

	/**
	 * 材料费
	 */
	private EditText materialCostEdit;

	/**
	 * 物料输入列表
	 */
	private RecyclerView materialList;

	/**
	 * 维修时长
	 */
	private EditText workTimeEdit;

	/**
	 * Tapping it opens the helper-staff picker, which is limited by the primary repairer's
	 * remaining share.
	 */
	private TextView empChooseText;

	/**
	 * 维修人员列表
	 */
	private RecyclerView empList;

	/**
	 * 是否超时
	 */
	private CheckBox timeoutCheck;

	/**
	 * 记录详情
	 */
	private EditText recordDetailEdit;

	/**
	 * 物料数量
	 */
	private EditText materialCountEdit;

	/**
	 * 图片列表
	 */
	private RecyclerView imageGrid;

	/**
	 * 提交按钮
	 */
	private Button submitButton;

	/**
	 * Gates the free-text material rows. When false, the list stays hidden and neither save path
	 * reads any material inputs.
	 */
	private boolean showMaterialList = false;

	/**
	 * 物料输入内容列表
	 */
	private List<String> materialInputs = new ArrayList<>();

	/**
	 * Shared with the image grid adapter, the image viewer, both save paths and the back-press
	 * cleanup, which deletes these files from disk unless an offline save kept them.
	 */
	List<QTaskFile> imageFiles = new ArrayList<QTaskFile>();

	/**
	 * 已选择的人员姓名列表
	 */
	List<String> empNames = new ArrayList<>();

	/**
	 * 待上传的维修记录列表
	 */
	private List<UploadRepairBean> uploadList = new ArrayList<>();
	
	/**
	 * Detail guid from the intent. It becomes the group guid of every photo and signature file,
	 * part of the material cache key, and the detail key in saved records.
	 */
	private String tskdGuid = "";

	/**
	 * 维修物料数量
	 */
	private String materialCount = "";

	/**
	 * 当前维修数量
	 */
	private String taskCount;

	/**
	 * 缓存物料的键
	 */
	private String materialCacheKey = "";

	/**
	 * Set only after a successful local save, so the photo files referenced by the saved rows are
	 * not deleted on back press or after an online upload.
	 */
	private boolean savedOffline = false;

	/**
	 * 是否超时
	 */
	private int timeoutState = 1;

	/**
	 * Position 0 holds the primary repairer added in initViews. onDelete refuses to remove that
	 * entry, so every share change reads and writes position 0.
	 */
	private RepairUserAdapter empAdapter;

	/**
	 * 主修人剩余份额
	 */
	private int totalRate;

	/**
	 * Created lazily by loadImages and dismissed when the refresh message arrives after the worker
	 * thread has queued every image.
	 */
	private ProgressDialog progressDialog5;

	/**
	 * Message code telling the handler that all picked images have been queued, so the grid
	 * refreshes and the progress dialog closes.
	 */
	private int msgRefreshImages = 1;

	/**
	 * Message code for an image whose file name is already in the list.
	 */
	private int msgDuplicateImage = 2;

	private ImageGridAdapter2 imageAdapter;

	/**
	 * Built during field initialisation on the UI thread, so it is bound to the main looper. The
	 * image worker thread uses it to hand list changes and the two messages back to the UI.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Sent last by the worker, so the grid refresh and dialog dismissal follow every
			// queued add.
			if(msg.what == msgRefreshImages){
				imageAdapter.notifyDataSetChanged();
				progressDialog5.dismiss();
			}
			if(msg.what == msgDuplicateImage){
				showToast("你选择的重复图片被忽略！");
			}
		}
	};

	/**
	 * Exists only when showMaterialList is true.
	 */
	private RepairMaterialAdapter materialAdapter;

	/**
	 * Once true, save sends "0" as the labour fee and skips the money format check.
	 */
	private boolean laborFeeWaived = false;

	/**
	 * Replaced when loadCategories succeeds. Until then it is empty and the category picker only
	 * shows a retry toast.
	 */
	private List<CategoryData> categories = new ArrayList<CategoryData>();

	/**
	 * Choosing a new category clears selectedMaterial, so the material must be picked again from
	 * that category.
	 */
	private CategoryData selectedCategory;

	/**
	 * When non-null, save validates the entered quantity against its stock, and an online submit
	 * posts a consumption request before the task itself.
	 */
	private MaterielsData selectedMaterial;

	/**
	 * 跟进按钮
	 */
	private Button followUpButton;

	/**
	 * 电子确认单按钮
	 */
	private Button signatureButton;

	/**
	 * Shows the signature returned under request code 5.
	 */
	private ImageView signatureImage;

	/**
	 * 电子确认单签名文件
	 */
	private String signaturePath;

	/**
	 * Asks for storage permission without waiting for the answer, builds the form from the intent,
	 * and then starts the task-data sync helper.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
		}

		initViews();
		
		new BaseInfoSyncer(this).syncTaskData();
	}

	/**
	 * Reads the intent extras first, because every later step uses task, taskDetail or tskdGuid;
	 * then binds views and seeds the primary repairer and the image grid.
	 */
	private void initViews(){

		dialogBuilder = new AlertDialog.Builder(this);
		
		task = (RTask) getIntent().getSerializableExtra("rTask");
		taskDetail = (RTaskDetail) getIntent().getSerializableExtra("taskDetailBean");
		tskdGuid = getIntent().getStringExtra("tskdGuid");

		// The key combines the fixed prefix, the user guid and the detail guid, so each user and
		// detail pair gets its own cached material entry.
		materialCacheKey = "MATERIELSDATA" + UserPrefs.getUserString("userGuid") + tskdGuid;

		// The toolbar action saves locally; the submit button calls save(false) instead.
		setToolbarText("保存",new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save(true);
			}
		});

		mcNameText = (TextView) findViewById(R.id.mc_name);
		codeText = (TextView) findViewById(R.id.code);
		descText = (TextView) findViewById(R.id.desc);
		repairCountEdit = (EditText) findViewById(R.id.repair_count);
		repairTimeLayout = (LinearLayout)findViewById(R.id.repair_time_layout);
		repairTimeText = (TextView) findViewById(R.id.repair_time);
		materialTypeText = (TextView)findViewById(R.id.txt_wuliao_type);
		materialText = (TextView)findViewById(R.id.txt_wuliao);
		laborCostEdit = (EditText) findViewById(R.id.labour_costs);
		materialCostEdit = (EditText) findViewById(R.id.material_costs);
		materialList = (RecyclerView) findViewById(R.id.material_list);
		workTimeEdit = (EditText)findViewById(R.id.repair_duration);
		empChooseText = (TextView)findViewById(R.id.emp_choose_tv);
		empList = (RecyclerView) findViewById(R.id.emp_list);
		timeoutCheck = (CheckBox) findViewById(R.id.timeout_check);
		recordDetailEdit = (EditText) findViewById(R.id.record_detail);
		materialCountEdit = (EditText)findViewById(R.id.edt_wuliao_number);
		imageGrid = (RecyclerView) findViewById(R.id.image_grid_list);
		submitButton = (Button) findViewById(R.id.submit_btn);
		followUpButton = (Button) findViewById(R.id.btn_follow_up);
		signatureButton = (Button) findViewById(R.id.btn_signature);
		signatureImage = (ImageView) findViewById(R.id.signatureImg);
		
		empChooseText.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		materialTypeText.setOnClickListener(this);
		materialText.setOnClickListener(this);
		followUpButton.setOnClickListener(this);
		signatureButton.setOnClickListener(this);

		//是否超时
		timeoutCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked stores -1 and unchecked stores 1. save requires at least one photo when
				// the value is -1 and writes it to tskoIsTimeout.
				if(isChecked){
					timeoutState = -1;
				}else{
					timeoutState = 1;
				}
			}
		});

		mcNameText.setText(task.getTskMcName());
		codeText.setText(task.getTskCode());
		descText.setText(task.getTskDesc());
		// Appending "" turns the count into text whatever its numeric type is; save later reads
		// this field back as the repair count.
		repairCountEdit.setText(task.getTskCount() + "");

		String tskdState = taskDetail.getTskdState();
		// When the detail state contains the 不满意 text, the labour fee box is disabled and save
		// forces the fee to "0".
		if(!TextUtils.isEmpty(tskdState) && tskdState.contains("不满意")){
			laborCostEdit.setEnabled(false);
			laborFeeWaived = true;
		}
		//显示工时
		String mcGuid2 = task.getTskMcGuid2();
		// With an empty secondary category guid, the work-hour row keeps the visibility set in the
		// layout.
		if(!TextUtils.isEmpty(mcGuid2)){
			MaintainCateDao dao = new MaintainCateDao(this);
			RMaintainCate maintainCate = dao.findByGuid(mcGuid2);
			if(maintainCate != null){
				repairTimeLayout.setVisibility(View.VISIBLE);
				// For example, a finish-hour value of 30 shows as "30分钟/件".
				repairTimeText.setText(maintainCate.getMcFinishHour() + "分钟/件");
			}else{
				repairTimeLayout.setVisibility(View.GONE);
			}
		}
		
		//物料相关
		loadCategories();

		if (showMaterialList) {
			// Seeds one empty row so there is at least one input.
			materialInputs.add("");

			materialAdapter = new RepairMaterialAdapter(materialInputs);
			materialList.setLayoutManager(new LinearLayoutManager(this));
			materialList.setAdapter(materialAdapter);
			materialAdapter.setOnMaterialListener(new RepairMaterialAdapter.OnMaterialListener() {
				@Override
				public void onAddClick() {
					// Copies the typed text into materialInputs before the list changes; otherwise
					// rebinding would refill the rows from stale strings.
					collectMaterialInputs();
					// New rows are inserted at the top.
					materialInputs.add(0, "");
					materialAdapter.notifyDataSetChanged();
				}

				@Override
				public void onReduceClick(int position) {
					collectMaterialInputs();
					// The position comes from the adapter. The inputs are collected first so the
					// surviving rows keep their text.
					materialInputs.remove(position);
					materialAdapter.notifyDataSetChanged();
				}
			});
			materialList.setVisibility(View.VISIBLE);
		} else {
			materialList.setVisibility(View.GONE);
		}
		
		//初始化分派相关的操作
		empAdapter = new RepairUserAdapter(this);
		// Delete taps on a staff row come back to onDelete in this activity.
		empAdapter.setListener(this);
		empList.setLayoutManager(new LinearLayoutManager(this));
		empList.setAdapter(empAdapter);
		
		//添加默认的当前用户
		RepairUserBean ruser = new RepairUserBean();
		// The logged-in user starts as the primary repairer with the full 100 share.
		ruser.setEmpGuid(UserPrefs.getUserString("userGuid"));
		ruser.setEmpName(UserPrefs.getUserString("userCnName"));
		ruser.setEmpType("主修人");
		ruser.setEmpRate("100");
		empAdapter.add(ruser);
		// totalRate mirrors the primary repairer's share and is checked before the staff picker is
		// opened.
		totalRate = 100;
		// empNames goes to the staff picker as the list of people already chosen.
		empNames.add(UserPrefs.getUserString("userCnName"));

		//图片列表
		imageAdapter = new ImageGridAdapter2(this, imageFiles);
		imageAdapter.setOnItemClickListener(this);
		// The photo grid uses four columns.
		imageGrid.setLayoutManager(new GridLayoutManager(this, 4));
		imageGrid.setAdapter(imageAdapter);

		// The picker shows the source dialog, keeps the camera's photoFile and converts compressed
		// paths into QTaskFile entries.
		permissionHandler = new PhotoPicker(this);
	}
	
	/**
	 * Returns a helper's share to the primary repairer. For example, primary 70 and helper 30
	 * gives primary 100 after the delete, and totalRate follows.
	 */
	@Override
	public void onDelete(int pos) {
		//空判断在前是用来处理空指针异常的
		RepairUserBean ruser = empAdapter.getItem(pos);
		// getItem may return null for an out-of-range position, so the share arithmetic only runs
		// on a real row.
		if(ruser != null){
			//被删除人员的份额归还给主修人，然后从人员列表中删除
			String UType = ruser.getEmpType();
			if("主修人".equals(UType)){
				showToast("主修人不能删除");
			}else{
				// The primary repairer is read from position 0, per the adapter invariant.
				RepairUserBean u = empAdapter.getItem(0);
				String emprate = u.getEmpRate();
				String empRate2 = ruser.getEmpRate();
				totalRate = Integer.parseInt(emprate) + Integer.parseInt(empRate2);
				u.setEmpRate(totalRate + "");
				// Dropping the name lets the same person be picked again.
				empNames.remove(ruser.getEmpName());
				empAdapter.notifyDataSetChanged();
				empAdapter.remove(ruser);
			}
		}
	}
	
	/**
	 * Called by the image grid's add tile; it opens the photo source chooser.
	 */
	@Override
	public void onAddClick() {
		permissionHandler.showPickerDialog();
	}

	/**
	 * Opens the viewer over the whole list. Request 10101 returns deleteList and isRotate, which
	 * onActivityResult applies.
	 */
	@Override
	public void onItemClick(int pos) {
		Intent intent = new Intent(this, ViewImageActivity.class);
		intent.putExtra("imgPaths", (Serializable) imageFiles);
		intent.putExtra("position", pos);
        intent.putExtra("canEdit", true);
		startActivityForResult(intent, 10101);
	}

	/**
	 * Only RESULT_OK is handled: 66 gallery pick, 10010 camera, 100 helper picker, 10101 image
	 * viewer, 5 signature.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 66://选择图片
				// The gallery picker returns an ArrayList of file paths, which goes through the
				// same compress-and-dedupe path as camera shots.
				ArrayList<String> outputList = (ArrayList<String>) data.getSerializableExtra("outputList");
				loadImages(outputList);
				break;

			case 10010://拍照
				// The camera wrote to the file the picker prepared before launching it.
				String filename = permissionHandler.photoFile.getPath();
				String url = "file://" + filename;
				//mediaScan
				Intent intent1 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(url));
				sendBroadcast(intent1);

				ArrayList<String> output = new ArrayList<>();
				output.add(filename);
				loadImages(output);
				break;

			case 100:
				// A missing type defaults to 1, and only type 0 adds a helper.
				int type = data.getIntExtra("type",1);
				if(type == 0){
					String empGuid = data.getStringExtra("empGuid");
					String empName = data.getStringExtra("empName");
					String empRate = data.getStringExtra("empRate");

					// The name is recorded only when both name and guid came back.
					if(empName != null && empGuid != null){
						empNames.add(empName);
					}

					// An empty adapter means no primary repairer to take the share from, so no
					// helper is added.
					int itemCount = empAdapter.getCount();
					if(itemCount == 0){
						showToast("异常，主修人为空！");
					}else{
						//主修人份额减少
						RepairUserBean u = (RepairUserBean) empAdapter.getItem(0);
						String emprate = u.getEmpRate();
						// The picker was given ptyRate = totalRate, so a primary at 100 with a
						// chosen helper rate of 30 drops to 70.
						totalRate = Integer.parseInt(emprate) - Integer.parseInt(empRate);
						u.setEmpRate(totalRate + "");
						empAdapter.notifyDataSetChanged();

						RepairUserBean ruser = new RepairUserBean();
						ruser.setEmpGuid(empGuid);
						ruser.setEmpName(empName);
						ruser.setEmpType("协助人");
						ruser.setEmpRate(empRate);

						// New helpers are appended after the primary, keeping position 0
						// unchanged.
						empAdapter.add(ruser);
					}
				}
				break;

			case 10101:
				// Indices are removed in the order given, and each removal shifts later items
				// left, so every index applies to the list as it stands after the earlier
				// removals.
				ArrayList<Integer> deleteList = data.getIntegerArrayListExtra("deleteList");
				boolean imgDirty = data.getBooleanExtra("isRotate", false);
				if(deleteList != null && deleteList.size() > 0){
					for (int i = 0; i < deleteList.size(); i++) {
						int index = deleteList.get(i);
						imageFiles.remove(index);
					}

					// Deletions always force a refresh, even when isRotate was false.
					imgDirty = true;
				}

				// A rotation alone also refreshes, so the grid redraws the rotated files.
				if(imgDirty){
					imageAdapter.notifyDataSetChanged();
				}
				break;

			case 5:
				//显示签名图片
				signaturePath = data.getStringExtra("path");
				if (!TextUtils.isEmpty(signaturePath)) {
					signatureImage.setImageURI(Uri.fromFile(new File(signaturePath)));
				}
				break;
			}
		}
	}

	/**
	 * Shows a blocking progress dialog, then compresses each path on a worker thread and posts
	 * each add to the UI thread. Duplicates by file name trigger a toast instead of an add. The
	 * final refresh message closes the dialog.
	 */
	private void loadImages(final List<String> outputList) {
		// One dialog instance is reused for every batch.
		if (progressDialog5 == null) {
			progressDialog5 = new ProgressDialog(RepairTaskFinishActivity.this);
		}
		progressDialog5.setCancelable(false);
		progressDialog5.setMessage("正在加载图片...");
		progressDialog5.show();
		if (outputList != null && outputList.size() > 0) {
			//处理图片成QTaskFile
			new Thread(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < outputList.size(); i++) {
						String src = outputList.get(i);
						//压缩图片
						src = BitmapUtils.compressImage(RepairTaskFinishActivity.this, src);
						if (!TextUtils.isEmpty(src)) {
							final QTaskFile file = permissionHandler.createTaskFile(src);
							// Tags the file with the detail guid so it groups with this record
							// when saved or uploaded.
							file.setTfGroupGuid(tskdGuid);

							// All list changes run on the UI thread, so the adapter never sees
							// imageFiles change off that thread.
							handler.post(new Runnable() {
								@Override
								public void run() {
									boolean fileExist = false;
									if (imageFiles != null && imageFiles.size() > 0) {
										for (int j = 0; j < imageFiles.size(); j++) {
											// Two picks that compress to the same file name count
											// as duplicates.
											if (imageFiles.get(j).getTfFileName().equals(file.getTfFileName())) {
												fileExist = true;
												break;
											}
										}
									}
									if (fileExist) {
										handler.sendEmptyMessage(msgDuplicateImage);
									} else {
										imageFiles.add(file);
									}
								}
							});
						}
					}
					// Queued after every post on the same handler, so it runs after all adds.
					handler.sendEmptyMessage(msgRefreshImages);
				}
			}).start();
		} else {
			// An empty or null selection closes the dialog at once.
			progressDialog5.dismiss();
		}
		Runtime.getRuntime().gc();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// If no offline save kept them, the compressed files are deleted because nothing
		// references them.
		if(!savedOffline){
			//删除图片
			FileUtils.deleteFiles(imageFiles);
		}
		finish();
	}

	@Override
	protected String getAppTitle() {
		return "工单操作";
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_repair_task_finish;
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

	@Override
	public void onClick(View view) {

		Intent intent;

		switch (view.getId()) {
			case R.id.emp_choose_tv://选择协助人员
				// 选择受主修人剩余份额限制
				if (totalRate <= 1) {
					showToast("主修人已经没有多余的份额支出了\n请先删除其他协助人员再做分配！");
				} else {
					intent = new Intent(this, RepairUserActivity.class);
					intent.putExtra("ptyGuid", task.getTskProjectGuid());
					// The picker caps the helper's rate at the primary's remaining share.
					intent.putExtra("ptyRate", totalRate);
					// The cast holds because empNames is created as an ArrayList.
					intent.putExtra("ptyNameList",(ArrayList<String>) empNames);
					intent.putExtra("type", 0);

					startActivityForResult(intent, 100);
				}
				break;

			case R.id.submit_btn://保存并提交
				// Online submission; the toolbar action is the local path.
				save(false);
				break;

			case R.id.txt_wuliao_type:
				showCategoryDialog();
				break;

			case R.id.txt_wuliao:
				showMaterialDialog();
				break;

			case R.id.btn_signature://电子确认
				intent = new Intent(RepairTaskFinishActivity.this, SignatureActivity.class);
				// Result code 5 carries the saved signature path.
				startActivityForResult(intent, 5);
				break;

			case R.id.btn_follow_up://跟进

				// Sends only a follow-up note, not a completion record.
				submitFollowUp();
				break;
		}
	}

	/**
	 * 跟进按钮提交
	 */
	private void submitFollowUp(){
		// Needs non-empty detail text. It posts the task guid with the note, and on success shows
		// the dialog that closes this screen.
		String detail = recordDetailEdit.getText().toString().trim();
		if(TextUtils.isEmpty(detail)){
			showToast("请输入记录详情!");
		}else{
			showProgress("正在提交...");

			Map<String,Object> m = new HashMap<>();
			m.put("tskGuid", task.getTskGuid());
			m.put("comments", detail);//跟进记录

			String paramString = JsonPostRequest.buildParams(m, true, this);

			ResultCallback<String> callback = new ResultCallback<String>(this){

				@Override
				public void onFinish() {
					super.onFinish();
					hideProgress();
				}

				@Override
				protected void onSuccess(String msg, String content) {
					super.onSuccess(msg, content);

					showSuccessDialog();
				}
			};

			JsonPostRequest request = new JsonPostRequest("http://203.0.113.17:1190/kyInf5.1/repairTaskFollowUp.shtml", paramString, callback);
			handleVolleyError(request);
		}
	}

	/**
	 * Not cancelable. "继续" returns RESULT_OK to the caller and closes the screen.
	 */
	private void showSuccessDialog() {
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
		builder.create().show();
	}

	/**
	 * 先本地校验的处理
	 */
	private void save(boolean local){

		taskCount = repairCountEdit.getText().toString().trim();
		// Rejects an empty count and any count starting with 0, such as "0" or "05".
		if(TextUtils.isEmpty(taskCount) || taskCount.startsWith("0")){
			showToast("请输入有效的维修数量!");
			return ;
		}

		if (selectedMaterial != null) {
			materialCount = materialCountEdit.getText().toString().trim();
			// A quantity that parses to zero, such as "0.0", counts as missing.
			if(TextUtils.isEmpty(materialCount) || Double.parseDouble(materialCount) == 0){
				showToast("请输入物料数量!");
				return;
			}else{
				//校验不超过所选物料的库存数量
				if(!TextUtils.isEmpty(selectedMaterial.getMaterialCount()) && Double.parseDouble(materialCount) > Double.parseDouble(selectedMaterial.getMaterialCount())){
					showToast("当前物料最大数量为" + selectedMaterial.getMaterialCount());
					return ;
				}
			}
		}

		// A timeout record needs at least one photo.
		if (timeoutState == -1 && imageFiles.size() == 0) {
			//如果当前超时了 必须有图片的提交
			showToast("超时单，请上传图片！");
		}else{
			String laborCost = laborCostEdit.getText().toString().trim();
			String materialCost = materialCostEdit.getText().toString().trim();
			String workTime = workTimeEdit.getText().toString().trim();
			String descText = recordDetailEdit.getText().toString().trim();

			if(laborFeeWaived){
				//当被免除时
				laborCost = "0";
			}else{
				// An empty labour fee is allowed; a non-empty one must pass the money format
				// check.
				if(!TextUtils.isEmpty(laborCost) && !StringUtils.isValidMoney(laborCost)){
					showToast("请输入正确的金额");
					return ;
				}
			}

			if(TextUtils.isEmpty(workTime)){
				showToast("请填写维修时长");
			}else{
				//RTaskOther primary key
				UUID uuid = UUID.randomUUID();

				// One timestamp format is used for the record and its staff rows.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

				// The same record and staff list feed both the local save and the online submit.
				RTaskOther other = new RTaskOther();
				other.setTskoAddTime(simpleDateFormat.format(new Date()));
				// tskoAutoId stores the parsed repair count.
				other.setTskoAutoId(Integer.parseInt(taskCount));
				other.setTskoComplete(-1);
				other.setTskoDesc(descText);
				other.setTskoGuid(uuid.toString());
				other.setTskoLabourFee(laborCost);
				other.setTskoMaterialFee(materialCost);
				other.setTskoState(1);
				other.setTskoTskdGuid(tskdGuid);
				other.setTskoIsTimeout(timeoutState);
				other.setTskoTskGuid(task.getTskGuid());
				other.setTskoWorkTime(workTime);

				List<RTaskRepairUser> users = new ArrayList<>();
				String remark = "";
				// One staff row per adapter row; truAuto is the row index, so the primary repairer
				// gets 0.
				for (int i = 0; i < empAdapter.getCount(); i++) {

					UUID tuuid = UUID.randomUUID();
					RepairUserBean euser = (RepairUserBean) empAdapter.getItem(i);

					RTaskRepairUser ruser = new RTaskRepairUser();
					ruser.setTruAddTime(simpleDateFormat.format(new Date()));
					ruser.setTruAuto(i);
					ruser.setTruEmpCnName(euser.getEmpName());
					ruser.setTruEmpGuid(euser.getEmpGuid());
					ruser.setTruGuid(tuuid.toString());
					ruser.setTruTskdGuid(tskdGuid);
					ruser.setTruTskGuid(task.getTskGuid());
					ruser.setTruTskRate(Integer.parseInt(euser.getEmpRate()));
					ruser.setTruTskType(euser.getEmpType());

					users.add(ruser);

					// The remark lists name:rate pairs, e.g. "A:70;B:30;".
					String val = euser.getEmpName() + ":" + euser.getEmpRate() + ";";
					remark += val;
				}
				other.setTskoRemark(remark);

				if (local) {//先缓存到本地
					List<String> materials = new ArrayList<>();

					// Reads each row's EditText by child position and keeps only non-empty text.
					if (showMaterialList) {

						for (int i = 0; i < materialInputs.size(); i++) {
							View itemView = materialList.getChildAt(i);
							EditText material = itemView.findViewById(R.id.edit_item);
							String tempstr = material.getText().toString();
							materialInputs.set(i, tempstr);

							if (!TextUtils.isEmpty(materialInputs.get(i))) {
								materials.add(materialInputs.get(i));
							}
						}
						// Stored under the detail guid as List.toString text, such as "[x, y]".
						UserPrefs.saveDataString(tskdGuid, materials.toString());
					}

					// Only the material id and quantity are cached, under the per-user, per-detail
					// key.
					if(selectedMaterial != null){
						MaterielsData cacheItem = new MaterielsData();
						cacheItem.setMaterialCount(materialCount);
						cacheItem.setMaterialId(selectedMaterial.getMaterialId());
						Log.i("JsonPostRequest", "key = " + materialCacheKey);
						CacheManager.getInstance(this).put(materialCacheKey, cacheItem);
					}

					//1.查询数据中存在的没有上传记录的
					RTaskOtherDao otherDao = new RTaskOtherDao(this);
					// Fetches records saved locally and not yet uploaded.
					uploadList = otherDao.queryUploadRepairs();
					List<String> codes = new ArrayList<>();

					if(uploadList != null && uploadList.size() > 0){
						for (int i = 0; i < uploadList.size(); i++) {
							UploadRepairBean bean = uploadList.get(i);
							// This local task shadows the field only inside the loop; the check
							// below compares against the field's code.
							RTask task = bean.getTask();
							String tskCode = task.getTskCode();
							codes.add(tskCode);
						}

						//当前工单是否已在待上传列表中
						boolean isNew = codes.contains(task.getTskCode());
						// When the task code is already pending upload, nothing is saved again and
						// the user is pointed to offline upload.
						if(isNew){
							showToast("当前工单已保存，\n请记得到离线上传进行上传");
						}else{
							//保存到本地
							new SaveRepairTask(RepairTaskFinishActivity.this,"保存中...").execute(other,users);
						}
					}else{
						//保存到本地
						new SaveRepairTask(RepairTaskFinishActivity.this,"保存中...").execute(other,users);
					}
				} else {
					// The progress is hidden by the consume error handler or by the submit paths.
					showProgress("正在提交...");

					// When a material is chosen, its consumption is posted first, and submitTask
					// runs only on success. An error hides the progress and stops there.
					if (selectedMaterial != null) {
						Map<String,Object> params = new HashMap<>();
						params.put("materialId", selectedMaterial.getMaterialId());
						params.put("consumCount", materialCount);

						Log.i("JsonPostRequest", "materialId = " + selectedMaterial.getMaterialId());
						Log.i("JsonPostRequest", "consumCount = " + materialCount);

						FormPostRequest request = new FormPostRequest(this, true, "http://203.0.113.17:1150/purchase/materielapp/consumableMaterial.shtml", new ResultCallback<String>(this) {

							@Override
							protected void onError(String errorMsg) {
								super.onError(errorMsg);
								hideProgress();
							}

							@Override
							protected void onSuccess(String msg, String content) {
								super.onSuccess(msg, content);

								// Chains the task submission only after the consumption succeeds.
								submitTask(other, users);
							}
						}).setParams(params);

						handleVolleyError(request);
					} else {
						submitTask(other, users);
					}

				}

			}
		}
	}

	/**
	 * Collects the photos (tfIsSign 0) and the signature (tfIsSign 1) as file rows, adds the
	 * material rows when enabled, and serialises everything into one parameter string. Any file
	 * present sends the request through the upload endpoint.
	 */
	protected void submitTask(RTaskOther other, List<RTaskRepairUser> users) {
		List<RTaskFile> files = new ArrayList<>();
		if (imageFiles != null && imageFiles.size() > 0) {
			for (int i = 0; i < imageFiles.size(); i++) {
				RTaskFile f = new RTaskFile();

				QTaskFile qf = imageFiles.get(i);
				f.setTfAddTime(qf.getTfAddTime());
				f.setTfAutoId(qf.getTfAutoId());
				f.setTfFileName(qf.getTfFileName());
				f.setTfFrom(qf.getTfFrom());
				f.setTfGroupGuid(qf.getTfGroupGuid());
				f.setTfPath(qf.getTfPath());
				f.setTfType(qf.getTfType() + "");
				f.setTfUrl(qf.getUrl());
				f.setTfIsSign(0);
				files.add(f);
			}
		}
		//有签名时附带签名图片
		if (!TextUtils.isEmpty(signaturePath)) {
			// The signature becomes a file row in the detail's group, just like the photos.
			RTaskFile f = new RTaskFile();
			File signatureFile = new File(signaturePath);
			// Takes the text after the last slash, e.g. "dir/sign.png" gives "sign.png".
			String fileName = signaturePath.substring(signaturePath.lastIndexOf("/") + 1);
			f.setTfAddTime(SystemUtils.getCurrentDateTime());
			f.setTfAutoId(1);
			f.setTfFileName(fileName);
			f.setTfFrom("APP");
			f.setTfGroupGuid(tskdGuid);
			f.setTfPath(signatureFile.getPath());
			f.setTfType("1");
			f.setTfUrl(signatureFile.getPath());
			f.setTfIsSign(1);
			files.add(f);
		}

		List<String> materials = new ArrayList<>();
		Map<String,Object> jon = new HashMap<>();

		// Same row collection as the local save. The key is added only when at least one row has
		// text.
		if (showMaterialList) {
			for (int i = 0; i < materialInputs.size(); i++) {
				View itemView = materialList.getChildAt(i);
				EditText material = itemView.findViewById(R.id.edit_item);
				String tempstr = material.getText().toString();
				materialInputs.set(i, tempstr);

				if (!TextUtils.isEmpty(materialInputs.get(i))) {
					materials.add(materialInputs.get(i));
				}
			}
			if (materials.size() > 0) {
				jon.put("material",materials);
			}
		}
		jon.put("taskOther",other);
		jon.put("files", files);
		jon.put("users", users);
		// The repair count is sent as the validated text from save.
		jon.put("tskCount", taskCount);

		Map<String,String> params = new HashMap<>();
		String paramstr = JsonPostRequest.buildParams(jon, true, this);
		// The upload endpoint receives the JSON string as a single form field under this key.
		params.put("paramters",paramstr);

		//有附件时走文件上传接口
		if(files.size() > 0){
			// Keyed by file name, so two files sharing a name keep only the last one.
			Map<String,File> fileMap = new HashMap<>();
			for (int i = 0; i < files.size(); i++) {
				RTaskFile f = files.get(i);
				String fileNick = f.getTfFileName();
				String filePath = f.getTfPath();
				fileMap.put(fileNick,new File(filePath));
			}
			submitWithFiles(params,fileMap);
		}else{
			submitWithoutFiles(paramstr);
		}
	}

	/**
	 * 没有附件时直接提交参数
	 */
	private void submitWithoutFiles(String params) {
		ResultCallback<String> callback = new ResultCallback<String>(this) {

			@Override
			public void onFinish() {
				super.onFinish();
				hideProgress();
			}

			@Override
			protected void onSuccess(String msg, String content) {
				super.onSuccess(msg, content);

				String tskdGuid2 = "";
				String tskoGuid2 = "";
				String tskGuid2 = "";

				//解析返回结果
				try {
					JSONObject jsonObject = new JSONObject(content);
					// A missing key throws JSONException; keys read before it keep their values.
					tskdGuid2 = jsonObject.getString("tskdGuid");
					tskGuid2 = jsonObject.getString("tskGuid");
					tskoGuid2 = jsonObject.getString("tskoGuid");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				RTaskOtherDao otherDao = new RTaskOtherDao(RepairTaskFinishActivity.this);
				// Removes any pending local record with the returned guid, so offline upload will
				// not send it again.
				otherDao.deleteByGuid(tskoGuid2);

				TaskDao2 taskDao2 = new TaskDao2(RepairTaskFinishActivity.this);
				// These are the same completion values the offline save writes: 5 for the task and
				// 1 for the detail.
				taskDao2.updateComplete(tskGuid2, 5);

				TaskDetailDao3 detailDao = new TaskDetailDao3(RepairTaskFinishActivity.this);
				detailDao.updateComplete(tskdGuid2,1);

				showSuccessDialog();
			}
		};

		JsonPostRequest jsonPostRequest = new JsonPostRequest("http://203.0.113.17:1190/kyInf5.1/uploadRepairNotFile.shtml", params, callback);
		handleVolleyError(jsonPostRequest);
	}

	/**
	 * 有附件时通过文件上传提交
	 */
	private void submitWithFiles(Map<String,String> params, Map<String,File> files) {
		FileUploader.upload("http://203.0.113.17:1190/kyInf5.1/uploadRepairFile.shtml", params, files, new FileUploader.UploadCallback() {
			@Override
			public void onSuccess2(String msg) {
				String tskdGuid2 = "";
				String tskoGuid2 = "";
				String tskGuid2 = "";
				//解析返回结果
				try {
					JSONObject jsonObject = new JSONObject(msg);
					tskdGuid2 = jsonObject.getString("tskdGuid");
					tskGuid2 = jsonObject.getString("tskGuid");
					tskoGuid2 = jsonObject.getString("tskoGuid");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				RTaskOtherDao otherDao = new RTaskOtherDao(RepairTaskFinishActivity.this);
				otherDao.deleteByGuid(tskoGuid2);

				TaskDao2 taskDao2 = new TaskDao2(RepairTaskFinishActivity.this);
				taskDao2.updateComplete(tskGuid2, 5);

				TaskDetailDao3 detailDao = new TaskDetailDao3(RepairTaskFinishActivity.this);
				detailDao.updateComplete(tskdGuid2,1);

				// The progress is hidden here and in onFailure2, since this path has no onFinish.
				hideProgress();

				//未离线保存时删除本地图片文件
				if (!savedOffline) {
					FileUtils.deleteFiles(imageFiles);
				}
				showSuccessDialog();
			}

			@Override
			public void onFailure2(String msg) {
				// The failure body is parsed as BaseData and its content is shown to the user.
				BaseData base = new JsonParser<BaseData>(BaseData.class).fromJson2(msg);
				showToast(base.getContent());

				hideProgress();
			}
		});
	}

	/**
	 * 维修任务保存到本地
	 */
	public class SaveRepairTask extends BaseProgressTask {

		/**
		 * Runs on a worker thread with the progress message shown by the base task.
		 */
		public SaveRepairTask(BaseActivity context, String msg) {
			super(context,msg);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return doSave(params);
		}

		/**
		 * doInBackground returns the SparseArray built by doSave.
		 */
		@Override
		protected void onPostExecute(Object o) {
			onPostResult((SparseArray<Object>) o);
		}

		/**
		 * Expects params[0] to be the RTaskOther and params[1] its staff list. Returns key 0 as
		 * the result code and key 1 as the message.
		 */
		protected SparseArray<Object> doSave(Object[] params) {
			SparseArray<Object> res = new SparseArray<>();
			try{
				RTaskOther rTaskOther = (RTaskOther) params[0];
				List<RTaskRepairUser> rTaskRepairUserLis = (List)params[1];

				List<RTaskOther> others = new ArrayList<>();
				others.add(rTaskOther);
				RTaskOtherDao dao = new RTaskOtherDao(RepairTaskFinishActivity.this);
				// The record and staff rows are inserted before the files, so a file failure still
				// leaves those rows written.
				dao.insertAll(others);

				RTaskRepairUserDao ruserDao = new RTaskRepairUserDao(RepairTaskFinishActivity.this);
				ruserDao.insertAll(rTaskRepairUserLis);

				List<RTaskFile> files = new ArrayList<>();
				if (imageFiles != null && imageFiles.size() > 0) {
					for (int i = 0; i < imageFiles.size(); i++) {
						RTaskFile f = new RTaskFile();

						QTaskFile qf = imageFiles.get(i);
						f.setTfAddTime(qf.getTfAddTime());
						f.setTfAutoId(qf.getTfAutoId());
						f.setTfFileName(qf.getTfFileName());
						f.setTfFrom(qf.getTfFrom());
						f.setTfGroupGuid(qf.getTfGroupGuid());
						f.setTfPath(qf.getTfPath());
						f.setTfType(qf.getTfType() + "");
						f.setTfUrl(qf.getUrl());
						files.add(f);
					}
				}
				if (!TextUtils.isEmpty(signaturePath)) {
					RTaskFile f = new RTaskFile();
					File signatureFile = new File(signaturePath);
					String fileName = signaturePath.substring(signaturePath.lastIndexOf("/") + 1);
					f.setTfAddTime(SystemUtils.getCurrentDateTime());
					f.setTfAutoId(1);
					f.setTfFileName(fileName);
					f.setTfFrom("APP");
					f.setTfGroupGuid(tskdGuid);
					f.setTfPath(signatureFile.getPath());
					f.setTfType("1");
					f.setTfUrl(signatureFile.getPath());
					f.setTfIsSign(1);
					files.add(f);
				}
				TaskFileDao fileDao = new TaskFileDao(RepairTaskFinishActivity.this);
				// -1 from saveFiles is treated as failure, and the completion flags are then left
				// unchanged.
				long num = fileDao.saveFiles(files);
				if (num == -1) {
					res.put(0, "091126");
					res.put(1, "保存数据出错！");
				} else {

					TaskDetailDao3 tdd = new TaskDetailDao3(RepairTaskFinishActivity.this);
					// The detail is marked 1 and the task 5, matching the online success path.
					tdd.updateComplete(tskdGuid, 1);

					//任务状态设置为未处理离线已维修
					TaskDao2 taskDao = new TaskDao2(RepairTaskFinishActivity.this);
					taskDao.updateComplete(task.getTskGuid(), 5);

					res.put(0, "000000");
					res.put(1, "操作成功");
				}
			}catch(Exception e){
				// Any exception during the save is reported as a generic failure pair.
				res.put(0, "091102");
				res.put(1, "未知错误");

				e.printStackTrace();
			}
			return res;
		}
		
		@Override
		protected void onPostResult(SparseArray<Object> res) {
			super.onPostResult(res);
			if (res != null && res.size() > 1) {
				String code = (String) res.get(0);
				String msg = (String) res.get(1);
				if ("000000".equals(code)) {
					// Keeps the photo files on disk because the saved rows point to them.
					savedOffline = true;
					AlertDialog.Builder builder = new AlertDialog.Builder(RepairTaskFinishActivity.this);
					builder.setMessage("信息已保存，请到离线上传功能进行查阅与上传，谢谢!");
					builder.setNegativeButton("继续", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							//数据已经完全保存了
							setResult(RESULT_OK);
							finish();
						}
					});
					// Clears the in-memory list first, so any later delete of imageFiles finds
					// nothing and the saved files stay for offline upload.
					builder.setPositiveButton("前往提交", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							//清空图片列表
							imageFiles.clear();
							imageAdapter.notifyDataSetChanged();
							savedOffline = false;

							//直接跳转到离线上传
							Intent intent = new Intent(RepairTaskFinishActivity.this, OfflineUploadActivity.class);
							// Opens the offline upload screen on its second page.
							intent.putExtra("position",1);
							startActivity(intent);

							setResult(RESULT_OK);
							finish();
						}
					});
					builder.setCancelable(false);
					builder.create().show();
				} else {
					showToast(msg);
					// Drops the material cached by save, since the record did not persist.
					CacheManager.getInstance(RepairTaskFinishActivity.this).remove(materialCacheKey);
				}
			}
		}

	}

	/**
	 * 获取物料类型及其物料
	 */
	private void loadCategories() {
		FormPostRequest request = new FormPostRequest(this, true, "http://203.0.113.17:1150/purchase/materielapp/getCategoryList.shtml", new ResultCallback<String>(this) {

			@Override
			protected void onSuccess(String msg, String content) {
				super.onSuccess(msg, content);

				categories = new JsonParser<CategoryData>(CategoryData.class).parseList(content, "categoryList");
			}
		});
		handleVolleyError(request);
	}

	private void showCategoryDialog() {

		if (categories.isEmpty()) {
			showToast("获取物料类型信息失败, 请稍后重试!");
		} else {
			// Names keep the list order, so the tapped index maps straight back to categories.
			String[] names = categoryNames(categories);
			if (names.length > 0) {
				dialogBuilder.setTitle("请选择物料类型");
				dialogBuilder.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						selectedCategory = categories.get(which);
						materialTypeText.setText(selectedCategory.getCategoryName());

						// A material from the previous category would not belong to the new one,
						// so it is cleared.
						selectedMaterial = null;
						materialText.setText("");
					}
				});

				dialogBuilder.show();
			}
		}
	}

	private void showMaterialDialog() {
		// Needs a chosen category that has at least one material.
		if (selectedCategory == null || selectedCategory.getMateriels().isEmpty()) {
			showToast("获取物料信息失败, 请稍后重试!");
		} else {
			String[] names = materialNames(selectedCategory.getMateriels());
			if (names.length > 0) {
				dialogBuilder.setTitle("请选择物料类型");
				dialogBuilder.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						selectedMaterial = selectedCategory.getMateriels().get(which);
						materialText.setText(selectedMaterial.getMaterialName());
						String countStr = selectedMaterial.getMaterialCount();
						// Zero stock still selects the material but warns; save then rejects any
						// non-zero quantity for it.
						if(!TextUtils.isEmpty(countStr)&&Double.parseDouble(countStr) == 0){
							showToast("该物料库存为0");
						}
					}
				});
				dialogBuilder.show();
			}
		}
	}

	/**
	 * Builds dialog labels in list order, so the tapped index matches the list position.
	 */
	private String[] categoryNames(List<CategoryData> list) {
		int size = list.size();
		String[] names = new String[size];
		for (int i = 0; i < size; i++) {
			names[i] = list.get(i).getCategoryName();
		}
		return names;
	}

	/**
	 * Same index mapping as categoryNames, for materials.
	 */
	private String[] materialNames(List<MaterielsData> list) {
		int size = list.size();
		String[] names = new String[size];
		for (int i = 0; i < size; i++) {
			names[i] = list.get(i).getMaterialName();
		}
		return names;
	}

	/**
	 * 读取物料输入框中的内容
	 */
	private void collectMaterialInputs() {
		for (int i = 0; i < materialInputs.size(); i++) {
			View itemView = materialList.getChildAt(i);
			EditText material = itemView.findViewById(R.id.edit_item);
			String tempstr = material.getText().toString();
			materialInputs.set(i, tempstr);
		}
	}
}
