/*
 * Holds the app context, package name and root layout in static fields. init must run before the
 * other methods, since they read the context or screen values it sets. It takes an estimated
 * status bar off the screen height and derives height_320 from the result. rootview wraps a layout
 * three screen-widths tall in a full-size frame, and frame turns design units into pixel layout
 * params.
 */
package com.garrirel.pia_framework.Android;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.garrirel.pia_framework.Screen.PIA_Screen;
import com.garrirel.pia_framework.Variable.PIA_LangString;
import com.garrirel.pia_framework.Variable.PIA_LocalValue;

public class PIA_init {
    private static final String TAG ="pia_init";
    public static  Context context;
    public static String PackageName;
    public static RelativeLayout rootview;


    public static void init(Context C){
        context = C;
        PackageName = C.getPackageName();
        PIA_LocalValue.init(context);
        PIA_Screen.init(context);
        Log.i(TAG, " Screen height " + PIA_Screen.screen.height);
        final float scale = C.getResources().getDisplayMetrics().density;
        // Estimates the status bar as 25 dp rounded up: a density of 2.0 gives 50 pixels.
        int statusheight = (int) Math.ceil( 25 * scale);
        // Height must be reduced before height_320 is computed, or the status bar would be counted
        // in it.
        PIA_Screen.screen.height = PIA_Screen.screen.height - statusheight;

        PIA_Screen.height_320 =(int)((float)PIA_Screen.screen.height / PIA_Screen.ScaleValue());
        PIA_LangString.init_lang();

    }

    public static FrameLayout rootview(final Context C){
        // Each call replaces the static rootview with a new layout.
        rootview = new RelativeLayout(C);
        RelativeLayout.LayoutParams pa = new RelativeLayout.LayoutParams(PIA_Screen.screen.width,
                PIA_Screen.screen.width*3);
        rootview.setLayoutParams(pa);
        FrameLayout F = new FrameLayout(C);
        RelativeLayout.LayoutParams fpa = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        F.setLayoutParams(fpa);

        F.post(new Runnable() {

            @Override
            public void run() {
            }
        });

        F.addView(rootview);

        return F;
    }

    public static int get_drawable_id(String s) {

        // Android returns 0 when no drawable has this name.
        return context.getResources().getIdentifier(s, "drawable", PackageName);
    }


    /**
     * A size of 0 means wrap content and 999 means match parent; sizes from 1 to 998 are scaled.
     * Negative sizes and sizes of 1000 or more pass through unscaled. With scale 1.5, width 100
     * becomes 150 and x 10 becomes a left margin of 15.
     */
    public static RelativeLayout.LayoutParams frame(int x, int y, int width, int height, float scale){

        if(width>0&&width<999)
            width = (int)((float)width *scale);
        if(height>0&&height<999)
            height = (int)((float)height *scale);
        if(width==0)
            width=ViewGroup.LayoutParams.WRAP_CONTENT;
        if(width==999)
            width=RelativeLayout.LayoutParams.MATCH_PARENT;
        if(height==0)
            height=ViewGroup.LayoutParams.WRAP_CONTENT;
        if(height==999)
            height=RelativeLayout.LayoutParams.MATCH_PARENT;

        RelativeLayout.LayoutParams pa = new RelativeLayout.LayoutParams(width,height);

        pa.leftMargin=(int)((float)x *scale);
        pa.topMargin=(int)((float)y *scale);
        Log.i(TAG, " Set x1 =" + pa.leftMargin + ", y1 =" + pa.topMargin + "X= " + x + ", Y=" +y +","+scale);
        return pa;
    }





}
