/*
 * Helpers the signed-timesheet tests share. They first edit the seeded backend JSON, then drive
 * the app under Robolectric as a user would and read the shown text back. A test changes data with
 * moveShift, sign or booking, then calls mainTabs. It reaches the weeks screen through
 * signedWeeksFromMore, or through a tap followed by started. It waits for a page with week and
 * reads it with places and text. Every list goes through laidOut before its rows are fetched,
 * since findViewHolderForAdapterPosition returns null for rows that were never laid out.
 */
package com.example.core.timesheet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.core.R;
import com.example.core.TestSupport;
import com.example.core.activity.DetailsSignedTimeSheetActivity;
import com.example.core.activity.MainTabActivity;
import com.example.core.fragment.MoreFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Steps the timesheet tests share: reaching the screens as a user does and reading what they show. */
final class Screens {
    private Screens() {
    }

    /** Puts a seeded vacancy (and so its booking) on another day. */
    static void moveShift(JsonObject data, int vacancyId, LocalDate day) {
        // Every vacancy with this id gets the new date as an ISO yyyy-MM-dd string. An unknown id
        // changes nothing and raises no error, unlike booking.
        for (JsonElement e : data.getAsJsonArray("vacancies"))
            if (e.getAsJsonObject().get("id").getAsInt() == vacancyId)
                e.getAsJsonObject().addProperty("date", day.toString());
    }

    /**
     * Returns the object held in the array itself, so edits made through it, as in sign, change
     * the seeded data. An unknown id fails the test with an AssertionError.
     */
    static JsonObject booking(JsonObject data, int id) {
        for (JsonElement e : data.getAsJsonArray("bookings"))
            if (e.getAsJsonObject().get("id").getAsInt() == id)
                return e.getAsJsonObject();
        throw new AssertionError("no booking " + id);
    }

    /** Gives a seeded booking a signed timesheet. */
    static void sign(JsonObject data, int bookingId, String timesheetJson) {
        // JsonParser.parseString is lenient, so the single-quoted JSON the tests pass is accepted.
        // An existing timesheet property is replaced.
        booking(data, bookingId).add("timesheet", JsonParser.parseString(timesheetJson));
    }

    /** Signs in and opens the main tabs, with the started-screen queue emptied. */
    static MainTabActivity mainTabs() {
        TestSupport.signIn();
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Drains every Intent the tabs started while being created. Without this, the next
        // getNextStartedActivity in started would return one of those instead of the tap's screen.
        while (shadowOf(tabs).getNextStartedActivity() != null) {
        }
        return tabs;
    }

    /** The screen the last tap started, of the class expected, created and shown. */
    static <A extends Activity> A started(Activity from, Class<A> screen) {
        // Takes the oldest Intent still queued on the tapped screen's shadow. The class-name check
        // fails the test if the tap opened some other screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The new screen is built from that same Intent, so it gets the tap's extras. setup runs
        // it through create, start and resume.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** More tab -> "Signed Timesheet". */
    static DetailsSignedTimeSheetActivity signedWeeksFromMore(MainTabActivity tabs) {
        ((ViewPager) tabs.findViewById(R.id.viewPagerMain)).setCurrentItem(4);
        // Page 4 of the main pager is taken as the More tab. The wait lasts until a MoreFragment
        // has a view.
        TestSupport.waitFor("the More tab", () -> more(tabs) != null);
        RecyclerView menu = laidOut(more(tabs).getView().findViewById(R.id.recyclerViewProfile));
        // Menu rows are scanned from the top until a title reads exactly "Signed Timesheet".
        for (int i = 0; ; i++) {
            TextView title = menu.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.txtProfileTitle);
            if (title.getText().toString().equals("Signed Timesheet")) {
                title.performClick();
                // The Intent is read from the tabs activity, because the fragment's start goes
                // through its host activity.
                return started(tabs, DetailsSignedTimeSheetActivity.class);
            }
        }
    }

    /**
     * Returns null until a MoreFragment has created its view, which is what the wait in
     * signedWeeksFromMore polls for.
     */
    private static Fragment more(MainTabActivity tabs) {
        for (Fragment f : tabs.getSupportFragmentManager().getFragments())
            if (f instanceof MoreFragment && f.getView() != null)
                return f;
        return null;
    }

    /** The page of the week so many weeks from this one (0 this week, -1 the one before), once loaded. */
    static View week(DetailsSignedTimeSheetActivity weeks, int offset) {
        // A one-slot array lets the lambda hand the page out, since a lambda can only read
        // effectively final locals.
        View[] page = new View[1];
        TestSupport.waitFor("week " + offset, () -> {
            // Each poll scans all fragments. A page counts once its "week" argument equals the
            // offset, it has a view, and its progress bar is GONE (loading finished). For example,
            // offset -1 is the page reached after one tap on txtPrev.
            for (Fragment f : weeks.getSupportFragmentManager().getFragments())
                if (f.getArguments().getInt("week") == offset && f.getView() != null
                        && f.getView().findViewById(R.id.progresBar).getVisibility() == View.GONE)
                    page[0] = f.getView();
            return page[0] != null;
        });
        return page[0];
    }

    static RecyclerView laidOut(RecyclerView list) {
        // Measures exactly 800 px wide and at most 4000 px high, then lays out at that size, so
        // the rows that fit are bound and can be fetched. Rows past 4000 px stay unbound.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 800, 4000);
        return list;
    }

    /**
     * The id must name a TextView under parent.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A week page's places, each as "place: date | client | times; ...". */
    static List<String> places(View week) {
        RecyclerView groups = laidOut(week.findViewById(R.id.recyclerViewDetailsTimesheet));
        List<String> out = new ArrayList<>();
        // A week with no places yields an empty list.
        for (int i = 0; i < groups.getAdapter().getItemCount(); i++) {
            View group = groups.findViewHolderForAdapterPosition(i).itemView;
            // Each group holds its own nested list, laid out separately so its rows are bound too.
            RecyclerView rows = laidOut(group.findViewById(R.id.recyclerViewTimesheet));
            // Example: header "Oakwood House" with two rows gives "Oakwood House: d | c | t; d | c
            // | t". A group with no rows gives just "Oakwood House:".
            StringBuilder place = new StringBuilder(text(group, R.id.txtHeader)).append(":");
            for (int j = 0; j < rows.getAdapter().getItemCount(); j++) {
                View row = rows.findViewHolderForAdapterPosition(j).itemView;
                place.append(j == 0 ? " " : "; ").append(text(row, R.id.txtDate)).append(" | ")
                        .append(text(row, R.id.txtClientName)).append(" | ").append(text(row, R.id.txtStartTime));
            }
            out.add(place.toString());
        }
        return out;
    }

    /** Taps a place's header on a week page. */
    static void openPlace(View week, int index) {
        RecyclerView groups = laidOut(week.findViewById(R.id.recyclerViewDetailsTimesheet));
        // The click goes to the group's consHeader view, which the tests follow with a started
        // check for the place screen.
        groups.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.consHeader).performClick();
    }
}
