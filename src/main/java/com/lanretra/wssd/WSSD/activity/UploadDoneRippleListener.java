/*
 * Confirms an image upload from the dialog. It takes the schema key at the owner's index as
 * pendingLabel, maps it to the captured image paths in choicesByKey and sets editable, then
 * disables the owner's button and layout, shows the uploaded message with the owner's drawable at
 * the right, disables the camera buttons and closes the dialog.
 */
package com.lanretra.wssd.WSSD.activity;

import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;

import app.camera.capture.CameraActivity;

class UploadDoneRippleListener implements RippleView.OnRippleCompleteListener {
    final SampleImageCaptureClickListener owner;

    UploadDoneRippleListener(SampleImageCaptureClickListener aParent) {
        owner = aParent;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // The chained assignment stores the key in pendingLabel and also uses it as the map key
        // below.
        String labelToSelect =
                owner.details.pendingLabel = (String) owner.details.schemaKeys.get(owner.index);
        owner.details.choicesByKey.put(labelToSelect, owner.details.capturedImagePaths);
        owner.details.editable = true;
        owner.button.setEnabled(false);
        owner.layout.setEnabled(false);
        owner.titleView.setText(owner.details.getResources().getString(R.string.uploadedimgmsg));
        owner.messageView.setCompoundDrawablesWithIntrinsicBounds(null, null, owner.drawable, null);
        CameraActivity.disableButtons();
        owner.details.dialog.dismiss();
    }
}
