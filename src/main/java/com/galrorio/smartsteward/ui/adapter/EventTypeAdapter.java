/*
 * Shows QProEventType names as wrap-content tab chips in the item_text layout and tracks one
 * selected row by adapter position. The selection is set from outside through setSelectedPosition
 * and read back through getSelectedPosition. It returns to -1 whenever the list is cleared, so a
 * reloaded list starts with nothing selected.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.QProEventType;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class EventTypeAdapter extends RecyclerArrayAdapter<QProEventType> {

    /**
     * -1 means no row is selected.
     */
    private int selectedPosition = -1;


    public EventTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new EventTypeHolder(parent);
    }

    @Override
    public void clear() {
        super.clear();
        this.selectedPosition = -1;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public class EventTypeHolder extends BaseViewHolder<QProEventType> {

        private TextView textView;

        public EventTypeHolder(ViewGroup parent) {
            super(parent, R.layout.item_text);
            textView = (TextView) $(R.id.text_view);
        }

        @Override
        public void setData(QProEventType data) {
            super.setData(data);
            ViewGroup.LayoutParams params = textView.getLayoutParams();
            // EmpSelectAdapter also uses item_text and can give it full width and another
            // background, so this style is set explicitly on every bind.
            textView.setBackgroundResource(R.drawable.top_tab_bg);
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            textView.setLayoutParams(params);
            textView.setText(data.getPetCnName());
            // Both branches set the state, so recycled views lose an old highlight.
            if (getAdapterPosition() == selectedPosition) {
                textView.setSelected(true);
            } else {
                textView.setSelected(false);
            }
        }
    }
}
