/*
 * Shows assigned tasks in an easy-recycler list. Each row gets the task title and a start-to-end
 * date range. Its deal and detail buttons report the row's adapter position to the one
 * AssignTaskListener given through setListener. The listener is read when a button is clicked, so
 * it can be set or replaced after rows are bound. While it is null, clicks do nothing.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.AssignTaskData;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AssignTaskAdapter2 extends RecyclerArrayAdapter<AssignTaskData> {

    public AssignTaskAdapter2(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new AssignTaskViewHolder(parent);
    }

    public class AssignTaskViewHolder extends BaseViewHolder<AssignTaskData> {

        private TextView titleText;
        private TextView deptText;
        private LinearLayout buttonLayout;
        private Button dealButton;
        private Button detailButton;

        public AssignTaskViewHolder(ViewGroup parent) {
            // setData never changes the button row's visibility, so it is made visible once here
            // and stays visible for every item this holder binds.
            super(parent, R.layout.my_cruise_task_item);
            titleText = (TextView) $(R.id.tv_project);
            deptText = (TextView) $(R.id.tv_dep);
            buttonLayout = (LinearLayout) $(R.id.button_layout);
            dealButton = (Button) $(R.id.btn_deal);
            detailButton = (Button) $(R.id.btn_detail);
            buttonLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void setData(final AssignTaskData data) {
            super.setData(data);
            titleText.setText(data.getTsklTitle());
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // Both times go to Date as epoch milliseconds. SimpleDateFormat formats them in the
            // device's default time zone, so an instant near midnight can show a different day on
            // devices in other zones.
            Date startTime = new Date(data.getTsklStartTime());
            Date endTime = new Date(data.getTsklEndTime());
            // The text reads "时间：" followed by the start day, "至" and the end day, each as
            // yyyy-MM-dd.
            deptText.setText("时间：" + format.format(startTime) + "至" + format.format(endTime));
            dealButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time rather than captured at bind, so
                    // the reported position follows later inserts and removals. It can be
                    // RecyclerView.NO_POSITION (-1) while the row is being removed.
                    if (listener != null)
                        listener.onDealClick(getAdapterPosition());
                }
            });
            detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onDetailClick(getAdapterPosition());
                }
            });
        }
    }

    public interface AssignTaskListener {
        void onDealClick(int position);

        void onDetailClick(int position);
    }

    /**
     * All view holders of this adapter share this one field. It is null until setListener is
     * called.
     */
    private AssignTaskListener listener;

    public void setListener(AssignTaskListener listener) {
        this.listener = listener;
    }
}
