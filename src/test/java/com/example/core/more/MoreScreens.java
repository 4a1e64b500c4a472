/*
 * Shared steps for the More-tab tests, all static. They drive Robolectric activities through the
 * main looper, look up views, dialogs and dialog fragments, grant permissions, cut the network,
 * and read or change the stub server's JSON data. Most view helpers call idle() first, so that
 * posted work such as fragment transactions and adapter updates has landed before they look
 * anything up. The JSON objects these helpers return are the elements held in the server's data. A
 * test that changes one before opening a screen therefore changes what that screen loads.
 */
package com.example.core.more;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.core.R;
import com.example.core.activity.MainTabActivity;
import com.example.core.fragment.MoreFragment;
import com.example.stubs.backend.BackendServer;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Predicate;

/** Steps the More-tab tests share: screens, list rows, dialogs, permissions, the network, the server's data. */
final class MoreScreens {
    /**
     * Only static helpers live here, so no instance is ever made.
     */
    private MoreScreens() {
    }

    /** The main screen with its More tab showing; what it started so far is dropped. */
    static MainTabActivity mainScreenOnMore() {
        // setup() runs the activity through create, start and resume. Tab index 4 is the fifth
        // tab, which holds the More screen.
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ((TabLayout) tabs.findViewById(R.id.tabLayoutMain)).getTabAt(4).select();
        // Selecting the tab posts the fragment work to the main looper, so it must run before
        // moreTab() searches the fragments.
        idle();
        // Each call removes one recorded intent from the shadow's queue, and the loop stops once
        // the queue is empty.
        while (shadowOf(tabs).getNextStartedActivity() != null) {
            // only what the tests' taps open counts
        }
        return tabs;
    }

    static View moreTab(MainTabActivity tabs) {
        // Takes the first MoreFragment attached to the main screen. get() throws
        // NoSuchElementException if the More tab was never selected.
        return tabs.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MoreFragment).findFirst().get().getView();
    }

    /** The three permissions Dexter asks for on the profile and documents screens. */
    static void grantPermissions() {
        // Granted on the application's shadow, so permission checks from every activity see them.
        // Tests call this before building a screen that would otherwise start Dexter's request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static void offline() {
        // With no active network info, the screens treat the device as offline (OfflineTest relies
        // on this).
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    static void idle() {
        // Runs every task already posted to the main looper: click handlers, dialog shows,
        // fragment commits and finished loads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out and returns the view of row {@code index}. */
    static View row(RecyclerView list, int index) {
        // Runs pending adapter notifications before measuring, so the item count is current.
        idle();
        // The width is fixed at 1080 and the height may reach 6000. The tall bound lets many rows
        // be measured and bound at once; a row laid out past 6000 pixels would have no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        // Layout creates and binds the view holders. Without it, findViewHolderForAdapterPosition
        // returns null and itemView throws.
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(index).itemView;
    }

    static String text(View parent, int id) {
        // The cast assumes the id names a TextView or a subclass such as EditText; any other view
        // throws ClassCastException.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        // Searching from the decor view covers the activity's whole window.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The view of the dialog fragment the screen shows under {@code tag}'s simple name, or null. */
    static View sheet(FragmentActivity activity, Class<?> tag) {
        // Idles first so the show transaction is committed. The tag is the class's simple name,
        // for example "DocumentDialogueFragment".
        idle();
        androidx.fragment.app.Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag(tag.getSimpleName());
        return sheet == null ? null : sheet.getView();
    }

    /** The message of the latest alert, or null when the latest dialog has none. */
    static String latestMessage() {
        // ShadowDialog keeps the most recently shown dialog, or null when none was shown.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // AlertDialog puts its message in android.R.id.message. A date picker or list dialog has
        // no such view, which gives null.
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    static android.app.Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void assertNoInternetDialog() {
        String message = latestMessage();
        // The message doubles as the failure text. Only the "No internet" prefix is checked, so
        // the rest of the wording may vary.
        assertTrue(message, message != null && message.startsWith("No internet"));
    }

    /** Taps item {@code index} of the latest list dialog (photo or file source). */
    static void pickItem(int index) {
        // The cast throws if the latest dialog is not an appcompat AlertDialog, for example a date
        // picker.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // A row view is built from the adapter, and index is passed as both position and id.
        // performItemClick fires the list's item listener, which carries the builder's item
        // choice.
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        idle();
    }

    /** Sets the date picker the tap on {@code field} opens (month from 0) and confirms it. */
    static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        // The field's click must show a DatePickerDialog as the latest dialog, or the cast throws.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from 0, so (2040, 0, 31) is 31 January 2040.
        picker.updateDate(year, month, day);
        // The positive button fires the picker's date-set listener; idle() then runs what it
        // posted.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static JsonObject candidate(BackendServer server, int candidateId) {
        // The first candidate whose candidate_id matches, or null. A record without candidate_id
        // throws a NullPointerException in the predicate.
        return find(server, "candidates", d -> d.get("candidate_id").getAsInt() == candidateId);
    }

    /** Anna's stored upload of document type {@code documentId}, or null. */
    static JsonObject upload(BackendServer server, int documentId) {
        // Both ids must match, so another candidate's upload of the same document type is never
        // returned.
        return find(server, "candidate_documents",
                d -> d.get("candidate_id").getAsInt() == 1 && d.get("document_id").getAsInt() == documentId);
    }

    private static JsonObject find(BackendServer server, String list, Predicate<JsonObject> which) {
        // A linear scan in list order; the first match wins, so duplicate ids return the earliest
        // entry.
        for (JsonElement e : server.data().getAsJsonArray(list)) {
            if (which.test(e.getAsJsonObject())) {
                return e.getAsJsonObject();
            }
        }
        // No entry matched, including when the list is empty.
        return null;
    }
}
