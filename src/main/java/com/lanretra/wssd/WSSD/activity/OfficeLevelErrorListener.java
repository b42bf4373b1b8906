package com.lanretra.wssd.WSSD.activity;

import android.util.Log;

/**
 * On a failed office level request, logs the message and hides progress so login stops waiting.
 */
class OfficeLevelErrorListener implements b.a.a.s.a_2 {
    final LoginActivity activity;

    OfficeLevelErrorListener(LoginActivity activity) {
        this.activity = activity;
    }

    //log the error and hide the progress
    @Override
    public void a(b.a.a.x error) {
        Log.d("DistResponse", "Error: " + error.getMessage());
        this.activity.hideProgress();
    }
}
