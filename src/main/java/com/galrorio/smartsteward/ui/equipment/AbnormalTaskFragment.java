/*
 * Shows a paged list of abnormal inspection task points fetched from a remote service, and lets
 * the user open, correct, ignore or place an order for each one. Every load goes through
 * loadAbnormalList, which posts the page index held in startRow together with a fixed page size. A
 * response counts only if startRow has not changed since the request was sent. The first page
 * replaces the list and later pages are appended. The check results collected from all loaded
 * pages are kept in errorResults, which onThirdClick uses to build the text for an order.
 * Pull-to-refresh, error retry, load-more and a returning child screen all go back through the
 * same loader.
 */
package com.galrorio.smartsteward.ui.equipment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.CruiseErrorResult;
import com.galrorio.smartsteward.data.SDoTaskPointBean;
import com.galrorio.smartsteward.data.SDoTaskPoints;
import com.galrorio.smartsteward.ui.adapter.TaskPointAdapter;
import com.galrorio.smartsteward.ui.base.BaseFragment;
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

public class AbnormalTaskFragment extends BaseFragment implements TaskPointAdapter.TaskPointListener,
        RecyclerArrayAdapter.OnItemClickListener {

    private EasyRecyclerView recyclerView;
    private TaskPointAdapter adapter;
    private Context context;
    /**
     * Page index sent to the server, not a row offset: a successful load raises it by one.
     * Pull-to-refresh and an OK result from a child screen set it back to 0, and when it is 0 the
     * next successful response replaces the list instead of appending to it.
     */
    private int startRow = 0;
    /**
     * Sent unchanged with every request, so each page asks for 10 items.
     */
    private int pageCount = 10;
    /**
     * Check results gathered from every loaded page, cleared together with the adapter when page 0
     * arrives; onThirdClick matches them to a task by point guid.
     */
    private List<CruiseErrorResult> errorResults = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_list, null);

        // The shared list layout's app bar is hidden, so only the recycler view shows inside this
        // fragment.
        view.findViewById(R.id.app_bar_layout).setVisibility(View.GONE);

        context = getActivity();
        recyclerView = (EasyRecyclerView) view.findViewById(R.id.recycler_view);
        adapter = new TaskPointAdapter(context);
        adapter.setListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // On refresh listener
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting before the load makes the response clear the list. A request for a
                // later page that is still in flight then fails the requestRow check and is
                // dropped.
                startRow = 0;
                loadAbnormalList();
            }
        });
        // recyclerview line divider
        int margin = DensityUtil.dpToPx(context, 10);
        DividerDecoration recyclerLineDecoration = new DividerDecoration(getResources().getColor(R.color.transparent), margin);
        recyclerLineDecoration.setDrawLastItem(true);
        recyclerView.addItemDecoration(recyclerLineDecoration);
        recyclerView.setAdapterWithProgress(adapter);
        // On retry click.
        recyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startRow only advances on success, so a retry asks again for the same page that
                // failed.
                recyclerView.showProgress();
                loadAbnormalList();
            }
        });

        // Load more event.
        adapter.setMore(R.layout.layout_load_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // startRow was already raised past the last loaded page by onSuccess, so this
                // fetches the next page.
                loadAbnormalList();
            }
        });
        // Item taps open the detail screen; the three action buttons on each row arrive through
        // the TaskPointListener callbacks below.
        adapter.setOnItemClickListener(this);
        loadAbnormalList();
        return view;
    }

    private void loadAbnormalList() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("startRow", startRow);
        params.put("pageCount", pageCount);
        // Remembers which page this request was for, so the callbacks can tell whether a refresh
        // or reload has reset startRow in the meantime.
        final int requestRow = startRow;
        Log.i("JsonPostRequest", "startRow = " + startRow + " pageCount = " + pageCount);
        String json = JsonPostRequest.buildParams(params, true, context);

        ResultCallback<String> callback = new ResultCallback<String>(context) {

            @Override
            public void hideLoading() {
                super.hideLoading();
                recyclerView.setRefreshing(false);
            }

            @Override
            protected void showError(int errorCode, String errorMessage) {
                super.showError(errorCode, errorMessage);
                // An error from a request that no longer matches startRow is ignored, so it cannot
                // replace the view state of a newer load.
                if (requestRow != startRow) {
                    return;
                }
                // A failed first page shows the full error view, whose click handler retries. A
                // failed later page only pauses the load-more footer and keeps the rows already
                // shown.
                if (startRow == 0) {
                    recyclerView.showError();
                } else {
                    adapter.pauseMore();
                }
            }

            @Override
            protected void showToast(String message) {
                super.showToast(message);
                // When the callback raises its toast hook, the list switches to its empty view.
                recyclerView.showEmpty();
            }

            @Override
            protected void onSuccess(String message, String result) {
                super.onSuccess(message, result);
                // A page asked for before a refresh or a new filter is stale.
                if (requestRow != startRow) {
                    return;
                }

                // The same response is parsed twice: the rows come from its "sDoTaskPoints" list,
                // and the SDoTaskPoints wrapper parsed below supplies the check results.
                List<SDoTaskPointBean> results = new JsonParser<>(SDoTaskPointBean.class)
                        .parseList(result, "sDoTaskPoints");

                // Only page 0 clears the rows and errorResults, so a refresh replaces the data
                // while load-more appends to it.
                if (startRow == 0) {
                    adapter.clear();
                    errorResults.clear();
                }

                // For example, once page 0 has loaded startRow becomes 1, so the next load-more
                // posts startRow = 1.
                startRow = startRow + 1;
                SDoTaskPoints points = new JsonParser<>(SDoTaskPoints.class).fromJson2(result);
                errorResults.addAll(points.getSdtrList());
                adapter.addAll(results);
            }
        };

        addRequest(
                new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/getAbnormalList.shtml", json, callback));
    }

    @Override
    public void onItemClick(int pos) {
        Intent intent = new Intent(context, EquipmentTaskDetailActivity.class);
        // The row's bean is passed under "sTask", the key EquipmentTaskDetailActivity reads and
        // checks.
        intent.putExtra("sTask", adapter.getItem(pos));
        startActivity(intent);
    }

    //修正
    @Override
    public void onFirstClick(SDoTaskPointBean task) {
        Intent intent = new Intent(context, EquipmentCorrectActivity.class);
        intent.putExtra("data", task);
        // Request code 1 is shared with the order screen; onActivityResult reloads from page 0
        // when either screen returns OK.
        startActivityForResult(intent, 1);
    }

    // 忽略
    @Override
    public void onSecondClick(final SDoTaskPointBean task) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确定忽略该记录的异常吗?");
        // Cancel has no listener, so it only closes the dialog. The dialog cannot be cancelled by
        // tapping outside it or pressing back, so one of the two buttons must be chosen.
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ignoreTask(task);
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    // 下单
    @Override
    public void onThirdClick(SDoTaskPointBean task) {
        Intent intent = new Intent(context, EquipmentExceptionOrderActivity.class);
        intent.putExtra("data", task);

        // Joins the names of the check results for this task's point that have type 0. For
        // example, matching names A and B give "A,B," and the trailing comma is cut off below to
        // leave "A,B". With no match the text stays empty and is passed as is.
        String text = "";
        for (int i = 0; i < errorResults.size(); i++) {
            CruiseErrorResult result = errorResults.get(i);
            if (result.getSdtrSdtpGuid().equals(task.getSdtpGuid())
                    && result.getSdtrType() == 0) {
                text += result.getSdtrStsName() + ",";
            }
        }
        // 加上异常列表
        intent.putExtra("errorResult",
                text.contains(",") ? text.substring(0, text.length() - 1) : text);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result with request code 1, from either the correct screen or the order screen,
        // reloads the list from page 0 so the changed row is refreshed.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            //reload
            startRow = 0;
            loadAbnormalList();
        }
    }

    private void ignoreTask(final SDoTaskPointBean task) {
        // A task already marked as dealt with (value 1) cannot be ignored; the toast is shown and
        // no request is sent.
        if (task.getSdtpIsDeal() == 1) {
            showToast("该任务已下单, 无法进行忽略操作~");
        } else {
            // A non-cancellable progress dialog blocks the screen while the ignore request runs;
            // it is closed from the callback's hideLoading hook.
            final ProgressDialog dialog = new ProgressDialog(context);
            dialog.setMessage(getString(R.string.submiting));
            dialog.setCancelable(false);
            dialog.show();
            Map<String, Object> params = new HashMap<>();
            params.put("sdtpGuid", task.getSdtpGuid());
            String json = JsonPostRequest.buildParams(params, true, context);

            ResultCallback<String> callback = new ResultCallback<String>(context) {

                @Override
                protected void onSuccess(String message, String result) {
                    super.onSuccess(message, result);
                    // On success the row is removed from the adapter without reloading the list.
                    // errorResults keeps that task's entries, but with the row gone nothing reads
                    // them.
                    adapter.remove(task);
                    AbnormalTaskFragment.this.showToast("操作成功!");
                }

                @Override
                public void hideLoading() {
                    super.hideLoading();
                    dialog.dismiss();
                }
            };

            addRequest(
                    new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/abnormalTaskIgnore.shtml", json, callback));
        }
    }
}
