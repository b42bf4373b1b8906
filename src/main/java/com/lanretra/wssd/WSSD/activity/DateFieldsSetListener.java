/*
 * Writes the picked date, formatted with format, into every EditText listed in
 * fieldsHolder.fieldIds, looking each one up in fieldsHolder.status.
 */
package com.lanretra.wssd.WSSD.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class DateFieldsSetListener implements DatePickerDialog.OnDateSetListener {

    final DateRangeClickListener fieldsHolder;
    final SimpleDateFormat format;

    DateFieldsSetListener(DateRangeClickListener fieldsHolder, SimpleDateFormat format) {
        this.fieldsHolder = fieldsHolder;
        this.format = format;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar myCalendar = Calendar.getInstance();
        // monthOfYear is zero-based, matching Calendar; the time of day stays at the current time
        // but does not show in a date-only format.
        myCalendar.set(year, monthOfYear, dayOfMonth);
        for (int i = 0; i < fieldsHolder.fieldIds.size(); i++) {
            EditText field = fieldsHolder.status.findViewById(fieldsHolder.fieldIds.get(i));
            field.setText(format.format(myCalendar.getTime()));
        }
    }
}
