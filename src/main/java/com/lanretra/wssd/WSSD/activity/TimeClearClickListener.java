/*
 * Clear button handler for the scheme time picker: each field whose view id sits in viewIds, up to
 * the size of fieldNames, has its text set to empty.
 */
package com.lanretra.wssd.WSSD.activity;

import android.content.DialogInterface;
import android.widget.EditText;

final class TimeClearClickListener implements DialogInterface.OnClickListener
{
	final SchemeTimePickerClickListener picker;

	TimeClearClickListener(SchemeTimePickerClickListener picker) {
		this.picker = picker;
	}

	@Override
	public void onClick(DialogInterface dialog,
			int which) {
		for(int i=0;i<picker.fieldNames.size();i++) {
			EditText time = (EditText) picker.activity.findViewById((Integer) picker.viewIds.get(i));
			time.setText("");
		}
	}
}
