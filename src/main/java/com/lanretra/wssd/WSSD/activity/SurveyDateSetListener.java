package com.lanretra.wssd.WSSD.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Writes the picked date, in the owner's format, into every view listed in items.
 */
class SurveyDateSetListener implements DatePickerDialog.OnDateSetListener {
    final SurveyDatePickerListener owner;
    final SimpleDateFormat format;

    SurveyDateSetListener(SurveyDatePickerListener owner, SimpleDateFormat format) {
        this.owner = owner;
        this.format = format;
    }

    //runs on setting a date as value
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        //set date in a particular format
        Calendar cal = Calendar.getInstance();
        // DatePicker months are 0 based like Calendar's, so month is passed unchanged; the time of
        // day stays at now.
        cal.set(year, month, day);

        for (int j = 0; j < this.owner.items.size(); j++) {
            EditText date = (EditText) this.owner.details.findViewById((int) this.owner.items.get(j));
            date.setText(this.format.format(cal.getTime()));        //set to EditText on finding item with matching view ID
        }
    }

}
