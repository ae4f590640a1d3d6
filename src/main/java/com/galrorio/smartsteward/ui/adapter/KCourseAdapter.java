/*
 * Lists training courses. Each row shows the course's title, category, training date, unit,
 * employee name, form, hours and professional type. It also shows a registration status label,
 * blue when open and red otherwise. The sign-up and detail buttons hand the bound KCourse object
 * itself, not a position, to the KCourseListener set through setListener. The adapter is
 * raw-typed, while its holder binds every item as a KCourse.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.KCourse;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class KCourseAdapter extends RecyclerArrayAdapter {

    public KCourseAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new KCourseViewHolder(parent);
    }


    public class KCourseViewHolder extends BaseViewHolder<KCourse> {

        private TextView titleText;
        private TextView categoryText;
        private TextView trainDateText;
        private TextView unitText;
        private TextView empNameText;
        private TextView trainFormText;
        private TextView courseHoursText;
        private TextView profTypeText;
        private TextView isOpenText;
        private Button signUpButton;
        private Button detailButton;

        public KCourseViewHolder(ViewGroup parent) {
            // Views are looked up once per holder here and reused on every later setData call, so
            // binding only sets texts, colours and listeners.
            super(parent, R.layout.item_training_list);

            titleText = (TextView) $(R.id.tv_kcourse_title);
            categoryText = (TextView) $(R.id.tv_category);
            trainDateText = (TextView) $(R.id.tv_train_date);
            unitText = (TextView) $(R.id.tv_unit);
            empNameText = (TextView) $(R.id.tv_emp_name);
            trainFormText = (TextView) $(R.id.tv_train_form);
            courseHoursText = (TextView) $(R.id.tx_course_hours);
            profTypeText = (TextView) $(R.id.tv_prof_type);
            isOpenText = (TextView) $(R.id.tv_is_open);
            signUpButton = (Button) $(R.id.sign_up_btn);
            detailButton = (Button) $(R.id.detail_btn);
        }

        @Override
        public void setData(final KCourse data) {
            titleText.setText(data.getCsTitle());
            categoryText.setText(data.getCsCategory());
            trainDateText.setText(data.getCsTrainDate());
            unitText.setText(data.getCsUnit());
            empNameText.setText(data.getCsEmpName());
            trainFormText.setText(data.getCsTrainForm());
            courseHoursText.setText(data.getCsCourseHours());
            profTypeText.setText(data.getCsProfType());
            // The not-open label is the default. Only an open flag exactly equal to 1 replaces it
            // with the signing-up label.
            String isOpen = "未开启";

            // The null test comes first because getCsIsOpen returns a boxed value that is compared
            // with 1 by unboxing. A null, 0 or any other value falls to the red branch, and the
            // label stays "未开启".
            if (data.getCsIsOpen() != null && data.getCsIsOpen() == 1) {
                isOpen = "报名中";
                isOpenText.setTextColor(getContext().getResources().getColor(R.color.blue));
            } else
                isOpenText.setTextColor(getContext().getResources().getColor(R.color.red));
            // The colour and the text are both set on every bind, so a recycled row never keeps
            // the other state's colour.
            isOpenText.setText(isOpen);
            signUpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click passes the course captured when the row was last bound, so the
                    // listener gets the exact object shown. The listener field is read only when
                    // the click happens.
                    listener.onSignUpClick(data);
                }
            });

            detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDetailClick(data);
                }
            });
        }
    }

    public interface KCourseListener {
        void onSignUpClick(KCourse course);

        void onDetailClick(KCourse course);
    }

    /**
     * Shared by all view holders, and read at click time rather than at bind time.
     */
    private KCourseListener listener;

    public void setListener(KCourseListener listener) {
        this.listener = listener;
    }
}
