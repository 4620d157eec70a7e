/*
 * Scrolls a horizontal strip of views, each wrapped in its own vertical container with a
 * right-hand gap. add_view returns an index that remove later uses to find the view.
 */
package com.garrirel.pia_framework.View;

import android.animation.LayoutTransition;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.garrirel.pia_framework.Android.PIA_init;
import com.garrirel.pia_framework.Screen.PIA_Screen;

import java.util.ArrayList;

public class PIA_HscrollView extends HorizontalScrollView {

    private LinearLayout Body;
    private int gap = 0;
    private float scale = PIA_Screen.ScaleValue();
    private ArrayList<View> childview = new ArrayList<>();

    public PIA_HscrollView(int x, int y, int width, int height) {
        super(PIA_init.context);
        this.setLayoutParams(PIA_init.frame(x, y, width, height, scale));
        setPadding(0, 0, (int) (5 * scale), 0);

        Body = new LinearLayout(PIA_init.context);
        Body.setOrientation(LinearLayout.HORIZONTAL);
        Body.setLayoutParams(PIA_init.frame(0, 0, 0, 999, scale));

        LayoutTransition lt = new LayoutTransition();
        // Removed items disappear without the disappearing animation, while other layout changes
        // still animate.
        lt.disableTransitionType(LayoutTransition.DISAPPEARING);
        Body.setLayoutTransition(lt);
        addView(Body);


    }

    public void set_gap(int Gap) {
        gap = Gap;
    }

    public int add_view(View view) {
        LinearLayout child = new LinearLayout(PIA_init.context);
        child.setOrientation(LinearLayout.VERTICAL);
        child.setLayoutParams(PIA_init.frame(0, 0, 0, 999, scale));
        // The gap is scaled when the view is added, e.g. gap 10 at scale 1.5 gives 15 px, so
        // set_gap only affects later additions.
        child.setPadding(0, 0, (int) (gap * scale), 0);
        child.addView(view);

        childview.add(child);
        Body.addView(child);

        return childview.size() - 1;
    }

    public void resize() {

    }

    public void remove(int id) {
        // The wrapper stays in childview, so other indexes remain valid and new ones keep counting
        // up; only reset starts them again at 0.
        Body.removeView(childview.get(id));
    }

    public void reset() {
        Body.removeAllViews();
        childview.clear();

    }
}
