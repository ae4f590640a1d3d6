/*
 * Lists assignable tasks with one checkbox per row and keeps the chosen tasks in selectedTasks,
 * which getSelectedTasks returns by reference. Each bind sets the box from that list. Each box
 * change writes back into the list and reports to the OnSelectListener. updateTasks must run
 * before setAllChecked, because updateTasks is the only place tasks is taken from the adapter's
 * item list. setAllChecked then fills or empties the whole selection in one step and redraws the
 * rows.
 */
package com.galrorio.smartsteward.ui.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.AssignTaskData;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AssignTaskAdapter extends RecyclerArrayAdapter<AssignTaskData> {

    private List<AssignTaskData> tasks;
    private boolean allChecked = false;
    private SparseBooleanArray checkedStates;
    /**
     * Holds the data objects themselves, so contains and remove depend on how AssignTaskData
     * defines equality.
     */
    private List<AssignTaskData> selectedTasks = new ArrayList<>();
    /**
     * True only while setData sets a checkbox in code. During that window setAllChecked skips
     * notifyDataSetChanged, so a select callback fired by the bind does not start a full refresh
     * from inside a bind.
     */
    private boolean notifying;

    public AssignTaskAdapter(Context context, SparseBooleanArray checkedStates) {
        super(context);
        this.checkedStates = checkedStates;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new AssignTaskViewHolder(parent);
    }

    private OnSelectListener listener;


    public interface OnSelectListener {
        void onCheckedChanged2(boolean isChecked);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the whole selection: it clears the list first and then, when checked, adds every
     * item in tasks, so calling it twice with true leaves no duplicates.
     */
    public void setAllChecked(boolean checked) {
        allChecked = checked;
        selectedTasks.clear();
        if (checked) {
            selectedTasks.addAll(tasks);
        }
        if (!notifying) {
            notifyDataSetChanged();
        }
    }

    public class AssignTaskViewHolder extends BaseViewHolder<AssignTaskData> {

        public AssignTaskViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_system_task);
        }

        private CheckBox checkBox;
        private TextView titleView;
        private TextView dateView;

        {
            checkBox = $(R.id.checkbox);
            titleView = $(R.id.task_title);
            dateView = $(R.id.task_date);
        }

        @Override
        public void setData(final AssignTaskData data) {
            super.setData(data);
            titleView.setText(data.getTsklTitle());

            String dateStr = "";

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // Both ends use the same pattern and are joined by " 至 ". If formatting throws,
                // dateStr stays empty and the row shows only the "时间: " prefix.
                dateStr = sdf.format(new Date(data.getTsklStartTime())) + " 至 " + sdf.format(new Date(data.getTsklEndTime()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            dateView.setText("时间: " + dateStr);

            // The listener is attached before setChecked below, so when a recycled box changes
            // state during the bind it fires for this row's data. The contains check then skips a
            // duplicate add, and the outside listener is called as well.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (listener != null) {
                        listener.onCheckedChanged2(isChecked);
                    }
                    if (isChecked) {
                        if (!selectedTasks.contains(data)) {
                            selectedTasks.add(data);
                        }
                    } else {
                        selectedTasks.remove(data);
                    }
                }
            });
            notifying = true;
            // Every bind sets the box from selectedTasks, so checking or unchecking a single row
            // survives a rebind.
            checkBox.setChecked(selectedTasks.contains(data));
            notifying = false;
        }
    }

    public List<AssignTaskData> getSelectedTasks() {
        return selectedTasks;
    }

    /**
     * Points tasks at the adapter's own item list (mObjects) and redraws. setAllChecked reads
     * tasks, so this must run after the items are loaded.
     */
    public void updateTasks() {
        tasks = mObjects;
        super.notifyDataSetChanged();
    }
}
