/*
 * Shows a pager of child pages built by AssignePagerAdapterNew, opening at the position that
 * adapter reports for the current week. Child pages move the pager one page forward or back
 * through the listener callbacks, and the back control closes the screen with RESULT_OK.
 */
package com.example.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.example.core.R;
import com.example.core.adapter.AssignePagerAdapterNew;
import com.example.core.adapter.ChildAssignedNewFragment;

public class AssignedActivity extends AppCompatActivity implements ChildAssignedNewFragment.EventListenerChildAssigned {
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assigned);
        initializeUIs();
    }

    public void initializeUIs() {
        mViewPager = findViewById(R.id.viewPagerAssigned);
        FrameLayout layout = findViewById(R.id.framBack);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        AssignePagerAdapterNew adapterNew = new AssignePagerAdapterNew(getSupportFragmentManager(), this);
        mViewPager.setAdapter(adapterNew);
        mViewPager.setCurrentItem(adapterNew.getCurrentWeeksPosition());

    }

    public void finishActivity() {
        // Returns RESULT_OK with an empty Intent to the caller before closing.
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onClickNextChildFragment() {
        // ViewPager clamps out-of-range positions, so next on the last page or previous on the
        // first leaves the page unchanged.
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
    }

    @Override
    public void onClickPreviousChildFragment() {
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
    }
}
