/*
 * Shows a paged list of task points with abnormal inspection results fetched from the server, and
 * offers three actions for each point. loadErrorList posts startRow and pageCount, replaces the
 * list when startRow is 0 and appends otherwise, and keeps the matching abnormal result rows in
 * errorResults. The first action opens the correction screen, the second asks for confirmation
 * before ignoring the point on the server, and the third opens the order screen with the names of
 * the point's type-0 results. The correction and order screens both report back with request code
 * 1, which reloads the list from the start.
 */
package com.galrorio.smartsteward.ui.equipment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.CruiseErrorResult;
import com.galrorio.smartsteward.data.SDoTaskPointBean;
import com.galrorio.smartsteward.data.SDoTaskPoints;
import com.galrorio.smartsteward.ui.adapter.TaskPointAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.DensityUtil;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EquipmentExceptionListActivity extends BaseActivity implements TaskPointAdapter.TaskPointListener, RecyclerArrayAdapter.OnItemClickListener {

    private EasyRecyclerView listView;
    private TaskPointAdapter adapter;
    /**
     * Result rows gathered from every loaded page; onThirdClick searches them to build the error
     * text for one point.
     */
    private List<CruiseErrorResult> errorResults = new ArrayList<>();
    /**
     * Sent as startRow; it rises by one with each successful load, so it counts pages rather than
     * rows, and it is reset to 0 for a full reload.
     */
    private int startRow = 0;
    private int pageCount = 10;

    @Override
    protected String getAppTitle() {
        return "设备报警";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_alarm_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        loadErrorList();
    }

    private void initView() {
        listView = (EasyRecyclerView) findViewById(R.id.layout_state);
        adapter = new TaskPointAdapter(this);
        adapter.setListener(this);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh restarts from the first page, but the adapter is cleared only
                // when the response arrives.
                startRow = 0;
                loadErrorList();
            }
        });
        DividerDecoration spacingDecoration = new DividerDecoration(getResources().getColor(R.color.colorCard14), DensityUtil.dpToPx(this, 10.0F));
        spacingDecoration.setDrawLastItem(true);
        listView.addItemDecoration(spacingDecoration);
        listView.setAdapterWithProgress(adapter);
        adapter.setOnItemClickListener(this);
    }

    private void ignoreTask(final SDoTaskPointBean sTask) {
        // Points already ordered (sdtpIsDeal 1) cannot be ignored, so no request is sent for them.
        if (sTask.getSdtpIsDeal() == 1) {
            showToast("该任务已下单, 无法进行忽略操作~");
        } else {
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage(getString(R.string.loading));
            dialog.setCancelable(false);
            dialog.show();
            Map<String, Object> data = new HashMap<>();
            data.put("sdtpGuid", sTask.getSdtpGuid());
            String json = JsonPostRequest.buildParams(data, true, this);
            ResultCallback<String> callback = new ResultCallback<String>(this) {

                @Override
                protected void onSuccess(String code, String message) {
                    super.onSuccess(code, message);
                    // The point is removed locally instead of reloading, so the loaded pages and
                    // startRow stay as they are.
                    adapter.remove(sTask);
                    EquipmentExceptionListActivity.this.showToast("操作成功!");
                }

                @Override
                public void hideLoading() {
                    super.hideLoading();
                    // Closes the dialog opened above when the callback hides its loading state.
                    dialog.dismiss();
                }
            };
            addRequest(new JsonPostRequest("https://portal.example/api/abnormalTaskIgnore.shtml", json, callback));
        }
    }

    private void loadErrorList() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("startRow", startRow);
        params.put("pageCount", pageCount);
        Log.i("JsonPostRequest", "startRow = " + startRow + " pageCount = " + pageCount);
        String json = JsonPostRequest.buildParams(params, true, this);
        ResultCallback<String> callback = new ResultCallback<String>(this) {

            @Override
            public void hideLoading() {
                super.hideLoading();
                // Stops the pull-to-refresh spinner after each response.
                listView.setRefreshing(false);
            }

            @Override
            protected void showError(int statusCode, String error) {
                super.showError(statusCode, error);
                // A failure on the first page replaces the list with the error view; on later
                // pages it only stops loading more.
                if (startRow == 0)
                    listView.showError();
                else
                    adapter.stopMore();
            }

            @Override
            protected void showToast(String message) {
                super.showToast(message);
                // Any message routed through showToast also switches the list to its empty view.
                listView.showEmpty();
            }

            @Override
            protected void onSuccess(String code, String body) {
                super.onSuccess(code, body);
                JsonParser<SDoTaskPointBean> parser = new JsonParser(SDoTaskPointBean.class);
                // The same body is parsed twice: the points come from the sDoTaskPoints array, and
                // the result rows come from the sdtrList of an SDoTaskPoints object.
                List<SDoTaskPointBean> list = parser.parseList(body, "sDoTaskPoints");
                // A first-page response clears both lists together, so errorResults stays matched
                // to the points shown.
                if (startRow == 0) {
                    adapter.clear();
                    errorResults.clear();
                }
                // Incremented before the rows are added; a later refresh or a return with request
                // code 1 sets it back to 0.
                startRow++;
                JsonParser<SDoTaskPoints> jsonParser = new JsonParser<SDoTaskPoints>(SDoTaskPoints.class);
                SDoTaskPoints points = (SDoTaskPoints) jsonParser.fromJson2(body);
                errorResults.addAll(points.getSdtrList());
                adapter.addAll(list);
            }
        };
        addRequest(new JsonPostRequest("https://portal.example/api/getAbnormalList.shtml", json, callback));
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(this, EquipmentTaskDetailActivity.class);
        SDoTaskPointBean sTask = (SDoTaskPointBean) adapter.getItem(position);
        intent.putExtra("sTask", sTask);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is shared by the correction and order screens, and a successful return
        // from either reloads from the first page.
        if (resultCode == RESULT_OK && requestCode == 1) {
            startRow = 0;
            loadErrorList();
        }
    }

    @Override
    public void onFirstClick(SDoTaskPointBean sTask) {
        Intent intent = new Intent(this, EquipmentCorrectActivity.class);
        intent.putExtra("data", sTask);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onSecondClick(final SDoTaskPointBean sTask) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定忽略该记录的异常吗?");
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.setPositiveButton(getString(R.string.ignore), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ignoreTask(sTask);
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    @Override
    public void onThirdClick(SDoTaskPointBean sTask) {
        Intent intent = new Intent(this, EquipmentExceptionOrderActivity.class);
        intent.putExtra("data", sTask);
        String errorItem = "";
        // Only this point's rows with sdtrType 0 count: names X and Y give "X,Y" once the trailing
        // comma is cut, and no match sends an empty string.
        for (int i = 0; i < errorResults.size(); i++) {
            CruiseErrorResult result = errorResults.get(i);
            if (result.getSdtrSdtpGuid().equals(sTask.getSdtpGuid()) && result.getSdtrType() == 0) {
                errorItem = errorItem + result.getSdtrStsName() + ",";
            }
        }
        if (errorItem.contains(",")) {
            errorItem = errorItem.substring(0, errorItem.length() - 1);
        }
        intent.putExtra("errorResult", errorItem);
        startActivityForResult(intent, 1);
    }
}
