package com.lanretra.wssd.WSSD.activity;

import android.view.View;

/**
 * Custom Click Listener with no operation
 */
class NoOpSurveyImageNoClickListener implements View.OnClickListener {
    final ImageConfirmClickListener owner;

    NoOpSurveyImageNoClickListener(ImageConfirmClickListener imageConfirmClickListener) {
        owner = imageConfirmClickListener;
    }

    /**
     * Override method for onClick on View
     */
    @Override
    public void onClick(View v) {

    }
}
