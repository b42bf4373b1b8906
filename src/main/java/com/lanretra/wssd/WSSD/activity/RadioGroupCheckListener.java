/*
 * Stores the label of the checked radio button as the answer for one form key. It then scans the
 * activity's condition map for expressions that test that key and asks the activity to show or
 * hide the dependent fields for that label. One listener is bound to each group and key, and the
 * visible text is what gets stored and compared, not the button id.
 */
package com.lanretra.wssd.WSSD.activity;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class RadioGroupCheckListener implements RadioGroup.OnCheckedChangeListener{

    final Record_Survey_Details details;
    final RadioGroup group;
    final String key;

    RadioGroupCheckListener(Record_Survey_Details details, RadioGroup group, String key){
        this.details = details;
        this.group = group;
        this.key = key;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        int selectedId = this.group.getCheckedRadioButtonId();

        details.radioButton = (RadioButton) details.findViewById(selectedId);
        // The displayed label becomes the answer, so renaming a button's text changes the stored
        // value.
        details.lastValue = (String) details.radioButton.getText();

        try {
            details.answerString.put(key, details.lastValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The condition map is parsed again from its string form into a separate JSON object
            // whose keys are iterated. A parse failure skips the whole condition scan but keeps
            // the answer stored above.
            details.conditionMapCopy = new JSONObject(String.valueOf(details.conditionMap));

            Iterator<String> iteratorKey = details.conditionMapCopy.keys();
            while (iteratorKey.hasNext()) {
                details.conditionExpression = iteratorKey.next();

                // The field key is the text between the last '.' and the last '=='. For
                // 'form.Source==Well' that is 'Source'. Every condition key must contain '=='
                // after its last '.'.
                details.conditionKey = details.conditionExpression.substring(details.conditionExpression.lastIndexOf(".") + 1,
                        details.conditionExpression.lastIndexOf("=="));

                if (details.conditionKey.equals(key)) {
                    String conditionValue = details.lastValue;
                    details.showConditionalFields(conditionValue, key);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
