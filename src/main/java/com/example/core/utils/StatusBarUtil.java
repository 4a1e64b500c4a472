/*
 * Static helper with no state; given an activity, it colours that window's status bar from the
 * app's colour resources.
 */
package com.example.core.utils;

import android.app.Activity;
import android.view.Window;

import androidx.core.content.ContextCompat;

import com.example.core.R;

public class StatusBarUtil {

    /** Colours the status bar with the app's dark primary colour. */
    public static void statusBarSetup(Activity activity) {
        Window window = activity.getWindow();
        window.setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
    }
}
