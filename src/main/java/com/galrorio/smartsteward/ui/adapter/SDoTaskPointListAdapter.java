/*
 * Lists equipment point-check tasks in the my_equipment_task_item layout. Each row shows the node
 * name as its title, a code with a second name in parentheses, a location, and a time window at
 * minute precision. The showButtons flag controls the button bar on each bind. A single
 * OnSDoTaskPointListActionListener receives the bound bean for a row tap or for any of the three
 * button taps. Date text is built by DateUtil.normalizeToMinute for each endpoint.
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
import java.text.SimpleDateFormat;

/**
 *
 * @Description: 设备点检任务列表
 * @ClassName com.galrorio.smartsteward.ui.adapter.SDoTaskPointListAdapter.java
 */
public class SDoTaskPointListAdapter extends RecyclerArrayAdapter {

    private OnSDoTaskPointListActionListener listener;

    private boolean showButtons = true; // 按钮的显隐

    private DateFormat detailFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private DateFormat shortFormat = new SimpleDateFormat("MM-dd HH:mm");


    public SDoTaskPointListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {

        return new SDoTaskPointListHolder(parent);
    }


    public void setOnActionListener(OnSDoTaskPointListActionListener listener) {

        this.listener = listener;
    }

    public class SDoTaskPointListHolder extends BaseViewHolder<SDoTaskPointBean> {

        private TextView deviceNameView;
        private TextView deviceCodeView;
        private TextView deviceNumberView;
        private TextView dateView;
        private TextView projectView;
        private TextView completeView;
        private TextView taskCodeView;
        private TextView titleView; // 标题


        private Button firstButton;
        private Button secondButton;
        private Button thirdButton;
        private LinearLayout buttonLayout;

        private LinearLayout itemLayout;

        public SDoTaskPointListHolder(ViewGroup parent) {
            super(parent, R.layout.my_equipment_task_item);

            deviceNameView = (TextView) $(R.id.tv_device_name);
            deviceCodeView = (TextView) $(R.id.tv_device_code);
            deviceNumberView = (TextView) $(R.id.tv_device_number);
            dateView = (TextView) $(R.id.tv_date);
            projectView = (TextView) $(R.id.tv_project);
            completeView = (TextView) $(R.id.tv_complete);
            taskCodeView = (TextView) $(R.id.tv_task_code);

            // 标题名称
            titleView = (TextView) $(R.id.tv_title);

            firstButton = (Button) $(R.id.button1);
            secondButton = (Button) $(R.id.button2);
            thirdButton = (Button) $(R.id.button3);
            buttonLayout = (LinearLayout) $(R.id.buttom_layout);

            itemLayout = (LinearLayout) $(R.id.layout_item);
        }

        @Override
        public void setData(final SDoTaskPointBean bean) {

            // Visibility is set in both branches so every recycled row matches the flag.
            if (showButtons) {
                buttonLayout.setVisibility(View.VISIBLE);
            }
            else {
                buttonLayout.setVisibility(View.GONE);
            }

            // The title holds the node name alone.
            titleView.setText(bean.getSdtpStpName()); // 节点名称
            // 点检编号
            taskCodeView.setText(new StringBuffer("编号: ").append(bean.getSdtpCode())
                    .append("  (").append(bean.getSdtpStfName()).append(")"));
            // 位置
            projectView.setText(new StringBuffer("位置: ").append(bean.getSdtpLocation()));

            // 日期时间
            String date = DateUtil.normalizeToMinute(bean.getSdtpStartTime()) + " 至 "
                    + DateUtil.normalizeToMinute(bean.getSdtpEndTime());

            // Each endpoint is normalized separately by DateUtil.normalizeToMinute, and the two
            // results are joined around a separator. How a malformed time is handled is whatever
            // that helper does, since nothing here catches errors.
            dateView.setText(date);


            // Listeners are replaced on every bind and capture this row's bean, so callbacks
            // always receive the displayed record. With no listener set, taps are ignored.
            itemLayout.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {

										if (listener != null) {

                        listener.onItemClick(bean);
										}
								}
						});

            // Buttons map in order onto onFirstButtonClick, onSecondButtonClick and
            // onThirdButtonClick.
            firstButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {

                    if (listener != null) {

                        listener.onFirstButtonClick(bean);
                    }
								}
						});

            secondButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {

                    if (listener != null) {

                        listener.onSecondButtonClick(bean);
                    }
								}
						});

            thirdButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {

                    if (listener != null) {

                        listener.onThirdButtonClick(bean);
                    }
								}
						});
        }
    }


    /**
     * Callbacks receive the bean itself rather than a position, so they stay correct even if the
     * list shifts after binding.
     */
    public interface OnSDoTaskPointListActionListener {

        void onItemClick(SDoTaskPointBean bean);

        void onFirstButtonClick(SDoTaskPointBean bean);

        void onSecondButtonClick(SDoTaskPointBean bean);

        void onThirdButtonClick(SDoTaskPointBean bean);
    }
}
