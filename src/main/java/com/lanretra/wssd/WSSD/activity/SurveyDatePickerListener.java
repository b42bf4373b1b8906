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

/**
 * Opens a date picker for the survey field described by tag. The dialog is limited by the opposite
 * end of a date range and by "new Date()" bounds.
 */
class SurveyDatePickerListener implements View.OnClickListener {
    final Record_Survey_Details details;
    final List items;
    final UI tag;

    /**
     * Date Picker Dialog View
     *
     * @param view due to its dynamic nature, instead of binding it here view created at runtime in layout xml
     */
    @Override
    public void onClick(View view) {
        /**
         * used for connecting calendar's instance with system time
         */
        final Calendar dateCalendar = Calendar.getInstance();
        /**
         * reformat the date
         */
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        /**
         * open the DatePick Dialog with today's date
         */
        DatePickerDialog datePickerDialog = new DatePickerDialog(details, new SurveyDateSetListener(this, simpleDateFormat),
                dateCalendar.get(Calendar.YEAR), dateCalendar.get(Calendar.MONTH), dateCalendar.get(Calendar.DAY_OF_MONTH));
        // Clear is a neutral button so a date field can be emptied, which picking a date cannot
        // do.
        datePickerDialog.setButton(DialogInterface.BUTTON_NEUTRAL, details.getResources().getString(R.string.clear), new SurveyClearDateClickListener(this));

        /**
         * Setting the OK listener for DatePickDialog
         */
        datePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, details.getResources().getString(R.string.ok), datePickerDialog);
        /**
         * Setting the cancel listener for DatePickDialog
         */
        datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, details.getResources().getString(R.string.cancel), datePickerDialog);
        // A missing field view or unparsable text is only printed. The dialog still opens, but the
        // remaining limits are not applied.
        try {
            String startFieldKey = tag.getRangeStartDateField();
            String endFieldKey = tag.getRangeEndDateField();
            String maxDate = tag.getMaxDate();
            String minDate = tag.getMinDate();
            if ((startFieldKey != null) && (endFieldKey != null)) {
                // For the start field, the end field's date becomes the maximum, so the start
                // cannot fall after the end.
                if (startFieldKey.equals(tag.getKey())) {
                    /**
                     * Gets the EditText of the end date
                     */
                    EditText endField = (EditText) details.fieldIdMap.get(endFieldKey);
                    // An empty end field sets no limit.
                    String endDateText = String.valueOf(endField.getText());
                    if (!endDateText.isEmpty()) {
                        Date endDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(endDateText);
                        datePickerDialog.getDatePicker().setMaxDate(endDate.getTime());
                    }
                }
                // For the end field, the start field's date becomes the minimum.
                if (endFieldKey.equals(tag.getKey())) {
                    /**
                     * Gets the EditText of the start date
                     */
                    EditText startField = (EditText) details.fieldIdMap.get(startFieldKey);
                    String startDateText = String.valueOf(startField.getText());
                    if (!startDateText.isEmpty()) {
                        Date startDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(startDateText);
                        datePickerDialog.getDatePicker().setMinDate(startDate.getTime());
                    }
                }
            }
            // "new Date()" is the only recognised value.
            if ("new Date()".equals(maxDate))
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            if ("new Date()".equals(minDate))
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
        } catch (NullPointerException | ParseException ne) {
            ne.printStackTrace();
        }

        // Not cancelable, so the dialog closes only through its buttons.
        datePickerDialog.setCancelable(false);
        datePickerDialog.show();
    }
    SurveyDatePickerListener(Record_Survey_Details record_survey_details, List fields, UI tag) {
        this.details = record_survey_details;
        this.items = fields;
        this.tag = tag;
    }
}
