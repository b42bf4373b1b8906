/*
 * Click handler for the sanitation image dialog's Yes button; its body is empty, and the Yes
 * ripple acts instead.
 */
package com.lanretra.wssd.WSSD.activity;

import android.view.View;

class SanitationCaptureNoOpListener implements View.OnClickListener {
    final SanitationImageClickListener owner;

    SanitationCaptureNoOpListener(SanitationImageClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
    }
}
