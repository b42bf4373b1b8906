/*
 * Turns an intent carrying a "message" extra into a status-bar notification that reopens that
 * intent's activity when tapped and then dismisses itself.
 */
package com.lanretra.wssd.WSSD.Services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.lanretra.wssd.WSSD.R;

/**
 * Class for displaying notifications to the user
 */
public class NotificationHelper {

    private Context context;

    public NotificationHelper(Context context){
        this.context = context;
    }


    //Shows the notification message
    public void showNotification(Intent intent) {

        // getExtras() returns null for an intent without extras, and this line then throws a
        // NullPointerException.
        String message = intent.getExtras().getString("message");

        // Request code 235 is fixed, so with FLAG_UPDATE_CURRENT a later call updates the extras
        // of the same pending intent instead of creating another one.
        PendingIntent pIntent = PendingIntent.getActivity(context, 235, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context);

        mBuilder.setSmallIcon(R.mipmap.logo_pmg);
        mBuilder.setTicker("WSSD Update");
        mBuilder.setWhen(0L);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(pIntent);
        mBuilder.setContentTitle("WSSD Update");
        mBuilder.setSmallIcon(R.mipmap.logo_pmg);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo_pmg));
        mBuilder.setContentText(message);

        Notification obj = mBuilder.build();

        obj.flags |= Notification.FLAG_AUTO_CANCEL;


        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Issues the notification.

        mNotifyMgr.notify(235, obj);

    }

}
