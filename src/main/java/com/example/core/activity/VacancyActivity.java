/*
 * Shows one ChildVacancyFragment per week in a ViewPager. The pager opens on the page the adapter
 * marks as the current week. Each week fragment's next and previous buttons call back through
 * EventListenerChildVacancy, and the pager moves one page at a time.
 */
package com.example.core.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.example.core.R;
import com.example.core.adapter.VacancyPagerAdapter;
import com.example.core.fragment.ChildVacancyFragment;
import com.example.core.intentutil.IntentUtil;

/**
 * The open vacancies week by week (the dashboard's Vacancies tile), as AssignedActivity does for
 * the bookings. Each page is a ChildVacancyFragment that loads its own week.
 */
public class VacancyActivity extends AppCompatActivity implements ChildVacancyFragment.EventListenerChildVacancy {
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vacancy);
        mViewPager = findViewById(R.id.viewPagerVacancy);
        FrameLayout layout = findViewById(R.id.framBack);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.finishActivity(VacancyActivity.this);
            }
        });

        VacancyPagerAdapter adapter = new VacancyPagerAdapter(getSupportFragmentManager(), this);
        mViewPager.setAdapter(adapter);
        // The adapter decides which index is the current week. Without this call the pager would
        // start at page 0.
        mViewPager.setCurrentItem(adapter.getCurrentWeeksPosition());
    }

    @Override
    public void onClickNextChildFragment() {
        // ViewPager limits the requested index to the valid range, so pressing next on the last
        // week stays on it.
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
    }

    @Override
    public void onClickPreviousChildFragment() {
        // Likewise, pressing previous on the first week stays on page 0.
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
    }
}
