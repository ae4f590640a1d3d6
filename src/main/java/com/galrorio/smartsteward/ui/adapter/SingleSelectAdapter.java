/*
 * Shows QProEvent names as a single-choice list. At most one row is marked selected, found by
 * comparing each row's adapter position with a stored index. setSelectedPosition stores the index
 * and rebinds every row, so both the old and the new choice redraw. clear empties the items and
 * resets the index to -1, which means nothing is selected.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.QProEvent;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class SingleSelectAdapter extends RecyclerArrayAdapter<QProEvent> {

    /**
     * -1 means no selection. The value is not checked against the item count, so an out-of-range
     * index simply marks no row.
     */
    private int selectedPosition = -1;


    public SingleSelectAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new EventTextHolder(parent);
    }

    @Override
    public void clear() {
        super.clear();
        // Reset after the items are gone, so a later list does not show a stale selection at the
        // same index.
        selectedPosition = -1;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public class EventTextHolder extends BaseViewHolder<QProEvent> {

        private TextView textView;

        public EventTextHolder(ViewGroup parent) {
            super(parent, R.layout.item_text);
            textView = (TextView) $(R.id.text_view);
        }

        @Override
        public void setData(QProEvent data) {
            super.setData(data);
            // Every bind forces full width, the selector background and grey text. The selected
            // look then comes only from the selector reacting to setSelected.
            ViewGroup.LayoutParams params = textView.getLayoutParams();
            textView.setBackgroundResource(R.drawable.white_bg_selector);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            textView.setTextColor(getContext().getResources().getColor(R.color.gray));
            textView.setLayoutParams(params);

            textView.setText(data.getPeName());

            // The index is compared with the adapter position, so the selection follows a
            // position, not a particular event. Inserting or removing items moves which event
            // appears selected.
            if (getAdapterPosition() == selectedPosition) {
                textView.setSelected(true);
            } else {
                textView.setSelected(false);
            }
        }
    }
}
