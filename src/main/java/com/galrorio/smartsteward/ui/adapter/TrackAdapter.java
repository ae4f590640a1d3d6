/*
 * Lists track records. Each row shows the time and the start and end addresses taken straight from
 * a TrackData. The adapter is raw-typed, and its holder binds each item as TrackData, with no
 * click handling.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.TrackData;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class TrackAdapter extends RecyclerArrayAdapter {

    public TrackAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new TrackViewHolder(parent);
    }

    public class TrackViewHolder extends BaseViewHolder<TrackData> {

        private TextView timeText;
        private TextView startAddressText;
        private TextView endAddressText;

        public TrackViewHolder(ViewGroup parent) {
            // The three text views are looked up once per holder and reused on every setData call.
            super(parent, R.layout.item_track);
            timeText = (TextView) $(R.id.tv_time);
            startAddressText = (TextView) $(R.id.start_address);
            endAddressText = (TextView) $(R.id.end_address);
        }

        @Override
        public void setData(TrackData data) {
            super.setData(data);
            timeText.setText(data.getTime());
            startAddressText.setText(data.getStartAddress());
            endAddressText.setText(data.getEndAddress());
        }
    }

}
