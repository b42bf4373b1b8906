/*
 * Click handler whose onClick does nothing; it only keeps the sample-capture listener that created
 * it.
 */
package com.lanretra.wssd.WSSD.activity;

import android.view.View;

class DialogNoClickListener implements View.OnClickListener {
    final SampleImageCaptureClickListener owner;

    DialogNoClickListener(SampleImageCaptureClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

    }
}
