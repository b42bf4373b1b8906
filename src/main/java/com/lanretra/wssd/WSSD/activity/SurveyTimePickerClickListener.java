/*
 * Opens a 12-hour time picker, preset to the current hour and minute, for a group of time fields
 * on the Record_Survey_Details screen. A picked time goes to TimeFieldsUpdateListener and the
 * Clear button to TimeFieldsClearListener. Both read this object's fields and fieldIds lists to
 * find the EditTexts they change, so fieldIds needs an entry for each index of fields.
 */
package com.lanretra.wssd.WSSD.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;

import com.lanretra.wssd.WSSD.R;

import java.util.Calendar;
import java.util.List;

class SurveyTimePickerClickListener implements View.OnClickListener {
    final Record_Survey_Details details;
    final List fields;
    final List fieldIds;

    /**
     * Sets the time picker dialog ui.
     *
     * @param view the clicked view
     */
    @Override
    public void onClick(View view) {

        final Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker = new TimePickerDialog(details, new TimeFieldsUpdateListener(SurveyTimePickerClickListener.this), hour, minute, false);
        mTimePicker.setButton(DialogInterface.BUTTON_NEUTRAL, details.getResources().getString(R.string.clear), new TimeFieldsClearListener(SurveyTimePickerClickListener.this));
        /**
         * Setting the OK listener for TimePickerDialog
         */
        mTimePicker.setButton(DatePickerDialog.BUTTON_POSITIVE, details.getResources().getString(R.string.ok), mTimePicker);
        /**
         * Setting the cancel listener for TimePickerDialog
         */
        mTimePicker.setButton(DatePickerDialog.BUTTON_NEGATIVE, details.getResources().getString(R.string.cancel), mTimePicker);
        // Not cancelable, so back presses and outside taps do not close it; only the three buttons
        // do.
        mTimePicker.setCancelable(false);
        mTimePicker.show();
    }
    SurveyTimePickerClickListener(Record_Survey_Details record_survey_details, List fields, List fieldIds) {
        this.details = record_survey_details;
        this.fields = fields;
        this.fieldIds = fieldIds;
    }

}
