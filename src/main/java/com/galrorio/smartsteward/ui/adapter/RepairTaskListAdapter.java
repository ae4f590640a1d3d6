/*
 * Shows repair work-order cards from TaskListBean pairs of a task and its detail. The buttons and
 * their actions depend on the task's completion code. setData sets labels and visibility from that
 * code, and each click handler checks the code again to choose which OnRepairActionListener method
 * to call. Most handlers pass the detail guid. Audit passes the task guid and grab passes the auto
 * id. The status color and icon follow the same 5/6/7 good rule as the read-only repair list.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.RTask;
import com.galrorio.smartsteward.data.RTaskDetail;
import com.galrorio.smartsteward.data.TaskListBean;
import com.galrorio.smartsteward.util.DateUtil;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

public class RepairTaskListAdapter extends RecyclerArrayAdapter<TaskListBean> {

    public RepairTaskListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new RepairTaskListViewHolder(parent);
    }

    public class RepairTaskListViewHolder extends BaseViewHolder<TaskListBean>{

        private TextView repairMcNameView;
        private TextView codeView;
        private TextView dateView;
        private TextView projectView;
        private TextView descView;
        private TextView statusView;
        private TextView fromNameView;
        private Button rejectButton;
        private Button acceptButton;
        private Button detailButton;
        private Button outsourceButton;

        public RepairTaskListViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_repair_task_list);

            repairMcNameView = $(R.id.repair_mc_name);
            codeView         = $(R.id.repair_code);
            dateView         = $(R.id.repair_date);
            projectView      = $(R.id.repair_project);
            descView         = $(R.id.repair_desc);
            statusView       = $(R.id.repair_status);
            fromNameView     = $(R.id.repair_from_name);
            rejectButton     = $(R.id.repair_reject);
            acceptButton     = $(R.id.repair_accept);
            detailButton     = $(R.id.repair_detail);
            outsourceButton = $(R.id.repair_weiwai);
        }

        @Override
        public void setData(TaskListBean taskListBean) {
            super.setData(taskListBean);

            // The position is captured at bind time and passed to every listener call, so it
            // reflects the row's place when it was last bound.
            final int position = getAdapterPosition();
            // Both parts of the bean are dereferenced without null checks, so every TaskListBean
            // must carry a task and a detail.
            final RTask task = taskListBean.getTaskBean();
            final RTaskDetail taskDetail = taskListBean.getTaskDetailBean();

            // Codes 1, 2, 3 and 8 show action buttons, and all other codes hide all three. Codes 3
            // and 8 hide reject and outsource and relabel accept. Code 2 shows reject, outsource
            // (委外) and accept. Code 1 shows all three and relabels the outsource button 抢单.
            acceptButton.setVisibility(View.VISIBLE);
            // Accept is reset to visible before the branches because a recycled holder may still
            // be hidden from the last, all-hidden branch.
            if(task.getTskComplete() == 3){

                rejectButton.setVisibility(View.GONE);
                outsourceButton.setVisibility(View.GONE);
                acceptButton.setText("完成");

            }else if(task.getTskComplete() == 2){

                rejectButton.setText("拒单");
                rejectButton.setVisibility(View.VISIBLE);
                outsourceButton.setVisibility(View.VISIBLE);
                outsourceButton.setText("委外");
                acceptButton.setText("接单");

            }else if(task.getTskComplete() == 1){

                // In state 1 the reject slot becomes cancel and is routed to onCancelDispatch, not
                // onRejectOrder.
                rejectButton.setText("取消");
                rejectButton.setVisibility(View.VISIBLE);
                acceptButton.setText("派单");
                outsourceButton.setVisibility(View.VISIBLE);
                outsourceButton.setText("抢单");

            }else if(task.getTskComplete() == 8){
                rejectButton.setVisibility(View.GONE);
                outsourceButton.setVisibility(View.GONE);
                acceptButton.setText("审核");
            }else{
                rejectButton.setVisibility(View.GONE);
                outsourceButton.setVisibility(View.GONE);
                acceptButton.setVisibility(View.GONE);
            }

            repairMcNameView.setText(task.getTskMcName());
            codeView.setText(task.getTskCode());
            // Unlike the read-only repair list, this adapter formats the add time with
            // normalizeDateTime.
            dateView.setText(DateUtil.normalizeDateTime(task.getTskAddTime()));
            projectView.setText(task.getTskDevice());
            // The status text comes from the detail record, while the color below is chosen from
            // the task's completion code.
            statusView.setText(taskDetail.getTskdState());

            // An empty description collapses the view so the card does not keep a blank line.
            if(TextUtils.isEmpty(task.getTskDesc())){
                descView.setVisibility(View.GONE);
            }else{
                descView.setVisibility(View.VISIBLE);
                descView.setText(task.getTskDesc());
            }

            fromNameView.setText(taskDetail.getTskdFromEmpCnName());

            Drawable right;

            // Codes 5, 6 and 7 get the green good icon. All other codes, including the ones with
            // action buttons, get red.
            if(task.getTskComplete() == 5 || task.getTskComplete() == 6 || task.getTskComplete() == 7){
                right = getContext().getResources().getDrawable(R.mipmap.ic_good);
                statusView.setTextColor(getContext().getResources().getColor(R.color.state_green));
            } else{
                right = getContext().getResources().getDrawable(R.mipmap.ic_bad);
                statusView.setTextColor(getContext().getResources().getColor(R.color.state_red));
            }

            // Bounds must be set before setCompoundDrawables, or the drawable has no size and does
            // not draw.
            right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());

            statusView.setCompoundDrawables(right, null, null, null);

            // The reject button's meaning depends on the code. Code 2 rejects the order and code 1
            // cancels a dispatch. Other codes hide the button, so nothing is sent for them.
            rejectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        if(task.getTskComplete() == 2){
                            listener.onRejectOrder(position, taskDetail.getTskdGuid());
                        }else if(task.getTskComplete() == 1){
                            listener.onCancelDispatch(position, taskDetail.getTskdGuid());
                        }
                    }
                }
            });

            // Accept is routed by code: 2 accepts, 3 completes, 1 dispatches, and 8 audits. Audit
            // is the only branch that passes the task guid instead of the detail guid.
            acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        if(task.getTskComplete() == 2){
                            listener.onAcceptOrder(position, taskDetail.getTskdGuid());
                        }else if(task.getTskComplete() == 3){
                            listener.onCompleteOrder(position, taskDetail.getTskdGuid());
                        }else if(task.getTskComplete() == 1){
                            listener.onDispatchOrder(position, taskDetail.getTskdGuid());
                        }else if(task.getTskComplete() == 8){
                            listener.onAuditOrder(position, task.getTskGuid());
                        }
                    }
                }
            });

            detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onDetailClick(position);
                    }
                }
            });

            // For code 1 the outsource slot becomes grab. It sends the task's numeric auto id as a
            // string, for example 42 becomes "42".
            outsourceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        if(task.getTskComplete() == 2){
                            listener.onOutsourceOrder(position, taskDetail.getTskdGuid());
                        }else if(task.getTskComplete() == 1){
                            listener.onGrabOrder(position, task.getTskAutoId()+"");
                        }
                    }
                }
            });

        }
    }

    /**
     * Implemented by the hosting screen. Each call gets the bound row position plus the identifier
     * that action needs.
     */
    public interface OnRepairActionListener{
        void onCompleteOrder(int position, String detailGuid);
        void onRejectOrder(int position, String detailGuid);
        void onAcceptOrder(int position, String detailGuid);
        void onOutsourceOrder(int position, String detailGuid);
        void onGrabOrder(int position, String guid);
        void onDispatchOrder(int position, String detailGuid);
        void onCancelDispatch(int position, String detailGuid);
        void onDetailClick(int position);
        void onAuditOrder(int position, String str);
    }

    /**
     * The handlers read this field at click time, so a listener set after rows are bound still
     * receives their clicks.
     */
    private OnRepairActionListener listener;

    public void setOnRepairActionListener(OnRepairActionListener listener){
        this.listener = listener;
    }

    /**
     * Replaces the whole item list with the given one.
     */
    public void setData(List<TaskListBean> list) {
        clear();
        addAll(list);
    }
}
