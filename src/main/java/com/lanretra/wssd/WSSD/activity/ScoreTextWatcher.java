/*
 * After any edit, sums the integer text of every view in activity.scoredViews and passes the total
 * to activity.updateOutcome.
 */
package com.lanretra.wssd.WSSD.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class ScoreTextWatcher implements TextWatcher {

    final Record_Survey_Details activity;

    ScoreTextWatcher(Record_Survey_Details activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        int sum = 0;

        //calculate the sum of all rated items
        for (int i = 0; i < this.activity.scoredViews.size(); i++) {

            String score = String.valueOf(((EditText) this.activity.scoredViews.get(i)).getText());

            // An empty field adds nothing but calls updateOutcome with the partial sum so far. The
            // call after the loop always sends the full total.
            if (!score.equals("")) {
                // Non-empty text must parse as an int, or parseInt throws.
                sum += Integer.parseInt(score);
            } else {
               this.activity.updateOutcome(sum);
            }
        }
        this.activity.updateOutcome(sum);
    }
}
