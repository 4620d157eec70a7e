// Stand-in for the onboarder library's OnboardingActivity: shows the pages handed in the intent
// extras (a list of OnboardingPage under ONBOARDING_FRAGMENT_LIST; none when absent) one at a time,
// title (android.R.id.title) over text (android.R.id.summary); a click on the page calls
// onOnboardingClick, which moves to the next page and finishes on the last (at once when there are none).
package com.jrejaud.onboarder;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class OnboardingActivity extends Activity {
    public static final String ONBOARDING_FRAGMENT_LIST = "onboarding-pages";

    private List<OnboardingPage> pages = new ArrayList<>();
    private LinearLayout pageView;
    private TextView title;
    private TextView description;
    private int position;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getSerializable(ONBOARDING_FRAGMENT_LIST) != null) {
            pages = (List<OnboardingPage>) extras.getSerializable(ONBOARDING_FRAGMENT_LIST);
        }
        pageView = new LinearLayout(this);
        pageView.setOrientation(LinearLayout.VERTICAL);
        pageView.setGravity(Gravity.CENTER);
        title = new TextView(this);
        title.setId(android.R.id.title);
        title.setTextColor(Color.WHITE);
        title.setTextSize(24);
        description = new TextView(this);
        description.setId(android.R.id.summary);
        description.setTextColor(Color.WHITE);
        pageView.addView(title);
        pageView.addView(description);
        pageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOnboardingClick(position);
            }
        });
        setContentView(pageView);
        showPage(0);
    }

    private void showPage(int index) {
        position = index;
        if (index < pages.size()) {
            title.setText(pages.get(index).title);
            description.setText(pages.get(index).description);
        }
    }

    public void onOnboardingClick(int position) {
        if (position + 1 < pages.size()) {
            showPage(position + 1);
        } else {
            finish();
        }
    }
}
