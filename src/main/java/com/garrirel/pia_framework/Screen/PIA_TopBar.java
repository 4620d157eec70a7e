/*
 * Builds a 320x40 top bar with a centered title and a back button, adds it to the root view, and
 * turns clicks on its own buttons into callbacks. The bar registers itself as the click handler of
 * its PIA_View. Each internal button name is mapped to one of the public constants before being
 * passed to the caller's callback, while the back button closes the Activity instead. Left and
 * right buttons, colors and an extra right-aligned view can be added after construction.
 */
package com.garrirel.pia_framework.Screen;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.garrirel.pia_framework.Android.PIA_init;
import com.garrirel.pia_framework.CallBack.PIA_Button_CallBack;
import com.garrirel.pia_framework.Static.PIA_Func;
import com.garrirel.pia_framework.View.PIA_View;

public class PIA_TopBar implements PIA_Button_CallBack
{

    private PIA_View pview;
    /**
     * These are the names passed to the caller's callback, in place of internal ones such as
     * "left" or "right1".
     */
    public static String LeftButton = "Topbar_LeftButton";
    public static String LeftButton1 = "Topbar_LeftButton1";
    public static String LeftButton2 = "Topbar_LeftButton2";
    public static String RightButton = "Topbar_RightButton";
    public static String RightButton1 = "Topbar_RightButton1";
    public static String RightButton2 = "Topbar_RightButton2";
    private PIA_Button_CallBack cb;
    private Activity activity;

    public PIA_TopBar(Activity a, String title, PIA_Button_CallBack Cb)
    {
        // Passing this sends clicks on the bar's buttons to PIA_Button_Click below.
        pview = new PIA_View(a, 0, 0, 320, 40, this);
        pview.add_center_text("title", 0, 5, 320, 30, "FFFFFF", 18, "");
        pview.add_image_button("back", 5, 5, 30, 30, "", 0, 0, "");
        pview.setvalue("title", title);
        PIA_Func.root_addview(a, pview);
        // cb may be null; in that case only the back button has any effect.
        cb = Cb;
        activity = a;
    }

    public void Background(String Color)
    {
        pview.setBackgroundColor(PIA_Func.Get_Color(Color, 1f));
    }

    public void Text_Color(String Color)
    {
        TextView title = ((TextView) pview.get_item("title"));
        title.setTextColor(PIA_Func.Get_Color(Color, 1f));
    }
    
    public void BackButton(String Image)
    {
        pview.setvalue("back", Image);
    }

    public void LeftButton(String Image)
    {
        // Hides the back button instead of removing it, so that a left button drawn at the same
        // 5,5 spot takes its place on screen.
        pview.get_item("back").setVisibility(View.GONE);
        pview.add_image_button("left", 5, 5, 30, 30, Image, 0, 0, "");
    }

    public void LeftButton(String Image, String Image1)
    {
        pview.get_item("back").setVisibility(View.GONE);
        pview.add_image_button("left1", 5, 5, 30, 30, Image, 0, 0, "");
        // The second left button starts where the first ends plus a gap: 5 + 30 width + 5 gap =
        // 40.
        pview.add_image_button("left2", 40, 5, 30, 30, Image1, 0, 0, "");
    }

    public void RightButton(String Image)
    {
        pview.add_image_button("right", 280, 5, 30, 30, Image, 0, 0, "");
    }

    public void RightButton(String Image1, String Image2)
    {
        pview.add_image_button("right1", 250, 5, 30, 30, Image1, 0, 0, "");
        // right2 ends at 285 + 30 = 315, leaving a 5-unit margin like the left side, and right1
        // ends at 280, leaving a 5-unit gap between the two.
        pview.add_image_button("right2", 285, 5, 30, 30, Image2, 0, 0, "");
    }

    /**
     * Aligns the view's right edge to x 315 by converting its pixel width back to 320-based units.
     * A 90px width at scale 2 gives x 270. Because of post, the width is read when the runnable
     * runs, not at call time. It is posted on the bar, which is attached, since the view is not
     * yet and its own queue would wait for that.
     */
    public void RightPview(final PIA_View view)
    {
        pview.post(new Runnable(){
                
@Override
                public void run()
                {
                    float scale = PIA_Screen.ScaleValue();
                    view.setLayoutParams(PIA_init.frame(315 - (int) (view.getLayoutParams().width / scale), 0, 0, 0, scale));
                    pview.add_pia_view(view);
                }

            });
        
        
        
    }

    @Override
    public void PIA_Button_Click(String ButtonName)
    {
        // Each internal button name maps to exactly one public constant; any name not listed falls
        // through the switch and is ignored.
        switch (ButtonName)
        {
            case "back":
                // The back button does not reach the caller's callback; it finishes the Activity
                // through Close_page.
                PIA_Open_Page.Close_page(activity);
                break;
            case "left":
                if (cb != null)
                {
                    cb.PIA_Button_Click(LeftButton);
                }


                break;
            case "left1":
                if (cb != null)
                {
                    cb.PIA_Button_Click(LeftButton1);
                }

                break;
            case "left2":
                if (cb != null)
                {
                    cb.PIA_Button_Click(LeftButton2);
                }

                break;
            case "right":
                if (cb != null)
                {
                    cb.PIA_Button_Click(RightButton);
                }
                break;
            case "right1":
                if (cb != null)
                {
                    cb.PIA_Button_Click(RightButton1);
                }
                break;
            case "right2":
                if (cb != null)
                {
                    cb.PIA_Button_Click(RightButton2);
                }
                break;
        }


    }


}
