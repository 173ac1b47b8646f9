package com.caldelix.mangrove.sweetdialog;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * Date picker dialog that takes the month as the calendar shows it (1-12), not zero-based.
 * For example (2018, 3, 5) opens on 5 March 2018. onDateSet still reports a zero-based month.
 */
public class DayPickerDialog extends DatePickerDialog {

    public DayPickerDialog(Context context, int theme, OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(context, theme, listener, year, month - 1, dayOfMonth);
    }
}
