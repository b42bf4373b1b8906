/*
 * Reacts to a radio choice on the sanitation status form. It calls showConditionalViews once for
 * each conditional key that refers to this field. Unlike the survey and observation versions, it
 * does not store the choice in form data.
 */
package com.lanretra.wssd.WSSD.activity;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class SanitationRadioListener implements RadioGroup.OnCheckedChangeListener {

    final Record_Functional_Status_of_Sanitation sanitation;
    final RadioGroup group;
    final int index;

    SanitationRadioListener(Record_Functional_Status_of_Sanitation sanitation, RadioGroup group, int index) {
        this.sanitation = sanitation;
        this.group = group;
        this.index = index;
    }

    /**
     * Override method for selection change of RadioGroup
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        try {
            // Uses the stored group. A cleared group returns -1, which gives a null button and a
            // NullPointerException, caught below.
            int selectedId = group.getCheckedRadioButtonId();
            sanitation.currentRadioButton = (RadioButton) sanitation.findViewById(selectedId);
            sanitation.pendingSelection = (String) sanitation.currentRadioButton.getText();
            // The field key comes from keyList at the index this listener was built with.
            sanitation.previousTitle = (String) sanitation.keyList.get(index);
            // The keys are walked on a copy rebuilt from conditionalMap's string form.
            sanitation.conditionCopy = new JSONObject(String.valueOf(sanitation.conditionalMap));
            Iterator iterator = sanitation.conditionCopy.keys();
            while (iterator.hasNext()) {
                sanitation.conditionEntry = (String) iterator.next();
                // Keeps the text between the last "." and the last "==". For example,
                // "x.pump==Working" gives "pump".
                sanitation.conditionKey = sanitation.conditionEntry.substring(sanitation.conditionEntry
                        .lastIndexOf(".") + 1, sanitation.conditionEntry.lastIndexOf("=="));
                if (sanitation.conditionKey.equals(sanitation.previousTitle)) {
                    // Runs once per matching key, so several conditions on one field cause several
                    // calls.
                    sanitation.showConditionalViews(sanitation.pendingSelection, sanitation.previousTitle);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
