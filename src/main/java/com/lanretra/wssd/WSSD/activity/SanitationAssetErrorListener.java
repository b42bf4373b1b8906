package com.lanretra.wssd.WSSD.activity;

import android.util.Log;

import b.a.a.s.a_2;
import b.a.a.x;

final class SanitationAssetErrorListener implements a_2
{
    /**
     * Logs the error message and hides the login progress indicator.
     */
    @Override
    public void a(x error) {
        Log.d("SanitationAsset Name", "Error: " + error.getMessage());
        owner.hideProgress();
    }


    SanitationAssetErrorListener(final LoginActivity owner) {
        this.owner = owner;
    }

    final LoginActivity owner;
}
