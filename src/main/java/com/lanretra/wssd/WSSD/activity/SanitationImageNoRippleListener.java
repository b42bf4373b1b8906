/*
 * Handles the No ripple of the sanitation image confirmation dialog: it shows the imgNoToast
 * message and closes the dialog, leaving imagePathsByKey and the row's controls unchanged.
 */
package com.lanretra.wssd.WSSD.activity;

import android.widget.Toast;

import com.andexert.library.RippleView;
import com.lanretra.wssd.WSSD.R;

class SanitationImageNoRippleListener implements RippleView.OnRippleCompleteListener {
    final SanitationImageClickListener owner;

    SanitationImageNoRippleListener(SanitationImageClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        android.support.v7.app.AppCompatActivity objectO = this.owner.sanitation;
        Toast.makeText(objectO, objectO.getResources().getString(R.string.imgNoToast), Toast.LENGTH_SHORT).show();
        // Closes whatever dialog sanitation.dialog holds at this moment.
        this.owner.sanitation.dialog.dismiss();
    }
}
