package com.cyleno.smartguyde.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.jrejaud.onboarder.OnboardingActivity;

public class MyOnboardingActivity extends OnboardingActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is kept before super.onCreate, because a window feature cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        //Here make a activity full screen
        final View decorView = getWindow().getDecorView();
        // Hide the status bar.
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);

        decorView.setBackgroundColor(Color.BLACK);
    }

    @Override
    public void onOnboardingClick(int position) {
        // Calling the base class keeps the position indicators in step with the clicked page.
        super.onOnboardingClick(position); //Important to call here or else your circles will not change upon being pressed
    }
}
