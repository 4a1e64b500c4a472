/*
 * Walks the schedule screens as a user does: the Vacancies and Bookings screens, the Schedule tab
 * with its vacancy, booking and history pages, and the shift details screen, checking the UI
 * against backend JSON that tests also edit. Week pages are addressed by their "week" argument,
 * counted from MONDAY by weekOf. pageOf waits for that page's fragment to be resumed with a view,
 * and waitForRow polls a day list until the row whose date label matches also shows a given text.
 * texts() flattens every visible TextView under a view, so content checks do not depend on layout.
 * idle() advances the main looper's clock, so delayed scrolls, dialogs and toasts finish before
 * assertions. The static helpers take everything they need as arguments and use no test state.
 */
package com.example.core.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.example.core.R;
import com.example.core.TestSupport;
import com.example.core.activity.AssignedActivity;
import com.example.core.activity.DailyTimesheetActivity;
import com.example.core.activity.HistoryWeekDetailActivity;
import com.example.core.activity.MainTabActivity;
import com.example.core.activity.VacancyActivity;
import com.example.core.activity.VacancyWeekDetailsActivity;
import com.example.core.adapter.ChildAssignedNewFragment;
import com.example.core.fragment.ChildAssignedFragment;
import com.example.core.fragment.ChildVacancyFragment;
import com.example.core.fragment.HistoryFragment;
import com.example.core.fragment.HistoryMonthlyDetailsDialogue;
import com.example.core.fragment.ScheduleFragment;
import com.example.core.intentutil.IntentUtil;
import com.example.stubs.backend.BackendServer;
import com.example.stubs.chat.ChatServer;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The schedule jobs as a user runs them against the stand-in server: the Vacancies and Bookings
 * screens of the dashboard tiles, the Schedule tab (vacancy, assigned, history) and the shift
 * details screen. A tall screen lets every day row of a week be laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class ScheduleJobsTest {
    /**
     * Computed once when the class loads; previousOrSame maps a Monday to itself, and on a
     * Wednesday it gives the date two days earlier.
     */
    static final LocalDate MONDAY = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));

    /**
     * Set in setUp; applications() reads it.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
        TestSupport.signIn();
    }

    @Test
    @Config(qualifiers = "w400dp-h400dp")
    public void vacanciesTileShowsTheWeekDayByDay() {
        VacancyActivity activity = Robolectric.buildActivity(VacancyActivity.class).setup().get();
        // Two days from now is week 0 or week 1 depending on today's weekday, hence weekOf.
        LocalDate day = LocalDate.now().plusDays(2); // vacancy 106, open to Anna
        View page = pageOf(activity, weekOf(day), ChildVacancyFragment.class);
        // The header is a space plus the month and year of the week's Sunday, so a week spanning
        // two months shows the later one.
        assertEquals(" " + MONDAY.plusWeeks(weekOf(day)).plusDays(6).format(DateTimeFormatter.ofPattern("MMMM yyyy")),
                ((TextView) page.findViewById(R.id.txtMonthName)).getText().toString());
        // days holds a row per day; strip is the tappable row of dates above it.
        RecyclerView days = page.findViewById(R.id.recyclerViewVacancy), strip = page.findViewById(R.id.recyclerViewDate);
        LinearLayoutManager rows = (LinearLayoutManager) days.getLayoutManager();
        // Waits for all seven rows and at least one of them laid out.
        TestSupport.waitFor("the week's rows", () -> days.getAdapter().getItemCount() == 7 && days.getChildCount() > 0);
        // On the short screen Sunday, position 6, starts out of view.
        assertTrue(rows.findLastVisibleItemPosition() < 6);
        // Strip children run Monday at 0 to Sunday at 6.
        strip.getChildAt(6).performClick(); // a tap on Sunday scrolls the list to it
        // Lets the smooth scroll finish before the position is read.
        idle(3000);
        assertEquals(6, rows.findLastVisibleItemPosition());
        // getValue runs 1 for Monday to 7 for Sunday, so Wednesday's 3 gives child 2.
        strip.getChildAt(day.getDayOfWeek().getValue() - 1).performClick();
        idle(3000);
        List<String> shown = texts(waitForRow(page, R.id.recyclerViewVacancy, day, "VAC-106"));
        assertTrue(shown.toString(), shown.containsAll(List.of("Care Assistant", "02:00 PM - 10:00 PM",
                "Oakwood House", "Hourly rate : 13.00", "Available")));

        // The agency records an application for Anna; a pull on the list shows it.
        JsonObject application = new JsonObject();
        // Written straight into the backend's data, as if the agency had recorded it, without
        // going through the app.
        application.addProperty("candidate_id", 1);
        application.addProperty("vacancy_id", 106);
        application.addProperty("status", "applied");
        backend.data().getAsJsonArray("applications").add(application);
        ((ChildVacancyFragment) find(activity.getSupportFragmentManager(), f -> f instanceof ChildVacancyFragment
                && f.getArguments().getInt("week") == weekOf(day))).onRefresh();
        // Its refreshing state shows whether the reload started by onRefresh has finished.
        SwipeRefreshLayout swipe = page.findViewById(R.id.swipeOnRefresh);
        TestSupport.waitFor("the refresh", () -> !swipe.isRefreshing());
        // Taps the day again so its row is scrolled into view after the reload.
        strip.getChildAt(day.getDayOfWeek().getValue() - 1).performClick();
        idle(3000);
        // The row shows Applied and no longer shows Available.
        assertFalse(texts(waitForRow(page, R.id.recyclerViewVacancy, day, "Applied")).contains("Available"));

        // Three weeks on there is nothing, and every day says so; back one week shows that week.
        for (int i = weekOf(day); i < 3; i++) {
            // Each next arrow moves from week i to i + 1, ending on week 3.
            pageOf(activity, i, ChildVacancyFragment.class).findViewById(R.id.imgNext).performClick();
        }
        View empty = pageOf(activity, 3, ChildVacancyFragment.class);
        RecyclerView none = empty.findViewById(R.id.recyclerViewVacancy);
        // Taps Monday and then Sunday so both ends of the week are checked.
        for (int tap : new int[]{0, 6}) {
            ((RecyclerView) empty.findViewById(R.id.recyclerViewDate)).getChildAt(tap).performClick();
            idle(3000);
            // Every laid-out row must say there is no shift.
            TestSupport.waitFor("an empty week", () -> none.getAdapter().getItemCount() == 7 && none.getChildCount() > 0
                    && texts(none).stream().filter("No shift available"::equals).count() == none.getChildCount());
        }
        // The previous arrow returns to week 2, whose Monday row is found by its day label.
        empty.findViewById(R.id.imgPrevious).performClick();
        waitForRow(pageOf(activity, 2, ChildVacancyFragment.class), R.id.recyclerViewVacancy, MONDAY.plusWeeks(2), "Mo");
    }

    @Test
    public void openingAVacancyShowsItsDetailsAndMapsTheBusinessUnit() {
        // openVacancy opens it from the Vacancies list, as a user would.
        VacancyWeekDetailsActivity activity = openVacancy(106).get();
        List<String> shown = texts(activity.findViewById(android.R.id.content));
        assertTrue(shown.toString(), shown.containsAll(List.of("Care Assistant", "Oakwood House",
                "12 Oak Road, Manchester M1 2AB", "02:00 PM - 10:00 PM", "30 minutes", "13.00", "Late",
                "Medication round", "Available", "Apply")));
        SupportMapFragment fragment = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map);
        // A one-element array, because the lambda cannot assign a local variable.
        GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(m -> map[0] = m);
        // The callback and the camera move arrive after layout, so both are polled.
        TestSupport.waitFor("the map", () -> map[0] != null && map[0].getCameraTarget() != null);
        // A single marker, whose position and the camera target must be the business unit's
        // coordinates.
        assertEquals(1, map[0].getMarkers().size());
        assertEquals(new LatLng(53.4808, -2.2426), map[0].getMarkers().get(0).getPosition());
        // The marker is titled with the app's name.
        assertEquals("Capable Staff", map[0].getMarkers().get(0).getTitle());
        assertEquals(new LatLng(53.4808, -2.2426), map[0].getCameraTarget());
    }

    @Test
    public void applyingSendsTheApplicationAndASecondApplyIsRefused() {
        // Collects what the app sends to the chat side, used here to see the agency notice.
        ChatServer chat = TestSupport.chat();
        ActivityController<VacancyActivity> list = Robolectric.buildActivity(VacancyActivity.class).setup();
        LocalDate day = LocalDate.now().plusDays(2);
        View page = pageOf(list.get(), weekOf(day), ChildVacancyFragment.class);
        // Opened from its own list before anyone applies, so it still shows Apply later on.
        ActivityController<VacancyWeekDetailsActivity> stale = openVacancy(106);
        // Opened from the list kept in list, so that list can be resumed afterwards.
        ActivityController<VacancyWeekDetailsActivity> first = openVacancy(backend, list.get(), 106);
        // Paused and stopped, as it would be behind the details screen.
        list.pause().stop();

        first.get().findViewById(R.id.btnApplySignature).performClick();
        // Waits for the success dialog that the server's reply brings up.
        AlertDialog answer = waitForDialog("You have applied for this vacancy.");
        // Exactly one application by candidate 1 was stored.
        assertEquals(1, applications(106));
        // Applying also sends one notice to the chat server.
        TestSupport.waitFor("the agency notified", () -> chat.notices().size() == 1);
        answer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        // Pressing OK closes the details screen.
        assertTrue(first.get().isFinishing());

        // Back on the list the vacancy shows as applied; opened again, it offers no Apply.
        list.restart().start().resume();
        // The list reloads when resumed and shows the vacancy as Applied.
        waitForRow(page, R.id.recyclerViewVacancy, day, "Applied");
        VacancyWeekDetailsActivity again = openVacancy(backend, list.get(), 106).get();
        // A details screen opened now hides Apply and shows the Applied label.
        assertEquals(View.GONE, again.findViewById(R.id.btnApplySignature).getVisibility());
        assertEquals("Applied", ((TextView) again.findViewById(R.id.txtVacancyApplied)).getText().toString());

        // A screen opened before the application still offers Apply; the server refuses it.
        stale.get().findViewById(R.id.btnApplySignature).performClick();
        // The stale screen still sends the request; the server refuses it and the app shows the
        // refusal.
        waitForDialog("You have already applied for this vacancy.");
        // The refused request stored nothing, so the count is still 1.
        assertEquals(1, applications(106));
    }

    @Test
    public void bookingsTileShowsTheWeeksBookingsAndPagesByWeek() {
        AssignedActivity activity = Robolectric.buildActivity(AssignedActivity.class).setup().get();
        View page = pageOf(activity, 0, ChildAssignedNewFragment.class);
        // Today's booking is in week 0.
        List<String> shown = texts(waitForRow(page, R.id.recyclerViewWeekVacancy, LocalDate.now(), "Oakwood House"));
        assertTrue(shown.toString(), shown.containsAll(List.of("Care Assistant", "08:00 AM - 08:00 PM", "Hourly rate : 12.50")));
        page.findViewById(R.id.imgNext).performClick();
        View next = pageOf(activity, 1, ChildAssignedNewFragment.class);
        // The next arrow shows week 1, found by its Monday row.
        waitForRow(next, R.id.recyclerViewWeekVacancy, MONDAY.plusWeeks(1), "Mo");
        next.findViewById(R.id.imgPrevious).performClick();
        assertEquals(260, ((ViewPager) activity.findViewById(R.id.viewPagerAssigned)).getCurrentItem());
    }

    @Test
    public void openingABookingShowsItsDetailsAndGetSignatureOpensTheDailyTimesheet() {
        AssignedActivity list = Robolectric.buildActivity(AssignedActivity.class).setup().get();
        View page = pageOf(list, 0, ChildAssignedNewFragment.class);
        // Tapping the booking's card starts the details screen.
        waitForRow(page, R.id.recyclerViewWeekVacancy, LocalDate.now(), "Oakwood House").findViewById(R.id.llWeek).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        // Type 2 opens the details screen as a booking.
        assertEquals(2, intent.getIntExtra("type", 0));
        VacancyWeekDetailsActivity details = Robolectric.buildActivity(VacancyWeekDetailsActivity.class, intent).setup().get();
        TextView button = details.findViewById(R.id.btnApplySignature);
        // The button text changes to Get Signature once the booking has loaded.
        TestSupport.waitFor("the booking", () -> "Get Signature".contentEquals(button.getText()));
        assertTrue(texts(details.findViewById(android.R.id.content)).containsAll(List.of("Care Assistant",
                "Oakwood House", "08:00 AM - 08:00 PM", "60 minutes", "12.50", "Long day, ask for Jane on arrival")));
        // The Applied label is hidden for a booking.
        assertEquals(View.GONE, details.findViewById(R.id.txtVacancyApplied).getVisibility());
        button.performClick();
        Intent timesheet = shadowOf(details).getNextStartedActivity();
        assertEquals(DailyTimesheetActivity.class.getName(), timesheet.getComponent().getClassName());
        // The timesheet gets the shift's date as an ISO string and the assigned vacancy id as a
        // string.
        assertEquals(LocalDate.now().toString(), timesheet.getStringExtra("date"));
        assertEquals("401", timesheet.getStringExtra("assigned_vacancy_id"));

        // Opened without a type (the default 0) it is loaded as a booking, and its button opens the timesheet too.
        intent.removeExtra("type");
        // The same intent without type; getIntExtra then falls back to 0, and the screen must
        // still treat it as a booking.
        VacancyWeekDetailsActivity untyped = Robolectric.buildActivity(VacancyWeekDetailsActivity.class, intent).setup().get();
        TextView untypedButton = untyped.findViewById(R.id.btnApplySignature);
        TestSupport.waitFor("the untyped booking", () -> "Get Signature".contentEquals(untypedButton.getText()));
        untypedButton.performClick();
        assertEquals(DailyTimesheetActivity.class.getName(), shadowOf(untyped).getNextStartedActivity().getComponent().getClassName());

        // A shift already signed (404, yesterday) offers to edit the signature instead.
        IntentUtil.openVacancyWeekDetailsById(list, 2, 0, 404, false, 2);
        // Builds the details screen from the intent that IntentUtil started on the list activity.
        TextView edit = Robolectric.buildActivity(VacancyWeekDetailsActivity.class, shadowOf(list).getNextStartedActivity())
                .setup().get().findViewById(R.id.btnApplySignature);
        // 404 already has a signature, so the button offers to edit it.
        TestSupport.waitFor("the signed booking", () -> "Edit Signature".contentEquals(edit.getText()));
    }

    @Test
    public void scheduleTabShowsVacanciesAndBookingsWeekByWeek() {
        // Tab 1 of the main screen is the Schedule tab.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabLayoutMain)).getTabAt(1).select();
        // find searches nested fragment managers, because the schedule pages are child fragments.
        ScheduleFragment schedule = (ScheduleFragment) find(main.getSupportFragmentManager(), f -> f instanceof ScheduleFragment);
        TabLayout tabs = schedule.getView().findViewById(R.id.tabLayoutSchedule);
        // The third schedule tab is History.
        assertEquals("History", tabs.getTabAt(2).getText().toString());
        // Four days from now is week 0 or 1 depending on today's weekday.
        LocalDate day = LocalDate.now().plusDays(4); // vacancy 107
        View vacancies = pageOf(main, weekOf(day), ChildVacancyFragment.class);
        assertTrue(texts(waitForRow(vacancies, R.id.recyclerViewVacancy, day, "VAC-107")).contains("Registered Nurse"));

        // The second schedule tab shows bookings.
        tabs.getTabAt(1).select();
        View bookings = pageOf(main, 0, ChildAssignedFragment.class);
        assertTrue(texts(waitForRow(bookings, R.id.recyclerViewWeekVacancy, LocalDate.now(), "Oakwood House"))
                .contains("Care Assistant"));
        // The next arrow on the bookings page moves to week 1.
        bookings.findViewById(R.id.imgNext).performClick();
        waitForRow(pageOf(main, 1, ChildAssignedFragment.class), R.id.recyclerViewWeekVacancy, MONDAY.plusWeeks(1), "Mo");
    }

    @Test
    public void historyShowsYesterdayThisWeekAndThisMonth() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Selects Schedule and then its History tab.
        HistoryFragment history = openHistory(main);
        View view = history.getView();
        // Yesterday: vacancy 104 at Riverside Lodge.
        TestSupport.waitFor("yesterday's shift", () -> texts(view).contains("Riverside Lodge"));
        // The yesterday view shows the shift's role, time, break, rate, a two-letter badge and
        // shift type.
        assertTrue(texts(view).toString(), texts(view).containsAll(List.of("Yesterday", "Care Assistant",
                "08:00 AM - 04:00 PM", "30 minutes", "12.50", "Ri", "Early")));

        // This week: a row per shift of the week; a row opens the shift's details.
        pick(history, "This Week");
        // The header is the Monday as "MMM dd" in English, a dash and the Sunday's day of the
        // month, so the month name does not depend on the device locale.
        assertEquals(MONDAY.format(DateTimeFormatter.ofPattern("MMM dd", Locale.ENGLISH)) + "-"
                + MONDAY.plusDays(6).format(DateTimeFormatter.ofPattern("dd")),
                ((TextView) view.findViewById(R.id.txtMonthDate)).getText().toString());
        // Tapping today's row starts the shift's history details screen.
        todayInWeek(history).findViewById(R.id.llFirst).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        View content = Robolectric.buildActivity(HistoryWeekDetailActivity.class, intent).setup().get()
                .findViewById(android.R.id.content);
        // The details arrive from the server after the screen opens.
        TestSupport.waitFor("the shift's details", () -> texts(content).contains("Oakwood House"));
        assertTrue(texts(content).toString(), texts(content).containsAll(List.of("Care Assistant", "08:00 AM-08:00 PM",
                "60 minutes", "12.50", "Oa", "Long day, ask for Jane on arrival", "Early")));

        // This month: a mark on each day worked; a marked day opens its shift, another day says there is none.
        pick(history, "This Month");
        CompactCalendarView calendar = view.findViewById(R.id.compactcalendar_view);
        // Waits until today's booking has put a mark on the calendar.
        TestSupport.waitFor("the month's marks", () -> !calendar.getEvents(date(LocalDate.now())).isEmpty());
        Set<LocalDate> worked = new HashSet<>();
        // Collects the days candidate 1 has a booking, using each booking's vacancy date; every
        // booking's vacancy, not only candidate 1's, must exist or vacancyOf throws.
        for (JsonElement b : backend.data().getAsJsonArray("bookings")) {
            LocalDate d = LocalDate.parse(vacancyOf(backend, b.getAsJsonObject().get("vacancy_id").getAsInt()).get("date").getAsString());
            if (b.getAsJsonObject().get("candidate_id").getAsInt() == 1) worked.add(d);
        }
        // Ends up as the last day of the month without a booking; the tap below needs the month to
        // have at least one.
        LocalDate free = null;
        for (LocalDate d = LocalDate.now().withDayOfMonth(1); d.getMonth() == LocalDate.now().getMonth(); d = d.plusDays(1)) {
            // Every day of the month is marked exactly when it has a booking.
            assertEquals(d + " marked", worked.contains(d), !calendar.getEvents(date(d)).isEmpty());
            if (!worked.contains(d)) free = d;
        }
        tapDay(calendar, free);
        // A tap on a day with no booking shows only a toast.
        assertEquals("You don't have shift in this date", ShadowToast.getTextOfLatestToast());
        tapDay(calendar, LocalDate.now());
        // A tap on today opens a bottom sheet held by the history fragment's child manager.
        HistoryMonthlyDetailsDialogue sheet = (HistoryMonthlyDetailsDialogue) find(history.getChildFragmentManager(),
                f -> f instanceof HistoryMonthlyDetailsDialogue);
        View sheetView = sheet.getView();
        TestSupport.waitFor("the day's shift", () -> texts(sheetView).contains("Oakwood House"));
        assertTrue(texts(sheetView).containsAll(List.of("Care Assistant", "08:00 AM-08:00 PM", "12.50")));
        // After a second of idling the sheet is still showing, so it does not close by itself.
        idle(1000);
        assertTrue(sheet.getDialog().isShowing());
        sheetView.findViewById(R.id.imgCloseDialogue).performClick();
        idle(1000);
        // After closing, the dialog may be null or just hidden; either passes.
        assertFalse(sheet.getDialog() != null && sheet.getDialog().isShowing());
    }

    @Test
    public void offlineTheNoInternetDialogShowsAndNothingIsSent() {
        // Opened while online, so the vacancy loads before the network is cut.
        ActivityController<VacancyWeekDetailsActivity> details = openVacancy(106);
        // A null active network makes the app's connectivity check report offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        details.get().findViewById(R.id.btnApplySignature).performClick();
        idle(200);
        // Applying offline shows the no-internet dialog instead.
        assertTrue(dialogText().contains("No internet connection"));
        // Nothing reached the server.
        assertEquals(0, applications(106));

        // A list screen built offline also shows the dialog and loads no rows.
        VacancyActivity list = Robolectric.buildActivity(VacancyActivity.class).setup().get();
        idle(500);
        assertTrue(dialogText().contains("No internet connection"));
        RecyclerView days = pageOf(list, 0, ChildVacancyFragment.class).findViewById(R.id.recyclerViewVacancy);
        assertEquals(0, days.getAdapter().getItemCount());
    }

    // ---- helpers ----

    private ActivityController<VacancyWeekDetailsActivity> openVacancy(int id) {
        // Builds a new Vacancies screen each time, so each details screen has its own list.
        return openVacancy(backend, Robolectric.buildActivity(VacancyActivity.class).setup().get(), id);
    }

    /** Taps the vacancy's card in the Vacancies list and opens the screen that tap starts. */
    static ActivityController<VacancyWeekDetailsActivity> openVacancy(BackendServer backend, VacancyActivity list, int id) {
        // The vacancy's date and code, read from the server data, say which week, day and card to
        // find.
        JsonObject v = vacancyOf(backend, id);
        LocalDate day = LocalDate.parse(v.get("date").getAsString());
        String code = v.get("code").getAsString();
        // Each day row holds a nested list of vacancy cards.
        RecyclerView cards = waitForRow(pageOf(list, weekOf(day), ChildVacancyFragment.class), R.id.recyclerViewVacancy, day, code)
                .findViewById(R.id.recyclerViewList);
        for (int i = 0; i < cards.getChildCount(); i++) {
            // Clicks every card whose text includes the code, which starts the details screen.
            if (texts(cards.getChildAt(i)).contains(code)) cards.getChildAt(i).findViewById(R.id.llWeek).performClick();
        }
        Intent intent = shadowOf(list).getNextStartedActivity();
        // Type 1 marks a vacancy, as opposed to type 2 for a booking.
        assertEquals(1, intent.getIntExtra("type", 0));
        ActivityController<VacancyWeekDetailsActivity> controller =
                Robolectric.buildActivity(VacancyWeekDetailsActivity.class, intent).setup();
        // Waits for the shift type from the server data to appear, as a sign that the details have
        // loaded.
        TestSupport.waitFor("the vacancy", () -> texts(controller.get().findViewById(android.R.id.content))
                .contains(v.get("shift_type").getAsString()));
        return controller;
    }

    /**
     * Selects the Schedule tab and then History, idling so the fragment transactions complete
     * before the search.
     */
    static HistoryFragment openHistory(MainTabActivity main) {
        ((TabLayout) main.findViewById(R.id.tabLayoutMain)).getTabAt(1).select();
        ScheduleFragment schedule = (ScheduleFragment) find(main.getSupportFragmentManager(), f -> f instanceof ScheduleFragment);
        ((TabLayout) schedule.getView().findViewById(R.id.tabLayoutSchedule)).getTabAt(2).select();
        idle(100);
        return (HistoryFragment) find(main.getSupportFragmentManager(), f -> f instanceof HistoryFragment);
    }

    /**
     * Opens the shift-type dropdown, then clicks the row showing the title in the latest popup
     * window, whose content view is a RecyclerView.
     */
    static void pick(HistoryFragment history, String title) {
        history.getView().findViewById(R.id.llShiftTypeList).performClick();
        idle(100);
        RecyclerView rows = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(title)) rows.getChildAt(i).findViewById(R.id.llTitle).performClick();
        }
    }

    /**
     * Finds today's row in the week history: its first section visible and its text including "
     * dd" for today, with a leading space to match the row's date label.
     */
    static View todayInWeek(HistoryFragment history) {
        RecyclerView week = history.getView().findViewById(R.id.recyclerViewWeekHistory);
        String today = " " + LocalDate.now().format(DateTimeFormatter.ofPattern("dd"));
        View[] row = new View[1];
        TestSupport.waitFor("today in the week", () -> {
            for (int i = 0; i < week.getChildCount(); i++) {
                View r = week.getChildAt(i);
                if (r.findViewById(R.id.llFirst).getVisibility() == View.VISIBLE && texts(r).contains(today)) row[0] = r;
            }
            return row[0] != null;
        });
        return row[0];
    }

    /** A tap on the day's cell of the month (row 0 holds the day names; weeks start on Monday). */
    static void tapDay(CompactCalendarView calendar, LocalDate day) {
        // Drawn once as on screen: the calendar works out its cell sizes while drawing.
        calendar.draw(new Canvas(Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888)));
        // The height is cut into seven rows: one for day names and up to six for weeks.
        float w = calendar.getWidth() / 7f, h = calendar.getHeight() / 7f;
        // Day of month minus 1, plus the column of the 1st (Monday 0); if the 1st is a Wednesday,
        // the 10th gives 9 + 2 = 11.
        int index = day.getDayOfMonth() - 1 + day.withDayOfMonth(1).getDayOfWeek().getValue() - 1;
        // Index 11 gives column 4 (Friday) and row 11 / 7 + 1 = 2, and the point is the centre of
        // that cell.
        float x = (index % 7) * w + w / 2, y = (index / 7 + 1) * h + h / 2;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap the calendar's gesture
        // handling sees.
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(1000);
    }

    /** The view of the page of the week (0 = this week). */
    static View pageOf(FragmentActivity activity, int week, Class<? extends Fragment> type) {
        // A one-element array, so the polling lambda can return the fragment it found.
        Fragment[] page = new Fragment[1];
        // Only a resumed fragment with a view counts, so a page that is kept but not on screen is
        // not returned.
        TestSupport.waitFor("week " + week, () -> (page[0] = find(activity.getSupportFragmentManager(), f -> type.isInstance(f)
                && f.getArguments().getInt("week") == week && f.isResumed() && f.getView() != null)) != null);
        return page[0].getView();
    }

    /** The day's row of a week list, once it shows the text. */
    static View waitForRow(View page, int listId, LocalDate day, String text) {
        RecyclerView list = page.findViewById(listId);
        // Day labels are a space plus the two-digit day of the month.
        String date = " " + day.format(DateTimeFormatter.ofPattern("dd"));
        View[] row = new View[1];
        TestSupport.waitFor(text + " on " + day, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View r = list.getChildAt(i);
                // Every child must have a txtDate TextView; when several rows match, the last one
                // wins.
                if (date.contentEquals(((TextView) r.findViewById(R.id.txtDate)).getText()) && texts(r).contains(text)) row[0] = r;
            }
            return row[0] != null;
        });
        return row[0];
    }

    /**
     * Depth-first search over the fragment tree; a fragment that is not added is not asked for its
     * child manager.
     */
    static Fragment find(FragmentManager fm, Predicate<Fragment> test) {
        for (Fragment f : fm.getFragments()) {
            if (test.test(f)) return f;
            Fragment inner = f.isAdded() ? find(f.getChildFragmentManager(), test) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /**
     * Visits views in order and skips whole subtrees that are not VISIBLE, so hidden or gone
     * labels never match.
     */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /**
     * Counts candidate 1's applications for the vacancy in the backend's data.
     */
    private int applications(int vacancy) {
        int n = 0;
        for (JsonElement a : backend.data().getAsJsonArray("applications")) {
            if (a.getAsJsonObject().get("vacancy_id").getAsInt() == vacancy && a.getAsJsonObject().get("candidate_id").getAsInt() == 1) n++;
        }
        return n;
    }

    /**
     * Throws an AssertionError for an unknown id instead of returning null.
     */
    static JsonObject vacancyOf(BackendServer backend, int id) {
        for (JsonElement v : backend.data().getAsJsonArray("vacancies")) {
            if (v.getAsJsonObject().get("id").getAsInt() == id) return v.getAsJsonObject();
        }
        throw new AssertionError("no vacancy " + id);
    }

    /** The week page (0 = this week) holding the day. */
    static int weekOf(LocalDate day) {
        // Whole weeks between the two Mondays: a day whose Monday is 14 days after MONDAY gives 2,
        // and past weeks give negative numbers.
        return (int) ChronoUnit.WEEKS.between(MONDAY, day.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)));
    }

    private static Date date(LocalDate day) {
        // Midnight in the system zone, the form in which the calendar's events are looked up by
        // day.
        return Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    private static AlertDialog waitForDialog(String message) {
        TestSupport.waitFor("the dialog " + message, () -> dialogText().contains(message));
        // Cast to the AppCompat AlertDialog, so this assumes the latest dialog is one.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Empty string when no dialog is showing or it has no message view, so contains() simply
        // stays false.
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    static void idle(long millis) {
        // Advances the main looper's clock by the time given and runs everything due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
