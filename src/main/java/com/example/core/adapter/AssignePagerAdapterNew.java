/*
 * Feeds a pager with one ChildAssignedNewFragment per week over 520 pages, centred on the current
 * week. Each page index becomes a week offset from now, and every fragment it creates gets the
 * same shared listener.
 */
package com.example.core.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class AssignePagerAdapterNew extends FragmentStatePagerAdapter {
    private int previousWeeks = 260;
    private int nextWeeks = 260;
    private int totalWeeksCount = previousWeeks + nextWeeks;
    private ChildAssignedNewFragment.EventListenerChildAssigned eventListenerChildAssigned;

    public AssignePagerAdapterNew(FragmentManager fm,
                                  ChildAssignedNewFragment.EventListenerChildAssigned eventListenerChildAssigned) {
        super(fm);
        this.eventListenerChildAssigned = eventListenerChildAssigned;
    }

    /**
     * Index the pager should open on; it maps to week offset 0.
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
        ChildAssignedNewFragment childAssignedNewFragment= ChildAssignedNewFragment.getInstance(getWeekForPosition(position));
        childAssignedNewFragment.listenerChildAssigned=eventListenerChildAssigned;
        return childAssignedNewFragment;
    }

    /**
     * Page 260 is week 0, page 0 maps to -260 and page 519 to 259.
     */
    private int getWeekForPosition(int position) {
        return position - previousWeeks;
    }
}
