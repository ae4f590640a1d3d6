/*
 * Shows a fixed list of exam results taken from the launching intent, with a thin divider under
 * each row, including the last row. It makes no network request and offers no refresh or paging.
 */
package com.galrorio.smartsteward.ui.training;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.ExamResultData;
import com.galrorio.smartsteward.ui.adapter.ExamResultAdapter;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.DensityUtil;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class ExamResultActivity extends BaseActivity {
    private EasyRecyclerView recyclerView;
    private ExamResultAdapter adapter;
    private List<ExamResultData> resultList;

    @Override
    protected String getAppTitle() {
        return "考试结果";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    private void initViews() {
        // The launching intent must carry extras holding an ArrayList of ExamResultData under
        // "resultBeans". The list is added to the adapter in one call below.
        resultList = (ArrayList<ExamResultData>) getIntent().getExtras().getSerializable("resultBeans");
        recyclerView = (EasyRecyclerView) findViewById(R.id.recycler_view);
        // The divider uses the line_color resource and is 0.5dp thick, converted to pixels for the
        // current screen density.
        DividerDecoration decoration = new DividerDecoration(getResources().getColor(R.color.line_color), DensityUtil.dpToPx(this, 0.5f));
        decoration.setDrawLastItem(true);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ExamResultAdapter(this);
        recyclerView.setAdapterWithProgress(adapter);
        adapter.addAll(resultList);
    }
}
