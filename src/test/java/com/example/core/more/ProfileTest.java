/*
 * Tests of the profile screen for the signed-in candidate with id 1. They cover loading, edit
 * mode, the date, gender and nationality pickers, and saving through the stub server. They also
 * cover the Dexter permission request and the photo flows from the gallery and the camera, plus
 * the refusal of an empty or placeholder address. openProfile() grants permissions first, so
 * Dexter stays out of the way. saveAndWait() returns only after the server's confirmation and the
 * screen's reload.
 */
package com.example.core.more;

import static com.example.core.more.MoreScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.example.core.R;
import com.example.core.TestSupport;
import com.example.core.activity.CountryActivity;
import com.example.core.activity.ProfileActivity;
import com.example.core.preference.UserPreference;
import com.example.stubs.backend.BackendServer;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.karumi.dexter.DexterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private BackendServer server;
    private ProfileActivity profile;

    @Before
    public void setUp() {
        server = TestSupport.backend();
        // Every test starts signed in. Permissions are left for each test, because one test needs
        // them missing.
        TestSupport.signIn();
    }

    private void openProfile() {
        // Granting before the build keeps the screen from starting Dexter's request activity.
        grantPermissions();
        profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        waitForProfile();
    }

    private void waitForProfile() {
        // The candidate's name appearing marks the end of the asynchronous load.
        TestSupport.waitFor("the profile", () -> text(profile, R.id.txtCandidateName).equals("Anna Carter"));
    }

    private void saveAndWait() {
        profile.findViewById(R.id.txtUpdateProfile).performClick();
        // The test waits first for the server's confirmation message, then for the Edit button to
        // show again, which happens after the screen reloads the profile.
        TestSupport.waitFor("the server's answer", () -> "Your profile has been updated.".equals(latestMessage()));
        TestSupport.waitFor("the reload", () -> profile.findViewById(R.id.txtEditProfile).getVisibility() == View.VISIBLE);
    }

    /** Taps Edit and the camera button, picks the photo source and returns what the app started for it. */
    private ShadowActivity.IntentForResult photoFrom(int item) {
        // The screen goes into edit mode before the camera button is tapped. In the tests, item 0
        // is the camera and item 1 is the gallery.
        profile.findViewById(R.id.txtEditProfile).performClick();
        profile.findViewById(R.id.imgBtnCamera).performClick();
        pickItem(item);
        // The photo source is started for a result, so the test can answer it later with
        // receiveResult.
        return shadowOf(profile).getNextStartedActivityForResult();
    }

    @Test
    public void theProfileShowsEditsSavesAndReloads() {
        openProfile();
        assertEquals("Care Assistant, Senior Carer", text(profile, R.id.txtDesignation));
        assertEquals("1990-04-12", text(profile, R.id.txtDateOfBirth));
        assertEquals("Female", text(profile, R.id.txtGender));
        assertEquals("British", text(profile, R.id.txtNationality));
        assertEquals("Manchester", text(profile, R.id.txtStation));
        // Fields stay disabled until Edit is tapped.
        assertFalse(profile.findViewById(R.id.txtStation).isEnabled());
        profile.findViewById(R.id.txtEditProfile).performClick();
        assertTrue(profile.findViewById(R.id.txtStation).isEnabled());
        pickDate(profile.findViewById(R.id.llDateOfBirth), 1991, 0, 5);
        // Picking 5 January 1991 (month 0) shows the unpadded "1991-1-5". After the save, the
        // server and the reloaded screen use "1991-01-05".
        assertEquals("1991-1-5", text(profile, R.id.txtDateOfBirth));

        profile.findViewById(R.id.llGender).performClick();
        // The gender chooser is a popup window, not a dialog, so it is read from the application's
        // latest popup.
        View genders = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Row 0 is "Male".
        row(genders.findViewById(R.id.recyclerViewGender), 0).findViewById(R.id.llTitle).performClick();
        assertEquals("Male", text(profile, R.id.txtGender));

        profile.findViewById(R.id.llNationality).performClick();
        // Nationality starts CountryActivity for a result. The same intent is used to build that
        // activity and, later, to route its answer back.
        Intent countries = shadowOf(profile).getNextStartedActivityForResult().intent;
        CountryActivity country = Robolectric.buildActivity(CountryActivity.class, countries).setup().get();
        RecyclerView list = country.findViewById(R.id.recyclerViewCountry);
        assertTrue(list.getAdapter().getItemCount() > 200);
        ((EditText) country.findViewById(R.id.etSearchCountry)).setText("GERM");
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, 0).findViewById(R.id.txtTitle).performClick();
        assertTrue(country.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(country).getResultCode());
        // Hands the country screen's result intent back to the profile, as if it had returned.
        shadowOf(profile).receiveResult(countries, Activity.RESULT_OK, shadowOf(country).getResultIntent());
        assertEquals("Germany", text(profile, R.id.txtNationality));

        ((EditText) profile.findViewById(R.id.txtStation)).setText("Leeds");
        saveAndWait();
        JsonObject anna = candidate(server, 1);
        assertEquals("1991-01-05", anna.get("dob").getAsString());
        assertEquals("Male", anna.get("gender").getAsString());
        assertEquals("Germany", anna.get("nationality").getAsString());
        assertEquals("Leeds", anna.get("place").getAsString());
        // Fields the test never touched reach the server as they were: job_ids "1,2", and no photo
        // (JSON null).
        assertEquals("1,2", anna.get("job_ids").getAsString());
        assertTrue(anna.get("profile_img").isJsonNull());
        assertEquals("1991-01-05", text(profile, R.id.txtDateOfBirth));
        assertFalse(profile.findViewById(R.id.txtStation).isEnabled());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dexterAsksThePermissionsThenAGalleryOrCameraPhotoIsSentAsAPart() throws Exception {
        // Built without granted permissions, so the screen starts Dexter's request activity.
        profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        Intent ask = shadowOf(profile).getNextStartedActivity();
        // Skips other started activities until Dexter's. If none is recorded, ask becomes null and
        // the loop throws.
        while (!ask.getComponent().getClassName().equals(DexterActivity.class.getName())) {
            ask = shadowOf(profile).getNextStartedActivity();
        }
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, ask).setup().get();
        String[] asked = shadowOf(dexter).getLastRequestedPermission().requestedPermissions;
        assertEquals(Set.of(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE), Set.of(asked));
        grantPermissions();
        // Grants are set on the shadow before Dexter gets the answer. new int[n] is all zeros, and
        // 0 is PERMISSION_GRANTED, so every permission counts as granted.
        dexter.onRequestPermissionsResult(shadowOf(dexter).getLastRequestedPermission().requestCode, asked, new int[asked.length]);
        // Dexter closes itself once the answer arrives, and the screen goes on to load the
        // profile.
        assertTrue(dexter.isFinishing());
        waitForProfile();

        ShadowActivity.IntentForResult gallery = photoFrom(1);
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // Inserts a row into the MediaStore content provider and writes a 600x400 PNG to it,
        // giving the gallery result a readable image.
        Uri picked = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(picked)) {
            Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The gallery answer carries the picked image's Uri as its data.
        shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        saveAndWait();
        String key = candidate(server, 1).get("profile_img").getAsString();
        // The server stores the photo under a key ending in "/profile_1.jpg", and the key is the
        // failure text.
        assertTrue(key, key.endsWith("/profile_1.jpg"));
        // The test waits until the saved session user's photo URL ends with the new key and the
        // photo spinner is hidden.
        TestSupport.waitFor("the new photo", () -> UserPreference.getInstance(profile).getUser().getProfile_img().endsWith(key)
                && profile.findViewById(R.id.progressBarProfile).getVisibility() == View.GONE);

        ShadowActivity.IntentForResult camera = photoFrom(0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera answer carries a Bitmap in the "data" extra, the form ACTION_IMAGE_CAPTURE
        // uses for its returned thumbnail.
        Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(440, 330, Bitmap.Config.ARGB_8888));
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, shot);
        saveAndWait();
        // The camera photo replaces the gallery one under a different key.
        assertNotEquals(key, candidate(server, 1).get("profile_img").getAsString());
    }

    @Test
    public void anEmptyAddressIsRefusedOnTheScreen() {
        openProfile();
        profile.findViewById(R.id.txtEditProfile).performClick();
        ((EditText) profile.findViewById(R.id.txtStation)).setText("");
        profile.findViewById(R.id.txtUpdateProfile).performClick();
        // The check runs on the screen before anything is sent; the server keeps "Manchester".
        assertEquals("Please fill all the details", latestMessage());
        assertEquals("Manchester", candidate(server, 1).get("place").getAsString());
    }

    @Test
    public void aMissingAddressIsNotSavedAsItsPlaceholder() {
        // With place null on the server, the screen shows the "Not Available" placeholder.
        candidate(server, 1).add("place", JsonNull.INSTANCE);
        openProfile();
        assertEquals("Not Available", text(profile, R.id.txtStation));
        profile.findViewById(R.id.txtEditProfile).performClick();
        profile.findViewById(R.id.txtUpdateProfile).performClick();
        // Saving without an edit is refused, so the placeholder text is never stored as the
        // address.
        assertEquals("Please fill all the details", latestMessage());
        assertTrue(candidate(server, 1).get("place").isJsonNull());
    }
}
