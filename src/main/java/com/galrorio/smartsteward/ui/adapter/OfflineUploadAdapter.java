/*
 * Shows offline maintenance uploads as a checklist whose ticks live in a SparseBooleanArray
 * supplied by the caller. When a row is bound, the holder reads the tick stored for its adapter
 * position. When the box changes, it writes the new state back, so the caller can read the same
 * array to see which positions are selected. The array is keyed by position, not by record. Its
 * entries stay meaningful only while item order is unchanged.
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
import com.galrorio.smartsteward.bean.UploadMaintenanceBean;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class OfflineUploadAdapter extends RecyclerArrayAdapter {

    /**
     * The caller's own array object, shared with the holders. Keys that were never stored read as
     * false.
     */
    private SparseBooleanArray checkedStates;

    public OfflineUploadAdapter(Context context, SparseBooleanArray checkedStates) {
        super(context);

        this.checkedStates = checkedStates;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new OfflineUploadHolder(parent);
    }


    public class OfflineUploadHolder extends BaseViewHolder<UploadMaintenanceBean> {
        private CheckBox checkBox;
        private TextView taskTitleView;
        private TextView taskTypeView;

        public OfflineUploadHolder(ViewGroup parent) {
            super(parent, R.layout.offline_upload_item_layout);

            checkBox = (CheckBox) $(R.id.checkbox);
            taskTitleView = (TextView) $(R.id.task_title);
            taskTypeView = (TextView) $(R.id.task_type); // 暂不显示
            taskTypeView.setVisibility(View.GONE);
        }

        @Override
        public void setData(final UploadMaintenanceBean data) {

            taskTitleView.setText(data.getTskName());
            // Positions never stored read as false, so rows the user has not touched start
            // unticked.
            checkBox.setChecked(checkedStates.get(getAdapterPosition()));

            // Each tick change stores the new state under the row's current adapter position,
            // looked up when the change happens.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    checkedStates.put(getAdapterPosition(), b);
                }
            });
        }
    }
}
