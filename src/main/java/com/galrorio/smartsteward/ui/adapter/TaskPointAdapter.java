/*
 * Binds SDoTaskPointBean records into the item_equipment_exception layout and forwards taps on
 * three action buttons to a TaskPointListener. Each bind trims the add time to minute precision,
 * fills the name, code, project and title text, and shows the button bar only for deal states 0
 * and 2. The listener is read at click time, so it can be set or replaced after rows are bound;
 * with no listener, taps do nothing.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.SDoTaskPointBean;
import com.galrorio.smartsteward.util.DateUtil;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class TaskPointAdapter extends RecyclerArrayAdapter<SDoTaskPointBean> {
    public TaskPointAdapter(Context context) {
        super(context);
    }

    /**
     * Null until setListener is called. Each button click checks it before calling.
     */
    private TaskPointListener listener;

    /**
     * Parses normalized add times at second precision; shortDateFormat then writes them back
     * without the seconds. Both formats belong to the adapter and are shared by all its holders.
     */
    private DateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private DateFormat shortDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new TaskPointHolder(parent);
    }

    public void setListener(TaskPointListener listener) {
        this.listener = listener;
    }

    public class TaskPointHolder extends BaseViewHolder<SDoTaskPointBean> {

        private TextView deviceNameView;
        private TextView deviceCodeView;
        private TextView deviceNumberView;
        private TextView titleView;
        private TextView taskCodeView;
        private TextView dateView;
        private TextView resultsView;

        private LinearLayout bottomLayout;
        private Button firstButton;
        private Button secondButton;
        private Button thirdButton;


        public TaskPointHolder(ViewGroup parent) {
            super(parent, R.layout.item_equipment_exception);
            deviceNameView = (TextView) $(R.id.tv_device_name);
            deviceCodeView = (TextView) $(R.id.tv_device_code);
            deviceNumberView = (TextView) $(R.id.tv_device_number);
            titleView = (TextView) $(R.id.tv_title);
            taskCodeView = (TextView) $(R.id.tv_task_code);
            dateView = (TextView) $(R.id.tv_date);
            resultsView = (TextView) $(R.id.tv_results);

            bottomLayout = (LinearLayout) $(R.id.bottom_layout);
            firstButton = (Button) $(R.id.button1);
            secondButton = (Button) $(R.id.button2);
            thirdButton = (Button) $(R.id.button3);
        }

        @Override
        public void setData(final SDoTaskPointBean bean) {

            // 设备名称
            deviceNameView.setText(bean.getSdtpStpName());

            // 时间
            String date = "";
            try {
                // The value is first normalized, then parsed as "yyyy-MM-dd HH:mm:ss" and
                // re-emitted as "yyyy-MM-dd HH:mm", dropping the seconds.
                String addTime = DateUtil.normalizeAnyDate(bean.getSdtpAddTime());
                date = shortDateFormat.format(fullDateFormat.parse(addTime));
            } catch (ParseException e) {
                e.printStackTrace();
                // Only a ParseException falls back here, and the raw add time is then shown
                // unchanged instead of an empty string.
                date = bean.getSdtpAddTime();
            }
            dateView.setText(date);
            // 设备编号
            deviceNumberView.setText(bean.getSdtpCode());
            taskCodeView.setText("位置: " + bean.getSdtpProjectName());
            // The sdtp code fills both deviceNumberView and this title. deviceCodeView is never
            // written during binding.
            titleView.setText("编号: " + bean.getSdtpCode() + " (" + bean.getSdtpStfName() + ")");


            // The button bar is visible for deal state 0 or 2 and hidden for any other value, such
            // as 1. It is set both ways on every bind so recycled rows are reset.
            if (bean.getSdtpIsDeal() == 0 || bean.getSdtpIsDeal() == 2) {
                bottomLayout.setVisibility(View.VISIBLE);

            } else {
                bottomLayout.setVisibility(View.GONE);
            }

            // All three listeners are replaced on every bind and capture this bind's bean, so a
            // tap reports the item currently shown in the row.
            firstButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFirstClick(bean);
                    }
                }
            });

            secondButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSecondClick(bean);
                    }
                }
            });

            thirdButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onThirdClick(bean);
                    }
                }
            });


        }

    }

    /**
     * Callback for the three row buttons. Each method receives the bean of the tapped row, and the
     * implementer decides what each action does.
     */
    public interface TaskPointListener {
        void onFirstClick(SDoTaskPointBean bean);

        void onSecondClick(SDoTaskPointBean bean);

        void onThirdClick(SDoTaskPointBean bean);
    }

}
