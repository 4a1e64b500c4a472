/*
 * Gives tests a view of an availability screen's root: rows are looked up by day, and each shift
 * cell's look is read from the name of its background drawable. Every cell read goes through cell,
 * which scrolls the RecyclerView to the day's row and idles the main looper until that row has a
 * view holder. The static helpers read and append entries for candidate 1 in the backend's JSON
 * "availability" array. They synchronize on the backend object, the same lock the server is said
 * to hold while it answers a request, so that a read or write does not interleave with a request.
 */
package com.example.core.availability;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.content.DialogInterface;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.core.R;
import com.example.core.TestSupport;
import com.example.stubs.backend.BackendServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * The availability screen (the activity's or the tab's view) as the tests see it: one row per day,
 * each cell's look by the name of its background drawable, and Anna's days on the stand-in server.
 */
final class AvailabilityScreen {
    /**
     * View ids of the four shift cells in each row; looks and asHeld both report them in the order
     * E, L, N, U.
     */
    static final int E = R.id.txtScheduleEarly, L = R.id.txtScheduleLate, N = R.id.txtScheduleNight,
            U = R.id.txtScheduleUnavailable;
    /** Cell looks: held on the server and chosen, chosen here only, held but taken off, neither. */
    static final String HELD = "selected_date_availability", ADDED = "user_deselected_shift",
            REMOVED = "shift_unavailable_red", EMPTY = "date_unselelcted_bg_shape";

    private final View root;

    AvailabilityScreen(View root) {
        this.root = root;
    }

    RecyclerView list() {
        return root.findViewById(R.id.availRecyclerView);
    }

    /** Waits until the month of this date has loaded: one row per day and the progress bar hidden. */
    AvailabilityScreen loaded(LocalDate month) {
        // Three conditions must all hold: an adapter is set, its count equals the month's length
        // (28 to 31), and the progress bar is GONE.
        TestSupport.waitFor("the days of " + month.getMonth(), () -> list().getAdapter() != null
                && list().getAdapter().getItemCount() == month.lengthOfMonth()
                && root.findViewById(R.id.progressBarAvailability).getVisibility() == View.GONE);
        // One more idle, so that work posted by the last load runs before the caller reads cells.
        idle();
        return this;
    }

    TextView cell(int day, int id) {
        RecyclerView list = list();
        RecyclerView.ViewHolder holder = null;
        // At most five tries. If the row still has no holder after that, holder.itemView throws a
        // NullPointerException.
        for (int i = 0; i < 5 && holder == null; i++) {
            // Again if a reload arriving meanwhile scrolled the list back to its own row.
            list.scrollToPosition(day - 1);
            idle();
            // Adapter position day - 1 is the day's row, so for example day 1 is position 0.
            holder = list.findViewHolderForAdapterPosition(day - 1);
        }
        return holder.itemView.findViewById(id);
    }

    String date(int day) {
        // The date text and the day text, joined by one space.
        return ((TextView) cell(day, R.id.txtScheduleDate)).getText() + " " + cell(day, R.id.txtScheduleDays).getText();
    }

    /** The looks of E, L, N and U on that day, e.g. "HELD ADDED EMPTY EMPTY". */
    String looks(int day) {
        StringBuilder out = new StringBuilder();
        for (int id : new int[]{E, L, N, U}) {
            // The shadow gives the drawable resource id the background was created from.
            // getResourceEntryName then drops the package and type, leaving names such as the HELD
            // constant's value.
            int res = shadowOf(cell(day, id).getBackground()).getCreatedFromResId();
            String name = root.getResources().getResourceEntryName(res);
            // The separator is added only before the second and later words, so the result has no
            // leading space.
            out.append(out.length() == 0 ? "" : " ").append(name.equals(HELD) ? "HELD" : name.equals(ADDED) ? "ADDED"
                    : name.equals(REMOVED) ? "REMOVED" : name.equals(EMPTY) ? "EMPTY" : name);
        }
        return out.toString();
    }

    /**
     * Each click is followed by an idle, so the click's posted work lands before the next cell is
     * tapped.
     */
    void tap(int day, int... ids) {
        for (int id : ids) {
            cell(day, id).performClick();
            idle();
        }
    }

    /**
     * In the tests, this button is shown only while the screen has changes that are not saved.
     */
    boolean updateShown() {
        return root.findViewById(R.id.txtUpdate).getVisibility() == View.VISIBLE;
    }

    /**
     * No idle happens here, so callers wait for the outcome themselves, for example through
     * TestSupport.waitFor.
     */
    void update() {
        root.findViewById(R.id.txtUpdate).performClick();
    }

    String monthLabel() {
        return ((TextView) root.findViewById(R.id.txtCurrentMonth)).getText().toString();
    }

    /** What the server holds for Anna (candidate 1) on that date, or null. */
    static List<String> held(BackendServer backend, LocalDate date) {
        // Dates are compared in ISO form, yyyy-MM-dd. The first matching entry wins, and a new
        // list is built on every call. An entry with an empty shift array gives an empty list,
        // while a missing entry gives null.
        synchronized (backend) {
            for (JsonElement e : backend.data().getAsJsonArray("availability")) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("candidate_id").getAsInt() == 1 && a.get("date").getAsString().equals(date.toString())) {
                    List<String> out = new ArrayList<>();
                    a.getAsJsonArray("availabilities").forEach(s -> out.add(s.getAsString()));
                    return out;
                }
            }
            return null;
        }
    }

    /** Puts a day of Anna's on the server. */
    static void hold(BackendServer backend, LocalDate date, String... shifts) {
        // Always appends and never replaces an entry for the same date; held then returns
        // whichever matching entry comes first.
        synchronized (backend) {
            JsonObject a = new JsonObject();
            a.addProperty("candidate_id", 1);
            a.addProperty("date", date.toString());
            JsonArray list = new JsonArray();
            for (String s : shifts) list.add(s);
            a.add("availabilities", list);
            backend.data().getAsJsonArray("availability").add(a);
        }
    }

    /** A day of this month, not today, that the server holds nothing for. */
    static int freeDay(BackendServer backend, LocalDate today, int skip) {
        for (int day = 1; day <= today.lengthOfMonth(); day++) {
            // Because of short-circuiting, skip is counted down only on free days. With skip 1,
            // the first free day takes skip to 0 and the second free day is returned.
            if (day != today.getDayOfMonth() && held(backend, today.withDayOfMonth(day)) == null && skip-- == 0) return day;
        }
        // Reached only when every day of the month except today has a server entry.
        throw new AssertionError("no free day");
    }

    static String label(LocalDate month) {
        // The full month name followed by the four-digit year, in the default locale, matching the
        // screen's month label.
        return month.format(DateTimeFormatter.ofPattern("MMMM yyyy"));
    }

    /** The look of a day as the server holds it, e.g. E and N -> "HELD EMPTY HELD EMPTY". */
    static String asHeld(List<String> held) {
        StringBuilder out = new StringBuilder();
        // Fixed order E, L, N, U. A null list gives EMPTY for all four cells.
        for (String s : new String[]{"E", "L", "N", "U"}) {
            out.append(out.length() == 0 ? "" : " ").append(held != null && held.contains(s) ? "HELD" : "EMPTY");
        }
        return out.toString();
    }

    /** Picks a month and year with the month picker's wheels and OK. */
    void pickMonth(LocalDate month) {
        // Clicking the month label opens the picker. Its two wheels are found by the tags "year"
        // and "month", and the month wheel is zero-based, so month 1 is value 0.
        root.findViewById(R.id.txtCurrentMonth).performClick();
        android.app.AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) picker.getWindow().getDecorView().findViewWithTag("year")).setValue(month.getYear());
        ((NumberPicker) picker.getWindow().getDecorView().findViewWithTag("month")).setValue(month.getMonthValue() - 1);
        // OK applies the chosen month. The idle runs what the click posted, but the new rows may
        // still arrive later, so callers wait for them.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog was shown or the latest one has closed. Null also when that dialog
        // has no android.R.id.message view.
        if (dialog == null || !dialog.isShowing()) return null;
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    static void idle() {
        // Runs every task now due on the main looper; work on other threads is not waited for.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
