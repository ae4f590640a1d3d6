/*
 * Shows a task's processing steps, one row per QtdSyData, with the employee, completion time,
 * state and an optional remark. The list is passed in once through the constructor and read by
 * position on each bind. A null list is treated as empty.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.QtdSyData;
import com.galrorio.smartsteward.util.DateUtil;

import java.util.List;

public class TaskDetailAdapter extends RecyclerView.Adapter {

    private List<QtdSyData> items;
    private Context context;

    public TaskDetailAdapter(Context context, List<QtdSyData> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the RecyclerView shows nothing instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TaskDetailViewHolder vh = (TaskDetailViewHolder) holder;

        QtdSyData itemData = items.get(position);

        vh.empNameView.setText(itemData.getTskdSyEmpCnName());
        // The completion time is written only when the employee name is non-empty. The condition
        // checks the name, not the time, and otherwise it is cleared.
        if(!TextUtils.isEmpty(itemData.getTskdSyEmpCnName())){
            vh.completeTimeView.setText(DateUtil.normalizeAnyDate(itemData.getTskdSyCompleteTime()));
        }else{
            vh.completeTimeView.setText("");
        }
        vh.stateView.setText(itemData.getTskdSyState());

        // The remark row is shown only with text, so an empty remark takes no space.
        if(!TextUtils.isEmpty(itemData.getTskdSyRemark())){
            vh.remarkView.setVisibility(View.VISIBLE);
            vh.remarkView.setText(itemData.getTskdSyRemark());
        }else{
            vh.remarkView.setVisibility(View.GONE);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_task_detail, parent, false);
        return new TaskDetailViewHolder(view);
    }


    /**
     * Caches the four text views once, so binds only set text and visibility.
     */
    public class TaskDetailViewHolder extends RecyclerView.ViewHolder{

        private TextView empNameView;
        private TextView completeTimeView;
        private TextView stateView;
        private TextView remarkView;

        public TaskDetailViewHolder(View itemView) {
            super(itemView);
            empNameView = (TextView) itemView.findViewById(R.id.task_detail_emp);
            completeTimeView = (TextView) itemView.findViewById(R.id.task_detail_date);
            stateView = (TextView) itemView.findViewById(R.id.task_detail_stat);
            remarkView = (TextView) itemView.findViewById(R.id.task_detail_remark);
        }
    }
}
