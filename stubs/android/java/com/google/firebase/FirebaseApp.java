// Stand-in for com.google.firebase.FirebaseApp (Firebase, which needs Google's service on the device
// and its servers): only keeps the application Context that the other Firebase stand-ins use. The app
// calls FirebaseApp.initializeApp(context) once (CoreApplication.onCreate); FirebaseMessagingService
// also calls it when it is created.
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {

    private static FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.applicationContext != app) {
            instance = new FirebaseApp(app);
        }
        return instance;
    }

    /** The app set by initializeApp, or null before it. */
    public static synchronized FirebaseApp getInstance() {
        // Returns null here, while the real FirebaseApp.getInstance throws IllegalStateException
        // when no default app exists.
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
