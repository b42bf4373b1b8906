/*
 * Receives the date picked in the observation-well date picker. It writes it in yyyy-MM-dd form
 * into each EditText whose view id is in the owning listener's list.
 */
package com.lanretra.wssd.WSSD.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class RangeDateSetListener implements DatePickerDialog.OnDateSetListener {

    final DatePickerClickListener owner;
    final SimpleDateFormat format;

    RangeDateSetListener(DatePickerClickListener datePickerClickListener, SimpleDateFormat simpleDateFormat) {
        owner = datePickerClickListener;
        format = simpleDateFormat;
    }

    /**
     * Override method for date selection change
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar mCalendar = Calendar.getInstance();
        // The month from DatePicker is zero-based, just as Calendar.set expects, so month 0 is
        // printed as "01".
        mCalendar.set(year, month, day);
        // The same text goes into every listed field. The ids are looked up on the owner's
        // activity, and an id it lacks gives null.
        for (int i = 0; i < owner.list.size(); i++) {
            EditText dateTypeField = (EditText) owner.reading.findViewById((Integer) owner.list.get(i));
            dateTypeField.setText(format.format(mCalendar.getTime()));
        }
    }
}
