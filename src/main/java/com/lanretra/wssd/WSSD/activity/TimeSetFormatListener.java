/*
 * Writes the time picked in the sample time picker into every linked text field as 12-hour text
 * with an AM or PM suffix.
 */
package com.lanretra.wssd.WSSD.activity;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.widget.EditText;
import android.widget.TimePicker;

final class TimeSetFormatListener implements TimePickerDialog.OnTimeSetListener
{
    final SampleTimePickerClickListener picker;

    TimeSetFormatListener(SampleTimePickerClickListener picker) {
        this.picker = picker;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onTimeSet(TimePicker view, int hrs, int msts) {


        for(int i=0;i<picker.fieldNames.size();i++) {
            EditText time = (EditText) picker.activity.findViewById((Integer) picker.viewIds.get(i));
            String am_pm;
            int hr = hrs;
            // Hour 0 becomes 12 AM and 12 stays 12 PM; 13 to 23 drop by twelve with PM, and 1 to
            // 11 keep AM. So 9:05 reads "9:05 AM" and 14:30 reads "2:30 PM".
            if (hr == 0) {
                hr = hr + 12;
                am_pm = "AM";
            } else if (hr == 12) {
                am_pm = "PM";
            } else if (hr > 12) {
                hr = hr - 12;
                am_pm = "PM";
            } else {
                am_pm = "AM";
            }
            String hours = String.valueOf(hr);
            String minutes = msts < 10 ? "0" + msts : String.valueOf(msts);
            time.setText(hours + ":" + minutes + " " + am_pm);
        }
    }
}
