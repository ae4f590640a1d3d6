/*
 * Lists service directory orders. Each row shows the order number, a name, the owner, the creation
 * time, the project name and a status label, plus an action button whose click hands the item to
 * OnServiceDirectoryClickListener. displayMode picks the colours and the button: mode 1 shows a
 * confirm button, mode 2 a review button, and mode 3 hides the button and colours only rejected or
 * passed statuses. setDisplayMode does not rebind rows, so the caller sets it before the data
 * arrives or notifies the adapter afterwards.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.ServiceDirectoryData;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class ServiceDirectoryAdapter extends RecyclerArrayAdapter<ServiceDirectoryData> {

    private OnServiceDirectoryClickListener listener;
    /**
     * Status text colours are read once from resources, so each bind only applies an int.
     */
    private int confirmColor;
    private int reviewColor;
    private int passedColor;
    private int rejectedColor;
    /**
     * Defaults to 1, the confirm layout. Values other than 1 to 3 leave the colour and button as
     * the recycled view last had them.
     */
    private int displayMode = 1;

    public ServiceDirectoryAdapter(Context context) {
        super(context);

        confirmColor = ResourcesCompat.getColor(context.getResources(), R.color.possible_result_points, null);
        reviewColor = ResourcesCompat.getColor(context.getResources(), R.color.colorPrimary, null);
        passedColor = ResourcesCompat.getColor(context.getResources(), R.color.orange, null);
        rejectedColor = ResourcesCompat.getColor(context.getResources(), R.color.primary_material_dark, null);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ServiceDirectoryViewHolder(parent);
    }

    public void setOnServiceDirectoryClickListener(OnServiceDirectoryClickListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public interface OnServiceDirectoryClickListener {
        void onServiceDirectoryClick(ServiceDirectoryData item);
    }

    public class ServiceDirectoryViewHolder extends BaseViewHolder<ServiceDirectoryData> {

        private TextView codeView;
        private TextView  timeView;
        private TextView statusView;
        private TextView projectNameView;
        private TextView ownerView;
        private TextView createTimeView;
        private Button actionButton;

        public ServiceDirectoryViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_left_menu);
            codeView = (TextView) $(R.id.tv_code);
            timeView = (TextView) $(R.id.txt_time);
            statusView = (TextView) $(R.id.layout_open_bank);
            projectNameView = (TextView) $(R.id.btn_reviewapply);
            ownerView = (TextView) $(R.id.start_date);
            createTimeView = (TextView) $(R.id.tx_event);
            actionButton = (Button) $(R.id.ll5);
        }

        @Override
        public void setData(final ServiceDirectoryData item) {
            codeView.setText(item.getOrderNo());
            timeView.setText(item.getMdName());
            ownerView.setText(item.getOwnerName());
            createTimeView.setText(item.getCreateTime());
            projectNameView.setText(item.getProjectName());

            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onServiceDirectoryClick(item);
                    }
                }
            });

            String status = item.getStatus();
            // An empty status, or a code outside 0 to 4, leaves the label's text unchanged, so a
            // recycled row can keep an earlier item's status text.
            if (!TextUtils.isEmpty(status)) {
                //状态  0：待确认  1：审核中   2：未通过   3：已通过   4 ：已关闭；
                if (status.equals("0")) {
                    statusView.setText("待确认");
                } else if (status.equals("1")) {
                    statusView.setText("审核中");
                } else if (status.equals("2")) {
                    statusView.setText("审核不通过");
                } else if (status.equals("3")) {
                    statusView.setText("审核通过");
                } else if (status.equals("4")) {
                    statusView.setText("已关闭");
                }
            }

            // Mode 1 pairs the confirm colour with a 确定申请 button, and mode 2 pairs the review
            // colour with a 审核 button.
            switch (displayMode) {
                case 1:
                    statusView.setTextColor(confirmColor);
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setText("确定申请");
                    break;
                case 2:
                    statusView.setTextColor(reviewColor);
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setText("审核");
                    break;
                case 3:
                    // Only codes 2 and 3 get a colour in this mode; any other status keeps the
                    // colour the reused view last had.
                    if ("2".equals(status)) {
                        statusView.setTextColor(rejectedColor);
                    } else if ("3".equals(status)) {
                        statusView.setTextColor(passedColor);
                    }
                    actionButton.setVisibility(View.GONE);
                    actionButton.setText("");
                    break;
                default:
                    break;
            }


        }
    }
}
