/*
 * Reacts to a selection in the Observation_Well_Reading spinner whose form key sits at index
 * position of activity.allKeys. It records that key and the chosen item text on the activity. For
 * the ObservationWellName spinner, it also copies the well id into the ObservationWellId field. It
 * then uses the cached spinner record for the user and template to narrow the Block, Panchayat,
 * Village and Habitation spinners to the well's own entries. Finally, it calls
 * activity.toggleDependentFields for every form rule keyed on this field.
 */
package com.lanretra.wssd.WSSD.activity;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import app.cache.SpinnerTable;

import com.lanretra.wssd.WSSD.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SpinnerSelectListener implements  android.widget.AdapterView.OnItemSelectedListener {

    final Observation_Well_Reading activity;
    /**
     * Index into activity.allKeys naming this spinner's field; it is separate from the item
     * position passed to onItemSelected.
     */
    final int position;

    SpinnerSelectListener(Observation_Well_Reading activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    //on selecting any spinner item
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        parent.getItemAtPosition(position).toString();
        // The field key goes in pendingValue and the shown item text in pendingKey. Both stay on
        // the activity for the later steps.
        this.activity.pendingValue = (String) this.activity.allKeys.get(this.position);
        this.activity.pendingKey = parent.getItemAtPosition(position).toString();
        try {
            if (!this.activity.pendingValue.equals("District") && !this.activity.pendingValue.equals("Block")
                    && !this.activity.pendingValue.equals("Panchayat") && !this.activity.pendingValue.equals("Village")) {
                this.activity.pendingValue.equals("Habitation");
            }
            if (this.activity.pendingValue.equals("ObservationWellName")) {
                // valueByName maps a shown name to a value split at '$', so "Name$12" yields the
                // id "12" below. A name missing from the map gives null and a
                // NullPointerException, which the catch logs before the dependent-field pass still
                // runs. A value with no '$' throws ArrayIndexOutOfBoundsException instead.
                String item = (String) activity.valueByName.get(this.activity.pendingKey); //get stored value for the selected name
                String[] val1 = item.split("\\$"); // split value at $
                EditText observationWellIdField = (EditText) this.activity.viewsByKey.get("ObservationWellId"); //finds view for observation well Id
                observationWellIdField.setText(val1[1]); // sets the value to particular view
                SpinnerTable policeTable = new SpinnerTable(this.activity.getApplicationContext());

                // Reads the cached ResponseObject, a JSON array of wells, and stops at the first
                // entry whose name equals the selection. With no cached record, the location
                // spinners stay as they were.
                JSONObject dist = policeTable.getSpinnerRecord("ObservationWellName", this.activity.loginUserId, this.activity.templateName);
                if (dist != null) {
                    String data = dist.getString("ResponseObject");
                    JSONArray json = new JSONArray(data);
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject c = json.getJSONObject(i);
                        if (c.getString("name").equals(this.activity.pendingKey)) {
                            Log.e("ObservationWellName : ", c.toString());
                            //fill block, panchayat, village and habitation spinners for the selected well
                            String selectedBlock = c.getString("Block");
                            Spinner wellBlock = (Spinner) this.activity.viewsByKey.get("Block");
                            // Each level repeats one pattern. The part before '$' is shown,
                            // valueByName maps it back to the full value, and keyValueJson stores
                            // it under the name plus the level, so Block "North$5" gives the key
                            // "NorthBlock".
                            String blockName = selectedBlock.split("\\$")[0];
                            this.activity.valueByName.put(blockName, c.getString("Block"));
                            String tempKeyBlock = blockName.concat("Block");
                            this.activity.keyValueJson.put(tempKeyBlock, c.getString("Block"));
                            // Each spinner gets a one-item adapter. activity.spinnerItems and
                            // spinnerAdapter are overwritten each time and end up holding the
                            // Habitation ones.
                            this.activity.spinnerItems = new ArrayList<>(Arrays.asList(blockName));
                            this.activity.spinnerAdapter = new ArrayAdapter<>(this.activity, R.layout.spinner_item, this.activity.spinnerItems);
                            wellBlock.setAdapter(this.activity.spinnerAdapter);

                            Spinner wellPanchayat = (Spinner) this.activity.viewsByKey.get("Panchayat");
                            String selectedPanchayat = c.getString("Panchayat");
                            String panchayatName = selectedPanchayat.split("\\$")[0];
                            this.activity.valueByName.put(panchayatName, c.getString("Panchayat"));
                            String tempKeypanchayat = panchayatName.concat("Panchayat");
                            this.activity.keyValueJson.put(tempKeypanchayat, c.getString("Panchayat"));
                            this.activity.spinnerItems = new ArrayList<>(Arrays.asList(panchayatName));
                            this.activity.spinnerAdapter = new ArrayAdapter<>(this.activity, R.layout.spinner_item, this.activity.spinnerItems);
                            wellPanchayat.setAdapter(this.activity.spinnerAdapter);

                            Spinner wellVillage = (Spinner) this.activity.viewsByKey.get("Village");
                            String selectedVillage = c.getString("Village");
                            String villageName = selectedVillage.split("\\$")[0];
                            this.activity.valueByName.put(villageName, c.getString("Village"));
                            String tempKeyVillage = villageName.concat("Village");
                            this.activity.keyValueJson.put(tempKeyVillage, c.getString("Village"));
                            this.activity.spinnerItems = new ArrayList<>(Arrays.asList(villageName));
                            this.activity.spinnerAdapter = new ArrayAdapter<>(this.activity, R.layout.spinner_item, this.activity.spinnerItems);
                            wellVillage.setAdapter(this.activity.spinnerAdapter);

                            Spinner wellHabitation = (Spinner) this.activity.viewsByKey.get("Habitation");
                            String selectedHabitation = c.getString("Habitation");
                            String habitationName = selectedHabitation.split("\\$")[0];
                            this.activity.valueByName.put(habitationName, c.getString("Habitation"));
                            String tempKeyHabitation = habitationName.concat("Habitation");
                            this.activity.keyValueJson.put(tempKeyHabitation, c.getString("Habitation"));
                            this.activity.spinnerItems = new ArrayList<>(Arrays.asList(habitationName));
                            this.activity.spinnerAdapter = new ArrayAdapter<>(this.activity, R.layout.spinner_item, this.activity.spinnerItems);
                            wellHabitation.setAdapter(this.activity.spinnerAdapter);

                            break;
                        }
                    }
                }
            }

        } catch (NullPointerException e) {
            Log.d("NullPointer Exception", e + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Iterates a copy made by a string round trip, so any change toggleDependentFields
            // makes to pendingForm does not disturb this loop.
            this.activity.formValuesCopy = new JSONObject(String.valueOf(this.activity.pendingForm));
            Iterator<String> keys = this.activity.formValuesCopy.keys();
            while (keys.hasNext()) {
                // currentKey and fieldKeyToMatch live on the activity, so after the loop they hold
                // the last key checked.
                this.activity.currentKey = keys.next();
                // The field name is taken from between the key's last '.' and last "==", so
                // "a.Block==x" gives "Block". A key without "==" makes substring throw
                // StringIndexOutOfBoundsException.
                this.activity.fieldKeyToMatch = this.activity.currentKey.substring(this.activity.currentKey.lastIndexOf(".") + 1, this.activity.currentKey.lastIndexOf("=="));
                if (this.activity.fieldKeyToMatch.equals(this.activity.pendingValue)) {
                    // tempKey is the full stored value for the chosen name, or null if the name is
                    // not in valueByName.
                    String tempKey = (String) activity.valueByName.get(this.activity.pendingKey);
                    this.activity.toggleDependentFields(tempKey, this.activity.pendingValue);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
