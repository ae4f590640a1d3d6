/*
 * Shows UserData contacts (name and rounded avatar) in an alphabetic list. It implements
 * SectionIndexer on the first character of each entry's letters. setContacts replaces the backing
 * list. Each bound row asks getSectionForPosition and getPositionForSection whether it starts a
 * new letter group, and if so shows an upper-cased letter header. getSectionForPosition reads the
 * entry one before the given position, and the holder subtracts one from its own position to
 * match.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.UserData;
import com.galrorio.smartsteward.util.ImageLoader;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

public class ContactsAdapter extends RecyclerArrayAdapter<UserData> implements SectionIndexer {


    public ContactsAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactHolder(parent);
    }

    /**
     * The list is assigned to mObjects as given. Every entry needs non-empty letters, since charAt(0)
     * is read on them.
     */
    public void setContacts(List<UserData> contacts) {
        this.mObjects = contacts;
        notifyDataSetChanged();
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan that returns the first data index whose letters start with the char whose
        // code equals section. Returns -1 when none does.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = ((UserData) getAllData().get(i)).getLetters();
            if (sortStr.charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int i) {
        // Position 0 has no entry before it in this indexing, so it reports section -1.
        if (i == 0) {
            return -1;
        } else {
            // Adapter position p maps to data index p - 1. For example, p = 3 returns the first
            // char of entry 2's letters.
            return ((UserData) getAllData().get((i - 1))).getLetters().charAt(0);
        }
    }

    @Override
    public Object[] getSections() {
        // No section objects are supplied, so the grouping rests only on the two index methods.
        return new Object[0];
    }

    public class ContactHolder extends BaseViewHolder<UserData> {

        private TextView letterView;
        private ImageView imageView;
        private TextView nameView;

        public ContactHolder(ViewGroup parent) {
            super(parent, R.layout.item_contacts);
            letterView = (TextView) $(R.id.tv_letter);
            imageView = (ImageView) $(R.id.friend_image);
            nameView = (TextView) $(R.id.friend_name);
        }

        @Override
        public void setData(UserData data) {
            super.setData(data);
            nameView.setText(data.getEmpCnName());
            ImageLoader.loadRoundedImage(getContext(), data.getEmpImageHead(), imageView, 10);

            int section = getSectionForPosition(getAdapterPosition());

            // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
            if ((getAdapterPosition() - 1) == getPositionForSection(section)) {
                letterView.setVisibility(View.VISIBLE);
                String catalog = data.getLetters();
                if (!TextUtils.isEmpty(catalog)) {
                    // The header shows only the first character, upper-cased. Null or empty
                    // letters are passed to setText as they are.
                    catalog = String.valueOf(catalog.toUpperCase().charAt(0));
                }
                letterView.setText(catalog);
            } else {
                letterView.setVisibility(View.GONE);
            }
        }
    }
}
