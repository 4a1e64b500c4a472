/*
 * Shows a vertical scrolling list of inbox entries. onCreateView inflates the layout and passes
 * the root to initializeUIs. initializeUIs attaches a linear layout manager and an
 * InboxRecyclerAdapter. The adapter is fed a list of twelve identical entries built in code, and
 * nothing is loaded from elsewhere.
 */
package com.example.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.core.R;
import com.example.core.adapter.InboxRecyclerAdapter;
import com.example.core.model.InboxModel;

import java.util.ArrayList;

public class InboxFragment extends Fragment {

    private RecyclerView mRecyclerView;

    private InboxRecyclerAdapter mAdapter;

    /**
     * Creates the fragment with the given bundle as its arguments; nothing in this class reads
     * those arguments.
     */
    public static InboxFragment getInstance(Bundle bundle) {
        InboxFragment fragment = new InboxFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; adding it here as well would attach it twice.
        View view = inflater.inflate(R.layout.fragment_inbox, container, false);
        initializeUIs(view);
        return view;
    }

    /**
     * Method to initialize views.
     */

    public void initializeUIs(View view) {

        mRecyclerView = view.findViewById(R.id.recyclerViewInbox);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        mRecyclerView.setLayoutManager(layoutManager);


        // Each entry is built with the same two strings, so all twelve entries carry identical
        // values.
        ArrayList<InboxModel> addList = new ArrayList<>();

        addList.add(new InboxModel("AH", "1min ago"));

        addList.add(new InboxModel("AH", "1min ago"));

        addList.add(new InboxModel("AH", "1min ago"));


        addList.add(new InboxModel("AH", "1min ago"));

        addList.add(new InboxModel("AH", "1min ago"));

        addList.add(new InboxModel("AH", "1min ago"));


        addList.add(new InboxModel("AH", "1min ago"));

        addList.add(new InboxModel("AH", "1min ago"));

        addList.add(new InboxModel("AH", "1min ago"));

        addList.add(new InboxModel("AH", "1min ago"));

        addList.add(new InboxModel("AH", "1min ago"));

        addList.add(new InboxModel("AH", "1min ago"));

        // getActivity() supplies the adapter's context; it is available here because initializeUIs
        // runs from onCreateView while the fragment is attached.
        mAdapter = new InboxRecyclerAdapter(getActivity(), addList);

        mRecyclerView.setAdapter(mAdapter);
    }
}
