/*
 * Drives sign-in under Robolectric: the splash delay, sign-in through the stub backend, the stored
 * session, the on-screen email checks, the agency and branch pickers, and the forgot-password web
 * page. setUp starts the stub backend before each test, and results are checked in the
 * UserPreference returned by session(). Picker modes are switched on by replacing
 * CoreApplication's assemblerInterface with an AppAssembler that overrides one or two methods, and
 * each test sets it before building the MainActivity. Drop-down rows live in the app's latest
 * PopupWindow and are laid out by hand before being clicked.
 */
package com.example.core.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.capablestaff.AppAssembler;
import com.example.capablestaff.SplashActivity;
import com.example.core.R;
import com.example.core.TestSupport;
import com.example.core.activity.CoreApplication;
import com.example.core.activity.MainActivity;
import com.example.core.activity.MainTabActivity;
import com.example.core.activity.WebViewActivity;
import com.example.core.constant.StringConstant;
import com.example.core.preference.UserPreference;
import com.example.core.fragment.AvailabilityFragment;
import com.example.core.fragment.ChatAdminFragment;
import com.example.core.fragment.DashboardFragment;
import com.example.core.fragment.MoreFragment;
import com.example.core.fragment.ScheduleFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * The Robolectric application; tests cast it to CoreApplication to swap the assembler and pass
     * it to shadowOf to read popups and started activities.
     */
    private Application app;

    @Before
    public void setUp() {
        TestSupport.backend();
        app = RuntimeEnvironment.getApplication();
    }

    private UserPreference session() {
        // Fetched again at each check, so values written by the asynchronous sign-in are read
        // after it finishes.
        return UserPreference.getInstance(app);
    }

    private MainActivity signInScreen(String email, String password) {
        // Builds the sign-in screen and fills both fields without pressing the login button.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etUsername)).setText(email);
        ((EditText) activity.findViewById(R.id.etUserPassword)).setText(password);
        return activity;
    }

    /** Taps row {@code index} of the drop-down list the sign-in screen shows last. */
    private void pick(int index) {
        // Only the most recent popup is read, so this must run after the wanted list was the last
        // one shown.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        RecyclerView list = popup.getContentView().findViewById(R.id.recyclerViewGender);
        // The list is measured and laid out by hand at 800 wide and up to 2000 tall; without a
        // layout pass the RecyclerView has no view holders and the lookup below would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 800, 2000);
        // The click goes to the row's llTitle view, not to the item view itself.
        list.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.llTitle).performClick();
    }

    private String rowTitle(int index) {
        RecyclerView list = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.recyclerViewGender);
        return ((TextView) list.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.txtTitle)).getText().toString();
    }

    /** The app asks for the agency first (then its branch, if it has any). */
    private void agencyPicker() {
        ((CoreApplication) app).assemblerInterface = new AppAssembler() {
            @Override
            public boolean isSingleAppShow() {
                // Turning this on makes the screen ask for the agency first; every other method
                // keeps AppAssembler's default.
                return true;
            }
        };
    }

    /** The app lists the branches of one agency. */
    private void branchPicker(String agency) {
        ((CoreApplication) app).assemblerInterface = new AppAssembler() {
            @Override
            public boolean isMultipleBranchShow() {
                return true;
            }

            @Override
            public String subdomain() {
                // The agency is fixed by the app, so the branch list is loaded for this subdomain
                // without an agency pick.
                return agency;
            }
        };
    }

    @Test
    public void splashShowsTheLogoThenOpensSignIn() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.findViewById(R.id.imgLogo).isShown());
        // After 11 seconds nothing has started, and after one more MainActivity has, so the delay
        // lies between 11 and 12 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // A splash left with Back before the delay opens nothing.
        Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy();
        // The second splash is paused, stopped and destroyed before its delay, then time runs 13
        // seconds past it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        // The check is on the application, since the destroyed splash is no longer the activity
        // that would start anything.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void signInStoresTheSessionAndOpensTheFiveTabs() {
        MainActivity activity = signInScreen("anna.carter@example.com", "Passw0rd!");
        activity.findViewById(R.id.btnLogin).performClick();
        // Sign-in finishes asynchronously, so the test waits until the session reports a signed-in
        // user.
        TestSupport.waitFor("sign-in", () -> session().isUserLoggedIn());
        assertEquals("capablestaff", session().getSubdoamin());
        assertEquals(1, session().getUser().getCandidate_id());
        assertFalse(session().getToken().isEmpty());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // The tab screen is built from the captured intent, so it gets whatever extras sign-in put
        // there.
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
        TabLayout tabLayout = tabs.findViewById(R.id.tabLayoutMain);
        assertEquals(5, tabLayout.getTabCount());
        Class<?>[] pages = {DashboardFragment.class, ScheduleFragment.class, AvailabilityFragment.class, ChatAdminFragment.class, MoreFragment.class};
        for (int i = 0; i < pages.length; i++) {
            tabLayout.getTabAt(i).select();
            // Idling lets the selected tab's fragment transaction commit before the page is
            // checked for being resumed with a view.
            shadowOf(Looper.getMainLooper()).idle();
            Class<?> page = pages[i];
            assertTrue(page.getSimpleName(), tabs.getSupportFragmentManager().getFragments().stream()
                    .anyMatch(f -> page.isInstance(f) && f.isResumed() && f.getView() != null));
        }
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        MainActivity activity = signInScreen("anna.carter@example.com", "wrong");
        activity.findViewById(R.id.btnLogin).performClick();
        // The failure appears as a dialog; its text comes from the server, so only the word
        // "password" is looked for, in any case.
        TestSupport.waitFor("the error", () -> ShadowDialog.getLatestDialog() != null);
        String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.toLowerCase().contains("password"));
        assertFalse(session().isUserLoggedIn());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anEmptyOrMalformedEmailIsRefusedOnTheScreen() {
        MainActivity activity = signInScreen("", "Passw0rd!");
        activity.findViewById(R.id.btnLogin).performClick();
        // An empty email is refused before any request, with a toast asking for all the fields.
        assertEquals("Please enter all the fields", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.etUsername)).setText("anna.carter");
        activity.findViewById(R.id.btnLogin).performClick();
        // showedToast checks every toast shown, not only the latest one.
        assertTrue(ShadowToast.showedToast("Please enter your valid email id"));
        // Idling runs any queued work, so the checks below would catch a sign-in that slipped
        // through.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(session().isUserLoggedIn());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aStoredSessionSkipsSignIn() {
        TestSupport.signIn();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With a stored session the sign-in screen forwards straight to the tabs and finishes
        // itself.
        assertEquals(MainTabActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theAgencyAndBranchPickersSignInWithThePick() {
        agencyPicker();
        MainActivity activity = signInScreen("anna.carter@example.com", "North123");
        // In agency mode the password field starts hidden.
        assertFalse(activity.findViewById(R.id.txtPasswordInputLayout).isShown());
        activity.findViewById(R.id.txtAgencyList).performClick();
        TestSupport.waitFor("the agencies", () -> shadowOf(app).getLatestPopupWindow() != null);
        // Row 1 is the second agency in the list; choosing it reveals the branch list.
        pick(1);
        assertEquals("Northern Care Agency", ((TextView) activity.findViewById(R.id.txtAgencyList)).getText().toString());
        assertTrue(activity.findViewById(R.id.llBranchList).isShown());
        activity.findViewById(R.id.txtBranchList).performClick();
        // The agency popup is still the latest one, so waiting for a non-null popup is not enough;
        // the test waits until a popup is showing.
        TestSupport.waitFor("the branches", () -> shadowOf(app).getLatestPopupWindow().isShowing());
        assertEquals("Leeds", rowTitle(0));
        pick(0);
        activity.findViewById(R.id.btnLogin).performClick();
        TestSupport.waitFor("sign-in", () -> session().isUserLoggedIn());
        // The stored subdomain joins the agency's and the branch's, and the account differs from
        // the default one, with candidate id 3.
        assertEquals("northerncare-leeds", session().getSubdoamin());
        assertEquals(3, session().getUser().getCandidate_id());
    }

    @Test
    public void aListArrivingAfterTheScreenIsLeftIsNotShown() {
        agencyPicker();
        ActivityController<MainActivity> agencies = Robolectric.buildActivity(MainActivity.class).setup();
        ((EditText) agencies.get().findViewById(R.id.etUsername)).setText("anna.carter@example.com");
        agencies.get().findViewById(R.id.txtAgencyList).performClick();
        // Pausing right after the tap means the list arrives while the screen is no longer in
        // front.
        agencies.pause();
        // The progress bar going away marks the end of the request, so the checks below run after
        // the reply arrived.
        TestSupport.waitFor("the agencies", () -> agencies.get().findViewById(R.id.progressbar).getVisibility() == View.GONE);
        assertNull(shadowOf(app).getLatestPopupWindow());
        assertNull("no failure shown", ShadowDialog.getLatestDialog());

        branchPicker("northerncare");
        ActivityController<MainActivity> branches = Robolectric.buildActivity(MainActivity.class).setup();
        branches.get().findViewById(R.id.txtBranchList).performClick();
        branches.pause();
        TestSupport.waitFor("the branches", () -> branches.get().findViewById(R.id.progressbar).getVisibility() == View.GONE);
        assertNull(shadowOf(app).getLatestPopupWindow());
        assertNull("no failure shown", ShadowDialog.getLatestDialog());
    }

    @Test
    public void theBranchPickerListsTheAppsSubdomainsBranches() {
        branchPicker("northerncare");
        MainActivity activity = signInScreen("anna.carter@example.com", "North123");
        activity.findViewById(R.id.txtBranchList).performClick();
        TestSupport.waitFor("the branches", () -> shadowOf(app).getLatestPopupWindow() != null);
        // Row 1 is the second branch, and the stored subdomain must carry that branch rather than
        // the first.
        pick(1);
        activity.findViewById(R.id.btnLogin).performClick();
        TestSupport.waitFor("sign-in", () -> session().isUserLoggedIn());
        assertEquals("northerncare-york", session().getSubdoamin());
    }

    @Test
    public void forgotPasswordOpensTheWebPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.txtForgotPassoword).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        android.webkit.WebView page = web.findViewById(R.id.webView);
        // The web page opens the forgot-password address from StringConstant.
        assertEquals(StringConstant.FORGOT_PASSWORD_URL_LINK, shadowOf(page).getLastLoadedUrl());

        // Following the page's link back to sign-in closes it (Android 7+ asks with a request).
        assertFalse(web.isFinishing());
        // The WebViewClient's request-based method is called directly with a request for the login
        // address, as if the page's link were followed.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(StringConstant.LOGIN_URL_LINK); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
        assertTrue(web.isFinishing());
    }
}
