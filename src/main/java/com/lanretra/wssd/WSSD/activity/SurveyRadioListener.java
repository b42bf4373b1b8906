/*
 * Reacts to a radio choice on the survey form. It stores the chosen label in answerString under
 * this field's key. It then calls showConditionalFields once for each conditional key in
 * conditionMap that refers to this field.
 */
package com.lanretra.wssd.WSSD.activity;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class SurveyRadioListener implements RadioGroup.OnCheckedChangeListener {

    final Record_Survey_Details details;
    final RadioGroup group;
    final int index;

    SurveyRadioListener(Record_Survey_Details recordSurveyDetails, RadioGroup radioGroup, int position) {
        details = recordSurveyDetails;
        group = radioGroup;
        index = position;
    }

    /**
     * Override method for selection change of RadioGroup
     */
    @Override
    public void onCheckedChanged(RadioGroup rGroup, int arg1) {
        // Reads from the stored group, not the callback argument. With nothing checked, the lookup
        // returns null.
        int selectedId = group.getCheckedRadioButtonId();
        details.radioButton = (RadioButton) details.findViewById(selectedId);
        details.lastValue = (String) details.radioButton.getText();
        details.lastName = (String) details.keyList.get(index);
        try {
            // An answer already stored under this key is replaced, so only the latest choice is
            // kept.
            details.answerString.put(details.lastName, details.lastValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The keys are walked on a copy rebuilt from conditionMap's string form.
            details.conditionMapCopy = new JSONObject(String.valueOf(details.conditionMap));
            for (Iterator iter = details.conditionMapCopy.keys(); iter.hasNext(); ) {
                details.conditionExpression = (String) iter.next();
                // Takes the part between the last "." and the last "==". For example,
                // "q.source==Well" gives "source".
                details.conditionKey = details.conditionExpression.substring(details.conditionExpression
                        .lastIndexOf(".") + 1, details.conditionExpression.lastIndexOf("=="));
                if (details.conditionKey.equals(details.lastName)) {
                    // Runs once for each matching key.
                    details.showConditionalFields(details.lastValue, details.lastName);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
