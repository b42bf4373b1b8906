package com.lanretra.wssd.WSSD.Services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.Y;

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

        // The intent must carry extras, or this throws.
        String message = intent.getExtras().getString("message");

        // Request code 235 with FLAG_UPDATE_CURRENT reuses one PendingIntent and swaps in this
        // intent's extras.
        PendingIntent pIntent = PendingIntent.getActivity(context, 235, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Y.c mBuilder =
                new Y.c(context);

        mBuilder.b(R.mipmap.logo_pmg);
        mBuilder.d("WSSD Update");
        mBuilder.a(0L);
        mBuilder.a(true);
        mBuilder.a(pIntent);
        mBuilder.c("WSSD Update");
        mBuilder.b(R.mipmap.logo_pmg);
        mBuilder.a(BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo_pmg));
        mBuilder.b(message);

        Notification obj = mBuilder.a();

        obj.flags |= Notification.FLAG_AUTO_CANCEL;


        // The fixed id 235 means each call replaces the previous notification instead of adding
        // another.
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Issues the notification.

        mNotifyMgr.notify(235, obj);

    }

}
