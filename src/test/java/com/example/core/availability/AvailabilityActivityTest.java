/*
 * Drives AvailabilityActivity through AvailabilityScreen, which reads each day's row as four words
 * for the E, L, N and U shifts, in that order. Each word is HELD for a shift from the server,
 * ADDED or REMOVED for an unsaved change, or EMPTY. Each test starts both local servers with reset
 * data and signs in before opening the screen. The server data the tests rely on has E and N held
 * today, and held() returns a day's stored shifts in saved order, or null when there are none.
 * Taps change only the screen until update() sends them, after which the screen reloads from the
 * server.
 */
package com.example.core.availability;

import static com.example.core.availability.AvailabilityScreen.E;
import static com.example.core.availability.AvailabilityScreen.L;
import static com.example.core.availability.AvailabilityScreen.N;
import static com.example.core.availability.AvailabilityScreen.U;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.core.R;
import com.example.core.TestSupport;
import com.example.core.activity.AvailabilityActivity;
import com.example.stubs.backend.BackendServer;
import com.example.stubs.chat.ChatServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The Availability screen the dashboard's tile opens, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class AvailabilityActivityTest {
    private static final String NO_INTERNET = "No internet connection. Please check your connection and try again.";
    /**
     * Taken once per test; rows are numbered by day of month, so row day is today's row and day -
     * 1 is its adapter position.
     */
    private final LocalDate today = LocalDate.now();
    private final int day = today.getDayOfMonth();
    private BackendServer backend;
    private ChatServer chat;
    private AvailabilityActivity activity;
    private AvailabilityScreen screen;

    @Before
    public void signIn() {
        backend = TestSupport.backend();
        chat = TestSupport.chat();
        TestSupport.signIn();
    }

    /**
     * Each call builds a new activity and keeps its screen wrapper in the fields the tests then
     * read.
     */
    private AvailabilityScreen open() {
        activity = Robolectric.buildActivity(AvailabilityActivity.class).setup().get();
        screen = new AvailabilityScreen(activity.getWindow().getDecorView());
        return screen.loaded(today);
    }

    private List<String> held(LocalDate date) {
        return AvailabilityScreen.held(backend, date);
    }

    private void hold(LocalDate date, String... shifts) {
        AvailabilityScreen.hold(backend, date, shifts);
    }

    private int freeDay(int skip) {
        return AvailabilityScreen.freeDay(backend, today, skip);
    }

    @Test
    public void opensTheMonthWithTheServersDaysScrolledToToday() {
        open();
        LinearLayoutManager layout = (LinearLayoutManager) screen.list().getLayoutManager();
        assertTrue("today's row is in view", layout.findFirstVisibleItemPosition() <= day - 1
                && day - 1 <= layout.findLastVisibleItemPosition());
        // The list must have moved only when today's row lies past the number of rows laid out;
        // e.g. day 25 with 9 rows attached needs a first visible position above 0.
        if (day > layout.getChildCount()) assertTrue("scrolled down", layout.findFirstVisibleItemPosition() > 0);
        assertEquals(AvailabilityScreen.label(today), screen.monthLabel());
        // The row label is the two-digit day followed by the short weekday name in the default
        // locale.
        assertEquals(today.format(DateTimeFormatter.ofPattern("dd EE")), screen.date(day));
        assertEquals("HELD EMPTY HELD EMPTY", screen.looks(day));
        for (int d = 1; d <= today.lengthOfMonth(); d++) {
            assertEquals("day " + d, AvailabilityScreen.asHeld(held(today.withDayOfMonth(d))), screen.looks(d));
        }
        assertFalse(screen.updateShown());
    }

    @Test
    public void togglingShowsUpdateOnlyWhileSomethingDiffersFromTheServer() throws Exception {
        open();
        screen.tap(day, L);
        assertEquals("HELD ADDED HELD EMPTY", screen.looks(day));
        android.content.res.Resources art = RuntimeEnvironment.getApplication().getResources();
        // Compares the raw bytes of the two drawables, so an unsaved pick cannot look the same as
        // an empty slot.
        assertFalse("a pick not saved yet looks apart from no pick", Arrays.equals(art.openRawResource(R.drawable.user_deselected_shift).readAllBytes(),
                art.openRawResource(R.drawable.date_unselelcted_bg_shape).readAllBytes()));
        assertTrue(screen.updateShown());
        screen.tap(day, L);
        assertEquals("HELD EMPTY HELD EMPTY", screen.looks(day));
        assertFalse(screen.updateShown());

        // Choosing U on today, which holds E and N, marks those two REMOVED and U ADDED.
        screen.tap(day, U);
        assertEquals("U clears E and N", "REMOVED EMPTY REMOVED ADDED", screen.looks(day));
        assertTrue(screen.updateShown());
        screen.tap(day, U);
        assertEquals("REMOVED EMPTY REMOVED EMPTY", screen.looks(day));
        assertTrue("E and N are still taken off", screen.updateShown());
        // Tapping E and N again returns the row to the server's state, and Update hides.
        screen.tap(day, E, N);
        assertEquals("HELD EMPTY HELD EMPTY", screen.looks(day));
        assertFalse(screen.updateShown());
    }

    @Test
    public void updateSavesTellsTheAgencyAndReloads() {
        open();
        int free = freeDay(0);
        screen.tap(day, L);
        // free holds nothing, so U there is a plain addition.
        screen.tap(free, U);
        screen.update();
        TestSupport.waitFor("the saved message", () -> String.valueOf(AvailabilityScreen.dialogMessage())
                .startsWith("Your availability has been saved for "));
        // Today's stored list keeps the held E and N first and appends L.
        assertEquals(Arrays.asList("E", "N", "L"), held(today));
        assertEquals(Arrays.asList("U"), held(today.withDayOfMonth(free)));

        TestSupport.waitFor("the agency's notice", () -> chat.notices().size() == 1);
        Map<String, Object> notice = chat.notices().get(0);
        assertEquals("availabilityChanged", notice.get("type"));
        // The user id and subdomain are those of the signed-in user's stored session, carried in
        // the notify event.
        assertEquals(11, ((Number) notice.get("fromUserId")).intValue());
        assertEquals("capablestaff", notice.get("subdomain"));

        TestSupport.waitFor("the reload", () -> screen.looks(day).equals("HELD HELD HELD EMPTY"));
        assertEquals("EMPTY EMPTY EMPTY HELD", screen.looks(free));
        assertFalse(screen.updateShown());

        // Pressing the saved dialog's positive button must drop one of this user's chat
        // connections, which the count taken just before checks.
        int open = chat.connections(11);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor("the socket to close", () -> chat.connections(11) == open - 1);
    }

    @Test
    public void anotherMonthLoadsItsDaysAndPullToRefreshReloads() {
        // A different month whose 3rd is held before it is picked, so that row can only come from
        // a new load.
        LocalDate other = today.plusMonths(2).withDayOfMonth(3);
        open();
        hold(other, "L");
        screen.pickMonth(other);
        assertEquals(AvailabilityScreen.label(other), screen.monthLabel());
        // Waits for both the row count to match the new month's length and the 3rd to show L held.
        TestSupport.waitFor("the other month", () -> screen.list().getAdapter().getItemCount() == other.lengthOfMonth()
                && screen.looks(3).equals("EMPTY HELD EMPTY EMPTY"));
        assertEquals(other.withDayOfMonth(1).format(DateTimeFormatter.ofPattern("dd EE")), screen.date(1));

        // Held after the month loaded, so only the onRefresh reload can show it.
        hold(other.withDayOfMonth(4), "N");
        activity.onRefresh();
        TestSupport.waitFor("the refreshed month", () -> screen.looks(4).equals("EMPTY EMPTY HELD EMPTY"));
    }

    @Test
    public void offlineShowsTheNoInternetDialogAndSendsNothing() {
        open();
        screen.tap(day, L);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, update must show the dialog and leave the server's E and N
        // untouched.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        screen.update();
        assertEquals(NO_INTERNET, AvailabilityScreen.dialogMessage());
        assertEquals(Arrays.asList("E", "N"), held(today));

        // A month picked offline leaves the rows on screen as they were, the edit included.
        LocalDate other = today.plusMonths(1);
        while (other.lengthOfMonth() == today.lengthOfMonth()) other = other.plusMonths(1);
        // The loop above picks the first later month of a different length, e.g. moving from a
        // 31-day month to a 30-day one, so an unchanged row count proves nothing reloaded.
        screen.pickMonth(other);
        assertEquals(NO_INTERNET, AvailabilityScreen.dialogMessage());
        assertEquals(today.lengthOfMonth(), screen.list().getAdapter().getItemCount());
        assertEquals("HELD ADDED HELD EMPTY", screen.looks(day));
    }

    @Test
    public void choosingEarlyLateOrNightOverAHeldUnavailableDayCanBeSaved() {
        int free = freeDay(0);
        hold(today.withDayOfMonth(free), "U");
        open();
        assertEquals("EMPTY EMPTY EMPTY HELD", screen.looks(free));
        screen.tap(free, E);
        assertEquals("E clears U", "ADDED EMPTY EMPTY REMOVED", screen.looks(free));
        screen.tap(free, E);
        assertTrue("U is still taken off", screen.updateShown());
        // Since E was un-chosen and U stays removed, saving clears the day entirely and held()
        // then gives null.
        screen.update();
        TestSupport.waitFor("the reload", () -> screen.looks(free).equals("EMPTY EMPTY EMPTY EMPTY"));
        assertNull(held(today.withDayOfMonth(free)));

        // Choices made and undone here leave nothing to save.
        int other = freeDay(1);
        // E adds E, U swaps it for U, and the second U removes U, leaving no change on a day that
        // held nothing.
        screen.tap(other, E, U, U);
        assertEquals("EMPTY EMPTY EMPTY EMPTY", screen.looks(other));
        assertFalse(screen.updateShown());
    }

    @Test
    public void updateSendsEachChosenDayOnceWithUAloneOrENLInThatOrder() {
        open();
        int a = freeDay(0), b = freeDay(1);
        // Taps made in L, N, E order are still stored as E, N, L.
        screen.tap(a, L, N, E);
        // E then U leaves only U, since choosing U clears the other shifts.
        screen.tap(b, E, U);
        screen.tap(day, E, N);
        screen.update();
        TestSupport.waitFor("the reload", () -> screen.looks(a).equals("HELD HELD HELD EMPTY"));
        assertEquals(Arrays.asList("E", "N", "L"), held(today.withDayOfMonth(a)));
        assertEquals(Arrays.asList("U"), held(today.withDayOfMonth(b)));
        assertNull("a day with nothing chosen is cleared", held(today));
        assertEquals("EMPTY EMPTY EMPTY EMPTY", screen.looks(day));
    }
}
