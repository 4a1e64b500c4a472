/*
 * Feeds a pager with one ChildAssignedFragment per week over 520 pages, with the current week in
 * the middle. Each page index is turned into a week offset from now, and the one listener passed
 * in is handed to every fragment it builds.
 */
package com.example.core.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.example.core.fragment.ChildAssignedFragment;

public class AssignedPagerAdapter extends FragmentStatePagerAdapter {
    private int previousWeeks = 260;
    private int nextWeeks = 260;
    private int totalWeeksCount = previousWeeks + nextWeeks;
    private ChildAssignedFragment.EventListenerChildAssigned eventListenerChildAssigned;

    public AssignedPagerAdapter(FragmentManager fm,
                                ChildAssignedFragment.EventListenerChildAssigned eventListenerChildAssigned) {
        super(fm);
        this.eventListenerChildAssigned = eventListenerChildAssigned;
    }

    /**
     * Starting index for the pager; it maps to offset 0, the current week.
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
        ChildAssignedFragment childAssignedFragment = ChildAssignedFragment.getInstance(getWeekForPosition(position));
        childAssignedFragment.listenerChildAssigned = eventListenerChildAssigned;
        return childAssignedFragment;
    }

    /**
     * Turns an index into a week offset: page 260 gives 0, page 0 gives -260 and page 519 gives
     * 259.
     */
    private int getWeekForPosition(int position) {
        return position - previousWeeks;
    }
}
