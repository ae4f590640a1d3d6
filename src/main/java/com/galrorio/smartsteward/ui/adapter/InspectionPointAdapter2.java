/*
 * Lists the points of one inspection record and decides, row by row, whether to show the done
 * marker, the start button and the submit button. A row whose patrol flag is "1" is shown as
 * submitted. Otherwise the record status decides: any status other than "-1" reads completion from
 * the record's route task guid string, while "-1" reads a per-row flag from UserPrefs. Taps go to
 * OnScanClickListener; start and submit pass the row's current adapter position, and cruise passes
 * the item itself.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.InspectionRecord;
import com.galrorio.smartsteward.data.InspectionTaskPoint;
import com.galrorio.smartsteward.util.UserPrefs;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class InspectionPointAdapter2 extends RecyclerArrayAdapter<InspectionTaskPoint> {

    private Context context;
    /**
     * Set at construction; every bind reads its status and guids.
     */
    private InspectionRecord record;

    public interface OnScanClickListener {
        void onStartInspecting(int position);
        void onStartCruise(InspectionTaskPoint item);
        void onPost(int position);
    }

    public InspectionPointAdapter2(Context context, InspectionRecord record) {
        super(context);
        this.context = context;
        this.record = record;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new InspectionTaskPointViewHolder(parent);
    }

    private OnScanClickListener listener;

    public void setOnActionListener(OnScanClickListener listener) {
        this.listener = listener;
    }

    public class InspectionTaskPointViewHolder extends BaseViewHolder<InspectionTaskPoint> {
        private TextView titleView;
        private LinearLayout doneLayout;
        private Button startButton, cruiseButton, postButton;

        {
            titleView = $(R.id.task_title);
            doneLayout = $(R.id.layout_done);
            startButton = $(R.id.btn_start_inspecting);
            cruiseButton = $(R.id.btn_start_curise);
            postButton = $(R.id.btn_post);
        }

        public InspectionTaskPointViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_inspection_task_point);
        }

        @Override
        public void setData(final InspectionTaskPoint item) {
            super.setData(item);
            titleView.setText(item.getQRouteTaskGuidName());

            // Submitted: the submit button is disabled and given a window-colored background,
            // start is hidden and the done marker is shown.
            if (TextUtils.equals("1", item.getIsPtrol())) {
                postButton.setText("已提交");
                postButton.setEnabled(false);
                postButton.setBackgroundColor(context.getResources().getColor(R.color.colorWindow));
                startButton.setVisibility(View.GONE);
                doneLayout.setVisibility(View.VISIBLE);
            } else {
                postButton.setText("提交");
                postButton.setEnabled(true);
                postButton.setBackground(context.getResources().getDrawable(R.drawable.btn_light_gray));

                // Example: status "0" hides start and cruise, then shows done only if the item's
                // point guid appears as a substring of the record's QRouteTaskGuid text.
                if (!TextUtils.equals("-1", record.getQrRecordStatus())) {
                    startButton.setVisibility(View.GONE);
                    cruiseButton.setVisibility(View.GONE);
                    String guids = record.getQRouteTaskGuid();

                    if (guids.contains(item.getQRoutePtyGuid())) {
                        doneLayout.setVisibility(View.VISIBLE);
                    } else {
                        doneLayout.setVisibility(View.GONE);
                    }
                } else {
                    // The key joins the row position, a dash, the record guid and the point guid;
                    // for example, position 2, record "ab" and point "cd" give "2-abcd". Because
                    // the position is part of the key, a saved flag is found only while the row
                    // stays at that position.
                    String key = getAdapterPosition() + "-" + record.getQrRecordGuid() + item.getQRoutePtyGuid();
                    boolean isDone = TextUtils.equals("1", UserPrefs.getDataString(key));
                    if (!isDone) {
                        doneLayout.setVisibility(View.GONE);
                        startButton.setVisibility(View.VISIBLE);
                    } else {
                        doneLayout.setVisibility(View.VISIBLE);
                        startButton.setVisibility(View.GONE);
                    }
                }
            }


            // The position is read at tap time, not at bind time, so it reflects where the holder
            // is now.
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onStartInspecting(getAdapterPosition());
                    }
                }
            });

            cruiseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onStartCruise(item);
                    }
                }
            });

            postButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onPost(getAdapterPosition());
                    }
                }
            });

        }
    }
}
