/*
 * Handles the No ripple of the observation image confirmation dialog: it shows the imgNoToast
 * message and closes the dialog, leaving imagePathsByKey and the row's button untouched.
 */
package com.lanretra.wssd.WSSD.activity;

import android.widget.Toast;

import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;

class ImageNoToastRippleListener implements RippleView.OnRippleCompleteListener {
    final ObservationImageClickListener owner;

    ImageNoToastRippleListener(ObservationImageClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // The owner's reading activity serves as the toast's context and resource source.
        android.support.v7.app.AppCompatActivity observation_Well_Reading = this.owner.reading;
        Toast.makeText(observation_Well_Reading, observation_Well_Reading.getResources().getString(R.string.imgNoToast), Toast.LENGTH_SHORT).show();
        this.owner.reading.dialog.dismiss();
    }
}
