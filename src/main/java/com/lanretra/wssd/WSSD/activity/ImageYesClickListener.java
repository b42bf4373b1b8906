/*
 * Keeps a reference to the capture listener that created it; onClick has no statements.
 */
package com.lanretra.wssd.WSSD.activity;

import android.view.View;

class ImageYesClickListener implements View.OnClickListener{
    final CaptureImageClickListener owner;

    ImageYesClickListener(CaptureImageClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
    }
}
