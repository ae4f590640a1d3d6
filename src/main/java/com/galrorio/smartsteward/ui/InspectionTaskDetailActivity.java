/*
 * Shows one inspection route task's header and its list of points, always drawing the list from
 * the local LitePal store. When online it first fetches the pool's points from the server, and
 * RouteSaveTask rewrites the stored rows off the main thread before reloading; on a failed request
 * or with no network the stored rows are read directly. A sign goes through a GPS screen (request
 * code 100) or a QR scan. On success the point is appended to the points list, and the whole list
 * is cached as JSON under a key ending in today's date, which loadSignedPoints reads back on each
 * reload.
 */
package com.galrorio.smartsteward.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.InspectionPoint;
import com.galrorio.smartsteward.data.InspectionPointItem;
import com.galrorio.smartsteward.data.InspectionTaskPoolData;
import com.galrorio.smartsteward.data.InspectionTaskPostResult;
import com.galrorio.smartsteward.task.BaseProgressTask;
import com.galrorio.smartsteward.ui.adapter.InspectionPointAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.CacheManager;
import com.galrorio.smartsteward.util.SystemUtils;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.yongchun.library.utils.ScreenUtils;
import com.jude.easyrecyclerview.decoration.DividerDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.FindMultiCallback;

public class InspectionTaskDetailActivity extends BaseActivity implements
		InspectionPointAdapter.OnPointClickListener {

	private InspectionTaskPoolData poolData;

	private TextView titleView;
	private TextView projectView;
	private TextView nameView;
	private TextView timeView;

	private RecyclerView listView;
	private InspectionPointAdapter adapter;

	/**
	 * Read from the "received" extra and only passed to adapter.setShowSign.
	 */
	private boolean received;

	/**
	 * Today's signed points, restored from the date-keyed cache and appended to on each successful
	 * sign; the full list is what gets written back, so the cache holds every sign of the day, not
	 * just the last.
	 */
	private List<InspectionPoint> points = new ArrayList<>();
	/**
	 * The point whose sign is in progress; onActivityResult needs it to choose GPS or QR handling
	 * and returns early while it is null.
	 */
	private InspectionPoint currentPoint;

	@Override
	public void onSignClick(InspectionPoint point) {
		currentPoint = point;
		currentPoint.setRouteRecordGuid(poolData.getRouteRecordGuid());
		String type = currentPoint.getRouteSignType().toLowerCase();

		if ("gps".equals(type)) {
			Intent intent = new Intent(this, InspectionTaskSignActivity.class);
			intent.putExtra("InspectionTaskPoolData", poolData);
			intent.putExtra("InspectionPoint", currentPoint);
			startActivityForResult(intent, 100);
		} else
			new IntentIntegrator(this).initiateScan();
	}

	@Override
	protected String getAppTitle() {
		return "任务详情";
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_inspection_task;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (currentPoint == null)
			return;

		String type = currentPoint.getRouteSignType().toLowerCase();

		if ("gps".equals(type)) {
			if (requestCode == 100 && resultCode == RESULT_OK) {
				points.add(currentPoint);
				adapter.setPoints(points);
				// The key is the prefix plus SystemUtils.getCurrentDate(), so each day has its own
				// entry; initViews removes the previous day's entry.
				CacheManager.getInstance(this).put(
						"INSPECTION_POINT_SIGN" + SystemUtils.getCurrentDate(),
						new Gson().toJson(points));
				Log.i("JsonPostRequest",
						"key2 = INSPECTION_POINT_SIGN" + SystemUtils.getCurrentDate());
			}
		} else if ("二维码".equals(type)) {
			IntentResult result = IntentIntegrator.parseActivityResult(
					requestCode, resultCode, data);
			if (result != null) {
				if (null == result.getContents()) {
					return;
				}
				String qrContent = result.getContents();

				// Both sides are upper-cased, so the scanned text must equal the point's
				// routePtyGuid ignoring case; only then is the sign sent to the server.
				if (!TextUtils.isEmpty(qrContent)
						&& TextUtils.equals(qrContent.toUpperCase(),
								currentPoint.getRoutePtyGuid().toUpperCase())) {
					submitSign();
				} else
					showToast("打点的二维码不正确");
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		if (poolData == null)
			return;
		loadRoutes();

		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onEventMainThread(InspectionPointItem item) {
		if (item != null)
			loadRoutes();
	}

	@Subscribe
	public void onEventMainThread(InspectionTaskPostResult bean) {
		if (bean != null)
			loadRoutes();
	}

	private void initViews() {
		// Must run before anything that reads poolData; all later methods assume it is non-null.
		received = getIntent().getBooleanExtra("received", false);
		poolData = (InspectionTaskPoolData) getIntent().getSerializableExtra(
				"InspectionTaskPoolData");
		if (poolData == null) {
			showToast("参数传递错误");
			finish();
			return;
		}

		titleView = (TextView) findViewById(R.id.txt_title);
		projectView = (TextView) findViewById(R.id.txt_project);
		nameView = (TextView) findViewById(R.id.txt_name);
		timeView = (TextView) findViewById(R.id.txt_time);
		listView = (RecyclerView) findViewById(R.id.recycler_view);

		adapter = new InspectionPointAdapter(this);
		adapter.setShowSign(received);
		adapter.setRouteRecordGuid(poolData.getRouteRecordGuid());
		adapter.setTaskPool(poolData);
		adapter.setOnSignListener(this);

		int color = getResources().getColor(R.color.line_color);

		DividerDecoration divider = new DividerDecoration(
				color, ScreenUtils.dip2px(this, 0.5f));
		divider.setDrawLastItem(true);

		listView.addItemDecoration(divider);
		listView.setLayoutManager(new LinearLayoutManager(this));
		listView.setAdapter(adapter);

		titleView.setText(poolData.getRouteName());
		projectView.setText("项目：" + poolData.getPtyName());
		nameView.setText("责任人：" + poolData.getRoutePoolAddEmp());
		timeView.setText("领取时间: " + poolData.getRouteRecordTakeTime());

		// 清除前一天的签到缓存
		Calendar calendar = Calendar.getInstance();
		// Only the entry for the single calendar day before today is removed; older date keys stay
		// in the cache. The removal only matches if getCurrentDate produces the same yyyy-MM-dd
		// form used here.
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
				Locale.CHINESE);

		Log.i("JsonPostRequest",
				"key1 = INSPECTION_POINT_SIGN" + format.format(calendar.getTime()));
		CacheManager.getInstance(this).remove(
				"INSPECTION_POINT_SIGN"
						+ format.format(calendar.getTime()));
	}

	/**
	 * Online: POSTs the routePoolGuid. On success, the raw response goes to RouteSaveTask, which
	 * stores it and then reloads. On error, the previously stored points are shown. Offline: goes
	 * straight to the stored points.
	 */
	private void loadRoutes() {
		if (SystemUtils.isNetworkConnected(this)) {
			showProgress(getString(R.string.loading));
			Map<String, Object> params = new HashMap<>();
			params.put("routePoolGuid", poolData.getRoutePoolGuid());
			final String j = JsonPostRequest.buildParams(params, true, this);
			ResultCallback handler = new ResultCallback<String>(this) {
				@Override
				public void hideLoading() {
					super.hideLoading();
					hideProgress();
				}

				@Override
				protected void showError(int errorNo, String msg) {
					super.showError(errorNo, msg);

					loadLocalPoints();
				}

				@Override
				protected void onSuccess(String msg, String result) {
					super.onSuccess(msg, result);

					new RouteSaveTask(InspectionTaskDetailActivity.this,
							poolData.getRoutePoolGuid(), "正在保存, 请稍后...")
							.execute(result);
				}
			};
			JsonPostRequest request = new JsonPostRequest(
					"http://203.0.113.10:1190/kyInf5.1/routeTPoint.shtml", j,
					handler);
			addRequest(request);
		} else
			loadLocalPoints();
	}

	/**
	 * Reads the stored points of this pool; RouteSaveTask replaces only this pool's rows.
	 */
	private void loadLocalPoints() {
		// Queries only the rows tagged with this pool's guid, which RouteSaveTask sets on every
		// point before saving.
		DataSupport.where("routePoolGuid = ?", poolData.getRoutePoolGuid()).findAsync(InspectionPoint.class).listen(
				new FindMultiCallback() {
					@Override
					public <T> void onFinish(List<T> t) {
						ArrayList<InspectionPoint> points = (ArrayList<InspectionPoint>) t;
						loadSignedPoints(points);
					}
				});
	}

	/**
	 * Clears the adapter first, so an empty or null result leaves an empty list. When today's
	 * cache entry is empty or missing, this.points keeps its earlier contents and the adapter's
	 * signed list is not refreshed.
	 */
	private void loadSignedPoints(ArrayList<InspectionPoint> points) {

		adapter.clear();

		if (points == null || points.isEmpty())
			return;

		adapter.addAll(points);

		final String res = CacheManager.getInstance(this).getString(
				"INSPECTION_POINT_SIGN" + SystemUtils.getCurrentDate());
		if (!TextUtils.isEmpty(res)) {
			// Parses the cached JSON back into points; the TypeToken is needed because a plain
			// List.class would lose the element type.
			List<InspectionPoint> signed = new Gson().fromJson(res,
					new TypeToken<List<InspectionPoint>>() {
					}.getType());
			if (signed != null && !signed.isEmpty()) {
				this.points.clear();
				this.points.addAll(signed);
				adapter.setPoints(this.points);
			}
		}
	}

	/**
	 * Runs queryRoutes on a background thread, then onPostExecute forwards to onPostResult, which
	 * reloads from the store. queryRoutes catches every exception and returns null, so the reload
	 * happens whether or not saving succeeded.
	 */
	private class RouteSaveTask extends BaseProgressTask {

		private String poolGuid;

		private RouteSaveTask(BaseActivity activity, String poolGuid,
				String message) {
			super(activity, message);
			this.poolGuid = poolGuid;
		}

		/**
		 * Parses the "routeLists" array from the response. The pool's stored points are deleted
		 * before saving, so points missing from the new response disappear. A response with an
		 * empty list leaves the pool with no stored points.
		 */
		protected SparseArray<Object> queryRoutes(Object... callback) {
			try {
				String result = (String) callback[0];
				List<InspectionPoint> points = new JsonParser<InspectionPoint>(
						InspectionPoint.class).parseList(result, "routeLists");

				DataSupport.deleteAll(InspectionPoint.class, "routePoolGuid = ?", poolGuid);

				if (!points.isEmpty()) {
					for (InspectionPoint point : points) {
						// Setting the pool guid before saveAll is what lets loadLocalPoints' where
						// clause find these rows.
						point.setRoutePoolGuid(poolGuid);
						// Items are keyed by routeGuid and replaced on each fetch, so they carry
						// the received task's tskGuid and its completion.
						DataSupport.deleteAll(InspectionPointItem.class, "routeGuid = ?", point.getRouteGuid());
						List<InspectionPointItem> items = DataSupport
								.where("routeGuid = ?", point.getRouteGuid())
								.find(InspectionPointItem.class);
						// Right after the delete above, this lookup finds no rows, so the events
						// parsed with the point are what get stored.
						if (items.isEmpty()) {
							items = point.getEvents();
							if (items != null && !items.isEmpty()) {
								List<InspectionPointItem> temp = new ArrayList<>();
								for (InspectionPointItem item : items) {
									// Each event is stamped with its route's guid so later lookups
									// by routeGuid find it.
									item.setRouteGuid(point.getRouteGuid());
									temp.add(item);
								}

								DataSupport.saveAll(temp);
							}
						}
					}

					DataSupport.saveAll(points);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostResult(SparseArray<Object> map) {
			super.onPostResult(map);

			loadLocalPoints();
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return queryRoutes(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onPostResult((SparseArray<Object>) result);
		}
	}

	/**
	 * Sends the sign as a QR-type record for the current point. Only onSuccess adds the point to
	 * today's list and rewrites the cache, so a failed request leaves the point unsigned locally.
	 */
	private void submitSign() {
		showProgress("正在签到...");

		Map<String, Object> params = new HashMap<>();
		params.put("routeRecordGuid", poolData.getRouteRecordGuid());
		params.put("routePtyGuid", currentPoint.getRoutePtyGuid());
		params.put("routeSignType", "二维码");

		Log.i("JsonPostRequest",
				"routeRecordGuid = " + poolData.getRouteRecordGuid());
		Log.i("JsonPostRequest", "routePtyGuid = " + currentPoint.getRoutePtyGuid());

		final String j = JsonPostRequest.buildParams(params, true, this);
		ResultCallback handler = new ResultCallback<String>(this) {
			@Override
			public void hideLoading() {
				super.hideLoading();
				hideProgress();
			}

			@Override
			protected void onSuccess(String msg, String result) {
				super.onSuccess(msg, result);

				points.add(currentPoint);
				adapter.setPoints(points);

				CacheManager cache = CacheManager.getInstance(InspectionTaskDetailActivity.this);
				cache.put("INSPECTION_POINT_SIGN" + SystemUtils.getCurrentDate(), new Gson()
						.toJson(points));

				Log.i("JsonPostRequest",
						"key2 = INSPECTION_POINT_SIGN" + SystemUtils.getCurrentDate());
			}
		};
		JsonPostRequest request = new JsonPostRequest(
				"http://203.0.113.10:1190/kyInf5.1/subRouteTasks.shtml", j,
				handler);
		addRequest(request);
	}
}
