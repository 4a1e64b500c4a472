/*
 * Checks the rules under the schedule screens at two levels: direct calls into CalanderUtil and
 * VacancyManagerUtil with hand-built JSON, and whole activities run under Robolectric against the
 * stub backend from TestSupport. The week tests fix a week as Monday to Sunday, whatever the
 * default locale, and tie page offsets to the current Monday. The parsing tests pass a week of
 * days plus a JSON array and read back seven day buckets in order. The screen tests change the
 * backend's data before building any activity, wait for text to arrive, then assert, using helpers
 * shared from ScheduleJobsTest.
 */
package com.example.core.schedule;

import static com.example.core.schedule.ScheduleJobsTest.openHistory;
import static com.example.core.schedule.ScheduleJobsTest.openVacancy;
import static com.example.core.schedule.ScheduleJobsTest.pageOf;
import static com.example.core.schedule.ScheduleJobsTest.pick;
import static com.example.core.schedule.ScheduleJobsTest.tapDay;
import static com.example.core.schedule.ScheduleJobsTest.texts;
import static com.example.core.schedule.ScheduleJobsTest.todayInWeek;
import static com.example.core.schedule.ScheduleJobsTest.vacancyOf;
import static com.example.core.schedule.ScheduleJobsTest.waitForRow;
import static com.example.core.schedule.ScheduleJobsTest.weekOf;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;


import com.example.backend.model.ChildVacancyModel;
import com.example.backend.model.VacancyModel;
import com.example.core.R;
import com.example.core.TestSupport;
import com.example.core.activity.HistoryWeekDetailActivity;
import com.example.core.activity.MainTabActivity;
import com.example.core.activity.VacancyActivity;
import com.example.core.activity.VacancyWeekDetailsActivity;
import com.example.core.fragment.ChildVacancyFragment;
import com.example.core.fragment.HistoryFragment;
import com.example.core.fragment.HistoryMonthlyDetailsDialogue;
import com.example.core.intentutil.IntentUtil;
import com.example.core.model.WeeklyVacancyDateModel;
import com.example.core.utils.CalanderUtil;
import com.example.core.utils.DateUtil;
import com.example.core.utils.VacancyManagerUtil;
import com.example.stubs.backend.BackendServer;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The rules the schedule jobs rest on: the week arithmetic, reading vacancies and bookings, the applied status and the rate. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class ScheduleRulesTest {

    @Test
    public void weeksRunMondayToSundayAndASundayEndsItsWeek() throws Exception {
        // The expected week is one Monday-to-Sunday run, and the three lookups below use its
        // Sunday, a midweek day and its Monday, so any day must map to the same seven strings.
        String[] june = {"2024-06-03", "2024-06-04", "2024-06-05", "2024-06-06", "2024-06-07", "2024-06-08", "2024-06-09"};
        assertArrayEquals(june, CalanderUtil.getSelectedWeekDays(day("2024-06-09"), 0)); // a Sunday
        assertArrayEquals(june, CalanderUtil.getSelectedWeekDays(day("2024-06-05"), 0)); // a Wednesday
        assertArrayEquals(june, CalanderUtil.getSelectedWeekDays(day("2024-06-03"), 0)); // the Monday
        Locale device = Locale.getDefault();
        // The default locale is process-wide, so it is restored in finally; otherwise later tests
        // would run under French and their date text could change.
        try {
            Locale.setDefault(Locale.FRANCE); // "dimanche": still the end of its week
            assertArrayEquals(june, CalanderUtil.getSelectedWeekDays(day("2024-06-09"), 0));
        } finally {
            Locale.setDefault(device);
        }
        // Weeks keyed by their first and last day must compare equal, so a Sunday is never pushed
        // into the following week.
        assertEquals(CalanderUtil.getCurrentWeekWithSelectedDate("2024-06-03"), CalanderUtil.getCurrentWeekWithSelectedDate("2024-06-09"));
        assertEquals(CalanderUtil.getCurrentWeek(), CalanderUtil.getCurrentWeekWithSelectedDate(LocalDate.now()
                .with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).toString()));

        // The pages' weeks: week 0 holds today, whatever the day; week n starts n Mondays on.
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        // The offsets cover a past, the current and a future page; for 3, day 0 must be the Monday
        // three weeks after this week's Monday and day 6 the Sunday after that.
        for (int week : new int[]{-2, 0, 3}) {
            ArrayList<WeeklyVacancyDateModel> days = CalanderUtil.getWeekDays(week);
            assertEquals(7, days.size());
            for (int i = 0; i < 7; i++) {
                // Comparing the formatted day rather than the Date means only the calendar day
                // counts, not the time inside it.
                assertEquals(monday.plusWeeks(week).plusDays(i).toString(), DateUtil.returnDateFormat_yyyymmdd(days.get(i).getDate()));
            }
        }
    }

    @Test
    public void vacanciesAreGroupedByDayWithTheRateForTheEmploymentTypeAndTheOwnStatus() throws Exception {
        // Taking Monday and Tuesday from week 0 keeps every vacancy inside the week passed in, on
        // whatever day the test runs.
        ArrayList<WeeklyVacancyDateModel> week = CalanderUtil.getWeekDays(0);
        String mon = DateUtil.returnDateFormat_yyyymmdd(week.get(0).getDate());
        String tue = DateUtil.returnDateFormat_yyyymmdd(week.get(1).getDate());
        // Vacancy 1 has rates for types 1 and 2, vacancy 2 has a null rate plus its own entries,
        // vacancy 3 falls on Tuesday with no rates, and vacancy 4's on_date carries a time.
        JSONArray data = new JSONArray("["
                + vacancy(1, mon, "[{employment_type_id:1,staff_rate:'12.00'},{employment_type_id:2,staff_rate:'15.00'}]", "[]", null)
                + "," + vacancy(2, mon, "[{employment_type_id:1,staff_rate:null}]", "[{status:'pending'},{status:'applied'}]", "'pending'")
                + "," + vacancy(3, tue, "[]", "[]", null)
                + "," + vacancy(4, mon + " 08:00:00", "[{employment_type_id:1,staff_rate:'9.00'}]", "[]", null) + "]");
        // The 1 selects which employment type's rate is read; the last assertion shows 2 picking
        // the other rate from the same vacancy.
        ArrayList<VacancyModel> days = VacancyManagerUtil.returnVacancyList(1, week, data);

        assertEquals(7, days.size());
        List<ChildVacancyModel> monday = days.get(0).getChildVacancyList();
        assertEquals(2, monday.size()); // vacancy 4's on_date is not a plain day, so it is on no day
        // Monday's list keeps the JSON's order, so vacancy 1 comes before vacancy 2.
        assertEquals(1, monday.get(0).getVacancy_id());
        assertEquals("12.00", monday.get(0).getHourly_rate());
        // With assigned_status null and no own entries, the status comes back as the text "null",
        // not as a Java null.
        assertEquals("null", monday.get(0).getAssigned_shift_status());
        assertEquals("null", monday.get(1).getHourly_rate());
        // Vacancy 2 is expected as "applied" even though its assigned_status is 'pending'; its own
        // entries run pending then applied.
        assertEquals("applied", monday.get(1).getAssigned_shift_status());
        // A vacancy with an empty staff_rates array gives the same "null" text as one whose rate
        // is null.
        assertEquals("null", days.get(1).getChildVacancyList().get(0).getHourly_rate());
        for (int i = 2; i < 7; i++) assertTrue(days.get(i).getChildVacancyList().isEmpty());

        // The same JSON object read for type 2 yields 15.00 instead of 12.00, so the rate depends
        // only on the type passed in.
        assertEquals("15.00", VacancyManagerUtil.funcVacancyDetails(data.getJSONObject(0), 2).getHourly_rate());
    }

    @Test
    public void bookingsAreGroupedByDayAndKeepTheirDetailsId() throws Exception {
        ArrayList<WeeklyVacancyDateModel> week = CalanderUtil.getWeekDays(0);
        String mon = DateUtil.returnDateFormat_yyyymmdd(week.get(0).getDate());
        // Vacancy 7 has two detail rows and every expected value below comes from the second one,
        // id 401; vacancy 8 has no details array at all.
        JSONArray data = new JSONArray("[{vacancy_id:7,on_date:'" + mon + "',status:'approved',notes:null,job_title:'Care Assistant',"
                + "business_unit:{},details:[{id:400,staff_rate:'10.00'},"
                + "{id:401,staff_rate:'12.50',start_time:'" + mon + " 08:00:00',end_time:'" + mon + " 20:00:00',is_timesheet_assigned:true}]},"
                + "{vacancy_id:8,on_date:'" + mon + "',status:'approved',business_unit:{}}]"); // no details: left out
        // Unlike the vacancy list, this reader takes no employment type, since each detail row
        // carries its own staff_rate.
        ArrayList<VacancyModel> days = VacancyManagerUtil.returnAssignedVacancyList(week, data);
        assertEquals(1, days.get(0).getChildVacancyList().size());
        ChildVacancyModel booking = days.get(0).getChildVacancyList().get(0);
        // The details id is kept as a string, and it is this id, not the vacancy_id, that the
        // booking carries.
        assertEquals("401", booking.getAssigned_vacancy_id());
        assertEquals("12.50", booking.getHourly_rate());
        assertEquals("approved", booking.getAssigned_shift_status());
        assertTrue(booking.isIs_timesheet_assigned());
        for (int i = 1; i < 7; i++) assertTrue(days.get(i).getChildVacancyList().isEmpty());
    }

    @Test
    public void theVacancyShowsTheCandidatesOwnStatusAndOffersApplyOnlyWhenOpen() {
        TestSupport.backend();
        TestSupport.signIn();
        // 106 open, 109 applied for, 108 covered, 110 booked by someone else, 102 Anna's own pending booking.
        String[][] cases = {{"106", "Available", "visible"}, {"109", "Applied", "gone"}, {"108", "Covered", "gone"},
                {"110", "Covered", "gone"}, {"102", "Assigned", "gone"}};
        VacancyActivity list = Robolectric.buildActivity(VacancyActivity.class).setup().get();
        for (String[] c : cases) {
            // The call only starts an intent, so the test reads it back from the shadow and builds
            // the details activity itself.
            IntentUtil.openVacancyWeekDetailsById(list, 1, 0, Integer.parseInt(c[0]), true, 0);
            Intent intent = shadowOf(list).getNextStartedActivity();
            VacancyWeekDetailsActivity details = Robolectric.buildActivity(VacancyWeekDetailsActivity.class, intent).setup().get();
            TextView badge = details.findViewById(R.id.txtVacancyApplied);
            // The badge is filled once the backend answers, so the test waits for any text before
            // comparing it.
            TestSupport.waitFor("vacancy " + c[0], () -> badge.getText().length() > 0);
            // The vacancy id is passed as the message so a failure names the case that broke.
            assertEquals(c[0], c[1], badge.getText().toString());
            assertEquals(c[0], c[2].equals("visible") ? View.VISIBLE : View.GONE,
                    details.findViewById(R.id.btnApplySignature).getVisibility());
        }
    }

    @Test
    public void anEmptyStatusIsNoneOfTheCandidatesOwn() {
        BackendServer backend = TestSupport.backend();
        TestSupport.signIn();
        // The blank status is set in the backend's data before any screen loads, so vacancy 102 is
        // read with "" instead of its booking status.
        for (JsonElement booking : backend.data().getAsJsonArray("bookings")) {
            if (booking.getAsJsonObject().get("vacancy_id").getAsInt() == 102) booking.getAsJsonObject().addProperty("status", "");
        }
        VacancyActivity list = Robolectric.buildActivity(VacancyActivity.class).setup().get();
        IntentUtil.openVacancyWeekDetailsById(list, 1, 0, 102, true, 0);
        VacancyWeekDetailsActivity details = Robolectric.buildActivity(VacancyWeekDetailsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        TextView badge = details.findViewById(R.id.txtVacancyApplied);
        TestSupport.waitFor("vacancy 102", () -> badge.getText().length() > 0);
        // A blank status matches none of the candidate's own states, so the badge falls back to
        // Available rather than Assigned.
        assertEquals("Available", badge.getText().toString());
    }

    @Test
    public void aOneLetterPlaceNameIsShownWhole() {
        BackendServer backend = TestSupport.backend();
        TestSupport.signIn();
        // Every business unit gets the one-letter name, so any screen that shows a place must show
        // exactly "Q".
        for (JsonElement unit : backend.data().getAsJsonArray("business_units")) {
            unit.getAsJsonObject().addProperty("business_unit_name", "Q");
        }
        // Yesterday's shift; today's shift in the week and its details; today in the month.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        HistoryFragment history = openHistory(main);
        TestSupport.waitFor("yesterday's shift", () -> texts(history.getView()).contains("Care Assistant"));
        assertEquals("Q", ((TextView) history.getView().findViewById(R.id.txtName)).getText().toString());
        pick(history, "This Week");
        // Tapping the first block of today's row starts the shift details activity, which the test
        // builds from the captured intent.
        todayInWeek(history).findViewById(R.id.llFirst).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        HistoryWeekDetailActivity shift = Robolectric.buildActivity(HistoryWeekDetailActivity.class, intent).setup().get();
        TextView badge = shift.findViewById(R.id.txtName);
        TestSupport.waitFor("the shift's details", () -> badge.getText().length() > 0);
        assertEquals("Q", badge.getText().toString());
        pick(history, "This Month");
        CompactCalendarView calendar = history.getView().findViewById(R.id.compactcalendar_view);
        // The calendar's marks arrive after loading, so the test waits for today's events before
        // tapping that day.
        TestSupport.waitFor("the month's marks", () -> !calendar.getEvents(day(LocalDate.now().toString())).isEmpty());
        tapDay(calendar, LocalDate.now());
        // The day sheet is looked up among the history fragment's child fragments, not the
        // activity's.
        HistoryMonthlyDetailsDialogue sheet = (HistoryMonthlyDetailsDialogue) ScheduleJobsTest.find(history.getChildFragmentManager(),
                f -> f instanceof HistoryMonthlyDetailsDialogue);
        TestSupport.waitFor("the day's shift", () -> texts(sheet.getView()).contains("Care Assistant"));
        assertEquals("Q", ((TextView) sheet.getView().findViewById(R.id.txtName)).getText().toString());
    }

    @Test
    public void aMissingRateShowsNA() {
        BackendServer backend = TestSupport.backend();
        TestSupport.signIn();
        // Nulling every staff_rate of these three vacancies before any screen loads means every
        // place that shows their rate must fall back to NA.
        for (int id : new int[]{101, 104, 106}) {
            for (JsonElement rate : vacancyOf(backend, id).getAsJsonArray("staff_rates")) {
                rate.getAsJsonObject().add("staff_rate", JsonNull.INSTANCE);
            }
        }
        // The vacancy list and the vacancy's details.
        VacancyActivity list = Robolectric.buildActivity(VacancyActivity.class).setup().get();
        // Two days on can fall in next week, so weekOf picks the page that holds that day before
        // the row is looked for.
        LocalDate day = LocalDate.now().plusDays(2);
        View row = waitForRow(pageOf(list, weekOf(day), ChildVacancyFragment.class), R.id.recyclerViewVacancy, day, "VAC-106");
        assertTrue(texts(row).contains("Hourly rate : NA"));
        VacancyWeekDetailsActivity details = openVacancy(backend, list, 106).get();
        assertEquals("NA", ((TextView) details.findViewById(R.id.txtHourlyRate)).getText().toString());

        // Yesterday's shift in the history; this week's list and today's shift's details.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        HistoryFragment history = openHistory(main);
        TestSupport.waitFor("yesterday's shift", () -> texts(history.getView()).contains("Riverside Lodge"));
        assertEquals("NA", ((TextView) history.getView().findViewById(R.id.txtHourlyRate)).getText().toString());
        pick(history, "This Week");
        View today = todayInWeek(history);
        // In the week list the rate is shown in the view with the id txtRating, not txtHourlyRate.
        assertEquals("NA", ((TextView) today.findViewById(R.id.txtRating)).getText().toString());
        today.findViewById(R.id.llFirst).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        HistoryWeekDetailActivity shift = Robolectric.buildActivity(HistoryWeekDetailActivity.class, intent).setup().get();
        TextView rate = shift.findViewById(R.id.txtHourlyRate);
        TestSupport.waitFor("the shift's rate", () -> rate.getText().length() > 0);
        assertEquals("NA", rate.getText().toString());
    }

    // ---- helpers ----

    private static String vacancy(int id, String onDate, String rates, String own, String status) {
        // Builds one vacancy as JSON text with unquoted keys and single quotes; start and end run
        // 08:00 to 20:00 on onDate, rates and own must be JSON array text, and status is spliced
        // in raw, so callers pass null or an already quoted value such as "'pending'".
        return "{id:" + id + ",on_date:'" + onDate + "',start_time:'" + onDate + " 08:00:00',end_time:'" + onDate + " 20:00:00',"
                + "job_title:'Care Assistant',notes:'Long day',assigned_status:" + status + ",staff_rates:" + rates
                + ",assigned_vacancies:" + own + ",business_unit:{}}";
    }

    private static Date day(String yyyyMMdd) {
        // Turns a yyyy-MM-dd string into the Date at the start of that day in the system default
        // zone.
        return Date.from(LocalDate.parse(yyyyMMdd).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }
}
