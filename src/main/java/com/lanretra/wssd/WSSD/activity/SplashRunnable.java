/*
 * Leaves the splash screen for WSSD if LoginFlag is set, or for LoginActivity if it is not. It
 * then finishes the splash and posts itself to splash.handler again with a 3000 ms delay.
 */
package com.lanretra.wssd.WSSD.activity;

import android.content.Intent;
import android.util.Log;

import com.lanretra.wssd.WSSD.R;

class SplashRunnable implements Runnable {

    final Splash splash;

    SplashRunnable(Splash splash) {
        this.splash = splash;
    }

    @Override
    public void run() {
        // A missing LoginFlag reads as false, so a fresh install goes to the login screen.
        boolean loggedIn = splash.preferenceStore.getBoolean("LoginFlag", false);
        Log.e("Username", "" + loggedIn);
        Intent intent;
        if (loggedIn) {
            intent = new Intent(splash, WSSD.class);
        } else {
            intent = new Intent(splash, LoginActivity.class);
        }
        splash.startActivity(intent);
        splash.overridePendingTransition(R.anim.pull_in_right, R.anim.pull_out_left);
        splash.finish();
        splash.handler.postDelayed(this, 3000);
    }
}
