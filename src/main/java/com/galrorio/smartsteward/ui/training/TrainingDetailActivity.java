/*
 * Shows one training course passed in the Intent under kCourse: its fields fill the text views,
 * then a request by the course's csGuid fetches its attached files. The files are converted to
 * QTaskFile so ImageGridAdapter2 can list them in a horizontal strip. Tapping one either hands its
 * URL to another app or opens the image viewer over the picture entries.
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
import com.galrorio.smartsteward.data.KCourse;
import com.galrorio.smartsteward.data.KCourseFile;
import com.galrorio.smartsteward.ui.ViewImageActivity;
import com.galrorio.smartsteward.ui.adapter.ImageGridAdapter2;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.DensityUtil;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.jude.easyrecyclerview.decoration.DividerDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrainingDetailActivity extends BaseActivity {

    private TextView titleText;
    private TextView categoryText;
    private TextView trainDateText;
    private TextView unitText;
    private TextView empNameText;
    private TextView trainFormText;
    private TextView courseHoursText;
    private TextView profTypeText;
    private TextView depText;
    private TextView trainObjText;
    private TextView remarkText;
    private TextView typeText;
    private LinearLayout fileLayout;
    private LinearLayout addFileLayout;
    private RecyclerView imageList;
    private KCourse course;

    @Override
    protected String getAppTitle() {
        return "培训课程详细";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_training_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // initViews may call finish and return when the extra is missing, but onCreate keeps
        // running after that, so the request is guarded here.
        if (course != null) {
            loadFiles();
        }
    }

    private void initViews() {
        // A missing extra ends the activity before any view is looked up.
        course = (KCourse) getIntent().getSerializableExtra("kCourse");
        if (course == null) {
            showToast("参数传递错误");
            finish();
            return;
        }
        titleText = (TextView) findViewById(R.id.tv_kcourse_title);
        categoryText = (TextView) findViewById(R.id.tv_category);
        trainDateText = (TextView) findViewById(R.id.tv_train_date);
        unitText = (TextView) findViewById(R.id.tv_unit);
        empNameText = (TextView) findViewById(R.id.tv_emp_name);
        trainFormText = (TextView) findViewById(R.id.tv_train_form);
        courseHoursText = (TextView) findViewById(R.id.tv_course_hours);
        profTypeText = (TextView) findViewById(R.id.tv_prof_type);
        depText = (TextView) findViewById(R.id.tv_emp_dep);
        trainObjText = (TextView) findViewById(R.id.tv_train_obj);
        remarkText = (TextView) findViewById(R.id.tv_remark);
        typeText = (TextView) findViewById(R.id.tv_type);

        fileLayout = (LinearLayout) findViewById(R.id.ll_file);
        addFileLayout = (LinearLayout) findViewById(R.id.ll_add_file);
        imageList = (RecyclerView) findViewById(R.id.image_grid_list);

        titleText.setText(course.getCsTitle());
        categoryText.setText(course.getCsCategory());
        trainDateText.setText(course.getCsTrainDate());
        unitText.setText(course.getCsUnit());
        empNameText.setText(course.getCsEmpName());
        trainFormText.setText(course.getCsTrainForm());
        courseHoursText.setText(course.getCsCourseHours());
        profTypeText.setText(course.getCsProfType());
        depText.setText(course.getCsDep());
        trainObjText.setText(course.getCsTrainObj());
        remarkText.setText(course.getCsRemark());
        typeText.setText(course.getCsType());
    }

    /**
     * Requests the course's files by csGuid; on success the list under the files key goes to
     * showFiles.
     */
    private void loadFiles() {
        Map<String, Object> params = new HashMap<>();
        params.put("csGuid", course.getCsGuid());
        String requestParams = JsonPostRequest.buildParams(params, true, TrainingDetailActivity.this);
        ResultCallback<String> callback = new ResultCallback<String>(this) {
            @Override
            protected void onSuccess(String tag, String response) {
                super.onSuccess(tag, response);
                JsonParser<KCourseFile> parser = new JsonParser<>(KCourseFile.class);
                List<KCourseFile> files = parser.parseList(response, "files");
                showFiles(files);
            }
        };
        JsonPostRequest request = new JsonPostRequest("http://203.0.113.10:1190/kyInf5.1/getCourseFile.shtml", requestParams, callback);
        handleVolleyError(request);
    }

    private void showFiles(List<KCourseFile> files) {
        // With no files, null included, the whole file section is hidden.
        if (files != null && files.size() > 0) {
            fileLayout.setVisibility(View.VISIBLE);
            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            imageList.setLayoutManager(manager);
            // Transparent 8dp gaps between thumbnails, with none after the last one.
            DividerDecoration dividerGrid = new DividerDecoration(getResources().getColor(R.color.transparent), DensityUtil.dip2px(this, 8.0F));
            dividerGrid.setDrawLastItem(false);
            imageList.addItemDecoration(dividerGrid);
            final List<QTaskFile> taskFiles = toTaskFiles(files);
            final ImageGridAdapter2 adapter = new ImageGridAdapter2(this, taskFiles);
            // The list is view-only, so the add tile is hidden and onAddClick below does nothing.
            adapter.setAddButtonVisible(false);
            imageList.setAdapter(adapter);
            adapter.setOnItemClickListener(new ImageGridAdapter2.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    Intent intent;
                    QTaskFile qTaskFile = taskFiles.get(position);
                    // Type -1 marks a file without a numeric type (see toTaskFiles); it is handed
                    // to any app that can view its URL.
                    if (qTaskFile.getTfType() == -1) {
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(qTaskFile.getUrl());
                        intent.setData(uri);
                    } else {
                        // The viewer gets only the entries whose type is not -1, so the start
                        // position is the clicked file's index in that filtered list, not its
                        // adapter position: in [doc, image, image], tapping the last one gives 1.
                        List<QTaskFile> pictures = new ArrayList<>();
                        for (int i = 0; i < taskFiles.size(); i++) {
                            if (taskFiles.get(i).getTfType() != -1) {
                                pictures.add(taskFiles.get(i));
                            }
                        }
                        intent = new Intent(TrainingDetailActivity.this, ViewImageActivity.class);
                        intent.putExtra("imgPaths", (Serializable) pictures);
                        intent.putExtra("position", pictures.indexOf(qTaskFile));
                        intent.putExtra("canEdit", false);
                    }
                    startActivity(intent);
                }

                @Override
                public void onAddClick() {

                }
            });
        } else {
            fileLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Copies each KCourseFile field onto a new QTaskFile, keeping the input order.
     */
    private List<QTaskFile> toTaskFiles(List<KCourseFile> files) {
        List<QTaskFile> taskFiles = new ArrayList<>();
        for (KCourseFile file : files) {
            QTaskFile taskFile = new QTaskFile();
            taskFile.setTfGuid(file.getCfGuid());
            taskFile.setTfGroupGuid(file.getCfGroupGuid());
            taskFile.setTfAddTime(file.getCfAddTime());
            taskFile.setTfAutoId(file.getCfAutoId());
            taskFile.setTfFileName(file.getCfFileName());
            taskFile.setTfFrom(file.getCfFrom());
            taskFile.setTfPath(file.getCfPath());
            String type = file.getCfType();
            // cfType arrives as a string; an empty or null value becomes -1, and a non-numeric one
            // makes Integer.parseInt throw NumberFormatException.
            if (!TextUtils.isEmpty(type)) {
                taskFile.setTfType(Integer.parseInt(type));
            } else {
                taskFile.setTfType(-1);
            }
            taskFile.setUrl(file.getCfUrl());
            taskFiles.add(taskFile);
        }
        return taskFiles;
    }
}
