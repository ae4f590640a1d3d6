/*
 * Lists equipment point-check tasks, showing node, code, location, time window and a coloured
 * state. A row tap and three buttons are each reported, with the bound bean, to one
 * OnSDoTaskPointActionListener. The adapter-wide showButtons flag decides on every bind whether
 * the button bar is shown. Start and end times are reparsed through two SimpleDateFormat fields
 * shared by all holders, dropping the seconds. If parsing fails, the raw values are shown instead.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

/**
 *
 * @Description: 设备点检任务列表
 * @ClassName com.galrorio.smartsteward.ui.adapter.SDoTaskPointAdapter.java
 */
public class SDoTaskPointAdapter extends RecyclerArrayAdapter {

    private OnSDoTaskPointActionListener listener;

    /**
     * Read in each setData. setShowButtons does not itself refresh rows already on screen; they
     * change when next bound.
     */
    private boolean showButtons = true; // 按钮的显隐
    private boolean compact = false;

    /**
     * detailFormat parses the normalized full-seconds form, and shortFormat writes it back out at
     * minute precision.
     */
    private DateFormat detailFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private DateFormat shortFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");


    public SDoTaskPointAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {

        return new SDoTaskPointHolder(parent);
    }


    public void setOnActionListener(OnSDoTaskPointActionListener listener) {

        this.listener = listener;
    }

    public void setShowButtons(boolean show) {

        this.showButtons = show;
    }

    public void setCompact(boolean compact) {

        this.compact = compact;
    }


    public class SDoTaskPointHolder extends BaseViewHolder<SDoTaskPointBean> {

        private TextView deviceNameView;
        private TextView deviceCodeView;
        private TextView deviceNumberView;
        private TextView dateView;
        private TextView projectView;
        private TextView completeView;
        private TextView taskCodeView;
        private TextView pointNameView;


        private Button firstButton;
        private Button secondButton;
        private Button thirdButton;
        private LinearLayout buttonLayout;

        private LinearLayout itemLayout;

        public SDoTaskPointHolder(ViewGroup parent) {
            super(parent, R.layout.my_equipment_record_item);

            deviceNameView = (TextView) $(R.id.tv_device_name);
            deviceCodeView = (TextView) $(R.id.tv_device_code);
            deviceNumberView = (TextView) $(R.id.tv_device_number);
            dateView = (TextView) $(R.id.tv_date);
            projectView = (TextView) $(R.id.tv_project);
            completeView = (TextView) $(R.id.tv_complete);
            taskCodeView = (TextView) $(R.id.tv_task_code);

            // 节点名称
            pointNameView = (TextView) $(R.id.tv_device_name);

            firstButton = (Button) $(R.id.button1);
            secondButton = (Button) $(R.id.button2);
            thirdButton = (Button) $(R.id.button3);
            buttonLayout = (LinearLayout) $(R.id.buttom_layout);

            itemLayout = (LinearLayout) $(R.id.layout_item);
        }

        @Override
        public void setData(final SDoTaskPointBean bean) {

            if (showButtons) {
                buttonLayout.setVisibility(View.VISIBLE);
            }
            else {
                buttonLayout.setVisibility(View.GONE);
            }
            pointNameView.setVisibility(View.VISIBLE);

            // 处理样式
            completeView.setVisibility(View.VISIBLE);
            // Each bind defaults to the red icon and red colour; only state 3 switches to green,
            // so recycled rows cannot keep stale styling.
            Drawable drawable = getContext().getResources().getDrawable(R.mipmap.ic_bad);
            completeView.setTextColor(getContext().getResources().
                    getColor(R.color.state_red));

            String stateStr = "";
            // States 1, 2 and 3 each have their own label. Any other value falls to the default
            // label and stays red.
            switch(bean.getSdtpIState()) {

                case 1:
                    stateStr = "未接单" ;
                    break;
                case 2:
                    stateStr = "待处理" ;
                    break;
                case 3:
                    // 只有已巡查的设备点检, 状态才为绿色
                    stateStr = "已巡查" ;
                    drawable = getContext().getResources().getDrawable(R.mipmap.ic_good);
                    completeView.setTextColor(getContext().getResources().
                            getColor(R.color.state_green));
                    break;
                default:
                    stateStr = "未知状态" ;
                    break;
            }

            // setCompoundDrawables needs explicit bounds to draw the icon; the minimum size keeps
            // its natural dimensions.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            completeView.setCompoundDrawables(drawable, null, null, null);
            completeView.setText(stateStr);


            // 点检节点
            pointNameView.setText(bean.getSdtpSteName() + "/" + bean.getSdtpStpName());
            // 点检编号
            taskCodeView.setText(new StringBuffer("编号: ").append(bean.getSdtpCode())
                    .append("  (").append(bean.getSdtpStfName()).append(")"));
            // 项目名称
            projectView.setText(new StringBuffer("位置: ").append(bean.getSdtpProjectName()));

            // 点检时间
            String startTime = "";
            String endTime = "";
            try {

                // Each time is normalized by DateUtil, parsed as yyyy-MM-dd HH:mm:ss and
                // reformatted as yyyy-MM-dd HH:mm. For example, a normalized value ending 08:30:45
                // is shown ending 08:30.
                startTime = shortFormat.format(detailFormat.parse(DateUtil.normalizeAnyDate(bean.getSdtpStartTime())));
                endTime = shortFormat.format(detailFormat.parse(DateUtil.normalizeAnyDate(bean.getSdtpEndTime())));
            } catch (ParseException e) {
                e.printStackTrace();
                // If either time fails to parse, both fall back to their raw getter values, even
                // when the start time had parsed successfully.
                startTime = bean.getSdtpStartTime();
                endTime = bean.getSdtpEndTime();
            }

            dateView.setText("时间: " + startTime + " 至 " + endTime);

            // Each bind replaces the listeners with ones that capture this row's bean, so every
            // callback receives the record currently displayed. With no listener set, taps are
            // ignored.
            itemLayout.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {

										if (listener != null) {

                        listener.onItemClick(bean);
										}
								}
						});

            // The three buttons map one-to-one onto onFirstButtonClick, onSecondButtonClick and
            // onThirdButtonClick; what each means is left to the listener.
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


    public interface OnSDoTaskPointActionListener {

        void onItemClick(SDoTaskPointBean bean);

        void onFirstButtonClick(SDoTaskPointBean bean);

        void onSecondButtonClick(SDoTaskPointBean bean);

        void onThirdButtonClick(SDoTaskPointBean bean);
    }
}
