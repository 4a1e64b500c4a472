/*
 * Initialises FirebaseApp when the process starts and holds the shared assemblerInterface, which
 * stays null until a subclass assigns it.
 */
package com.example.core.activity;

import android.app.Application;

import com.example.core.assembler.AssemblerInterface;
import com.google.firebase.FirebaseApp;

/**
 * The app's settings holder: each app's Application subclass puts its AssemblerInterface here.
 */
public class CoreApplication extends Application {
    public AssemblerInterface assemblerInterface;

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
    }
}
