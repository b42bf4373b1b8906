/*
 * Accepts the dialog's choices by copying selections into savedSelections, so a later cancel
 * restores this state. It then notifies the listener with the selected indices first and the
 * selected strings second.
 */
package com.lanretra.wssd.WSSD.activity;

import android.content.DialogInterface;

class SelectionConfirmListener implements DialogInterface.OnClickListener {
    final MultiSelectionSpinner spinner;

    SelectionConfirmListener(MultiSelectionSpinner spinner) {
        this.spinner = spinner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // keep the current selections and notify the listener
        System.arraycopy(spinner.selections, 0, spinner.savedSelections, 0, spinner.selections.length);
        spinner.listener.onSelectionChanged(spinner.getSelectedIndices());
        spinner.listener.onItemsSelected(spinner.getSelectedStrings());
    }
}
