package com.lanretra.wssd.WSSD.activity;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import java.util.Iterator;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to one spinner of the sanitation form. position is this spinner's index into keyList,
 * which gives the field key that every branch below checks.
 */
class SanitationItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final Record_Functional_Status_of_Sanitation sanitation;
    final int position;

    /**
     * Called when an item in the spinner is selected.
     * Stores the selected key and value, loads the data that depends on a location or asset selection
     * and shows the views whose condition matches the selected key.
     *
     * @param parent the spinner
     * @param view the selected item view
     * @param pos position of the selected item
     * @param id row id of the selected item
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

        // Kept apart from sanitation.spareText because the asset-type branch overwrites that
        // field, while the location lookup needs the spinner's own selection.
        final String selectedText = parent.getItemAtPosition(pos).toString();

        /**
         * Collects the key of this spinner
         */
        sanitation.dataTextField = sanitation.keyList.get(position);

        /**
         * Collects the selected value
         */
        sanitation.spareText = parent.getItemAtPosition(pos).toString();

        try {

            /**
             * checks if the key equals District, Block, Panchayat, Village or Habitation
             * and if selectedText not equals "---Select---"
             * then selects LocationId from a map and loads the data for that location
             */
            if ((sanitation.dataTextField.equals("District") || sanitation.dataTextField.equals("Block") || sanitation.dataTextField.equals("Panchayat") || sanitation.dataTextField.equals("Village")
                    || sanitation.dataTextField.equals("Habitation")) && !selectedText.equals("---Select---")) {
                /**
                 * get location id
                 */
                String locationId1 = sanitation.locationValues.getString(selectedText + sanitation.dataTextField);
                // The stored value must contain a "$"; the id is the part after the first one,
                // e.g. "abc$42" gives "42". Pattern.quote is needed because split takes a regex,
                // in which a bare "$" means end of input.
                String locationId = locationId1.split(Pattern.quote("$"))[1];
                sanitation.loadNextLocationLevel(locationId, sanitation.dataTextField);
            }
            /**
             * checks if the key equals Habitation or SanitationAssetType
             * if so, loads the assets of the selected asset type
             */
            if ((sanitation.dataTextField.equals("Habitation") || sanitation.dataTextField.equals("SanitationAssetType"))) {
                // A Habitation change also reloads the assets for the type already chosen. From
                // here on spareText holds the asset type, and the condition lookup below uses
                // the spinner's own selection.
                Spinner sanitationAssetTypeSpinner = (Spinner) sanitation.viewsByKey.get("SanitationAssetType");
                sanitation.spareText = (String) sanitationAssetTypeSpinner.getSelectedItem();
                // If no asset type is selected, the switch on a null string throws
                // NullPointerException, which the catch below only logs.
                switch (sanitation.spareText) {
                    case "IHHL":
                        sanitation.loadFamilyHeads();
                        break;
                    case "CSC":
                        sanitation.loadSanitaryComplexes();
                        break;
                    default:
                        sanitation.loadAssetsByType();
                }
            }
            /**
             * if the key equals HeadofHousehold,
             * then loads the asset info of the selected household
             */
            if (sanitation.dataTextField.equals("HeadofHousehold")) {
                sanitation.loadAssetNames(sanitation.spareText);
            }
            if (sanitation.dataTextField.equals("NameofSanitaryComplex"))  {
                sanitation.loadChildLocations(sanitation.spareText);
            }
        } catch (NullPointerException ne) {
            // A missing map entry or an empty selection ends the loading here. The view conditions
            // below are still applied.
            Log.d("NullPointer Exception", String.valueOf(ne));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            /**
             * copy of data from conditionalMap to be iterated
             */
            sanitation.conditionCopy = new JSONObject(String.valueOf(sanitation.conditionalMap));
            Iterator<String> conditionIterator = sanitation.conditionCopy.keys();
            // Keys take the form "<prefix>.<field>==<value>", e.g. "a.District==X" yields
            // "District". A key without "==" makes substring throw, and nothing here catches that.
            while (conditionIterator.hasNext()) {
                /**
                 * get key value
                 */
                sanitation.conditionEntry = (String) conditionIterator.next();
                /**
                 * get the field name of the condition; if it equals the selected key
                 */
                sanitation.conditionKey = sanitation.conditionEntry.substring(sanitation.conditionEntry.lastIndexOf(".") + 1, sanitation.conditionEntry.lastIndexOf("=="));
                // The lookup text may be null when the selected title has no entry in valueLookup.
                if (sanitation.conditionKey.equals(sanitation.dataTextField)) {
                    /**
                     * preparing to access specific ui fields based on condition
                     */
                    String text = sanitation.valueLookup.get(selectedText);
                    String key = sanitation.dataTextField;
                    /**
                     * show required views according to conditional structure
                     */
                    sanitation.showConditionalViews(text, key);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves the stored key and value unchanged.
     */
    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }
    SanitationItemSelectedListener(Record_Functional_Status_of_Sanitation record_functional_status_of_sanitation, int position) {
        this.sanitation = record_functional_status_of_sanitation;
        this.position = position;
    }

}
