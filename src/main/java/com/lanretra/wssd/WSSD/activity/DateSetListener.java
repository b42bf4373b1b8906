/*
 * Fills a group of date text fields with the day picked in a date picker. The owner supplies the
 * view ids in fields and resolves them through meeting.findViewById, and every listed field gets
 * the same formatted text.
 */
package com.lanretra.wssd.WSSD.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class DateSetListener implements DatePickerDialog.OnDateSetListener {
    final DateFieldClickListener owner;
    final SimpleDateFormat dateFormat;

    DateSetListener(DateFieldClickListener owner, SimpleDateFormat dateFormat) {
        this.owner = owner;
        this.dateFormat = dateFormat;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar newDate = Calendar.getInstance();
        // Calendar months are zero-based like the picker's, so March arrives as 2 and passes
        // straight through; hour and minute keep the current time.
        newDate.set(year, monthOfYear, dayOfMonth);
        for (int idx = 0; idx < owner.fields.size(); idx++) {
            EditText editText = owner.meeting.findViewById(owner.fields.get(idx));
            editText.setText(dateFormat.format(newDate.getTime()));
        }
    }
}
