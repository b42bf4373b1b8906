package com.lanretra.wssd.WSSD.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Recomputes the total attendee count from the male and female fields after any watched text
 * change.
 */
class AttendeeCountWatcher implements TextWatcher {
    final Manage_Minutes_of_Meeting meeting;

    AttendeeCountWatcher(Manage_Minutes_of_Meeting aParent) {
        meeting = aParent;
    }

    @Override
    public void afterTextChanged(Editable value) {
        EditText totalAttendeesCount = (EditText) meeting.fieldViews.get("NumberofMaleMembersAttended");
        EditText femaleAttendees = (EditText) meeting.fieldViews.get("NumberofFemaleMembersAttended");
        String countFirst = totalAttendeesCount.getText().toString();
        int firstCount;
        // An empty field counts as zero. Non-numeric or oversized text makes parseInt throw
        // NumberFormatException.
        if (!countFirst.equals("")) {
            firstCount = Integer.parseInt(countFirst);
        } else {
            firstCount = 0;
        }
        String countSecond = femaleAttendees.getText().toString();
        int secondCount;
        if (!countSecond.equals("")) {
            secondCount = Integer.parseInt(countSecond);
        } else {
            secondCount = 0;
        }
        // Example: 12 male and 9 female gives 21.
        Integer total = firstCount + secondCount;
        meeting.showTotalAttendees(total);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
