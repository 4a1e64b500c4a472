/*
 * Tests of the inbox screens without a server or a sign-in. The tabbed screen shows the Inbox,
 * Snoozed and Done tabs, and the inbox list's first row opens the details screen. The details
 * screen's back button finishes with RESULT_OK, and the standalone inbox screen shows the same
 * 12-row list.
 */
package com.example.core.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.core.R;
import com.example.core.activity.InboxActivity;
import com.example.core.activity.InboxDetailActivity;
import com.example.core.activity.InboxTabActivity;
import com.example.core.fragment.DoneFragment;
import com.example.core.fragment.InboxFragment;
import com.example.core.fragment.SnoozeFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The inbox screens: they hold only the rows the app builds itself. */
@RunWith(RobolectricTestRunner.class)
public class InboxTest {

    @Test
    public void tabScreenShowsInboxSnoozedAndDoneAndARowOpensItsDetails() {
        InboxTabActivity activity = Robolectric.buildActivity(InboxTabActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabLayoutInbox);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Inbox", tabs.getTabAt(0).getText().toString());
        assertEquals("Snoozed", tabs.getTabAt(1).getText().toString());
        assertEquals("Done", tabs.getTabAt(2).getText().toString());
        // The first tab is selected, and its fragment is the first one attached to the manager.
        assertEquals(0, tabs.getSelectedTabPosition());
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof InboxFragment);

        // The list is searched inside the view pager, which holds the tab fragments' views.
        RecyclerView list = activity.findViewById(R.id.viewPagerInbox).findViewById(R.id.recyclerViewInbox);
        assertEquals(12, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("AH", ((Button) first.itemView.findViewById(R.id.btnNotificationType)).getText().toString());
        // Row 0 shows the type "AH" and the time "1min ago".
        assertEquals("1min ago", ((TextView) first.itemView.findViewById(R.id.txtNotificationTime)).getText().toString());
        first.itemView.findViewById(R.id.llMain).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // A row tap starts the details screen.
        assertEquals(InboxDetailActivity.class.getName(), next.getComponent().getClassName());

        // Each tab selection posts fragment work, so the looper is idled after each one before the
        // fragments are checked.
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        tabs.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SnoozeFragment));
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DoneFragment));

        activity.findViewById(R.id.framBack).performClick();
        // The back frame finishes the tab screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void detailsBackClosesIt() {
        // The controller is kept so that the same activity is read after the click.
        ActivityController<InboxDetailActivity> controller = Robolectric.buildActivity(InboxDetailActivity.class).setup();
        controller.get().findViewById(R.id.framBack).performClick();
        assertTrue(controller.get().isFinishing());
        // Back sets RESULT_OK before finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
    }

    @Test
    public void inboxScreenShowsItsList() {
        InboxActivity activity = Robolectric.buildActivity(InboxActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerViewInbox);
        // The standalone screen shows the same 12 rows and the same first-row type as the inbox
        // tab.
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("AH", ((Button) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.btnNotificationType)).getText().toString());
    }
}
