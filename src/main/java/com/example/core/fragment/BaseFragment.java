/*
 * The base for fragments that only need a layout inflated. Subclasses return a layout resource
 * from getLayoutRes().
 */
package com.example.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/** A fragment whose view is the layout getLayoutRes() names. */
public abstract class BaseFragment extends Fragment {

    public abstract int getLayoutRes();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(getLayoutRes(), container, false);
    }
}
