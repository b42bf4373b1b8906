/*
 * A click listener whose onClick does nothing; the stored owner reference is never read.
 */
package com.lanretra.wssd.WSSD.activity;

import android.view.View;

class NoOpSchemeImageYesClickListener implements View.OnClickListener {
    final ImageCaptureClickListener owner;

    NoOpSchemeImageYesClickListener(ImageCaptureClickListener aParent) {
        owner = aParent;
    }

    @Override
    public void onClick(View v) {}
}
