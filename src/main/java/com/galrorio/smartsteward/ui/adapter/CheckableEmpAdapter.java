/*
 * Lists EmpData names in the item_circulated_user layout, each row with a checkbox. The checkbox
 * state lives in a SparseBooleanArray supplied by the caller. The adapter writes into that same
 * array rather than a copy, so the caller reads the selection straight from it; a position missing
 * from the array reads as unchecked.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.EmpData;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class CheckableEmpAdapter extends RecyclerArrayAdapter {

    /**
     * Keyed by adapter position, not by employee, and shared with the caller that passed it in.
     */
    private SparseBooleanArray checkedStates;

    public CheckableEmpAdapter(Context context, SparseBooleanArray checkedStates) {
        super(context);
        this.checkedStates = checkedStates;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new CheckableEmpHolder(parent);
    }

    class CheckableEmpHolder extends BaseViewHolder<EmpData> {

        private TextView nameView;
        private CheckBox checkBox;

        public CheckableEmpHolder(ViewGroup parent) {
            super(parent, R.layout.item_circulated_user);
            nameView = (TextView) $(R.id.user_name);
            checkBox = (CheckBox) $(R.id.check_box);
        }

        @Override
        public void setData(EmpData data) {
            super.setData(data);
            nameView.setText(data.getName());

            // On a recycled holder the previous listener is still attached while setChecked runs.
            // It writes the value just read back to the same current position, so the map is left
            // unchanged.
            checkBox.setChecked(checkedStates.get(getAdapterPosition()));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The position is read when the box is toggled, so the key is the row's
                    // current position rather than the one it had at bind time.
                    checkedStates.put(getAdapterPosition(), isChecked);
                }
            });
        }
    }
}
