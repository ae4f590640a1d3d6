/*
 * Backs a list or grid view with group members from a caller-supplied UserData list. It uses the
 * convertView and tag holder pattern, so each row's child views are looked up only once. Besides
 * real members, the list may hold marker entries whose id is "add" or "del", and these render as
 * add and delete tiles. Every tile's click reports only its position to the OnMemberClickListener,
 * so the caller decides from its list what the click means.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.UserData;
import com.galrorio.smartsteward.util.ImageLoader;
import com.galrorio.smartsteward.util.StringUtils;

import java.util.List;

public class GroupMemberAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied; after changing it, the caller must call notifyDataSetChanged
     * for the view to update.
     */
    private List<UserData> users;
    private Context context;
    private OnMemberClickListener listener;
    public GroupMemberAdapter(Context context, List<UserData> users) {
        this.users = users;
        this.context = context;
    }

    public void setOnMemberClickListener(OnMemberClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        MemberViewHolder holder;
        // Inflates and caches the child views only for a new row; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_group_member, parent, false);
            holder = new MemberViewHolder();
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.item_content);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_username);
            convertView.setTag(holder);
        } else {
            holder = (MemberViewHolder) convertView.getTag();
        }

        UserData userData = users.get(position);
        String id = userData.getEmpAutoId();
        // Action tiles set a background, clear the image and blank the name. The image loader is
        // used only for real members.
        if (!StringUtils.isEmpty(id) && id.equals("add")) {
            holder.avatarView.setImageDrawable(null);
            holder.avatarView.setBackgroundResource(R.drawable.jy_drltsz_btn_addperson);
            holder.nameView.setText("");
        } else if (!StringUtils.isEmpty(id) && id.equals("del")) {
            holder.avatarView.setImageDrawable(null);
            holder.avatarView.setBackgroundResource(R.drawable.icon_btn_deleteperson);
            holder.nameView.setText("");
        } else {
            // Clears any add or delete background left on a recycled view before the member's
            // photo is loaded into it.
            holder.avatarView.setBackgroundResource(0);
            holder.nameView.setText(userData.getEmpCnName());
            ImageLoader.loadRoundedImage(context, userData.getEmpImageHead(), holder.avatarView,8);
        }

        // A listener is set on each bind, so the captured position matches the row now shown.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMemberClick(position);
                }
            }
        });
        return convertView;
    }

    private final class MemberViewHolder {
        TextView nameView;
        ImageView avatarView;
        LinearLayout contentLayout;
    }

    public interface OnMemberClickListener {
        void onMemberClick(int position);
    }

}
