/*
 * Lists service orders for the current employee, filtered by module, project and a start and end
 * date, and loaded page by page into a pull-to-refresh list with load-more. The module and project
 * choices are fetched once when the activity is created, each with a leading "all" entry whose id
 * is empty, and are picked through list dialogs that only store the choice. The search button,
 * pull-to-refresh and load-more all go through loadOrderList, which sends the current filter
 * fields and pageNum. Its success callback advances pageNum, while refresh and search reset it to
 * 1. Tapping an item's action accepts the order and then refreshes; tapping the item opens its
 * detail screen.
 */
package com.galrorio.smartsteward.ui.fragment;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.GuidModuleData;
import com.galrorio.smartsteward.data.GuidProjectData;
import com.galrorio.smartsteward.data.ModuleAndProjectData;
import com.galrorio.smartsteward.data.ServiceDirectoryData;
import com.galrorio.smartsteward.ui.ServiceDirectoryDetailActivity;
import com.galrorio.smartsteward.ui.adapter.ServiceDirectoryAdapter;
import com.galrorio.smartsteward.ui.base.BaseFragment;
import com.galrorio.smartsteward.util.DensityUtil;
import com.galrorio.smartsteward.util.UserPrefs;
import com.galrorio.smartsteward.util.net.FormPostRequest;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全部管家任务列表
 * 
 */
public class OrderListFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
		ServiceDirectoryAdapter.OnServiceDirectoryClickListener, RecyclerArrayAdapter.OnItemClickListener {

	private EasyRecyclerView recyclerView;

	private ServiceDirectoryAdapter adapter;
	
	private TextView moduleText;	//模块
	private TextView projectText;	//项目
	private TextView startDateText;	//开始日期
	private TextView endDateText;	//结束日期
	private Button searchButton;	//查询按钮

	private DatePickerDialog startDatePicker;
	private DatePickerDialog endDatePicker;
	
	/**
	 * Zero-based months, as Calendar and DatePickerDialog use them. Set once by initDatePickers
	 * and then by the date listeners.
	 */
	private int startYear, startMonth, startDay;
	private int endYear, endMonth, endDay;
	
	/**
	 * Filter values sent with each order request; empty strings mean no filter. startDate and
	 * endDate are copied from the date text views only when the search button is pressed.
	 */
	public String projectGuid = "";
	public String startDate = "";
	public String endDate = "";
	public String keyword = "";
	/**
	 * One-based page to request next. Only a successful non-empty response moves it forward.
	 */
	public int pageNum = 1;
	public int pageSize = 10;	//每页记录数
	/**
	 * Starts null and is set only when an entry is chosen in the module dialog, where the "all"
	 * entry sets it to an empty string.
	 */
	private String moduleId;

	/**
	 * Filled by loadModuleAndProjectList. The dialogs build their names from these lists in the
	 * same order, so a chosen index maps straight back to an entry.
	 */
	private List<GuidModuleData> moduleList = new ArrayList<GuidModuleData>();
	private List<GuidProjectData> projectList = new ArrayList<GuidProjectData>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_record, container, false);
		View title = v.findViewById(R.id.txt_name);
        title.setVisibility(View.VISIBLE);
		startDateText = ((TextView) v.findViewById(R.id.txt_type2));
		endDateText = ((TextView) v.findViewById(R.id.edt_content));
		moduleText = ((TextView) v.findViewById(R.id.txt_time));
		projectText = (TextView) v.findViewById(R.id.btn_reviewapply);
		searchButton = (Button) v.findViewById(R.id.btn_dep);
		recyclerView = (EasyRecyclerView) v.findViewById(R.id.layout_state);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		// 添加分割线
		DividerDecoration itemDecoration = new DividerDecoration(
				getResources().getColor(2131624147), DensityUtil.dpToPx(
						getActivity(), 8.0F));
		itemDecoration.setDrawLastItem(true);
		recyclerView.addItemDecoration(itemDecoration);

		adapter = new ServiceDirectoryAdapter(getActivity());
		adapter.setOnItemClickListener(this);
		adapter.setOnServiceDirectoryClickListener(this);
		adapter.setDisplayMode(1);

		recyclerView.setRefreshListener(this);
		// When the first page fails, the error view is shown; tapping it shows the progress view
		// and retries the current page.
		recyclerView.getErrorView().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						recyclerView.showProgress();
						loadOrderList();
					}
				});

		// Load-more calls the same loader. pageNum was already advanced by the previous success,
		// so this fetches the next page.
		adapter.setMore(R.layout.loading_wait_dialog, new RecyclerArrayAdapter.OnLoadMoreListener()
		{
			@Override
			public void onLoadMore()
			{
				loadOrderList();
			}
		});

		recyclerView.setAdapterWithProgress(adapter);
		
		startDateText.setOnClickListener(this);
		endDateText.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		moduleText.setOnClickListener(this);
		projectText.setOnClickListener(this);
		
		// Only presets the dates the dialogs open on. The date text views stay as laid out until a
		// date is picked.
		initDatePickers();

		return v;
	}

	private void initDatePickers() {
        final Calendar c = Calendar.getInstance();
        // Moving to the last day first and then back one month gives a range from the first day of
        // last month to the last day of this month. Calendar.add clamps the day when the earlier
        // month is shorter, and the next step sets it to 1 anyway. In January the subtraction
        // rolls to December of the previous year.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        
        endYear = c.get(Calendar.YEAR);
        endMonth = c.get(Calendar.MONTH);
        endDay = c.get(Calendar.DAY_OF_MONTH);
        
        c.add(Calendar.MONTH, -1);
        c.set(Calendar.DAY_OF_MONTH, c.getActualMinimum(Calendar.DAY_OF_MONTH));
        startYear = c.get(Calendar.YEAR);
        startMonth = c.get(Calendar.MONTH);
        startDay = c.get(Calendar.DAY_OF_MONTH);
        
        startDatePicker = new DatePickerDialog(getActivity(), startDateListener, startYear, startMonth, startDay);
        endDatePicker = new DatePickerDialog(getActivity(), endDateListener, endYear, endMonth, endDay);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Both requests are queued together, so the order list does not wait for the module and
		// project choices.
		loadModuleAndProjectList();
		loadOrderList();
	}
	
	// 加载下拉模块列表、项目列表
	private void loadModuleAndProjectList() {
		Map<String, Object> params = new HashMap<String, Object>();

		String userGuid = UserPrefs
				.getUserString("userGuid");
		if (!TextUtils.isEmpty(userGuid)) {
			params.put("empGuid", userGuid);
		}

		String url = FormPostRequest.buildUrl("https://service.example/cus-service/content/interface_projectAndModuleList.shtml", params, true);
		
		ResultCallback<String> callback = new ResultCallback<String>(
				getActivity()) {

			@Override
			protected void onSuccess(String tag, String result) {
				super.onSuccess(tag, result);

				ModuleAndProjectData data = new JsonParser<ModuleAndProjectData>(
						ModuleAndProjectData.class).parseNested(result, "data");
				if (data != null) {

					moduleList.clear();
					projectList.clear();
					
					moduleList.addAll(data.getModuleList());
					projectList.addAll(data.getProjectList());
					
					// The "all" entries go in at index 0 with empty ids, so choosing them clears
					// that filter.
					GuidModuleData module = new GuidModuleData();
					module.setId("");
					module.setMdName("全部模块");
					moduleList.add(0, module);
					
					GuidProjectData project = new GuidProjectData();
					project.setPtyGuid("");
					project.setPtyName("全部项目");
					projectList.add(0, project);
				}
			}
		};

		addToRequestQueue(new FormPostRequest(getActivity(), url, callback));
	}
	
	/**
	 * Builds the query from the filter fields and pageNum as they are at call time. The callbacks
	 * read pageNum when the response arrives, so they see its value at that moment.
	 */
	private void loadOrderList() {
		Map<String, Object> params = new HashMap<String, Object>();

		params.put("ptyGuid", projectGuid);
		params.put("startDate", startDate);
		params.put("endDate", endDate);
		params.put("mdId", moduleId);
		params.put("status", 0);
		String userGuid = UserPrefs
				.getUserString("userGuid");
		if (!TextUtils.isEmpty(userGuid)) {
			params.put("empGuid", userGuid);
		}
		//分页
		params.put("pageSize", pageSize);
		params.put("pageNum", pageNum);

		Log.i("JsonPostRequest", "pageNum = " + pageNum);
		
		Log.i("JsonPostRequest", "pageNum = " + pageNum);
		Log.i("JsonPostRequest", "keyWord = " + keyword);
		Log.i("JsonPostRequest", "startDate = " + startDate);
		Log.i("JsonPostRequest", "endDate = " + endDate);
		Log.i("JsonPostRequest", "ptyGuid = " + projectGuid);
		
		String url = FormPostRequest.buildUrl("https://service.example/cus-service/content/interface_orderList.shtml", params, true);
		
		ResultCallback<String> callback = new ResultCallback<String>(
				getActivity()) {

			@Override
			public void hideLoading() {
				super.hideLoading();
				// Also dismisses the progress dialog that the search button opens with
				// showProgress.
				hideProgress();
			}

			@Override
			protected void showError(int statusCode, String errorMessage) {
				super.showError(statusCode, errorMessage);

				// On failure, page 1 replaces the list with the error view, which offers a retry.
				// A later page only pauses load-more and keeps the rows already shown.
				recyclerView.setRefreshing(false);
				if (pageNum == 1) {
					recyclerView.showError();
				} else {
					adapter.pauseMore();
				}
			}

			@Override
			protected void onSuccess(String tag, String result) {
				super.onSuccess(tag, result);
				
				List<ServiceDirectoryData> list = new JsonParser<ServiceDirectoryData>(
						ServiceDirectoryData.class).parseList(result, "data");
				// A first-page response replaces the list: rows from earlier pages or an earlier
				// search are cleared before the new ones are added.
				if (pageNum == 1) {
					adapter.clear();
				}
				// A non-empty page moves to the next one; for example, after page 1 returns rows,
				// load-more asks for page 2. An empty first page shows the empty view, and an
				// empty later page ends load-more.
				if (list != null && list.size() > 0) {
					pageNum++;
				} else {
					if (pageNum == 1) {
						recyclerView.showEmpty();
						
						recyclerView.setRefreshing(false);
					} else {
						adapter.stopMore();
					}
				}
				adapter.addAll(list);
			}
		};

		addToRequestQueue(new FormPostRequest(getActivity(), url, callback));
	}

	
	@Override
	public void onRefresh() {
		// Only the page is reset; the module, project and date filters from the last search stay
		// in effect.
		pageNum = 1;
		
		loadOrderList();
	}
	
	
	
	@Override
	public void onServiceDirectoryClick(ServiceDirectoryData data) {
		//受理工单
		showProgress("正在提交...");
		
		// Accepts the order by posting its id with status 1 and the steward's name from UserPrefs
		// as a JSON body. On success the list reloads from page 1, so the changed order shows.
		Map<String, Object> params = new HashMap<String, Object>();

		params.put("id", data.getId());
		params.put("status", 1);
		//管家名称从shared preference 读取
		params.put("ownerName", UserPrefs.getUserString("userCnName"));
		params.put("remark", "");
		
		Log.i("JsonPostRequest", "ownerName = " + UserPrefs.getUserString("userCnName"));

		String jsonData = JsonPostRequest.buildParams(params, true, getActivity());

		ResultCallback<String> callback = new ResultCallback<String>(getActivity()) {
			@Override
			public void hideLoading() {
				super.hideLoading();
				// Closes the "正在提交..." progress dialog opened at the start of this method.
				hideProgress();
			}

			@Override
			protected void onSuccess(String tag, String result) {
				super.onSuccess(tag, result);
				
				showToast("操作成功");
				onRefresh();
			}
		};
		
		addToRequestQueue(new JsonPostRequest("https://service.example/cus-service/content/interface_processOrder.shtml", jsonData, callback));
	}

	// 打开工单详情
	@Override
	public void onItemClick(int position) {
		ServiceDirectoryData data = adapter.getItem(position);

		Intent intent = new Intent(getActivity(),
				ServiceDirectoryDetailActivity.class);
		// The whole item travels as an extra, so ServiceDirectoryData must be Serializable or
		// Parcelable.
		intent.putExtra("data", data);

		startActivity(intent);
	}
	
    /**
     * Stores the picked date in the start fields and shows it in the start text view. The filter
     * itself changes only on the next search.
     */
    private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                int dayOfMonth) {
        	
        	startYear = year;
        	startMonth = monthOfYear;
        	startDay = dayOfMonth;

        	updateStartDateText();
        }
    };
    
    private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                int dayOfMonth) {

        	endYear = year;
        	endMonth = monthOfYear;
        	endDay = dayOfMonth;
        	
        	updateEndDateText();
        }
    };

	/**
	 * Returns the display names in list order, including the leading "all" entry once loaded.
	 * Before the load finishes the list is empty and the dialog has no items.
	 */
	private String[] getModuleNames(List<GuidModuleData> moduleList) {
		int size = moduleList.size();
		
		String[] result = new String[size];
		
		for (int i = 0; i < size; i++) {
			result[i] = moduleList.get(i).getMdName();
		}
		
		return result;
	}
	
	private String[] getProjectNames(List<GuidProjectData> projectList) {
		int size = projectList.size();
		
		String[] result = new String[size];
		
		for (int i = 0; i < size; i++) {
			result[i] = projectList.get(i).getPtyName();
		}
		
		return result;
	}
	
    private void updateStartDateText() {
    	// Formats the date as year-month-day with a two-digit month and day, adding 1 to the
    	// zero-based month. For example, startMonth 2 and startDay 5 give "-03-05" after the year.
    	startDateText.setText(new StringBuilder().append(startYear).append("-")
                .append((startMonth + 1) < 10 ? "0" + (startMonth + 1)
                        : (startMonth + 1))
                .append("-")
                .append((startDay < 10) ? "0" + startDay : startDay));
    }
    
    private void updateEndDateText() {
    	endDateText.setText(new StringBuilder().append(endYear).append("-")
                .append((endMonth + 1) < 10 ? "0" + (endMonth + 1)
                        : (endMonth + 1))
                .append("-")
                .append((endDay < 10) ? "0" + endDay : endDay));
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_type2:
			startDatePicker.show();
			break;
		case R.id.edt_content:
			endDatePicker.show();
			break;
		case R.id.txt_time:
			showModuleDialog();
			break;
		case R.id.btn_reviewapply:
			showProjectDialog();
			break;
		// Search reads the dates from the text views and uses the module and project the dialogs
		// already stored, then reloads from page 1 behind a progress dialog.
		case R.id.btn_dep:
			//查询
			pageNum = 1;
			
			startDate = startDateText.getText().toString();
			endDate = endDateText.getText().toString();
			
			showProgress("正在搜索...");
			loadOrderList();
			break;
		default:
			break;
		}
	}

	private void showModuleDialog() {
		final String[] names = getModuleNames(moduleList);
		
    	AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        b.setItems(names, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            	// Only stores the choice and its label; the list is not reloaded until search is
            	// pressed.
            	moduleText.setText(names[which]);
            	moduleId = moduleList.get(which).getId();
            }
    		
        });
        
    	b.show();
	}
	
	private void showProjectDialog() {
		final String[] names = getProjectNames(projectList);
		
    	AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        b.setItems(names, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            	projectText.setText(names[which]);
            	projectGuid = projectList.get(which).getPtyGuid();
            }
    		
        });
        
    	b.show();
	}
}
