/*
 * Supplies a blank page for one inbox tab, built through a static factory and a view callback that
 * returns an empty container.
 */
package com.example.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/** The inbox's Done tab: it holds no messages yet, so the page is empty. */
public class DoneFragment extends Fragment {

    /**
     * The bundle goes in through setArguments, so the framework passes it back when it recreates
     * this fragment after a configuration change or process death.
     */
    public static DoneFragment getInstance(Bundle bundle) {
        DoneFragment fragment = new DoneFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No layout is inflated and the container is ignored, so the page never has children.
        return new FrameLayout(inflater.getContext());
    }
}
