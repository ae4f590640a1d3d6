/*
 * Passes its arguments unchanged to the platform TimePickerDialog, which calls the listener with
 * the chosen hour and minute.
 */
package com.galrorio.smartsteward.widget;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * 工单预约时间的时间选择对话框：系统 TimePickerDialog，选定后回调 OnTimeSetListener。
 */
public class CustomTimePickerDialog extends TimePickerDialog {

    public CustomTimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute,
                                  boolean is24HourView) {
        super(context, listener, hourOfDay, minute, is24HourView);
    }
}
