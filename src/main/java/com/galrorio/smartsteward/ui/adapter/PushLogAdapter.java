/*
 * Lists sent push messages with title, body and a formatted send time, and hides the sender view.
 * The time comes from formatDate, which parses the timestamp's toString text and rewrites it as
 * year-month-day hours:minutes:seconds. If parsing fails, formatDate returns the partly processed
 * text instead.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.RPushSentLog;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class PushLogAdapter extends RecyclerArrayAdapter<RPushSentLog> {

    public PushLogAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new PushLogHolder(parent);
    }

    public class PushLogHolder extends BaseViewHolder<RPushSentLog> {
        private TextView titleView;
        private TextView timeView;
        private TextView detailView;
        private TextView personView;

        public PushLogHolder(ViewGroup parent) {
            super(parent, R.layout.message_list_item);

            titleView = (TextView) itemView.findViewById(R.id.message_title);
            timeView = (TextView) itemView.findViewById(R.id.message_time);
            detailView = (TextView) itemView.findViewById(R.id.message_detail);
            personView = (TextView) itemView.findViewById(R.id.message_person);
        }

        @Override
        public void setData(RPushSentLog data) {
            super.setData(data);

            titleView.setText(data.getPslTitle());
            detailView.setText(data.getPslMessage());
            // The sender view is hidden and the time view made visible on every bind, so recycled
            // rows always show the same arrangement.
            personView.setVisibility(View.GONE);
            timeView.setVisibility(View.VISIBLE);
            // getPslAddTime must not be null here, because toString is called on it.
            timeView.setText(formatDate(data.getPslAddTime().toString()));
        }
    }

    private String formatDate(String dateStr) {
        try {
            // The text is expected in the English "EEE MMM dd HH:mm:ss z yyyy" shape; the offset
            // is rewritten into GMT+hh:mm form before parsing.
            String[] patterns = {"GMT+0800", "GMT+08:00"};
            String patternPrefix = "(中国标准时间)";
            // Quoted because split takes a regex and parentheses are regex metacharacters. The
            // split keeps only the text before the marker, or the whole string if the marker is
            // absent.
            String pattern = Pattern.quote(patternPrefix);
            dateStr = dateStr.split(pattern)[0].replace(patterns[0], patterns[1]);
            // Locale.ENGLISH lets English day and month names parse whatever language the device
            // uses.
            Date date = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH).parse(dateStr);
            // Formats in the device's default time zone and locale.
            String format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
            return format;
        } catch (Exception e) {
            // Any failure returns dateStr, which by then may already be trimmed and have its
            // offset rewritten.
            return dateStr;
        }
    }

}
