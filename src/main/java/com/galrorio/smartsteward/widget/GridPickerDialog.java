/*
 * Base class for the grid pickers. A subclass supplies the values and a column count, and a caller
 * may set a current value and a dismiss listener. Each showPicker call then builds a new Dialog
 * holding a single-choice GridView. A tap stores the value, passes it to onPicked and closes the
 * dialog. Any close, with or without a pick, calls the dismiss listener.
 */
package com.galrorio.smartsteward.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import java.util.Arrays;

/**
 * 车牌选择用的网格选择框（ProjectPickerDialog、TaskCodePickerDialog 共用）：
 * 以网格列出可选值，当前值处于选中状态；点选一项后回调并关闭。
 */
public abstract class GridPickerDialog {

    public interface OnDismissListener {
        void onDismiss();
    }

    private final Context context;
    private final String[] values;
    private final int columns;
    private String currentValue;
    private OnDismissListener dismissListener;

    GridPickerDialog(Context context, String[] values, int columns) {
        this.context = context;
        this.values = values;
        this.columns = columns;
    }

    /** 选中一项时调用 */
    abstract void onPicked(String value);

    /**
     * Only marks the matching cell as checked when the picker opens; null or a value not in the
     * list leaves nothing checked.
     */
    public void setCurrentValue(String value) {
        this.currentValue = value;
    }

    public void setDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void showPicker() {
        final Dialog dialog = new Dialog(context);
        GridView grid = new GridView(context);
        grid.setNumColumns(columns);
        grid.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        grid.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_activated_1, values));
        // indexOf returns the first match, or -1 when the value is absent.
        int current = Arrays.asList(values).indexOf(currentValue);
        if (current >= 0) {
            grid.setItemChecked(current, true);
        }
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The value is remembered, so a later showPicker on the same object opens with it
                // checked.
                currentValue = values[position];
                onPicked(currentValue);
                // Dismissing here fires the dialog's dismiss listener below, so the outer listener
                // runs after onPicked.
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        dialog.setContentView(grid);
        dialog.show();
    }
}
