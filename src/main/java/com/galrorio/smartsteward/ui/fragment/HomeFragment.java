/*
 * Builds the home screen: a toolbar with message and scan actions, shortcut buttons, a
 * configurable grid of tool entries, a scrolling notice banner and a paged chart area. When the
 * activity is created, it first draws charts from cached JSON keyed per user. It then requests
 * fresh notices and monthly statistics. Each successful response is rendered and written back
 * under the same cache key, and pull-to-refresh repeats both requests. QR scans and the tool
 * editor report back through onActivityResult, which routes scan contents to device or visitor
 * screens and reloads the tool grid. The cache keys are set in onCreate, so they exist before
 * onActivityCreated reads them.
 */
package com.galrorio.smartsteward.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.bean.ActivityBean;
import com.galrorio.smartsteward.data.CruiseSignInCheckData;
import com.galrorio.smartsteward.data.NoticeBean;
import com.galrorio.smartsteward.data.ScanData;
import com.galrorio.smartsteward.ui.EditToolsActivity;
import com.galrorio.smartsteward.ui.MessageListActivity;
import com.galrorio.smartsteward.ui.MyInspectionTaskListActivity;
import com.galrorio.smartsteward.ui.PendingTastActivity;
import com.galrorio.smartsteward.ui.RepairTaskAddActivity;
import com.galrorio.smartsteward.ui.SignInActivity;
import com.galrorio.smartsteward.ui.StartCruiseActivity;
import com.galrorio.smartsteward.ui.VisitorCheckActivity;
import com.galrorio.smartsteward.ui.adapter.ToolAdapter;
import com.galrorio.smartsteward.ui.base.BaseFragment;
import com.galrorio.smartsteward.ui.equipment.DeviceInfoDetailActivity;
import com.galrorio.smartsteward.util.CacheManager;
import com.galrorio.smartsteward.util.DateUtil;
import com.galrorio.smartsteward.util.SignInChecker;
import com.galrorio.smartsteward.util.StringUtils;
import com.galrorio.smartsteward.util.ToolEntranceHelper;
import com.galrorio.smartsteward.util.UserPrefs;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.galrorio.smartsteward.widget.ChartMarkerView;
import com.galrorio.smartsteward.widget.MyGridLayoutManager;
import com.superluo.textbannerlibrary.TextBannerView;
import com.superluo.textbannerlibrary.interfaces.ITextBannerItemClickListener;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own listener for pager page changes, toolbar menu items, shortcut buttons and tool
 * grid taps. Each callback therefore dispatches on a view id, menu id or adapter position.
 */
public class HomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener, Toolbar.OnMenuItemClickListener, View.OnClickListener, RecyclerArrayAdapter.OnItemClickListener {

    /**
     * Anchor view for the Snackbar that startCruise shows when the sign-in check fails.
     */
    private ViewGroup containerView;
    /**
     * The spinner is turned off only in the monthly statistics callback's onFinish, not in the
     * notice callback.
     */
    private SwipeRefreshLayout refreshLayout;
    private TextView addToolButton;
    private RecyclerView toolsList;
    /**
     * The banner and noticeEmptyView are toggled as a pair by showNotices, so exactly one of them
     * is visible after a notice response.
     */
    private TextBannerView noticeBanner;
    private TextView noticeEmptyView;
    private ToolAdapter toolAdapter;
    private ViewPager viewPager;
    /**
     * Each key gets the current user id as a suffix in onCreate, so different accounts on the same
     * device read and write separate cache entries.
     */
    private String noticeCacheKey;
    private String monthlyCacheKey;
    private String rankingCacheKey;
    /**
     * Parses the normalised notice time with seconds; minuteDateFormat then re-emits it without
     * them, e.g. a time ending 14:05:33 is shown ending 14:05.
     */
    private SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat minuteDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Reused by the bar chart selection listener as the output rectangle for getBarBounds, so a
     * tap does not allocate a new RectF.
     */
    protected RectF highlightRect = new RectF();
    /**
     * One dot per pager page, in page order, so a page position can index straight into this list
     * in updatePageIndicator.
     */
    private List<ImageView> pointViews = new ArrayList<ImageView>();
    /**
     * Inflated in onCreateView. The render methods look up their charts inside these views, so
     * rendering depends on onCreateView having run first.
     */
    private View pieChartView;
    private View barChartView;

    /**
     * Serves a fixed list of views that were inflated beforehand. instantiateItem attaches the
     * page view and returns that same view as the page key, which is why isViewFromObject compares
     * by identity.
     */
    public class ViewPagerAdapter extends PagerAdapter{

        private List<View> pageViews =null;
        public ViewPagerAdapter(List<View> views) {
            super();
            this.pageViews = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the view but keeps it in pageViews, so the same instance, with its chart
            // state, is reattached when the page comes back.
            container.removeView(pageViews.get(position));
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Handles taps on the tool grid. Entries without an activity class do nothing. The add-repair
     * entry opens its form only after a sign-in check. The customer entry goes through
     * openActivityBean, which may fetch a token first. Every other entry opens its activity
     * directly with the bean attached.
     */
    @Override
    public void onItemClick(int position) {
        ActivityBean activityBean = toolAdapter.getItem(position);
        if (activityBean.getActivityClass() != null) {
            if (activityBean.getTag().equals(ToolEntranceHelper.toolAddRepair)) { // 添加报修
                // The repair form is opened only from onSignedIn. It gets tskType 1 and the
                // sign-in data as a parcelable; when the user is not signed in, only a toast is
                // shown.
                SignInChecker.checkSignIn(new SignInChecker.SignInCheckListener() {
                    @Override
                    public void onNotSignedIn() {
                        showToast("签到后才可以添加工单");
                    }

                    @Override
                    public void onSignedIn(CruiseSignInCheckData signInData) {
                        Intent intent = new Intent(getActivity(), RepairTaskAddActivity.class);
                        intent.putExtra("tskType", 1);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("signInData", signInData);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }, getActivity());
            } else {
                Intent intent = new Intent(getActivity(), activityBean.getActivityClass());
                // The comparison is written constant-first, so an entry with a null tag falls
                // through to the generic branch instead of throwing here.
                if (ToolEntranceHelper.toolCustomer.equals(activityBean.getTag())) {
                    openActivityBean(activityBean);
                } else {
                    // The url and title extras are added only when the entry has a URL, while the
                    // bean itself is always passed to the target activity.
                    if (!TextUtils.isEmpty(activityBean.getUrl())) {
                        intent.putExtra("url", activityBean.getUrl());
                        intent.putExtra("title", activityBean.getTitle());
                    }
                    intent.putExtra("activityBean", activityBean);
                    startActivity(intent);
                }
            }
        }

    }

    /**
     * Draws the last known chart data from the per-user cache, so the screen is not blank while
     * network requests are in flight. Each cached value is the raw response body exactly as stored
     * by the matching load callback.
     */
    private void loadCachedData() {
        String json = CacheManager.get(getActivity()).getAsString(noticeCacheKey);
        String monthljson = CacheManager.get(getActivity()).getAsString(monthlyCacheKey);
        String rankingJson = CacheManager.get(getActivity()).getAsString(rankingCacheKey);
        if (!StringUtils.isEmpty(json)) {
        }
        // The monthly entry holds the same JSON that loadMonthlyStatistics receives, so
        // renderTaskPieChart parses it the same way in both cases.
        if (!StringUtils.isEmpty(monthljson)) {
            renderTaskPieChart(monthljson);
        }
        // The ranking entry is the only source for the bar chart in this class; nothing here
        // writes to rankingCacheKey.
        if (!StringUtils.isEmpty(rankingJson)) {
            renderMonthlyBarChart(rankingJson);
        }
    }

    /**
     * Runs after onCreateView, so the chart views already exist. Cached data is rendered before
     * the network calls are issued, so fresh responses draw over the cached charts when they
     * arrive.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loadCachedData();
        loadNotices();
        loadMonthlyStatistics();
    }



    /**
     * Scan results are checked first. parseActivityResult returns null for request codes that do
     * not belong to the scanner, so other results fall through to the request-code switch below.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 扫描二维码结果处理
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null && result.getContents() != null) {
            String scanJson = result.getContents();
            Log.i("JsonPostRequest", "scanJson = " + scanJson);
            ScanData scanData = null;
            // The contents are tried as JSON ScanData. Any parse failure is swallowed and leaves
            // scanData null, and the text is then handled as a plain-text code in the else branch.
            try {
                scanData = new Gson().fromJson(scanJson, ScanData.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (scanData != null) { // json
                // Only scanType "0" is acted on; valid JSON of any other type closes the scan with
                // no visible effect.
                if (TextUtils.equals(scanData.getScanType(), "0")) { // 查看设备信息
                    Intent intent = new Intent(getActivity(), DeviceInfoDetailActivity.class);
                    intent.putExtra("diGuid", scanData.getDiGuid());
                    startActivity(intent);
                }

            } else { // 访客记录码
                if (!TextUtils.isEmpty(scanJson)) {
                    // Plain-text codes are used only when they carry this prefix; any other text
                    // is ignored.
                    if (scanJson.startsWith("visitorRecordId:")) {
                        Intent intent = new Intent(getActivity(), VisitorCheckActivity.class);
                        // Takes the text between the first and second colon, e.g.
                        // "visitorRecordId:42" yields "42".
                        String visitorRecordId = scanJson.split(":")[1];
                        intent.putExtra("visitorRecordId", visitorRecordId);
                        startActivity(intent);
                    }
                }
            }
            // Returning here keeps scan results away from super and from the request-code switch.
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK with code 10113, the same code onClick uses to open the tool editor,
        // rebuilds the grid; a cancelled edit leaves it untouched.
        if (resultCode == Activity.RESULT_OK) { // 操作成功
            switch (requestCode) {
                case 10113: // 编辑工具列表
                    loadToolList();
                    break;
            }
        }
    }


    /**
     * Four shortcut buttons open their screens directly. The start-task button instead goes
     * through a server sign-in check in startCruise. The edit link is started for a result so the
     * grid can be reloaded.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_task_pool: // 任务池
                startActivity(new Intent(getActivity(), PendingTastActivity.class));
                break;
            case R.id.btn_sign: // 签到
                startActivity(new Intent(getActivity(), SignInActivity.class));
                break;
            case R.id.btn_start_task: // 发起工作
                startCruise();
                break;
            case R.id.btn_inspection: // 我的巡检任务
                startActivity(new Intent(getActivity(), MyInspectionTaskListActivity.class));
                break;
            case R.id.btn_add_tool: // 编辑应用
                startActivityForResult(new Intent(getActivity(), EditToolsActivity.class), 10113);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setHasOptionsMenu is called here, but the menu itself is inflated straight into the
        // fragment's toolbar in onCreateView.
        setHasOptionsMenu(true);

        // The prefixes keep the three response types apart, and the user id suffix keeps accounts
        // apart, e.g. user 7 gets "GET_NOTICE7".
        noticeCacheKey = "GET_NOTICE" + UserPrefs.loadCurrentUser().getUserId();
        monthlyCacheKey = "MONTHLY_STATISTICAL_DATA" + UserPrefs.loadCurrentUser().getUserId();
        rankingCacheKey = "MONTHLY_DATA_RANKING" + UserPrefs.loadCurrentUser().getUserId();
    }


    /**
     * Inflates the layout and wires the toolbar menu, buttons, pull-to-refresh and tool grid. It
     * also builds the chart pager and fills the grid from local configuration. No network request
     * starts here; those begin in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        setupToolbar(rootView, "首页");
        // The toolbar field comes from setupToolbar in the base fragment, so the menu can only be
        // inflated after that call.
        toolbar.inflateMenu(R.menu.main_menu);
        toolbar.setOnMenuItemClickListener(this);
        containerView = (ViewGroup) rootView.findViewById(R.id.container);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(this);
        ImageView startTaskButton = (ImageView) rootView.findViewById(R.id.btn_start_task);
        ImageView signButton = (ImageView) rootView.findViewById(R.id.btn_sign);
        ImageView taskPoolButton = (ImageView) rootView.findViewById(R.id.btn_task_pool);
        ImageView inspectionButton = (ImageView) rootView.findViewById(R.id.btn_inspection);
        addToolButton = (TextView) rootView.findViewById(R.id.btn_add_tool);
        toolsList = (RecyclerView) rootView.findViewById(R.id.tools_list);
        noticeBanner = (TextBannerView) rootView.findViewById(R.id.text_banner);
        noticeEmptyView = (TextView) rootView.findViewById(R.id.text_banner_null);

         /*初始化视图集合*/
        List<View> viewList = new ArrayList<View>();

        /*把需要滑动的页卡添加到视图集合中*/
        pieChartView = inflater.inflate(R.layout.item_home_piechart, null);
        barChartView = inflater.inflate(R.layout.item_home_barchart, null);

        // The pager list holds only the pie page, so with a single page setupPageIndicator adds no
        // dots.
        viewList.add(pieChartView);
        ViewPagerAdapter mAdapter = new ViewPagerAdapter(viewList);

        /*为ViewPager设置适配器*/
        viewPager.setAdapter(mAdapter);
        viewPager.setCurrentItem(0);

        setupPageIndicator(rootView, viewList);

        signButton.setOnClickListener(this);
        startTaskButton.setOnClickListener(this);
        taskPoolButton.setOnClickListener(this);
        inspectionButton.setOnClickListener(this);
        addToolButton.setOnClickListener(this);

        // Refreshing re-requests notices and monthly statistics only. The tool grid and cache
        // reads are not repeated, and the spinner is cleared by the monthly callback.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNotices();
                loadMonthlyStatistics();
            }
        });

        // Lays out the tool entries in a grid of five columns.
        toolsList.setLayoutManager(new MyGridLayoutManager(getActivity(), 5));
        toolAdapter = new ToolAdapter(getActivity());
        toolAdapter.setOnItemClickListener(this);
        toolsList.setAdapter(toolAdapter);

        // Needs toolAdapter, so this call must stay after the adapter is created and attached.
        loadToolList();

        return rootView;
    }

    /**
     * Dots are built only for more than one page. Old dots and layout children are cleared first,
     * so repeated calls do not duplicate them. Each dot is 8 dp square with 5 dp side margins, and
     * the first page starts highlighted.
     */
    private void setupPageIndicator(View rootView, List<View> viewList) {
        if (viewList.size() > 1) {
            LinearLayout pointLayout = (LinearLayout) rootView.findViewById(R.id.layout_point);
            pointLayout.setVisibility(View.VISIBLE);
            pointViews.clear();
            pointLayout.removeAllViews();

            // Converts 8 dp to pixels using the screen density, e.g. 16 px on a density of 2.0.
            int pointSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getActivity().getResources().getDisplayMetrics());
            ImageView pointView;
            for (int i = 0; i < viewList.size(); i++) {
                pointView = new ImageView(getActivity());
                pointView.setImageResource(R.drawable.img_point_gray);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(pointSize, pointSize);
                layoutParams.leftMargin = StringUtils.dip2px(getActivity(), 5f);
                layoutParams.rightMargin = StringUtils.dip2px(getActivity(), 5f);
                pointLayout.addView(pointView, layoutParams);
                pointViews.add(pointView);
            }
            updatePageIndicator(0);
        }
    }

    /**
     * Draws a single dataset whose entries use 1-based x positions from renderMonthlyBarChart.
     * Values are printed above the bars as whole numbers, both y axes start at zero, and a marker
     * view is attached for tapped bars. Zoom gestures are disabled.
     */
    private void setupBarChart(final BarChart chart, List<BarEntry> yVals1) {



        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry e, Highlight h) {
                if (e == null)
                    return;

                RectF bounds = highlightRect;
                chart.getBarBounds((BarEntry) e, bounds);
                // getPosition hands out a pooled MPPointF, so it is returned to the pool with
                // recycleInstance right away.
                MPPointF position = chart.getPosition(e, YAxis.AxisDependency.LEFT);
                MPPointF.recycleInstance(position);
            }

            @Override
            public void onNothingSelected() {
            }
        });

        chart.getDescription().setEnabled(false);
        chart.setPinchZoom(false);
        chart.setDrawBarShadow(false);
        chart.setDrawGridBackground(false);
        chart.setDrawValueAboveBar(true);
        chart.setDoubleTapToZoomEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(8f);
        xAxis.setDrawGridLines(false);
        // Granularity 1 keeps axis labels on whole-number x positions, matching the integer x
        // values of the entries.
        xAxis.setGranularity(1f);
        // Asks for one label fewer than the bar count, without forcing it, e.g. 6 bars request up
        // to 5 labels. An empty entry list passes -1 here.
        xAxis.setLabelCount(yVals1.size() - 1, false);


        YAxis leftAxis = chart.getAxisLeft();
        // Both axes start at zero so bar heights are measured from a common baseline.
        leftAxis.setAxisMinimum(0f);

        chart.getAxisRight().setAxisMinimum(0f);

        ChartMarkerView mv = new ChartMarkerView(getActivity(), null);
        mv.setChartView(chart); // For bounds control
        chart.setMarker(mv); // Set the marker to the chart
        chart.getAxisLeft().setDrawGridLines(false);

        chart.animateY(600);
        chart.getLegend().setEnabled(true);

        BarDataSet set1;
        set1 = new BarDataSet(yVals1, "每月项目工作任务统计");

        set1.setColors(ColorTemplate.PASTEL_COLORS);
        set1.setValues(yVals1);
        set1.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // Ignores the passed value and prints the entry's y truncated to an int, e.g. 12.7
                // is shown as "12".
                return ((int) entry.getY()) + "";
            }
        });
        set1.setDrawValues(true);
        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);

        BarData data = new BarData(dataSets);
        float barWidth;
        // Fewer than five bars get 0.1 of each x unit so they stay narrow; five or more get 0.5.
        // For example, 3 projects are drawn thin and 8 are drawn wider.
        if (yVals1.size() <5) {
            barWidth = 0.1f;
        } else {
            barWidth = 0.5f;
        }
        data.setBarWidth(barWidth); /*数据占据的比率*/
        data.setValueTextSize(8f);

        chart.setData(data);
        // Pads the x range by half a bar width so the first and last bars are not clipped at the
        // chart edges.
        chart.setFitBars(true);

    }

    /**
     * Divides as floats, multiplies by 100 and formats with at most two decimals in the default
     * locale, e.g. 1 of 3 gives "33.33%". renderTaskPieChart calls it only with a positive total.
     */
    public String formatPercent(int group, int Total) {
        NumberFormat numberFormat = NumberFormat.getInstance();//创建一个数值格式化对象
        numberFormat.setMaximumFractionDigits(2);//设置精确到小数点后2位
        //获取格式化后的结果
        String result = numberFormat.format((float) group / (float) Total * 100) + "%";
        return result;
    }

    /**
     * vals and labels are parallel arrays of equal length. Each slice value is its share of total
     * as a percentage, and its legend text is the label followed by the raw count. Slice labels
     * and values are not drawn on the chart; the legend on the right carries them.
     */
    private void setupPieChart(PieChart chart, int[] vals, String[] labels, int total) {
        chart.setUsePercentValues(false);
        chart.getDescription().setEnabled(false);
        chart.setExtraOffsets(0f, 8f, 0f, 2f);
        chart.setDrawHoleEnabled(false);
        chart.setTransparentCircleColor(Color.TRANSPARENT);

        chart.setHoleRadius(0);
        chart.setRotationAngle(0);
        chart.setRotationEnabled(true);
        chart.setHighlightPerTapEnabled(true);
        chart.setTouchEnabled(false);
        chart.setDrawEntryLabels(false);


        ArrayList<PieEntry> yVals1 = new ArrayList<PieEntry>();

        for (int i = 0; i < labels.length; i++) {
            // vals[i] is cast to float before dividing, so a count of 5 in a total of 20 becomes
            // 25.0 rather than the 0 that integer division would give.
            yVals1.add(new PieEntry((float) (vals[i]) / total * 100, labels[i] + "(" + vals[i] + ")"));
        }

        chart.animateY(600, Easing.EasingOption.EaseInOutQuad);

        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.CENTER);

        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setTextSize(12f);
        l.setDrawInside(false);
        l.setXEntrySpace(0f);
        l.setYEntrySpace(5f);
        l.setYOffset(0f);
        l.setEnabled(true);
        chart.setEntryLabelColor(Color.WHITE);
        chart.setEntryLabelTextSize(10f);




        // The dataset title shows the overall count in parentheses and appears as the legend's
        // heading entry.
        PieDataSet dataSet = new PieDataSet(yVals1, "月度数据统计" + "(" + total + ")");
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(0f);
        dataSet.setSelectionShift(0f);

        ArrayList<Integer> colors = new ArrayList<Integer>();
        // Uses the library's colourful palette followed by holo blue; if there are more slices
        // than colours, the colours repeat in order.
        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);

        colors.add(ColorTemplate.getHoloBlue());

        dataSet.setColors(colors);
        dataSet.setValueTextSize(10f);


        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(10f);
        data.setValueTextColor(Color.WHITE);
        // Values stay hidden on the slices; the percentages reach the user through the labels
        // built in renderTaskPieChart.
        data.setDrawValues(false);
        chart.setData(data);

        // undo all highlights
        chart.highlightValues(null);

        chart.invalidate();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Entry URLs ending in "=" need an H5 token first. The method posts the stored login name,
     * saves the returned token under userH5Token and opens the page with the token appended. Any
     * other URL, including an empty one, opens directly with url, title and bean extras.
     */
    private void openActivityBean(final ActivityBean activityBean) {
        String url = activityBean.getUrl();
        // 以“=”结尾的地址需要先登录获取 H5 token
        if (!TextUtils.isEmpty(url) && url.endsWith("=")) {
            Map<String, Object> params = new HashMap<>();
            params.put("username", UserPrefs.getUserString("userLoginName"));
            params.put("AppToken", "YOUR_APP_TOKEN");
            String body = JsonPostRequest.buildParams(params, true, getActivity());
            final String requestUrl = "http://203.0.113.111:1191/v1/Account/login";
            ResultCallback callback = new ResultCallback<String>(getActivity()) {
                @Override
                protected void onSuccess(String stamp, String response) {
                    super.onSuccess(stamp, response);
                    try {
                        JSONObject json = new JSONObject(response);
                        // Reads data.token from the response. A missing object or field throws a
                        // JSONException, caught below, which shows the failure toast.
                        String token = json.getJSONObject("data").getString("token");
                        // An empty token opens nothing and shows no message.
                        if (!TextUtils.isEmpty(token)) {
                            UserPrefs.saveUserString("userH5Token", token);
                            Intent intent = new Intent(getActivity(), activityBean.getActivityClass());
                            if (!TextUtils.isEmpty(activityBean.getUrl())) {
                                String url = activityBean.getUrl();
                                // If the URL already mentions token, as with a trailing "token=",
                                // the value is appended as is; otherwise "?token=" is added first,
                                // so "page" becomes "page?token=abc".
                                if (url.contains("token")) {
                                    intent.putExtra("url", url + token);
                                } else {
                                    intent.putExtra("url", url + "?token=" + token);
                                }
                                intent.putExtra("title", activityBean.getTitle());
                            }
                            intent.putExtra("activityBean", activityBean);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("打开失败，请稍后重试");
                    }
                }
            };
            JsonPostRequest request = new JsonPostRequest(requestUrl, body, callback);
            // Hands the request to the base fragment's handleVolleyError, as every request in this
            // class does.
            handleVolleyError(request);
        } else {
            Intent intent = new Intent(getActivity(), activityBean.getActivityClass());
            intent.putExtra("url", activityBean.getUrl());
            intent.putExtra("title", activityBean.getTitle());
            intent.putExtra("activityBean", activityBean);
            startActivity(intent);
        }
    }

    /**
     * The message item opens the message list. The scan item starts the scanner bound to this
     * fragment, so its result comes back to this fragment's onActivityResult. Returns false for
     * every item.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_message:
                startActivity(new Intent(getActivity(), MessageListActivity.class));
                break;
            case R.id.menu_scan:
                IntentIntegrator.forSupportFragment(this).initiateScan();
                break;
        }

        return false;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Keeps the dot highlight in step with the page the user swiped to.
     */
    @Override
    public void onPageSelected(int pagenumber) {
        updatePageIndicator(pagenumber);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Turns the dot at position yellow and all other dots gray. When no dots were built, the loop
     * does nothing.
     */
    private void updatePageIndicator(int position) {
        for (int i = 0; i < pointViews.size(); i++) {
            if (i == position) {
                pointViews.get(i).setImageResource(R.drawable.img_point_yellow);
            } else {
                pointViews.get(i).setImageResource(R.drawable.img_point_gray);
            }
        }
    }

    /**
     * Parses the rNotices list from a response. An empty list shows the empty view in place of the
     * banner. Otherwise the banner cycles the titles, and a tap opens a dialog with that notice's
     * content and publish time.
     */
    private void showNotices(String json) {
        final List<NoticeBean> noticeList = new JsonParser<>(NoticeBean.class).parseList(json, "rNotices");
        if (noticeList.isEmpty()) {
            noticeEmptyView.setVisibility(View.VISIBLE);
            noticeBanner.setVisibility(View.GONE);
        } else {
            noticeEmptyView.setVisibility(View.GONE);
            noticeBanner.setVisibility(View.VISIBLE);

            List<String> noticeTitles = new ArrayList<>();
            for (int i = 0; i < noticeList.size(); i++) {
                noticeTitles.add(noticeList.get(i).getNtTitle());
            }
            noticeBanner.setDatas(noticeTitles);
            noticeBanner.setItemOnClickListener(new ITextBannerItemClickListener() {
                @Override
                public void onItemClick(String text, int position) {
                    // The banner position indexes noticeList directly because the titles were
                    // added in the same order.
                    NoticeBean noticeBean = noticeList.get(position);
                    String ntGuid = noticeBean.getNtGuid(); // 通告唯一标识
                    // The dialog opens unless the guid is exactly "NO_NOTICE"; an empty or null
                    // guid still opens it.
                    if (StringUtils.isEmpty(ntGuid) || !"NO_NOTICE".equals(ntGuid)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(noticeBean.getNtTitle());
                        String strDateTime = "";
                        try {
                            // The raw time is normalised first, parsed with seconds and re-emitted
                            // to the minute. On a ParseException, the raw string is shown
                            // unchanged.
                            strDateTime = minuteDateFormat.format(fullDateFormat.parse(DateUtil.normalizeAnyDate(noticeBean.getNtAddTime())));
                        } catch (ParseException e) {
                            e.printStackTrace();
                            strDateTime = noticeBean.getNtAddTime();
                        }
                        StringBuffer stringBuffer = new StringBuffer(noticeBean.getNtContent());
                        stringBuffer.append("\n发布时间：").append(strDateTime);
                        builder.setMessage(stringBuffer);
                        builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        // Back presses and outside taps cannot dismiss the dialog. The close
                        // button still closes it despite its empty listener, because dialog
                        // buttons dismiss by default.
                        builder.setCancelable(false);
                        builder.create().show();
                    }
                }
            });
        }
    }

    /**
     * Posts the common request parameters. A successful response is rendered first and then cached
     * raw under the per-user notice key. This callback does not stop the refresh spinner.
     */
    private void loadNotices() {
        String body = JsonPostRequest.buildParams(null, true, getActivity());
        String url = "http://203.0.113.17:1190/kyInf5.1/getNotice.shtml";
        ResultCallback callback = new ResultCallback<String>(getActivity()) {

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            protected void onSuccess(String stamp, String response) {
                super.onSuccess(stamp, response);
                showNotices(response);
                CacheManager.get(getActivity()).put(noticeCacheKey, response);
            }
        };
        JsonPostRequest request = new JsonPostRequest(url, body, callback);
        handleVolleyError(request);
    }

    /**
     * Clearing before addAll means each reload replaces the grid contents instead of appending
     * duplicate entries.
     */
    private void loadToolList() {
        List<ActivityBean> tools = ToolEntranceHelper.getEnabledEntrances();
        toolAdapter.clear();
        toolAdapter.addAll(tools);
    }

    /**
     * All four keys must be present, or a JSONException skips drawing. The slices come from xtrw,
     * lsrw and the abnormal count, in that order, and total is their sum; a zero total draws
     * nothing and leaves the previous chart. For example, counts of 6, 3 and 1 give a total of 10
     * with labels ending 60%, 30% and 10%.
     */
    private void renderTaskPieChart(String json) {

        try {
            JSONObject obj = new JSONObject(json);
            int gdrw = obj.getInt("normal");
            int yhrw = obj.getInt("abnormal");
            int xtrw = obj.getInt("xtrw");
            int lsrw = obj.getInt("lsrw");
            int total = xtrw + lsrw + yhrw;
            if (total > 0) {
                int[] vals = {xtrw, lsrw, yhrw};
                String xtrwStr = "系统任务" + formatPercent(xtrw, total);
                String lsrwStr = "临时任务" + formatPercent(lsrw, total);
                String yhrwStr = "整改任务" + formatPercent(yhrw, total);
                String[] labels = {xtrwStr, lsrwStr, yhrwStr};
                PieChart chart = (PieChart) pieChartView.findViewById(R.id.pieChart);
                setupPieChart(chart, vals, labels, total);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the common parameters. A successful response feeds the pie chart and is then cached
     * raw under the monthly key, which loadCachedData reads on the next start.
     */
    private void loadMonthlyStatistics() {
        String body = JsonPostRequest.buildParams(null, true, getActivity());
        String url = "http://203.0.113.17:1190/kyInf5.1/monthlyStatisticalData.shtml";
        ResultCallback callback = new ResultCallback<String>(getActivity()) {

            @Override
            public void onFinish() {
                super.onFinish();
                // This is the only place the pull-to-refresh spinner is cleared, so a refresh ends
                // when this request finishes.
                refreshLayout.setRefreshing(false);
            }

            @Override
            protected void onSuccess(String stamp, String response) {
                super.onSuccess(stamp, response);
                renderTaskPieChart(response);
                CacheManager.get(getActivity()).put(monthlyCacheKey, response);
            }
        };
        JsonPostRequest request = new JsonPostRequest(url, body, callback);
        handleVolleyError(request);
    }

    /**
     * Shows a modal, non-cancelable progress dialog while the server checks sign-in; the dialog is
     * dismissed in onFinish. The work screen opens with the sign-in data only when signList is
     * present and signState is not -1. Otherwise a Snackbar offers a shortcut to the sign-in
     * screen.
     */
    private void startCruise() {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("请稍候");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String body = JsonPostRequest.buildParams(null, true, getActivity());
        String url = "http://203.0.113.17:1190/kyInf5.1/signInCheck.shtml";
        ResultCallback callback = new ResultCallback<String>(getActivity()) {

            @Override
            public void onFinish() {
                super.onFinish();
                progressDialog.dismiss();
            }

            @Override
            protected void onSuccess(String stamp, String response) {
                super.onSuccess(stamp, response);
                CruiseSignInCheckData signInData = new JsonParser<>(CruiseSignInCheckData.class).parseObject(response);
                if (signInData.getSignList() != null && signInData.getSignState() != -1) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("signInData", signInData);
                    Intent intent = new Intent(getActivity(), StartCruiseActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    // A duration of 0 equals Snackbar.LENGTH_LONG.
                    Snackbar.make(containerView, "签到后才可以发起工作", 0).setAction("去签到", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(getActivity(), SignInActivity.class));
                        }
                    }).show();
                }
            }
        };
        JsonPostRequest request = new JsonPostRequest(url, body, callback);
        handleVolleyError(request);
    }

    /**
     * Builds one bar per element of monthRankingList. The double total is truncated to an int,
     * e.g. 12.9 becomes 12, and the project name is attached as the entry's data. A missing array
     * or field throws and skips drawing, while an empty array still reaches setupBarChart with no
     * entries.
     */
    private void renderMonthlyBarChart(String jsonStr) {
        try {
            JSONObject obj = new JSONObject(jsonStr);
            JSONArray array = obj.getJSONArray("monthRankingList");
            List<BarEntry> yVals1 = new ArrayList<BarEntry>();

            if (array != null && array.length() > 0) {
                JSONObject item = null;
                for (int i = 0; i < array.length(); i++) {
                    item = (JSONObject) array.get(i);
                    int total = (int) (item.getDouble("total"));
                    String projectName = item.getString("projectName");

                    // x starts at 1, so the first project sits at x = 1, matching the whole-number
                    // granularity set on the axis.
                    BarEntry myBarEntry = new BarEntry(i + 1, total);
                    myBarEntry.setData(projectName);

                    yVals1.add(myBarEntry);
                }
            }

            BarChart chart = (BarChart) barChartView.findViewById(R.id.barChart);
            setupBarChart(chart, yVals1);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
