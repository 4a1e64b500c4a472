/*
 * Shows the app logo, animated or static depending on the assembler's isGifScreenShow flag, then
 * opens the login screen after a delay and closes itself. The posted callback is removed in
 * onDestroy.
 */
package com.example.core.activity;

import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.core.R;
import com.example.core.assembler.Assembler;
import com.example.core.intentutil.IntentUtil;
import com.example.core.utils.StatusBarUtil;

public class SplashActivity extends AppCompatActivity {
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        AppCompatImageView ivIcon = findViewById(R.id.imgLogo);
        long delay;
        if (Assembler.appAssembler.isGifScreenShow()) {
            Glide.with(this).load(R.drawable.app_icon).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade().into(ivIcon);
            // The GIF path waits 12000 ms, while the static logo waits 1500 ms.
            delay = 12000;
        } else {
            Glide.with(this).load(R.drawable.app_icon).into(ivIcon);
            delay = 1500;
        }
        handler = new Handler();
        // The status bar is set up after the logo load begins and before the timer is posted.
        StatusBarUtil.statusBarSetup(SplashActivity.this);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishSplash();
            }
        }, delay);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left (Back) or re-created (rotation) before the delay opens nothing itself.
        handler.removeCallbacksAndMessages(null);
    }

    public void finishSplash() {
        IntentUtil.openLoginScreen(SplashActivity.this);
        // Finishing removes the splash from the back stack, so Back on the login screen does not
        // return here.
        finish();
    }
}
