/*
 * Lists EmpData names in the item_text layout, styled in one of two modes, with at most one row
 * highlighted. multiSelect switches between wrap-content tab-style chips and full-width gray rows.
 * selectedPosition marks, by adapter position, the row drawn as selected. setSelectedPosition and
 * setEmps redraw all rows, while setMultiSelect takes effect only at the next bind.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.EmpData;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

public class EmpSelectAdapter extends RecyclerArrayAdapter {

    /**
     * Adapter position of the highlighted row. The default -1 matches no row.
     */
    private int selectedPosition = -1;

    private boolean multiSelect;

    public EmpSelectAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new EmpSelectHolder(parent);
    }

    @Override
    public void clear() {
        super.clear();
        // A cleared list has no rows, so the selection is reset to none along with it.
        this.selectedPosition = -1;
    }

    /**
     * The list is assigned to mObjects as given. selectedPosition is left unchanged.
     */
    public void setEmps(List<EmpData> emps) {
        this.mObjects = emps;
        notifyDataSetChanged();
    }

    public void setMultiSelect(boolean multiSelect) {
        // No redraw is triggered here, so the new mode shows only on rows bound afterwards.
        this.multiSelect = multiSelect;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public class EmpSelectHolder extends BaseViewHolder<EmpData> {

        private TextView textView;

        public EmpSelectHolder(ViewGroup parent) {
            super(parent, R.layout.item_text);
            textView = (TextView) $(R.id.text_view);
        }

        @Override
        public void setData(EmpData data) {
            super.setData(data);
            ViewGroup.LayoutParams params = textView.getLayoutParams();

            if (multiSelect) {
                textView.setBackgroundResource(R.drawable.top_tab_bg);
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                textView.setBackgroundResource(R.drawable.white_bg_selector);
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // Text color is set only in single-select mode. In multi-select mode the row keeps
                // the color from the layout or from its previous bind.
                textView.setTextColor(getContext().getResources().getColor(R.color.gray));
            }
            textView.setLayoutParams(params);
            textView.setText(data.getName());
            // Both branches run on every bind, so a recycled view never keeps an old highlight.
            if (getAdapterPosition() == selectedPosition) {
                textView.setSelected(true);
            } else {
                textView.setSelected(false);
            }
        }
    }
}
