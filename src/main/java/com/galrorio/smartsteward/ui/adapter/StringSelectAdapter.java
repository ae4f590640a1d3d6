/*
 * Shows strings in the card_marker_info layout and highlights the one equal to selectedValue with
 * a different background and white text. setSelectedValue stores the value and redraws every row,
 * so the highlight moves to the matching entries.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

/**
 * 字符串选择器
 */
public class StringSelectAdapter extends RecyclerArrayAdapter {

    /**
     * Compared against each row's string in setData, which calls equals on it, so it must be set
     * before any row is bound.
     */
    private String selectedValue;

    public StringSelectAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new StringSelectHolder(parent);
    }

    public void setSelectedValue(String value) {
        this.selectedValue = value;
        notifyDataSetChanged();
    }

    public class StringSelectHolder extends BaseViewHolder<String> {

        final TextView phoneView;
        final LinearLayout toolbarLayout;

        public StringSelectHolder(ViewGroup parent) {
            super(parent, R.layout.card_marker_info);

            phoneView = (TextView) $(R.id.tv_factory_link_phone);
            toolbarLayout = (LinearLayout) $(R.id.toolbar);

        }

        @Override
        public void setData(String phoneNum) {
            super.setData(phoneNum);
            phoneView.setText(phoneNum);
            // Exact string match. The selected row gets the navigation-item background and white
            // text; other rows get the crop_normal background and a fixed hex text color, reset on
            // every bind.
            if (selectedValue.equals(phoneNum)) {
                toolbarLayout.setBackgroundResource(R.drawable.design_bottom_navigation_item_background);
                phoneView.setTextColor(Color.WHITE);
            } else {
                toolbarLayout.setBackgroundResource(R.drawable.crop_normal);
                phoneView.setTextColor(Color.parseColor("#333333"));
            }
        }
    }
}
