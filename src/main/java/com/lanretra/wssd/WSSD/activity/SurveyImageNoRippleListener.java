/*
 * Handles No on the survey screen's image confirmation dialog. It shows the imgNoToast message and
 * closes the dialog.
 */
package com.lanretra.wssd.WSSD.activity;

import android.widget.Toast;

import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;

class SurveyImageNoRippleListener implements RippleView.OnRippleCompleteListener {

    final ImageConfirmClickListener owner;

    SurveyImageNoRippleListener(ImageConfirmClickListener imageConfirmClickListener) {
        owner = imageConfirmClickListener;
    }

    /**
     * Override method for rippleView click
     */
    @Override
    public void onComplete(RippleView rippleView) {
        // owner.details is the survey details screen. It supplies both the Toast context and the
        // string resources.
        Toast.makeText(owner.details, owner.details.getResources().getString(R.string.imgNoToast), Toast.LENGTH_SHORT).show();
        // Dismissing the dialog is the only state change here, and no image paths are stored.
        owner.details.dialog.dismiss();
    }
}
