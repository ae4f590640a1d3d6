/*
 * Shows one maintenance task as a mixed list: a header for the task, then rows for its check items
 * and its progress records, all held as plain Objects. getViewType chooses a holder kind from the
 * position and the item's class, and OnCreateViewHolder builds the matching holder. Each holder
 * casts the item to the type it expects when it binds. Past position 0, an item of any other class
 * gets no holder, and creating one throws.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.MaintenanceTask;
import com.galrorio.smartsteward.data.MaintenanceTaskDetail;
import com.galrorio.smartsteward.data.MaintenanceTaskItem;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.security.InvalidParameterException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MaintenanceItemAdapter extends RecyclerArrayAdapter<Object> {

    /**
     * getViewType returns this for items of unknown classes, and OnCreateViewHolder has no case
     * for it.
     */
    private final int VIEW_TYPE_NONE = 0;
    private final int VIEW_TYPE_HEADER = 1;
    private final int VIEW_TYPE_ITEM = 2;
    private final int VIEW_TYPE_DETAIL = 3;


    public MaintenanceItemAdapter(Context context) {
        super(context);
    }

    /**
     * Position 0 is the header whatever its class, so the caller must put a MaintenanceTask first.
     * Example: [task, item, item, detail] gives types 1, 2, 2, 3.
     */
    @Override
    public int getViewType(int position) {
        int viewType = VIEW_TYPE_NONE;
        if (position == 0) {
            viewType = VIEW_TYPE_HEADER;
        } else if (getItem(position) instanceof MaintenanceTaskItem) {
            viewType = VIEW_TYPE_ITEM;
        } else if (getItem(position) instanceof MaintenanceTaskDetail) {
            viewType = VIEW_TYPE_DETAIL;
        }
        return  viewType;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder<?> vh = null;
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                vh = new MaintenanceHeaderViewHolder(parent);
                break;
            case VIEW_TYPE_ITEM:
                vh = new MaintenanceItemViewHolder(parent);
                break;
            case VIEW_TYPE_DETAIL:
                vh = new MaintenanceDetailViewHolder(parent);
                break;
        }
        // Reached for VIEW_TYPE_NONE or any type with no case above.
        if (vh == null) {
            throw new InvalidParameterException();
        }

        return vh;
    }

    class MaintenanceHeaderViewHolder extends BaseViewHolder<MaintenanceTask> {

        private TextView taskNameView;
        private TextView deviceNameView;
        private TextView deviceCodeView;
        private TextView deviceNumberView;
        private TextView dateView;
        private TextView endDateView;
        private TextView taskCodeView;
        private TextView projectView;
        private TextView floorView;
        private TextView completeView;
        private TextView cycleView;

        {
            // Instance initializer blocks run after super(...) returns, so the layout is already
            // inflated when $ looks these views up.
            taskNameView = $(R.id.tv_task_name);
            deviceNameView = $(R.id.tv_device_name);
            deviceCodeView = $(R.id.tv_device_code);
            deviceNumberView = $(R.id.tv_device_number);
            dateView = $(R.id.tv_date);
            endDateView = $(R.id.tv_end_date);
            taskCodeView = $(R.id.tv_task_code);
            projectView = $(R.id.tv_project);
            floorView = $(R.id.tv_floor);
            completeView = $(R.id.tv_complete);
            cycleView = $(R.id.tv_cycle);
        }

        public MaintenanceHeaderViewHolder(ViewGroup parent) {
            super(parent, R.layout.maintenance_detail_header);
        }

        @Override
        public void setData(MaintenanceTask task) {
            super.setData(task);
            String complete = "";

            // Completion codes 1 to 5 each map to a fixed label; any other value leaves the field
            // empty.
            if(task.getTskComplete() == 1){
                complete = "未接单";
            }else if(task.getTskComplete() == 2){
                complete = "保养中";
            }else if(task.getTskComplete() == 3){
                complete = "已保查";
            }else if(task.getTskComplete() == 4){
                complete = "已取消";
            }else if(task.getTskComplete() == 5){
                complete = "已销单";
            }

            taskNameView.setText(task.getTskPkName());
            deviceNameView.setText(task.getTskPedThree());
            deviceCodeView.setText(task.getTskDeviceNumber());
            deviceNumberView.setText(task.getTskDeviceNo());
            dateView.setText(task.getTskStartTime());
            endDateView.setText(task.getTskEndTime());
            projectView.setText(task.getTskProjectName());
            floorView.setText(task.getTskLocation());
            completeView.setText(complete);
            cycleView.setText(task.getTskPeDoCycle());
            taskCodeView.setText(task.getTskCode());
        }
    }

    public class MaintenanceDetailViewHolder extends BaseViewHolder<MaintenanceTaskDetail> {

        private TextView stateView;
        private TextView addTimeView;
        private TextView empNameView;
        private TextView fromEmpNameView;

        {
            stateView = $(R.id.tv_state);
            addTimeView = $(R.id.tv_add_time);
            empNameView = $(R.id.tv_emp_name);
            fromEmpNameView = $(R.id.tv_from_emp_name);
        }

        public MaintenanceDetailViewHolder(ViewGroup parent) {
            super(parent, R.layout.maintenance_detail_item2);
        }

        @Override
        public void setData(MaintenanceTaskDetail taskDetail) {
            super.setData(taskDetail);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The add time is formatted with the same yyyy-MM-dd HH:mm:ss pattern used elsewhere
            // in these lists.
            String dateStr = sdf.format(new Date(taskDetail.getTskdAddTime()));
            stateView.setText(taskDetail.getTskdState());
            addTimeView.setText(dateStr);
            empNameView.setText(taskDetail.getTskdEmpCnName());
            fromEmpNameView.setText(taskDetail.getTskdFromEmpCnName());
        }
    }

    public class MaintenanceItemViewHolder extends BaseViewHolder<MaintenanceTaskItem> {

        private TextView titleView;
        private TextView resultView;

        {
            titleView = $(R.id.tv_title);
            resultView = $(R.id.tv_result);
        }


        public MaintenanceItemViewHolder(ViewGroup parent) {
            super(parent, R.layout.maintenance_detail_item1);
        }

        @Override
        public void setData(MaintenanceTaskItem item) {
            super.setData(item);
            titleView.setText(item.getTskiTitle());
            // Results that are empty or equal to "未操作" are drawn red and all others black. The
            // color is set on every bind, so a recycled row does not keep the previous color.
            if (TextUtils.isEmpty(item.getTskiResult()) || TextUtils.equals("未操作", item.getTskiResult())) {
                resultView.setTextColor(getContext().getResources().getColor(R.color.red));
            } else {
                resultView.setTextColor(getContext().getResources().getColor(R.color.black));
            }
            resultView.setText(item.getTskiResult());
        }
    }

}
