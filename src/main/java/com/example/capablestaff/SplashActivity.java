/*
 * Extends the core splash screen and makes sure the static Assembler.appAssembler is set before
 * the core onCreate and onResume run.
 */
package com.example.capablestaff;

import android.os.Bundle;

import com.example.core.assembler.Assembler;

public class SplashActivity extends com.example.core.activity.SplashActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The assembler must be set before the core splash screen reads it
        initAppAssembler();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // Repeated before the core onResume so it also finds an assembler; the null check keeps
        // any instance already set.
        initAppAssembler();
        super.onResume();
    }

    private void initAppAssembler() {
        if (Assembler.appAssembler == null) {
            Assembler.appAssembler = new AppAssembler();
        }
    }
}
