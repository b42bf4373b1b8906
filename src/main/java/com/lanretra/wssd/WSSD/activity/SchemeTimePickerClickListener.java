/*
 * Opens a non-cancelable 12-hour time picker set to the current time. SchemeTimeSetListener
 * receives the picked time, and the Clear button blanks each field in viewIds, one per entry
 * counted by fieldNames.
 */
package com.lanretra.wssd.WSSD.activity;

import android.app.TimePickerDialog;
import android.view.View;

import com.lanretra.wssd.WSSD.R;

import java.util.Calendar;
import java.util.List;

class SchemeTimePickerClickListener implements  View.OnClickListener {
    final Record_Functional_Scheme_Status activity;
    final List fieldNames;
    final List viewIds;

    SchemeTimePickerClickListener(Record_Functional_Scheme_Status activity, List fieldNames, List viewIds) {
        this.activity = activity;
        this.fieldNames = fieldNames;
        this.viewIds = viewIds;
    }

    @Override
    public void onClick(View view) {
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker = new TimePickerDialog(activity, new SchemeTimeSetListener(this), hour, minute, false);
        mTimePicker.setButton(TimePickerDialog.BUTTON_NEUTRAL, activity.getResources().getString(R.string.clear), new TimeClearClickListener(this));
        // The dialog is its own listener for OK and Cancel, so OK forwards the time to
        // SchemeTimeSetListener through TimePickerDialog's handling and Cancel cancels the dialog.
        mTimePicker.setButton(TimePickerDialog.BUTTON_POSITIVE, activity.getResources().getString(R.string.ok), mTimePicker);
        mTimePicker.setButton(TimePickerDialog.BUTTON_NEGATIVE, activity.getResources().getString(R.string.cancel), mTimePicker);
        mTimePicker.setCancelable(false);
        mTimePicker.show();
    }
}
