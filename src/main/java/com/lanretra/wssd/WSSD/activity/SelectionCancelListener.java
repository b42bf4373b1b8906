/*
 * Undoes the choices made while the dialog was open. selectedItems goes back to holding only
 * defaultItem, and selections is restored from savedSelections.
 */
package com.lanretra.wssd.WSSD.activity;

import android.content.DialogInterface;

class SelectionCancelListener implements DialogInterface.OnClickListener {
    final MultiSelectionSpinner spinner;

    SelectionCancelListener(MultiSelectionSpinner spinner) {
        this.spinner = spinner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        spinner.selectedItems.clear();
        spinner.selectedItems.add(spinner.defaultItem);
        System.arraycopy(spinner.savedSelections, 0, spinner.selections, 0, spinner.savedSelections.length);
    }
}
