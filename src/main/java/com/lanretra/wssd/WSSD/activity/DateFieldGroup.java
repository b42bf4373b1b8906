/*
 * Opens a date picker for one form field of Record_Functional_Status_of_Sanitation, starting on
 * today's date, with Clear, OK and Cancel buttons. A picked date goes to FieldDateSetListener as
 * yyyy-MM-dd text, and Clear goes to SanitationClearDateClickListener. Before the dialog shows,
 * the field's UI entry can limit it in two ways: through a paired range start or end field found
 * in activity.viewsByKey, or through min and max dates marked "new Date()".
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

class DateFieldGroup implements View.OnClickListener {

    final Record_Functional_Status_of_Sanitation activity;
    final List items;
    final UI uiElement;

    DateFieldGroup(Record_Functional_Status_of_Sanitation activity, List items, UI uiElement) {
        this.activity = activity;
        this.items = items;
        this.uiElement = uiElement;
    }

    @Override
    public void onClick(View view) {
        Calendar cal = Calendar.getInstance();
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        DatePickerDialog dialog = new DatePickerDialog(this.activity, new FieldDateSetListener(this, dateFormat), cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

        //set listeners for choice buttons
        dialog.setButton(DatePickerDialog.BUTTON_NEUTRAL, this.activity.getResources().getString(R.string.clear), new SanitationClearDateClickListener(this));
        // DatePickerDialog is its own click listener, so OK passes the picker's date to the
        // date-set listener and Cancel closes the dialog without setting anything.
        dialog.setButton(DatePickerDialog.BUTTON_POSITIVE, this.activity.getResources().getString(R.string.ok), dialog);
        dialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, this.activity.getResources().getString(R.string.cancel), dialog);

        //limit the selectable dates to the range given by the range start and range end fields
        //and set to dialog
        try {
            String rangeStartDateStr, rangeEndDateStr, maxDate, minDate;

            rangeStartDateStr = this.uiElement.getRangeStartDateField();
            rangeEndDateStr = this.uiElement.getRangeEndDateField();
            maxDate = this.uiElement.getMaxDate();
            minDate = this.uiElement.getMinDate();

            // Range limits apply only when both range keys are set.
            if (rangeStartDateStr != null && rangeEndDateStr != null) {
                // When this field starts the range, the end field's text caps the picker. A
                // yyyy-MM-dd value there becomes a max at local midnight of that day, and an empty
                // end field sets no cap.
                if (rangeStartDateStr.equals(this.uiElement.getKey())) {
                    // If viewsByKey has no view for the partner key, the null field throws a
                    // NullPointerException that is caught below, and the "new Date()" limits are
                    // then skipped too.
                    EditText endDateField = (EditText) this.activity.viewsByKey.get(rangeEndDateStr);
                    String endDateValue = String.valueOf(endDateField.getText());

                    if (!endDateValue.isEmpty()) {
                        // An unparsable partner date throws ParseException, which skips
                        // every later limit in this block.
                        Date maxDateTime = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(endDateValue);
                        dialog.getDatePicker().setMaxDate(maxDateTime.getTime());
                    }
                }
                if (rangeEndDateStr.equals(this.uiElement.getKey())) {
                    EditText startDateField = (EditText) this.activity.viewsByKey.get(rangeStartDateStr);
                    String startDateValue = String.valueOf(startDateField.getText());

                    if (!startDateValue.isEmpty()) {
                        Date minDateTime = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(startDateValue);
                        dialog.getDatePicker().setMinDate(minDateTime.getTime());
                    }
                }
            }

            // These checks run after the range limits, so a "new Date()" marker replaces any range
            // bound set above on the same side.
            if ("new Date()".equals(maxDate)) {
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            }
            if ("new Date()".equals(minDate)) {
                dialog.getDatePicker().setMinDate(System.currentTimeMillis());
            }
        } catch (NullPointerException | ParseException e) {
            e.printStackTrace();
        }

        // The dialog is not cancelable, so only its three buttons close it.
        dialog.setCancelable(false);
        dialog.show(); //show dialog
    }
}
