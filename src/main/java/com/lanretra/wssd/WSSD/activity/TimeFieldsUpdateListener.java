package com.lanretra.wssd.WSSD.activity;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.widget.EditText;
import android.widget.TimePicker;

/**
 * Writes a picked time into every field of a SurveyTimePickerClickListener group as 12-hour text.
 */
class TimeFieldsUpdateListener implements TimePickerDialog.OnTimeSetListener {
    final SurveyTimePickerClickListener clickListener;

    /**
     * SuppressLint("SetTextI18n") = Ignore String Concatenation Alert
     * Handles time selected from above picker and shows with AM/PM format.
     *
     * @param view the time picker
     * @param hourOfDay selected hour
     * @param minute selected minute
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

        // The loop is bounded by fields.size(), so fieldIds needs at least that many entries.
        for (int i = 0; i < clickListener.fields.size(); i++) {
            /**
             * Gets the EditText from the layout xml
             */
            EditText toFill = (EditText) clickListener.details.findViewById((Integer) clickListener.fieldIds.get(i));
            // Converts 24-hour to 12-hour time: 0 becomes 12 AM, 12 stays 12 PM, and 13 to 23
            // become 1 to 11 PM. For example, 13:05 becomes "1:05 PM".
            int hour = hourOfDay;
            String am_pm = "AM";
            if (hour == 0) {
                hour += 12;
                am_pm = "AM";
            } else if (hour == 12) {
                am_pm = "PM";
            } else if (hour > 12) {
                hour -= 12;
                am_pm = "PM";
            }
            toFill.setText(hour + ":" + (minute < 10 ? "0" + minute : minute) + " " + am_pm);
        }
    }
    TimeFieldsUpdateListener(SurveyTimePickerClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
