/*
 * Lists messages with title, sender and send time, and shows read messages in grey.
 * MessageHolder's setData formats the add time and hides the sender line when no sender is given.
 * It then picks text colours for all three views from the read flag. The adapter itself installs
 * no click handlers.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.MessageData;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 *
 * @ClassName MessageAdapter.java
 */
public class MessageAdapter extends RecyclerArrayAdapter {


    public MessageAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageHolder(parent);
    }


    public class MessageHolder extends BaseViewHolder<MessageData> {

        private TextView titleView;
        private TextView personView;
        private TextView detailView;

        public MessageHolder(ViewGroup parent) {
            super(parent, R.layout.message_list_item);

            titleView = (TextView) $(R.id.message_title); // 标题
            personView = (TextView) $(R.id.message_person); // 发起人
            detailView = (TextView) $(R.id.message_detail); // 详细
        }

        @Override
        public void setData(final MessageData data) {
            super.setData(data);

            titleView.setText(data.getMsgTitle());

            String addTime = "";
            // A new formatter is made on every bind. It renders a 24-hour timestamp down to
            // seconds in the device's default time zone. DateFormat.format accepts a Date or a
            // Number of epoch milliseconds and throws IllegalArgumentException for other types.
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            addTime = formatter.format(data.getMsgAddTime());
            detailView.setText(addTime);

            // INVISIBLE rather than GONE keeps the sender line's space, so row height does not
            // depend on whether a sender is present.
            if (!TextUtils.isEmpty(data.getMsgFirstPerson())) {
                personView.setVisibility(View.VISIBLE);
                personView.setText("发起人:" + data.getMsgFirstPerson());
            } else {
                personView.setVisibility(View.INVISIBLE);
            }

            // Only the exact string "1" counts as read; null or any other value uses the unread
            // colours. All three colours are set in both branches, so recycled rows never keep the
            // previous message's styling.
            if (TextUtils.equals("1", data.getMsgIsRead())) {
                titleView.setTextColor(getContext().getResources().getColor(R.color.tab_gray));
                personView.setTextColor(getContext().getResources().getColor(R.color.tab_gray));
                detailView.setTextColor(getContext().getResources().getColor(R.color.tab_gray));
            } else {
                titleView.setTextColor(getContext().getResources().getColor(R.color.black));
                personView.setTextColor(getContext().getResources().getColor(R.color.gray));
                detailView.setTextColor(getContext().getResources().getColor(R.color.gray));
            }
        }
    }
}
