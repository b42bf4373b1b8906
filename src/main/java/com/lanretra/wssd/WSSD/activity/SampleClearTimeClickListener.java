/*
 * Clear button handler for the sample time picker: it blanks each time field the picker was built
 * for, looking each one up by view id.
 */
package com.lanretra.wssd.WSSD.activity;

import android.content.DialogInterface;
import android.widget.EditText;

final class SampleClearTimeClickListener implements DialogInterface.OnClickListener
{
	final SampleTimePickerClickListener picker;

	SampleClearTimeClickListener(SampleTimePickerClickListener picker) {
		this.picker = picker;
	}

	@Override
	public void onClick(DialogInterface dialog,int which) {
		// fieldNames only supplies the count, so viewIds must hold at least that many ids.
		for(int i=0;i<picker.fieldNames.size();i++) {
			EditText time = (EditText) picker.activity.findViewById((Integer) picker.viewIds.get(i));
			time.setText("");
		}
	}
}
