package com.lanretra.wssd.WSSD.activity;

import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;

import app.camera.capture.CameraActivity;

/**
 * Confirms an upload on the status screen. It stores capturedImagePaths under this field's key,
 * marks the images confirmed, and disables the button and layout.
 */
class SchemeImageYesRippleListener implements RippleView.OnRippleCompleteListener {
    final ImageCaptureClickListener holder;

    SchemeImageYesRippleListener(ImageCaptureClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // index selects the label in allKeys, so it must be within that list's range.
        holder.status.imageFieldKey = holder.status.allKeys.get(holder.index);
        holder.status.imagePathsByKey.put(holder.status.imageFieldKey, holder.status.capturedImagePaths);
        holder.status.imagesConfirmed = true;
        holder.button.setEnabled(false);
        holder.layout.setEnabled(false);
        holder.titleView.setText(holder.status.getResources().getString(R.string.uploadedimgmsg));
        holder.messageView.setCompoundDrawablesWithIntrinsicBounds(null, null, holder.drawable, null);
        CameraActivity.disableButtons();
        holder.status.dialog.dismiss();
    }
}
