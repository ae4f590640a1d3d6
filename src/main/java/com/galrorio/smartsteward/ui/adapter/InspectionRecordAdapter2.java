/*
 * Lists inspection route records, showing the route name, project and responsible person. A tap on
 * the detail view passes the bound record to an optional listener. Views are looked up once in the
 * holder constructor and filled again on each bind.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.InspectionRecordData;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class InspectionRecordAdapter2 extends RecyclerArrayAdapter<InspectionRecordData> {
    /**
     * Optional; taps are ignored while this is null.
     */
    private OnRecordClickListener listener;

    public interface OnRecordClickListener {
        void onRecordClick(InspectionRecordData data);
    }

    public InspectionRecordAdapter2(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int i) {
        return new InspectionRecordHolder(parent);
    }

    public void setListener(OnRecordClickListener l) {
        this.listener = l;
    }

    public class InspectionRecordHolder extends BaseViewHolder<InspectionRecordData> {
        TextView titleView;
        TextView projectView;
        TextView nameView;
        TextView detailView;

        public InspectionRecordHolder(ViewGroup parent) {
            super(parent, R.layout.item_my_inspection_task_new);

            // Lookups happen once per holder, after the super constructor has inflated the row, so
            // rebinding only sets text.
            titleView = (TextView) itemView.findViewById(R.id.txt_title);
            projectView = (TextView) itemView.findViewById(R.id.txt_project);
            nameView = (TextView) itemView.findViewById(R.id.txt_name);
            detailView = (TextView) itemView.findViewById(R.id.txt_detail);
        }

        @Override
        public void setData(final InspectionRecordData data) {
            super.setData(data);

            titleView.setText(data.getRouteName());
            // The label prefixes are joined here in code, so each prefix is part of the displayed
            // text rather than part of the layout.
            projectView.setText("项目：" + data.getPtyName());
            nameView.setText("责任人：" + data.getRouteRecordEmpName());
            // The click handler captures this bind's record and is replaced on each rebind, so a
            // recycled row reports the record it currently shows.
            detailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onRecordClick(data);
                    }
                }
            });
        }
    }
}
