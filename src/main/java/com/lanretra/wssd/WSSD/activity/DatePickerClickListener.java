/*
 * Opens a date picker for a date field on the observation-well form and limits which dates can be
 * picked. For a date-range field, the partner field's current value becomes the bound. A start
 * field is capped at the end date, and an end field cannot go below the start date. The "new
 * Date()" marker in the UI definition sets the bound to today. The chosen date is written by
 * RangeDateSetListener into every view whose id is in list.
 */
package com.lanretra.wssd.WSSD.activity;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.EditText;

import com.lanretra.wssd.WSSD.R;
import com.lanretra.wssd.WSSD.entity.UI;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class DatePickerClickListener implements View.OnClickListener {

    final Observation_Well_Reading reading;
    /**
     * View ids that receive the chosen date. RangeDateSetListener reads them through this field.
     */
    final List list;
    final UI ui;

    DatePickerClickListener(Observation_Well_Reading reading, List list, UI ui) {
        this.reading = reading;
        this.list = list;
        this.ui = ui;
    }

    /**
     * Override method for OnClickListener
     */
    @Override
    public void onClick(final View v) {
        // The picker starts on today's date, whatever the field already holds.
        Calendar mCalendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(reading,
                new RangeDateSetListener(this, simpleDateFormat),
                mCalendar.get(Calendar.YEAR),
                mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH));
        // The clear button goes to ObservationClearDateClickListener. OK and cancel use the dialog
        // itself as their listener, so OK delivers the date through the date-set listener.
        datePickerDialog.setButton(DatePickerDialog.BUTTON_NEUTRAL,
                reading.getResources().getString(R.string.clear),
                new ObservationClearDateClickListener(this));
        datePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE,
                reading.getResources().getString(R.string.ok), datePickerDialog);
        datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE,
                reading.getResources().getString(R.string.cancel), datePickerDialog);
        try {
            String startFieldKey = ui.getRangeStartDateField();
            String endFieldKey = ui.getRangeEndDateField();
            String maxDate = ui.getMaxDate();
            String minDate = ui.getMinDate();
            if (startFieldKey != null && endFieldKey != null) {
                // When this field is the range start, the end field's current text becomes the
                // latest date that can be picked.
                if (startFieldKey.equals(ui.getKey())) {
                    EditText targetField = (EditText) reading.viewsByKey.get(endFieldKey);
                    String endDateText = String.valueOf(targetField.getText());
                    if (endDateText != null) {
                        try {
                            // Empty or badly formatted text throws ParseException here. It is only
                            // logged, so the picker is left without that bound.
                            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(endDateText);
                            long milliseconds = date.getTime();
                            datePickerDialog.getDatePicker().setMaxDate(milliseconds);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // When this field is the range end, the start field's text becomes the earliest
                // date that can be picked. A field that is both start and end gets both bounds.
                if (endFieldKey.equals(ui.getKey())) {
                    EditText targetField = (EditText) reading.viewsByKey.get(startFieldKey);
                    String startDateText = String.valueOf(targetField.getText());
                    if (startDateText != null) {
                        try {
                            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(startDateText);
                            long milliseconds = date.getTime();
                            datePickerDialog.getDatePicker().setMinDate(milliseconds);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // These checks run after the range bounds, so "new Date()" replaces a range bound with
            // the current time.
            if ("new Date()".equals(maxDate)) {
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            }
            if ("new Date()".equals(minDate)) {
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // The dialog cannot be dismissed by back or an outside touch; only its three buttons close
        // it.
        datePickerDialog.setCancelable(false);
        datePickerDialog.show();
    }
}
