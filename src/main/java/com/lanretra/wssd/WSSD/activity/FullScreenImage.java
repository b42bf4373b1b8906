/*
 * Shows a full-screen picture whose encoded bytes arrive in the starting intent, decoding them
 * into a bitmap in onCreate. The app-wide connectivity receiver is registered in onResume and
 * unregistered in onPause, so the two calls stay paired over the time the screen is in front. Each
 * stop stores false under "LoginFlag" through PrefsManager.
 */
package com.lanretra.wssd.WSSD.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import app.location.PrefsManager;

import com.lanretra.wssd.WSSD.R;
import com.lanretra.wssd.WSSD.Services.MyApplication;

public class FullScreenImage extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling, so this slide pair replaces the default exit
        // animation.
        overridePendingTransition(R.anim.pull_in_left, R.anim.pull_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageView ivFullImage = (ImageView)findViewById(R.id.imgFullScreen);

        Bundle bundle = getIntent().getExtras();
        // Requires the intent extras to carry a byte array under "image"; bytes that
        // decodeByteArray cannot decode give a null bitmap and an empty view.
        byte[] byteArray = bundle.getByteArray("image");

        Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        ivFullImage.setImageBitmap(bmp);
    }
    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.registerConnectivityReceiver(this);

    }

    @Override
    protected void onPause() {
        super.onPause();

        MyApplication.unregisterConnectivityReceiver(this);

    }
    @Override
    protected void onStop() {
        PrefsManager prefs=PrefsManager.getInstance(FullScreenImage.this);
        prefs.putBoolean("LoginFlag", false);
        super.onStop();
    }

}
