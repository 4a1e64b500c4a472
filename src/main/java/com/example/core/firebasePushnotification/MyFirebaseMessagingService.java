/*
 * Turns each incoming Firebase message into a local notification that opens BaseActivity when
 * tapped, titled with the app name from the application's configuration and using the message's
 * notification body as text.
 */
package com.example.core.firebasePushnotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.example.core.R;
import com.example.core.activity.BaseActivity;
import com.example.core.activity.CoreApplication;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Intent intent = new Intent(this, BaseActivity.class);
        // CLEAR_TOP brings an existing BaseActivity forward and closes the activities above it
        // instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Newer Android versions require FLAG_IMMUTABLE; ONE_SHOT lets the intent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder notificationBuilder;
        // The channel id "push" must match the channel created below, or the notification is not
        // shown on SDK 26 and above.
        notificationBuilder = new NotificationCompat.Builder(this, "push");
        // Assumes the application class is CoreApplication; any other application class makes this
        // cast throw.
        notificationBuilder.setContentTitle(((CoreApplication) this.getApplication()).assemblerInterface.appname());
        // A data-only message has no notification part; it is shown with the title alone.
        notificationBuilder.setContentText(remoteMessage.getNotification() == null ? null : remoteMessage.getNotification().getBody());
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSmallIcon(R.drawable.app_icon);
        notificationBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From SDK 26 a notification is shown only in a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("push", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // A fixed id of 0 means each new message replaces the one still showing instead of adding
        // another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

}
