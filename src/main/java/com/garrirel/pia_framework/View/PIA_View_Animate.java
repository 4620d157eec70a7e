package com.garrirel.pia_framework.View;

import android.view.View;

import com.garrirel.pia_framework.CallBack.PIA_View_Animate_Callback;

public class PIA_View_Animate {
    /** Fades the view out and leaves it INVISIBLE (alpha back at 1), then calls cb if given. */
    public static void FadeOut(final View view, final PIA_View_Animate_Callback cb) {
        view.animate().alpha(0f).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.INVISIBLE);
                view.setAlpha(1f);
                if (cb != null) cb.PIA_View_Animate_Callback();
            }
        });
    }
}
