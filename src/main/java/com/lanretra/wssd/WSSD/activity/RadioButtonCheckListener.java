/*
 * Handles a radio choice on the scheme status form: the checked button's label is stored in
 * formData under the schema key at index. The listener then scans status.conditionMap and calls
 * showConditionalFields for each condition key that names that schema key. Every step writes
 * shared fields on status, so those fields always hold the values of the most recent choice.
 */
package com.lanretra.wssd.WSSD.activity;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanretra.wssd.WSSD.entity.UI;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class RadioButtonCheckListener implements RadioGroup.OnCheckedChangeListener {

    final RadioGroup group;
    final Record_Functional_Scheme_Status status;
    final int index;
    final UI ui;

    RadioButtonCheckListener(Record_Functional_Scheme_Status status, RadioGroup group, int index, UI ui) {
        this.status = status;
        this.group = group;
        this.index = index;
        this.ui = ui;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // The checked id is read from the stored group, and the callback's own arguments are
        // ignored.
        int currentCheckedRadioButton = group.getCheckedRadioButtonId();
        status.lastRadioButton = (RadioButton) status.findViewById(currentCheckedRadioButton);
        // getText returns a CharSequence; the cast works only while the label is a plain String.
        status.savedTitle = (String) status.lastRadioButton.getText();
        status.savedValue = status.allKeys.get(index);
        status.keyToView.put(ui.getKey(), group);
        try {
            status.formData.put(status.savedValue, status.savedTitle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The map is rebuilt as a JSONObject from its string form, so the keys are read from a
            // copy.
            status.conditionState = new JSONObject(String.valueOf(status.conditionMap));
            for (Iterator<String> keys = status.conditionState.keys(); keys.hasNext(); ) {
                status.conditionKey = keys.next();
                // Takes the text between the last '.' and the last "==": "data.q1==Yes" gives
                // "q1". A key without "==" makes substring throw StringIndexOutOfBoundsException,
                // which is not caught.
                status.dependentKey = status.conditionKey.substring(status.conditionKey.lastIndexOf(".") + 1, status.conditionKey.lastIndexOf("=="));
                if (status.dependentKey.equals(status.savedValue)) {
                    String singularAnswer = status.savedValue;
                    String answerTitle = status.savedTitle;
                    // Called once for each matching condition key, so a field with several
                    // conditions is shown more than once.
                    status.showConditionalFields(answerTitle, singularAnswer);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
