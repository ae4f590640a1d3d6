/*
 * Renders a maintenance task's details as a list. The item at position 0 is drawn as a full header
 * with task, device, schedule, location and status, and every later item as a compact device row.
 * getViewType picks the type by position, OnCreateViewHolder maps that type to a holder, and each
 * holder's setData copies fields from a MaintenanceTask. Both holders read the same data type, so
 * whatever object sits at position 0 supplies the header fields.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.MaintenanceTask;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.security.InvalidParameterException;

public class MaintenanceDetailAdapter extends RecyclerArrayAdapter<MaintenanceTask> {
    /**
     * Declared final with a constant initializer, which makes both fields constant variables and
     * therefore valid case labels in the switch below.
     */
    private final int headerType = 0x0001;
    private final int itemType = 0x0002;

    public MaintenanceDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public int getViewType(int position) {
        // Only position 0 becomes a header; position 1 and beyond become item rows, so a list with
        // one element shows just the header.
        if (position == 0) {
            return headerType;
        } else {
            return itemType;
        }
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;
        switch (viewType) {
            case headerType:
                viewHolder = new DetailHeaderHolder(parent);
                break;
            case itemType:
                viewHolder = new DetailItemHolder(parent);
                break;
            // Only the two types returned by getViewType are expected here; any other view type
            // throws instead of binding a wrong layout.
            default:
                throw new InvalidParameterException();
        }
        return viewHolder;
    }

    class DetailHeaderHolder extends BaseViewHolder<MaintenanceTask> {
        private TextView taskNameView = $(R.id.tv_task_name);
        private TextView deviceNameView = $(R.id.tv_device_name);
        private TextView deviceCodeView = $(R.id.tv_device_code);
        private TextView deviceNumberView = $(R.id.tv_device_number);
        private TextView dateView = $(R.id.tv_date);
        private TextView endDateView = $(R.id.tv_end_date);
        private TextView taskCodeView = $(R.id.tv_task_code);
        private TextView projectView = $(R.id.tv_project);
        private TextView floorView = $(R.id.tv_floor);
        private TextView completeView = $(R.id.tv_complete);
        private TextView cycleView = $(R.id.tv_cycle);

        public DetailHeaderHolder(ViewGroup parent) {
            super(parent, R.layout.maintenance_detail_header);
        }

        @Override
        public void setData(MaintenanceTask data) {
            super.setData(data);

            // Status codes 1 to 5 map to the five labels below; any other code, such as 0 or 6,
            // leaves the status text empty.
            String tskComplete = "";
            if (data.getTskComplete() == 1) {
                tskComplete = "未接单";
            } else if (data.getTskComplete() == 2) {
                tskComplete = "保养中";
            } else if (data.getTskComplete() == 3) {
                tskComplete = "已保查";
            } else if (data.getTskComplete() == 4) {
                tskComplete = "已取消";
            } else if (data.getTskComplete() == 5) {
                tskComplete = "已销单";
            }

            taskNameView.setText(data.getTskPkName());
            // getTskDeviceNumber fills the code view and getTskDeviceNo fills the number view;
            // DetailItemHolder pairs them the same way.
            deviceNameView.setText(data.getTskPedThree());
            deviceCodeView.setText(data.getTskDeviceNumber());
            deviceNumberView.setText(data.getTskDeviceNo());
            dateView.setText(data.getTskStartTime());
            endDateView.setText(data.getTskEndTime());
            projectView.setText(data.getTskProjectName());
            floorView.setText(data.getTskLocation());
            completeView.setText(tskComplete);
            cycleView.setText(data.getTskPeDoCycle());
            taskCodeView.setText(data.getTskCode());
        }
    }

    class DetailItemHolder extends BaseViewHolder<MaintenanceTask> {
        private TextView deviceNameView = $(R.id.tv_device_name);
        private TextView deviceNoView = $(R.id.tv_device_no);
        private TextView deviceNumberView = $(R.id.tv_device_number);
        private TextView floorView = $(R.id.tv_floor);

        public DetailItemHolder(ViewGroup parent) {
            super(parent, R.layout.mymaintenance_detail_item);
        }

        @Override
        public void setData(MaintenanceTask data) {
            super.setData(data);

            // Shows the same device fields as the header, without the task-level data.
            deviceNameView.setText(data.getTskPedThree());
            deviceNoView.setText(data.getTskDeviceNumber());
            deviceNumberView.setText(data.getTskDeviceNo());
            floorView.setText(data.getTskLocation());
        }
    }
}
