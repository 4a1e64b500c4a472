/*
 * Shows an inbox list through InboxRecyclerAdapter, filled with twelve identical InboxModel
 * entries built in code from the same two strings. The back frame closes the screen with RESULT_OK
 * and an empty Intent.
 */
package com.example.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.core.R;
import com.example.core.adapter.InboxRecyclerAdapter;
import com.example.core.model.InboxModel;

import java.util.ArrayList;

public class InboxActivity extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    private InboxRecyclerAdapter mAdapter;
    private FrameLayout mFramBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox);
        initializeUIs();
    }

    //User-defined method section.
    public void initializeUIs() {
        mRecyclerView = findViewById(R.id.recyclerViewInbox);
        mFramBack = findViewById(R.id.framBack);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // The list is built locally and no data source is read, so every row shows the same
        // values.
        ArrayList<InboxModel> list = new ArrayList<>();
        list.add(new InboxModel("AH", "1min ago"));
        list.add(new InboxModel("AH", "1min ago"));
        list.add(new InboxModel("AH", "1min ago"));
        list.add(new InboxModel("AH", "1min ago"));
        list.add(new InboxModel("AH", "1min ago"));
        list.add(new InboxModel("AH", "1min ago"));
        list.add(new InboxModel("AH", "1min ago"));
        list.add(new InboxModel("AH", "1min ago"));
        list.add(new InboxModel("AH", "1min ago"));
        list.add(new InboxModel("AH", "1min ago"));
        list.add(new InboxModel("AH", "1min ago"));
        list.add(new InboxModel("AH", "1min ago"));
        mAdapter = new InboxRecyclerAdapter(this, list);
        mRecyclerView.setAdapter(mAdapter);
        // To handle the onclick on FrameLayout
        mFramBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back frame only finishes the screen; nothing from the list is returned to
                // the caller.
                finishActivity();
            }
        });


    }

    //Finish the activity..
    public void finishActivity() {
        // RESULT_OK with an empty Intent tells the caller the screen closed normally without
        // passing any data.
        setResult(RESULT_OK, new Intent());
        finish();

    }
}
