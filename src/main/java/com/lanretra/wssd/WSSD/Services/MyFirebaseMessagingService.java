/*
 * Turns an incoming FCM message that has a notification payload into a local notification. The
 * body is logged, then passed to NotificationHelper in an intent for NotificationActivity under
 * the extra "message". Messages without a notification payload produce nothing.
 */
package com.lanretra.wssd.WSSD.Services;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.lanretra.wssd.WSSD.activity.NotificationActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService  {

    private void showNotification(String message) {
        Log.e("FCM Service", "Notification JSON " + message);
        try {

            NotificationHelper helper = new NotificationHelper(getApplicationContext());
            Intent intent = new Intent(getApplicationContext(), NotificationActivity.class);
            intent.putExtra("message",message);
            helper.showNotification(intent);

        } catch (Exception e) {
            Log.e("FCM Service", "Exception: " + e.getMessage());
        }
    }

    @Override
    public void onMessageReceived(com.google.firebase.messaging.RemoteMessage remoteMessage) {
        // getNotification is null for data-only messages, which are skipped.
        if (remoteMessage.getNotification() != null) {
            Log.d("FCM Service", "Message Notification Body: " + remoteMessage.getNotification().getBody());
            showNotification(remoteMessage.getNotification().getBody());
        }
    }
}
