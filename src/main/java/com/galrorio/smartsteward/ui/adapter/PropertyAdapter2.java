/*
 * Shows property names as a single-select list whose row style depends on fullWidth. When
 * fullWidth is true, rows get the tab background and wrap-content width; when false, they get the
 * white selector background, match-parent width and gray text. The selected row is marked with
 * setSelected so the background drawable can show its selected state. The selection moves through
 * setSelectedPosition and is reset by clear().
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.TlProperty;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class PropertyAdapter2 extends RecyclerArrayAdapter<TlProperty> {
    /**
     * -1 means nothing is selected. Only clear() can set it back to -1, because
     * setSelectedPosition ignores negative values.
     */
    private int selectedPosition = -1;
    /**
     * Read only during bind, so it should be set before rows are bound.
     */
    private boolean fullWidth;

    public PropertyAdapter2(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new PropertyHolder(parent);
    }

    @Override
    public void clear() {
        super.clear();
        selectedPosition = -1;
    }

    public void setFullWidth(boolean fullWidth) {
        this.fullWidth = fullWidth;
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        if (selectedPosition < 0) {
            // Negative input is ignored, so the current selection stays unchanged rather than
            // being cleared.
            return;
        } else {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }
    }

    public class PropertyHolder extends BaseViewHolder<TlProperty> {
        private TextView labelView = $(R.id.text_view);

        public PropertyHolder(ViewGroup parent) {
            super(parent, R.layout.item_text);
        }

        @Override
        public void setData(TlProperty data) {
            super.setData(data);

            // The params object is edited in place and then set again, so the view requests a new
            // layout with the changed width.
            ViewGroup.LayoutParams layoutParams = labelView.getLayoutParams();
            if (fullWidth) {
                labelView.setBackgroundResource(R.drawable.top_tab_bg);
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                labelView.setBackgroundResource(R.drawable.white_bg_selector);
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                labelView.setTextColor(getContext().getResources().getColor(R.color.gray));
            }
            labelView.setLayoutParams(layoutParams);

            labelView.setText(data.getPtyName());
            // Only the row whose current position equals selectedPosition is marked; for example,
            // selectedPosition 0 marks the first property.
            if (getAdapterPosition() == selectedPosition) {
                labelView.setSelected(true);
            } else {
                labelView.setSelected(false);
            }
        }
    }
}
