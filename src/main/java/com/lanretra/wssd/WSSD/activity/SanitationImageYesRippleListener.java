/*
 * Confirms captured images for one sanitation row: it files the paths, sets readOnly, disables the
 * row's button and layout, shows the uploaded message with the checked icon, turns off the camera
 * buttons and closes the confirmation dialog.
 */
package com.lanretra.wssd.WSSD.activity;

import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;

import app.camera.capture.CameraActivity;

class SanitationImageYesRippleListener implements RippleView.OnRippleCompleteListener {
    final SanitationImageClickListener owner;

    SanitationImageYesRippleListener(SanitationImageClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        Record_Functional_Status_of_Sanitation s = this.owner.sanitation;
        // Captured paths go into imagePathsByKey under the key at this row's index, one list per
        // row.
        s.imageFieldKey = (String) s.keyList.get(this.owner.index);
        this.owner.sanitation.imagePathsByKey.put(this.owner.sanitation.imageFieldKey, this.owner.sanitation.capturedImagePaths);
        // readOnly is one field on the activity, so confirming any single row sets it for the
        // whole screen.
        this.owner.sanitation.readOnly = true;
        this.owner.button.setEnabled(false);
        this.owner.layout.setEnabled(false);
        this.owner.statusText.setText(this.owner.sanitation.getResources().getString(R.string.uploadedimgmsg));
        SanitationImageClickListener sanitationImageClickListener = this.owner;
        // Only the right-hand drawable slot gets the icon; the other three slots are cleared to
        // null.
        sanitationImageClickListener.drawableView.setCompoundDrawablesWithIntrinsicBounds(null, null, sanitationImageClickListener.checkedIcon, null);
        CameraActivity.disableButtons();
        // Dismissing last means the row is already locked when the dialog goes away.
        this.owner.sanitation.dialog.dismiss();
    }
}
