/*
 * Lists locally stored tasks waiting for upload, each with a checkbox. Check states live in a
 * SparseBooleanArray shared with the host, so the host can collect the selected rows. Binding
 * restores a row's check from the array by adapter position and writes later changes back under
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
import com.galrorio.smartsteward.bean.UploadBean;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class OfflineUploadAdapter2 extends RecyclerArrayAdapter<UploadBean> {
    /**
     * Owned by the caller and keyed by adapter position, so the marks follow positions rather than
     * particular uploads.
     */
    private SparseBooleanArray checkedStates;

    public OfflineUploadAdapter2(Context context, SparseBooleanArray checkedStates) {
        super(context);
        this.checkedStates = checkedStates;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new UploadHolder(parent);
    }

    public class UploadHolder extends BaseViewHolder<UploadBean> {
        private CheckBox checkBox = $(R.id.checkbox);
        private TextView taskTitleView = $(R.id.task_title);
        private TextView taskTypeView = $(R.id.task_type);

        public UploadHolder(ViewGroup parent) {
            super(parent, R.layout.offline_upload_item_layout);
        }

        @Override
        public void setData(UploadBean data) {
            super.setData(data);

            // Both texts come from the wrapped task, so getTask must return a non-null task for
            // every item.
            taskTitleView.setText(data.getTask().getTskPeName());
            taskTypeView.setText(data.getTask().getTskAddTime());

            // Missing keys read as false, so rows that were never touched show unchecked.
            checkBox.setChecked(checkedStates.get(getAdapterPosition()));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    checkedStates.put(getAdapterPosition(), b);
                }
            });
        }
    }
}
