/*
 * Click handler in the survey image dialog; its onClick body is empty, so a tap changes nothing.
 */
package com.lanretra.wssd.WSSD.activity;

import android.view.View;

class SurveyNoOpClickListener implements View.OnClickListener {
    final ImageConfirmClickListener owner;

    SurveyNoOpClickListener(ImageConfirmClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
    }
}
