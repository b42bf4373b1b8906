/*
 * Splash screen that shows the app's version name and runs SplashRunnable after a 3-second delay.
 * The delay is posted in onResume and removed in onPause, so leaving the screen cancels it and
 * coming back starts a full 3 seconds again. The connectivity receiver is registered and
 * unregistered in the same pair of callbacks, and onStop clears the login flag.
 */
package com.lanretra.wssd.WSSD.activity;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.lanretra.wssd.WSSD.R;
import com.lanretra.wssd.WSSD.Services.MyApplication;

import app.location.PrefsManager;

public class Splash extends AppCompatActivity {

    private TextView serverText;
    PrefsManager preferenceStore;
    Runnable navigateRunnable;
    /**
     * Built along with the activity on the main thread, so the delayed runnable runs on that
     * thread's looper.
     */
    Handler handler = new Handler();

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Shared value store
        preferenceStore = PrefsManager.getInstance(this);

        /* UI interface */
        serverText = (TextView) findViewById(R.id.txtServer);
        // Version field view
        TextView txtVersion = (TextView) findViewById(R.id.txtVer);
        // Application's package info
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Package individual values
        String appVersionName = pInfo.versionName;
        int appVersionCode = pInfo.versionCode;
        // Concatenate and show in UI
        String appVersion = "App Version:" + appVersionName;
        txtVersion.setText(appVersion);

        // Define navigator runnable
        navigateRunnable = new SplashRunnable(this);
    }

    @Override
    protected void onPause() {
        // Remove callback runnable
        handler.removeCallbacks(navigateRunnable);
        // Unregister connectivity receiver when paused
        MyApplication.unregisterConnectivityReceiver(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Post callback delayed till 3 seconds
        handler.postDelayed(navigateRunnable, 3000);
        // Register connectivity receiver on resume
        MyApplication.registerConnectivityReceiver(this);
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Update login flag
        preferenceStore.putBoolean("LoginFlag", false);
        super.onStop();
    }
}
