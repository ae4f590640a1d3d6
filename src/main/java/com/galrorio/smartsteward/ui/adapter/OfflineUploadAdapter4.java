/*
 * Lists UploadDeviceBean tasks by name, each with a checkbox. Check states are kept in a
 * SparseBooleanArray that the caller passes in and reads back, keyed by adapter position. The type
 * text view in the row layout is hidden for every row.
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
import com.galrorio.smartsteward.bean.UploadDeviceBean;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class OfflineUploadAdapter4 extends RecyclerArrayAdapter {

    /**
     * Shared with the caller. A position with no entry reads as false, so rows start unchecked.
     */
    private SparseBooleanArray checkedStates;

    public OfflineUploadAdapter4(Context context, SparseBooleanArray checkedStates) {
        super(context);
        this.checkedStates = checkedStates;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new OfflineUploadHolder(parent);
    }

    public class OfflineUploadHolder extends BaseViewHolder<UploadDeviceBean> {

        private TextView titleView;
        private TextView typeView;
        private CheckBox checkBox;

        public OfflineUploadHolder(ViewGroup parent) {
            super(parent, R.layout.offline_upload_item_layout);
            checkBox = (CheckBox) $(R.id.checkbox);
            titleView = (TextView) $(R.id.task_title);
            typeView = (TextView) $(R.id.task_type);

            typeView.setVisibility(View.GONE);
        }

        @Override
        public void setData(final UploadDeviceBean tmpBean) {
            titleView.setText(tmpBean.getTskName());
            // The stored state is applied before the new listener is attached;
            // SparseBooleanArray.get gives false for positions never stored.
            checkBox.setChecked(checkedStates.get(getAdapterPosition()));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Stores the value under the row's current adapter position, so entries are
                    // tied to positions rather than to particular tasks.
                    checkedStates.put(getAdapterPosition(), isChecked);
                }
            });
        }
    }
}
