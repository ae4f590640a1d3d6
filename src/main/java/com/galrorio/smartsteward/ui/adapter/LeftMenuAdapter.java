/*
 * Renders plain strings as menu rows in the item_left_menu layout and highlights the row whose
 * text equals selectedMenu. setSelectedMenu redraws all rows. Matching is by string value, so
 * every row with the same label as the selection is highlighted.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.util.StringUtils;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class LeftMenuAdapter extends RecyclerArrayAdapter {

    private String selectedMenu;

    public LeftMenuAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new LeftMenuHolder(parent);
    }

    public void setSelectedMenu(String selectedMenu) {
        this.selectedMenu = selectedMenu;
        notifyDataSetChanged();
    }

    public class LeftMenuHolder extends BaseViewHolder<String> {


        private TextView textView;

        private LinearLayout layout;


        public LeftMenuHolder(ViewGroup parent) {
            super(parent, R.layout.item_left_menu);
            textView = (TextView) $(R.id.text_view);
            layout = (LinearLayout) $(R.id.layout_item);

        }

        @Override
        public void setData(String data) {
            super.setData(data);
            textView.setText(data);
            // A null or empty selection highlights nothing, because the isEmpty check runs before
            // equals. The matching row gets a flat color and the others get the selector drawable.
            // Both are set on every bind, so recycled rows are reset.
            if (!StringUtils.isEmpty(selectedMenu) && selectedMenu.equals(data)) {
                layout.setBackgroundColor(ResourcesCompat.getColor(getContext().getResources(), R.color.main_item_bg, null));
            } else {
                layout.setBackground(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.white_bg_selector, null));
            }
        }
    }


}
