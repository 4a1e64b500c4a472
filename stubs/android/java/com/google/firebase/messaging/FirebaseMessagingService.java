// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase Cloud Messaging, which
// needs Google's service on the device and its servers): a plain Service; nothing pushes messages, so
// a test builds a RemoteMessage and calls onMessageReceived itself. Creating the service also runs
// FirebaseApp.initializeApp.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.firebase.FirebaseApp;

public class FirebaseMessagingService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
