/*
 * Exercises DailyTimesheetActivity, the timesheet for one shift, under Robolectric in a British
 * English locale. The tests cover how total hours follow the start, end and break, how a picked
 * time survives recreation, what the backend stores and which missing inputs are refused. Each
 * test signs in through TestSupport and opens the screen as the app does, through IntentUtil or
 * from the shift screen. loaded() then waits until the booking's times are shown. Signatures are
 * drawn with touch events on the pads. Results are read from the latest alert, from the timesheet
 * stored under booking 301, and from the signed-timesheet screens reached through the Screens
 * helpers.
 */
package com.example.core.timesheet;

import static com.example.core.timesheet.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.capablestaff.AppAssembler;
import com.example.core.R;
import com.example.core.TestSupport;
import com.example.core.activity.CoreApplication;
import com.example.core.activity.DailyTimesheetActivity;
import com.example.core.activity.DetailsSignedTimeSheetActivity;
import com.example.core.activity.MainTabActivity;
import com.example.core.activity.VacancyWeekDetailsActivity;
import com.example.core.activity.WeeklyTimesheetActivity;
import com.example.core.intentutil.IntentUtil;
import com.example.stubs.backend.BackendServer;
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

import java.io.InputStream;
import java.net.URL;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collections;

/** The day's timesheet that "Get Signature" opens: filling it in, the total hours, what it sends and what it refuses. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rGB")
public class DailyTimesheetTest {
    /**
     * Today's date in ISO form; the screen gets it as the shift's day, and it is the date part of
     * the stored start and end times.
     */
    private final String today = LocalDate.now().toString();
    /**
     * Taken fresh in setUp, so each test reads and edits the same server the screens talk to.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
    }

    /** The daily timesheet of today's booking (details 401) as the shift's screen opens it. */
    private DailyTimesheetActivity openDailyTimesheet() {
        // Signs in, then starts the screen from a plain host activity through the same IntentUtil
        // call the app uses.
        TestSupport.signIn();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Opened with id 401; storedTimesheet reads the result from booking 301.
        IntentUtil.openDailyTimesheetScreen(host, today, "401", 1);
        return loaded(Screens.started(host, DailyTimesheetActivity.class));
    }

    private static DailyTimesheetActivity loaded(DailyTimesheetActivity daily) {
        // Both conditions must hold, so assertions on times and hours never run against a
        // half-filled layout.
        TestSupport.waitFor("the timesheet", () -> daily.findViewById(R.id.progressBarDaily).getVisibility() == View.GONE
                && !text(daily.getWindow().getDecorView(), R.id.txtDailyTotalHours).isEmpty());
        return daily;
    }

    private static void draw(Activity screen, int padId) {
        // The pad is the first child of the frame; touches are sent to it directly.
        View pad = ((FrameLayout) screen.findViewById(padId)).getChildAt(0);
        // Down at (10,10), move to (60,40), up there: one stroke, which the tests rely on to count
        // the pad as signed.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 60, 40, 0));
    }

    private static void type(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    /** Start (1) or end (2) picked in the time dialog. */
    private static void pickTime(Activity screen, int which, int hour, int minute) {
        // which picks the field: 1 opens the start time, any other value the end time.
        screen.findViewById(which == 1 ? R.id.txtDailyStartTime : R.id.txtDailyEndTime).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The time dialog is the latest dialog shown; updateTime plus the positive button run the
        // same listener a user's OK would.
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String total(Activity screen) {
        return text(screen.getWindow().getDecorView(), R.id.txtDailyTotalHours);
    }

    private static AlertDialog alert() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null until an AlertDialog is showing, so submit's wait keeps polling; a
        // dismissed dialog, or one that is not an alert, counts as none.
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private JsonObject storedTimesheet() {
        // The backend keeps the submitted timesheet on booking 301's JSON, so tests read it
        // straight from the server's data.
        return Screens.booking(backend.data(), 301).getAsJsonObject("timesheet");
    }

    /** Submits and waits for the server's answer. */
    private static AlertDialog submit(Activity screen) {
        screen.findViewById(R.id.btnDailySubmit).performClick();
        // A one-element array lets the lambda keep the dialog it found, since a lambda cannot
        // assign a local variable.
        AlertDialog[] answer = new AlertDialog[1];
        TestSupport.waitFor("the server's answer", () -> (answer[0] = alert()) != null);
        return answer[0];
    }

    @Test
    public void signingADay_fromTheShiftsGetSignature() {
        // The seeded signed shifts go out of this week, which then holds only the day signed here.
        Screens.moveShift(backend.data(), 104, LocalDate.now().minusWeeks(2));
        Screens.moveShift(backend.data(), 105, LocalDate.now().minusWeeks(2));
        // The shift screen is opened from the main tabs with detail id 401, the same booking
        // openDailyTimesheet uses.
        MainTabActivity tabs = Screens.mainTabs();
        IntentUtil.openVacancyWeekDetailsById(tabs, 2, 0, 401, false, 1);
        VacancyWeekDetailsActivity shift = Screens.started(tabs, VacancyWeekDetailsActivity.class);
        // The button reads Get Signature before a timesheet exists; after submitting it must read
        // Edit Signature, checked below.
        TestSupport.waitFor("Get Signature", () -> text(shift.getWindow().getDecorView(), R.id.btnApplySignature).equals("Get Signature"));
        shift.findViewById(R.id.btnApplySignature).performClick();
        DailyTimesheetActivity daily = loaded(Screens.started(shift, DailyTimesheetActivity.class));

        // Candidate signature, authorised name, authorised signature: the three inputs the refusal
        // test shows are required.
        draw(daily, R.id.frameDailyCandidateSignature);
        type(daily, R.id.etDailyAuthorisedName, "Jane Doe");
        draw(daily, R.id.frameDailyAuthorisedSignature);
        AlertDialog answer = submit(daily);
        assertEquals("Your timesheet has been saved.", message(answer));
        // OK on the success alert finishes the timesheet screen.
        answer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(daily.isFinishing());

        // Reopening the same shift shows whether the saved timesheet reached the shift's button.
        IntentUtil.openVacancyWeekDetailsById(tabs, 2, 0, 401, false, 1);
        VacancyWeekDetailsActivity again = Screens.started(tabs, VacancyWeekDetailsActivity.class);
        TestSupport.waitFor("Edit Signature", () -> text(again.getWindow().getDecorView(), R.id.btnApplySignature).equals("Edit Signature"));

        // The signed weeks list holds this week first, with one place line built from site, day in
        // dd-MM-yyyy, agency and the booked hours.
        DetailsSignedTimeSheetActivity weeks = Screens.signedWeeksFromMore(tabs);
        View thisWeek = Screens.week(weeks, 0);
        String day = LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        assertEquals(Collections.singletonList("Oakwood House: " + day + " | Oakwood Care Group | 08:00 am - 08:00 pm"), Screens.places(thisWeek));
        Screens.openPlace(thisWeek, 0);
        View place = Screens.started(weeks, WeeklyTimesheetActivity.class).getWindow().getDecorView();
        RecyclerView shifts = place.findViewById(R.id.recyclerViewWeeklyTimesheet);
        // The weekly screen shows the authorised name at once; the two signature images are waited
        // for.
        assertEquals("Jane Doe", text(Screens.laidOut(shifts).findViewHolderForAdapterPosition(0).itemView, R.id.txtWeeklyAuthrisedName));
        TestSupport.waitFor("both signatures", () -> ((ImageView) place.findViewById(R.id.imgCandidateSignature)).getDrawable() != null
                && ((ImageView) Screens.laidOut(shifts).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgWeeklySignature)).getDrawable() != null);
    }

    @Test
    public void totalHours_followTheTimesAndTheBreak() {
        DailyTimesheetActivity daily = openDailyTimesheet();
        // The shift as booked: 08:00 to 20:00 with a 60-minute break.
        assertEquals("08:00 am", text(daily.getWindow().getDecorView(), R.id.txtDailyStartTime));
        assertEquals("08:00 pm", text(daily.getWindow().getDecorView(), R.id.txtDailyEndTime));
        // 08:00 to 20:00 is twelve hours; less the 60-minute break gives 11, shown with two-digit
        // hours.
        assertEquals("11.00 hrs", total(daily));

        pickTime(daily, 1, 9, 0);
        pickTime(daily, 2, 10, 3);
        type(daily, R.id.etDailyBreak, "0");
        // 09:00 to 10:03 with no break is 63 minutes, and 63 / 60 = 1.05, so the total is in
        // decimal hours, not hours and minutes.
        assertEquals("01.05 hrs", total(daily));

        // An end before the start is on the next day; the break comes off.
        pickTime(daily, 2, 8, 0);
        type(daily, R.id.etDailyBreak, "30");
        assertEquals("22.50 hrs", total(daily));

        // A new start keeps the end's time of day.
        pickTime(daily, 1, 7, 0);
        // Start 07:00 with end 08:00 on the same day: one hour less the 30-minute break gives
        // 0.50, so the end no longer counts as the next day.
        assertEquals("08:00 am", text(daily.getWindow().getDecorView(), R.id.txtDailyEndTime));
        assertEquals("00.50 hrs", total(daily));
    }

    @Test
    public void aTimeSetAfterTheScreenTurnsIsTaken() {
        TestSupport.signIn();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.openDailyTimesheetScreen(host, today, "401", 1);
        // The controller is kept so recreate() can rebuild the screen as on rotation.
        ActivityController<DailyTimesheetActivity> screen = Robolectric.buildActivity(DailyTimesheetActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        // The time dialog is opened on the first instance, before recreation.
        loaded(screen.get()).findViewById(R.id.txtDailyStartTime).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate saves state, destroys and rebuilds the screen; the latest dialog's OK must then
        // write into the new instance's start field.
        screen.recreate();
        DailyTimesheetActivity turned = loaded(screen.get());
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(9, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("09:00 am", text(turned.getWindow().getDecorView(), R.id.txtDailyStartTime));
    }

    @Test
    public void update_sendsTheTimesNameCommentsAnswersAndBothSignatures() throws Exception {
        DailyTimesheetActivity daily = openDailyTimesheet();
        // Candidate questions alternate label and field: even children are titles and odd children
        // the EditTexts, which is why answers go to 1, 3 and 5.
        LinearLayout questions = daily.findViewById(R.id.llDailyCandidateQuestions);
        // Default settings ask no authorised questions and hide the declaration.
        assertEquals(0, ((LinearLayout) daily.findViewById(R.id.llDailyAuthorisedQuestions)).getChildCount());
        assertEquals(View.GONE, daily.findViewById(R.id.txtDailyDeclaration).getVisibility());
        assertEquals(Arrays.asList("Mileage", "Number of workers", "Driver service"), Arrays.asList(
                ((TextView) questions.getChildAt(0)).getText().toString(), ((TextView) questions.getChildAt(2)).getText().toString(),
                ((TextView) questions.getChildAt(4)).getText().toString()));
        // Start 08:30, booked end 20:00, break 45: 11.5 hours less 0.75 gives the 10.75 expected
        // as total_hours.
        pickTime(daily, 1, 8, 30);
        type(daily, R.id.etDailyBreak, "45");
        ((EditText) questions.getChildAt(1)).setText("12");
        ((EditText) questions.getChildAt(3)).setText("2");
        ((EditText) questions.getChildAt(5)).setText("No");
        type(daily, R.id.etDailyComments, "Stayed for handover");
        type(daily, R.id.etDailyAuthorisedName, "Jane Doe");
        draw(daily, R.id.frameDailyCandidateSignature);
        draw(daily, R.id.frameDailyAuthorisedSignature);
        submit(daily);

        JsonObject sent = storedTimesheet();
        assertEquals(today + " 08:30:00", sent.get("start_time").getAsString());
        assertEquals(today + " 20:00:00", sent.get("end_time").getAsString());
        assertEquals("45", sent.get("break").getAsString());
        assertEquals("10.75", sent.get("total_hours").getAsString());
        assertEquals("Jane Doe", sent.get("authorised_name").getAsString());
        assertEquals("Stayed for handover", sent.get("comments").getAsString());
        assertEquals(Arrays.asList("12", "2", "No"), Arrays.asList(sent.get("mileage").getAsString(),
                sent.get("no_of_workers").getAsString(), sent.get("driver_service").getAsString()));
        // Only the questions shown are sent; had_induction is absent.
        assertFalse(sent.has("had_induction"));
        // Rebuilding from the same intent loads the stored timesheet, so the first answer comes
        // back in its field.
        LinearLayout refilled = loaded(Robolectric.buildActivity(DailyTimesheetActivity.class, daily.getIntent()).setup().get())
                .findViewById(R.id.llDailyCandidateQuestions);
        assertEquals("Edit Signature refills the answers", "12", ((EditText) refilled.getChildAt(1)).getText().toString());
        for (String signature : new String[]{"candidate_signature", "authorised_signature"}) {
            // Each signature is stored as a path ending in its own field name plus .png, and is
            // fetched through the backend's files URL.
            assertTrue(sent.get(signature).getAsString().endsWith("/" + signature + ".png"));
            try (InputStream in = new URL(backend.url() + "files/" + sent.get(signature).getAsString()).openStream()) {
                byte[] head = new byte[4];
                assertEquals(4, in.read(head));
                // The first four bytes are the PNG signature, so what the pad drew was uploaded as
                // a PNG image.
                assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
            }
        }
    }

    @Test
    public void update_withOtherSettings_sendsTheirQuestionsAndNoComments() {
        ((CoreApplication) RuntimeEnvironment.getApplication()).assemblerInterface = new AppAssembler() {
            @Override
            public boolean isCommentsShow() {
                return false;
            }

            @Override
            public int[] authorizedQuestions() {
                // Only the first slot is nonzero; the screen then shows a single authorised
                // question, checked below as the timekeeping one.
                return new int[]{2, 0, 0, 0, 0};
            }

            @Override
            public boolean isAuthorizedDeclaration() {
                return true;
            }

            @Override
            public String authorizedDeclaration() {
                return "I confirm the hours above.";
            }
        };
        DailyTimesheetActivity daily = openDailyTimesheet();
        // Comments are hidden, and the stored timesheet has no comments key.
        assertEquals(View.GONE, daily.findViewById(R.id.etDailyComments).getVisibility());
        assertEquals("I confirm the hours above.", text(daily.getWindow().getDecorView(), R.id.txtDailyDeclaration));
        LinearLayout questions = daily.findViewById(R.id.llDailyAuthorisedQuestions);
        // Authorised questions use the same label and field pairing: label at 0, answer at 1.
        assertEquals("Satisfactory timekeeping?", ((TextView) questions.getChildAt(0)).getText().toString());
        ((EditText) questions.getChildAt(1)).setText("Yes");
        type(daily, R.id.etDailyAuthorisedName, "Jane Doe");
        draw(daily, R.id.frameDailyCandidateSignature);
        draw(daily, R.id.frameDailyAuthorisedSignature);
        submit(daily);

        JsonObject sent = storedTimesheet();
        assertEquals("Yes", sent.get("satisfactory_timekeeping").getAsString());
        assertFalse(sent.has("comments"));
        assertEquals("Jane Doe", sent.get("authorised_name").getAsString());
    }

    @Test
    public void aMissingSignatureOrName_isRefusedOnTheScreen() {
        DailyTimesheetActivity daily = openDailyTimesheet();
        // Three refusals are collected in order, each after one more input is supplied.
        String[] refusals = new String[3];
        daily.findViewById(R.id.btnDailySubmit).performClick();
        // With nothing filled in, the candidate signature is the first thing checked.
        refusals[0] = message(alert());
        draw(daily, R.id.frameDailyCandidateSignature);
        daily.findViewById(R.id.btnDailySubmit).performClick();
        // With the candidate signature drawn, the name is checked next.
        refusals[1] = message(alert());
        type(daily, R.id.etDailyAuthorisedName, "Jane Doe");
        daily.findViewById(R.id.btnDailySubmit).performClick();
        // With the name typed, only the authorised signature is still missing.
        refusals[2] = message(alert());
        // Idling a second lets delayed work run, so a request sent despite a refusal would have
        // reached the backend before the check below.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        assertEquals(Arrays.asList("Candidate Signature is required", "Authorised person's name is required", "Authorized Signature is required"),
                Arrays.asList(refusals));
        // Booking 301 still has no timesheet key, so none of the refused submits sent anything.
        assertFalse(Screens.booking(backend.data(), 301).has("timesheet"));
    }
}
