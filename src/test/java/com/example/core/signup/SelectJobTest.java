/*
 * Drives the sign-up entry screens under Robolectric: the forgot-password screen and the job list
 * it opens. Every test first calls TestSupport.backend() and creates the launcher screen so the
 * app's settings exist. It then reaches SelectJobActivity the way a user does: it clicks the real
 * sign-up link and builds the next screen from the intent that click started. Job rows are read
 * from the RecyclerView after a forced measure and layout. Dialog text comes from whichever dialog
 * was shown last, so each assertion depends on which screen showed the most recent dialog.
 */
package com.example.core.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.backend.model.JobDetails;
import com.example.capablestaff.SplashActivity;
import com.example.core.R;
import com.example.core.TestSupport;
import com.example.core.activity.SelectJobActivity;
import com.example.core.activity.SignupTabActivity;
import com.example.core.constant.StringConstant;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The way into sign-up: the forgot-password screen and choosing a job. */
@RunWith(RobolectricTestRunner.class)
public class SelectJobTest {
    /**
     * The Robolectric application, kept so the offline test can reach its connectivity service.
     */
    private Application app;

    @Before
    public void setUp() {
        // The returned server is not kept; the test that edits agency data calls
        // TestSupport.backend() again to reach the same data.
        TestSupport.backend();
        app = RuntimeEnvironment.getApplication();
        // The launcher screen sets the app's settings (Assembler.appAssembler) before any other screen.
        Robolectric.buildActivity(SplashActivity.class).create();
    }

    /** The Kotlin screen: javac does not see kotlinc's classes when it compiles the tests, so it is found by name. */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> forgotPassword() {
        try {
            return (Class<? extends Activity>) Class.forName("com.example.core.activity.ForgotPasswordActivity");
        } catch (ClassNotFoundException e) {
            // A missing class fails the test as an assertion, not a checked exception, so callers
            // need no throws clause.
            throw new AssertionError(e);
        }
    }

    /** Reached as the app reaches it: "Sign up" on the forgot-password screen (IntentUtil.openSelectJobScreen). */
    private SelectJobActivity selectJobScreen() {
        // setup() runs create, start and resume, so the sign-up link is laid out and clickable
        // before it is tapped.
        Activity forgot = Robolectric.buildActivity(forgotPassword()).setup().get();
        forgot.findViewById(R.id.txtSignupForgotPass).performClick();
        // Robolectric records the started intent but does not launch it; building the next screen
        // from that intent passes on whatever extras the link put in it.
        Intent next = shadowOf(forgot).getNextStartedActivity();
        return Robolectric.buildActivity(SelectJobActivity.class, next).setup().get();
    }

    private static RecyclerView jobList(SelectJobActivity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    private static TextView row(RecyclerView list, int index) {
        // Rows exist only after layout. The list is measured 800 pixels wide and at most 2000
        // tall, then laid out, so findViewHolderForAdapterPosition can return a holder; an index
        // with no laid-out row gives null and a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 800, 2000);
        return list.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.txtJobTitle);
    }

    private static String dialogMessage() {
        // Reads the platform message view of the dialog shown last; it throws if no dialog has
        // been shown or that dialog has no message view.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void forgotPasswordShowsTheEmailFieldBackGivesOneAndSignUpOpensSelectJob() {
        Activity activity = Robolectric.buildActivity(forgotPassword()).setup().get();
        assertTrue(activity.findViewById(R.id.etEmail).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.progressbarForgotPass).getVisibility());
        activity.findViewById(R.id.txtSignupForgotPass).performClick();
        // Only the target class name is checked; the select-job screen is not built here.
        assertEquals(SelectJobActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.framBack).performClick();
        // Back gives the literal result code 1, which is not RESULT_OK (-1), and finishes the
        // screen.
        assertEquals(1, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theAgencysJobsAreListedAndPickingOneOpensSignUp() {
        SelectJobActivity activity = selectJobScreen();
        RecyclerView list = jobList(activity);
        // Tapping the selector starts the fetch, and the progress bar is already visible before
        // any answer arrives.
        activity.findViewById(R.id.txtSelectJob).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressbarSelectJob).getVisibility());
        // Waits until the adapter holds the three seeded jobs; the bar must be gone by then.
        TestSupport.waitFor("the jobs", () -> list.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, activity.findViewById(R.id.progressbarSelectJob).getVisibility());
        // Rows 0 and 2 are checked by title, which shows the order the server sends is kept.
        assertEquals("Care Assistant", row(list, 0).getText().toString());
        assertEquals("Registered Nurse", row(list, 2).getText().toString());

        // Picking the middle row opens sign-up and also hides the list, checked two lines below.
        row(list, 1).performClick();
        assertEquals(SignupTabActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, list.getVisibility());
        activity.findViewById(R.id.llHome).performClick();
        // Home on this screen finishes with RESULT_OK, unlike Back on the forgot-password screen.
        assertEquals(SelectJobActivity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void goingOnWithNoJobPickedIsRefused() {
        SelectJobActivity activity = selectJobScreen();
        activity.findViewById(R.id.txtSelectJob).performClick();
        TestSupport.waitFor("the jobs", () -> jobList(activity).getAdapter().getItemCount() == 3);
        // Loading the list alone starts no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The list hands on a job that is not picked: the list closes and sign-up does not open.
        activity.setJobTitle(new JobDetails());
        assertEquals(View.GONE, jobList(activity).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anAgencyWithoutJobsGetsTheNoJobsMessage() {
        // The first agency's jobs are replaced with an empty array before the screen opens, so the
        // fetch answers with no jobs.
        JsonObject agency = TestSupport.backend().data().getAsJsonArray("agencies").get(0).getAsJsonObject();
        agency.add("jobs", new com.google.gson.JsonArray());
        SelectJobActivity activity = selectJobScreen();
        activity.findViewById(R.id.txtSelectJob).performClick();
        // The wait ends on any dialog, so the next line is what proves it is the no-jobs message.
        TestSupport.waitFor("the answer", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals(StringConstant.NO_JOBS_FOUND, dialogMessage());
        assertEquals(0, jobList(activity).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.progressbarSelectJob).getVisibility());
    }

    @Test
    public void offlineTheNoInternetDialogShowsAndNothingIsSent() {
        SelectJobActivity activity = selectJobScreen();
        // The active network is cleared after the screen is built, so only the fetch triggered
        // below sees the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.txtSelectJob).performClick();
        // No wait is needed: the dialog is already showing when the click returns.
        assertTrue(dialogMessage().toLowerCase().contains("internet"));
        // The fetch shows the progress bar first; it never starts, and no jobs arrive.
        assertEquals(View.GONE, activity.findViewById(R.id.progressbarSelectJob).getVisibility());
        assertEquals(0, jobList(activity).getAdapter().getItemCount());
    }
}
