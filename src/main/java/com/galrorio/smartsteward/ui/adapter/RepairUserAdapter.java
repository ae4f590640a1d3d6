/*
 * Lists repair workers with their name, rate as a percentage and type, each with a delete control.
 * A tap on delete passes the row's adapter position to RepairUserDeleteListener. Removing the item
 * from the list is left to whoever handles that call.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.bean.RepairUserBean;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class RepairUserAdapter extends RecyclerArrayAdapter<RepairUserBean> {

    public interface RepairUserDeleteListener {
        void onDelete(int position);
    }

    /**
     * Null until setListener is called; delete taps do nothing until then.
     */
    private RepairUserDeleteListener listener;

    public RepairUserAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new RepairUserViewHolder(parent);
    }

    public void setListener(RepairUserDeleteListener listener) {
        this.listener = listener;
    }

    class RepairUserViewHolder extends BaseViewHolder<RepairUserBean> {

        private TextView nameView;
        private TextView rateView;
        private TextView typeView;
        /**
         * A TextView used as the delete control, bound to the tv_task_date view id.
         */
        private TextView deleteButton;

        public RepairUserViewHolder(ViewGroup parent) {
            super(parent, R.layout.repair_user_item);
            nameView = (TextView) $(R.id.tvTitle);
            rateView = (TextView) $(R.id.tv_task_rate);
            typeView = (TextView) $(R.id.tv_task_type);
            deleteButton = (TextView) $(R.id.tv_task_date);
        }

        @Override
        public void setData(RepairUserBean o) {
            super.setData(o);
            nameView.setText(o.getEmpName());
            // The rate is joined with a percent sign, so a rate of 50 shows as "50%".
            rateView.setText(o.getEmpRate() + "%");
            typeView.setText(o.getEmpType());
            deleteButton.setText("删除");
            // The position is read at tap time, so deleting a row above this one still gives this
            // row's current index.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDelete(getAdapterPosition());
                    }
                }
            });
        }
    }
}
