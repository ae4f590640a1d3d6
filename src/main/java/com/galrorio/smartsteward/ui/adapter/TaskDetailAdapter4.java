package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.STaskDetailResult;

import java.util.List;

/**
 * Read-only list of task detail results. Each row shows title, name, value and unit, with no click
 * or selection handling.
 */
public class TaskDetailAdapter4 extends com.jude.easyrecyclerview.a.e {
    public TaskDetailAdapter4(Context context) {
        super(context);
    }

    @Override
    public com.jude.easyrecyclerview.a.a a(ViewGroup parent, int viewType) {
        return new TaskDetailHolder(parent);
    }


    public class TaskDetailHolder extends com.jude.easyrecyclerview.a.a<STaskDetailResult> {

        private TextView titleView;
        private TextView nameView;
        private TextView valueView;
        private TextView unitView;

        public TaskDetailHolder(ViewGroup parent) {
            super(parent, R.layout.equipment_task_detail_item);
            titleView = (TextView) a(R.id.detail_title);
            nameView = (TextView) a(R.id.detail_name);
            valueView = (TextView) a(R.id.detail_value);
            unitView = (TextView) a(R.id.detail_unit);
        }

        @Override
        public void a(STaskDetailResult item) {
            super.a(item);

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
        clear();
        addAll(list);
    }
}
