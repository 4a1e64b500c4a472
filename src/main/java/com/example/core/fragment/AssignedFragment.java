/*
 * Hosts a ViewPager of child pages, opening on the page the adapter reports as the current week,
 * and moves one page forward or back when a child page signals through its listener callbacks.
 */
package com.example.core.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.example.core.R;
import com.example.core.adapter.AssignedPagerAdapter;

public class AssignedFragment extends BaseFragment implements ChildAssignedFragment.EventListenerChildAssigned {
    private ViewPager mViewPager;
    private AssignedPagerAdapter pagerAdapter;

    public static AssignedFragment getInstance(Bundle bundle) {
        AssignedFragment fragment = new AssignedFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_assigned;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeUIs(view);
    }

    public void initializeUIs(View view) {
        mViewPager = view.findViewById(R.id.viewPagerAssigned);
        // Passing this fragment gives the adapter's child pages the listener they use for next and
        // previous.
        pagerAdapter = new AssignedPagerAdapter(getFragmentManager(),this);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setCurrentItem(pagerAdapter.getCurrentWeeksPosition());
    }

    @Override
    public void onClickNextChildFragment() {
        // ViewPager clamps out-of-range positions, so stepping past the first or last page stays
        // put.
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
    }

    @Override
    public void onClickPreviousChildFragment() {
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
    }
}
