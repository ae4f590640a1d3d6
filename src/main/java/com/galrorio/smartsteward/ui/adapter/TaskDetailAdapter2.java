/*
 * Renders a task's history as a list of records, each pairing an RTaskDetail with its files.
 * onBindViewHolder formats the completion time and colours the state and sets its icon by the
 * complete flag. It shows the assistant and outsourcing lines only when their data is present. It
 * then copies the record's RTaskFile entries into QTaskFile objects for a nested ImageGridAdapter2
 * in a four-column grid. A tap on an image reaches TaskFileClickListener with the record's
 * position and the image's index.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.bean.QTaskFile;
import com.galrorio.smartsteward.data.RTaskDetail;
import com.galrorio.smartsteward.data.RTaskDetailRelation;
import com.galrorio.smartsteward.data.RTaskFile;
import com.galrorio.smartsteward.widget.MyGridLayoutManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TaskDetailAdapter2 extends RecyclerView.Adapter {

    /**
     * position is the record's row in this list; imagePosition is the index of the image within
     * that record's files.
     */
    public interface TaskFileClickListener {
        void onFileClick(int position, int imagePosition);
    }

    private TaskFileClickListener listener;
    private Context context;
    /**
     * Held by reference; getItemCount reads its size on each call, so the caller must notify this
     * adapter after changing the list.
     */
    private List<RTaskDetailRelation> details;

    public TaskDetailAdapter2(Context context, List<RTaskDetailRelation> details) {
        this.context = context;
        this.details = details;
    }

    public void setListener(TaskFileClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TaskDetailViewHolder taskDetailViewHolder = (TaskDetailViewHolder) holder;
        RTaskDetail taskDetail = details.get(position).getTaskDetail();
        List<RTaskFile> files = details.get(position).getFiles();
        taskDetailViewHolder.operationView.setText(taskDetail.getTskdState());

        // The completion time is treated as milliseconds since the epoch and printed in the
        // device's default time zone.
        Date date = new Date(taskDetail.getTskdCompleteTime());
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        taskDetailViewHolder.addDateView.setText(format.format(date));

        taskDetailViewHolder.nameView.setText(taskDetail.getTskdEmpCnName());
        taskDetailViewHolder.remarkView.setText(taskDetail.getTskdDesc());
        // A complete flag of 1 selects the done label, green text and the ic_good icon. Any other
        // value, including 0, selects the pending label, red text and ic_bad.
        taskDetailViewHolder.stateView.setText(taskDetail.getTskdComplete() == 1 ? "已处理" : "待处理");
        Drawable compoundDrawable;
        if (taskDetail.getTskdComplete() == 1) {
            compoundDrawable = context.getResources().getDrawable(R.mipmap.ic_good);
            taskDetailViewHolder.stateView.setTextColor(context.getResources().getColor(R.color.state_green));
        } else {
            compoundDrawable = context.getResources().getDrawable(R.mipmap.ic_bad);
            taskDetailViewHolder.stateView.setTextColor(context.getResources().getColor(R.color.state_red));
        }
        // setCompoundDrawables draws nothing for a drawable without bounds, so they are first set
        // to its minimum size.
        compoundDrawable.setBounds(0, 0, compoundDrawable.getMinimumWidth(), compoundDrawable.getMinimumHeight());
        taskDetailViewHolder.stateView.setCompoundDrawables(compoundDrawable, null, null, null);

        // TextUtils.isEmpty treats null and "" the same, so the assistant line is hidden for
        // either.
        if (!TextUtils.isEmpty(taskDetail.getTskdEmpCnName1())) {
            taskDetailViewHolder.assistNameView.setVisibility(View.VISIBLE);
            taskDetailViewHolder.assistNameView.setText("协助人:" + taskDetail.getTskdEmpCnName1());
        } else {
            taskDetailViewHolder.assistNameView.setVisibility(View.GONE);
        }

        // Outsourced work: budget and contractor, shown for detail state 3
        if (!TextUtils.isEmpty(taskDetail.getrTask().getTskConstructionParty()) && taskDetail.getTskdIstate() == 3) {
            taskDetailViewHolder.weiwaiView.setVisibility(View.VISIBLE);
            taskDetailViewHolder.weiwaiView.setText("预算金额：" + taskDetail.getrTask().getTskBudgetAmount() + "   施工方：" + taskDetail.getrTask().getTskConstructionParty());
        } else {
            taskDetailViewHolder.weiwaiView.setVisibility(View.GONE);
        }

        // Each RTaskFile is copied field by field into a QTaskFile, the type the grid adapter
        // takes.
        List<QTaskFile> qfiles = new ArrayList<>();
        if (files != null && files.size() > 0) {
            taskDetailViewHolder.imageGrid.setVisibility(View.VISIBLE);
            for (int i = 0; i < files.size(); i++) {
                RTaskFile file = files.get(i);
                QTaskFile tf = new QTaskFile();
                tf.setTfAddTime(file.getTfAddTime());
                tf.setTfAutoId(file.getTfAutoId());
                tf.setTfFileName(file.getTfFileName());
                tf.setTfFrom(file.getTfFrom());
                tf.setTfGroupGuid(file.getTfGroupGuid());
                tf.setTfPath(file.getTfPath());
                // The file type is stored as a string and parsed here; a non-numeric value throws
                // NumberFormatException and the bind fails.
                tf.setTfType(Integer.parseInt(file.getTfType()));
                tf.setUrl(file.getTfUrl());
                qfiles.add(tf);
            }
            // A new grid adapter is made on every bind, with its add button hidden because this
            // view only shows files.
            ImageGridAdapter2 taskFileAdapter = new ImageGridAdapter2(context, qfiles);
            taskFileAdapter.setAddButtonVisible(false);
            taskDetailViewHolder.imageGrid.setAdapter(taskFileAdapter);
            taskFileAdapter.setOnItemClickListener(new ImageGridAdapter2.OnItemClickListener() {
                @Override
                public void onItemClick(int pos) {
                    if (listener != null) {
                        // position is the parameter captured at bind time, so it reports the
                        // record's row as it was when bound; pos is the image index in the grid.
                        listener.onFileClick(position, pos);
                    }
                }

                @Override
                public void onAddClick() {

                }
            });
        } else {
            // The grid is hidden when the file list is null or empty.
            taskDetailViewHolder.imageGrid.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and false applies the parent's layout params without attaching
        // the view, which RecyclerView needs.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.repair_task_detail_item, parent, false);
        return new TaskDetailViewHolder(view);
    }

    public class TaskDetailViewHolder extends RecyclerView.ViewHolder {

        private TextView operationView;
        private TextView addDateView;
        private TextView nameView;
        private TextView assistNameView;
        private TextView remarkView;
        private TextView weiwaiView;
        private TextView stateView;
        private RecyclerView imageGrid;

        public TaskDetailViewHolder(View itemView) {
            super(itemView);
            operationView = (TextView) itemView.findViewById(R.id.repair_operation);
            addDateView = (TextView) itemView.findViewById(R.id.repair_add_date);
            nameView = (TextView) itemView.findViewById(R.id.repair_name);
            assistNameView = (TextView) itemView.findViewById(R.id.repair_assist_name);
            remarkView = (TextView) itemView.findViewById(R.id.repair_remark);
            weiwaiView = (TextView) itemView.findViewById(R.id.repair_weiwai);
            stateView = (TextView) itemView.findViewById(R.id.repair_state);
            imageGrid = (RecyclerView) itemView.findViewById(R.id.image_grid_list);
            // The layout manager is set once per holder with four columns, while the grid's
            // adapter is replaced on each bind.
            imageGrid.setLayoutManager(new MyGridLayoutManager(context, 4));
        }
    }

}
