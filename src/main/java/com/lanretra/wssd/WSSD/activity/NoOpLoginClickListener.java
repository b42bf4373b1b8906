/*
 * Click listener for the login screen that ignores every click.
 */
package com.lanretra.wssd.WSSD.activity;

import android.view.View;

class NoOpLoginClickListener implements View.OnClickListener {

    final LoginActivity activity;

    NoOpLoginClickListener(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    @Override
    public void onClick(View v) {
    }
}
