package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.util.StringUtils;

/**
 * Menu list of strings. The row equal to selectedMenu gets a solid background; all other rows get
 * the selector.
 */
public class LeftMenuAdapter extends com.jude.easyrecyclerview.a.e {

    private String selectedMenu;

    public LeftMenuAdapter(Context context) {
        super(context);
    }

    @Override
    public com.jude.easyrecyclerview.a.a a(ViewGroup parent, int viewType) {
        return new LeftMenuHolder(parent);
    }

    /**
     * Null or empty clears the highlight. Equal strings in the list are all highlighted. Every row
     * is rebound.
     */
    public void setSelectedMenu(String selectedMenu) {
        this.selectedMenu = selectedMenu;
        notifyDataSetChanged();
    }

    public class LeftMenuHolder extends com.jude.easyrecyclerview.a.a<String> {


        private TextView textView;

        private LinearLayout layout;


        public LeftMenuHolder(ViewGroup parent) {
            super(parent, R.layout.item_left_menu);
            textView = (TextView) a(R.id.text_view);
            layout = (LinearLayout) a(R.id.layout_item);

        }

        @Override
        public void a(String data) {
            super.a(data);
            textView.setText(data);
            // Both branches set a background, since a recycled row may have been highlighted
            // before.
            if (!StringUtils.isEmpty(selectedMenu) && selectedMenu.equals(data)) {
                layout.setBackgroundColor(ResourcesCompat.getColor(a().getResources(), R.color.main_item_bg, null));
            } else {
                layout.setBackground(ResourcesCompat.getDrawable(a().getResources(), R.drawable.white_bg_selector, null));
            }
        }
    }


}
