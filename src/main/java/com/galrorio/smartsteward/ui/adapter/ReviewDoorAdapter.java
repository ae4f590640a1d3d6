/*
 * Shows review entries with time, name, phone, project and identity, each row offering reject and
 * pass buttons. Button taps go to ReviewDoorActionListener with the row's adapter position,
 * leaving the decision and any list update to the host. The adapter is raw-typed, so every item
 * added must be a ReviewDoorData for the holder's setData.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.ReviewDoorData;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class ReviewDoorAdapter extends RecyclerArrayAdapter {

    /**
     * Both callbacks get the position read at tap time; it can be -1 if the row was just removed.
     */
    public interface ReviewDoorActionListener {
        void onReject(int position);

        void onPass(int position);
    }

    /**
     * Null until setListener is called; taps before then are ignored.
     */
    private ReviewDoorActionListener listener;

    public ReviewDoorAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReviewDoorViewHolder(parent);
    }

    public void setListener(ReviewDoorActionListener listener) {
        this.listener = listener;
    }

    public class ReviewDoorViewHolder extends BaseViewHolder<ReviewDoorData> {

        private TextView timeView;
        private TextView nameView;
        private TextView phoneView;
        private TextView projectView;
        private TextView identityView;
        private Button rejectButton;
        private Button passButton;

        public ReviewDoorViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_review_door);
            timeView = (TextView) $(R.id.tv_time);
            nameView = (TextView) $(R.id.tv_name);
            phoneView = (TextView) $(R.id.tv_phone);
            projectView = (TextView) $(R.id.tv_project);
            identityView = (TextView) $(R.id.tv_identity);
            rejectButton = (Button) $(R.id.btn_reject);
            passButton = (Button) $(R.id.btn_pass);
        }

        @Override
        public void setData(final ReviewDoorData reviewDoorData) {
            super.setData(reviewDoorData);
            timeView.setText(reviewDoorData.getTime());
            nameView.setText(reviewDoorData.getName());
            phoneView.setText(reviewDoorData.getPhone());
            projectView.setText(reviewDoorData.getProject());
            identityView.setText(reviewDoorData.getIdentity());

            // The listener field is read when the button is tapped, not when the row is bound, so
            // a listener set after binding still receives taps.
            rejectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onReject(getAdapterPosition());
                    }
                }
            });

            // Pass mirrors reject and differs only in which callback it calls.
            passButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPass(getAdapterPosition());
                    }
                }
            });
        }
    }
}
