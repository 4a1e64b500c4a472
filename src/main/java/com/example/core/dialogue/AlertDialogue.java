package com.example.core.dialogue;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.example.core.activity.MainActivity;
import com.example.core.preference.UserPreference;

public class AlertDialogue {
    private static final String NO_INTERNET = "No internet connection. Please check your connection and try again.";

    public static void showAlertDialogue(Context context, String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("OK", null).show();
    }

    /** The session can't go on: OK clears it and returns to sign-in. */
    public static void showAlertTimeOut(Context context, String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> {
                    UserPreference.getInstance(context).clearPref();
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                }).show();
    }

    public static void showInternetAlertDialogue(Context context) {
        showAlertDialogue(context, "", NO_INTERNET);
    }
}
