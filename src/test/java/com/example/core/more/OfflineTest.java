/*
 * Tests of the More tab's screens once the network is gone. The logout tap, the profile and
 * documents loads, a profile save and a document upload must each show the no-internet dialog. The
 * server's data and the local session must stay as they were. Each test first loads what it needs
 * while online, then calls offline() before the step under test.
 */
package com.example.core.more;

import static com.example.core.more.MoreScreens.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.example.core.R;
import com.example.core.TestSupport;
import com.example.core.activity.DocumentsActivity;
import com.example.core.activity.MainTabActivity;
import com.example.core.activity.ProfileActivity;
import com.example.core.fragment.DocumentDialogueFragment;
import com.example.core.preference.UserPreference;
import com.example.stubs.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Without a connection every screen of the More tab shows the no-internet dialog and sends nothing. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestSupport.backend();
        TestSupport.chat();
        TestSupport.signIn();
        // Permissions are granted up front, so building ProfileActivity does not start Dexter's
        // request screen.
        grantPermissions();
    }

    @Test
    public void logOutAndTheScreensThatLoadAskForAConnection() {
        MainTabActivity tabs = mainScreenOnMore();
        // The token is read while online, so the test can check that the server keeps it.
        String token = UserPreference.getInstance(tabs).getToken();
        // The main screen has already loaded, so only the logout tap runs offline.
        offline();
        // Row 4 is the LogOut entry.
        row(moreTab(tabs).findViewById(R.id.recyclerViewProfile), 4).findViewById(R.id.txtProfileTitle).performClick();
        assertNoInternetDialog();
        assertTrue(server.data().getAsJsonObject("tokens").has(token));
        assertTrue(UserPreference.getInstance(tabs).isUserLoggedIn());

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertNoInternetDialog();
        // The profile load never reached the server, so the date of birth stays empty.
        assertEquals("", text(profile, R.id.txtDateOfBirth));

        DocumentsActivity documents = Robolectric.buildActivity(DocumentsActivity.class).setup().get();
        assertNoInternetDialog();
        assertEquals(0, ((RecyclerView) documents.findViewById(R.id.recyclerViewDocument)).getAdapter().getItemCount());
    }

    @Test
    public void aProfileOrADocumentEditedOfflineIsNotSent() {
        // Both screens load while online, so their fields and rows exist before the connection
        // drops.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        TestSupport.waitFor("the profile", () -> text(profile, R.id.txtStation).equals("Manchester"));
        DocumentsActivity documents = Robolectric.buildActivity(DocumentsActivity.class).setup().get();
        RecyclerView groups = documents.findViewById(R.id.recyclerViewDocument);
        TestSupport.waitFor("the documents", () -> groups.getAdapter().getItemCount() > 0);
        offline();

        // Edit mode has to be on before the station field takes text.
        profile.findViewById(R.id.txtEditProfile).performClick();
        ((EditText) profile.findViewById(R.id.txtStation)).setText("Leeds");
        profile.findViewById(R.id.txtUpdateProfile).performClick();
        assertNoInternetDialog();
        // The server keeps the old place value.
        assertEquals("Manchester", candidate(server, 1).get("place").getAsString());

        // The stored expiry of document type 1 is read before the attempt, to compare with
        // afterwards.
        String expiry = upload(server, 1).get("expiry_date").getAsString();
        // The documents list nests lists: the first group's inner list, then its first document's
        // upload button. The tap opens the DocumentDialogueFragment sheet.
        row(row(groups, 0).findViewById(R.id.recyclerViewChildDoc), 0).findViewById(R.id.imgUploadBtn).performClick();
        View sheet = sheet(documents, DocumentDialogueFragment.class);
        // Picks 31 January 2040 (month 0) as the new expiry.
        pickDate(sheet.findViewById(R.id.txtExpiryDate), 2040, 0, 31);
        sheet.findViewById(R.id.btnUpload).performClick();
        assertNoInternetDialog();
        // The stored expiry is unchanged, so no upload reached the server.
        assertEquals(expiry, upload(server, 1).get("expiry_date").getAsString());
    }
}
