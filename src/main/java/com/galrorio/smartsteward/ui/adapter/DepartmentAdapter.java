/*
 * Shows department names as a single-select list. The row at selectedPosition is drawn selected
 * with a highlighted text style, and every other row uses the normal body style. The host moves
 * the highlight through setSelectedPosition, which redraws the list. clear() empties the data and
 * drops the selection together, so an old index cannot highlight a row from newly loaded data.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.realm.Department;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class DepartmentAdapter extends RecyclerArrayAdapter<Department> {
    /**
     * Kept so the text-appearance helper can pass the adapter's context on older platforms.
     */
    private Context context;
    /**
     * -1 means no row is selected.
     */
    private int selectedPosition = -1;

    public DepartmentAdapter(Context context) {
        super(context);

        this.context = context;
    }

    /**
     * API 23 (M) added the one-argument setTextAppearance; earlier versions need the overload that
     * takes a context.
     */
    private void setTextAppearanceCompat(TextView textView, Context context, int textAppearance) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            textView.setTextAppearance(context, textAppearance);
        } else {
            textView.setTextAppearance(textAppearance);
        }
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void clear() {
        super.clear();

        // Reset so the old index does not highlight whichever department lands at that position
        // after reloading.
        selectedPosition = -1;
    }

    public DepartmentHolder createHolder(ViewGroup parent, int viewType) {
        return new DepartmentHolder(parent);
    }

    public void setSelectedPosition(int selectedPosition) {
        // Any negative value becomes -1 without a redraw, so rows that are already highlighted
        // keep their look until they are bound again. A non-negative value triggers a full redraw.
        if (selectedPosition < 0) {
            this.selectedPosition = -1;
        } else {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }
    }

    public class DepartmentHolder extends BaseViewHolder<Department> {
        private TextView nameView = $(R.id.item_org);

        public DepartmentHolder(ViewGroup parent) {
            super(parent, R.layout.item_org);
        }

        @Override
        public void setData(Department data) {
            super.setData(data);

            // Background, color and text appearance are applied again on every bind because
            // holders are recycled between selected and unselected rows.
            nameView.setBackgroundResource(R.drawable.white_bg_selector);

            nameView.setTextColor(getContext().getResources().getColor(R.color.gray));
            nameView.setText(data.getDepCnName());

            // Compares the holder's current position with the stored index; for example,
            // selectedPosition 2 highlights only the third row.
            if (getAdapterPosition() == selectedPosition) {
                nameView.setSelected(true);
                setTextAppearanceCompat(nameView, context, R.style.HaTextAppearance_Material_BodySelected);
            } else {
                nameView.setSelected(false);
                setTextAppearanceCompat(nameView, context, R.style.HaTextAppearance_Material_Body1);
            }
        }

    }
}
