package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.TrackData;
import com.jude.easyrecyclerview.a.a;
import com.jude.easyrecyclerview.a.e;

/**
 * Rows of TrackData: a time plus start and end addresses.
 */
public class TrackAdapter extends e {

    public TrackAdapter(Context context) {
        super(context);
    }

    @Override
    public a a(ViewGroup parent, int viewType) {
        return new TrackViewHolder(parent);
    }

    public class TrackViewHolder extends a<TrackData> {

        private TextView timeText;
        private TextView startAddressText;
        private TextView endAddressText;

        public TrackViewHolder(ViewGroup parent) {
            // Shares item_track with ServiceDirectoryProgressAdapter but looks up tv_time,
            // start_address and end_address.
            super(parent, R.layout.item_track);
            timeText = (TextView) a(R.id.tv_time);
            startAddressText = (TextView) a(R.id.start_address);
            endAddressText = (TextView) a(R.id.end_address);
        }

        @Override
        public void a(TrackData data) {
            super.a(data);
            // Values are set unchanged; a null value shows as empty text.
            timeText.setText(data.getTime());
            startAddressText.setText(data.getStartAddress());
            endAddressText.setText(data.getEndAddress());
        }
    }

}
