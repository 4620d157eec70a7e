/*
 * A Robolectric test of the advisor flow: intro pager, then detail pager, then web page. Each step
 * clicks a view, reads the intent the activity started, and builds the next activity from that
 * exact intent, so extras flow through as on a device. page() jumps a pager to a position and
 * returns the view of the fragment shown there.
 */
package com.cyleno.smartguyde.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyleno.smartguyde.R;
import com.cyleno.smartguyde.fragments.AdvisorDetailPageFragment;
import com.cyleno.smartguyde.fragments.AdvisorIntroPageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvisorActivitiesTest {

    /** The view of the pager's page at position, after moving the pager there. */
    private static View page(BaseActivity activity, int position) {
        // The intro and detail activities both use R.id.advisor_pager, so one helper serves both.
        ViewPager pager = (ViewPager) activity.findViewById(R.id.advisor_pager);
        // Passing false skips the scroll animation, and idling the main looper then lets the pager
        // create and attach the page's fragment.
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Any fragment that is not an intro page is cast to a detail page. So the fragment
            // manager must hold only these two types, or the cast throws.
            int p = f instanceof AdvisorIntroPageFragment ? ((AdvisorIntroPageFragment) f).getPosition()
                    : ((AdvisorDetailPageFragment) f).getPosition();
            // The pager keeps fragments for nearby positions, so the position check picks the
            // right one. The null-view check skips fragments whose view has been torn down.
            if (p == position && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + position);
    }

    @Test
    public void introChoiceOpensDetailPagesAndShopButtonOpensItsWebPage() {
        AdvisorIntroActivity intro = Robolectric.buildActivity(AdvisorIntroActivity.class).setup().get();
        // The intro pager is expected to have exactly four pages, numbered 0 to 3.
        assertEquals(4, ((ViewPager) intro.findViewById(R.id.advisor_pager)).getAdapter().getCount());
        // The achiever choice sits on the last intro page, at position 3.
        page(intro, 3).findViewById(R.id.ll_achiever).performClick();
        Intent detailIntent = shadowOf(intro).getNextStartedActivity();
        assertEquals(new ComponentName(intro, AdvisorDetailActivity.class), detailIntent.getComponent());
        // The default 0 makes a missing extra fail, since the achiever choice must send type 2.
        assertEquals(2, detailIntent.getIntExtra("EXTRA_ADVISOR_TYPE", 0));

        // The detail activity is built from the captured intent, so it sees advisor type 2.
        AdvisorDetailActivity detail = Robolectric.buildActivity(AdvisorDetailActivity.class, detailIntent).setup().get();
        View first = page(detail, 0);
        assertEquals(detail.getString(R.string.text_achiever_1),
                ((TextView) first.findViewById(R.id.txt_advisor_stub)).getText().toString());
        ViewGroup buttons = (ViewGroup) first.findViewById(R.id.ll_button_stub);
        // The first detail page's button stub is expected to hold three buttons, and the first of
        // them leads to the web page.
        assertEquals(3, buttons.getChildCount());
        buttons.getChildAt(0).performClick();
        Intent webIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(new ComponentName(detail, AdvisorWebActivity.class), webIntent.getComponent());
        assertEquals("http://www.zara.com", webIntent.getStringExtra("EXTRA_URL"));

        AdvisorWebActivity web = Robolectric.buildActivity(AdvisorWebActivity.class, webIntent).setup().get();
        // The web activity's content view is expected to be a single WebView, read as the first
        // child of android.R.id.content.
        WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        // The WebView shadow records the last URL passed to loadUrl, which proves the EXTRA_URL
        // value was loaded.
        assertEquals("http://www.zara.com", shadowOf(webView).getLastLoadedUrl());
    }
}
