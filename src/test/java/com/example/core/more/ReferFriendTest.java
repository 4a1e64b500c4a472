/*
 * Tests of the refer-a-friend screen. Picking positions from a bottom sheet fills the field, and
 * Send validates the form. Only when a Gmail compose activity is installed does Send start a
 * chooser around an ACTION_SEND mail to the agency. setUp builds the screen signed in and empties
 * its started-activity queue, so each test's check of started activities sees only its own send.
 * One test grows the server's job list to check that ticks follow positions, not recycled row
 * views.
 */
package com.example.core.more;

import static com.example.core.more.MoreScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.example.core.R;
import com.example.core.TestSupport;
import com.example.core.activity.ReferFriendActivity;
import com.example.core.fragment.SelectDialoguePositionFragment;
import com.example.stubs.backend.BackendServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReferFriendTest {
    private ReferFriendActivity refer;
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = TestSupport.backend();
        TestSupport.signIn();
        refer = Robolectric.buildActivity(ReferFriendActivity.class).setup().get();
        // Each call pops one recorded intent; the loop stops once the queue is empty.
        while (shadowOf(refer).getNextStartedActivity() != null) {
            // the sign-in's own start of the main screen
        }
    }

    private void installMailApp() throws IntentFilter.MalformedMimeTypeException {
        // Registers a compose activity in the Gmail package and gives it a filter for text/plain
        // ACTION_SEND. Without it, Send shows "Gmail App is not installed" and starts nothing.
        ComponentName gmail = new ComponentName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(gmail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        // Implicit activity intents resolve only to filters with CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(gmail, filter);
    }

    /**
     * Overwrites all three fields each time, so an empty argument clears a field.
     */
    private void fill(String name, String email, String phone) {
        ((EditText) refer.findViewById(R.id.etFullName)).setText(name);
        ((EditText) refer.findViewById(R.id.etEmailAddress)).setText(email);
        ((EditText) refer.findViewById(R.id.etPhoneNumber)).setText(phone);
    }

    /** Opens the positions sheet, ticks the given rows and taps Done. */
    private void pickPositions(int... rows) {
        refer.findViewById(R.id.txtSelectPosition).performClick();
        View sheet = sheet(refer, SelectDialoguePositionFragment.class);
        RecyclerView jobs = sheet.findViewById(R.id.recyclerView);
        // The sheet loads its jobs from the server; the seed data holds 3.
        TestSupport.waitFor("the jobs", () -> jobs.getAdapter().getItemCount() == 3);
        for (int i : rows) {
            row(jobs, i).findViewById(R.id.llPopup).performClick();
            // A tap ticks the row, and the row is laid out again to read the tick.
            assertEquals(View.VISIBLE, row(jobs, i).findViewById(R.id.imgTick).getVisibility());
        }
        sheet.findViewById(R.id.txtDone).performClick();
        // Done dismisses the sheet; idling lets the choice reach the screen.
        idle();
    }

    @Test
    public void sendHandsTheMailAppTheReferralForTheAgency() throws Exception {
        installMailApp();
        // The free-text position field stays hidden.
        assertEquals(View.GONE, refer.findViewById(R.id.etPosition).getVisibility());
        pickPositions(0, 2);
        // The selected names are joined with ", " in row order, so rows 0 and 2 give "Care
        // Assistant, Registered Nurse".
        assertEquals("Care Assistant, Registered Nurse", text(refer, R.id.txtSelectPosition));
        fill("Jo Bloggs", "jo.bloggs@example.com", "7700900123");
        // The code is read from the picker, so the expected phone line does not depend on its
        // default country.
        String code = ((CountryCodePicker) refer.findViewById(R.id.cCPicker)).getSelectedCountryCode();
        refer.findViewById(R.id.btnSendEmail).performClick();

        // The mail intent is wrapped in a chooser under EXTRA_INTENT.
        Intent chooser = shadowOf(refer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("com.google.android.gm", mail.getPackage());
        assertArrayEquals(new String[]{"office@capablestaff.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("User details", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Full Name : Jo Bloggs\nEmail : jo.bloggs@example.com\nPhone number : +" + code + " 7700900123\n"
                + "Preferred Position : Care Assistant, Registered Nurse", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aTickedPositionKeepsItsTickWhileTheListScrolls() {
        // Appends ids 4 to 30 to the first agency's jobs, making 30 positions.
        JsonArray positions = backend.data().getAsJsonArray("agencies").get(0).getAsJsonObject().getAsJsonArray("jobs");
        for (int id = 4; id <= 30; id++) {
            positions.add(JsonParser.parseString("{'id': " + id + ", 'name': 'Position " + id + "'}"));
        }
        refer.findViewById(R.id.txtSelectPosition).performClick();
        RecyclerView jobs = sheet(refer, SelectDialoguePositionFragment.class).findViewById(R.id.recyclerView);
        TestSupport.waitFor("the jobs", () -> jobs.getAdapter().getItemCount() == 30);
        // With the list at the top, row 0 is ticked.
        shortList(jobs, 0).findViewById(R.id.llPopup).performClick();
        // Scrolling to the last row makes the list reuse the view holders used above.
        shortList(jobs, 29);
        // None of the attached rows may show a tick, or a tick carried over with a reused view.
        for (int i = 0; i < jobs.getChildCount(); i++) {
            assertEquals(View.GONE, jobs.getChildAt(i).findViewById(R.id.imgTick).getVisibility());
        }
        // Back at the top, row 0 still shows its tick, so the tick follows the position.
        assertEquals(View.VISIBLE, shortList(jobs, 0).findViewById(R.id.imgTick).getVisibility());
    }

    /** Scrolls a list 600 pixels high to row {@code index} and returns that row's view. */
    private static View shortList(RecyclerView list, int index) {
        // The scroll is only recorded here and takes effect in the layout below.
        list.scrollToPosition(index);
        // The exact 600-pixel height binds only a few rows. Others are then recycled, unlike with
        // row()'s 6000-pixel bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        // Null if the index was not laid out, which makes itemView throw.
        return list.findViewHolderForAdapterPosition(index).itemView;
    }

    @Test
    public void anEmptyFieldABadAddressOrNoMailAppStopsTheSend() {
        fill("Jo Bloggs", "jo.bloggs@example.com", "7700900123");
        // No position is picked yet, so the form counts as incomplete.
        refer.findViewById(R.id.btnSendEmail).performClick();
        assertEquals("Please enter all the fields", ShadowToast.getTextOfLatestToast());
        pickPositions(1);
        fill("", "jo.bloggs@example.com", "7700900123");
        // The "send as email" row runs the same checks as the button.
        refer.findViewById(R.id.llSendAsEmail).performClick();
        assertEquals("Please enter all the fields", ShadowToast.getTextOfLatestToast());
        // "jo.bloggs@" has nothing after the @ and fails the email check.
        fill("Jo Bloggs", "jo.bloggs@", "7700900123");
        refer.findViewById(R.id.btnSendEmail).performClick();
        assertEquals("Please enter your valid email id", ShadowToast.getTextOfLatestToast());
        fill("Jo Bloggs", "jo.bloggs@example.com", "7700900123");
        refer.findViewById(R.id.btnSendEmail).performClick();
        // No mail app is registered in this test, so the send stops at the toast and starts
        // nothing.
        assertEquals("Gmail App is not installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(refer).getNextStartedActivity());
    }
}
