/*
 * Reacts to a radio choice on the observation-well form. It stores the chosen label in formData
 * under this field's key and registers the group in viewsByKey. It then runs toggleDependentFields
 * once for each conditional key in pendingForm that refers to this field.
 */
package com.lanretra.wssd.WSSD.activity;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanretra.wssd.WSSD.entity.UI;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class ObservationRadioListener implements RadioGroup.OnCheckedChangeListener {

    final Observation_Well_Reading reading;
    final RadioGroup group;
    final int index;
    final UI ui;

    ObservationRadioListener(Observation_Well_Reading reading, RadioGroup group, int index, UI ui) {
        this.reading = reading;
        this.group = group;
        this.index = index;
        this.ui = ui;
    }

    /**
     * Override method for selection change of RadioGroup
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reads the checked id from the stored group, not the callback argument. With nothing
        // checked the id is -1, and the lookup returns null.
        int selectedId = this.group.getCheckedRadioButtonId();
        reading.currentRadio = (RadioButton) reading.findViewById(selectedId);
        // pendingTitle and pendingLabel are shared fields on the activity, and the next radio
        // change overwrites them.
        reading.pendingTitle = (String) reading.currentRadio.getText();
        reading.pendingLabel = (String) reading.allKeys.get(index);
        // Lets date range lookups and other code find this field's view by its UI key.
        reading.viewsByKey.put(ui.getKey(), this.group);
        try {
            reading.formData.put(reading.pendingLabel, reading.pendingTitle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new com.google.gson.GsonBuilder().create();
        try {
            // The keys are walked on a JSON copy rebuilt from pendingForm's string form. A null
            // pendingForm yields "null", which is not an object, so this throws and no toggle
            // runs.
            reading.formValuesCopy = new JSONObject(String.valueOf(reading.pendingForm));
            for (Iterator<String> iterator = reading.formValuesCopy.keys(); iterator.hasNext(); ) {
                reading.currentKey = iterator.next();
                // Takes the text between the last "." and the last "==". For example,
                // "a.b.status==Yes" gives "status".
                reading.fieldKeyToMatch = reading.currentKey.substring(reading.currentKey.lastIndexOf(".") + 1, reading.currentKey.lastIndexOf("=="));
                if (reading.fieldKeyToMatch.equals(reading.pendingLabel))
                    reading.toggleDependentFields(reading.pendingTitle, reading.pendingLabel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
