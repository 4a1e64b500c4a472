// Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase, which needs Google's service on
// the device and its servers): getToken() makes one random token per install and keeps it in the
// SharedPreferences "firebase_instance_id" (key "token"). It needs FirebaseApp.initializeApp(context)
// to have run; before that getToken() returns null, as the real one may before it has a token.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

public final class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        // Never throws here, whereas the real getInstance() goes through FirebaseApp.getInstance()
        // and so throws before initializeApp.
        return INSTANCE;
    }

    public synchronized String getToken() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (app == null) {
            return null;
        }
        SharedPreferences prefs = app.getApplicationContext()
                .getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).commit();
        }
        return token;
    }
}
