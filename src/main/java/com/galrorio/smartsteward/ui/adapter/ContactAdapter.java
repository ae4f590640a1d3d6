/*
 * Lists contacts grouped under letter headers and, when built as selectable, lets the user tick
 * them. Each item's section is the first character of its letters string. getPositionForSection
 * scans for the first item with that character, and a row shows its header only when it is that
 * item. Tick state is kept per adapter position in checkedStates, while selectedIds and
 * selectedUsers collect the chosen users for the host to read. Users passed to setUsers are drawn
 * ticked and locked.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.UserData;
import com.galrorio.smartsteward.util.ImageLoader;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends RecyclerArrayAdapter<UserData> implements SectionIndexer {

    /**
     * Fixed at construction; false hides every checkbox.
     */
    private boolean selectable;

    public ContactAdapter(Context context, boolean selectable) {
        super(context);
        this.selectable = selectable;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactViewHolder(parent);
    }

    /**
     * Users to show as already chosen. This is not the displayed list, which lives in the base
     * adapter.
     */
    private List<UserData> users = new ArrayList<>();
    /**
     * Keyed by adapter position rather than by user, so a stored state belongs to whatever item
     * sits at that position.
     */
    private SparseBooleanArray checkedStates = new SparseBooleanArray();

    /**
     * Kept in step with selectedUsers by the checkbox listener; both use contains checks so each
     * user is added once.
     */
    private List<String> selectedIds = new ArrayList<>();
    private List<UserData> selectedUsers = new ArrayList<>();

    public void setUsers(List<UserData> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so later ticks change what the caller already holds.
     */
    public List<UserData> getSelectedUsers() {
        return this.selectedUsers;
    }

    public List<String> getSelectedIds() {
        return this.selectedIds;
    }

    /**
     * Swaps the base adapter's backing list mObjects directly instead of using clear and addAll,
     * then redraws every row.
     */
    public void setItems(List<UserData> items) {
        this.mObjects = items;
        notifyDataSetChanged();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Scans from the top, so the first match is the section's first row. For example, if the
        // items at positions 3 and 4 both have letters starting with 'B', section 'B' gives 3.
        // Returns -1 when no item starts with that character. charAt(0) needs every item's letters
        // to be non-empty.
        for (int i = 0; i < getCount(); i++) {
            UserData user = (UserData) getAllData().get(i);
            String l = user.getLetters();
            char section = l.charAt(0);
            if (section == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    // The section of an item is the first character of its letters
    @Override
    public int getSectionForPosition(int position) {
        UserData user = (UserData) getAllData().get(position);
        String l = user.getLetters();
        // The char is widened to int, so 'A' becomes 65; getPositionForSection compares against
        // that same value.
        char section = l.charAt(0);
        return section;
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    public class ContactViewHolder extends BaseViewHolder<UserData> {

        private TextView letterView;
        private ImageView avatarView;
        private TextView nameView;
        private CheckBox checkBox;

        public ContactViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_contacts);
            letterView = (TextView) $(R.id.tv_letter);
            avatarView = (ImageView) $(R.id.friend_image);
            nameView = (TextView) $(R.id.friend_name);
            checkBox = (CheckBox) $(R.id.checkbox);
        }

        @Override
        public void setData(final UserData user) {
            super.setData(user);
            nameView.setText(user.getEmpCnName());
            ImageLoader.loadRoundedImage(getContext(), user.getEmpImageHead(), avatarView, 3);

            // Show the letter header only on the first item of each section
            int section = getSectionForPosition(getAdapterPosition());
            if (getAdapterPosition() == getPositionForSection(section)) {
                letterView.setVisibility(View.VISIBLE);
                String l = user.getLetters();
                if (!TextUtils.isEmpty(l)) {
                    // Only the upper-cased first character is shown; an empty or null letters
                    // value is passed to setText unchanged.
                    l = String.valueOf(l.toUpperCase().charAt(0));
                }
                letterView.setText(l);
            } else {
                letterView.setVisibility(View.GONE);
            }

            if (selectable) {
                checkBox.setVisibility(View.VISIBLE);
                // A reused row still holds the previous bind's listener, which would record this
                // box's state for the previous row's user.
                checkBox.setOnCheckedChangeListener(null);
                // Restores this position's saved state; a position never ticked reads false.
                checkBox.setChecked(checkedStates.get(getAdapterPosition()));
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Stores the state under the row's position at the moment of the change.
                        checkedStates.put(getAdapterPosition(), isChecked);
                        if (isChecked) {
                            if (!selectedIds.contains(user.getEmpAutoId())) {
                                selectedIds.add(user.getEmpAutoId());
                            }
                            if (!selectedUsers.contains(user)) {
                                selectedUsers.add(user);
                            }
                        } else {
                            // remove(Object) deletes the first equal entry, so removing the user
                            // depends on UserData's equals.
                            selectedIds.remove(user.getEmpAutoId());
                            selectedUsers.remove(user);
                        }
                    }
                });
                // Users already present are shown checked and cannot be changed
                if (users != null && users.size() > 0) {
                    for (UserData userData : users) {
                        if (user.getEmpAutoId().equals(userData.getEmpAutoId())) {
                            checkBox.setChecked(true);
                            checkBox.setEnabled(false);
                            // Returns on the first match, so a later non-matching entry cannot
                            // re-enable this row.
                            return;
                        } else {
                            // Each entry that does not match leaves the box enabled, so a row with
                            // no match ends up enabled after the loop.
                            checkBox.setEnabled(true);
                        }
                    }
                }
            } else {
                checkBox.setVisibility(View.GONE);
            }


        }

    }


}
