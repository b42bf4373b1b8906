/*
 * Opens a date picker for one meeting form field, described by ui, and gives the chosen date to
 * DateSetListener with a yyyy-MM-dd formatter. The dialog's limits are applied in order: first
 * today as the upper limit, then the paired range field's value, then ui's "new Date()" settings,
 * so a later step replaces an earlier one. The dialog cannot be cancelled by touching outside it;
 * only its three buttons close it.
 */
package com.lanretra.wssd.WSSD.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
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

class DateFieldClickListener implements View.OnClickListener {

    final List<Integer> fields;
    final Manage_Minutes_of_Meeting meeting;
    final UI ui;

    DateFieldClickListener(Manage_Minutes_of_Meeting meeting, List fields, UI ui) {
        this.meeting = meeting;
        this.fields = fields;
        this.ui = ui;
    }

    @Override
    public void onClick(View v) {
        final Calendar myCalendar = Calendar.getInstance();
        // Locale.ENGLISH keeps the digits in the formatted text ASCII whatever the device language
        // is.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ENGLISH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(meeting,
                new DateSetListener(this, sdf), myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setButton(DatePickerDialog.BUTTON_NEUTRAL, meeting.getResources().getString(R.string.clear), new MeetingClearDateClickListener(this));
        // The default upper limit is the moment of the click; the end-field value or minDate
        // settings below can replace it.
        datePickerDialog.getDatePicker().setMaxDate(myCalendar.getTimeInMillis());
        // DatePickerDialog is its own DialogInterface.OnClickListener; on the positive button it
        // passes the picked date to its OnDateSetListener, here DateSetListener.
        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, meeting.getResources().getString(R.string.ok), datePickerDialog);
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, meeting.getResources().getString(R.string.cancel), datePickerDialog);
        try {
            String startFieldKey = ui.getRangeStartDateField();
            String endFieldKey = ui.getRangeEndDateField();
            String maxDate = ui.getMaxDate();
            String minDate = ui.getMinDate();
            // Range limits apply only when both range field keys are set.
            if (startFieldKey != null && endFieldKey != null) {
                if (startFieldKey.equals(ui.getKey())) {
                    // An empty field sets no limit; malformed text fails to parse and is caught.
                    String endStringDate = String.valueOf(((EditText) meeting.fieldViews.get(endFieldKey)).getText());
                    if (!endStringDate.isEmpty()) {
                        // This parser uses the device's default locale, and the parsed time is
                        // midnight local time, so the end field's own day is still allowed as the
                        // last day.
                        Date endConvertedDate = new SimpleDateFormat("yyyy-MM-dd").parse(endStringDate);
                        datePickerDialog.getDatePicker().setMaxDate(endConvertedDate.getTime());
                    }
                }
                if (endFieldKey.equals(ui.getKey())) {
                    String startStringDate = String.valueOf(((EditText) meeting.fieldViews.get(startFieldKey)).getText());
                    if (!startStringDate.isEmpty()) {
                        Date startConvertedDate = new SimpleDateFormat("yyyy-MM-dd").parse(startStringDate);
                        // The start field's date becomes the lower limit, so the end date cannot
                        // be set before the start date.
                        datePickerDialog.getDatePicker().setMinDate(startConvertedDate.getTime());
                    }
                }
            }
            // Only the exact text "new Date()" is matched; any other value of maxDate or minDate
            // is ignored.
            if ("new Date()".equals(maxDate)) {
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            }
            if ("new Date()".equals(minDate)) {
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
            }
        } catch (NullPointerException | ParseException e) {
            e.printStackTrace();
        }
        // With cancelable false, the back key does not dismiss the dialog either.
        datePickerDialog.setCancelable(false);
        datePickerDialog.show();
    }
}
