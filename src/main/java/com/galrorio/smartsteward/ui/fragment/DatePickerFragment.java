/*
 * Shows a date picker dialog preset to today and hands the chosen date, as year-month-day text, to
 * the hosting context. The host must implement DateChosenListener: onAttach captures it,
 * onCreateDialog builds the dialog with this fragment as its callback, and onDateSet formats the
 * picked date and forwards it.
 */
package com.galrorio.smartsteward.ui.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Date Picker fragment class.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Callback the host implements to receive the chosen date; month and day are not zero-padded,
     * so March comes out as 3 rather than 03.
     */
    public interface DateChosenListener {
        public void onDateChosen(String date);
    }

    private DateChosenListener listener = null;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast fails for a host that does not implement DateChosenListener, and the catch
            // rethrows with a message naming that context.
            listener = (DateChosenListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnDateSetListener");
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, which is the same base DatePickerDialog expects, so it is
        // passed through unchanged.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {

        // Logs the picker's own values followed by the raw callback arguments; the month in the
        // second half is still zero-based.
        Log.d("TAG onDateSet", view.getYear()
                + "-"
                + (view.getMonth() + 1)
                + "-"
                + view.getDayOfMonth()
                + "/"
                + year
                + "/"
                + month
                + "/"
                + day);

        // The picker's month is zero-based, so one is added: January, reported as 0, is sent as 1.
        listener.onDateChosen(view.getYear()
                + "-"
                + (view.getMonth() + 1)
                + "-"
                + view.getDayOfMonth());

    }


}
