package com.example.core.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.core.R;
import com.example.core.TestSupport;
import com.example.core.activity.AssignedActivity;
import com.example.core.activity.DailyTimesheetActivity;
import com.example.core.activity.HistoryWeekDetailActivity;
import com.example.core.activity.MainTabActivity;
import com.example.core.activity.VacancyActivity;
import com.example.core.activity.VacancyWeekDetailsActivity;
import com.example.core.fragment.ChildVacancyFragment;
import com.example.core.fragment.HistoryFragment;
import com.example.core.fragment.HistoryMonthlyDetailsDialogue;
import com.example.core.fragment.ScheduleFragment;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * The schedule jobs as a user runs them: the Vacancies and Bookings screens the dashboard tiles open,
 * the Schedule tab (vacancy, assigned and history pages) and the shift details screen, against the
 * stand-in server. A tall screen lets every day row of a week be laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class ScheduleJobsTest {

    private BackendServer backend;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
        TestSupport.signIn();
    }

    @Test
    public void vacanciesTileShowsTheWeeksVacanciesAndPagesByWeek() {
        VacancyActivity activity = Robolectric.buildActivity(VacancyActivity.class).setup().get();
        LocalDate day = LocalDate.now().plusDays(2); // vacancy 106, open to Anna
        View page = pageOf(activity, weekOf(day), ChildVacancyFragment.class);
        // The week strip runs Monday to Sunday of the page's week.
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(java.time.DayOfWeek.MONDAY))
                .plusWeeks(weekOf(day));
        assertEquals(" " + monday.plusDays(6).format(DateTimeFormatter.ofPattern("MMMM yyyy")),
                ((TextView) page.findViewById(R.id.txtMonthName)).getText().toString());
        View row = waitForRow(page, R.id.recyclerViewVacancy, day, "VAC-106");
        List<String> shown = texts(row);
        assertTrue(shown.toString(), shown.containsAll(List.of("Care Assistant", "VAC-106", "02:00 PM - 10:00 PM",
                "Oakwood House", "Hourly rate : 13.00", "Available")));

        // Three weeks on there is nothing: every day says so. Back one week moves the strip back.
        for (int i = weekOf(day); i < 3; i++) {
            pageOf(activity, i, ChildVacancyFragment.class).findViewById(R.id.imgNext).performClick();
        }
        View empty = pageOf(activity, 3, ChildVacancyFragment.class);
        TestSupport.waitFor("an empty week", () -> count(texts(empty), "No shift available") == 7);
        empty.findViewById(R.id.imgPrevious).performClick();
        View before = pageOf(activity, 2, ChildVacancyFragment.class);
        assertTrue(texts(before).contains(LocalDate.now().with(TemporalAdjusters.previousOrSame(java.time.DayOfWeek.MONDAY))
                .plusWeeks(2).format(DateTimeFormatter.ofPattern("dd"))));
    }

    @Test
    @Config(qualifiers = "w400dp-h600dp")
    public void tappingADayScrollsTheVacanciesToIt() {
        VacancyActivity activity = Robolectric.buildActivity(VacancyActivity.class).setup().get();
        View page = pageOf(activity, 0, ChildVacancyFragment.class);
        RecyclerView days = page.findViewById(R.id.recyclerViewVacancy);
        TestSupport.waitFor("the week's rows", () -> days.getAdapter().getItemCount() == 7 && days.getChildCount() > 0);
        days.scrollToPosition(0);
        idle(500);
        RecyclerView strip = page.findViewById(R.id.recyclerViewDate);
        strip.getChildAt(6).performClick(); // Sunday
        idle(3000);
        assertEquals(6, ((LinearLayoutManager) days.getLayoutManager()).findLastVisibleItemPosition());
    }

    @Test
    public void pullToRefreshShowsTheServersNewAnswer() {
        VacancyActivity activity = Robolectric.buildActivity(VacancyActivity.class).setup().get();
        LocalDate day = LocalDate.now().plusDays(2);
        View page = pageOf(activity, weekOf(day), ChildVacancyFragment.class);
        waitForRow(page, R.id.recyclerViewVacancy, day, "Available");
        // Someone at the agency records an application for Anna; a pull on the list shows it.
        backend.data().getAsJsonArray("applications").add(application(106));
        ChildVacancyFragment fragment = (ChildVacancyFragment) find(activity.getSupportFragmentManager(),
                f -> f instanceof ChildVacancyFragment && f.getArguments().getInt("week") == weekOf(day));
        fragment.onRefresh();
        View row = waitForRow(page, R.id.recyclerViewVacancy, day, "Applied");
        assertFalse(texts(row).contains("Available"));
    }

    @Test
    public void openingAVacancyShowsItsDetailsAndMapsTheBusinessUnit() {
        ActivityController<VacancyWeekDetailsActivity> details = openVacancy(106);
        VacancyWeekDetailsActivity activity = details.get();
        List<String> shown = texts(activity.findViewById(android.R.id.content));
        assertTrue(shown.toString(), shown.containsAll(List.of("Care Assistant", "Oakwood House",
                "12 Oak Road, Manchester M1 2AB", "02:00 PM - 10:00 PM", "30 minutes", "13.00", "Late",
                "Medication round", "Available", "Apply")));
        GoogleMap map = mapOf(activity);
        assertEquals(1, map.getMarkers().size());
        assertEquals(new LatLng(53.4808, -2.2426), map.getMarkers().get(0).getPosition());
        assertEquals("Capable Staff", map.getMarkers().get(0).getTitle());
        assertEquals(new LatLng(53.4808, -2.2426), map.getCameraTarget());
    }

    @Test
    public void applyingSendsTheApplicationAndASecondApplyIsRefused() {
        ChatServer chat = TestSupport.chat();
        ActivityController<VacancyActivity> list = Robolectric.buildActivity(VacancyActivity.class).setup();
        LocalDate day = LocalDate.now().plusDays(2);
        View page = pageOf(list.get(), weekOf(day), ChildVacancyFragment.class);
        ActivityController<VacancyWeekDetailsActivity> stale = openVacancy(106);
        ActivityController<VacancyWeekDetailsActivity> first = openVacancy(list.get(), 106);
        list.pause().stop();

        first.get().findViewById(R.id.btnApplySignature).performClick();
        AlertDialog answer = waitForDialog("You have applied for this vacancy.");
        assertTrue(isApplied(106));
        TestSupport.waitFor("the agency notified", () -> chat.notices().size() == 1);
        answer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(first.get().isFinishing());

        // Back on the list the vacancy now shows as applied; opened again, Apply is gone.
        list.restart().start().resume();
        waitForRow(page, R.id.recyclerViewVacancy, day, "Applied");
        VacancyWeekDetailsActivity again = openVacancy(list.get(), 106).get();
        assertEquals(View.GONE, again.findViewById(R.id.btnApplySignature).getVisibility());
        assertEquals("Applied", ((TextView) again.findViewById(R.id.txtVacancyApplied)).getText().toString());

        // A screen opened before the application still offers Apply; the server refuses it.
        stale.get().findViewById(R.id.btnApplySignature).performClick();
        waitForDialog("You have already applied for this vacancy.");
        assertEquals(1, count(backend.data().getAsJsonArray("applications"), 106));
    }

    @Test
    public void bookingsTileShowsTheWeeksBookingsAndPagesByWeek() {
        AssignedActivity activity = Robolectric.buildActivity(AssignedActivity.class).setup().get();
        View page = pageOf(activity, 0, com.example.core.adapter.ChildAssignedNewFragment.class);
        View row = waitForRow(page, R.id.recyclerViewWeekVacancy, LocalDate.now(), "Oakwood House");
        assertTrue(texts(row).toString(), texts(row).containsAll(List.of("Care Assistant", "08:00 AM - 08:00 PM",
                "Hourly rate : 12.50")));
        page.findViewById(R.id.imgNext).performClick();
        View next = pageOf(activity, 1, com.example.core.adapter.ChildAssignedNewFragment.class);
        TestSupport.waitFor("next week's rows", () -> count(texts(next), "No Shift scheduled")
                + count(texts(next), "Care Assistant") + count(texts(next), "Senior Carer") >= 7);
        next.findViewById(R.id.imgPrevious).performClick();
        assertEquals(260, ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.viewPagerAssigned)).getCurrentItem());
    }

    @Test
    public void openingABookingShowsItsDetailsAndGetSignatureOpensTheDailyTimesheet() {
        AssignedActivity list = Robolectric.buildActivity(AssignedActivity.class).setup().get();
        LocalDate day = LocalDate.now();
        View page = pageOf(list, 0, com.example.core.adapter.ChildAssignedNewFragment.class);
        View row = waitForRow(page, R.id.recyclerViewWeekVacancy, day, "Oakwood House");
        row.findViewById(R.id.llWeek).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(2, intent.getIntExtra("type", 0));
        assertEquals(401, intent.getIntExtra("vacancy_id", 0));
        VacancyWeekDetailsActivity details = Robolectric.buildActivity(VacancyWeekDetailsActivity.class, intent).setup().get();
        TextView button = details.findViewById(R.id.btnApplySignature);
        TestSupport.waitFor("the booking", () -> "Get Signature".contentEquals(button.getText()));
        assertTrue(texts(details.findViewById(android.R.id.content)).containsAll(List.of("Care Assistant",
                "Oakwood House", "08:00 AM - 08:00 PM", "60 minutes", "12.50", "Long day, ask for Jane on arrival")));
        assertEquals(View.GONE, details.findViewById(R.id.txtVacancyApplied).getVisibility());
        button.performClick();
        Intent timesheet = shadowOf(details).getNextStartedActivity();
        assertEquals(DailyTimesheetActivity.class.getName(), timesheet.getComponent().getClassName());
        assertEquals(day.toString(), timesheet.getStringExtra("date"));
        assertEquals("401", timesheet.getStringExtra("assigned_vacancy_id"));
    }

    @Test
    public void scheduleTabShowsVacanciesAndBookingsWeekByWeek() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabLayoutMain)).getTabAt(1).select();
        ScheduleFragment schedule = (ScheduleFragment) find(main.getSupportFragmentManager(), f -> f instanceof ScheduleFragment);
        TabLayout tabs = schedule.getView().findViewById(R.id.tabLayoutSchedule);
        assertEquals("Vacancy", tabs.getTabAt(0).getText().toString());
        assertEquals("Assigned", tabs.getTabAt(1).getText().toString());
        assertEquals("History", tabs.getTabAt(2).getText().toString());
        LocalDate day = LocalDate.now().plusDays(4); // vacancy 107
        View vacancies = pageOf(main, weekOf(day), ChildVacancyFragment.class);
        assertTrue(texts(waitForRow(vacancies, R.id.recyclerViewVacancy, day, "VAC-107")).contains("Registered Nurse"));

        tabs.getTabAt(1).select();
        View bookings = pageOf(main, 0, com.example.core.fragment.ChildAssignedFragment.class);
        assertTrue(texts(waitForRow(bookings, R.id.recyclerViewWeekVacancy, LocalDate.now(), "Oakwood House"))
                .contains("Care Assistant"));
        bookings.findViewById(R.id.imgNext).performClick();
        View next = pageOf(main, 1, com.example.core.fragment.ChildAssignedFragment.class);
        TestSupport.waitFor("next week's bookings", () -> ((RecyclerView) next.findViewById(R.id.recyclerViewWeekVacancy))
                .getAdapter().getItemCount() == 7);
    }

    @Test
    public void historyShowsYesterdayThisWeekAndThisMonth() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        HistoryFragment history = openHistory(main);
        View view = history.getView();
        // Yesterday: vacancy 104 at Riverside Lodge.
        TestSupport.waitFor("yesterday's shift", () -> texts(view).contains("Riverside Lodge"));
        assertTrue(texts(view).toString(), texts(view).containsAll(List.of("Yesterday", "Care Assistant", "08:00 AM - 04:00 PM",
                "30 minutes", "12.50", "Ri", "Early")));

        // This week: one row per shift of the week; a row opens its details.
        pick(history, "This Week");
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(java.time.DayOfWeek.MONDAY));
        assertEquals(monday.format(DateTimeFormatter.ofPattern("MMM dd", Locale.ENGLISH)) + "-"
                + monday.plusDays(6).format(DateTimeFormatter.ofPattern("dd")),
                ((TextView) view.findViewById(R.id.txtMonthDate)).getText().toString());
        RecyclerView week = view.findViewById(R.id.recyclerViewWeekHistory);
        TestSupport.waitFor("this week's shifts", () -> week.getChildCount() > 0 && texts(week).contains("Oakwood House")
                && week.getChildAt(0).findViewById(R.id.llFirst).getVisibility() == View.VISIBLE);
        int today = -1;
        for (int i = 0; i < week.getChildCount(); i++) {
            if (texts(week.getChildAt(i)).contains(" " + LocalDate.now().format(DateTimeFormatter.ofPattern("dd")))) today = i;
        }
        week.getChildAt(today).findViewById(R.id.llFirst).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        HistoryWeekDetailActivity detail = Robolectric.buildActivity(HistoryWeekDetailActivity.class, intent).setup().get();
        View content = detail.findViewById(android.R.id.content);
        TestSupport.waitFor("the shift's details", () -> texts(content).contains("Oakwood House"));
        assertTrue(texts(content).toString(), texts(content).containsAll(List.of("Care Assistant", "08:00 AM-08:00 PM",
                "60 minutes", "12.50", "Oa", "Long day, ask for Jane on arrival", "Early")));

        // This month: a mark on each day worked; a marked day opens its shift, an unmarked one does not.
        pick(history, "This Month");
        CompactCalendarView calendar = view.findViewById(R.id.compactcalendar_view);
        TestSupport.waitFor("the month's marks", () -> !calendar.getEvents(date(LocalDate.now())).isEmpty());
        java.util.Set<LocalDate> worked = new java.util.HashSet<>(), booked = new java.util.HashSet<>();
        for (JsonElement b : backend.data().getAsJsonArray("bookings")) {
            LocalDate d = LocalDate.parse(vacancyOf(b.getAsJsonObject().get("vacancy_id").getAsInt()).get("date").getAsString());
            if (d.getMonth() == LocalDate.now().getMonth()) booked.add(d);
            if (b.getAsJsonObject().get("candidate_id").getAsInt() == 1) worked.add(d);
        }
        for (LocalDate d : booked) {
            assertEquals(d + " marked", worked.contains(d), !calendar.getEvents(date(d)).isEmpty());
        }
        tapDay(calendar, LocalDate.now());
        System.out.println("DBG cal " + calendar.getWidth() + "x" + calendar.getHeight() + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " frags=" + history.getChildFragmentManager().getFragments());
        HistoryMonthlyDetailsDialogue sheet = (HistoryMonthlyDetailsDialogue) find(history.getChildFragmentManager(),
                f -> f instanceof HistoryMonthlyDetailsDialogue);
        assertNotNull(sheet);
        View sheetView = sheet.getView();
        TestSupport.waitFor("the day's shift", () -> texts(sheetView).contains("Oakwood House"));
        assertTrue(texts(sheetView).containsAll(List.of("Care Assistant", "08:00 AM-08:00 PM", "12.50")));
    }

    @Test
    public void offlineTheNoInternetDialogShowsAndNothingIsSent() {
        ActivityController<VacancyWeekDetailsActivity> details = openVacancy(106);
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        details.get().findViewById(R.id.btnApplySignature).performClick();
        idle(200);
        assertTrue(dialogText().contains("No internet connection"));
        assertFalse(isApplied(106));

        VacancyActivity list = Robolectric.buildActivity(VacancyActivity.class).setup().get();
        idle(500);
        assertTrue(dialogText().contains("No internet connection"));
        RecyclerView days = pageOf(list, 0, ChildVacancyFragment.class).findViewById(R.id.recyclerViewVacancy);
        assertEquals(0, days.getAdapter().getItemCount());
    }

    // ---- helpers ----

    /** Taps the vacancy's row in the Vacancies screen and opens the screen that tap starts. */
    private ActivityController<VacancyWeekDetailsActivity> openVacancy(int id) {
        return openVacancy(Robolectric.buildActivity(VacancyActivity.class).setup().get(), id);
    }

    private ActivityController<VacancyWeekDetailsActivity> openVacancy(VacancyActivity list, int id) {
        JsonObject v = vacancyOf(id);
        LocalDate day = LocalDate.parse(v.get("date").getAsString());
        View page = pageOf(list, weekOf(day), ChildVacancyFragment.class);
        View row = waitForRow(page, R.id.recyclerViewVacancy, day, v.get("code").getAsString());
        View card = null;
        RecyclerView shifts = row.findViewById(R.id.recyclerViewList);
        for (int i = 0; i < shifts.getChildCount(); i++) {
            if (texts(shifts.getChildAt(i)).contains(v.get("code").getAsString())) card = shifts.getChildAt(i);
        }
        card.findViewById(R.id.llWeek).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("type", 0));
        ActivityController<VacancyWeekDetailsActivity> controller =
                Robolectric.buildActivity(VacancyWeekDetailsActivity.class, intent).setup();
        TestSupport.waitFor("the vacancy", () -> texts(controller.get().findViewById(android.R.id.content))
                .contains(v.get("shift_type").getAsString()));
        return controller;
    }

    private static GoogleMap mapOf(FragmentActivity activity) {
        SupportMapFragment fragment = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map);
        GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(m -> map[0] = m);
        TestSupport.waitFor("the map", () -> map[0] != null && map[0].getCameraTarget() != null);
        return map[0];
    }

    private HistoryFragment openHistory(MainTabActivity main) {
        ((TabLayout) main.findViewById(R.id.tabLayoutMain)).getTabAt(1).select();
        ScheduleFragment schedule = (ScheduleFragment) find(main.getSupportFragmentManager(), f -> f instanceof ScheduleFragment);
        ((TabLayout) schedule.getView().findViewById(R.id.tabLayoutSchedule)).getTabAt(2).select();
        idle(100);
        return (HistoryFragment) find(main.getSupportFragmentManager(), f -> f instanceof HistoryFragment);
    }

    /** Opens the period list as the user does and picks an entry. */
    private static void pick(HistoryFragment history, String title) {
        history.getView().findViewById(R.id.llShiftTypeList).performClick();
        View list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        idle(100);
        RecyclerView rows = (RecyclerView) list;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(title)) {
                rows.getChildAt(i).findViewById(R.id.llTitle).performClick();
                return;
            }
        }
        throw new AssertionError("no " + title + " in " + texts(rows));
    }

    /** A tap on the day's cell of the month calendar (row 0 holds the day names; weeks start on Monday). */
    private static void tapDay(CompactCalendarView calendar, LocalDate day) {
        // Drawn once, as on screen: the calendar works out its cell sizes while drawing.
        calendar.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(calendar.getWidth(),
                calendar.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        float w = calendar.getWidth() / 7f, h = calendar.getHeight() / 7f;
        int index = day.getDayOfMonth() - 1 + day.withDayOfMonth(1).getDayOfWeek().getValue() - 1;
        float x = (index % 7) * w + w / 2, y = (index / 7 + 1) * h + h / 2;
        long now = SystemClock.uptimeMillis();
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(1000);
    }

    /** The view of the pager page showing the given week (0 = this week), once it is there. */
    private static View pageOf(FragmentActivity activity, int week, Class<? extends Fragment> type) {
        Fragment[] page = new Fragment[1];
        TestSupport.waitFor("week " + week, () -> {
            page[0] = find(activity.getSupportFragmentManager(), f -> type.isInstance(f) && f.getArguments() != null
                    && f.getArguments().getInt("week") == week && f.isResumed() && f.getView() != null);
            return page[0] != null;
        });
        return page[0].getView();
    }

    /** The day's row of a week list, once it shows the text. */
    private static View waitForRow(View page, int listId, LocalDate day, String text) {
        RecyclerView list = page.findViewById(listId);
        View[] row = new View[1];
        TestSupport.waitFor(text + " on " + day, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                String date = ((TextView) child.findViewById(R.id.txtDate)).getText().toString();
                if (date.equals(" " + day.format(DateTimeFormatter.ofPattern("dd"))) && texts(child).contains(text)) {
                    row[0] = child;
                    return true;
                }
            }
            return false;
        });
        return row[0];
    }

    private static Fragment find(FragmentManager fm, Predicate<Fragment> test) {
        for (Fragment f : fm.getFragments()) {
            if (test.test(f)) return f;
            if (f.isAdded()) {
                Fragment inner = find(f.getChildFragmentManager(), test);
                if (inner != null) return inner;
            }
        }
        return null;
    }

    /** The texts of the shown text views under the view, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    private static int count(List<String> texts, String text) {
        int n = 0;
        for (String t : texts) if (t.equals(text)) n++;
        return n;
    }

    private static int count(com.google.gson.JsonArray applications, int vacancy) {
        int n = 0;
        for (JsonElement a : applications) if (a.getAsJsonObject().get("vacancy_id").getAsInt() == vacancy) n++;
        return n;
    }

    private boolean isApplied(int vacancy) {
        for (JsonElement a : backend.data().getAsJsonArray("applications")) {
            JsonObject o = a.getAsJsonObject();
            if (o.get("vacancy_id").getAsInt() == vacancy && o.get("candidate_id").getAsInt() == 1) return true;
        }
        return false;
    }

    private static JsonObject application(int vacancy) {
        JsonObject o = new JsonObject();
        o.addProperty("candidate_id", 1);
        o.addProperty("vacancy_id", vacancy);
        o.addProperty("status", "applied");
        return o;
    }

    private JsonObject vacancyOf(int id) {
        for (JsonElement v : backend.data().getAsJsonArray("vacancies")) {
            if (v.getAsJsonObject().get("id").getAsInt() == id) return v.getAsJsonObject();
        }
        throw new AssertionError("no vacancy " + id);
    }

    /** The week page (0 = this week) holding the day, weeks running Monday to Sunday. */
    private static int weekOf(LocalDate day) {
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(java.time.DayOfWeek.MONDAY));
        return (int) ChronoUnit.WEEKS.between(monday, day.with(TemporalAdjusters.previousOrSame(java.time.DayOfWeek.MONDAY)));
    }

    private static java.util.Date date(LocalDate day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        return c.getTime();
    }

    private static AlertDialog waitForDialog(String message) {
        TestSupport.waitFor("the dialog " + message, () -> dialogText().contains(message));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return "";
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
