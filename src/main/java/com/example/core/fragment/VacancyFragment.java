/*
 * Hosts a ViewPager of child vacancy pages whose adapter receives this fragment as its listener,
 * so next and previous clicks on a child page move the pager one page forward or back. The layout
 * comes from getLayoutRes, and the pager is built in onViewCreated once the view exists.
 */
package com.example.core.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.example.core.R;
import com.example.core.adapter.VacancyPagerAdapter;

public class VacancyFragment extends BaseFragment implements ChildVacancyFragment.EventListenerChildVacancy {


    private ViewPager mViewPager;
    private VacancyPagerAdapter mPagerAdapter;
    public static VacancyFragment getInstance(Bundle args) {
        VacancyFragment fragment = new VacancyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_vacancy;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initializeUIs(view);
    }

    public void initializeUIs(View view) {
        mViewPager = view.findViewById(R.id.viewPagerVacancy);
        // Uses the child fragment manager because the pages are nested inside this fragment.
        mPagerAdapter = new VacancyPagerAdapter(getChildFragmentManager(), this);
        mViewPager.setAdapter(mPagerAdapter);
        // The pager starts at the adapter's current-weeks position, not at page 0.
        mViewPager.setCurrentItem(mPagerAdapter.getCurrentWeeksPosition());
        mViewPager.setOffscreenPageLimit(1);
    }

    @Override
    public void onClickNextChildFragment() {
        // ViewPager limits the requested item to the valid range, so a step past the last page or
        // before the first has no effect.
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
    }

    @Override
    public void onClickPreviousChildFragment() {
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
    }
}
