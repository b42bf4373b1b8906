/*
 * Writes the picked date, formatted with format, into every EditText listed in holder.fieldIds,
 * looking each one up in holder.details, so all of those fields get the same text.
 */
package com.lanretra.wssd.WSSD.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class GroupDateSetListener implements DatePickerDialog.OnDateSetListener {

    final SimpleDateFormat format;
    final SampleDatePickerClickListener holder;

    GroupDateSetListener(SampleDatePickerClickListener holder, SimpleDateFormat format) {
        this.holder = holder;
        this.format = format;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar myCalendar = Calendar.getInstance();
        // monthOfYear arrives zero-based from DatePicker, which is what Calendar.set expects, so
        // no offset is added.
        myCalendar.set(year, monthOfYear, dayOfMonth);
        for (int k = 0; k < holder.fieldIds.size(); k++) {
            final EditText field = holder.details.findViewById(holder.fieldIds.get(k));
            field.setText(format.format(myCalendar.getTime()));
        }
    }
}
