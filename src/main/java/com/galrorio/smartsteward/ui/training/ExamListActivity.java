/*
 * Lists exam titles in a paged, pull-to-refresh list. When the user taps an exam that is open and
 * confirms, it fetches that exam's questions and starts StartExamActivity with them and the exam's
 * time limit. Paging is driven by pageOffset: each non-empty page advances it by pageSize, a
 * refresh resets it to 0, and the load-more, error-view and load-more-error hooks all call
 * loadExamTitles with the current offset. selectedTitle carries the tapped exam from onExamClick
 * to the question-loading callback.
 */
package com.galrorio.smartsteward.ui.training;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.ExamItemBean;
import com.galrorio.smartsteward.data.ExamTitle;
import com.galrorio.smartsteward.ui.adapter.ExamListAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExamListActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, ExamListAdapter.OnExamClickListener {
    private EasyRecyclerView recyclerView;
    private ExamListAdapter adapter;

    /**
     * The startRow of the next title request, and also the flag that decides whether a result
     * replaces the list (0) or appends to it. After two non-empty pages of 20 it is 40.
     */
    private int pageOffset = 0;
    private int pageSize = 20;
    /**
     * Set on every tap, even for exams that have not opened, and read later by loadExamItems'
     * success callback for the exam time.
     */
    private ExamTitle selectedTitle;

    @Override
    protected String getAppTitle() {
        return "考试选择";
    }

    @Override
    public void onExamClick(final ExamTitle data) {
        selectedTitle = data;
        // A null state, or any value other than 1, counts as not started. The null check comes
        // first so that unboxing for the != comparison cannot fail.
        if (data.getEtState() == null || data.getEtState() != 1) {
            showToast("亲，还没开考！");
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您确定要报名考试吗？");
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button loads the questions; the negative button has no
                        // listener and just closes the dialog.
                        loadExamItems(data.getEtGuid());
                    }
                });
        builder.setNegativeButton(getString(R.string.cancel), null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Makes a single request for up to 50 items from row 0 of the given exam while a
     * non-cancelable progress dialog blocks the screen. No further pages of questions are
     * requested.
     */
    private void loadExamItems(String guid) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("考题获取中...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", 50);
        map.put("startRow", 0);
        map.put("etGuid", guid);
        String det = JsonPostRequest.buildParams(map, true, this);
        ResultCallback<String> getClasses = new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                // Ties the dialog's lifetime to the request, so the dialog goes away whenever the
                // callback hides its loading state.
                super.hideLoading();
                progressDialog.dismiss();
            }

            @Override
            protected void onSuccess(String message, String data) {
                super.onSuccess(message, data);
                JsonParser<ExamItemBean> parser = new JsonParser<>(ExamItemBean.class);
                // The cast to ArrayList is there because Bundle.putSerializable needs a
                // Serializable type and List is not one.
                ArrayList<ExamItemBean> list = (ArrayList<ExamItemBean>) parser.parseList(data, "itemBeans");
                Intent intent = new Intent(ExamListActivity.this, StartExamActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("examItemBeanList", list);
                // The time limit comes from the title tapped before the user confirmed, not from
                // the question data.
                bundle.putInt("examTime", selectedTitle.getEtExamTime());
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
            }
        };
        String url = "http://203.0.113.10:1190/kyInf5.1/getKExamItemList.shtml";
        JsonPostRequest getRequest = new JsonPostRequest(url, det, getClasses);
        // The request is handed to the base class; the callback above runs when the response comes
        // back.
        handleVolleyError(getRequest);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        loadExamTitles();
    }

    private void initViews() {
        recyclerView = (EasyRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ExamListAdapter(this);
        // The adapter is attached with a progress view, which stays visible until the first load
        // succeeds or fails.
        recyclerView.setAdapterWithProgress(adapter);

        // Reaching the load-more footer requests the next page at the current pageOffset.
        adapter.setMore(R.layout.layout_load_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadExamTitles();
            }
        });
        recyclerView.setRefreshListener(this);
        // Tapping the full-screen error view shows the progress view again and retries the same
        // page.
        recyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.showProgress();
                loadExamTitles();
            }
        });
        // pageOffset is not advanced on failure, so tapping the load-more error footer retries
        // exactly the page that failed.
        adapter.setError(R.layout.layout_loadmore_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
            }

            @Override
            public void onErrorClick() {
                loadExamTitles();
            }
        });

        adapter.setOnExamClickListener(this);
    }

    private void loadExamTitles() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", pageSize);
        map.put("startRow", pageOffset);
        String det = JsonPostRequest.buildParams(map, true, this);
        ResultCallback<String> getClasses = new ResultCallback<String>(this) {
            @Override
            protected void showError(int errorType, String message) {
                super.showError(errorType, message);
                if (pageOffset == 0) {
                    recyclerView.showError();
                } else {
                    adapter.pauseMore();
                }
            }

            @Override
            protected void showToast(String message) {
                super.showToast(message);
                recyclerView.getProgressView().setVisibility(View.GONE);
                recyclerView.setRefreshing(false);
            }

            @Override
            protected void onSuccess(String message, String data) {
                super.onSuccess(message, data);
                JsonParser<ExamTitle> parser = new JsonParser<>(ExamTitle.class);
                List<ExamTitle> arrays = parser.parseList(data, "titleList");
                // The old items are cleared only for a first-page result, which is how a refresh
                // replaces the list rather than duplicating it.
                if (pageOffset == 0) {
                    adapter.clear();
                }
                // A non-empty page moves the offset forward by pageSize. For example, offset 0
                // with 20 returned titles makes the next request start at row 20.
                if (arrays != null && arrays.size() > 0) {
                    pageOffset += pageSize;
                    adapter.addAll(arrays);
                } else {
                    // An empty page after the first turns off load-more. An empty first page just
                    // leaves the cleared list.
                    if (pageOffset > 0) {
                        adapter.stopMore();
                    }
                }
            }
        };
        String url = "http://203.0.113.10:1190/kyInf5.1/getKExamTitleList.shtml";
        JsonPostRequest getRequest = new JsonPostRequest(url, det, getClasses);
        handleVolleyError(getRequest);
    }

    @Override
    public void onRefresh() {
        // Resetting the offset first makes the success handler clear the list and reload from row
        // 0.
        pageOffset = 0;
        loadExamTitles();
    }
}
