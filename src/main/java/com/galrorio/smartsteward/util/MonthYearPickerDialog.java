/*
 * A date picker dialog that hides the day column and keeps its title showing the selected year and
 * month.
 */
package com.galrorio.smartsteward.util;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

/**
 * 自定义一个DatePickerDialog来显示月份和年
 */
public class MonthYearPickerDialog extends DatePickerDialog {

    @SuppressLint("NewApi")
    public MonthYearPickerDialog(Context context, OnDateSetListener listener,
                                 int year, int monthOfYear, int dayOfMonth) {
        super(context, android.R.style.Theme_Holo_Light_Dialog, listener, year, monthOfYear, dayOfMonth); // 滚轮式日期选择，下面按滚轮隐藏日

        // monthOfYear is zero-based, hence the +1. The day column is hidden by its index 2 within
        // the Holo spinner layout, so this depends on that theme's child order.
        setTitle(year + "年" + (monthOfYear + 1) + "月");

        // 隐藏日的选择列
        DatePicker dp = getDatePicker();
        ((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        super.onDateChanged(view, year, month, day);
        setTitle(year + "年" + (month + 1) + "月");
    }
}
