package com.lanretra.wssd.WSSD.activity;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;

import com.lanretra.wssd.WSSD.R;

import java.util.Calendar;
import java.util.List;

/**
 * Opens a 12 hour time picker for Record_Functional_Status_of_Sanitation and routes the result to
 * SanitationTimeSetListener.
 */
class TimeFieldGroup implements View.OnClickListener {

    final Record_Functional_Status_of_Sanitation activity;
    final List viewIds, fields;
    /**
     * Hours in each AM or PM half, used by SanitationTimeSetListener to turn 0 to 23 into 12 hour form.
     */
    static final int HrsInDayPeriod = 12;
    static final String AM = "AM";
    static final String PM = "PM";

    TimeFieldGroup(Record_Functional_Status_of_Sanitation activity, List timeFields, List ids) {
        this.activity = activity;
        this.fields = timeFields;
        this.viewIds = ids;
    }

    @Override
    public void onClick(View view) {
        //start with the current time in 12 hour style
        Calendar mcurrentTime = Calendar.getInstance();
        // HOUR_OF_DAY gives 0 to 23, the range the dialog takes; the false argument makes it show
        // 12 hour time with AM and PM.
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(this.activity, new SanitationTimeSetListener(this), hour, minute, false);

        //set buttons for time fields
        timePickerDialog.setButton(DialogInterface.BUTTON_NEUTRAL, this.activity.getResources().getString(R.string.clear), new SanitationClearTimeClickListener(this));
        // The dialog is its own listener, so OK still reports the time and cancel just closes.
        timePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, this.activity.getResources().getString(R.string.ok), timePickerDialog);
        timePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.activity.getResources().getString(R.string.cancel), timePickerDialog);

        // Not cancelable, so back or an outside tap cannot dismiss it.
        timePickerDialog.setCancelable(false);
        timePickerDialog.show();//show time picker dialog
    }
}
