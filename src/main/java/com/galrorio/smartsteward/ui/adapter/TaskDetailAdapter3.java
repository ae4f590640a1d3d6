/*
 * Lists the handling records of a task, one row per QTaskDetailRelation. Each row shows the
 * handling employee's name, the completion time, and the state with a processed or pending suffix.
 * An optional remark and an optional three-column grid of attached files follow. Tapping a file
 * reports the outer row index and the index within that row's grid to the TaskDetailListener. The
 * grid's layout manager and spacing are set once per view holder, while a new grid adapter is
 * attached on each bind that has files.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.bean.QTaskDetail;
import com.galrorio.smartsteward.bean.QTaskFile;
import com.galrorio.smartsteward.data.LoginData;
import com.galrorio.smartsteward.data.QTaskDetailRelation;
import com.galrorio.smartsteward.util.DateUtil;
import com.galrorio.smartsteward.util.DensityUtil;
import com.galrorio.smartsteward.widget.MyGridLayoutManager;
import com.jude.easyrecyclerview.decoration.SpaceDecoration;

import java.util.List;

public class TaskDetailAdapter3 extends RecyclerView.Adapter {

    private Context context;

    private List<QTaskDetailRelation> relations;

    public TaskDetailAdapter3(Context context, List<QTaskDetailRelation> relations) {
        this.context = context;
        this.relations = relations;
    }


    public interface TaskDetailListener {
        void onImageClick(int pPosition, int position);
    }

    private TaskDetailListener listener;

    public void setListener(TaskDetailListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return relations.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TaskDetailViewHolder vh = (TaskDetailViewHolder) holder;
        QTaskDetailRelation relation = relations.get(position);

        List<QTaskFile> files = relation.getFiles();
        // A missing employee shows an empty name. The text is still set, so a recycled row never
        // keeps a previous employee's name.
        LoginData loginData = relation.getEmployee();
        QTaskDetail taskDetail = relation.getTaskDetail();
        String empName = loginData != null ? loginData.getEmpCnName() : "";
        vh.empNameText.setText(empName);


        // A null or empty completion time clears the date text. Otherwise
        // DateUtil.normalizeAnyDate reformats the string before it is shown.
        if (!TextUtils.isEmpty(taskDetail.getTskdCompleteTime())) {
            vh.dateText.setText(DateUtil.normalizeAnyDate(taskDetail.getTskdCompleteTime()));
        } else {
            vh.dateText.setText("");
        }

        // A complete flag of 1 gives "已处理", and any other value gives "待处理". The label follows the
        // state in parentheses, so state S with flag 1 shows as S(已处理).
        String state = taskDetail.getTskdComplete().intValue() == 1 ? "已处理" : "待处理";
        vh.stateText.setText(taskDetail.getTskdState() + "(" + state + ")");

        // The remark view is hidden when there is no remark, so it takes no space instead of
        // showing an empty line.
        if (!TextUtils.isEmpty(taskDetail.getTskdRemark())) {
            vh.remarkText.setVisibility(View.VISIBLE);
            vh.remarkText.setText(taskDetail.getTskdRemark());
        } else
            vh.remarkText.setVisibility(View.GONE);


        if (files != null && files.size() > 0) {
            vh.imageList.setVisibility(View.VISIBLE);
            // A new grid adapter per bind keeps the thumbnails tied to this row's files. The add
            // button is hidden because the grid only displays files.
            ImageGridAdapter2 adapter = new ImageGridAdapter2(context, files);
            adapter.setAddButtonVisible(false);
            vh.imageList.setAdapter(adapter);
            adapter.setOnItemClickListener(new ImageGridAdapter2.OnItemClickListener() {
                @Override
                public void onItemClick(int p) {
                    // position is the outer row index captured as final at bind time. It is not
                    // refreshed if the row moves without being bound again. p is the tapped index
                    // inside this row's grid.
                    if (listener != null)
                        listener.onImageClick(position,p);
                }

                @Override
                public void onAddClick() {

                }
            });
        } else {
            // With no files the grid is hidden, and the recycled holder's previous adapter is left
            // attached but not shown.
            vh.imageList.setVisibility(View.GONE);
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_detail, parent, false);
        return new TaskDetailViewHolder(view);
    }

    public class TaskDetailViewHolder extends RecyclerView.ViewHolder {

        private TextView empNameText;
        private TextView dateText;
        private TextView stateText;
        private TextView remarkText;
        private RecyclerView imageList;

        public TaskDetailViewHolder(View itemView) {
            super(itemView);
            empNameText = (TextView) itemView.findViewById(R.id.task_detail_emp);
            dateText = (TextView) itemView.findViewById(R.id.task_detail_date);
            stateText = (TextView) itemView.findViewById(R.id.task_detail_stat);
            remarkText = (TextView) itemView.findViewById(R.id.task_detail_remark);
            imageList = (RecyclerView) itemView.findViewById(R.id.image_grid_list);
            // The three-column layout manager is set once per holder. Rebinding only swaps the
            // adapter and never stacks layout managers.
            imageList.setLayoutManager(
                    new MyGridLayoutManager(context, 3));
            // The gap is 8dp converted to pixels with the map SDK's context. Edge-side and start
            // padding are turned off, and the decoration is added once per holder, so binds do not
            // pile up spacing.
            SpaceDecoration idecoration = new SpaceDecoration(
                    DensityUtil.dip2px(BMapManager.getContext(), 8.0F));
            idecoration.setPaddingEdgeSide(false);
            idecoration.setPaddingStart(false);
            imageList.addItemDecoration(idecoration);

        }
    }
}
