/*
 * Static helpers that show app-wide alert dialogs. showRequestError turns a failed request into
 * one of three outcomes: a generic message, the server's own error message, or a non-cancellable
 * dialog. That dialog wipes the saved user data and restarts at MainActivity.
 */
package com.example.core.dialogue;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.example.core.activity.MainActivity;
import com.example.core.constant.StringConstant;
import com.example.core.preference.UserPreference;
import com.example.core.utils.ErrorMessageManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import retrofit2.adapter.rxjava.HttpException;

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
                    // The stored preferences are cleared before the restart, so MainActivity
                    // starts with no user saved.
                    UserPreference.getInstance(context).clearPref();
                    Intent intent = new Intent(context, MainActivity.class);
                    // NEW_TASK lets a non-activity Context start the screen. CLEAR_TASK removes
                    // the old back stack, so Back cannot return to a signed-in screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                }).show();
    }

    /**
     * The app's usual answer to a failed request: the server's message, or back to sign-in when the
     * account is gone or the session has timed out; anything else (or a 500) is "something went wrong".
     */
    public static void showRequestError(Context context, Throwable e) {
        // Network failures and other non-HTTP errors, plus HTTP 500, get the generic message
        // without reading any body.
        if (!(e instanceof HttpException) || ((HttpException) e).code() == 500) {
            showAlertDialogue(context, "", StringConstant.SOMETHING_WENT_WRONG);
            return;
        }
        try {
            JSONObject errorBody = new JSONObject(((HttpException) e).response().errorBody().string());
            // A message type of 1 leads to the account-deleted flow and 2 to the session-timeout
            // flow. Any other value shows error.message from the body.
            int messageType = ErrorMessageManager.funMessageType(errorBody);
            if (messageType == 1) {
                showAlertTimeOut(context, "", StringConstant.ACCOUNT_DELETED_MESSAGE);
            } else if (messageType == 2) {
                showAlertTimeOut(context, StringConstant.SESSION_TIME_OUT, StringConstant.PLEASE_SIGN_IN_AGAIN);
            } else {
                showAlertDialogue(context, "", errorBody.getJSONObject("error").optString("message"));
            }
        } catch (JSONException exception) {
            // A body that is not JSON, or that has no "error" object, falls back to the generic
            // message.
            showAlertDialogue(context, "", StringConstant.SOMETHING_WENT_WRONG);
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    public static void showInternetAlertDialogue(Context context) {
        showAlertDialogue(context, "", NO_INTERNET);
    }
}
