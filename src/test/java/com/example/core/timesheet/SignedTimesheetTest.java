/*
 * Robolectric tests of the signed timesheet screens, run in a British English locale. Each test
 * takes the backend data in setUp and changes it through Screens before any screen opens. It then
 * opens the weeks screen from the More tab or the dashboard and checks the week pages, the
 * grouping by place and one place's weekly detail. Expected dates are built from today, so the
 * seeded vacancies are moved onto today or last week first.
 */
package com.example.core.timesheet;

import static com.example.core.timesheet.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.core.R;
import com.example.core.TestSupport;
import com.example.core.activity.DetailsSignedTimeSheetActivity;
import com.example.core.activity.MainTabActivity;
import com.example.core.activity.WeeklyTimesheetActivity;
import com.example.core.fragment.DashboardFragment;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

/** The signed timesheets week by week, and one week's timesheet of a place. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rGB")
public class SignedTimesheetTest {
    /**
     * Read once per test instance, so every expected date in a test uses the same day.
     */
    private final LocalDate today = LocalDate.now();
    private JsonObject data;

    @Before
    public void setUp() {
        // Shared with the Screens helpers. Each test edits it before mainTabs, so the screens load
        // the changed seed.
        data = TestSupport.backend().data();
    }

    /**
     * Matches the zero-padded dd-MM-yyyy form the list rows show.
     */
    private static String day(LocalDate date) {
        return date.format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
    }

    @Test
    public void signedTimesheets_weekByWeek_fromTheMoreTab() {
        // Vacancy 104 goes on today and 105 one week back, so this week and last week each hold
        // exactly one shift.
        Screens.moveShift(data, 104, today);
        Screens.moveShift(data, 105, today.minusWeeks(1));
        DetailsSignedTimeSheetActivity weeks = Screens.signedWeeksFromMore(Screens.mainTabs());
        ViewPager pager = weeks.findViewById(R.id.viewPagerTimesheet);

        View thisWeek = Screens.week(weeks, 0);
        // with(MONDAY) stays within the ISO week, so on a Sunday it goes back six days.
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        // The header runs from Monday to today, not to Sunday. Monday the 10th and Wednesday the
        // 12th give "10 - 12 " followed by the short month and the year.
        assertEquals(monday.format(DateTimeFormatter.ofPattern("dd")) + " - " + today.format(DateTimeFormatter.ofPattern("dd MMM, yyyy", Locale.UK)),
                text(thisWeek, R.id.txtDate));
        assertEquals(Collections.singletonList("Riverside Lodge: " + day(today) + " | Riverside Health | 08:00 am - 04:00 pm"), Screens.places(thisWeek));
        // From the current week no later week is offered.
        assertEquals(View.GONE, thisWeek.findViewById(R.id.txtNext).getVisibility());

        thisWeek.findViewById(R.id.txtPrev).performClick();
        // One tap back lands on item 259, and two taps forward from -2 land on 260. So the current
        // week is item 260 and a page's offset is its item minus 260.
        assertEquals(259, pager.getCurrentItem());
        View lastWeek = Screens.week(weeks, -1);
        assertEquals(Collections.singletonList("Oakwood House: " + day(today.minusWeeks(1)) + " | Oakwood Care Group | 02:00 pm - 10:15 pm"), Screens.places(lastWeek));
        assertEquals(View.VISIBLE, lastWeek.findViewById(R.id.txtNext).getVisibility());

        lastWeek.findViewById(R.id.txtPrev).performClick();
        View weekBefore = Screens.week(weeks, -2);
        // Two weeks back has no seeded shift, so the empty-state text shows and the list is empty.
        assertEquals(View.VISIBLE, weekBefore.findViewById(R.id.txtNoShiftAssigned).getVisibility());
        assertEquals(Collections.emptyList(), Screens.places(weekBefore));

        weekBefore.findViewById(R.id.txtNext).performClick();
        // The -1 page is still held next to the current page, so its txtNext can be tapped after
        // the -2 page's.
        lastWeek.findViewById(R.id.txtNext).performClick();
        assertEquals(260, pager.getCurrentItem());
    }

    @Test
    public void dashboardTimesheetTile_opensThisWeek() {
        Screens.moveShift(data, 104, today);
        MainTabActivity tabs = Screens.mainTabs();
        // Waits until a DashboardFragment has a view. The findFirst().get() below relies on this
        // wait having passed.
        TestSupport.waitFor("the dashboard", () -> tabs.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof DashboardFragment && f.getView() != null));
        View dashboard = tabs.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DashboardFragment).findFirst().get().getView();
        RecyclerView tiles = Screens.laidOut(dashboard.findViewById(R.id.recyclerViewColumn));
        // Tile 3 of the dashboard list is taken as the timesheet tile, and its llVacancies view
        // takes the click.
        tiles.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.llVacancies).performClick();

        // The tile opens the same weeks screen, on this week's page.
        View thisWeek = Screens.week(Screens.started(tabs, DetailsSignedTimeSheetActivity.class), 0);
        assertEquals(Collections.singletonList("Riverside Lodge: " + day(today) + " | Riverside Health | 08:00 am - 04:00 pm"), Screens.places(thisWeek));
    }

    /** Oakwood House: today's early shift (signed here) and the late one; Riverside Lodge in between. */
    private void threeShiftsToday() {
        // Booking 301 gets a signed timesheet: 08:00 to 20:00 is 12 h, less a 60-minute break,
        // giving 11 total hours.
        Screens.sign(data, 301, "{'start_time':'08:00','end_time':'20:00','break':'60','total_hours':'11','comments':'Handover at 20:00',"
                + "'authorised_name':'Jane Doe','candidate_signature':'seed/sign_anna_401.png','authorised_signature':'seed/sign_jane_401.png'}");
        // Both vacancies also go on today, giving three shifts today at two places.
        Screens.moveShift(data, 104, today);
        Screens.moveShift(data, 105, today);
    }

    @Test
    public void aWeeksShifts_areGroupedByPlace() {
        threeShiftsToday();
        View thisWeek = Screens.week(Screens.signedWeeksFromMore(Screens.mainTabs()), 0);
        // Oakwood House comes first with two rows and Riverside Lodge second with one. The early
        // Oakwood row shows the signed times, 08:00 am - 08:00 pm.
        assertEquals(Arrays.asList(
                "Oakwood House: " + day(today) + " | Oakwood Care Group | 08:00 am - 08:00 pm; " + day(today) + " | Oakwood Care Group | 02:00 pm - 10:15 pm",
                "Riverside Lodge: " + day(today) + " | Riverside Health | 08:00 am - 04:00 pm"), Screens.places(thisWeek));
    }

    @Test
    public void openingAPlace_showsItsShiftsTotalsCommentsAndSignatures() {
        threeShiftsToday();
        // getAsJsonObject needs booking 305 to carry a timesheet in the seed already. Its comment
        // is replaced so that the joined comments can be checked.
        Screens.booking(data, 305).getAsJsonObject("timesheet").addProperty("comments", "Quiet shift");
        DetailsSignedTimeSheetActivity weeks = Screens.signedWeeksFromMore(Screens.mainTabs());
        // Place 0 is Oakwood House, the first group in this week's order.
        Screens.openPlace(Screens.week(weeks, 0), 0);
        WeeklyTimesheetActivity screen = Screens.started(weeks, WeeklyTimesheetActivity.class);
        // The decor view lets lookups search the whole window.
        View place = screen.getWindow().getDecorView();

        assertEquals("Anna Carter", text(place, R.id.tv_worker_name));
        assertEquals("Oakwood Care Group", text(place, R.id.tv_clint_name));
        assertEquals("Oakwood House", text(place, R.id.tv_business_name));
        assertEquals("12 Oak Road, Manchester M1 2AB", text(place, R.id.tv_location));
        // The two Oakwood rows add up: 11 + 7.75 = 18.75 hrs.
        assertEquals("18.75 hrs", text(place, R.id.tv_total_payable));
        // The comments of the place's shifts are expected in row order, joined by ", ".
        assertEquals("Handover at 20:00, Quiet shift", text(place, R.id.txtComments));
        RecyclerView shifts = Screens.laidOut(place.findViewById(R.id.recyclerViewWeeklyTimesheet));
        assertEquals(2, shifts.getAdapter().getItemCount());
        // Second row: 14:00 to 22:15 is 8.25 h, less a 30-minute break, giving 7.75 hrs.
        String[][] expected = {{"08:00 am", "08:00 pm", "60 min", "11 hrs", "Jane Doe"}, {"02:00 pm", "10:15 pm", "30 min", "7.75 hrs", "Peter Hall"}};
        for (int i = 0; i < 2; i++) {
            View row = shifts.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(day(today), text(row, R.id.txtWeeklydate));
            assertEquals(Arrays.asList(expected[i]), Arrays.asList(text(row, R.id.txtWeeklyStartTime), text(row, R.id.txtWeeklyEndTime),
                    text(row, R.id.txtWeeklyBreakTime), text(row, R.id.txtWeeklyTotalPayable), text(row, R.id.txtWeeklyAuthrisedName)));
        }
        ImageView candidate = place.findViewById(R.id.imgCandidateSignature);
        // The images arrive asynchronously. On each poll laidOut runs once, in the first row
        // check, before both rows are read.
        TestSupport.waitFor("the signatures", () -> candidate.getDrawable() != null
                && signature(Screens.laidOut(shifts), 0) != null && signature(shifts, 1) != null);
    }

    /**
     * Null until the row's signature image has been set.
     */
    private static Object signature(RecyclerView shifts, int row) {
        return ((ImageView) shifts.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.imgWeeklySignature)).getDrawable();
    }

    @Test
    public void candidateSignature_comesFromTheFirstSignedShift() {
        // The first shift of the place was signed by the authorised person only.
        threeShiftsToday();
        // With 301's candidate signature removed, the candidate image has to come from another
        // shift of the place.
        Screens.booking(data, 301).getAsJsonObject("timesheet").remove("candidate_signature");
        DetailsSignedTimeSheetActivity weeks = Screens.signedWeeksFromMore(Screens.mainTabs());
        Screens.openPlace(Screens.week(weeks, 0), 0);
        WeeklyTimesheetActivity screen = Screens.started(weeks, WeeklyTimesheetActivity.class);
        View place = screen.getWindow().getDecorView();

        ImageView candidate = place.findViewById(R.id.imgCandidateSignature);
        // Waits for the download's progress bar to hide. The cast then requires a BitmapDrawable
        // that holds a bitmap.
        TestSupport.waitFor("the download", () -> place.findViewById(R.id.progresBarWeeklyShift).getVisibility() == View.GONE);
        assertNotNull(candidate.getDrawable());
        assertNotNull(((BitmapDrawable) candidate.getDrawable()).getBitmap());
    }
}
