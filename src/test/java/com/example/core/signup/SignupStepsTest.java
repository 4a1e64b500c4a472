/*
 * Walks SignupTabActivity's five sign-up steps under Robolectric. The tests cover paging by
 * buttons and tabs, step one's fields, step two's share intent, step three's certificate pickers
 * and step four's date picker. setUp records the backend's data as a string before building the
 * screen, and tests compare it again at the end to show that no step sends anything. The steps are
 * fragments in a non-swipeable ViewPager, so view() finds the page by fragment class. Every tap
 * drains the main looper so that page changes and dialogs settle before the next assertion.
 */
package com.example.core.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.core.R;
import com.example.core.TestSupport;
import com.example.core.activity.SignupTabActivity;
import com.example.core.fragment.SignupStep1Fragment;
import com.example.core.fragment.SignupStep2Fragment;
import com.example.core.fragment.SignupStep3Fragment;
import com.example.core.fragment.SignupStep4Fragment;
import com.example.core.fragment.SignupStep5Fragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The five sign-up steps in SignupTabActivity (opened by IntentUtil.openSignupScreen; it reads no extras). */
@RunWith(RobolectricTestRunner.class)
public class SignupStepsTest {
    /**
     * Indexed by step number 0-4; view() matches a fragment against the class at that index.
     */
    private static final List<Class<? extends Fragment>> STEPS = Arrays.asList(SignupStep1Fragment.class,
            SignupStep2Fragment.class, SignupStep3Fragment.class, SignupStep4Fragment.class, SignupStep5Fragment.class);
    /**
     * The jump buttons every step page carries, indexed by the step each one leads to; the path
     * test pairs them with STEPS.
     */
    private static final int[] STEP_BUTTONS = {R.id.btnFirst, R.id.btnSecond, R.id.btnThird, R.id.btnFourth, R.id.btnFifth};

    private Application app;
    private SignupTabActivity activity;
    /**
     * The backend's data as JSON text before any step runs; an equal string later shows nothing
     * was sent.
     */
    private String serverData;

    @Before
    public void setUp() {
        serverData = TestSupport.backend().data().toString();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(SignupTabActivity.class).setup().get();
        // Drains posted work so the first page's fragment has its view before a test looks it up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ViewPager pager() {
        return activity.findViewById(R.id.nonSwipableViewPager);
    }

    /** View {@code id} of the step page {@code step} (0-4), which must be loaded. */
    private <T extends View> T view(int step, int id) {
        // Only fragments with a view count, so a page the pager has not created, or has destroyed,
        // makes this throw.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (STEPS.get(step).isInstance(f) && f.getView() != null) {
                return f.getView().findViewById(id);
            }
        }
        // Reported with the one-based step number the user sees.
        throw new AssertionError("step " + (step + 1) + " is not loaded");
    }

    private void tap(int step, int id) {
        view(step, id).performClick();
        // Idling after the click lets the pager and tabs settle, so assertOnStep reads the new
        // position.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Row {@code index} of a list, laid out first. */
    private static View row(RecyclerView list, int index) {
        // Measured 800 wide and at most 3000 tall, then laid out, so the asked row has a view
        // holder; a row past what fits gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 800, 3000);
        return list.findViewHolderForAdapterPosition(index).itemView;
    }

    private void assertOnStep(int step) {
        // Pager position and selected tab must both match, which catches a page change that leaves
        // the tab behind, or the reverse.
        assertEquals(step, pager().getCurrentItem());
        assertEquals(step, ((TabLayout) activity.findViewById(R.id.tabLayoutSignup)).getSelectedTabPosition());
    }

    @Test
    public void theFiveStepsPageInOrderUnderTheirTabsAndNothingIsSent() {
        TabLayout tabs = activity.findViewById(R.id.tabLayoutSignup);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        assertEquals(Arrays.asList("Personal", "References", "Certificates", "Experience", "Summary"), titles);
        assertOnStep(0);
        // Next is tapped on steps 0 to 3 only; step 4 is the last page.
        for (int step = 0; step < 4; step++) {
            tap(step, R.id.btnNext);
            assertOnStep(step + 1);
        }
        ProgressBar progress = view(4, R.id.progressbar);
        // With nothing filled in, the summary page shows 30 and the matching percent text.
        assertEquals(30, progress.getProgress());
        assertEquals("30% Completed", ((TextView) view(4, R.id.txtPercent)).getText().toString());
        // No step sends anything: the server's data is as it was.
        assertEquals(serverData, TestSupport.backend().data().toString());
        // Back on the tab screen finishes with RESULT_OK.
        activity.findViewById(R.id.framBack).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void everyStepsButtonsGoToTheirStepsAndPreviousGoesBackOne() {
        // Each pair of neighbours below is one (step, button) pair; together they are all 25.
        int[] path = {0, 0, 1, 0, 2, 0, 3, 0, 4, 1, 1, 2, 1, 3, 1, 4, 2, 2, 3, 2, 4, 3, 3, 4, 4, 0};
        for (int i = 0; i + 1 < path.length; i++) {
            // The current step is path[i], so view() finds the button on the page now shown.
            tap(path[i], STEP_BUTTONS[path[i + 1]]);
            assertOnStep(path[i + 1]);
        }
        // btnFifth from step 0 sets up the walk back from the last step.
        tap(0, R.id.btnFifth);
        for (int step = 4; step > 0; step--) {
            // Previous moves exactly one step back, checked from step 4 down to step 1.
            tap(step, R.id.btnPrevious);
            assertOnStep(step - 1);
        }
        // Tapping a tab also turns to its step.
        ((TabLayout) activity.findViewById(R.id.tabLayoutSignup)).getTabAt(3).select();
        // Idle so the tab selection reaches the pager before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertOnStep(3);
    }

    @Test
    public void stepOneTakesTheDetailsAndPicksANurseType() {
        int[] fields = {R.id.etFirstName, R.id.etLastName, R.id.etEmail, R.id.etPhone, R.id.etAddressLine1,
                R.id.etAddressLine2, R.id.etCity, R.id.etPostalCode, R.id.etNurseType, R.id.etPinNumber};
        for (int field : fields) {
            EditText text = view(0, field);
            // Each field only has to keep the typed text; nothing on this step is validated here.
            text.setText("typed");
            assertEquals("typed", text.getText().toString());
        }
        RecyclerView nurseTypes = view(0, R.id.recyclerViewNurseType);
        // The nurse-type list stays hidden until the dropdown is tapped.
        assertEquals(View.GONE, nurseTypes.getVisibility());
        tap(0, R.id.consDropDown);
        assertEquals(View.VISIBLE, nurseTypes.getVisibility());
        // Three nurse types are listed. Picking the second one copies its title into the dropdown
        // text and hides the list again.
        assertEquals(3, nurseTypes.getAdapter().getItemCount());
        TextView second = row(nurseTypes, 1).findViewById(R.id.txtJobTitle);
        assertEquals("New Job2", second.getText().toString());
        second.performClick();
        assertEquals("New Job2", ((TextView) view(0, R.id.txtNurseTypeDropdown)).getText().toString());
        assertEquals(View.GONE, nurseTypes.getVisibility());
    }

    @Test
    public void stepTwoExplainsTheReferencesAndSharesTheLinkAsText() {
        tap(0, R.id.btnNext);
        // Only the start of each note is compared, so the wording after it can change without
        // breaking the test.
        assertTrue(((TextView) view(1, R.id.txtNote)).getText().toString().startsWith("Note the link below."));
        assertTrue(((TextView) view(1, R.id.txtNote2)).getText().toString().startsWith("Share the link with"));
        assertTrue(((TextView) view(1, R.id.txtNote3)).getText().toString().startsWith("That's it!"));
        tap(1, R.id.txtShareLink);
        // Sharing goes through a chooser; the real send intent is the chooser's EXTRA_INTENT,
        // checked below as plain text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
    }

    @Test
    public void stepThreeListsTheCertificatesAndOffersGalleryCameraOrFile() {
        // Granted before any picker is opened, so each choice below is expected to start its
        // intent at once.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // btnThird jumps straight to step index 2 without passing the references step.
        tap(0, R.id.btnThird);
        RecyclerView certificates = view(2, R.id.recyclerViewCertificate);
        // Five certificates are listed, and titles are compared exactly as the screen shows them.
        assertEquals(5, certificates.getAdapter().getItemCount());
        View first = row(certificates, 0);
        assertEquals("Manual Handling", ((TextView) first.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Health & Safty", ((TextView) row(certificates, 1).findViewById(R.id.txtTitle)).getText().toString());

        // Gallery: a picked photo is read.
        first.findViewById(R.id.consFile).performClick();
        AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
        // Four items, which the blocks below use in order: gallery, camera, file manager, cancel.
        assertEquals(4, shadowOf(choices).getItems().length);
        shadowOf(choices).clickOnItem(0);
        // getNextStartedActivityForResult also removes the record, so each pick sees only its own
        // intent and the cancel check can expect null.
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The content resolver serves real PNG bytes for the picked URI, so the screen has a
        // decodable image to read.
        shadowOf(app.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png()));
        // receiveResult hands the result to the screen with the request code it used when starting
        // the gallery.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));

        // Camera: the photo taken comes back as a small bitmap.
        first.findViewById(R.id.consFile).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries a 4x4 bitmap under the "data" extra, where
        // ACTION_IMAGE_CAPTURE puts its thumbnail when no output URI is given.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));

        // File manager: any openable file.
        first.findViewById(R.id.consFile).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Intent files = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The file manager is also wrapped in a chooser; the inner GET_CONTENT intent accepts any
        // type.
        Intent content = files.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
        assertEquals("*/*", content.getType());
        Uri file = Uri.parse("content://downloads/certificate.pdf");
        // The bytes need not form a real PDF; the read only has to succeed.
        shadowOf(app.getContentResolver()).registerInputStream(file, new ByteArrayInputStream("pdf".getBytes()));
        shadowOf(activity).receiveResult(files, Activity.RESULT_OK, new Intent().setData(file));

        // Cancel closes the choice.
        first.findViewById(R.id.consFile).performClick();
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(last).clickOnItem(3);
        // Cancel dismisses the dialog and starts nothing, and the pager stays on step index 2.
        assertFalse(last.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertOnStep(2);
        // Every pick was read without a failure message, and none of it was sent.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(serverData, TestSupport.backend().data().toString());
    }

    @Test
    public void stepFourPicksADateFromTodayAndShowsItInFull() {
        // btnFourth leads to step index 3, which holds the date field.
        tap(0, R.id.btnFourth);
        tap(3, R.id.txtDate);
        // The picker is expected to open on the current date, read below from a fresh Calendar.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        java.util.Calendar today = java.util.Calendar.getInstance();
        assertEquals(today.get(java.util.Calendar.YEAR), picker.getDatePicker().getYear());
        assertEquals(today.get(java.util.Calendar.MONTH), picker.getDatePicker().getMonth());
        assertEquals(today.get(java.util.Calendar.DAY_OF_MONTH), picker.getDatePicker().getDayOfMonth());
        // updateDate takes a zero-based month, so 2 is the third month. The field must show that
        // month's full name and a two-digit day.
        picker.updateDate(2024, 2, 5);
        // The positive button fires the date-set listener; idling lets the field's new text land.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("05 March 2024", ((TextView) view(3, R.id.txtDate)).getText().toString());
    }

    /**
     * A genuine 8x8 PNG encoded at run time, so the gallery path decodes valid bytes.
     */
    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
