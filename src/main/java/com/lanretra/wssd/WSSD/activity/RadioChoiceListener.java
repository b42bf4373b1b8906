/*
 * Reacts to a choice in one radio group of the meeting form. It stores the checked button's text
 * as the answer for the key at this listener's index in allKeys, records the group in fieldViews
 * under the item's key, then scans a copy of conditionalMap for conditions that name that key and
 * shows their dependent fields. Every result is written into shared fields of the meeting
 * activity, so the last choice made in any group is what those fields hold.
 */
package com.lanretra.wssd.WSSD.activity;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanretra.wssd.WSSD.entity.UI;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class RadioChoiceListener implements RadioGroup.OnCheckedChangeListener {
    final Manage_Minutes_of_Meeting meeting;
    final RadioGroup group;
    final int index;
    final UI item;

    RadioChoiceListener(Manage_Minutes_of_Meeting aParent, RadioGroup aGroup, int idx, UI anItem) {
        meeting = aParent;
        group = aGroup;
        index = idx;
        item = anItem;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioButtonGroup, int i) {
        int selectedId = group.getCheckedRadioButtonId();
        meeting.currentRadioButton = (RadioButton) meeting.findViewById(selectedId);
        meeting.selectedScheme = (String) meeting.currentRadioButton.getText();
        meeting.selectedBlock = (String) meeting.allKeys.get(index);
        meeting.fieldViews.put(item.getKey(), group);
        try {
            meeting.answers.put(meeting.selectedBlock, meeting.selectedScheme);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The map is copied through its string form before the scan. Each key is read as
            // "prefix.Name==value" and the name is the text between the last dot and the last
            // "=="; for example "sec.Block==Yes" and "Block==Yes" both give "Block".
            meeting.conditionalMapCopy = new JSONObject(String.valueOf(meeting.conditionalMap));
            for (Iterator<String> iterator = meeting.conditionalMapCopy.keys(); iterator.hasNext(); ) {
                meeting.currentConditionKey = iterator.next();
                meeting.currentKeyName = meeting.currentConditionKey.substring(meeting.currentConditionKey.lastIndexOf(".") + 1, meeting
                        .currentConditionKey.lastIndexOf("=="));
                // showDependentFields runs once per matching condition key, so several conditions
                // on the same name call it several times with the same scheme and block.
                if (meeting.currentKeyName.equals(meeting.selectedBlock))
                    meeting.showDependentFields(meeting.selectedScheme, meeting.selectedBlock);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
