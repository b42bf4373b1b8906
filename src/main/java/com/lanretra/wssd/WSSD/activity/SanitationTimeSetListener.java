/*
 * For each index of owner.fields, it finds the EditText by the id at the same index of
 * owner.viewIds. It then writes the picked time there, converted from the 0 to 23 hour to 12 hour
 * form using the TimeFieldGroup constants.
 */
package com.lanretra.wssd.WSSD.activity;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.widget.EditText;
import android.widget.TimePicker;

/**
 * Writes the time picked in TimeFieldGroup's dialog into its fields as 12 hour text, for
 * example "3:05 PM".
 */
class SanitationTimeSetListener implements TimePickerDialog.OnTimeSetListener {

    final TimeFieldGroup owner;

    SanitationTimeSetListener(TimeFieldGroup owner) {
        this.owner = owner;
    }

    //write the picked time in 12 hour format to the time fields
    @SuppressLint({"SetTextI18n"})
    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        for (int i = 0; i < this.owner.fields.size(); i++) {
            EditText field = this.owner.activity.findViewById((Integer) this.owner.viewIds.get(i));
            String dayPeriod;
            // shownHour is rebuilt from the untouched hour on each pass, so every field gets the
            // same text.
            int shownHour = hour;

            // 0 becomes 12 AM, 12 stays 12 PM, 13 to 23 lose 12 and get PM, and 1 to 11 stay AM.
            if (hour == 0) {
                shownHour += TimeFieldGroup.HrsInDayPeriod;
                dayPeriod = TimeFieldGroup.AM;
            } else if (hour == TimeFieldGroup.HrsInDayPeriod) {
                dayPeriod = TimeFieldGroup.PM;
            } else if (hour > TimeFieldGroup.HrsInDayPeriod) {
                shownHour -= TimeFieldGroup.HrsInDayPeriod;
                dayPeriod = TimeFieldGroup.PM;
            } else {
                dayPeriod = TimeFieldGroup.AM;
            }

            String minStr;
            if(minute < 10)
                minStr = "0" + minute;
            else
                minStr = String.valueOf(minute);

            field.setText(shownHour + ":" + minStr + " " + dayPeriod);
        }
    }
}
