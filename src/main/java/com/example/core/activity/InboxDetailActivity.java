/*
 * Shows the inbox detail layout and wires only its back frame, which closes the screen with
 * RESULT_OK and an empty Intent.
 */
package com.example.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.example.core.R;

public class InboxDetailActivity extends AppCompatActivity  {
    private FrameLayout mFramBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox_detail);
        initializeUIs();
    }

    //User-defined method section.
    public void initializeUIs() {
        // The back frame is the only view given any behaviour here.
        mFramBack = findViewById(R.id.framBack);
        //To handle the onclick
        mFramBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backFrameOnclick();
            }
        });


    }

    //back Onclick here
    private void backFrameOnclick() {
        finishActivity();
    }

    //Finish activity
    public void finishActivity() {
        // No data is attached to the result, so the caller sees only RESULT_OK.
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
