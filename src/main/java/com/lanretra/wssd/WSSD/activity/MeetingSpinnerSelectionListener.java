/*
 * Reacts to a choice in one of the meeting form's spinners, finding the spinner's field key from
 * its position in the screen's key list. Location fields load the child locations of the choice.
 * The program theme loads meeting-for options and resets the scheme spinner, and meeting-for loads
 * scheme names. Afterwards each conditional-map key whose condition names this field triggers
 * showDependentFields. All results are written back into shared fields of the
 * Manage_Minutes_of_Meeting screen.
 */
package com.lanretra.wssd.WSSD.activity;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.lanretra.wssd.WSSD.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class MeetingSpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    final Manage_Minutes_of_Meeting meeting;
    /**
     * Index into meeting.allKeys of the field this spinner edits.
     */
    final int position;

    MeetingSpinnerSelectionListener(Manage_Minutes_of_Meeting meeting, int i) {
        this.meeting = meeting;
        this.position = i;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
        String selectedItem = adapterView.getItemAtPosition(i).toString();
        // pendingValue and selectedDistrict are shared screen state holding the current field key
        // and the chosen label, whatever the field is.
        this.meeting.pendingValue = (String) this.meeting.allKeys.get(this.position);
        this.meeting.selectedDistrict = adapterView.getItemAtPosition(i).toString();


        try {

            if (this.meeting.pendingValue.equals("District") || this.meeting.pendingValue.equals("Block") || this.meeting.pendingValue.equals("Panchayat") || this.meeting.pendingValue.equals("Village") || this.meeting.pendingValue.equals("Habitation")) {
                // The placeholder loads nothing; locationValues is keyed by label plus field key,
                // and the second $-separated part of its value is passed on, e.g. "a$b" gives "b".
                if (!selectedItem.equals("---Select---")) {
                    this.meeting.loadChildLocations(((String) this.meeting.locationValues.get(selectedItem.concat(this.meeting.pendingValue))).split("\\$")[1], this.meeting.pendingValue);
                }
            }

            if (this.meeting.pendingValue.equals("ProgramTheme")) {

                this.meeting.selectedDistrict = adapterView.getItemAtPosition(i).toString();
                // The theme label's value is split the same way and its second part passed to
                // loadMeetingForOptions.
                this.meeting.loadMeetingForOptions(((String) this.meeting.valueByLabel.get(this.meeting.selectedDistrict)).split("\\$")[1], this.meeting.pendingValue);

                // For Sanitation the scheme spinner gets defaultChoices plus an added placeholder,
                // is preset to index 1 when that leaves at most two items, and is disabled; with
                // one default choice the added placeholder is selected.
                if (this.meeting.selectedDistrict.equals("Sanitation")) {

                    Spinner scheme = (Spinner) this.meeting.fieldViews.get("SchemeName");
                    this.meeting.spinnerItems = new ArrayList<>(Arrays.asList(this.meeting.defaultChoices));
                    this.meeting.spinnerAdapter = new ArrayAdapter<>(this.meeting, R.layout.spinner_item, this.meeting.spinnerItems);
                    scheme.setAdapter(this.meeting.spinnerAdapter);
                    this.meeting.valueByLabel.put("--Please Select--", "--Please Select--");
                    this.meeting.spinnerItems.add("--Please Select--");
                    if (this.meeting.spinnerItems.size() <= 2) {
                        scheme.setSelection(1);
                        this.meeting.spinnerAdapter.notifyDataSetChanged();
                    }
                    scheme.setEnabled(false);
                } else {
                    // Any other theme re-enables the scheme spinner and resets it to
                    // defaultChoices only.
                    Spinner scheme = (Spinner) this.meeting.fieldViews.get("SchemeName");
                    scheme.setEnabled(true);
                    this.meeting.spinnerItems = new ArrayList<>(Arrays.asList(this.meeting.defaultChoices));
                    this.meeting.spinnerAdapter = new ArrayAdapter<>(this.meeting, R.layout.spinner_item, this.meeting.spinnerItems);
                    scheme.setAdapter(this.meeting.spinnerAdapter);
                }
            }

            if (this.meeting.pendingValue.equals("MeetingFor")) {
                String selectedPanchayat = (String) ((Spinner) this.meeting.fieldViews.get("Panchayat")).getSelectedItem();
                String selectedPrimaryPurpose = (String) ((Spinner) this.meeting.fieldViews.get("ProgramTheme")).getSelectedItem();
                // Scheme names are loaded from the selected panchayat and the meeting-for label
                // only when the theme is not Sanitation, which keeps the fixed list set above.
                if (!selectedPrimaryPurpose.equals("Sanitation")) {
                    this.meeting.loadSchemeNames(selectedPanchayat, this.meeting.selectedDistrict);
                }
            }
        } catch (NullPointerException exception) {
            // A missing view or map entry stops the field handling quietly; the condition check
            // below still runs.
            Log.d("NullPointer Exception", String.valueOf(exception));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {

            // Works on a copy of conditionalMap made by turning it into text and parsing it back.
            this.meeting.conditionalMapCopy = new JSONObject(String.valueOf(this.meeting.conditionalMap));
            Iterator<String> keys = this.meeting.conditionalMapCopy.keys();
            while (keys.hasNext()) {
                this.meeting.currentConditionKey = keys.next();
                // Takes the text between the last dot and the last ==, e.g. key "a.b.Block==x"
                // gives Block.
                this.meeting.currentKeyName = this.meeting.currentConditionKey.substring(this.meeting.currentConditionKey.lastIndexOf(".") + 1, this.meeting.currentConditionKey.lastIndexOf("=="));
                if (this.meeting.currentKeyName.equals(this.meeting.pendingValue)) {
                    // Runs once for each matching condition key, so several matches repeat the
                    // call with the same arguments.
                    this.meeting.showDependentFields((String) this.meeting.valueByLabel.get(this.meeting.selectedDistrict), this.meeting.pendingValue);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
