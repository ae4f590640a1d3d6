/*
 * Shows repair tasks in the same row layout as the closable list. The project name is resolved
 * from the task's project guid through TlPropertyDao, and the status title through StateDao. Each
 * falls back to empty text when the lookup finds nothing. The accept button is relabelled for
 * cancelling and the reject button is hidden. Accept and detail taps reach the listener as the
 * row's adapter position. The adapter is raw-typed, so every item added must be a TaskListBean for
 * the holder's setData.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.dao.StateDao;
import com.galrorio.smartsteward.dao.TlPropertyDao;
import com.galrorio.smartsteward.data.RState;
import com.galrorio.smartsteward.data.RTask;
import com.galrorio.smartsteward.data.TaskListBean;
import com.galrorio.smartsteward.data.TlProperty;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class RepairTaskListAdapter2 extends RecyclerArrayAdapter {

    /**
     * Null until setListener is called; taps while it is null do nothing.
     */
    private RepairTaskActionListener listener;

    /**
     * Positions are read at tap time and can be -1 while a removed row is still on screen.
     */
    public interface RepairTaskActionListener {
        void onAccept(int position);

        void onDetail(int position);
    }

    public RepairTaskListAdapter2(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new RepairTaskViewHolder(parent);
    }

    public void setListener(RepairTaskActionListener listener) {
        this.listener = listener;
    }

    public class RepairTaskViewHolder extends BaseViewHolder<TaskListBean> {

        private TextView mcNameView;
        private TextView codeView;
        private TextView dateView;
        private TextView projectView;
        private TextView descView;
        private TextView statusView;
        private TextView fromNameView;
        private Button rejectButton;
        private Button acceptButton;
        private Button detailButton;

        public RepairTaskViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_repair_task_list);
            mcNameView = (TextView) $(R.id.repair_mc_name);
            codeView = (TextView) $(R.id.repair_code);
            dateView = (TextView) $(R.id.repair_date);
            projectView = (TextView) $(R.id.repair_project);
            descView = (TextView) $(R.id.repair_desc);
            statusView = (TextView) $(R.id.repair_status);
            fromNameView = (TextView) $(R.id.repair_from_name);

            rejectButton = (Button) $(R.id.repair_reject);
            acceptButton = (Button) $(R.id.repair_accept);
            detailButton = (Button) $(R.id.repair_detail);
        }

        @Override
        public void setData(TaskListBean taskListBean) {
            super.setData(taskListBean);
            RTask rTask = taskListBean.getTaskBean();
            // Two DAO lookups happen on every bind, one for the project and one for the state.
            TlPropertyDao propertyDao = new TlPropertyDao(getContext());
            TlProperty property = propertyDao.getByGuid(rTask.getTskProjectGuid());
            String projectName = "";
            // The project name comes from the property record found by guid, not from the task's
            // own project name field used by the closable list.
            if (property != null) projectName = property.getPtyName();

            StateDao stateDao = new StateDao(getContext());
            RState state = stateDao.findById(rTask.getTskComplete());
            String stateName = "";
            if (state != null) stateName = state.getStTitle();

            // Only the label changes; a tap still goes to onAccept. The button's visibility is
            // never set here, so it stays as the layout defines it.
            acceptButton.setText("取消");
            rejectButton.setVisibility(View.GONE);

            mcNameView.setText(rTask.getTskMcName());
            codeView.setText(rTask.getTskCode());
            dateView.setText(rTask.getTskAddTime());
            projectView.setText(projectName);
            descView.setText(rTask.getTskDesc());
            statusView.setText(stateName);
            fromNameView.setText(rTask.getTskEmpCnName());

            // Handlers are rebuilt each bind and read the position when tapped, so taps follow the
            // row's current place in the list.
            acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAccept(getAdapterPosition());
                    }
                }
            });

            detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDetail(getAdapterPosition());
                    }
                }
            });
        }
    }

}
