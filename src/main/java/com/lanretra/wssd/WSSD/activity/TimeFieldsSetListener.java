/*
 * Writes the picked time in 12-hour form into each EditText listed in dialog.otherFieldIds, with
 * the loop count taken from dialog.fieldIds.
 */
package com.lanretra.wssd.WSSD.activity;

import android.app.TimePickerDialog;
import android.widget.EditText;
import android.widget.TimePicker;

class TimeFieldsSetListener implements TimePickerDialog.OnTimeSetListener {

    final TimePickerClickListener dialog;

    TimeFieldsSetListener(TimePickerClickListener dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourIn24Format, int minute) {
        String dayPeriod;
        for (int i = 0; i < dialog.fieldIds.size(); i++) {
            EditText editText = dialog.meeting.findViewById(dialog.otherFieldIds.get(i));
            int hour = hourIn24Format;
            // 0 becomes "12 AM", 12 stays "12 PM", 13 becomes "1 PM" and 9 stays "9 AM".
            if (hour == 0) {
                hour += 12;
                dayPeriod = "AM";
            } else if (hour == 12)
                dayPeriod = "PM";
            else if (hour > 12) {
                hour -= 12;
                dayPeriod = "PM";
            } else
                dayPeriod = "AM";
            // Only the minutes are padded: 13:05 gives "1:05 PM", and the hour is never given a
            // leading zero.
            editText.setText(hour + ":" + (minute < 10 ? ("0" + minute) : minute) + " " + dayPeriod);
        }
    }
}
