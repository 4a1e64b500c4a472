/*
 * Shows an inbox screen of three tabs over a pager the user cannot swipe between. onCreate
 * inflates the layout and then wires the views. Tab titles come from string resources and are set
 * once the pager is bound. The back frame closes the screen with RESULT_OK.
 */
package com.example.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.example.core.R;
import com.example.core.adapter.InboxTabAdapter;
import com.example.core.view.NonSwipeableViewPager;
import com.google.android.material.tabs.TabLayout;

public class InboxTabActivity extends BaseActivity {

    private TabLayout mTabLayout;
    private NonSwipeableViewPager mViewpager;
    private FrameLayout mFramBack;
    private InboxTabAdapter mTabAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox_tab);
        initializeUIs();
    }

    public void initializeUIs() {
        mFramBack = findViewById(R.id.framBack);
        mTabLayout = findViewById(R.id.tabLayoutInbox);
        mViewpager = findViewById(R.id.viewPagerInbox);

        // The array's length sets the adapter's page count. Titles are applied by index, so their
        // order must match the adapter's page order.
        int[] tabTitles = new int[]{R.string.inbox, R.string.Snoozed, R.string.Done};

        // Create an adapter that knows which fragment should be shown on each page
        mTabAdapter = new InboxTabAdapter(getSupportFragmentManager(),
                tabTitles.length);

        // With three pages, a limit of 3 keeps every page alive once it has been created, so
        // switching tabs does not rebuild fragments.
        mViewpager.setOffscreenPageLimit(3);
        mViewpager.setAdapter(mTabAdapter);
        mTabLayout.setupWithViewPager(mViewpager);

        // setupWithViewPager builds one tab per adapter page and replaces any tab text, so titles
        // are set after it. The tab count must not exceed tabTitles.length.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            mTabLayout.getTabAt(i).setText(tabTitles[i]);
        }

        // Index 0 is the inbox title, so the screen opens on that tab.
        mTabLayout.getTabAt(0).select();
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mFramBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backFrameOnclick();
            }
        });
    }

    private void backFrameOnclick() {
        finishActivity();
    }

    /**
     * The caller receives RESULT_OK with an Intent that carries no extras.
     */
    public void finishActivity() {
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
