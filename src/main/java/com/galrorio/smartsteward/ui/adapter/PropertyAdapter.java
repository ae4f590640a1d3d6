/*
 * Lists properties with at most one highlighted row, tracked by adapter position in
 * selectedPosition, where -1 means none. Each bind resets the row's background, color and text,
 * then applies the selected or normal text appearance. setTextStyle chooses between the pre-M and
 * the M-and-later setTextAppearance call based on the SDK level.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.realm.Property;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class PropertyAdapter extends RecyclerArrayAdapter<Property> {

    private int selectedPosition = -1;
    private Context context;

    public PropertyAdapter(Context context) {
        super(context);
        this.context = context;
    }

    private void setTextStyle(TextView tv, Context context, int resid) {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //noinspection deprecation
            tv.setTextAppearance(context, resid);
        } else {
            tv.setTextAppearance(resid);
        }
    }

    public class PropertyViewHolder extends BaseViewHolder<Property> {

        /**
         * Field initializers run after super(...) has inflated the layout, so $ can find the view
         * here.
         */
        private TextView nameView = $(R.id.item_org);

        public PropertyViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_org);
        }

        @Override
        public void setData(Property data) {
            super.setData(data);

            nameView.setBackgroundResource(R.drawable.white_bg_selector);
            nameView.setTextColor(getContext().getResources().getColor(R.color.gray));
            nameView.setText(data.getPtyName());

            if (getAdapterPosition() == selectedPosition) {
                nameView.setSelected(true);
                // The style is applied after the gray color, so any text color the style defines
                // replaces the gray.
                setTextStyle(nameView, context, R.style.HaTextAppearance_Material_BodySelected);
            } else {
                nameView.setSelected(false);
                setTextStyle(nameView, context, R.style.HaTextAppearance_Material_Body1);
            }
        }
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return createPropertyViewHolder(parent, viewType);
    }

    /**
     * Ignores viewType; every row uses the same holder.
     */
    public PropertyViewHolder createPropertyViewHolder(ViewGroup parent, int viewType) {
        return new PropertyViewHolder(parent);
    }

    // Also resets the selected position.
    @Override
    public void clear() {
        super.clear();
        selectedPosition = -1;
    }

    public void setSelectedPosition(int position) {
        // A negative position clears the selection without redrawing, so a highlighted row stays
        // highlighted until it binds again. A non-negative position redraws every row.
        if (position < 0) {
            selectedPosition = -1;
        } else {
            this.selectedPosition = position;
            notifyDataSetChanged();
        }
    }
}
