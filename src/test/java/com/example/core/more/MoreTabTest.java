package com.example.core.more;

import static com.example.core.more.MoreScreens.latestDialog;
import static com.example.core.more.MoreScreens.latestMessage;
import static com.example.core.more.MoreScreens.row;
import static com.example.core.more.MoreScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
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
import com.example.core.fragment.MoreFragment;
import com.example.core.preference.UserPreference;
import com.example.stubs.backend.BackendServer;
import com.google.android.material.tabs.TabLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.DayOfWeek;
import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {
    private BackendServer server;
    private MainTabActivity tabs;

    @Before
    public void setUp() {
        server = TestSupport.backend();
        TestSupport.chat();
    }

    /** Signs in and opens the More tab of the main screen. */
    private View moreTab() {
        TestSupport.signIn();
        tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ((TabLayout) tabs.findViewById(R.id.tabLayoutMain)).getTabAt(4).select();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(tabs).getNextStartedActivity() != null) {
            // only what the menu opens counts below
        }
        return tabs.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MoreFragment).findFirst().get().getView();
    }

    private void tapRow(View more, int index) {
        row(more.findViewById(R.id.recyclerViewProfile), index).findViewById(R.id.txtProfileTitle).performClick();
    }

    private String opened() {
        return shadowOf(tabs).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theMoreTabShowsTheCandidateThePlaceholderAndTheMenu() {
        View more = moreTab();
        assertEquals("Anna Carter", text(more, R.id.txtCandidateName));
        assertEquals("Care Assistant, Senior Carer", text(more, R.id.txtDesignation));
        CircleImageView photo = more.findViewById(R.id.circularProfileImage);
        assertNull(photo.getDrawable());
        assertEquals(R.drawable.profile_img, shadowOf(photo.getBackground()).getCreatedFromResId());

        RecyclerView menu = more.findViewById(R.id.recyclerViewProfile);
        String[] labels = {"Profile", "Documents", "Signed Timesheet", "Refer a friend", "LogOut"};
        assertEquals(labels.length, menu.getAdapter().getItemCount());
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], text(row(menu, i), R.id.txtProfileTitle));
        }
        tapRow(more, 0);
        assertEquals(ProfileActivity.class.getName(), opened());
        tapRow(more, 1);
        assertEquals(DocumentsActivity.class.getName(), opened());
        tapRow(more, 3);
        assertEquals(ReferFriendActivity.class.getName(), opened());
        tapRow(more, 2);
        Intent timesheets = shadowOf(tabs).getNextStartedActivity();
        assertEquals(DetailsSignedTimeSheetActivity.class.getName(), timesheets.getComponent().getClassName());
        LocalDate start = LocalDate.parse(timesheets.getStringExtra("start_date"));
        LocalDate today = LocalDate.now();
        assertEquals(today.getDayOfWeek() == DayOfWeek.SUNDAY ? today : today.with(DayOfWeek.MONDAY), start);
        assertEquals(timesheets.getStringExtra("start_date"), timesheets.getStringExtra("end_date"));
        assertEquals(1, timesheets.getIntExtra("type", 0));
    }

    @Test
    public void theMoreTabShowsThePhotoTheServerHas() {
        MoreScreens.candidate(server, 1).addProperty("profile_img", "seed/anna.png");
        View more = moreTab();
        CircleImageView photo = more.findViewById(R.id.circularProfileImage);
        TestSupport.waitFor("the photo", () -> photo.getDrawable() != null);
        assertEquals(View.GONE, more.findViewById(R.id.progressBarMore).getVisibility());
    }

    @Test
    public void logOutAsksEndsTheSessionOnTheServerAndReturnsToSignIn() {
        View more = moreTab();
        String token = UserPreference.getInstance(tabs).getToken();
        tapRow(more, 4);
        AlertDialog confirm = (AlertDialog) latestDialog();
        assertEquals("Are you sure you want to Logout?", latestMessage());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(server.data().getAsJsonObject("tokens").has(token));

        tapRow(more, 4);
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor("the sign-in screen", () -> tabs.isFinishing());
        assertEquals(MainActivity.class.getName(), opened());
        assertFalse(server.data().getAsJsonObject("tokens").has(token));
        UserPreference session = UserPreference.getInstance(RuntimeEnvironment.getApplication());
        assertFalse(session.isUserLoggedIn());
        assertEquals("", session.getToken());

        MainActivity signIn = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(signIn).getNextStartedActivity());
        assertFalse(signIn.isFinishing());
    }
}
