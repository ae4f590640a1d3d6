/*
 * Lists task detail readings from STaskDetailResult items, each row showing a title, a name, the
 * recorded value and its unit. Rows are created and bound through the RecyclerArrayAdapter base
 * class, and setData(List) swaps in a whole new list.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.STaskDetailResult;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

public class TaskDetailAdapter4 extends RecyclerArrayAdapter {
    public TaskDetailAdapter4(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new TaskDetailHolder(parent);
    }


    public class TaskDetailHolder extends BaseViewHolder<STaskDetailResult> {

        private TextView titleView;
        private TextView nameView;
        private TextView valueView;
        private TextView unitView;

        public TaskDetailHolder(ViewGroup parent) {
            super(parent, R.layout.equipment_task_detail_item);
            titleView = (TextView) $(R.id.detail_title);
            nameView = (TextView) $(R.id.detail_name);
            valueView = (TextView) $(R.id.detail_value);
            unitView = (TextView) $(R.id.detail_unit);
        }

        @Override
        public void setData(STaskDetailResult item) {
            super.setData(item);

            titleView.setText(item.getTskdTitle());
            nameView.setText(item.getSsName());
            valueView.setText(item.getTrValue());
            unitView.setText(item.getSsUnit());
        }
    }

    /**
     * Replaces the whole item list with the given one.
     */
    public void setData(List list) {
        // Clearing first drops the old rows, so addAll fills an empty list instead of appending
        // after them.
        clear();
        addAll(list);
    }
}
