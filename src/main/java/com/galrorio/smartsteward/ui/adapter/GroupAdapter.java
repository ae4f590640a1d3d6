package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.GroupInfo;
import com.galrorio.smartsteward.util.ImageLoader;

/**
 * Group list that reuses the contact row layout. The letter header is always hidden because groups
 * have no index letter here.
 */
public class GroupAdapter extends com.jude.easyrecyclerview.a.e {

    public GroupAdapter(Context context) {
        super(context);
    }

    @Override
    public com.jude.easyrecyclerview.a.a a(ViewGroup parent, int viewType) {
        return new GroupViewHolder(parent);
    }

    public class GroupViewHolder extends com.jude.easyrecyclerview.a.a<GroupInfo> {

        private TextView nameView;
        private ImageView avatarView;
        private TextView letterView;

        public GroupViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_contacts);
            letterView = (TextView) a(R.id.tv_letter);
            avatarView = (ImageView) a(R.id.friend_image);
            nameView = (TextView) a(R.id.friend_name);
        }

        @Override
        public void a(GroupInfo item) {
            super.a(item);
            nameView.setText(item.getTcgGroupName());
            ImageLoader.loadRoundedImage(a(), item.getPortraitUri(), avatarView,10);

            letterView.setVisibility(View.GONE);
        }
    }
}
