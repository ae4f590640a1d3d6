/*
 * Plain RecyclerView adapter over a list of TaskSearchData, built on BaseInflaterAdapter to
 * inflate item_work_cruise rows. onCreateViewHolder and onBindViewHolder delegate to createHolder
 * and bindHolder. bindHolder fills the row through TaskHolder.bind and wires the reject and detail
 * buttons to a TaskActionListener by position. A row's text and visibility depend on the task's
 * dataType, which can be 1, 2 or 3. setTasks swaps the list reference and redraws, and a null list
 * counts as zero items.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.TaskSearchData;
import com.galrorio.smartsteward.util.DateUtil;
import com.galrorio.smartsteward.util.StringUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TaskSearchAdapter2 extends BaseInflaterAdapter {


    /**
     * Held by the reference given to setTasks. It is null until then, which getItemCount treats as
     * an empty list.
     */
    private List<TaskSearchData> tasks;

    private TaskActionListener listener;

    public TaskSearchAdapter2(Context context) {
        super(context);
    }


    public TaskHolder createHolder(ViewGroup parent, int viewType) {
        return new TaskHolder(getInflater().inflate(R.layout.item_work_cruise, parent, false));
    }

    public Object getItem(int position) {
        return tasks.get(position);
    }

    public void setListener(TaskActionListener listener) {
        this.listener = listener;
    }


    /**
     * The click listeners capture the position passed at bind time and report it as an index into
     * tasks. setTasks rebinds every row, so the captured positions line up with the new list.
     */
    public void bindHolder(TaskHolder holder, final int position) {
        holder.bind(tasks.get(position));
        holder.rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so with none set the tap does nothing.
                if (listener != null) {
                    listener.onRejectClick(position);
                }
            }
        });
        holder.detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDetailClick(position);
                }
            }
        });
    }

    public void setTasks(List<TaskSearchData> tasks) {
        this.tasks = tasks;
        // Every row is redrawn because the whole list reference changes.
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return tasks == null ? 0 : tasks.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates TaskHolder instances.
        bindHolder((TaskHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * A static nested class holds no reference to the adapter. The adapter attaches the button
     * listeners itself in bindHolder.
     */
    static
    class TaskHolder extends RecyclerView.ViewHolder {

        private TextView dateView;
        private TextView stateView;
        private TextView typeView;
        private TextView titleView;
        private TextView infoView;
        private Button rejectButton;
        private Button detailButton;

        public TaskHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            infoView = (TextView) itemView.findViewById(R.id.tv_info);
            stateView = (TextView) itemView.findViewById(R.id.txt_state);
            dateView = (TextView) itemView.findViewById(R.id.txt_date);
            typeView = (TextView) itemView.findViewById(R.id.tv_type);
            rejectButton = (Button) itemView.findViewById(R.id.repair_reject);
            detailButton = (Button) itemView.findViewById(R.id.repair_detail);

        }

        public void bind(TaskSearchData task) {
            dateView.setText(DateUtil.normalizeAnyDate(task.getTskAddTime()));
            int dataType = task.getDataType();
            // For dataType 1, the title joins event type, project, building and floor with "/",
            // the info line shows the task title, and the type tag is hidden.
            if (dataType == 1) {
                stateView.setText("指派任务");
                rejectButton.setText("处理");
                titleView.setText(task.getPeType() + "/" + task.getTskProjectName() + "/" + task.getTskBuildingName() + "/" + task.getTskFloorName());
                infoView.setText(task.getTskdTitle());
                typeView.setVisibility(View.GONE);
                infoView.setVisibility(View.VISIBLE);
            } else if (dataType == 2) {
                stateView.setText("系统任务");
                rejectButton.setText("处理");
                titleView.setText(task.getTskdTitle());
                // 日期
                DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date startDate = new Date(task.getAssignTaskData().getTsklStartTime());
                Date endDate = new Date(task.getAssignTaskData().getTsklEndTime());
                infoView.setText("时间：" + sdf.format(startDate) + "至" + sdf.format(endDate));
                typeView.setVisibility(View.GONE);
                infoView.setVisibility(View.VISIBLE);
            } else if (dataType == 3) {
                stateView.setText("审核任务");
                rejectButton.setText("审核");
                titleView.setText(task.getTskdTitle());
                if (StringUtils.isEmpty(task.getRemark())) {
                    infoView.setVisibility(View.GONE);
                } else {
                    infoView.setVisibility(View.VISIBLE);
                    infoView.setText(task.getRemark());
                }
                typeView.setVisibility(View.VISIBLE);
                typeView.setText(task.getSourceType() == 1 ? "系统" : "临时");
            }
        }
    }

    public interface TaskActionListener {

        void onRejectClick(int position);

        void onDetailClick(int position);
    }
}
