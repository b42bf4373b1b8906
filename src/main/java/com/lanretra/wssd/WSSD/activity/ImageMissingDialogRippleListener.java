/*
 * Handles the ripple-complete event of an image dialog button by showing the imgNoToast message,
 * with the owner's details activity as context, and then dismissing that activity's dialog.
 */
package com.lanretra.wssd.WSSD.activity;

import android.widget.Toast;

import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;

class ImageMissingDialogRippleListener implements RippleView.OnRippleCompleteListener {
    final SampleImageCaptureClickListener owner;

    ImageMissingDialogRippleListener(SampleImageCaptureClickListener aParent) {
        owner = aParent;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        Toast.makeText(owner.details, owner.details.getResources().getString(R.string.imgNoToast), Toast
                .LENGTH_SHORT).show();
        owner.details.dialog.dismiss();
    }
}
