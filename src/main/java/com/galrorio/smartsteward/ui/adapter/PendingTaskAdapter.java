/*
 * Lists pending task points with a name, a start-to-end time span and a location. Each row also
 * has a checkbox whose state lives in a caller-supplied SparseArray keyed by the task's auto id.
 * Until setCheckedStates is called, rows show text only and no checkbox listener is attached.
 * setAllChecked(true) turns every bound row on and writes true into the map; turning it off makes
 * rows show their stored state again.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.SDoTaskPointBean;
import com.galrorio.smartsteward.util.DateUtil;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class PendingTaskAdapter extends RecyclerArrayAdapter {

    private boolean allChecked = false;

    private DateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private DateFormat shortDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * Keyed by the task's auto id rather than its row position, so a state stays with its task
     * when the list changes.
     */
    private SparseArray<Boolean> checkedStates;

    public PendingTaskAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new PendingTaskHolder(parent);
    }

    /**
     * Keeps the caller's map and refreshes the list, so that rows get checkbox listeners and
     * states.
     */
    public void setCheckedStates(SparseArray checkedStates) {
        this.checkedStates = checkedStates;
        notifyDataSetChanged();
    }

    public void setAllChecked(boolean allChecked) {
        this.allChecked = allChecked;
        notifyDataSetChanged();
    }

    public class PendingTaskHolder extends BaseViewHolder<SDoTaskPointBean> {

        private CheckBox checkBox;
        private TextView titleView;
        private TextView timeView;
        private TextView locationView;

        public PendingTaskHolder(ViewGroup parent) {
            super(parent, R.layout.item_equipment_pending_task_layout);
            checkBox = (CheckBox) $(R.id.checkbox);
            titleView = (TextView) $(R.id.task_title);
            timeView = (TextView) $(R.id.task_time);
            locationView = (TextView) $(R.id.task_location);
        }

        @Override
        public void setData(final SDoTaskPointBean task) {
            super.setData(task);

            titleView.setText(task.getSdtpStpName());
            // Both ends are normalized by DateUtil and joined with 至, giving text of the form
            // start至end.
            String start = DateUtil.normalizeToMinute(task.getSdtpStartTime());
            String end = DateUtil.normalizeToMinute(task.getSdtpEndTime());
            StringBuffer sb = new StringBuffer();
            sb.append(start);
            sb.append("至");
            sb.append(end);
            timeView.setText(sb.toString());
            locationView.setText("位置：" + task.getSdtpLocation());

            // Without a map, binding stops after the text, and the checkbox keeps whatever state
            // and listener the recycled row had.
            if (checkedStates == null) {
                return;
            }

            // The listener is attached before the box is set below, so that setChecked also writes
            // its value back into the map when the state changes.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checkedStates.put(task.getSdtpAutoId(), isChecked);
                }
            });

            // Select-all writes true only for rows that actually get bound, so tasks never
            // scrolled into view have no entry in the map.
            if (allChecked) {
                checkBox.setChecked(allChecked);
                checkedStates.put(task.getSdtpAutoId(), allChecked);
            } else {
                // For a task with no entry, SparseArray.get returns null and unboxing it to
                // boolean throws. The catch then unchecks the box and stores false for that task.
                try {
                    checkBox.setChecked(checkedStates.get(task.getSdtpAutoId()));
                } catch (Exception e) {
                    // no stored state for this task yet
                    e.printStackTrace();
                    checkBox.setChecked(false);
                    checkedStates.put(task.getSdtpAutoId(), false);
                }
            }
        }
    }
}
