/*
 * Pages through the outfits of one advisor type. The int type from the launching intent chooses a
 * page count, and a ViewPager adapter builds each page as an AdvisorDetailPageFragment for that
 * type and position.
 */
package com.cyleno.smartguyde.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.cyleno.smartguyde.R;
import com.cyleno.smartguyde.fragments.AdvisorDetailPageFragment;

/**
 * The outfit pages of one advisor type (EXTRA_ADVISOR_TYPE 1 young, 2 achiever, 3 pro).
 */
public class AdvisorDetailActivity extends BaseActivity {

    /**
     * Intent extra key that holds the advisor type as an int.
     */
    public static final String EXTRA_ADVISOR_TYPE = "EXTRA_ADVISOR_TYPE";

    /** Page counts per type, as AdvisorDetailPageFragment's INT_YOUNG, INT_ACHIEVER and INT_PRO. */
    private static final int INT_YOUNG = 5;
    private static final int INT_ACHIEVER = 9;
    private static final int INT_PRO = 5;

    /**
     * Maps a type to its page count, for example 2 gives 9 pages. Any other value, including the
     * default 0 when the extra is missing, gives 0 pages and an empty pager.
     */
    static int pageCount(int type) {
        switch (type) {
            case 1:
                return INT_YOUNG;
            case 2:
                return INT_ACHIEVER;
            case 3:
                return INT_PRO;
            default:
                return 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advisor_pager);
        // Final so the anonymous adapter passes the same type to every page.
        final int type = getIntent().getIntExtra(EXTRA_ADVISOR_TYPE, 0);
        final int count = pageCount(type);
        ViewPager pager = (ViewPager) findViewById(R.id.advisor_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // position runs from 0 to count - 1.
                return AdvisorDetailPageFragment.newInstance(type, position);
            }

            @Override
            public int getCount() {
                return count;
            }
        });
    }
}
