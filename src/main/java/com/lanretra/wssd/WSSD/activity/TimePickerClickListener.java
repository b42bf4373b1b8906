/*
 * Opens a 12-hour time picker preset to the current time for the meeting's time fields. A picked
 * time is handled by TimeFieldsSetListener and the Clear button by ClearTimeFieldsListener, both
 * built from this listener, which holds the meeting and the two id lists.
 */
package com.lanretra.wssd.WSSD.activity;

import android.app.TimePickerDialog;
import android.view.View;

import com.lanretra.wssd.WSSD.R;

import java.util.Calendar;
import java.util.List;

/**
 * Shows a time picker dialog for the time fields of the meeting.
 */
class TimePickerClickListener implements View.OnClickListener {
    final Manage_Minutes_of_Meeting meeting;
    final List<Integer> fieldIds;
    final List<Integer> otherFieldIds;

    TimePickerClickListener(Manage_Minutes_of_Meeting meeting, List list, List list2) {
        this.meeting = meeting;
        this.fieldIds = list;
        this.otherFieldIds = list2;
    }

    @Override
    public void onClick(View view) {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // The false argument selects 12-hour mode with an AM/PM choice.
        TimePickerDialog timePickerDialog = new TimePickerDialog(this.meeting, new TimeFieldsSetListener(this), hour, minute, false);
        // OK and Cancel are routed to the dialog itself so its default handling still applies.
        timePickerDialog.setButton(TimePickerDialog.BUTTON_NEUTRAL, this.meeting.getResources().getString(R.string.clear), new ClearTimeFieldsListener(this));
        timePickerDialog.setButton(TimePickerDialog.BUTTON_POSITIVE, this.meeting.getResources().getString(R.string.ok), timePickerDialog);
        timePickerDialog.setButton(TimePickerDialog.BUTTON_NEGATIVE, this.meeting.getResources().getString(R.string.cancel), timePickerDialog);
        // Not cancelable, so back or an outside touch cannot close it; only its buttons do.
        timePickerDialog.setCancelable(false);
        timePickerDialog.show();
    }
}
