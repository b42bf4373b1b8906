/*
 * Keeps a total-attendees field in step with two count fields of a Record_Survey_Details form.
 * Whenever a watched field's text settles, it reads both counts through the form's fieldIdMap,
 * adds them and writes the sum back as text.
 */
package com.lanretra.wssd.WSSD.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Writes the sum of the male and female attended counts into TotalNoofAttendees after any watched
 * text change.
 */
class MemberCountWatcher implements TextWatcher {
    final Record_Survey_Details details;

    MemberCountWatcher(Record_Survey_Details aParent) {
        details = aParent;
    }

    @Override
    public void afterTextChanged(Editable value) {
        // All three views are looked up by key on every change, so the watcher uses whichever
        // views fieldIdMap holds at that moment.
        EditText maleAttendees = (EditText) details.fieldIdMap.get("NumberofMaleMembersAttended");
        EditText femaleAttendees = (EditText) details.fieldIdMap.get("NumberofFemaleMembersAttended");
        String countFirst = maleAttendees.getText().toString();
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
        // For example, "12" and an empty field give 12 + 0 = 12, and "12" is written to the total.
        Integer total = firstCount + secondCount;
        EditText totalEditText = (EditText) details.fieldIdMap.get("TotalNoofAttendees");
        totalEditText.setText(total.toString());
    }

    /**
     * Only afterTextChanged does work; the other two TextWatcher callbacks are left empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
