/*
 * Pages through timesheet weeks in a ViewPager fed by TimesheetFragmentPagerAdpater. The intent
 * supplies start_date, end_date and a type. Type 2 starts a fake drag, so the pager consumes real
 * swipes. Any other type checks whether the start date falls in the current week and passes that
 * flag to the adapter. The fragments' prev and next callbacks move the pager by one page, and it
 * opens at the adapter's current-week position.
 */
package com.example.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.example.core.R;
import com.example.core.adapter.TimesheetFragmentPagerAdpater;
import com.example.core.fragment.DetailsTimesheetFragment;
import com.example.core.utils.CalanderUtil;

public class DetailsSignedTimeSheetActivity extends AppCompatActivity {
    int type;
    /**
     * The empty defaults are overwritten by the intent extras, which may be null.
     */
    String start_date = "", end_date = "";
    private ViewPager mViewPager;
    private boolean isCurrentWeek;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_signed_time_sheet);
        initialize();
    }

    public void initialize() {
        Intent intent = getIntent();
        start_date = intent.getStringExtra("start_date");
        end_date = intent.getStringExtra("end_date");
        // Falls back to 0 when absent, so it takes the non-2 path.
        type = intent.getIntExtra("type", 0);
        mViewPager = findViewById(R.id.viewPagerTimesheet);
        FrameLayout frameBack = findViewById(R.id.frameBack);

        if (type == 2) {
            // While a fake drag is in progress, ViewPager consumes real touch events, so pages
            // change only through the callbacks below.
            if (!mViewPager.isFakeDragging())
                mViewPager.beginFakeDrag();
        } else {
            // isCurrentWeek stays false for type 2 and whenever the two week numbers differ.
            int currentWeekWithSelectedDate = CalanderUtil.getCurrentWeekWithSelectedDate(start_date);
            // to check whether the start date of selected week is current week not for other cases
            int currentWeek = CalanderUtil.getCurrentWeek();
            if (currentWeek == currentWeekWithSelectedDate)
                isCurrentWeek = true;
        }
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private boolean checkDirection;
            private boolean scrollStarted;
            private static final float thresholdOffset = .5f;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // scrollStarted becomes true on the first DRAGGING state and false on any other
                // state change.
                if (!scrollStarted && state == ViewPager.SCROLL_STATE_DRAGGING) {
                    scrollStarted = true;
                    checkDirection = true;
                } else {
                    scrollStarted = false;
                }
            }
        });
        TimesheetFragmentPagerAdpater pagerAdapter = new TimesheetFragmentPagerAdpater(getSupportFragmentManager(), start_date, end_date, type, new DetailsTimesheetFragment.clickListener() {
            @Override
            public void onClickPrev() {
                // ViewPager clamps the index, so stepping before the first page or past the last
                // page has no effect.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
            }

            @Override
            public void onClickNext() {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
            }
        }, isCurrentWeek);
        mViewPager.setAdapter(pagerAdapter);
        // The adapter, not this activity, decides which page is the current week.
        mViewPager.setCurrentItem(pagerAdapter.getCurrentWeeksPosition());
        pagerAdapter.notifyDataSetChanged();
        // Keeps one page on each side of the visible page in memory.
        mViewPager.setOffscreenPageLimit(1);

        frameBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });
    }

    public void finishActivity() {
        setResult(AppCompatActivity.RESULT_OK, new Intent());
        finish();
    }
}
