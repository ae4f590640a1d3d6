/*
 * Displays patrol records as rows, copying code, area, load, site and time straight into the
 * layout's text views on each bind.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.PatrolData;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class PatrolAdapter extends RecyclerArrayAdapter<PatrolData> {

    public PatrolAdapter(Context context) {
        super(context);

    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new PatrolHolder(parent);
    }

    public class PatrolHolder extends BaseViewHolder<PatrolData> {
        /**
         * Initialized after the super constructor call, so each lookup finds its view in the
         * inflated item_patrol row.
         */
        private TextView codeView = $(R.id.tv_code);
        private TextView areaView = $(R.id.tv_area);
        private TextView loadView = $(R.id.tv_load);
        private TextView siteView = $(R.id.tv_site);
        private TextView timeView = $(R.id.tv_time);

        public PatrolHolder(ViewGroup parent) {
            super(parent, R.layout.item_patrol);
        }

        @Override
        public void setData(PatrolData data) {
            super.setData(data);

            codeView.setText(data.getCode());
            areaView.setText(data.getArea());
            loadView.setText(data.getLoad());
            siteView.setText(data.getSite());
            timeView.setText(data.getTime());
        }
    }
}
