/*
 * Shows a list of strings as checkable rows and keeps the checked strings in selectedItems, which
 * the caller reads through getSelectedItems. setItems must run before setSelectAll(true) or any
 * bind, because both read items. Each bind attaches a new check listener. It adds or removes that
 * row's string and passes only the checked flag to the optional OnSelectionChangeListener.
 * setSelectAll replaces the whole selection and then refreshes the list.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galrorio.smartsteward.R;

import java.util.ArrayList;
import java.util.List;

public class CameraAdapter extends BaseInflaterAdapter {

    /**
     * Stays null until setItems is called, and getItemCount reports zero until then.
     */
    private List<String> items;
    /**
     * Selection is kept by string value, so equal strings in items share one checked state.
     */
    private List<String> selectedItems = new ArrayList<String>();
    private OnSelectionChangeListener listener;
    private boolean selectAll = false;

    public CameraAdapter(Context context) {
        super(context);
    }

    public CameraViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = getInflater().inflate(R.layout.item_camera, parent, false);
        CameraViewHolder holder = new CameraViewHolder(view);
        return holder;
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
        this.listener = listener;
    }

    public void setItems(List<String> items) {
        this.items = items;
        super.notifyDataSetChanged();
    }

    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
        if (selectAll) {
            selectedItems.clear();
            // Copies the current items, so the selection matches the list exactly; setItems has to
            // have run first.
            selectedItems.addAll(items);
        } else {
            selectedItems.clear();
        }
        notifyDataSetChanged();

    }

    /**
     * Returns the live list, not a copy, so it keeps changing as boxes are toggled.
     */
    public List<String> getSelectedItems() {
        return selectedItems;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CameraViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void bindHolder(CameraViewHolder holder, int position) {
        final String item = items.get(position);
        holder.bind(item);

        // The listener is attached before the box is set below, so that set call runs it and can
        // report to the outside listener. CompoundButton calls it only when the checked state
        // actually changes from what the recycled view showed.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener != null) {
                    listener.onSelectionChanged(isChecked);
                }
                if (isChecked) {
                    // The contains check stops a string from being added twice when the listener
                    // fires again for an already selected row.
                    if (!selectedItems.contains(item)) {
                        selectedItems.add(item);
                    }
                } else {
                    // Removes only the first equal string from the selection.
                    selectedItems.remove(item);
                }
            }
        });
        // Each bind sets the box from selectedItems, so a rebound row keeps its recorded state.
        holder.checkBox.setChecked(selectedItems.contains(item));
    }


    static class CameraViewHolder extends RecyclerView.ViewHolder {
        TextView countView;
        TextView imageTextView;
        CheckBox checkBox;

        public CameraViewHolder(View itemView) {
            super(itemView);

            countView = (TextView) itemView.findViewById(R.id.valid_count);
            imageTextView = (TextView) itemView.findViewById(R.id.img_grid_view);
            checkBox = (CheckBox) itemView.findViewById(R.id.cc);
        }

        /**
         * Writes the same string into both text views.
         */
        public void bind(String item){
            countView.setText(item);
            imageTextView.setText(item);
        }
    }

    /**
     * Receives only the new checked state, not which item changed.
     */
    public interface OnSelectionChangeListener {
        public void onSelectionChanged(boolean selected);
    }

}
