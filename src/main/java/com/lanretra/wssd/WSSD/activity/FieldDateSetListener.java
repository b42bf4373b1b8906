/*
 * Receives the date picked in a DateFieldGroup's picker and writes it, formatted, into each
 * EditText whose view id is listed in the owner's items.
 */
package com.lanretra.wssd.WSSD.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class FieldDateSetListener implements DatePickerDialog.OnDateSetListener {

    final DateFieldGroup owner;
    final SimpleDateFormat format;

    FieldDateSetListener(DateFieldGroup dateFieldGroup, SimpleDateFormat simpleDateFormat) {
        owner = dateFieldGroup;
        format = simpleDateFormat;
    }

    /**
     * Override method for date selection change
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The month from DatePicker is zero-based, just as Calendar.set expects, so it passes
        // through unchanged. For example, month 0 is January.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.set(year, month, day);
        // Every listed field gets the same text. An id that isn't in the owner's activity gives
        // null and fails at setText.
        for (int i = 0; i < owner.items.size(); i++) {
            EditText dateTypeField = (EditText) owner.activity.findViewById((Integer) owner.items.get(i));
            dateTypeField.setText(format.format(mCalendar.getTime()));
        }
    }
}
