/*
 * Lists maintenance tasks with their schedule, project, cycle and a status label, plus two buttons
 * that report the tapped row's position to a listener. setData derives the label and the first
 * button's visibility from the task's completion code. Only in-progress tasks (code 2) show the
 * first button, which calls onFinishClick. The second button calls onDetailClick on every row.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.MaintenanceTask;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class MaintenanceTaskAdapter2 extends RecyclerArrayAdapter<MaintenanceTask> {
    /**
     * Optional; taps are dropped while this is null.
     */
    private TaskActionListener listener;

    public interface TaskActionListener {
        void onDetailClick(int position);
        void onFinishClick(int position);
    }

    public MaintenanceTaskAdapter2(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int i) {
        return new TaskHolder(parent);
    }

    public void setListener(TaskActionListener l) {
        this.listener = l;
    }

    public class TaskHolder extends BaseViewHolder<MaintenanceTask> {
        private TextView taskNameView = $(R.id.tv_task_name);
        private TextView dateView = $(R.id.tv_date);
        private TextView endDateView = $(R.id.tv_end_date);
        private TextView projectView = $(R.id.tv_project);
        private TextView completeView = $(R.id.tv_complete);
        private TextView cycleView = $(R.id.tv_cycle);
        private TextView taskCodeView = $(R.id.tv_task_code);
        private Button firstButton = $(R.id.button1);
        private Button secondButton = $(R.id.button2);

        public TaskHolder(ViewGroup parent) {
            super(parent, R.layout.my_maintenance_task_item);
        }

        @Override
        public void setData(MaintenanceTask data) {
            String tskComplete = "";
            // Reset before the status checks because holders are recycled. Without the reset, a
            // row that once showed an in-progress task would keep the button for a task with a
            // different status.
            firstButton.setVisibility(View.GONE);
            // Codes 1 and 3 hide the button and code 2 shows it. Any other code leaves the label
            // empty and the button hidden.
            if (data.getTskComplete() == 1) {
                tskComplete = "未接单";
            } else if (data.getTskComplete() == 2) {
                tskComplete = "保养中";
                firstButton.setVisibility(View.VISIBLE);
            } else if (data.getTskComplete() == 3) {
                tskComplete = "已保养";
                firstButton.setVisibility(View.GONE);
            }

            taskNameView.setText(data.getTskPkName());
            dateView.setText(data.getTskStartTime());
            endDateView.setText(data.getTskEndTime());
            projectView.setText(data.getTskProjectName());
            completeView.setText(tskComplete);
            cycleView.setText(data.getTskPeDoCycle());
            taskCodeView.setText(data.getTskCode());
            firstButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The position is read when the button is clicked, not when the row is
                        // bound, so it still matches the row if items shift after binding.
                        listener.onFinishClick(getAdapterPosition());
                    }
                }
            });

            secondButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onDetailClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}
