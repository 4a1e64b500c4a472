/*
 * The main screen after sign-in, built as five tabs over a pager that does not swipe. The pager
 * adapter creates one page per title, and the loop writes the titles onto the tabs. The fragments
 * call back into this activity to update shared things. The dashboard reports the unread
 * notification count and asks for an update prompt. The chat page reports its unread count, which
 * goes into the Chat tab's title. Location permission results come back here and are passed on to
 * the dashboard fragment.
 */
package com.example.core.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.example.core.R;
import com.example.core.adapter.MainTabPagerAdapter;
import com.example.core.fragment.ChatAdminFragment;
import com.example.core.fragment.DashboardFragment;
import com.example.core.preference.UserPreference;
import com.example.core.utils.DateUtil;
import com.example.core.intentutil.IntentUtil;
import com.example.core.view.NonSwipeableViewPager;
import com.google.android.material.tabs.TabLayout;

/**
 * The screen after sign-in: Dashboard, Schedule, Availability, Chat and More in tabs, with the
 * unread notification count above them.
 */
public class MainTabActivity extends BaseActivity implements DashboardFragment.OnNotificationUnreadCountListener,
        ChatAdminFragment.onUnreadCountListener {

    private TabLayout mTabLayout;
    private TextView mTxtNotificationCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        mTabLayout = findViewById(R.id.tabLayoutMain);
        mTxtNotificationCount = findViewById(R.id.txtNotificationCount);
        // Tapping the unread count opens the notification list.
        mTxtNotificationCount.setOnClickListener(v -> IntentUtil.openNotificationScreen(this));
        NonSwipeableViewPager viewPager = findViewById(R.id.viewPagerMain);

        // The order of this array is the tab order. Index 3 must stay the Chat title, because
        // saveUnreadCounttData rewrites tab 3 by position. The array length also tells the adapter
        // how many pages to create.
        int[] tabTitles = new int[]{R.string.dashboard, R.string.schedule, R.string.availability, R.string.chat, R.string.more};
        viewPager.setAdapter(new MainTabPagerAdapter(getSupportFragmentManager(), tabTitles.length));
        // setupWithViewPager builds the tabs from the adapter, so it must run before the loop
        // below. The loop then sets each tab's text from tabTitles by index.
        mTabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            mTabLayout.getTabAt(i).setText(tabTitles[i]);
        }
    }

    @Override
    public void onUnreadNotificationCount(int count) {
        mTxtNotificationCount.setText(String.valueOf(count));
    }

    @Override
    public void onForceUpdate(double appVersion, String feature, int updateType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.dashboard_update_title)
                .setMessage(getString(R.string.dashboard_update_message, String.valueOf(appVersion), feature))
                .setCancelable(false)
                .setPositiveButton(R.string.dashboard_update_now, null);
        // An updateType of 1 is the forced case: the dialog gets no Skip button and cannot be
        // cancelled.
        if (updateType != 1) {
            // An optional update can be skipped; the dashboard offers it again 48 hours later.
            builder.setNegativeButton(R.string.dashboard_update_skip, (dialog, which) -> {
                UserPreference.getInstance(this).saveSavedCurrentTime(true);
                UserPreference.getInstance(this).saveCurrentDateTimeForUpdate(DateUtil.returnCurrentDate());
            });
        }
        // The positive button only exists after show(). Setting its click listener afterwards
        // replaces the default one that dismisses the dialog, so the dialog stays open unless the
        // code dismisses it.
        AlertDialog dialog = builder.show();
        // Update opens the store page. A forced update's dialog stays, so it can't be dismissed.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            if (updateType != 1) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dashboard asks for the location through this activity; the answer goes back to it
        // so the clock-in goes on.
        if (requestCode == DashboardFragment.MY_PERMISSIONS_REQUEST_LOCATION) {
            // Every fragment the manager holds is checked, and only DashboardFragment instances
            // get the result.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DashboardFragment) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }

    @Override
    public void saveUnreadCounttData(int unreadCount) {
        String title = getString(R.string.chat);
        // An unreadCount of 3 gives "Chat (3)". A count of 0 or less puts the plain title back.
        mTabLayout.getTabAt(3).setText(unreadCount > 0 ? title + " (" + unreadCount + ")" : title);
    }
}
