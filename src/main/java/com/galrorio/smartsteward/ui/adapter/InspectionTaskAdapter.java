/*
 * Shows upload task rows, each with a checkbox whose state lives in the caller's
 * SparseBooleanArray, keyed by adapter position. Each bind reads the box state from that array and
 * each toggle writes it back, so the caller reads the selection from the same array it passed in.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.InspectionTaskPostResult;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class InspectionTaskAdapter extends RecyclerArrayAdapter<InspectionTaskPostResult> {

    private SparseBooleanArray checkedStates;

    public InspectionTaskAdapter(Context context, SparseBooleanArray checkedStates) {
        super(context);
        this.checkedStates = checkedStates;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new InspectionTaskPostViewHolder(parent);
    }

    public class InspectionTaskPostViewHolder extends BaseViewHolder<InspectionTaskPostResult> {
        private CheckBox checkBox;
        private TextView titleView;
        private TextView typeView;

        {
            checkBox = $(R.id.checkbox);
            titleView = $(R.id.task_title);
            typeView = $(R.id.task_type);
        }

        public InspectionTaskPostViewHolder(ViewGroup parent) {
            super(parent, R.layout.offline_upload_item_layout);
        }

        @Override
        public void setData(InspectionTaskPostResult task) {
            titleView.setText(task.getPeName());
            typeView.setVisibility(View.GONE);
            // SparseBooleanArray.get returns false for positions never stored. setChecked runs
            // while the previous bind's listener is still attached, and that listener writes the
            // same value back under this holder's position.
            checkBox.setChecked(checkedStates.get(getAdapterPosition()));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    // The position is read at toggle time, so the entry follows the row's current
                    // place.
                    checkedStates.put(getAdapterPosition(), checked);
                }
            });
        }
    }
}
