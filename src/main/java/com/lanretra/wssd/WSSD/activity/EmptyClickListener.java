/*
 * Click listener whose onClick does nothing, so a click on its view has no effect.
 */
package com.lanretra.wssd.WSSD.activity;

import android.view.View;

/**
 * Click listener that does nothing.
 */
class EmptyClickListener implements View.OnClickListener {
    final WSSD activity;

    EmptyClickListener(WSSD activity2) {
        this.activity = activity2;
    }

    @Override
    public void onClick(View view) {
    }
}
