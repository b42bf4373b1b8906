package com.lanretra.wssd.WSSD.activity;

import android.view.View;

/** No-op click listener for the sample collection details screen. */
class DetailsNoOpClickListener implements View.OnClickListener {
    final Record_Sample_Collection_Details details;

    DetailsNoOpClickListener(Record_Sample_Collection_Details details) {
        this.details = details;
    }

    /**
     * Does nothing on click; only the details screen reference is kept.
     */
    @Override
    public void onClick(View view) {
    }
}
