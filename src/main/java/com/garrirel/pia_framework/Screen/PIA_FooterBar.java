/*
 * Keeps a RelativeLayout footer that callers fill with AddView and attach through View(). After
 * each added view is posted, the footer's layout params are rebuilt through PIA_init.frame. The y
 * value is height_320 minus that view's pixel height divided by PIA_Screen's scale, which puts it
 * in 320-based units.
 */
package com.garrirel.pia_framework.Screen;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.garrirel.pia_framework.Android.PIA_init;

public class PIA_FooterBar
{
    RelativeLayout footer;
    public PIA_FooterBar(Context context)
    {
        footer = new RelativeLayout(context);
    }

    public void AddView(final View view)
    {
        footer.addView(view);
        view.post(new Runnable(){

            @Override
            public void run()
            {
                float scale = PIA_Screen.ScaleValue();
                footer.setLayoutParams(PIA_init.frame(0, PIA_Screen.height_320 - (int)(view.getLayoutParams().height / scale), 999, 0, scale));
            }

        });


    }

    public View View()
    {
        return footer;
    }
}
