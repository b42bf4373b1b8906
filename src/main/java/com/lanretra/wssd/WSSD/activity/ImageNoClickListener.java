/*
 * Holds the capture listener that created it; its click handler has an empty body.
 */
package com.lanretra.wssd.WSSD.activity;

import android.view.View;

class ImageNoClickListener implements View.OnClickListener{
    final CaptureImageClickListener owner;

    ImageNoClickListener(CaptureImageClickListener owner) {
        this.owner = owner;

    }

    @Override
    public void onClick(View v) {
    }
}
