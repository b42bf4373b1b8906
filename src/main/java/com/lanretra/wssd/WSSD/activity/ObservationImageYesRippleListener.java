/*
 * Confirms captured images for one observation row: it files the activity's capturedImagePaths
 * under the row's key in imagePathsByKey, sets pendingFlag, disables the row's button and layout,
 * shows the uploaded message with the checked icon, turns off the camera buttons and closes the
 * dialog.
 */
package com.lanretra.wssd.WSSD.activity;

import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;

import app.camera.capture.CameraActivity;

class ObservationImageYesRippleListener implements RippleView.OnRippleCompleteListener {
    final ObservationImageClickListener owner;

    ObservationImageYesRippleListener(ObservationImageClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        Observation_Well_Reading r = this.owner.reading;
        r.imageFieldKey = (String) r.allKeys.get(this.owner.index);
        // Map.put replaces any list saved earlier under the same key.
        r.imagePathsByKey.put(r.imageFieldKey, r.capturedImagePaths);
        r.pendingFlag = true;
        this.owner.button.setEnabled(false);
        this.owner.layout.setEnabled(false);
        this.owner.statusText.setText(this.owner.reading.getResources().getString(R.string.uploadedimgmsg));
        ObservationImageClickListener observationImageClickListener = this.owner;
        // Only the right-hand drawable slot gets the icon; the other three slots are cleared to
        // null.
        observationImageClickListener.drawableView.setCompoundDrawablesWithIntrinsicBounds(null, null, observationImageClickListener.checkedIcon, null);
        CameraActivity.disableButtons();
        this.owner.reading.dialog.dismiss();
    }
}
