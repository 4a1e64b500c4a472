/*
 * Robolectric tests drive DocumentsActivity against the stub backend from TestSupport, with screen
 * helpers such as row, text, sheet, pickDate and upload imported statically from MoreScreens. Each
 * test starts with a fresh server, a signed-in user and granted permissions, then calls
 * openDocuments, which must run before the row, sheet and viewer helpers because it sets the
 * documents and groups fields they read. Seed data is edited on server.data() before openDocuments
 * so the list is built from the changed data. Results are checked on screen, in the latest message
 * and in the record the server stored.
 */
package com.example.core.more;

import static com.example.core.more.MoreScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.example.core.R;
import com.example.core.TestSupport;
import com.example.core.activity.DocumentsActivity;
import com.example.core.activity.WebViewActivity;
import com.example.core.fragment.DocumentDialogueFragment;
import com.example.stubs.backend.BackendServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.karumi.dexter.DexterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {
    /**
     * Replaced in every setUp, so uploads from one test never show up in another.
     */
    private BackendServer server;
    private DocumentsActivity documents;
    private RecyclerView groups;

    @Before
    public void setUp() {
        server = TestSupport.backend();
        TestSupport.signIn();
        // The permission test overrides this grant by denying the same permissions on the
        // application shadow before it opens the screen.
        grantPermissions();
    }

    private void openDocuments() {
        documents = Robolectric.buildActivity(DocumentsActivity.class).setup().get();
        groups = documents.findViewById(R.id.recyclerViewDocument);
        // A non-empty adapter shows the backend answer has been bound; without this wait the
        // helpers would look up rows that do not exist yet.
        TestSupport.waitFor("the documents", () -> groups.getAdapter().getItemCount() > 0);
    }

    /** Row {@code child} of group {@code group}. */
    private View document(int group, int child) {
        // Each outer row is a category and holds its own nested list, so a document is addressed
        // as category index, then index within that nested list.
        return row(row(groups, group).findViewById(R.id.recyclerViewChildDoc), child);
    }

    /** Taps the row's upload button and returns the sheet it opens. */
    private View openSheet(int group, int child) {
        document(group, child).findViewById(R.id.imgUploadBtn).performClick();
        // The view returned is the one of the DocumentDialogueFragment the tap shows, so its
        // fields can be read and tapped directly.
        return sheet(documents, DocumentDialogueFragment.class);
    }

    /** Taps the row and returns the URL the document viewer it opens loads. */
    private String view(int group, int child) {
        document(group, child).performClick();
        Intent view = shadowOf(documents).getNextStartedActivity();
        assertEquals(2, view.getIntExtra("type", 0));
        // The viewer is only built from the captured intent, so its WebView loads the URL carried
        // in that intent's extras.
        WebViewActivity viewer = Robolectric.buildActivity(WebViewActivity.class, view).setup().get();
        return shadowOf((WebView) viewer.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void aPermanentDenialIsNotAskedAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openDocuments();
        Intent ask = shadowOf(documents).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), ask.getComponent().getClassName());
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        // The array matches the requested permissions in length, so every requested permission is
        // reported as denied.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Denied with "don't ask again": no rationale is to be shown.
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        // Pending main-looper work must run before isFinishing reflects what the denial led to.
        idle();
        assertTrue(dexter.isFinishing());
        // Drains every remaining started intent, so a second permission request queued anywhere
        // after the first would fail the test.
        for (Intent next; (next = shadowOf(documents).getNextStartedActivity()) != null; ) {
            assertNotEquals(new ComponentName(documents, DexterActivity.class), next.getComponent());
        }
    }

    @Test
    public void theDocumentsAreGroupedByCategoryInFirstSeenOrder() {
        // Category 1 holds the seeded Identity documents, so the extra type is added to that group
        // rather than forming a fourth one. With no upload for it, its row shows Upload.
        server.data().getAsJsonArray("document_types").add(
                JsonParser.parseString("{\"id\":7,\"agency\":1,\"category\":1,\"title\":\"Right to Work\"}"));
        openDocuments();
        String[] categories = {"Identity", "Training Certificates", "Health Checks"};
        assertEquals(categories.length, groups.getAdapter().getItemCount());
        for (int i = 0; i < categories.length; i++) {
            assertEquals(categories[i], text(row(groups, i), R.id.txtDocumentTitle));
        }
        String[][] identity = {{"Passport", "Done"}, {"Proof of Address", "Upload"}, {"Right to Work", "Upload"}};
        for (int i = 0; i < identity.length; i++) {
            assertEquals(identity[i][0], text(document(0, i), R.id.txtSubTitle));
            assertEquals(identity[i][1], text(document(0, i), R.id.txtDone));
        }
        assertEquals("First Aid", text(document(1, 1), R.id.txtSubTitle));
        assertEquals("Done", text(document(2, 0), R.id.txtDone));
    }

    @Test
    public void aChosenFileIsUploadedWithItsDatesAndOpensInTheViewer() {
        openDocuments();
        View sheet = openSheet(0, 1);
        assertEquals("Proof of Address", text(sheet, R.id.txtDocumentName));
        sheet.findViewById(R.id.btnChooseFile).performClick();
        pickItem(2);
        // Tapping the file option in the picker must start an ACTION_CHOOSER for a result; the
        // test answers that intent itself with the picked URI.
        ShadowActivity.IntentForResult chooser = shadowOf(documents).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Uri picked = Uri.parse("content://com.android.providers.downloads.documents/document/bill.pdf");
        // Registering a stream for the URI lets the activity read the file's bytes through the
        // content resolver, just as it would for a real download.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(picked, new ByteArrayInputStream("%PDF-1.4 bill".getBytes()));
        shadowOf(documents).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals("bill.pdf", text(sheet, R.id.txtFileName));
        // The month argument counts from zero, so 2 comes back as 03 in the stored 2024-03-01.
        pickDate(sheet.findViewById(R.id.txtIssueDate), 2024, 2, 1);
        pickDate(sheet.findViewById(R.id.txtExpiryDate), 2026, 2, 1);
        ((EditText) sheet.findViewById(R.id.etDescription)).setText("Council tax bill");
        sheet.findViewById(R.id.btnUpload).performClick();

        // The row changes from Upload to Done while the stored status is pending, so the row label
        // only tells whether a file exists.
        TestSupport.waitFor("the new status", () -> text(document(0, 1), R.id.txtDone).equals("Done"));
        assertEquals("Document uploaded successfully.", latestMessage());
        JsonObject stored = upload(server, 2);
        assertTrue(stored.get("file").getAsString().endsWith("/bill.pdf"));
        assertEquals("pending", stored.get("status").getAsString());
        assertEquals("2024-03-01", stored.get("issue_date").getAsString());
        assertEquals("2026-03-01", stored.get("expiry_date").getAsString());
        assertEquals("Council tax bill", stored.get("description").getAsString());
        String url = server.url() + "files/" + stored.get("file").getAsString();
        // A PDF is opened through the Google Docs viewer, with the full file URL encoded as its
        // url parameter.
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(url), view(0, 1));
    }

    @Test
    public void changedDatesAloneAreSentWithoutAFileAndAnImageOpensDirectly() {
        openDocuments();
        View sheet = openSheet(0, 0);
        // Opening the sheet for an existing upload fills it with that record's description and
        // issue date.
        assertEquals("UK passport", text(sheet, R.id.etDescription));
        String issued = upload(server, 1).get("issue_date").getAsString();
        assertEquals(issued, text(sheet, R.id.txtIssueDate));
        // Only the expiry changes: month 0, day 31 is stored as 2035-01-31.
        pickDate(sheet.findViewById(R.id.txtExpiryDate), 2035, 0, 31);
        sheet.findViewById(R.id.btnUpload).performClick();
        TestSupport.waitFor("the answer", () -> "Document details updated.".equals(latestMessage()));

        JsonObject stored = upload(server, 1);
        // No file was chosen, yet the update goes through and keeps the seeded file path.
        assertEquals("seed/passport_anna.png", stored.get("file").getAsString());
        assertEquals("2035-01-31", stored.get("expiry_date").getAsString());
        assertEquals(issued, stored.get("issue_date").getAsString());
        // A PNG is loaded straight from the server's files path, without the Google Docs viewer
        // wrapper used for the PDF.
        assertEquals(server.url() + "files/seed/passport_anna.png", view(0, 0));
    }

    @Test
    public void aDocumentNotYetUploadedNeedsAFile() {
        openDocuments();
        View sheet = openSheet(0, 1);
        pickDate(sheet.findViewById(R.id.txtIssueDate), 2024, 2, 1);
        // A date alone is not enough for a document with no earlier upload.
        sheet.findViewById(R.id.btnUpload).performClick();
        assertEquals("Please choose a file to upload", latestMessage());
        // No record exists for the document after the rejected tap, so the check ran before any
        // request was sent.
        assertNull(upload(server, 2));
    }
}
