/*
 * Shows tool entries as icon-and-title cells, with an edit button that appears only in edit mode.
 * In add mode the button shows a selected or add icon, depending on the entry's isAdd flag.
 * Otherwise it shows delete. A tap reports the position, the add mode and the negation of isAdd to
 * the ToolEditListener. setEditMode rebinds all rows to switch the buttons.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.bean.ActivityBean;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class ToolAdapter extends RecyclerArrayAdapter<ActivityBean> {

    public ToolAdapter(Context context) {
        super(context);
    }

    /**
     * The one-argument constructor leaves addMode false and the listener null. Its edit buttons
     * therefore show delete, and their taps are ignored.
     */
    public ToolAdapter(Context context, boolean addMode, ToolEditListener listener) {
        super(context);
        this.addMode = addMode;
        this.listener = listener;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ToolViewHolder(parent);
    }

    public class ToolViewHolder extends BaseViewHolder<ActivityBean> {

        private ImageView imageView;
        private TextView nameText;
        private ImageButton editButton;

        public ToolViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_tools);
            imageView = (ImageView) $(R.id.tool_img);
            nameText = (TextView) $(R.id.tool_name);
            editButton = (ImageButton) $(R.id.btn_edit);
        }

        @Override
        public void setData(final ActivityBean data) {
            super.setData(data);
            if (editMode) {
                editButton.setVisibility(View.VISIBLE);
                if (addMode) {
                    if (data.isAdd())
                        editButton.setBackgroundResource(R.mipmap.ic_selected);
                    else
                        editButton.setBackgroundResource(R.mipmap.add);
                } else {
                    editButton.setBackgroundResource(R.mipmap.delete);
                }
                editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps whose position is not below the item count are ignored. toAdd is
                        // the opposite of the current isAdd flag, so tapping an entry that is
                        // already added asks for it to be removed.
                        if (listener != null && getAdapterPosition() < ToolAdapter.this.getCount())
                            listener.onEditClick(getAdapterPosition(), addMode, !data.isAdd());
                    }
                });
            } else {
                editButton.setVisibility(View.GONE);
            }
            nameText.setText(data.getTitle());
            imageView.setImageResource(data.getImgRes());
        }
    }

    public interface ToolEditListener {
        void onEditClick(int position, boolean addMode, boolean toAdd);
    }

    private ToolEditListener listener;

    private boolean addMode;
    /**
     * Edit mode starts off, so the buttons stay hidden until setEditMode(true).
     */
    private boolean editMode;

    /**
     * Every row is rebound so the edit buttons show or hide at once, without waiting for rows to
     * be recycled.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public boolean isEditMode(){
        return editMode;
    }

}
