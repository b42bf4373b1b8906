package com.lanretra.wssd.WSSD.activity;

import android.view.View;

/**
 * Custom Click Listener with no operation
 */
class NoOpClickListener2 implements View.OnClickListener {
    final ImageConfirmClickListener owner;

    NoOpClickListener2(ImageConfirmClickListener imageConfirmClickListener) {
        owner = imageConfirmClickListener;
    }

    /**
     * Override method for onClick on View
     */
    @Override
    public void onClick(View v) {

    }
}
