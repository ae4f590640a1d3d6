/*
 * Shows pooled inspection tasks, each with a checkbox. Check states are kept in a
 * SparseBooleanArray shared with the host, so the host can read which rows are chosen. Each bind
 * restores the checkbox from that array by adapter position and writes later changes back under
 * the same key.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.InspectionTaskPoolData;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class InspectionTaskPoolAdapter extends RecyclerArrayAdapter<InspectionTaskPoolData> {
    /**
     * Owned by the caller and changed in place. Keys are adapter positions, so the states belong
     * to positions rather than to specific tasks.
     */
    private SparseBooleanArray checkedStates;

    public InspectionTaskPoolAdapter(Context context, SparseBooleanArray checkedStates) {
        super(context);
        this.checkedStates = checkedStates;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int i) {
        return new InspectionTaskPoolHolder(parent);
    }

    public class InspectionTaskPoolHolder extends BaseViewHolder<InspectionTaskPoolData> {
        private CheckBox checkBox;
        private TextView titleView;
        private TextView dateView;

        public InspectionTaskPoolHolder(ViewGroup parent) {
            super(parent, R.layout.item_system_task);

            checkBox = $(R.id.checkbox);
            titleView = $(R.id.task_title);
            dateView = $(R.id.task_date);
        }

        @Override
        public void setData(InspectionTaskPoolData data) {
            super.setData(data);

            titleView.setText(data.getRouteName());
            // Shows the start and end of the claim window joined by a hyphen.
            dateView.setText("领取时间: " + data.getRouteTimeStr() + "-" + data.getRouteTimeEnd());

            // SparseBooleanArray returns false for a missing key, so rows that were never checked
            // start unchecked.
            checkBox.setChecked(checkedStates.get(getAdapterPosition()));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Stores the new state under the row's current position, which is what the
                    // next bind of that position reads back.
                    checkedStates.put(getAdapterPosition(), b);
                }
            });
        }
    }
}
