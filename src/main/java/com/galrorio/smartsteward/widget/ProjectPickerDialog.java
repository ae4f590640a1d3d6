/*
 * Passes the letters in LETTERS to GridPickerDialog in six columns and forwards a pick to the
 * listener's setCycle.
 */
package com.galrorio.smartsteward.widget;

import android.content.Context;

/**
 * 车牌发牌机关字母选择框（A-Z，不含 I、O）：点选后以 setCycle 回调所选字母。
 */
public class ProjectPickerDialog extends GridPickerDialog {

    /**
     * The 24 entries in six columns fill exactly four rows.
     */
    private static final String[] LETTERS = {
            "A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M",
            "N", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public interface OnSelectListener {
        void setCycle(String cycle);
    }

    private final OnSelectListener listener;

    public ProjectPickerDialog(Context context, OnSelectListener listener) {
        super(context, LETTERS, 6);
        this.listener = listener;
    }

    @Override
    void onPicked(String value) {
        // listener is used without a null check, so the constructor must receive a non-null one.
        listener.setCycle(value);
    }
}
