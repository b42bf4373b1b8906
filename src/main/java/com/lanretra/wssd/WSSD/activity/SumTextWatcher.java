/*
 * After each edit, this text watcher adds the integer values of all scoredViews and passes the
 * total to details.updateOutcome. The two other callbacks are empty.
 */
package com.lanretra.wssd.WSSD.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class SumTextWatcher implements TextWatcher {
    final Record_Survey_Details details;

    SumTextWatcher(Record_Survey_Details details) {
        this.details = details;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }
    @Override
    public void afterTextChanged(Editable editable) {
        int sum = 0;
        // Example: fields "2", "", "3" call updateOutcome(2) at the blank field, then
        // updateOutcome(5) after the loop.
        for (int k = 0; k < details.scoredViews.size(); k++) {
            String string = String.valueOf(((EditText) details.scoredViews.get(k)).getText());
            if (!string.equals("")) {
                // Non-integer text throws NumberFormatException out of the watcher.
                int yesvalue = Integer.parseInt(string);
                sum = sum + yesvalue;
            } else details.updateOutcome(sum);
        }
        details.updateOutcome(sum);
    }
}
