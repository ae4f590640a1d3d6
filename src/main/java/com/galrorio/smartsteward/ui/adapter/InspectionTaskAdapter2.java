/*
 * Lists inspection tasks with one action button per row; which button appears depends on the tab
 * string given to the constructor. On every setData, that string decides whether the start button
 * or the detail button is visible. The visible button forwards the row's adapter position to the
 * registered OnInspectionTaskButtonClickListener. Callers receive a position, not the record, so
 * they look the item up in the adapter themselves.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.InspectionRecord;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class InspectionTaskAdapter2 extends RecyclerArrayAdapter {

    private OnInspectionTaskButtonClickListener listener;

    /**
     * Fixed for the adapter's lifetime. Only the exact value "-1" selects the start-button layout;
     * any other value, including null, selects the detail layout.
     */
    private String tabType;


    public InspectionTaskAdapter2(Context context, String tabType) {
        super(context);

        this.tabType = tabType;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new InspectionTaskHolder(parent);
    }


    public void setOnButtonClickListener(OnInspectionTaskButtonClickListener listener) {

        this.listener = listener;
    }

    public class InspectionTaskHolder extends BaseViewHolder<InspectionRecord> {

        private TextView titleView;
        private TextView dateView;

        private Button startButton; // 开始处理按钮
        private Button detailButton; // 明细按钮

        public InspectionTaskHolder(ViewGroup parent) {
            super(parent, R.layout.item_my_inspection_task);

            titleView = (TextView) $(R.id.task_title);
            dateView = (TextView) $(R.id.task_date);

            startButton = (Button) $(R.id.btn_start);
            detailButton = (Button) $(R.id.btn_detail);
        }

        @Override
        public void setData(final InspectionRecord data) {
            super.setData(data);

            titleView.setText(data.getQrRecordTaskName());
            // Start and end times are joined by a hyphen after a label, each shown exactly as its
            // getter returns it.
            dateView.setText("时间:" + data.getQrtStrTime() + "-" + data.getQrtEndTime());

            // Both branches set the visibility of both buttons, so a recycled row never keeps the
            // other tab's button.
            if (TextUtils.equals("-1", tabType)) { // 显示"开始"按钮

                startButton.setVisibility(View.VISIBLE);
                detailButton.setVisibility(View.GONE);

                startButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {

                            // getAdapterPosition is read when the button is clicked, so it
                            // reflects the row's current place even if items moved after binding.
                            // It is RecyclerView.NO_POSITION (-1) if the row is being removed.
                            listener.onStartClick(getAdapterPosition());
                        }
                    }
                });
            } else {

                startButton.setVisibility(View.GONE);
                detailButton.setVisibility(View.VISIBLE);

                detailButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {

                            listener.onDetailClick(getAdapterPosition());
                        }
                    }
                });
            }
        }
    }


    public interface OnInspectionTaskButtonClickListener {
        void onStartClick(int position);

        void onDetailClick(int position);
    }
}
