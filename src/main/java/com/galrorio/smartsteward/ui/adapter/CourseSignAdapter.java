/*
 * Binds course sign-up records into cards that show the course fields and a sign-in status label.
 * Taps on two buttons go to one listener that the host supplies. The host creates the adapter,
 * calls setListener and adds data. Each row is built by CourseSignHolder, whose setData fills the
 * text views and wires both buttons to the record bound to that row. The status label comes from
 * the record's csiState code.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.KCourseSignBean;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class CourseSignAdapter extends RecyclerArrayAdapter<KCourseSignBean> {
    /**
     * Shared by every holder and read when a button is clicked, so a listener set later still
     * reaches rows that are already bound.
     */
    private CourseSignListener listener;

    public interface CourseSignListener {
        void onDetailClick(KCourseSignBean data);
        void onStartTraining(KCourseSignBean data);
    }

    public CourseSignAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new CourseSignHolder(parent);
    }

    public void setListener(CourseSignListener l) {
        this.listener = l;
    }

    public class CourseSignHolder extends BaseViewHolder<KCourseSignBean> {
        /**
         * Field initializers run after the super constructor call with the item layout, so these
         * id lookups resolve against the inflated row.
         */
        private TextView titleView = $(R.id.tv_kcourse_title);
        private TextView categoryView = $(R.id.tv_category);
        private TextView trainDateView = $(R.id.tv_train_date);
        private TextView unitView = $(R.id.tv_unit);
        private TextView empNameView = $(R.id.tv_emp_name);
        private TextView trainFormView = $(R.id.tv_train_form);
        private TextView courseHoursView = $(R.id.tx_course_hours);
        private TextView profTypeView = $(R.id.tv_prof_type);
        private TextView stateView = $(R.id.tv_state);
        private Button startTrainingButton = $(R.id.start_training);
        private Button detailButton = $(R.id.detail_btn);

        public CourseSignHolder(ViewGroup parent) {
            super(parent, R.layout.item_my_training);
        }

        @Override
        public void setData(final KCourseSignBean data) {
            titleView.setText(data.getCsTitle());
            categoryView.setText(data.getCsCategory());
            trainDateView.setText(data.getCsTrainDate());
            unitView.setText(data.getCsUnit());
            empNameView.setText(data.getCsEmpName());
            trainFormView.setText(data.getCsTrainForm());
            courseHoursView.setText(data.getCsCourseHours());
            profTypeView.setText(data.getCsProfType());

            // Default label for any csiState other than -1 or 1, so a value such as 0 keeps this
            // text; -1 and 1 select the other two labels.
            String state = "未开启";
            if (data.getCsiState() == -1) {
                state = "未签到";
            } else if (data.getCsiState() == 1) {
                state = "已签到";
            }

            stateView.setText(state);

            // Listeners are replaced on every bind, so a recycled row always reports the record it
            // currently shows. listener is called without a null check, so setListener must be
            // called before any button can be tapped.
            startTrainingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onStartTraining(data);
                }
            });

            detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onDetailClick(data);
                }
            });
        }
    }
}
