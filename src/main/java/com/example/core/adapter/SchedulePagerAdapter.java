/*
 * Supplies the pages of a tabbed pager. Positions 0, 1 and 2 map to the vacancy, assigned and
 * history fragments. Each fragment gets a Bundle holding its own position under "position". The
 * page count comes from the constructor. Any position outside 0–2 gets null from both getItem and
 * getPageTitle.
 */
package com.example.core.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.example.core.fragment.AssignedFragment;
import com.example.core.fragment.HistoryFragment;
import com.example.core.fragment.VacancyFragment;

public class SchedulePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * The page count given by the caller, returned as is by getCount.
     */
    private int tab_count;

    private final int VACANCY_TAB = 0;
    private final int ASSIGNED_TAB = 1;
    private final int HISTORY_TAB = 2;

    public SchedulePagerAdapter(FragmentManager fm, int tabCount) {
        super(fm);
        this.tab_count = tabCount;

    }


    @Override
    public Fragment getItem(int position) {
        // A new Bundle is built on each call, so fragments never share arguments.
        Bundle args = new Bundle();
        args.putInt("position", position);

        switch (position) {
            case VACANCY_TAB:
                return VacancyFragment.getInstance(args);

            case ASSIGNED_TAB:
                return AssignedFragment.getInstance(args);

            case HISTORY_TAB:
                return HistoryFragment.getInstance(args);
        }

        return null;
    }

    @Override
    public int getCount() {
        return tab_count;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // All three known tabs have an empty title.
        switch (position) {
            case VACANCY_TAB:
                return "";

            case ASSIGNED_TAB:
                return "";

            case HISTORY_TAB:
                return "";
        }
        return null;
    }

}
