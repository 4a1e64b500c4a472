/*
 * Tests of the More tab on the signed-in main screen. They check the candidate header, the photo
 * placeholder or loaded photo, the five menu rows and the screens those rows start. They also
 * cover the two-step logout: the confirmation dialog, the token removed from the server, the local
 * session cleared, and a return to the sign-in screen that stays put. Each test signs in through
 * openMoreTab(), and every tap helper reads the intents that tap recorded.
 */
package com.example.core.more;

import static com.example.core.more.MoreScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.core.R;
import com.example.core.TestSupport;
import com.example.core.activity.DetailsSignedTimeSheetActivity;
import com.example.core.activity.DocumentsActivity;
import com.example.core.activity.MainActivity;
import com.example.core.activity.MainTabActivity;
import com.example.core.activity.ProfileActivity;
import com.example.core.activity.ReferFriendActivity;
import com.example.core.preference.UserPreference;
import com.example.stubs.backend.BackendServer;

import de.hdodenhof.circleimageview.CircleImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.DayOfWeek;
import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {
    private BackendServer server;
    private MainTabActivity tabs;
    /**
     * The MoreFragment's root view, which every menu lookup searches.
     */
    private View more;

    @Before
    public void setUp() {
        server = TestSupport.backend();
        TestSupport.chat();
    }

    private void openMoreTab() {
        // Signing in must come before the main screen is built, so the screen finds a session and
        // loads the candidate.
        TestSupport.signIn();
        tabs = mainScreenOnMore();
        more = moreTab(tabs);
    }

    /** Taps menu row {@code index} and returns what it started. */
    private Intent tap(int index) {
        // The tap goes to the row's title view. The result is null when the tap only opened a
        // dialog, as LogOut does.
        row(more.findViewById(R.id.recyclerViewProfile), index).findViewById(R.id.txtProfileTitle).performClick();
        return shadowOf(tabs).getNextStartedActivity();
    }

    @Test
    public void theMoreTabShowsTheCandidateThePlaceholderAndTheMenu() {
        openMoreTab();
        assertEquals("Anna Carter", text(more, R.id.txtCandidateName));
        assertEquals("Care Assistant, Senior Carer", text(more, R.id.txtDesignation));
        CircleImageView photo = more.findViewById(R.id.circularProfileImage);
        // No photo has been loaded; the placeholder is the background drawn from
        // R.drawable.profile_img.
        assertNull(photo.getDrawable());
        assertEquals(R.drawable.profile_img, shadowOf(photo.getBackground()).getCreatedFromResId());

        RecyclerView menu = more.findViewById(R.id.recyclerViewProfile);
        String[] labels = {"Profile", "Documents", "Signed Timesheet", "Refer a friend", "LogOut"};
        // Exactly five rows; an extra or missing row fails before the labels are compared.
        assertEquals(labels.length, menu.getAdapter().getItemCount());
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], text(row(menu, i), R.id.txtProfileTitle));
        }
        // Each tap pops its own intent, so the rows can be checked in any order.
        assertEquals(ProfileActivity.class.getName(), tap(0).getComponent().getClassName());
        assertEquals(DocumentsActivity.class.getName(), tap(1).getComponent().getClassName());
        assertEquals(ReferFriendActivity.class.getName(), tap(3).getComponent().getClassName());
        Intent timesheets = tap(2);
        assertEquals(DetailsSignedTimeSheetActivity.class.getName(), timesheets.getComponent().getClassName());
        // The start date is today on a Sunday; otherwise it is the Monday of the current
        // Monday-to-Sunday week. For example, a Wednesday expects the Monday two days before.
        LocalDate today = LocalDate.now();
        assertEquals(today.getDayOfWeek() == DayOfWeek.SUNDAY ? today : today.with(DayOfWeek.MONDAY),
                LocalDate.parse(timesheets.getStringExtra("start_date")));
        // Start and end are the same date, and the "type" extra is 1 (the default 0 would mean it
        // is missing).
        assertEquals(timesheets.getStringExtra("start_date"), timesheets.getStringExtra("end_date"));
        assertEquals(1, timesheets.getIntExtra("type", 0));
    }

    @Test
    public void theMoreTabShowsThePhotoTheServerHas() {
        // Seeded before the screen opens, so the first load already carries the photo key.
        candidate(server, 1).addProperty("profile_img", "seed/anna.png");
        openMoreTab();
        CircleImageView photo = more.findViewById(R.id.circularProfileImage);
        // The image loads asynchronously, so the test polls until the view has a drawable.
        TestSupport.waitFor("the photo", () -> photo.getDrawable() != null);
        assertEquals(View.GONE, more.findViewById(R.id.progressBarMore).getVisibility());
    }

    @Test
    public void logOutAsksEndsTheSessionOnTheServerAndReturnsToSignIn() {
        openMoreTab();
        UserPreference session = UserPreference.getInstance(tabs);
        String token = session.getToken();
        // The first LogOut tap only shows the confirmation and starts nothing.
        assertNull(tap(4));
        assertEquals("Are you sure you want to Logout?", latestMessage());
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Cancelling leaves the session token stored on the server.
        assertTrue(server.data().getAsJsonObject("tokens").has(token));

        // The dialog is shown again, this time to confirm.
        tap(4);
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The logout call is asynchronous; the main screen finishes only once it completes.
        TestSupport.waitFor("the sign-in screen", () -> tabs.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
        // The token is gone from the server, and the local session is cleared to an empty token.
        assertFalse(server.data().getAsJsonObject("tokens").has(token));
        assertFalse(session.isUserLoggedIn());
        assertEquals("", session.getToken());

        // With no session, a fresh sign-in screen neither forwards to another screen nor finishes.
        MainActivity signIn = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(signIn).getNextStartedActivity());
        assertFalse(signIn.isFinishing());
    }
}
