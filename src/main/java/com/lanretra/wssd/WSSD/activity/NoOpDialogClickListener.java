/*
 * A click listener whose onClick does nothing; the stored owner reference is never read.
 */
package com.lanretra.wssd.WSSD.activity;

import android.view.View;

class NoOpDialogClickListener implements View.OnClickListener {
    final ImageCaptureClickListener owner;

    NoOpDialogClickListener(ImageCaptureClickListener aParent) {
        owner = aParent;
    }

    @Override
    public void onClick(View v) {}
}
