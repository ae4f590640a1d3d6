/*
 * Shows inspection records as clickable rows and reports the tapped record to one registered
 * listener. OnCreateViewHolder builds an InspectionRecordHolder per row. Its setData writes
 * titles, codes and times into the row, picks a status label, icon and colour, and wires the row
 * click to the adapter's listener field. The listener is read when the click happens, not when the
 * row is bound. So setOnRecordClickListener may be called before or after rows are bound, and
 * later clicks use the newest value.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.InspectionRecordNewData;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class InspectionRecordAdapter extends RecyclerArrayAdapter {


    /**
     * Optional; while it is null, row taps do nothing. Every holder reaches it through the
     * outer-class reference.
     */
    private OnInspectionRecordClickListener listener;

    public InspectionRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new InspectionRecordHolder(parent);
    }


    public void setOnRecordClickListener(OnInspectionRecordClickListener listener) {
        this.listener = listener;
    }

    public class InspectionRecordHolder extends BaseViewHolder<InspectionRecordNewData> {

        private TextView titleView;
        private TextView contentView;
        private TextView codeView;
        private TextView completeView;
        private TextView dateView;
        private TextView addTimeView;

        private LinearLayout itemLayout;

        public InspectionRecordHolder(ViewGroup parent) {
            super(parent, R.layout.my_inspection_record_item);

            titleView = (TextView) $(R.id.txt_title);
            contentView = (TextView) $(R.id.txt_content);
            codeView = (TextView) $(R.id.txt_code);
            completeView = (TextView) $(R.id.tv_complete);
            dateView = (TextView) $(R.id.tv_date);
            addTimeView = (TextView) $(R.id.txt_add_time);

            itemLayout = (LinearLayout) $(R.id.layout_item);
        }

        @Override
        public void setData(final InspectionRecordNewData data) {

            titleView.setText(data.getTskPtyType() + "/" + data.getTskProjectName());
            contentView.setText(data.getRouteName() + "/" + data.getRoutePtyName() + "/" +
                    data.getTskPeName());
            codeView.setText(data.getTskPeCode());
            dateView.setText(data.getTskCompleteTime());
            addTimeView.setText("领取时间：" + data.getTskAddTime());

            // Each bind starts from the red icon and red text colour. Only the branch below
            // switches to green, so a recycled row cannot keep the green styling of a record shown
            // earlier.
            Drawable drawable = getContext().getResources().getDrawable(R.mipmap.ic_bad);
            completeView.setTextColor(getContext().getResources().
                    getColor(R.color.state_red));

            String state;
            // A sub-state of exactly 100 builds the label from the task state plus the employee
            // name in parentheses. Within that case, only a task state of 0 turns the label green.
            // Any other sub-state shows getTskdSyState alone, in red.
            if (data.getTskdSyIState() == 100) {
                state = data.getTskState() + "(" + data.getTskEmpCnName() + ")";
                switch (data.getTskIState()) {
                    case 0:

                        drawable = getContext().getResources().getDrawable(R.mipmap.ic_good);
                        completeView.setTextColor(getContext().getResources().
                                getColor(R.color.state_green));
                        break;
                    default:
                        break;
                }
            } else {
                state = data.getTskdSyState();
            }
            // setCompoundDrawables draws nothing unless bounds are set. Using the drawable's
            // minimum size shows the icon at its natural size to the left of the text.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            completeView.setCompoundDrawables(drawable, null, null, null);
            completeView.setText(state);

            // Each bind replaces the previous listener with one that captures this row's data, so
            // a tap reports the record currently shown.
            itemLayout.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {

										if (listener != null) {
                        listener.onRecordClick(data);
										}
								}
						});
        }
    }

    public interface OnInspectionRecordClickListener {
        void onRecordClick(InspectionRecordNewData data);
    }
}
