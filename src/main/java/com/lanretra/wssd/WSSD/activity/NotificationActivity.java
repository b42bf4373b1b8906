/*
 * Displays the message text passed in the launching intent, and on back navigates to the login
 * screen.
 */
package com.lanretra.wssd.WSSD.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.lanretra.wssd.WSSD.R;

import app.cache.LoginFormTable;

public class NotificationActivity extends AppCompatActivity {

    TextView notificationView;
    String message;

    /**
     * Back first starts LoginActivity, and then the default handling finishes this screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(NotificationActivity.this, LoginActivity.class);
        startActivity(intent);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        notificationView = findViewById(R.id.textNotification);
        // The launching intent must carry extras. If the message key is absent, the string is
        // null, which TextView shows as empty text.
        message = getIntent().getExtras().getString("message");
        notificationView.setText(message);
        new LoginFormTable(getApplicationContext());
    }
}
