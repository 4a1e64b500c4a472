/*
 * Supplies the signup pager with one fragment per step. Each fragment is created through its
 * getInstance with a Bundle carrying its page position.
 */
package com.example.core.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.example.core.fragment.SignupStep1Fragment;
import com.example.core.fragment.SignupStep2Fragment;
import com.example.core.fragment.SignupStep3Fragment;
import com.example.core.fragment.SignupStep4Fragment;
import com.example.core.fragment.SignupStep5Fragment;

/**
 * The five signup steps, one page each, in order.
 */
public class SignupTabAdapter extends FragmentStatePagerAdapter {
    private final int tab_count;

    public SignupTabAdapter(FragmentManager fm, int tabCount) {
        // With this behavior only the page on screen is resumed, and off-screen pages are held at
        // STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.tab_count = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        // Each step fragment gets its own index under the key "position".
        args.putInt("position", position);
        switch (position) {
            case 0:
                return SignupStep1Fragment.getInstance(args);
            case 1:
                return SignupStep2Fragment.getInstance(args);
            case 2:
                return SignupStep3Fragment.getInstance(args);
            case 3:
                return SignupStep4Fragment.getInstance(args);
            // Every position from 4 up maps to step 5. How many pages exist depends only on the
            // tabCount passed in.
            default:
                return SignupStep5Fragment.getInstance(args);
        }
    }

    @Override
    public int getCount() {
        return tab_count;
    }
}
