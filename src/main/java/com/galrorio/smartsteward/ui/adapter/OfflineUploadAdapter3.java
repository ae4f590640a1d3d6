/*
 * Lists pending repair uploads, each with a checkbox, showing the task code and machine name. Tick
 * state is written, keyed by adapter position, into the SparseBooleanArray passed to the
 * constructor. The caller that owns that array reads the selection straight from it.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.bean.UploadRepairBean;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class OfflineUploadAdapter3 extends RecyclerArrayAdapter<UploadRepairBean> {

    /**
     * Shared with the caller, not copied; positions that were never set read as false.
     */
    private SparseBooleanArray checkedStates;

    public OfflineUploadAdapter3(Context context, SparseBooleanArray states) {
        super(context);
        checkedStates = states;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new OfflineUploadViewHolder(parent);
    }

    public class OfflineUploadViewHolder extends BaseViewHolder<UploadRepairBean> {

        private CheckBox checkBox;
        private TextView titleView;
        private TextView typeView;

        public OfflineUploadViewHolder(ViewGroup parent) {
            super(parent, R.layout.offline_upload_item_layout);
            checkBox = (CheckBox) $(R.id.checkbox);
            titleView = (TextView) $(R.id.task_title);
            typeView = (TextView) $(R.id.task_type);
        }

        @Override
        public void setData(UploadRepairBean uploadRepairBean) {
            super.setData(uploadRepairBean);
            // The title shows the task code and the type line shows the machine name, both read
            // from the wrapped task.
            titleView.setText(uploadRepairBean.getTask().getTskCode());
            typeView.setText(uploadRepairBean.getTask().getTskMcName());

            // Restores the saved state for this row's position before the listener below is
            // attached.
            checkBox.setChecked(checkedStates.get(getAdapterPosition()));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Records the change under the row's position at the time it happens, so the
                    // caller's array reflects it at once.
                    checkedStates.put(getAdapterPosition(), isChecked);
                }
            });
        }
    }

}
