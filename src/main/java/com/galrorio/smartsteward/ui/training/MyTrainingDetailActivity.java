/*
 * Shows the details of one course sign-up passed in the intent, then fetches the course's attached
 * files into a horizontal strip. bindData fills courseBean, which loadFiles reads for the csGuid.
 * Files are converted to QTaskFile so that the image grid adapter and ViewImageActivity can show
 * them. Tapping a file whose type is -1 opens its URL with ACTION_VIEW; any other file opens
 * ViewImageActivity over only the files whose type is not -1.
 */
package com.galrorio.smartsteward.ui.training;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.bean.QTaskFile;
import com.galrorio.smartsteward.data.KCourseFile;
import com.galrorio.smartsteward.data.KCourseSignBean;
import com.galrorio.smartsteward.ui.ViewImageActivity;
import com.galrorio.smartsteward.ui.adapter.ImageGridAdapter2;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.DensityUtil;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.jude.easyrecyclerview.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyTrainingDetailActivity extends BaseActivity {
    private TextView titleView;
    private TextView categoryView;
    private TextView trainDateView;
    private TextView unitView;
    private TextView empNameView;
    private TextView trainFormView;
    private TextView courseHoursView;
    private TextView profTypeView;
    private TextView empDepView;
    private TextView trainObjView;
    private TextView remarkView;
    private TextView typeView;
    private TextView stateView;
    private TextView scoreView;
    private LinearLayout fileLayout;
    private LinearLayout addFileLayout;
    private RecyclerView fileGrid;

    /**
     * The sign-up being shown. It is set from the intent in bindData and read by loadFiles.
     */
    private KCourseSignBean courseBean;

    @Override
    protected String getAppTitle() {
        return "培训课程详细";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mytraining_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bindData();
        loadFiles();
    }

    private void bindData() {
        // The key must match the one MyTrainingActivity uses when it opens this screen.
        courseBean = (KCourseSignBean) getIntent().getSerializableExtra("kCourseSignBean");
        // Without a bean the screen shows a toast and finishes; the return skips all view binding.
        if (courseBean == null) {
            showToast("参数传递错误");
            finish();
            return;
        }

        titleView = (TextView) findViewById(R.id.tv_kcourse_title);
        categoryView = (TextView) findViewById(R.id.tv_category);
        trainDateView = (TextView) findViewById(R.id.tv_train_date);
        unitView = (TextView) findViewById(R.id.tv_unit);

        empNameView = (TextView) findViewById(R.id.tv_emp_name);
        trainFormView = (TextView) findViewById(R.id.tv_train_form);
        courseHoursView = (TextView) findViewById(R.id.tv_course_hours);
        profTypeView = (TextView) findViewById(R.id.tv_prof_type);
        empDepView = (TextView) findViewById(R.id.tv_emp_dep);
        trainObjView = (TextView) findViewById(R.id.tv_train_obj);
        remarkView = (TextView) findViewById(R.id.tv_remark);
        typeView = (TextView) findViewById(R.id.tv_type);
        stateView = (TextView) findViewById(R.id.tv_state);
        scoreView = (TextView) findViewById(R.id.tv_score);

        fileLayout = (LinearLayout) findViewById(R.id.ll_file);
        addFileLayout = (LinearLayout) findViewById(R.id.ll_add_file);
        fileGrid = (RecyclerView) findViewById(R.id.image_grid_list);

        titleView.setText(courseBean.getCsTitle());
        categoryView.setText(courseBean.getCsCategory());
        trainDateView.setText(courseBean.getCsTrainDate());
        unitView.setText(courseBean.getCsUnit());

        empNameView.setText(courseBean.getCsEmpName());
        trainFormView.setText(courseBean.getCsTrainForm());
        courseHoursView.setText(courseBean.getCsCourseHours());
        profTypeView.setText(courseBean.getCsProfType());
        empDepView.setText(courseBean.getCsDep());
        trainObjView.setText(courseBean.getCsTrainObj());
        remarkView.setText(courseBean.getCsRemark());
        typeView.setText(courseBean.getCsType());

        // A state of -1 and a state of 1 each get their own label; any other value shows an empty
        // string.
        String state = "";
        if (courseBean.getCsiState() == -1) {
            state = "未签到";
        } else if (courseBean.getCsiState() == 1) {
            state = "已签到";
        }
        stateView.setText(state);
        scoreView.setText(courseBean.getCsiScore());
    }

    private void loadFiles() {
        Map<String, Object> map = new HashMap<>();
        map.put("csGuid", courseBean.getCsGuid());
        String det = JsonPostRequest.buildParams(map, true, this);
        ResultCallback<String> getClasses = new ResultCallback<String>(this) {
            @Override
            protected void onSuccess(String message, String data) {
                super.onSuccess(message, data);
                JsonParser<KCourseFile> parser = new JsonParser<>(KCourseFile.class);
                // The files are read from the "files" array of the response data and passed
                // straight to showFiles.
                List<KCourseFile> arrays = parser.parseList(data, "files");

                showFiles(arrays);
            }
        };
        String url = "http://203.0.113.10:1190/kyInf5.1/getCourseFile.shtml";
        JsonPostRequest getRequest = new JsonPostRequest(url, det, getClasses);
        handleVolleyError(getRequest);
    }

    private void showFiles(List<KCourseFile> arrays) {
        // A null or empty file list hides the whole file section, so no empty strip is shown.
        if (arrays == null || arrays.size() <= 0) {
            fileLayout.setVisibility(View.GONE);
            return;
        }

        fileLayout.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The strip scrolls horizontally, with 8dp of transparent spacing between items and none
        // after the last item.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        fileGrid.setLayoutManager(layoutManager);
        DividerDecoration decoration = new DividerDecoration(getResources().getColor(R.color.transparent), DensityUtil.dpToPx(this, 8));
        decoration.setDrawLastItem(false);
        fileGrid.addItemDecoration(decoration);

        final List<QTaskFile> taskFiles = toTaskFiles(arrays);
        final ImageGridAdapter2 gridAdapter = new ImageGridAdapter2(this, taskFiles);
        // The screen is read-only, so the add tile is hidden and onAddClick below does nothing.
        gridAdapter.setAddButtonVisible(false);
        fileGrid.setAdapter(gridAdapter);
        gridAdapter.setOnItemClickListener(new ImageGridAdapter2.OnItemClickListener() {
            @Override
            public void onAddClick() {
            }

            @Override
            public void onItemClick(int position) {
                QTaskFile qTaskFile = taskFiles.get(position);

                Intent intent;
                // -1 is the type toTaskFiles gives to files with an empty type; such files are
                // opened as a link rather than as an image.
                if (qTaskFile.getTfType() == -1) {
                    intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(qTaskFile.getUrl());
                    intent.setData(content_url);
                } else {
                    // The viewer gets only the files whose type is not -1, so the position must be
                    // recomputed within that filtered list. For example, with [A(-1), B(0), C(2)],
                    // tapping C at position 2 gives newList [B, C] and position 1.
                    ArrayList<QTaskFile> newList = new ArrayList<>();
                    for (int i = 0; i < taskFiles.size(); i++) {
                        if (taskFiles.get(i).getTfType() != -1) {
                            newList.add(taskFiles.get(i));
                        }
                    }
                    intent = new Intent(MyTrainingDetailActivity.this, ViewImageActivity.class);
                    intent.putExtra("imgPaths", newList);
                    intent.putExtra("position", newList.indexOf(qTaskFile));
                    intent.putExtra("canEdit", false);
                }
                startActivity(intent);
            }
        });
    }

    /**
     * Copies each course file field by field into a QTaskFile. A null or empty type becomes -1,
     * and any other type text goes through Integer.parseInt, which throws NumberFormatException if
     * the text is not numeric.
     */
    private List<QTaskFile> toTaskFiles(List<KCourseFile> arrays) {
        List<QTaskFile> result = new ArrayList<>();
        for (final KCourseFile d : arrays) {
            QTaskFile f = new QTaskFile();
            f.setTfGuid(d.getCfGuid());
            f.setTfGroupGuid(d.getCfGroupGuid());
            f.setTfAddTime(d.getCfAddTime());
            f.setTfAutoId(d.getCfAutoId());
            f.setTfFileName(d.getCfFileName());
            f.setTfFrom(d.getCfFrom());
            f.setTfPath(d.getCfPath());
            String ty = d.getCfType();
            if (!TextUtils.isEmpty(ty)) {
                f.setTfType(Integer.parseInt(ty));
            } else {
                f.setTfType(-1);
            }
            f.setUrl(d.getCfUrl());
            result.add(f);
        }
        return result;
    }
}
