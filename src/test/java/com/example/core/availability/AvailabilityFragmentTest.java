/*
 * Drives the Availability tab of MainTabActivity under Robolectric, against the test's REST and
 * chat servers. Each test signs in and then calls openTab. openTab selects the tab at index 2,
 * finds the AvailabilityFragment, wraps its view in an AvailabilityScreen and waits until the
 * current month's rows are loaded. The tests then tap shift cells and read their looks through
 * that wrapper, and read or change the server's days through the wrapper's static held and hold
 * helpers. Together they cover showing the month, toggling and saving, another month with a
 * refresh, and an offline save.
 */
package com.example.core.availability;

import static com.example.core.availability.AvailabilityScreen.E;
import static com.example.core.availability.AvailabilityScreen.L;
import static com.example.core.availability.AvailabilityScreen.U;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.core.R;
import com.example.core.TestSupport;
import com.example.core.activity.MainTabActivity;
import com.example.core.fragment.AvailabilityFragment;
import com.example.stubs.backend.BackendServer;
import com.example.stubs.chat.ChatServer;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

/** The Availability tab of the main screen, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class AvailabilityFragmentTest {
    /**
     * Captured once per test instance. The day of month doubles as a one-based row number, so a
     * day's row sits at adapter position day - 1.
     */
    private final LocalDate today = LocalDate.now();
    private final int day = today.getDayOfMonth();
    private BackendServer backend;
    private ChatServer chat;
    private AvailabilityFragment fragment;
    private AvailabilityScreen screen;

    /**
     * Runs before every test: it keeps the server handles the tests inspect, then signs in so
     * MainTabActivity opens for a signed-in user.
     */
    @Before
    public void signIn() {
        backend = TestSupport.backend();
        chat = TestSupport.chat();
        TestSupport.signIn();
    }

    /**
     * Sets the fragment and screen fields as a side effect. The looper is idled after selecting
     * the tab so the fragment is attached before the search. get() throws if no
     * AvailabilityFragment was added. The method returns only once the current month has loaded.
     */
    private AvailabilityScreen openTab() {
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ((TabLayout) tabs.findViewById(R.id.tabLayoutMain)).getTabAt(2).select();
        AvailabilityScreen.idle();
        fragment = (AvailabilityFragment) tabs.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AvailabilityFragment).findFirst().get();
        screen = new AvailabilityScreen(fragment.getView());
        return screen.loaded(today);
    }

    private List<String> held(LocalDate date) {
        return AvailabilityScreen.held(backend, date);
    }

    @Test
    public void theTabShowsTheMonthWithTheServersDaysScrolledToToday() {
        openTab();
        LinearLayoutManager layout = (LinearLayoutManager) screen.list().getLayoutManager();
        // Positions are zero-based, so day 15 must lie at position 14, between the first and last
        // visible rows.
        assertTrue("today's row is in view", layout.findFirstVisibleItemPosition() <= day - 1
                && day - 1 <= layout.findLastVisibleItemPosition());
        assertEquals(AvailabilityScreen.label(today), screen.monthLabel());
        // Each day is compared with the server's entry for it; for example, a server holding E and
        // N expects "HELD EMPTY HELD EMPTY".
        for (int d = 1; d <= today.lengthOfMonth(); d++) {
            assertEquals("day " + d, AvailabilityScreen.asHeld(held(today.withDayOfMonth(d))), screen.looks(d));
        }
        assertFalse(screen.updateShown());
    }

    @Test
    public void togglingAndUpdateSaveTellTheAgencyAndReload() {
        openTab();
        // The first day of this month, other than today, with no server entry; skip 0 means the
        // first such day.
        int free = AvailabilityScreen.freeDay(backend, today, 0);
        // Today starts held as E and N, as the offline test's last assert shows. Tapping U marks E
        // and N as taken off and U as added.
        screen.tap(day, U);
        assertEquals("REMOVED EMPTY REMOVED ADDED", screen.looks(day));
        // A second tap on U returns U to EMPTY, but E and N stay taken off, so there is still a
        // change to save.
        screen.tap(day, U);
        assertTrue("E and N are still taken off", screen.updateShown());
        screen.tap(free, E, L);
        assertEquals("ADDED ADDED EMPTY EMPTY", screen.looks(free));

        screen.update();
        TestSupport.waitFor("the saved message", () -> String.valueOf(AvailabilityScreen.dialogMessage())
                .startsWith("Your availability has been saved for "));
        // After the save, the server keeps no entry at all for today, so held returns null rather
        // than an empty list.
        assertEquals(null, held(today));
        assertEquals(Arrays.asList("E", "L"), held(today.withDayOfMonth(free)));
        TestSupport.waitFor("the agency's notice", () -> chat.notices().size() == 1);
        assertEquals("availabilityChanged", chat.notices().get(0).get("type"));
        // The reload after saving turns the chosen-here look (ADDED) into the held look.
        TestSupport.waitFor("the reload", () -> screen.looks(free).equals("HELD HELD EMPTY EMPTY"));
        assertEquals("EMPTY EMPTY EMPTY EMPTY", screen.looks(day));
        assertFalse(screen.updateShown());

        // The number of chat sockets open for user 11 before the dialog is dismissed; closing it
        // must drop exactly one.
        int open = chat.connections(11);
        // Back does not close the saved message: OK does, and closes the socket with it.
        ShadowDialog.getLatestDialog().onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor("the socket to close", () -> chat.connections(11) == open - 1);
    }

    @Test
    public void anotherMonthLoadsItsDaysAndPullToRefreshReloads() {
        // A month 13 back, on day 2, which the tab has not loaded yet.
        LocalDate other = today.minusMonths(13).withDayOfMonth(2);
        openTab();
        // Stored before the month is picked, so the month's first load already sees it.
        AvailabilityScreen.hold(backend, other, "U");
        screen.pickMonth(other);
        assertEquals(AvailabilityScreen.label(other), screen.monthLabel());
        TestSupport.waitFor("the other month", () -> screen.list().getAdapter().getItemCount() == other.lengthOfMonth()
                && screen.looks(2).equals("EMPTY EMPTY EMPTY HELD"));

        // Added after the month has loaded, so only the refresh can show day 9.
        AvailabilityScreen.hold(backend, other.withDayOfMonth(9), "E", "L");
        // Calls the refresh listener directly instead of simulating a swipe.
        fragment.onRefresh();
        TestSupport.waitFor("the refreshed month", () -> screen.looks(9).equals("HELD HELD EMPTY EMPTY"));
    }

    @Test
    public void offlineUpdateShowsTheNoInternetDialogAndSendsNothing() {
        openTab();
        // Taking L on today leaves a pending change, so the update button can be pressed.
        screen.tap(day, L);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the app is made to see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        screen.update();
        assertEquals("No internet connection. Please check your connection and try again.", AvailabilityScreen.dialogMessage());
        // The server still holds today's E and N, which shows the offline save sent nothing.
        assertEquals(Arrays.asList("E", "N"), held(today));
    }
}
