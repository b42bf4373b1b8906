/*
 * Click handler for the sanitation image dialog's No button; its body is empty, the No ripple acts
 * instead.
 */
package com.lanretra.wssd.WSSD.activity;

import android.view.View;

class SanitationPreviewNoOpListener implements View.OnClickListener {
    final SanitationImageClickListener owner;

    SanitationPreviewNoOpListener(SanitationImageClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
    }
}
