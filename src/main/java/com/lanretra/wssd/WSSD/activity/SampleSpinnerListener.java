/*
 * Reacts to a choice in one spinner of the sample collection form, with index picking that
 * spinner's key from schemaKeys. The key and the chosen label go into the activity's errorPrefix
 * and lastSavedValue, which the later steps read. A first try block loads data that depends on the
 * choice. A second block runs even if the first fails; it rebuilds the condition map and shows the
 * fields whose condition names this key.
 */
package com.lanretra.wssd.WSSD.activity;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

final class SampleSpinnerListener implements AdapterView.OnItemSelectedListener {
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
		String selectedItem = adapterView.getItemAtPosition(position).toString();
        activity.errorPrefix=(String) activity.schemaKeys.get(index);
        Log.e("WSSD","INSIDE onItemSelected : "+activity.errorPrefix);
        activity.lastSavedValue=adapterView.getItemAtPosition(position).toString();

        // A null from any lookup, such as a label missing from dependentValues, ends this block at
        // that point and is only logged.
        try {
        	if (activity.errorPrefix.equals("District") || activity.errorPrefix.equals("Block") ||
					activity.errorPrefix.equals("Panchayat") || activity.errorPrefix.equals("Village")
					|| activity.errorPrefix.equals("Habitation")) {
				if (!selectedItem.equals("---Select---")) {
					String selected = selectedItem.concat(activity.errorPrefix);
					String dependentVal = (String) activity.dependentValues.get(selected);
					// The lookup key is the label followed by the level name, so label "Alpha" at
					// level "Block" reads "AlphaBlock"; a stored "x$42" splits so that "42" goes
					// to loadLocationChildren.
					String[] valueList = dependentVal.split("\\$");
					String valueToLoad = valueList[1];
					activity.loadLocationChildren(valueToLoad, activity.errorPrefix);
					Log.e("WSSD","FETCHED : "+activity.errorPrefix);
				}
			}
			// A Panchayat choice runs both the child-level load above and this water source load,
			// which takes the chosen label rather than an id.
			if (activity.errorPrefix.equals("Panchayat")) {
				if (!selectedItem.equals("---Select---")) {
					String waterSrcId = (String) activity.dataTextFieldMap.get("WaterSourceId");
					activity.loadWaterSourceOptions(waterSrcId, activity.lastSavedValue, activity.errorPrefix);
				}
        	}
			if (activity.errorPrefix.equals("WaterSourceId")) {
				if (!selectedItem.equals("---Select---")) {
					String AssetId = (String) activity.dataTextFieldMap.get("AssetId");
					String WaterSourceId = activity.lastSavedValue;
					activity.loadAssetOptions(AssetId, WaterSourceId);
				}
				}
			if (activity.errorPrefix.equals("ActionPlanName")) {
				if (!selectedItem.equals("---Select---"))
					activity.loadTypeOfTestSpinner();
				}
			// ActionPlanName passes both this check and the one above, so it reloads the test type
			// spinner and then the months; TypeofTest reloads only the months.
			if ((activity.errorPrefix.equals("ActionPlanName")||activity.errorPrefix.equals("TypeofTest"))) {
				if (!selectedItem.equals("---Select---"))
					activity.loadMonthSpinners();
			}
			}
			catch (NullPointerException e) {Log.d("NullPointer Exception", String.valueOf(e));} catch (JSONException e) {
				e.printStackTrace();
			}

			try {

				// Rebuilt from the conditional text on every selection.
				activity.conditions = new JSONObject(String.valueOf(activity.conditional));

				Iterator<String> conditionKeys = activity.conditions.keys();
				while (conditionKeys.hasNext()) {
					activity.conditionKey = conditionKeys.next();
					// The field a condition depends on sits between the last "." and the last "=="
					int lastDotIndex = activity.conditionKey.lastIndexOf(".");
					int lastEqualsIndex = activity.conditionKey.lastIndexOf("==");

					// For a key "form.section.Block==X" the field is "Block". Only conditions on
					// this spinner's own key call showDependents, with the label mapped through
					// labelValueSet.
					activity.conditionField = activity.conditionKey.substring(lastDotIndex + 1, lastEqualsIndex);
					if (activity.conditionField.equals(activity.errorPrefix)) {
						String keyName = (String) activity.labelValueSet.get(activity.lastSavedValue);
						String fieldKey = activity.errorPrefix;
						activity.showDependents(keyName, fieldKey);
					}
				}
			}
			catch (JSONException e) {
			e.printStackTrace();
			}
		}

    	@Override
    	public void onNothingSelected(AdapterView<?> arg0) {
    	}

    SampleSpinnerListener(final Record_Sample_Collection_Details activity, int index) {
    	this.activity = activity;
    	this.index = index;
    }

    final Record_Sample_Collection_Details activity;
    final int index;
}
