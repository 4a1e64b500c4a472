/*
 * Hosts three tabs labelled vacancy, assigned and history over a NonSwipeableViewPager.
 * onViewCreated finds both views and then calls setupTab. setupTab sizes a SchedulePagerAdapter
 * from the title array, links the tabs to the pager, labels them and selects the first one.
 */
package com.example.core.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.core.R;
import com.example.core.adapter.SchedulePagerAdapter;
import com.example.core.view.NonSwipeableViewPager;
import com.google.android.material.tabs.TabLayout;

public class ScheduleFragment extends BaseFragment {

    private TabLayout mTabLayout;

    private NonSwipeableViewPager mViewPager;

    public static ScheduleFragment getInstance(Bundle bundle) {
        ScheduleFragment fragment = new ScheduleFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_schedule;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTabLayout = view.findViewById(R.id.tabLayoutSchedule);

        mViewPager = view.findViewById(R.id.viewPagerSchedule);

        setupTab();
    }

    /**
     * Method to set up pager with tab layout.
     */
    private void setupTab() {
        // The array's length sets the page count, and its order gives each tab's title by
        // position.
        int list[] = new int[]{R.string.vacancy, R.string.assigned, R.string.history};

        SchedulePagerAdapter schedulePagerAdapter = new SchedulePagerAdapter(getChildFragmentManager(), list.length);

        mViewPager.setAdapter(schedulePagerAdapter);

        mTabLayout.setupWithViewPager(mViewPager);

        // setupWithViewPager creates the tabs from the adapter, so the labels are applied after
        // it. list is indexed by tab position, which lines up while the adapter reports
        // list.length pages.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            tab.setText(list[i]);
        }

        mTabLayout.getTabAt(0).select();
    }
}
