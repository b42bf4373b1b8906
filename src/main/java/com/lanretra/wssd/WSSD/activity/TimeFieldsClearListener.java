package com.lanretra.wssd.WSSD.activity;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Empties every time field of a SurveyTimePickerClickListener group when Clear is pressed.
 */
class TimeFieldsClearListener implements DialogInterface.OnClickListener {
    final SurveyTimePickerClickListener clickListener;

    /**
     * Called when the clear button of the dialog is clicked.
     * Clears the time fields.
     *
     * @param dialog the dialog
     * @param which the clicked button
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The loop is bounded by fields.size(), so fieldIds needs at least that many entries.
        for (int i = 0; i < clickListener.fields.size(); i++) {
            /**
             * Gets the EditText from the layout xml
             */
            EditText toClear = (EditText) clickListener.details.findViewById((Integer) clickListener.fieldIds.get(i));
            toClear.setText("");
        }
    }
    TimeFieldsClearListener(SurveyTimePickerClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
