/*
 * Renders maintenance tasks in one of two row layouts, chosen by the mode passed to the
 * constructor. Start and detail button taps are forwarded as adapter positions. Mode 0 shows the
 * floor line and the button bar and hides the task-name line; any other mode does the reverse.
 * Each bind maps the task's completion code to a state label and adjusts the start button. To keep
 * recycled rows from carrying state over, the holder first restores the button's layout-defined
 * visibility. The listener is read at click time, so it can be set at any point.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.MaintenanceTask;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class MaintenanceTaskAdapter extends RecyclerArrayAdapter {
    /**
     * Row layout switch, read on every bind: 0 gives the floor-and-buttons layout, and any other
     * value gives the task-name layout. It cannot be changed after construction.
     */
    private int mode;

    private OnMaintenanceButtonClickListener listener;

    public MaintenanceTaskAdapter(Context context, int mode) {
        super(context);
        this.mode = mode;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MaintenanceTaskHolder(parent);
    }


    public void setOnButtonClickListener(OnMaintenanceButtonClickListener listener) {

        this.listener = listener;
    }

    public class MaintenanceTaskHolder extends BaseViewHolder<MaintenanceTask> {

        private LinearLayout taskNameLayout;
        private TextView taskNameView;
        private TextView deviceNameView;
        private TextView deviceCodeView;
        private TextView deviceNumberView;
        private TextView dateView;
        private TextView endDateView;
        private TextView taskCodeView;
        private TextView projectView;
        private LinearLayout floorLayout;
        private TextView floorView;
        private TextView completeView;
        private TextView cycleView;
        private LinearLayout buttomLayout;
        private Button startButton;
        private Button detailButton;
        /**
         * The start button's visibility as inflated from the layout, captured once so every bind
         * can reset to it before the completion code overrides it.
         */
        private int startButtonDefaultVisibility;

        public MaintenanceTaskHolder(ViewGroup parent) {
            super(parent, R.layout.maintenance_task_query_item);

            taskNameLayout = (LinearLayout) $(R.id.task_name_layout);

            taskNameView = (TextView) $(R.id.tv_task_name);
            deviceNameView = (TextView) $(R.id.tv_device_name);
            deviceCodeView = (TextView) $(R.id.tv_device_code);
            deviceNumberView = (TextView) $(R.id.tv_device_number);
            dateView = (TextView) $(R.id.tv_date);
            endDateView = (TextView) $(R.id.tv_end_date);
            taskCodeView = (TextView) $(R.id.tv_task_code);
            projectView = (TextView) $(R.id.tv_project);
            floorLayout = (LinearLayout) $(R.id.floor_layout);
            floorView = (TextView) $(R.id.tv_floor);
            completeView = (TextView) $(R.id.tv_complete);
            cycleView = (TextView) $(R.id.tv_cycle);
            buttomLayout = (LinearLayout) $(R.id.buttom_layout);
            startButton = (Button) $(R.id.button1);
            startButtonDefaultVisibility = startButton.getVisibility();
            detailButton = (Button) $(R.id.button2);
        }

        @Override
        public void setData(final MaintenanceTask data) {

            if (MaintenanceTaskAdapter.this.mode == 0) {

                taskNameLayout.setVisibility(View.GONE);
                floorLayout.setVisibility(View.VISIBLE);
                buttomLayout.setVisibility(View.VISIBLE);
            } else {

                taskNameLayout.setVisibility(View.VISIBLE);
                floorLayout.setVisibility(View.GONE);
                buttomLayout.setVisibility(View.GONE);
            }

            String state = "";
            // Reset first, because codes 2 and 3 change the start button's visibility while other
            // codes rely on the layout default.
            startButton.setVisibility(startButtonDefaultVisibility);
            // Completion code 1 sets a label and keeps the default visibility. Code 2 forces the
            // start button visible and sets its text. Code 3 hides it. Any other code leaves the
            // state label empty and the button at its default.
            if (data.getTskComplete() == 1) {
                state = "未接单";
            }
            else if (data.getTskComplete() == 2) {
                state = "保养中";
                startButton.setVisibility(View.VISIBLE);
                startButton.setText("开始保养");
            }
            else if (data.getTskComplete() == 3) {
                state = "已保养";
                startButton.setVisibility(View.GONE);
            }

            taskNameView.setText(data.getTskPkName());
            deviceNameView.setText(data.getTskPedThree());
            deviceCodeView.setText(data.getTskDeviceNumber());
            deviceNumberView.setText(data.getTskDeviceNo());
            dateView.setText(data.getTskStartTime());
            endDateView.setText(data.getTskEndTime());
            projectView.setText(data.getTskProjectName());
            floorView.setText(data.getTskLocation());
            completeView.setText(state);
            cycleView.setText(data.getTskPeDoCycle());
            taskCodeView.setText(data.getTskCode());

            // Both listeners are reinstalled on each bind and pass getAdapterPosition at click
            // time. The caller resolves the task from that position, which can be -1 for a row
            // being removed.
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (listener != null) {

                        listener.onStartClick(getAdapterPosition());
                    }
                }
            });

            detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (listener != null) {

                        listener.onDetailClick(getAdapterPosition());
                    }
                }
            });
        }
    }


    public interface OnMaintenanceButtonClickListener {

        void onStartClick(int position);

        void onDetailClick(int position);
    }
}
