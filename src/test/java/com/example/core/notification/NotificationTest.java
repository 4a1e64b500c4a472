/*
 * Drives the notifications screen through Robolectric after setUp signs in, checking what it shows
 * against the backend's JSON and what it writes back there. open() builds NotificationActivity,
 * waits for the first page of five rows and drains the queue of started screens, so a later
 * getNextStartedActivity call returns only what the test's own click started. row() scrolls and
 * idles the main looper before asking for a view holder, and scrollToEnd pulls in the next page.
 * serverNotification and serverCount read the backend after each action. The activity and list
 * fields are set by open(), or directly by the tab test, and the helpers that use them need one of
 * those to run first.
 */
package com.example.core.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.core.R;
import com.example.core.TestSupport;
import com.example.core.activity.DocumentsActivity;
import com.example.core.activity.MainTabActivity;
import com.example.core.activity.NotificationActivity;
import com.example.core.activity.VacancyWeekDetailsActivity;
import com.example.core.adapter.NotificationRecyclerAdapter;
import com.example.core.constant.StringConstant;
import com.example.core.model.NotificationModel;
import com.example.stubs.backend.BackendServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The notifications screen against the stand-in server (Anna: 7 notifications, 3 unread, 5 a page). */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * Its data() JSON is read to build expectations and edited to change what the screen will load
     * next.
     */
    private BackendServer backend;
    /**
     * Null until open() or the tab test builds the screen; row() and the click tests depend on it.
     */
    private NotificationActivity activity;
    private RecyclerView list;

    /**
     * Runs before every test, so each one starts signed in as candidate 1 with its seven
     * notifications.
     */
    @Before
    public void setUp() {
        backend = TestSupport.backend();
        TestSupport.signIn();
    }

    /** Opens the screen and waits for its first page. */
    private NotificationRecyclerAdapter open() {
        // setup() takes the activity through create, start and resume, which starts its first page
        // request.
        activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        list = activity.findViewById(R.id.recyclerViewNotification);
        NotificationRecyclerAdapter adapter = (NotificationRecyclerAdapter) list.getAdapter();
        // The request completes asynchronously, so the helper polls until the first page of five
        // rows has arrived.
        TestSupport.waitFor("the first page", () -> adapter.getItemCount() == 5);
        // Forget the screens signing in opened.
        while (shadowOf(activity).getNextStartedActivity() != null) ;
        return adapter;
    }

    /** Scrolls to the last row, as a user does to see more, and waits for the list to hold n rows. */
    private void scrollToEnd(NotificationRecyclerAdapter adapter, int n) {
        // Showing the last row is what makes the screen ask for the next page.
        list.scrollToPosition(adapter.getItemCount() - 1);
        // The count alone is not enough, because a loading row (view type 0) can occupy the last
        // slot: for n = 7, six notifications plus a loading row would also count 7.
        TestSupport.waitFor(n + " rows", () -> adapter.getItemCount() == n
                && adapter.getItemViewType(n - 1) != 0);
    }

    /** The row at the position, scrolled into view. */
    private View row(int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // list is scrolled and the looper idled first.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Gives the drawable resource the background was created from, so it can be compared with
     * R.drawable ids.
     */
    private static int background(View row, int id) {
        return shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /**
     * Keeps the adapter's order, so equality with a list checks both content and sort.
     */
    private static List<Integer> ids(NotificationRecyclerAdapter adapter) {
        List<Integer> ids = new ArrayList<>();
        for (NotificationModel model : adapter.getData()) {
            ids.add(model.getNotificationId());
        }
        return ids;
    }

    /**
     * A linear scan that returns null once the notification is gone; the delete tests rely on that
     * null.
     */
    private JsonObject serverNotification(int id) {
        for (JsonElement e : backend.data().getAsJsonArray("notifications")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * Counts only candidate 1's notifications, so another candidate's notification keeps the total
     * at 0 after a full clear.
     */
    private int serverCount() {
        int n = 0;
        for (JsonElement e : backend.data().getAsJsonArray("notifications")) {
            if (e.getAsJsonObject().get("candidate_id").getAsInt() == 1) n++;
        }
        return n;
    }

    @Test
    public void listsNewestFirstWithTextTimeAndPictureAndMarksUnread() {
        NotificationRecyclerAdapter adapter = open();
        // Seven in all at five a page: the first page plus a second page of two.
        scrollToEnd(adapter, 7);
        // Newest first, so the highest id comes first.
        assertEquals(List.of(507, 506, 505, 504, 503, 502, 501), ids(adapter));

        View first = row(0);
        assertEquals("Shift Reminder", text(first, R.id.txtNotificationName));
        assertEquals("Reminder: your shift at Oakwood House starts today", text(first, R.id.txtNotificationDescription));
        // The time text is the server's date for 507 followed by a fixed time of day.
        assertEquals(serverNotification(507).get("date").getAsString() + " 06:00:00", text(first, R.id.txtNotificationTime));
        assertEquals(R.drawable.ic_bookings, shadowOf(((android.widget.ImageView) first.findViewById(R.id.imgNotification))
                .getDrawable()).getCreatedFromResId());
        // 507, 506 and 505 are unread; 504 on are read.
        assertEquals(R.drawable.unread_notification_bg, background(first, R.id.llCell));
        // Position 2 (505) is the last unread row and position 3 (504) the first read one.
        assertEquals(R.drawable.unread_notification_bg, background(row(2), R.id.llCell));
        assertEquals(R.drawable.notification_left_white_bg, background(row(3), R.id.llCell));
    }

    @Test
    public void openingOneFromTheTabScreenMarksItReadAndTheUnreadCountDrops() {
        // The tab screen shows the unread count and is the entry point to the notifications
        // screen.
        ActivityController<MainTabActivity> tab = Robolectric.buildActivity(MainTabActivity.class).setup();
        TextView count = tab.get().findViewById(R.id.txtNotificationCount);
        TestSupport.waitFor("the unread count", () -> count.getText().toString().equals("3"));
        while (shadowOf(tab.get()).getNextStartedActivity() != null) ;
        count.performClick();
        Intent intent = shadowOf(tab.get()).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), intent.getComponent().getClassName());
        // Paused and stopped as it would be behind the screen it opened; it is resumed at the end
        // to check its count refreshes.
        tab.pause().stop();

        // Built from the intent the tab actually started, so any extras it carries reach the
        // screen.
        activity = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.recyclerViewNotification);
        NotificationRecyclerAdapter adapter = (NotificationRecyclerAdapter) list.getAdapter();
        TestSupport.waitFor("the first page", () -> adapter.getItemCount() == 5);
        // 506: "New Early shift at Riverside Lodge", unread, about vacancy 107.
        row(1).findViewById(R.id.llCell).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VacancyWeekDetailsActivity.class.getName(), next.getComponent().getClassName());
        // Type 1 and vacancy 107 tell the details screen which vacancy to load; isNotification
        // marks where it was opened from.
        assertEquals(1, next.getIntExtra(StringConstant.TYPE, 0));
        assertEquals(107, next.getIntExtra("vacancy_id", 0));
        assertTrue(next.getBooleanExtra("isNotification", false));
        // Marking read is a server call that finishes after the click, so the row's data is
        // polled.
        TestSupport.waitFor("read in the list", () -> adapter.getData().get(1).isNotificationRead());
        assertTrue(serverNotification(506).get("read").getAsBoolean());
        // The row now has the read background.
        assertEquals(R.drawable.notification_left_white_bg, background(row(1), R.id.llCell));

        // Goes back through the screen's own back control.
        activity.findViewById(R.id.framBack).performClick();
        tab.restart().start().resume();
        // Resuming the tab screen reloads the count: three unread minus the one just opened gives
        // 2.
        TestSupport.waitFor("the unread count to drop", () -> count.getText().toString().equals("2"));
    }

    @Test
    public void deletesOne() {
        NotificationRecyclerAdapter adapter = open();
        // Position 1 is 506, the second newest.
        row(1).findViewById(R.id.imgBtnDelete).performClick();
        TestSupport.waitFor("the row to go", () -> adapter.getItemCount() == 4);
        assertEquals(List.of(507, 505, 504, 503), ids(adapter));
        // Removed on the server as well as in the list.
        assertNull(serverNotification(506));
        // The row now at position 1 was bound at position 2 before; deleting it removes it, not another.
        row(1).findViewById(R.id.imgBtnDelete).performClick();
        TestSupport.waitFor("the second row to go", () -> adapter.getItemCount() == 3);
        assertEquals(List.of(507, 504, 503), ids(adapter));
    }

    @Test
    public void deletesAllOnlyOnceConfirmed() {
        NotificationRecyclerAdapter adapter = open();
        activity.findViewById(R.id.txtClearAll).performClick();
        // Clear All asks for confirmation in an alert dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button cancels, and the looper is idled so any deletion it started would
        // have finished before the counts are checked.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, adapter.getItemCount());
        assertEquals(7, serverCount());

        activity.findViewById(R.id.txtClearAll).performClick();
        // The positive button confirms the clear.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor("an empty list", () -> adapter.getItemCount() == 0);
        // With no rows, the empty-state text is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtNoNotification).getVisibility());
        assertEquals(0, serverCount());
        // Ben's notification stays.
        assertFalse(serverNotification(508) == null);
    }

    @Test
    public void pagesShowALoadingRowAndStopAtTheLastPage() {
        NotificationRecyclerAdapter adapter = open();
        List<Integer> inserted = new ArrayList<>();
        // Registered after the first page, so only inserts from later pages are recorded, each as
        // the view type at the start of the inserted range.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(adapter.getItemViewType(positionStart));
            }
        });
        // 5 rows plus a page of 2 gives 7.
        scrollToEnd(adapter, 7);
        // One loading row was added at the end while page 2 came, and it has gone.
        assertEquals(List.of(0), inserted);
        assertEquals(7, adapter.getItemCount());
        // Scrolling to the end of the last page asks for nothing more.
        list.scrollToPosition(6);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(0), inserted);
    }

    @Test
    public void aNotificationArrivingBetweenPagesIsNotShownTwice() {
        NotificationRecyclerAdapter adapter = open();
        // A new notification shifts the server's pages by one: page 2 starts with 503 again.
        JsonObject fresh = serverNotification(507).deepCopy();
        fresh.addProperty("id", 509);
        // The latest time of day makes 509 the newest on the server, moving every older one back
        // one place in the server's paging.
        fresh.addProperty("time", "23:59:59");
        // Added only after the first page (507 to 503) has loaded.
        backend.data().getAsJsonArray("notifications").add(fresh);
        scrollToEnd(adapter, 7);
        // 503 appears once even though the second page starts with it again, and 509 is not shown
        // because it arrived after the first page.
        assertEquals(List.of(507, 506, 505, 504, 503, 502, 501), ids(adapter));
    }

    @Test
    public void eachKindHasItsTitleAndPictureAndOpensItsScreen() {
        NotificationRecyclerAdapter adapter = open();
        // Loads all seven so that positions up to 4 exist.
        scrollToEnd(adapter, 7);
        // position: 0 shift reminder 507, 2 shift assigned 505, 3 shift cancelled 504, 4 document expiry 503.
        Object[][] kinds = {
                {1, "New Vacancy", R.drawable.ic_vacancies},
                {2, "Shift Assigned", R.drawable.ic_bookings},
                {3, "Shift Cancelled", R.drawable.ic_bookings},
                {4, "Document Expiry", R.drawable.ic_documents}};
        // For each row, checks the title and the icon resource chosen for its kind of
        // notification.
        for (Object[] kind : kinds) {
            View row = row((Integer) kind[0]);
            assertEquals(kind[1], text(row, R.id.txtNotificationName));
            assertEquals(kind[2], shadowOf(((android.widget.ImageView) row.findViewById(R.id.imgNotification))
                    .getDrawable()).getCreatedFromResId());
        }

        // A shift-assigned notification opens the shift details screen with type 2 and its
        // vacancy, 402.
        row(2).findViewById(R.id.llCell).performClick();
        Intent shift = shadowOf(activity).getNextStartedActivity();
        assertEquals(VacancyWeekDetailsActivity.class.getName(), shift.getComponent().getClassName());
        assertEquals(2, shift.getIntExtra(StringConstant.TYPE, 0));
        assertEquals(402, shift.getIntExtra("vacancy_id", 0));

        // A document-expiry notification opens the documents screen.
        row(4).findViewById(R.id.llCell).performClick();
        assertEquals(DocumentsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A cancelled shift has nothing to open.
        row(3).findViewById(R.id.llCell).performClick();
        // Null means the click started no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
