/*
 * Writes the time picked in the scheme time dialog into each of the owner's fields as 12-hour text
 * such as 9:05 AM.
 */
package com.lanretra.wssd.WSSD.activity;

import android.app.TimePickerDialog;
import android.widget.EditText;
import android.widget.TimePicker;

class SchemeTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final SchemeTimePickerClickListener owner;

    SchemeTimeSetListener(SchemeTimePickerClickListener timePickerClickListener2) {
        this.owner = timePickerClickListener2;
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        // Loops over the size of fieldNames but reads ids from viewIds, so viewIds needs at least
        // as many entries.
        for (int index = 0; index < this.owner.fieldNames.size(); index++) {
            EditText editText = (EditText) this.owner.activity.findViewById((Integer) this.owner.viewIds.get(index));
            // Converts the 24 hour value to a 12 hour value with AM/PM
            int hour = hourOfDay;
            String suffix = "PM";
            // Examples: 0 gives 12 AM, 12 gives 12 PM, 15 gives 3 PM, and 9 stays 9 AM.
            if (hour == 0) {
                hour += 12;
                suffix = "AM";
            } else if (hour != 12) {
                if (hour > 12) {
                    hour -= 12;
                } else {
                    suffix = "AM";
                }
            }
            StringBuilder sb = new StringBuilder();
            sb.append(String.valueOf(hour));
            sb.append(":");
            StringBuilder sb2 = new StringBuilder();
            // Minutes below 10 get a leading zero, e.g. 5 becomes 05; hours are not padded.
            sb2.append(minute < 10 ? "0" : "");
            sb2.append(minute < 10 ? minute : String.valueOf(minute));
            sb.append(sb2.toString());
            sb.append(" ");
            sb.append(suffix);
            editText.setText(sb.toString());
        }
    }
}
