/*
 * Shows the advisor intro as a four-page ViewPager, where each page is an AdvisorIntroPageFragment
 * built from its position.
 */
package com.cyleno.smartguyde.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.cyleno.smartguyde.R;
import com.cyleno.smartguyde.fragments.AdvisorIntroPageFragment;

/**
 * The advisor's intro: four pages, the last offering the Young, Achiever and Pro advisors.
 */
public class AdvisorIntroActivity extends BaseActivity {

    /**
     * Page count reported by the adapter, so positions 0 to 3 reach
     * AdvisorIntroPageFragment.newInstance.
     */
    private static final int PAGES = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advisor_pager);
        ViewPager pager = (ViewPager) findViewById(R.id.advisor_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter keeps created pages in the fragment manager, so getItem
                // runs only when the fragment for a position does not exist yet.
                return AdvisorIntroPageFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return PAGES;
            }
        });
    }
}
