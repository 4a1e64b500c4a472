/*
 * Pages through weeks relative to the current week. The page index minus previousWeeks gives the
 * week offset passed to DetailsTimesheetFragment, so page 260 is offset 0. Every page gets the
 * same dates, type and click listener.
 */
package com.example.core.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.example.core.fragment.DetailsTimesheetFragment;

public class TimesheetFragmentPagerAdpater extends FragmentPagerAdapter {

    private int previousWeeks = 260; // 5 Years Backward
    private int nextWeeks = 260; // 5 Years Forward
    private int totalWeeksCount;
    private String start_date = "";
    private String end_date = "";
    private DetailsTimesheetFragment.clickListener eventListener;
    int mType;
    private boolean isCurrentTime;

    public TimesheetFragmentPagerAdpater(FragmentManager fm, String start_date, String end_date, int mType, DetailsTimesheetFragment.clickListener eventListener, boolean isCurrentTime) {
        super(fm);
        this.start_date = start_date;
        this.end_date = end_date;
        this.eventListener = eventListener;
        this.mType = mType;
        this.isCurrentTime = isCurrentTime;

        if (isCurrentTime) {
            // 260 + 1 = 261 pages. The last index, 260, is the current week, so no future weeks
            // are shown.
            totalWeeksCount = previousWeeks + 1;
        } else {
            // 520 pages, with offsets running from −260 to 259.
            totalWeeksCount = previousWeeks + nextWeeks;
        }
    }

    /**
     * Index of offset zero, which the caller can use as the starting page.
     */
    public int getCurrentWeeksPosition() {
        return previousWeeks;
    }

    @Override
    public int getCount() {
        return totalWeeksCount;
    }

    @Override
    public Fragment getItem(int position) {
        DetailsTimesheetFragment fragment = DetailsTimesheetFragment.getInstance(getWeekForPosition(position), start_date, end_date, mType);
        // The listener is set right after creation, before the pager attaches the fragment.
        fragment.clickListener = eventListener;
        return fragment;
    }

    private int getWeekForPosition(int position) {
        return position - previousWeeks;
    }
}
