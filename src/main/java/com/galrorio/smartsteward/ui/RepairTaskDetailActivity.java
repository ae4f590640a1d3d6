/*
 * Shows one repair task passed in through the launching Intent, along with its detail relations
 * fetched from the server. onCreate first calls bindTaskInfo, which reads the serialized task into
 * the task field and fills the header views from it and from the locally stored state title.
 * loadRelations then posts the task's GUID and, on success, fills the RecyclerView and sets the
 * payer line from the first relation. The task field is shared by both steps and by the phone
 * click handler, so bindTaskInfo must run before either. Tapping an attached file opens an image
 * viewer over all files of that relation.
 */
package com.galrorio.smartsteward.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.dao.StateDao;
import com.galrorio.smartsteward.bean.QTaskFile;
import com.galrorio.smartsteward.data.RState;
import com.galrorio.smartsteward.data.RTask;
import com.galrorio.smartsteward.data.RTaskDetail;
import com.galrorio.smartsteward.data.RTaskDetailRelation;
import com.galrorio.smartsteward.data.RTaskFile;
import com.galrorio.smartsteward.ui.adapter.TaskDetailAdapter2;
import com.galrorio.smartsteward.ui.base.BaseActivity;
import com.galrorio.smartsteward.util.BaseInfoSyncer;
import com.galrorio.smartsteward.util.DateUtil;
import com.galrorio.smartsteward.util.net.JsonParser;
import com.galrorio.smartsteward.util.net.JsonPostRequest;
import com.galrorio.smartsteward.util.net.ResultCallback;
import com.galrorio.smartsteward.widget.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepairTaskDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView mcNameView;
    private TextView codeView;
    private TextView dateView;
    private TextView projectView;
    private TextView completeView;
    private TextView commitUserView;
    private TextView descView;
    private TextView repairerView;
    private TextView phoneView;
    private TextView timeView;
    private TextView payTypeView;
    private RecyclerView relationList;
    /**
     * Read from the "rTask" Intent extra in bindTaskInfo; loadRelations and onClick read it
     * afterwards.
     */
    private RTask task;


    /**
     * Sets the payer label from the task nested in the first relation, not from the task field. A
     * null or empty list leaves the view untouched.
     */
    private void showPayType(List<RTaskDetailRelation> relations) {
        try {
            if (relations == null || relations.isEmpty()) {
                return;
            }
            RTaskDetail first = relations.get(0).getTaskDetail();
            RTask task = first.getrTask();
            int payer = task.getTskPayer();
            String sb = "";
            // Only payer codes 1, 2 and 3 map to a label. Any other code leaves sb empty, so the
            // view keeps its layout text.
            switch (payer) {
                case 1:
                    sb = "客户";
                    break;
                case 2:
                    sb = "业户";
                    break;
                case 3:
                    sb = "物业";
                    break;
            }
            if (!TextUtils.isEmpty(sb) && payTypeView != null) {
                payTypeView.setText("支付方: " + sb);
            }
        } catch (Exception e) {
            e.printStackTrace();
            payTypeView.setVisibility(View.GONE);
        }
    }

    /**
     * Must run before loadRelations, since it sets the task field. The optional "flag" extra
     * defaults to 0, and only 1 makes the add time go through DateUtil.normalizeAnyDate.
     */
    private void bindTaskInfo() {
        task = (RTask) getIntent().getSerializableExtra("rTask");
        int flag = getIntent().getIntExtra("flag", 0);
        mcNameView = (TextView) findViewById(R.id.repair_detail_mc_name);
        codeView = (TextView) findViewById(R.id.repair_detail_code);
        dateView = (TextView) findViewById(R.id.repair_detail_date);
        projectView = (TextView) findViewById(R.id.repair_detail_project);
        completeView = (TextView) findViewById(R.id.repair_detail_complete);
        commitUserView = (TextView) findViewById(R.id.repair_detail_commit_user);
        descView = (TextView) findViewById(R.id.repair_detail_desc);
        repairerView = (TextView) findViewById(R.id.repair_detail_repairer);
        timeView = (TextView) findViewById(R.id.repair_detail_time);
        phoneView = (TextView) findViewById(R.id.repair_detail_phone);
        payTypeView = (TextView) findViewById(R.id.repair_pay_type);
        relationList = (RecyclerView) findViewById(R.id.repair_detail_list);

        StateDao dao = new StateDao(this);
        // The completion code is used as a key into the locally stored states; if no row matches,
        // the state text stays empty.
        RState state = dao.findById(task.getTskComplete());
        String stateName = "";
        if (state != null) {
            stateName = state.getStTitle();
        }

        // Joins the category name with up to two sub-names, skipping empty ones; for example A, an
        // empty name and C give "A-C".
        String mcName = task.getTskMcName();
        if (!TextUtils.isEmpty(task.getTskMcName1())) {
            mcName = mcName + "-" + task.getTskMcName1();
        }
        if (!TextUtils.isEmpty(task.getTskMcName2())) {
            mcName = mcName + "-" + task.getTskMcName2();
        }

        String addTime = task.getTskAddTime();
        if (flag == 1) {
            addTime = DateUtil.normalizeAnyDate(addTime);
        }
        mcNameView.setText(mcName);
        codeView.setText(task.getTskCode());
        dateView.setText(addTime);
        // Device, optional location name and address are concatenated with no separator, and only
        // the location name is guarded against being null or empty.
        projectView.setText(task.getTskDevice() + (TextUtils.isEmpty(task.getTskLocationName())?"":task.getTskLocationName()) + task.getTskAddr());
        completeView.setText(stateName);
        commitUserView.setText("提交人: " + task.getTskEmpCnName());
        if (TextUtils.isEmpty(task.getTskDesc())) {
            descView.setVisibility(View.GONE);
        }else {
            descView.setVisibility(View.VISIBLE);
            descView.setText(task.getTskDesc());
        }
        repairerView.setText("报修人: " + task.getTskRepairUser());
        phoneView.setText("联系电话: " + task.getTskRepairPhone());
        phoneView.setOnClickListener(this);
        // Without an appointment time the view keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(task.getTskApTime())){
            timeView.setText(task.getTskApTime());
        }
        Drawable dr;
        // Completion codes 5, 6 and 7 get green text and the good icon; every other code,
        // including one with no matching state, gets red and the bad icon.
        if (task.getTskComplete() == 5||task.getTskComplete() == 6||task.getTskComplete() == 7) {
            dr = getResources().getDrawable(R.mipmap.ic_good);
            completeView.setTextColor(getResources().getColor(R.color.state_green));
        }else {
            dr = getResources().getDrawable(R.mipmap.ic_bad);
            completeView.setTextColor(getResources().getColor(R.color.state_red));
        }
        // setCompoundDrawables, unlike its WithIntrinsicBounds variant, uses the drawable's own
        // bounds, so they must be set here or the icon would not show.
        dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
        completeView.setCompoundDrawables(dr, null, null, null);
    }

    /**
     * Posts the task GUID and builds the relation list when the reply arrives. The layout manager
     * and adapter are set only inside the success callback.
     */
    private void loadRelations() {
        String url = "http://203.0.113.10:1190/kyInf5.1/getRTaskDetailRelation.shtml";
        Map<String, Object> param = new HashMap<>();
        param.put("tskGuid", task.getTskGuid());
        String params = JsonPostRequest.buildParams(param, true, this);
        ResultCallback<String> callback = new ResultCallback<String>(this) {
            @Override
            protected void onSuccess(String code, String result) {
                super.onSuccess(code, result);
                JsonParser<RTaskDetailRelation> parser = new JsonParser<>(RTaskDetailRelation.class);
                // Relations come from the "relations" key of the reply. The same final list backs
                // the adapter and the file click handler, so their positions match.
                final List<RTaskDetailRelation> relations = parser.parseList(result, "relations");
                TaskDetailAdapter2 adapter = new TaskDetailAdapter2(RepairTaskDetailActivity.this, relations);
                relationList.setLayoutManager(new FullyLinearLayoutManager(RepairTaskDetailActivity.this));
                relationList.setAdapter(adapter);
                adapter.setListener(new TaskDetailAdapter2.TaskFileClickListener() {
                    @Override
                    public void onFileClick(int position, int filePosition) {
                        // Converts every file of the clicked relation, so the viewer gets the full
                        // set and starts at filePosition; for example, clicking the third of four
                        // files passes four beans and position 2.
                        ArrayList<QTaskFile> fileBeans = new ArrayList<QTaskFile>();
                        List<RTaskFile> files = relations.get(position).getFiles();
                        for (int i = 0; i < files.size(); i++) {
                            RTaskFile file = files.get(i);
                            QTaskFile bean = new QTaskFile();
                            bean.setTfFileName(file.getTfFileName());
                            bean.setTfPath(file.getTfPath());
                            bean.setUrl(file.getTfUrl());
                            fileBeans.add(bean);
                        }
                        Intent intent = new Intent(RepairTaskDetailActivity.this, ViewImageActivity.class);
                        intent.putExtra("imgPaths", fileBeans);
                        intent.putExtra("position", filePosition);
                        // The viewer is opened read-only.
                        intent.putExtra("canEdit", false);
                        startActivity(intent);
                    }
                });

                showPayType(relations);
            }
        };

        JsonPostRequest request = new JsonPostRequest(url, params, callback);
        handleVolleyError(request);
    }

    @Override
    protected String getAppTitle() {
        return "工单详细";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_repair_task_detail;
    }

    /**
     * Only the phone view is registered with this listener. It opens the dialer prefilled with the
     * reporter's number instead of placing the call.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.repair_detail_phone:
                Uri uri = Uri.parse("tel:" + task.getTskRepairPhone());
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
                break;
        }
    }

    /**
     * bindTaskInfo sets task before loadRelations reads its GUID; BaseInfoSyncer's task sync is
     * started after both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindTaskInfo();
        loadRelations();
        new BaseInfoSyncer(this).syncTaskData();
    }
}
