/*
 * A click listener whose onClick does nothing; the stored owner reference is never read.
 */
package com.lanretra.wssd.WSSD.activity;

import android.view.View;

class NoOpCellClickListener implements View.OnClickListener {
    final SampleImageCaptureClickListener owner;

    NoOpCellClickListener(SampleImageCaptureClickListener aParent) {
        owner = aParent;
    }

    @Override
    public void onClick(View v) {}
}
