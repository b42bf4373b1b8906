/*
 * Reacts to a choice in one spinner of the functional scheme status form, with index picking the
 * spinner's key from allKeys. It records the position, key and label on the activity and then runs
 * three separate try blocks. These handle the scheme id and habitation, load the next location
 * level, and show fields whose condition depends on this key. A failure in one block does not skip
 * the later ones.
 */
package com.lanretra.wssd.WSSD.activity;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

final class SchemeSpinnerListener implements AdapterView.OnItemSelectedListener {
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
		activity.selectedIndex = position;
		String selectedItem = adapterView.getItemAtPosition(position).toString();
		activity.previousKey=(String) activity.allKeys.get(index);
		activity.savedHint = adapterView.getItemAtPosition(position).toString();
		try {
			if (activity.previousKey.equals("SchemeName")) {
				String schemeId = (String) activity.valueByName.get(activity.savedHint);
				// A scheme label absent from valueByName is raised as a NullPointerException,
				// which the catch below only prints.
				if (schemeId == null) throw new NullPointerException("Could not found default value from provided objects");


				// A stored "Main$17" yields "17" for the SchemeId field, and "17" is then mapped
				// to "17$17" so the id also resolves through valueByName.
				String[] schId = schemeId.split("\\$");
				String sId = schId[1];
				EditText txtSchemeId = (EditText) activity.keyToView.get("SchemeId");
				txtSchemeId.setText(sId);
				String schName = sId + "$" + sId;
				activity.valueByName.put(sId, schName);
			}

			// The Habitation spinner's current item is cast to String to load its scheme names;
			// the same choice also loads the next location level below.
			if (activity.previousKey.equals("Habitation")) {
				Spinner s = (Spinner) activity.keyToView.get("Habitation");
				String habitation = (String) s.getSelectedItem();
				activity.loadSchemeNames(habitation);
			}
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}

		try {
			if (activity.previousKey.equals("District") || activity.previousKey.equals("Block") || activity.previousKey.equals("Panchayat") || activity.previousKey.equals("Village") || activity.previousKey.equals("Habitation")) {
				if (!selectedItem.equals("---Select---")) {
					String selected = selectedItem.concat(activity.previousKey);
					// Keyed by label plus level name, for example "NorthBlock"; the part after "$"
					// is what loadNextLevel receives.
					String nextLinks = (String) activity.mappedValues.get(selected);
					String[] next = nextLinks.split("\\$");
					String level = next[1];
					activity.loadNextLevel(level, activity.previousKey);

				}
			}
		}
		catch (NullPointerException e) {Log.d("NullPointer Exception", String.valueOf(e));} catch (JSONException e) {
			e.printStackTrace();
		}
        try {
			activity.conditionState = new JSONObject(String.valueOf(activity.conditionMap));

			Iterator<String> conditionKeys = activity.conditionState.keys();
			while (conditionKeys.hasNext()) {
				activity.conditionKey = conditionKeys.next();
				// The field a condition depends on sits between the last "." and the last "=="
				int lastDotIndex = activity.conditionKey.lastIndexOf(".");
				int lastEqualsIndex = activity.conditionKey.lastIndexOf("==");

				activity.dependentKey = activity.conditionKey.substring(lastDotIndex + 1, lastEqualsIndex);
				if (activity.dependentKey.equals(activity.previousKey)) {
					// Looked up by the chosen label and passed on even when the lookup gives null.
					String keyName = (String) activity.valueByName.get(activity.savedHint);

					String fieldKey = activity.previousKey;
					activity.showConditionalFields(keyName, fieldKey);
				}
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

	SchemeSpinnerListener(final Record_Functional_Scheme_Status activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	final Record_Functional_Scheme_Status activity;
	final int index;
}
