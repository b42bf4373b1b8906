/*
 * Handles the ripple-complete event of an image dialog button by showing the imgNoToast message,
 * with the owner's status activity as context, and then dismissing that activity's dialog.
 */
package com.lanretra.wssd.WSSD.activity;

import android.widget.Toast;

import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;

class SchemeImageNoRippleListener implements RippleView.OnRippleCompleteListener {
    final ImageCaptureClickListener owner;

    SchemeImageNoRippleListener(ImageCaptureClickListener aParent) {
        owner = aParent;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        Toast.makeText(owner.status, owner.status.getResources().getString(R.string
                .imgNoToast), Toast.LENGTH_SHORT).show();
        owner.status.dialog.dismiss();
    }
}
