/*
 * Lines up child views in a horizontal row with an optional gap after each, and adds up their
 * measured widths as each child's posted task runs.
 */
package com.garrirel.pia_framework.View;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrirel.pia_framework.Android.PIA_init;
import com.garrirel.pia_framework.Screen.PIA_Screen;
import com.garrirel.pia_framework.Static.PIA_Func;

public class PIA_HView extends LinearLayout {
    float scale = PIA_Screen.ScaleValue();
    int space = 0;
    int hwidth = 0;
    Context context;

    public PIA_HView(Context c, int x, int y, int width, int height, int Space) {
        super(c);
        context = c;
        space = (int) (Space * scale);
        setOrientation(HORIZONTAL);
        setLayoutParams(PIA_init.frame(x, y, width, height, scale));
    }

    public void add_view(final View view) {
        if (space > 0){
            // The gap is right padding on the child itself, and it overwrites any padding the
            // child already had.
            view.setPadding(0, 0, space, 0);
        }
        this.addView(view);
        // The width is added only when the posted task runs, so get_width returns 0 or a partial
        // total right after views are added.
        view.post(new Runnable() {
            @Override
            public void run() {
                hwidth = hwidth + view.getMeasuredWidth();
            }
        });
    }

    public int get_width(){
        return hwidth;
    }

    public void setfgap(int Gap){
        // Stored as given, unlike the constructor, which multiplies by scale; only views added
        // afterward use it.
        space=Gap;
    }

    public void add_String(String value, int y, String fontcolor, int fontsize, String fonts) {
        TextView item = new TextView(context);
        item.setText(value);
        // Text size is in raw pixels scaled by the screen factor, e.g. fontsize 20 at scale 1.5
        // gives 30 px; y becomes top padding that moves the text down.
        item.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale * fontsize);
        item.setTextColor(PIA_Func.Get_Color(fontcolor, 1F));
        item.setSingleLine(true);
        item.setGravity(Gravity.TOP);
        if (fonts != "") {
            PIA_Func.Set_Font(item, fonts);
        }
        item.setPadding(0, (int) (y * scale), space, 0);

        PIA_View pview = new PIA_View(context, 0, y, 100, 100, null);
        pview.add_label(value, 0, y, 0, 0, fontcolor, fontsize, fonts);

        final RelativeLayout sub = new RelativeLayout(context);
        sub.setLayoutParams(PIA_init.frame(0, 0, 0, 0, scale));
        sub.addView(item);
        this.addView(sub);
        sub.post(new Runnable() {
            @Override
            public void run() {
                hwidth = hwidth + sub.getMeasuredWidth();
            }
        });
    }
}
