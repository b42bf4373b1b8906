/*
 * Handles a radio choice on the sample collection form: the checked button's label is stored in
 * details.emptyresponse under the schema key at index. It then checks details.conditional and
 * calls showDependents for each condition key that names that key. Every step overwrites shared
 * fields on details, so they reflect only the most recent choice.
 */
package com.lanretra.wssd.WSSD.activity;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class SampleCollectionRadioListener implements RadioGroup.OnCheckedChangeListener {

    final Record_Sample_Collection_Details details;
    final RadioGroup group;
    final int index;

    SampleCollectionRadioListener(Record_Sample_Collection_Details details, RadioGroup group, int index) {
        this.details = details;
        this.group = group;
        this.index = index;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int pos) {
        // The stored group is read instead of the callback's radioGroup and pos arguments.
        int currentCheckedRadioButton = group.getCheckedRadioButtonId();
        details.rdbtn = (RadioButton) details.findViewById(currentCheckedRadioButton);
        // The cast assumes the label text is a plain String rather than another CharSequence.
        details.pendingRemark = (String) details.rdbtn.getText();
        details.selectedAnswer = (String) details.schemaKeys.get(index);
        try {
            details.emptyresponse.put(details.selectedAnswer, details.pendingRemark);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Iterates a JSON copy built from the string form of conditional.
            details.conditions = new JSONObject(String.valueOf(details.conditional));
            for (Iterator<String> keys = details.conditions.keys(); keys.hasNext(); ) {
                details.conditionKey = keys.next();
                // "form.q2==No" gives "q2"; a key without "==" throws
                // StringIndexOutOfBoundsException, which is not caught here.
                details.conditionField = details.conditionKey.substring(details.conditionKey.lastIndexOf(".") + 1, details.conditionKey.lastIndexOf("=="));
                if (details.conditionField.equals(details.selectedAnswer)) {
                    String singularAnswer = details.selectedAnswer;
                    String answerTitle = details.pendingRemark;
                    // Runs once for each condition key that matches, so dependents can be handled
                    // several times for one choice.
                    details.showDependents(answerTitle, singularAnswer);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
