/*
 * Keeps a running total of attendees for the meeting form. After any text change it reads the male
 * and female count fields from the parent's fieldViews map, treats an empty field as zero and
 * passes the sum to showTotalAttendees.
 */
package com.lanretra.wssd.WSSD.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class AttendeeCountWatcher implements TextWatcher {
    final Manage_Minutes_of_Meeting meeting;

    AttendeeCountWatcher(Manage_Minutes_of_Meeting aParent) {
        meeting = aParent;
    }

    @Override
    public void afterTextChanged(Editable value) {
        // Both fields are read on every change, whichever one was edited, so the total always
        // reflects the current text of both.
        EditText maleAttendees = (EditText) meeting.fieldViews.get("NumberofMaleMembersAttended");
        EditText femaleAttendees = (EditText) meeting.fieldViews.get("NumberofFemaleMembersAttended");
        String maleText = maleAttendees.getText().toString();
        int maleCount;
        if (!maleText.equals("")) {
            maleCount = Integer.parseInt(maleText);
        } else {
            maleCount = 0;
        }
        String femaleText = femaleAttendees.getText().toString();
        int femaleCount;
        if (!femaleText.equals("")) {
            femaleCount = Integer.parseInt(femaleText);
        } else {
            femaleCount = 0;
        }
        // Example: male "7" and female "" give 7 + 0 = 7.
        Integer total = maleCount + femaleCount;
        meeting.showTotalAttendees(total);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
