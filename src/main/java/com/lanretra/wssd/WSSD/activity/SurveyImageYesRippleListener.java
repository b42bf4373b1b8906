/*
 * Confirms captured images for one survey details row using the row state kept by
 * ImageConfirmClickListener: it stores capturedImagePaths under the key at the owner's index, sets
 * imagesConfirmed, disables the row's button and layout, shows the uploaded message, puts the icon
 * on the second text view, turns off camera buttons and closes the dialog.
 */
package com.lanretra.wssd.WSSD.activity;

import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;

import app.camera.capture.CameraActivity;

class SurveyImageYesRippleListener implements RippleView.OnRippleCompleteListener {
    final ImageConfirmClickListener owner;

    SurveyImageYesRippleListener(ImageConfirmClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(RippleView view) {
        Record_Survey_Details r = this.owner.details;
        // keyList must hold an entry at the owner's index, else get throws and nothing is saved.
        r.imageFieldKey = (String) r.keyList.get(this.owner.index);
        this.owner.details.imagePathsByKey.put(this.owner.details.imageFieldKey, this.owner.details.capturedImagePaths);
        this.owner.details.imagesConfirmed = true;
        this.owner.button.setEnabled(false);
        this.owner.layout.setEnabled(false);
        this.owner.firstText.setText(this.owner.details.getResources().getString(R.string.uploadedimgmsg));
        ImageConfirmClickListener imageConfirmClickListener = this.owner;
        imageConfirmClickListener.secondText.setCompoundDrawablesWithIntrinsicBounds(null, null, imageConfirmClickListener.drawable, null);
        CameraActivity.disableButtons();
        this.owner.details.dialog.dismiss();
    }
}
