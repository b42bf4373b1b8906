/*
 * Ripple-complete handler that records the captured image paths for the field at holder.index and
 * then locks that field. All state goes through the CaptureImageClickListener holder: the meeting
 * screen's key list, image map and flag, plus the field's button, layout, labels and icon.
 */
package com.lanretra.wssd.WSSD.activity;

import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;

import app.camera.capture.CameraActivity;

/**
 * Marks the current image field as uploaded and closes the dialog
 */
class ImageUploadClickListener implements RippleView.OnRippleCompleteListener {
    final CaptureImageClickListener holder;

    ImageUploadClickListener(CaptureImageClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // The key is read first; an index outside allKeys throws here before any state changes.
        holder.meeting.imageFieldKey = holder.meeting.allKeys.get(holder.index);
        holder.meeting.imagePathsByKey.put(holder.meeting.imageFieldKey, holder.meeting.capturedImagePaths);
        holder.meeting.imagesConfirmed = true;
        holder.button.setEnabled(false);
        holder.layout.setEnabled(false);
        holder.titleView.setText(holder.meeting.getResources().getString(R.string.uploadedimgmsg));
        holder.subtitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, holder.icon, null);
        // Besides locking this field, the camera screen's buttons are disabled as well.
        CameraActivity.disableButtons();
        holder.meeting.dialog.dismiss();
    }
}
