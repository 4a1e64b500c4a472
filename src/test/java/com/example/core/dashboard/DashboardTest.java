/*
 * Exercises DashboardFragment inside MainTabActivity: the greeting and shift line, shift details
 * with a map, clock in, break, resume and clock out with location checks, booking confirmation,
 * tiles, the app update check, and refresh. openTab builds the activity, waits for either the
 * shift line or the no-shift text, pauses another 600 ms for the second load and the update check,
 * then drains the intents started so far. Tests set up the server first by editing the backend's
 * JSON through find, shiftAt and clocking. They set up the device through Robolectric shadows for
 * permissions, location and connectivity. Views are looked up afresh in the current dashboard
 * fragment each time.
 */
package com.example.core.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.core.R;
import com.example.core.TestSupport;
import com.example.core.activity.AssignedActivity;
import com.example.core.activity.AvailabilityActivity;
import com.example.core.activity.CoreApplication;
import com.example.core.activity.DashboardClockInDetailsActivity;
import com.example.core.activity.DetailsSignedTimeSheetActivity;
import com.example.core.activity.DocumentsActivity;
import com.example.core.activity.MainTabActivity;
import com.example.core.activity.ReferFriendActivity;
import com.example.core.activity.ShiftLogDetailsActivity;
import com.example.core.activity.VacancyActivity;
import com.example.core.assembler.AssemblerInterface;
import com.example.core.fragment.DashboardFragment;
import com.example.core.preference.UserPreference;
import com.example.stubs.backend.BackendServer;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    /**
     * The backend's clocking_time format; it is used both to write logs and to parse them back.
     */
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Oakwood House, the business unit of Anna's shift today (vacancy 101, booking 301). */
    private static final double OAKWOOD_LAT = 53.4808, OAKWOOD_LNG = -2.2426;

    private BackendServer backend;
    private Application app;
    /**
     * Kept so tests can pause, resume or destroy the tab screen later.
     */
    private ActivityController<MainTabActivity> tab;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
        app = RuntimeEnvironment.getApplication();
        TestSupport.signIn();
    }

    // ---- the tab screen and its dashboard ----

    private MainTabActivity openTab() {
        tab = Robolectric.buildActivity(MainTabActivity.class).setup();
        // Either view becoming visible means the first load of today's shift has been applied.
        TestSupport.waitFor("today's shift", () -> view(R.id.llTime).getVisibility() == View.VISIBLE
                || view(R.id.txtNoShiftScheduled).getVisibility() == View.VISIBLE);
        settle();
        // Drains the application-level queue of started intents; the loop body holds only a
        // comment.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // forget the screens started before (the tab screen itself, from sign-in)
        }
        return tab.get();
    }

    /** Lets the second load (onResume loads again) and the update check arrive. */
    private void settle() {
        // A wall-clock pause written as a waitFor condition that turns true after 600 ms; no app
        // state is checked.
        long end = System.currentTimeMillis() + 600;
        TestSupport.waitFor("settle", () -> System.currentTimeMillis() > end);
    }

    private DashboardFragment dashboard() {
        // Searches the fragment list on every call, so the current fragment is found even after
        // the tab is rebuilt. An AssertionError is thrown if none is found.
        for (Fragment f : tab.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof DashboardFragment) {
                return (DashboardFragment) f;
            }
        }
        throw new AssertionError("no dashboard");
    }

    private <T extends View> T view(int id) {
        // requireView throws if the fragment has no view yet.
        return dashboard().requireView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    private static View row(RecyclerView list, int index) {
        // The width is exact at 1000 and the height is unspecified, so every row is laid out and
        // gets a holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(index).itemView;
    }

    private static AlertDialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null unless the latest dialog is an androidx AlertDialog that is showing; a framework
        // dialog also gives null.
        return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
    }

    private static String message(AlertDialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    private static void waitForDialog(String text) {
        // Waits until a showing dialog has exactly this message.
        TestSupport.waitFor("dialog " + text, () -> dialog() != null && message(dialog()).equals(text));
    }

    // ---- server data ----

    private JsonObject find(String list, int id) {
        // A linear search by "id"; when nothing matches, the AssertionError names the list and the
        // id.
        for (JsonElement e : backend.data().getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError(list + " " + id);
    }

    /** Moves today's shift (vacancy 101) to the given times. */
    private void shiftAt(LocalDateTime start, LocalDateTime end) {
        JsonObject v = find("vacancies", 101);
        // LocalTime.toString leaves out zero seconds, so a start of 14:00:00 is stored as "14:00".
        v.addProperty("date", start.toLocalDate().toString());
        v.addProperty("start", start.toLocalTime().withNano(0).toString());
        v.addProperty("end", end.toLocalTime().withNano(0).toString());
    }

    /** Gives booking 301 a clocking with logs (status, minutes ago) as the server records them. */
    private void clocking(Object... statusMinutesAgo) {
        JsonArray logs = new JsonArray();
        for (int i = 0; i < statusMinutesAgo.length; i += 2) {
            JsonObject log = new JsonObject();
            log.addProperty("log_status", (String) statusMinutesAgo[i]);
            log.addProperty("clocking_time", LocalDateTime.now().minusMinutes((Integer) statusMinutesAgo[i + 1]).format(DATE_TIME));
            logs.add(log);
        }
        JsonObject clk = new JsonObject();
        clk.addProperty("id", 900);
        clk.add("logs", logs);
        find("bookings", 301).add("clocking", clk);
    }

    private JsonArray serverLogs() {
        JsonObject b = find("bookings", 301);
        // An empty array when the booking has no clocking, so a size of 0 means nothing was
        // recorded.
        return b.has("clocking") ? b.getAsJsonObject("clocking").getAsJsonArray("logs") : new JsonArray();
    }

    private String lastServerStatus() {
        JsonArray logs = serverLogs();
        // The status of the last log; it throws when there are no logs.
        return logs.get(logs.size() - 1).getAsJsonObject().get("log_status").getAsString();
    }

    // ---- the device ----

    private void grantLocation() {
        // Grants both fine and coarse location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static Location at(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Stamped with the current time so the fix counts as fresh.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private void lastKnown(Location location) {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private static String hhmm(LocalDateTime t) {
        // Twelve-hour time with AM/PM in the device zone, the form the shift line and the log rows
        // are compared against.
        return new SimpleDateFormat("hh:mm aa").format(Date.from(t.atZone(ZoneId.systemDefault()).toInstant()));
    }

    // ---- jobs ----

    @Test
    public void openTabShowsGreetingNextShiftCountsAndUnread() {
        // Two hours from now, clamped to 23:59 today so the shift stays on today's date; for
        // example, at 22:30 the start becomes 23:59, not 00:30.
        LocalDateTime start = LocalDateTime.now().plusHours(2).withNano(0);
        LocalDateTime lastStart = LocalDate.now().atTime(23, 59, 0);
        if (start.isAfter(lastStart)) {
            start = lastStart;
        }
        LocalDateTime end = start.plusHours(8);
        shiftAt(start, end);
        LocalTime now = LocalTime.now().withNano(0);

        MainTabActivity activity = openTab();

        // Uses strict comparisons, so exactly 05:00:00, 12:00:00, 18:00:00 or 20:00:00 falls
        // through to "Good Night".
        String greeting = now.isAfter(LocalTime.of(5, 0)) && now.isBefore(LocalTime.NOON) ? "Good Morning"
                : now.isAfter(LocalTime.NOON) && now.isBefore(LocalTime.of(18, 0)) ? "Good Afternoon"
                : now.isAfter(LocalTime.of(18, 0)) && now.isBefore(LocalTime.of(20, 0)) ? "Good Evening" : "Good Night";
        assertEquals(greeting + " Anna Carter", text(R.id.txtGoodMorning));
        assertEquals("Your next shift is", text(R.id.txtYourNextTime));
        // Start and end are joined by a dash.
        assertEquals(hhmm(start) + "-" + hhmm(end), text(R.id.txtStartEndTimeDashboard));
        assertTrue(shown(R.id.constClockIn));
        assertFalse(shown(R.id.llBreakResumeOut));
        // Tiles: open vacancies 106 and 107; bookings from today on 301-303; 3 unread notifications.
        RecyclerView tiles = view(R.id.recyclerViewColumn);
        assertEquals("2", ((TextView) row(tiles, 0).findViewById(R.id.imgVacancyCount)).getText().toString());
        assertEquals("3", ((TextView) row(tiles, 1).findViewById(R.id.imgVacancyCount)).getText().toString());
        assertEquals("3", ((TextView) activity.findViewById(R.id.txtNotificationCount)).getText().toString());
        // The server's version (1.0) is the app's: no update is offered.
        assertNull(dialog());
    }

    @Test
    public void shiftLineFollowsTheClockAndNoShiftWhenNoneToday() {
        LocalDateTime now = LocalDateTime.now().withNano(0);
        // One hour ago, but never before midnight, so the shift stays on today's date.
        LocalDateTime start = now.minusHours(1).isBefore(LocalDate.now().atStartOfDay()) ? LocalDate.now().atStartOfDay() : now.minusHours(1);
        shiftAt(start, now.plusHours(2));
        openTab();
        assertEquals("Your shift is in progress", text(R.id.txtYourNextTime));

        // Moves the shift ten days out; after a refresh, today has no shift.
        find("vacancies", 101).addProperty("date", LocalDate.now().plusDays(10).toString());
        dashboard().onRefresh();
        TestSupport.waitFor("no shift", () -> shown(R.id.txtNoShiftScheduled));
        assertEquals("No Shift scheduled", text(R.id.txtNoShiftScheduled));
        assertFalse(shown(R.id.llTime));
        assertFalse(shown(R.id.txtYourNextTime));
    }

    @Test
    public void tapShiftOpensDetailsWithRateAndMapMarker() throws Exception {
        MainTabActivity activity = openTab();
        view(R.id.llShift).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DashboardClockInDetailsActivity.class.getName(), intent.getComponent().getClassName());

        // The details screen is built directly from the intent the tap recorded.
        DashboardClockInDetailsActivity details = Robolectric.buildActivity(DashboardClockInDetailsActivity.class, intent).setup().get();
        TextView position = details.findViewById(R.id.txtPosition);
        TestSupport.waitFor("shift details", () -> position.getText().length() > 0);
        assertEquals("Care Assistant", position.getText().toString());
        assertEquals("Oakwood House", ((TextView) details.findViewById(R.id.txtBusinessUnitName)).getText().toString());
        assertEquals("12.50", ((TextView) details.findViewById(R.id.txtHourlyRate)).getText().toString());
        assertEquals(View.VISIBLE, details.findViewById(R.id.txtHR).getVisibility());
        assertEquals("60 minutes", ((TextView) details.findViewById(R.id.txtBreakTime)).getText().toString());

        SupportMapFragment mapFragment = (SupportMapFragment) details.getSupportFragmentManager().findFragmentById(R.id.map);
        // A one-element array, so the lambda can hand the map back.
        GoogleMap[] map = new GoogleMap[1];
        mapFragment.getMapAsync(m -> map[0] = m);
        TestSupport.waitFor("map marker", () -> map[0] != null && map[0].getMarkers().size() == 1);
        assertEquals(new LatLng(OAKWOOD_LAT, OAKWOOD_LNG), map[0].getMarkers().get(0).getPosition());
        // The camera must be centred on the same point as the marker.
        assertEquals(new LatLng(OAKWOOD_LAT, OAKWOOD_LNG), map[0].getCameraTarget());
    }

    @Test
    public void aOneLetterPlaceNameIsTheDetailsBadge() {
        // Every business unit gets the one-letter name, and the badge must show that whole name.
        for (JsonElement unit : backend.data().getAsJsonArray("business_units")) {
            unit.getAsJsonObject().addProperty("business_unit_name", "Q");
        }
        MainTabActivity activity = openTab();
        view(R.id.llShift).performClick();
        DashboardClockInDetailsActivity details = Robolectric.buildActivity(DashboardClockInDetailsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        TextView position = details.findViewById(R.id.txtPosition);
        TestSupport.waitFor("shift details", () -> position.getText().length() > 0);
        assertEquals("Q", ((TextView) details.findViewById(R.id.txtName)).getText().toString());
    }

    @Test
    public void clockInAsksForLocationThenClocksInWhenInRange() {
        // The location is known before the tab opens, but permission is not yet granted, so the
        // tap must ask for permission first.
        lastKnown(at(OAKWOOD_LAT, OAKWOOD_LNG));
        MainTabActivity activity = openTab();
        view(R.id.constClockIn).performClick();
        settle();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("location permission asked", request);
        assertEquals(DashboardFragment.MY_PERMISSIONS_REQUEST_LOCATION, request.requestCode);
        assertNull("nothing sent before the answer", dialog());

        grantLocation();
        // The new array is zero-filled, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // requested permission reads as granted.
        int[] granted = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        waitForDialog("Are you ready to clock in ?");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        TestSupport.waitFor("clocked in", () -> shown(R.id.llBreakResumeOut));
        assertTrue(shown(R.id.llBreak));
        assertTrue(shown(R.id.llClockOut));
        assertFalse(shown(R.id.llResume));
        assertFalse(shown(R.id.constClockIn));
        assertEquals("Your shift is in progress", text(R.id.txtYourNextTime));
        // Status "1" is what the server records for the clock-in.
        assertEquals("1", lastServerStatus());
    }

    @Test
    public void outOfRangeDoesNotClockIn() {
        grantLocation();
        lastKnown(at(53.55, -2.10)); // about 12 km from Oakwood House (radius 500 m)
        openTab();
        view(R.id.constClockIn).performClick();
        // Two pauses (1.2 s) give any background range check time to finish before the test
        // asserts that nothing happened.
        settle();
        settle();

        assertNull(dialog());
        assertEquals(0, serverLogs().size());
        assertTrue(shown(R.id.constClockIn));
    }

    @Test
    public void freshFixGoesOnToTheRangeCheck() {
        grantLocation();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled but has no last known fix, so the app has to wait for a location update.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        openTab();
        view(R.id.constClockIn).performClick();
        settle();
        assertNull("no fix yet", dialog());

        shadowOf(manager).simulateLocation(at(OAKWOOD_LAT, OAKWOOD_LNG));
        waitForDialog("Are you ready to clock in ?");
    }

    @Test
    public void breakThenResumeChangeButtonsAndStatusLine() {
        // One clock-in log from an hour ago, so the tab opens already clocked in.
        clocking("1", 60);
        openTab();

        view(R.id.llBreak).performClick();
        TestSupport.waitFor("on break", () -> shown(R.id.llResume));
        assertFalse(shown(R.id.llBreak));
        assertTrue(shown(R.id.llClockOut));
        assertEquals("You are on break", text(R.id.txtYourNextTime));
        assertEquals("2", lastServerStatus());

        view(R.id.llResume).performClick();
        TestSupport.waitFor("resumed", () -> shown(R.id.llBreak));
        assertFalse(shown(R.id.llResume));
        assertEquals("Your shift is in progress", text(R.id.txtYourNextTime));
        assertEquals("3", lastServerStatus());
    }

    @Test
    public void clockOutShowsTheShiftLogAndTotalsThenTheShiftIsCompleted() {
        // Clocked in 180 minutes ago, on break at 120, resumed at 90, and clocked out now. Work is
        // (180 - 120) + 90 = 150 minutes, shown as 02:30, and the break is 120 - 90 = 30 minutes,
        // shown as 00:30.
        clocking("1", 180, "2", 120, "3", 90);
        MainTabActivity activity = openTab();
        String shiftTimes = text(R.id.txtStartEndTimeDashboard);

        view(R.id.llClockOut).performClick();
        waitForDialog("Are you sure want to clock out ?");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] started = new Intent[1];
        // The assignment inside the condition keeps the intent once one appears.
        TestSupport.waitFor("shift log", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(ShiftLogDetailsActivity.class.getName(), started[0].getComponent().getClassName());

        ShiftLogDetailsActivity log = Robolectric.buildActivity(ShiftLogDetailsActivity.class, started[0]).setup().get();
        assertEquals(shiftTimes, ((TextView) log.findViewById(R.id.txtShiftLogTime)).getText().toString());
        assertEquals("02:30", ((TextView) log.findViewById(R.id.txtTotalWorking)).getText().toString());
        assertEquals("00:30", ((TextView) log.findViewById(R.id.txtTotalBreak)).getText().toString());
        RecyclerView list = log.findViewById(R.id.rvShiftLog);
        assertEquals(4, list.getAdapter().getItemCount());
        String[] prefixes = {"You have clocked in for your shift @ ", "You have paused for your shift @ ",
                "You have clocked in again for your shift @ ", "You have clocked out for your shift @ "};
        for (int i = 0; i < 4; i++) {
            // Times are read back from the server, including the clock-out log the app added, so
            // each row's expected time follows the server.
            String time = serverLogs().get(i).getAsJsonObject().get("clocking_time").getAsString();
            String expected = prefixes[i] + hhmm(LocalDateTime.parse(time, DATE_TIME));
            assertEquals(expected, ((TextView) row(list, i).findViewById(R.id.txtLogMessageTime)).getText().toString());
        }

        // Back on the tab, the reload shows the server's status 4.
        tab.pause().resume();
        TestSupport.waitFor("completed", () -> text(R.id.txtYourNextTime).equals("Your shift is completed"));
        assertFalse(shown(R.id.llBreakResumeOut));
        assertFalse(shown(R.id.constClockIn));
    }

    @Test
    public void reopenedMidShiftShowsTheServersClockingStatus() {
        clocking("1", 120, "2", 10);
        openTab();
        assertTrue(shown(R.id.llResume));
        assertTrue(shown(R.id.llClockOut));
        assertFalse(shown(R.id.llBreak));
        assertFalse(shown(R.id.constClockIn));
        assertEquals("You are on break", text(R.id.txtYourNextTime));
    }

    @Test
    public void confirmBookingsListsUnconfirmedConfirmsAndReloads() {
        TestSupport.chat();
        openTab();
        RecyclerView list = view(R.id.rvConfirmBooking);
        // 301 is confirmed (is_confirm 1) and left out; 302 (tomorrow) and 303 (in 3 days) are pending.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(shown(R.id.txtPleaseConfirm));
        // The day of month with two digits, so for example 5 becomes "05".
        String tomorrow = String.format("%02d", LocalDate.now().plusDays(1).getDayOfMonth());
        assertEquals(tomorrow, ((TextView) row(list, 0).findViewById(R.id.txtDate)).getText().toString());
        assertEquals("Riverside Lodge", ((TextView) row(list, 0).findViewById(R.id.txtBusinessUnit)).getText().toString());

        row(list, 0).findViewById(R.id.btnConfirmAssignedVacancy).performClick();
        waitForDialog("Your booking has been confirmed.");
        assertEquals("Success", ((TextView) dialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        TestSupport.waitFor("list reloaded", () -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, find("bookings", 302).get("is_confirm").getAsInt());
        // Dismisses the Success dialog before the second confirm; the second confirm's dialog is
        // not checked.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        row(list, 0).findViewById(R.id.btnConfirmAssignedVacancy).performClick();
        TestSupport.waitFor("none left", () -> list.getAdapter().getItemCount() == 0);
        assertFalse(shown(R.id.txtPleaseConfirm));
        assertEquals(1, find("bookings", 303).get("is_confirm").getAsInt());
    }

    @Test
    public void tilesOpenTheirScreens() {
        MainTabActivity activity = openTab();
        RecyclerView tiles = view(R.id.recyclerViewColumn);
        assertEquals(6, tiles.getAdapter().getItemCount());
        // Tile order on the dashboard. Tile 3 must also carry today's date as both start_date and
        // end_date, with type 1.
        Class<?>[] screens = {VacancyActivity.class, AssignedActivity.class, AvailabilityActivity.class,
                DetailsSignedTimeSheetActivity.class, ReferFriendActivity.class, DocumentsActivity.class};
        for (int i = 0; i < screens.length; i++) {
            row(tiles, i).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            if (i == 3) {
                assertEquals(LocalDate.now().toString(), intent.getStringExtra("start_date"));
                assertEquals(LocalDate.now().toString(), intent.getStringExtra("end_date"));
                assertEquals(1, intent.getIntExtra("type", 0));
            }
        }
    }

    @Test
    public void documentsTileOnlyWhenTheAppShowsDocuments() {
        CoreApplication application = (CoreApplication) app;
        AssemblerInterface real = application.assemblerInterface;
        // A dynamic proxy passes every call to the real assembler except isDocumentShow, which
        // answers false. The tile list then has 5 entries, with "Refer a friend" at index 4.
        application.assemblerInterface = (AssemblerInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AssemblerInterface.class},
                (proxy, method, args) -> method.getName().equals("isDocumentShow") ? Boolean.FALSE : method.invoke(real, args));
        openTab();
        RecyclerView tiles = view(R.id.recyclerViewColumn);
        assertEquals(5, tiles.getAdapter().getItemCount());
        assertEquals("Refer a friend", ((TextView) row(tiles, 4).findViewById(R.id.txtTitle)).getText().toString());
    }

    // ---- the update check ----

    private void serverVersion(String version, int forceUpdate) {
        // Edits the backend's app_version.android object that the update check reads.
        JsonObject android = backend.data().getAsJsonObject("app_version").getAsJsonObject("android");
        android.addProperty("version", version);
        android.addProperty("force_update", forceUpdate);
    }

    @Test
    public void forcedUpdateIsOfferedAndCannotBeDismissed() {
        serverVersion("2.0", 1);
        MainTabActivity activity = openTab();
        AlertDialog update = dialog();
        assertNotNull("update offered", update);
        assertEquals("Update available", ((TextView) update.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // With force_update 1, the negative (skip) button is not visible.
        assertFalse(update.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE);

        // Back leaves the forced dialog open. The positive button starts an ACTION_VIEW intent,
        // and the dialog stays open after that too.
        update.onBackPressed();
        assertTrue(update.isShowing());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(update.isShowing());
    }

    @Test
    public void aVersionThatIsNoNumberOffersNoUpdate() {
        // "2.0.1" is not one number, so no update dialog may appear even with force_update 1.
        serverVersion("2.0.1", 1);
        openTab();
        assertNull(dialog());
    }

    @Test
    public void optionalUpdateCanBeSkippedAndIsNotOfferedAgainSoon() {
        serverVersion("2.0", 0);
        openTab();
        AlertDialog update = dialog();
        assertNotNull("update offered", update);
        update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(update.isShowing());
        UserPreference preference = UserPreference.getInstance(app);
        // Skipping stores a flag and a time whose first ten characters are today's ISO date.
        assertTrue(preference.getSavedCurrentTime());
        assertEquals(LocalDate.now().toString(), preference.getCurrentDateTimeForUpdate().substring(0, 10));

        // The tab is destroyed and opened again; within 48 hours of the skip, no dialog may
        // appear.
        tab.pause().stop().destroy();
        openTab();
        assertNull("skipped less than 48 hours ago", dialog());
    }

    // ---- refresh ----

    @Test
    public void pullToRefreshReloadsAndOfflineSendsNothing() {
        openTab();
        TextView unread = tab.get().findViewById(R.id.txtNotificationCount);
        assertEquals("3", unread.getText().toString());

        // Marking notification 505 read drops the unread count from 3 to 2 once the dashboard
        // reloads.
        find("notifications", 505).addProperty("read", true);
        dashboard().onRefresh();
        TestSupport.waitFor("reloaded", () -> unread.getText().toString().equals("2"));

        // Offline, the refresh shows the no-internet alert. Notification 506 is marked read on the
        // server, yet after the pause the count is still 2, so nothing was fetched.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        find("notifications", 506).addProperty("read", true);
        dashboard().onRefresh();
        TestSupport.waitFor("no-internet alert", () -> dialog() != null && message(dialog()).startsWith("No internet"));
        settle();
        assertEquals("2", unread.getText().toString());
    }
}
