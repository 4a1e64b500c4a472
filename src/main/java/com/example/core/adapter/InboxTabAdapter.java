/*
 * Pages three fragments for the inbox tabs, handing each a Bundle with its position under the key
 * "position". getCount returns the tab_count given to the constructor, so it should not exceed
 * three. Any other position yields a null fragment from getItem.
 */
package com.example.core.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.example.core.fragment.DoneFragment;
import com.example.core.fragment.InboxFragment;
import com.example.core.fragment.SnoozeFragment;

public class InboxTabAdapter extends FragmentPagerAdapter {

    private final int INBOX_TAB = 0;
    private final int SNOOZE_TAB = 1;
    private final int DONE_TAB = 2;


    int tab_count;


    public InboxTabAdapter(FragmentManager fm, int tab_count) {
        super(fm);
        this.tab_count = tab_count;

    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);

        switch (position) {
            case INBOX_TAB:
                return InboxFragment.getInstance(bundle);
            case SNOOZE_TAB:
                return SnoozeFragment.getInstance(bundle);
            case DONE_TAB:
                return DoneFragment.getInstance(bundle);

        }
        return null;
    }

    @Override
    public int getCount() {
        return tab_count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // All three known positions give an empty title; any other position gives null.
        switch (position) {
            case INBOX_TAB:
            case SNOOZE_TAB:
            case DONE_TAB:
                return "";
        }
        return null;
    }
}
