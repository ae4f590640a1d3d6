/*
 * Lists groups from GroupInfo items using the contact row layout, showing each group's name and a
 * rounded portrait loaded through ImageLoader with a radius argument of 10. The layout's letter
 * header is hidden on every bind.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.GroupInfo;
import com.galrorio.smartsteward.util.ImageLoader;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class GroupAdapter extends RecyclerArrayAdapter {

    public GroupAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupViewHolder(parent);
    }

    public class GroupViewHolder extends BaseViewHolder<GroupInfo> {

        private TextView nameView;
        private ImageView avatarView;
        private TextView letterView;

        public GroupViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_contacts);
            letterView = (TextView) $(R.id.tv_letter);
            avatarView = (ImageView) $(R.id.friend_image);
            nameView = (TextView) $(R.id.friend_name);
        }

        @Override
        public void setData(GroupInfo item) {
            super.setData(item);
            nameView.setText(item.getTcgGroupName());
            ImageLoader.loadRoundedImage(getContext(), item.getPortraitUri(), avatarView,10);

            // Hiding the header on each bind means no recycled row keeps a visible letter.
            letterView.setVisibility(View.GONE);
        }
    }
}
