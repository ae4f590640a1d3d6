/*
 * Lists training courses page by page from the server, with pull-to-refresh, load-more and error
 * retry all wired to one loader. startRow is the offset of the next page and grows by pageSize
 * after each non-empty response. A refresh resets startRow and bumps loadGeneration, so responses
 * to older requests are dropped. Each row can open TrainingDetailActivity or, when sign-up is open
 * for that course, sign up after a confirmation, which removes the course from the list on
 * success.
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
import com.galrorio.smartsteward.data.KCourse;
import com.galrorio.smartsteward.ui.adapter.KCourseAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrainingListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, KCourseAdapter.KCourseListener {

    private EasyRecyclerView listView;
    private KCourseAdapter adapter;
    /**
     * Offset of the next page to request; 0 means the next successful response replaces the whole
     * list.
     */
    private int startRow = 0;
    private int pageSize = 20;
    /**
     * Bumped on every refresh so responses to requests made before it can be told apart.
     */
    private int loadGeneration = 0;

    @Override
    protected String getAppTitle() {
        return "培训报名";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        loadCourses();
    }

    private void initViews() {
        listView = (EasyRecyclerView) findViewById(R.id.recycler_view);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new KCourseAdapter(this);
        // Shows the list's own progress view until data or an error arrives.
        listView.setAdapterWithProgress(adapter);
        adapter.setMore(R.layout.layout_load_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadCourses();
            }
        });
        listView.setRefreshListener(this);
        // Retry from the full-screen error that is shown when the first page fails.
        listView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.showProgress();
                loadCourses();
            }
        });
        // Footer error shown after a later page fails (pauseMore); tapping it retries the same
        // startRow.
        adapter.setError(R.layout.layout_loadmore_error, new RecyclerArrayAdapter.OnErrorListener() {

            @Override
            public void onErrorShow() {

            }

            @Override
            public void onErrorClick() {
                loadCourses();
            }
        });
        adapter.setListener(this);
    }

    private void loadCourses() {
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", pageSize);
        params.put("startRow", startRow);
        String requestParams = JsonPostRequest.buildParams(params, true, TrainingListActivity.this);
        // Captured per request and compared with the current value in onSuccess. For example, a
        // load-more sent at generation 0 that returns after a refresh has set it to 1 is ignored,
        // so it cannot append old rows to the refreshed list.
        final int generation = loadGeneration;
        ResultCallback<String> callback = new ResultCallback<String>(this) {

            @Override
            protected void showError(int errorCode, String errorMsg) {
                super.showError(errorCode, errorMsg);
                // startRow is read when the error arrives: a failed first page replaces the list
                // with the error view, while a failed later page only pauses load-more.
                if (startRow == 0) {
                    listView.showError();
                } else {
                    adapter.pauseMore();
                }
            }

            @Override
            protected void showToast(String message) {
                super.showToast(message);
                // Every toast from this callback also clears the progress view and the refresh
                // spinner.
                listView.getProgressView().setVisibility(View.GONE);
                listView.setRefreshing(false);
            }

            @Override
            protected void onSuccess(String tag, String response) {
                super.onSuccess(tag, response);
                if (generation != loadGeneration) {
                    return;
                }
                JsonParser<KCourse> parser = new JsonParser<>(KCourse.class);
                List<KCourse> courseList = parser.parseList(response, "courseList");
                // A first page or a refresh replaces the old rows.
                if (startRow == 0) {
                    adapter.clear();
                }
                if (courseList != null && courseList.size() > 0) {
                    // The next request starts after this page: 0, then 20, then 40, and so on.
                    startRow += pageSize;
                } else {
                    // An empty later page means the end, so the footer stops offering more; an
                    // empty first page leaves the list empty.
                    if (startRow > 0) {
                        adapter.stopMore();
                    }
                }
                adapter.addAll(courseList);
            }
        };
        JsonPostRequest request = new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/getKCourseList.shtml", requestParams, callback);
        handleVolleyError(request);
    }

    @Override
    public void onRefresh() {
        // The generation is bumped before the offset is reset, so responses already in flight are
        // dropped.
        loadGeneration++;
        startRow = 0;
        loadCourses();
    }

    @Override
    public void onDetailClick(KCourse course) {
        Intent intent = new Intent(this, TrainingDetailActivity.class);
        intent.putExtra("kCourse", course);
        startActivity(intent);
    }

    @Override
    public void onSignUpClick(final KCourse course) {
        // Sign-up is allowed only when the open flag is non-null and equal to 1; the null check
        // comes first because the comparison unboxes the value.
        if (course.getCsIsOpen() != null && course.getCsIsOpen() == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("您确定要报名吗？");
            builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    signUp(course);
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), null);
            builder.create().show();
        } else {
            showToast("未开启报名，请留意！");
        }
    }

    /**
     * Posts the course's csGuid and title behind a non-cancelable progress dialog, which is
     * dismissed in hideLoading.
     */
    private void signUp(final KCourse course) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("报名中...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("csGuid", course.getCsGuid());
        params.put("csTitle", course.getCsTitle());
        String requestParams = JsonPostRequest.buildParams(params, true, TrainingListActivity.this);
        ResultCallback<String> callback = new ResultCallback<String>(this) {

            @Override
            protected void onSuccess(String tag, String response) {
                super.onSuccess(tag, response);
                // Qualified because an unqualified call here would resolve to ResultCallback's own
                // showToast.
                TrainingListActivity.this.showToast("报名成功");
                // The course is removed from the list once the sign-up succeeds.
                adapter.remove(course);
            }

            @Override
            public void hideLoading() {
                super.hideLoading();
                progressDialog.dismiss();
            }
        };
        JsonPostRequest request = new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/kCourseSign.shtml", requestParams, callback);
        handleVolleyError(request);
    }
}
