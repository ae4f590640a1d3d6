/*
 * Shows repair tasks as list rows and passes button taps on to a host screen through
 * ClosableTaskActionListener. Each bind takes the RTask out of its TaskListBean and looks up the
 * state title through StateDao. It then fills the row's text views and shows the accept button,
 * relabelled for closing, only for tasks in state 5 or 6. Taps on accept and detail are forwarded
 * as the row's adapter position, so the host finds the item in this adapter. setData replaces the
 * whole list.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.dao.StateDao;
import com.galrorio.smartsteward.data.RState;
import com.galrorio.smartsteward.data.RTask;
import com.galrorio.smartsteward.data.TaskListBean;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

public class ClosableTaskListAdapter extends RecyclerArrayAdapter<TaskListBean> {

    /**
     * Both callbacks get the holder's adapter position as read at tap time. It can be -1
     * (RecyclerView.NO_POSITION) if the row has been removed but not yet laid out.
     */
    public interface ClosableTaskActionListener {
        void onAccept(int position);

        void onDetail(int position);
    }

    /**
     * Null until setListener is called; taps before then are dropped by the null checks in the
     * click handlers.
     */
    private ClosableTaskActionListener listener;

    public ClosableTaskListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClosableTaskViewHolder(parent);
    }

    public void setListener(ClosableTaskActionListener listener) {
        this.listener = listener;
    }

    public class ClosableTaskViewHolder extends BaseViewHolder<TaskListBean> {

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

        public ClosableTaskViewHolder(ViewGroup parent) {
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
            // A new StateDao is built on every bind. If no state matches the task's complete
            // value, the status text is left empty.
            StateDao stateDao = new StateDao(getContext());
            RState state = stateDao.findById(rTask.getTskComplete());
            String stateName = "";
            if (state != null) stateName = state.getStTitle();

            // Only tasks in state 5 or 6 can be closed
            if (rTask.getTskComplete() == 5 || rTask.getTskComplete() == 6) {
                acceptButton.setVisibility(View.VISIBLE);
                acceptButton.setText("销单");
            } else {
                acceptButton.setVisibility(View.GONE);
            }
            // The row layout, shared with RepairTaskListAdapter2, has a reject button that this
            // list never shows, so it is hidden on every bind.
            rejectButton.setVisibility(View.GONE);

            mcNameView.setText(rTask.getTskMcName());
            codeView.setText(rTask.getTskCode());
            dateView.setText(rTask.getTskAddTime());
            projectView.setText(rTask.getTskProjectName());
            descView.setText(rTask.getTskDesc());
            statusView.setText(stateName);
            fromNameView.setText(rTask.getTskEmpCnName());

            // Handlers are replaced on each bind. They read getAdapterPosition when tapped rather
            // than capturing the bound position, so the index stays right after rows above are
            // inserted or removed.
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

    /**
     * Replaces the whole item list with the given one.
     */
    public void setData(List<TaskListBean> list) {
        // Clearing first makes this a replace rather than an append; an empty list just empties
        // the adapter.
        clear();
        addAll(list);
    }
}
