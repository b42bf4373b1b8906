/*
 * Opens a date picker for a sample-collection date field, starting at today and capped at now by
 * default. A picked date goes to GroupDateSetListener with a yyyy-MM-dd formatter, and Clear goes
 * to SampleClearDateClickListener, which empties the fields in fieldIds. For range fields the
 * limits come from the partner field's current text, looked up in the screen's dataObject by key.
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
import java.util.List;
import java.util.Locale;

/**
 * Responsible for the date interaction with the user.
 */
class SampleDatePickerClickListener implements View.OnClickListener {
    final Record_Sample_Collection_Details details;
    /**
     * Ids of the EditTexts this picker fills and clears; the clear listener reads this list.
     */
    final List<Integer> fieldIds;
    /**
     * Field definition giving this field's key, its range partner keys and its min and max
     * settings.
     */
    final UI fieldDefinition;

    SampleDatePickerClickListener(Record_Sample_Collection_Details details, List list, UI UI) {
        this.details = details;
        this.fieldIds = list;
        this.fieldDefinition = UI;
    }

    @Override
    public void onClick(View view) {
        Calendar instance = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this.details, new GroupDateSetListener(this, simpleDateFormat), instance.get(Calendar.YEAR), instance.get(Calendar.MONTH), instance.get(Calendar.DAY_OF_MONTH));
        // A range end date parsed below replaces this default limit, even one later than today.
        datePickerDialog.getDatePicker().setMaxDate(instance.getTimeInMillis());
        datePickerDialog.setButton(DatePickerDialog.BUTTON_NEUTRAL, this.details.getResources().getString(R.string.clear), new SampleClearDateClickListener(this));
        // OK and Cancel pass the dialog itself as listener so its built-in handling runs.
        datePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, this.details.getResources().getString(R.string.ok), datePickerDialog);
        datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, this.details.getResources().getString(R.string.cancel), datePickerDialog);
        // The start field is capped at the end field's date and the end field cannot go before the
        // start date. Empty text sets no limit; text not in yyyy-MM-dd format throws
        // ParseException, which is caught, and the dialog still opens.
        try {
            String rangeStartDateField = fieldDefinition.getRangeStartDateField();
            String rangeEndDateField = fieldDefinition.getRangeEndDateField();
            String maxDate = fieldDefinition.getMaxDate();
            String minDate = fieldDefinition.getMinDate();
            // Range limits apply only when both range keys are set.
            if (!(rangeStartDateField == null || rangeEndDateField == null)) {
                if (rangeStartDateField.equals(fieldDefinition.getKey())) {
                    // A null entry for the partner key throws NullPointerException, which is
                    // caught below, so no range limit is set.
                    String endDateText = String.valueOf(((EditText) this.details.dataObject.get(rangeEndDateField)).getText());
                    if (!endDateText.isEmpty()) {
                        // The text is parsed as midnight of that day in the default time zone, so
                        // the whole end day stays selectable.
                        datePickerDialog.getDatePicker().setMaxDate(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(endDateText).getTime());
                    }
                }
                if (rangeEndDateField.equals(fieldDefinition.getKey())) {
                    String startDateText = String.valueOf(((EditText) this.details.dataObject.get(rangeStartDateField)).getText());
                    if (!startDateText.isEmpty()) {
                        // The start date likewise becomes the earliest selectable day.
                        datePickerDialog.getDatePicker().setMinDate(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(startDateText).getTime());
                    }
                }
            }
            // The literal "new Date()" means now, overriding the range limits set above.
            if ("new Date()".equals(maxDate)) {
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            }
            if ("new Date()".equals(minDate)) {
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Not cancelable, so the dialog closes only through its buttons.
        datePickerDialog.setCancelable(false);
        datePickerDialog.show();
    }
}
