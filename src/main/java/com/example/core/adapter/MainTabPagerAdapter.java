/*
 * Pages the five main screens: getItem maps positions 0 to 4 to the dashboard, schedule,
 * availability, chat and more fragments. Each fragment receives a new, empty Bundle. As a
 * FragmentStatePagerAdapter it keeps the saved state of pages that leave the window rather than
 * the fragments themselves.
 */
package com.example.core.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.example.core.fragment.AvailabilityFragment;
import com.example.core.fragment.ChatAdminFragment;
import com.example.core.fragment.DashboardFragment;
import com.example.core.fragment.MoreFragment;
import com.example.core.fragment.ScheduleFragment;

public class MainTabPagerAdapter extends FragmentStatePagerAdapter {

public MainTabPagerAdapter(FragmentManager fm, int tab_count) {
        super(fm);
        this.tab_count=tab_count;
        }

private int tab_count;

private final int DASHBOARD_TAB=0;
private final int SCHEDULE_TAB=1;
private final int AVAILABILITY_TAB=2;
private final int CHAT_TAB=3;
private final int MORE_TAB=4;

@Override
public Fragment getItem(int position) {
    Bundle bundle=new Bundle();
    switch (position) {
        case DASHBOARD_TAB:
            return DashboardFragment.getInstance(bundle);

        case SCHEDULE_TAB:
            return ScheduleFragment.getInstance(bundle);

        case AVAILABILITY_TAB:
            return AvailabilityFragment.getInstance(bundle);

        case CHAT_TAB:
            return ChatAdminFragment.getInstance(bundle);

        case MORE_TAB:
            return MoreFragment.getInstance(bundle);

    }
    return null;
}

@Override
public int getCount() {
        // The count is fixed at five, matching the five positions getItem knows; any position
        // outside 0 to 4 would give a null fragment.
        return 5;
}

@Override
public CharSequence getPageTitle(int position) {
        // Every known position gives an empty title; any other position gives null.
        switch (position) {
        case DASHBOARD_TAB:
        case SCHEDULE_TAB:
        case AVAILABILITY_TAB:
        case CHAT_TAB:
        case MORE_TAB: return "";
}
        return null;
}
}
