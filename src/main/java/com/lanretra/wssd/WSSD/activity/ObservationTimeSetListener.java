/*
 * Converts the picked 0 to 23 hour into 12 hour text and writes the same value into every field
 * the owner lists. Each view is found through the id at the same index of owner.viewIds.
 */
package com.lanretra.wssd.WSSD.activity;

import android.app.TimePickerDialog;
import android.widget.EditText;
import android.widget.TimePicker;

/**
 * Receives the time picked in ObservationTimePickerClickListener's dialog and writes it into the owner's
 * time fields as 12 hour text.
 */
class ObservationTimeSetListener implements TimePickerDialog.OnTimeSetListener {

    final ObservationTimePickerClickListener owner;

    ObservationTimeSetListener(ObservationTimePickerClickListener owner) {
        this.owner = owner;
    }

    //write the picked time in 12 hour format to the time fields
    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        // The conversion rewrites hour, so hour is reset from hour24 for each field. Without the
        // reset, 15 would give 3 PM in the first field and 3 AM in the second.
        final int hour24 = hour;
        for (int i = 0; i < this.owner.fields.size(); i++) {
            hour = hour24;
            EditText field = this.owner.activity.findViewById((Integer) this.owner.viewIds.get(i));
            String dayPeriod;

            // For example, 0 gives 12 AM, 12 stays 12 PM, 15 gives 3 PM and 9 stays 9 AM.
            if (hour == 0) {
                hour += ObservationTimePickerClickListener.HrsInDayPeriod;
                dayPeriod = ObservationTimePickerClickListener.AM;
            } else if (hour == ObservationTimePickerClickListener.HrsInDayPeriod) {
                dayPeriod = ObservationTimePickerClickListener.PM;
            } else if (hour > ObservationTimePickerClickListener.HrsInDayPeriod) {
                hour -= ObservationTimePickerClickListener.HrsInDayPeriod;
                dayPeriod = ObservationTimePickerClickListener.PM;
            } else {
                dayPeriod = ObservationTimePickerClickListener.AM;
            }

            String minStr;
            // Minutes are padded to two digits, so 5 shows as 05.
            if (minute < 10)
                minStr = "0" + minute;
            else minStr = String.valueOf(minute);

            field.setText(hour + ":" + minStr + " " + dayPeriod);
        }
    }
}
