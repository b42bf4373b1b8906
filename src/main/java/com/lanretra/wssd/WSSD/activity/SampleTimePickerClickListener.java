/*
 * Opens a 12-hour time picker that starts at the current hour and minute and fills a set of text
 * fields. fieldNames sets how many fields are touched and viewIds gives their ids in the same
 * order; both listeners this class creates read these lists.
 */
package com.lanretra.wssd.WSSD.activity;

import android.app.TimePickerDialog;
import android.view.View;

import com.lanretra.wssd.WSSD.R;

import java.util.Calendar;
import java.util.List;

class SampleTimePickerClickListener implements  View.OnClickListener {
    final Record_Sample_Collection_Details activity;
    final List fieldNames;
    final List viewIds;

    SampleTimePickerClickListener(Record_Sample_Collection_Details activity, List fieldNames, List viewIds) {
        this.activity = activity;
        this.fieldNames = fieldNames;
        this.viewIds = viewIds;
    }

    @Override
    public void onClick(View view) {
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker = new TimePickerDialog(activity, new TimeSetFormatListener(this), hour, minute, false);
        mTimePicker.setButton(TimePickerDialog.BUTTON_NEUTRAL, activity.getResources().getString(R.string.clear), new SampleClearTimeClickListener(this));
        // With the dialog as its own button listener, TimePickerDialog's handling applies: OK
        // reports the time to the set listener and Cancel cancels.
        mTimePicker.setButton(TimePickerDialog.BUTTON_POSITIVE, activity.getResources().getString(R.string.ok), mTimePicker);
        mTimePicker.setButton(TimePickerDialog.BUTTON_NEGATIVE, activity.getResources().getString(R.string.cancel), mTimePicker);
        // Back and outside taps cannot close it; one of the three buttons must be used.
        mTimePicker.setCancelable(false);
        mTimePicker.show();
    }
}
