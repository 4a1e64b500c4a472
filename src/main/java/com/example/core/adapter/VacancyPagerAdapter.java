/*
 * Week pager for vacancies with 520 pages. Each page is a ChildVacancyFragment built with its
 * offset from the current week, and all pages share one listener. getCurrentWeeksPosition returns
 * page 260, which is offset zero.
 */
package com.example.core.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.example.core.fragment.ChildVacancyFragment;

public class VacancyPagerAdapter extends FragmentStatePagerAdapter {
    private ChildVacancyFragment.EventListenerChildVacancy eventListenerChildVacancy;

    private int previousWeeks = 260; // 5 Years Backward
    private int nextWeeks = 260; // 5 Years Forward
    private int totalWeeksCount;

    public VacancyPagerAdapter(FragmentManager fm, ChildVacancyFragment.EventListenerChildVacancy eventListenerChildVacancy) {
        super(fm);
        totalWeeksCount = previousWeeks + nextWeeks;
        this.eventListenerChildVacancy = eventListenerChildVacancy;
    }

    public int getCurrentWeeksPosition() {
        return previousWeeks;
    }

    @Override
    public int getCount() {
        return totalWeeksCount;
    }

    @Override
    public Fragment getItem(int position) {
        ChildVacancyFragment fragment = ChildVacancyFragment.getInstance(getWeekForPosition(position));
        fragment.listenerChildVacancy = eventListenerChildVacancy;
        return fragment;
    }

    /**
     * Position 0 gives −260, 260 gives 0, and 519 gives 259.
     */
    private int getWeekForPosition(int position) {
        return position - previousWeeks;
    }

}
