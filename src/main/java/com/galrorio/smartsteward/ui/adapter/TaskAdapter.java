/*
 * Shows maintenance tasks for selection, each row with a checkbox, the task name, the start-to-end
 * time and the location. Selection lives in the caller's SparseBooleanArray keyed by adapter
 * position: binds read from it and toggles write into it.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.MaintenanceTask;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class TaskAdapter extends RecyclerArrayAdapter<MaintenanceTask> {

    private SparseBooleanArray checkedStates ;//保存Item的选中状态

    public TaskAdapter(Context context, SparseBooleanArray checkedStates) {
        super(context);
        this.checkedStates = checkedStates;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MaintenanceTaskSelectViewHolder(parent);
    }

    public class MaintenanceTaskSelectViewHolder extends BaseViewHolder<MaintenanceTask> {
        private CheckBox checkBox;
        private TextView titleView;
        private TextView typeView;
        private TextView locationView;

        {
            checkBox = $(R.id.checkbox);
            titleView = $(R.id.task_title);
            typeView = $(R.id.task_type);
            locationView = $(R.id.task_location);
        }

        public MaintenanceTaskSelectViewHolder(ViewGroup parent) {
            super(parent, R.layout.sbby_item_layout);
        }

        @Override
        public void setData(MaintenanceTask task) {
            super.setData(task);
            titleView.setText(task.getTskPkName());
            // Start and end times are shown as given, joined by " 至 ", with no reformatting.
            String date = task.getTskStartTime() + " 至 " + task.getTskEndTime();
            typeView.setText(date);
            locationView.setText("位置：" + task.getTskLocation());
            // Positions never stored read as false. The previous bind's listener is still attached
            // at this point and writes the same value back for this holder's position before the
            // new listener replaces it.
            checkBox.setChecked(checkedStates.get(getAdapterPosition()));

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    //保存Item中CheckBox选中状态
                    checkedStates.put(getAdapterPosition(), b);
                }
            });
        }
    }
}
