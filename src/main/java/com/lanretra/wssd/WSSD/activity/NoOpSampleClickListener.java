/*
 * Empty click listener for the sample collection form; setting it makes a view clickable while the
 * tap does nothing.
 */
package com.lanretra.wssd.WSSD.activity;

import android.view.View;

class NoOpSampleClickListener implements View.OnClickListener {
    final Record_Sample_Collection_Details activity;

    NoOpSampleClickListener(Record_Sample_Collection_Details activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // no op click listener
    }
}
