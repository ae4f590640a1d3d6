/*
 * Lists the user's course sign-ups in a paged, pull-to-refresh list. From a row the user can open
 * its detail screen or sign in to the training by scanning a QR code. A scan result is accepted
 * only if its text equals the selected course's csGuid; the sign-in request is then posted, and on
 * success the row is marked signed in locally. selectedBean links onStartTraining,
 * onActivityResult and signIn. pageOffset drives paging the same way as in the exam list.
 */
package com.galrorio.smartsteward.ui.training;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.KCourseSignBean;
import com.galrorio.smartsteward.ui.adapter.CourseSignAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyTrainingActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, CourseSignAdapter.CourseSignListener {
    private EasyRecyclerView recyclerView;
    private CourseSignAdapter adapter;

    /**
     * The startRow of the next course request. A value of 0 also tells the success handler to
     * clear the list first.
     */
    private int pageOffset = 0;
    private int pageSize = 20;
    /**
     * The course whose start-training button was tapped last. It is compared against the scanned
     * code and supplies the csiGuid for sign-in.
     */
    private KCourseSignBean selectedBean;

    @Override
    protected String getAppTitle() {
        return "我的培训";
    }

    @Override
    public void onDetailClick(KCourseSignBean data) {
        Intent intent = new Intent(this, MyTrainingDetailActivity.class);
        // MyTrainingDetailActivity reads this back with getSerializableExtra under the same key.
        intent.putExtra("kCourseSignBean", data);
        startActivity(intent);
    }

    @Override
    public void onStartTraining(KCourseSignBean data) {
        selectedBean = data;
        IntentIntegrator integrator = new IntentIntegrator(this);
        // The scanner's result comes back through onActivityResult, not through a callback here.
        integrator.initiateScan();
    }

    /**
     * Posts the scanned csGuid together with the selected bean's csiGuid while a non-cancelable
     * progress dialog is shown. hideLoading dismisses the dialog.
     */
    private void signIn(String csGuid) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("培训签到中...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        Map<String, Object> map = new HashMap<>();
        map.put("csGuid", csGuid);
        map.put("csiGuid", selectedBean.getCsiGuid());
        String det = JsonPostRequest.buildParams(map, true, this);
        ResultCallback<String> getClasses = new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                progressDialog.dismiss();
            }

            @Override
            protected void onSuccess(String message, String data) {
                super.onSuccess(message, data);
                MyTrainingActivity.this.showToast("培训签到成功");
                // The in-memory bean is updated instead of reloading the list;
                // notifyDataSetChanged redraws the rows so the new state shows.
                selectedBean.setCsiState(1);
                adapter.notifyDataSetChanged();
            }
        };
        String url = "http://203.0.113.10:1190/kyInf5.1/kCourseStar.shtml";
        JsonPostRequest getRequest = new JsonPostRequest(url, det, getClasses);
        handleVolleyError(getRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for results that did not come from the scanner. Those,
        // and scans with no contents, fall through to the default handling.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result == null || result.getContents() == null) {
            super.onActivityResult(requestCode, resultCode, intent);
        } else {
            String contents = result.getContents();
            // Without a selected course there is no csGuid to compare the scan against, so no
            // sign-in is attempted.
            if (selectedBean == null) {
                Toast.makeText(this, "数据传递异常", Toast.LENGTH_SHORT).show();
            } else if (!contents.equals(selectedBean.getCsGuid())) {
                Toast.makeText(this, "签到失败，二维码不正确！", Toast.LENGTH_SHORT).show();
            } else {
                signIn(contents);
            }
        }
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
        recyclerView = (EasyRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CourseSignAdapter(this);
        recyclerView.setAdapterWithProgress(adapter);

        // Reaching the load-more footer requests the next page at the current pageOffset.
        adapter.setMore(R.layout.layout_load_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadCourses();
            }
        });
        recyclerView.setRefreshListener(this);
        // Tapping the full-screen error view shows progress again and retries the current page.
        recyclerView.getErrorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.showProgress();
                loadCourses();
            }
        });
        // The offset is unchanged after a failure, so tapping the load-more error footer retries
        // the page that failed.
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
        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", pageSize);
        map.put("startRow", pageOffset);
        String det = JsonPostRequest.buildParams(map, true, this);
        ResultCallback<String> getClasses = new ResultCallback<String>(this) {
            @Override
            protected void showError(int errorType, String message) {
                // A failure on the first page replaces the list with the error view. A later
                // failure only pauses load-more, keeping the loaded rows.
                super.showError(errorType, message);
                if (pageOffset == 0) {
                    recyclerView.showError();
                } else {
                    adapter.pauseMore();
                }
            }

            @Override
            protected void showToast(String message) {
                // Whenever the callback shows a toast, the progress view is also hidden and the
                // refresh spinner stopped.
                super.showToast(message);
                recyclerView.getProgressView().setVisibility(View.GONE);
                recyclerView.setRefreshing(false);
            }

            @Override
            protected void onSuccess(String message, String data) {
                super.onSuccess(message, data);
                JsonParser<KCourseSignBean> parser = new JsonParser<>(KCourseSignBean.class);
                List<KCourseSignBean> arrays = parser.parseList(data, "signBeans");

                // A first-page result clears the old rows, which is how a refresh replaces the
                // list.
                if (pageOffset == 0) {
                    adapter.clear();
                }
                // Only a non-empty page advances the offset. For example, 20 returned courses at
                // offset 20 make the next request start at row 40. An empty page after the first
                // stops load-more.
                if (arrays != null && arrays.size() > 0) {
                    pageOffset += pageSize;
                } else {
                    if (pageOffset > 0) {
                        adapter.stopMore();
                    }
                }
                // Unlike the exam list, addAll runs after the paging branch for every result,
                // empty or not.
                adapter.addAll(arrays);
            }
        };
        String url = "http://203.0.113.10:1190/kyInf5.1/getMyKCourseList.shtml";
        JsonPostRequest getRequest = new JsonPostRequest(url, det, getClasses);
        handleVolleyError(getRequest);
    }

    @Override
    public void onRefresh() {
        // Resetting the offset first makes the success handler clear the list and reload from row
        // 0.
        pageOffset = 0;
        loadCourses();
    }
}
