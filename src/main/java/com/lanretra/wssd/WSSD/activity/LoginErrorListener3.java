package com.lanretra.wssd.WSSD.activity;

import android.util.Log;

import b.a.a.s.a_2;
import b.a.a.x;

final class LoginErrorListener3 implements a_2
{
    final LoginActivity owner;

    LoginErrorListener3(LoginActivity owner) {
        this.owner = owner;
    }

    /**
     * Logs the error message and hides the owner's progress indicator.
     */
    @Override
    public void a(x error) {
        Log.d("Household Name", "Error: " + error.getMessage());
        owner.hideProgress();
    }
}
