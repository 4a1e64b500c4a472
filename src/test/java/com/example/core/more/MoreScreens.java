package com.example.core.more;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.stubs.backend.BackendServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Small steps the More-tab tests share: rows of lists, dialogs, permissions, the network, the server's data. */
final class MoreScreens {
    private MoreScreens() {
    }

    /** The three permissions Dexter asks for on the profile and documents screens. */
    static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** Lays the list out and returns the view of row {@code index}. */
    static View row(RecyclerView list, int index) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(index).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the latest alert, or null when the latest dialog has none. */
    static String latestMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Taps item {@code index} of the latest list dialog (photo or file source). */
    static void pickItem(int index) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static JsonObject candidate(BackendServer server, int candidateId) {
        for (JsonElement e : server.data().getAsJsonArray("candidates")) {
            if (e.getAsJsonObject().get("candidate_id").getAsInt() == candidateId) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no candidate " + candidateId);
    }

    /** Anna's stored upload of document type {@code documentId}, or null. */
    static JsonObject upload(BackendServer server, int documentId) {
        for (JsonElement e : server.data().getAsJsonArray("candidate_documents")) {
            JsonObject d = e.getAsJsonObject();
            if (d.get("candidate_id").getAsInt() == 1 && d.get("document_id").getAsInt() == documentId) {
                return d;
            }
        }
        return null;
    }
}
