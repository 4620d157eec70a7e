/*
 * Shows blocking loading popups through one static Dialog and builds inline loading views. Each
 * show variant cancels any held dialog before creating its replacement, so this class keeps at
 * most one. These dialogs are not cancelable, so they close only through hide. The loading_view
 * methods return plain views that the caller places in a layout; they never touch the dialog.
 */
package com.garrirel.pia_framework.Popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrirel.pia_framework.Android.PIA_init;
import com.garrirel.pia_framework.Screen.PIA_Screen;
import com.garrirel.pia_framework.Static.PIA_Config;
import com.garrirel.pia_framework.Variable.PIA_LangString;
import com.garrirel.pia_framework.View.PIA_Image;
import com.garrirel.pia_framework.View.PIA_View;

import static android.util.TypedValue.COMPLEX_UNIT_PX;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class PIA_Loading {

    private static Dialog dialog;
    public static void show(Context c) {
        // The spinner is created before the old dialog is cancelled, and the new dialog's only
        // content is the spinner.
        ProgressBar loadicon = new ProgressBar(c, null, android.R.attr.progressBarStyleLarge);
        if (dialog!=null) {
            dialog.cancel();
        }
        dialog = new Dialog(c);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(loadicon);
        // Back presses and outside taps do not close it, so callers must call hide.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void show(Context c, String title) {
        float scale = PIA_Screen.ScaleValue();
        ProgressBar loadicon = new ProgressBar(c, null, android.R.attr.progressBarStyleLarge);
        TextView text = new TextView(c);
        text.setText(title);
        // ARGB colour with alpha 0x55 gives white text at about one-third opacity.
        text.setTextColor(0x55FFFFFF);
        text.setTextSize(COMPLEX_UNIT_PX,16*scale);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT);
        text.setLayoutParams(lp);
        text.setGravity(Gravity.CENTER_VERTICAL);

        if (dialog!=null) {
            dialog.cancel();
        }
        dialog = new Dialog(c);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LinearLayout view = new LinearLayout(c);
        view.setLayoutParams(new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        int pad = (int) (5 * scale);
        view.setPadding(pad, pad, pad, pad);
        view.addView(loadicon);
        view.addView(text);
        // A semi-transparent black panel sits behind the spinner and text.
        view.setBackgroundColor(0x55000000);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
    }


    public static void showImage_Text(Context c, String ImageString, String title) {
        float scale = PIA_Screen.ScaleValue();
        // The image is 50 by 50 design units and is loaded from ImageString by PIA_Image.
        PIA_Image pimage = new PIA_Image(c,0,0,50,50);
        pimage.set_image(ImageString);
        TextView text = new TextView(c);
        // The leading space keeps the text from touching the image.
        text.setText(" "+title);
        text.setTextColor(0x55FFFFFF);
        text.setTextSize(COMPLEX_UNIT_PX,16*scale);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT);
        text.setLayoutParams(lp);
        text.setGravity(Gravity.CENTER_VERTICAL);

        if (dialog!=null) {
            dialog.cancel();
        }
        dialog = new Dialog(c);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LinearLayout view = new LinearLayout(c);
        view.setLayoutParams(new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        int pad = (int) (5 * scale);
        view.setPadding(pad, pad, pad, pad);
        view.addView(pimage);
        view.addView(text);
        view.setBackgroundColor(0x55000000);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * The field is not cleared, so a later show cancels this same dialog again before replacing
     * it.
     */
    public static void hide() {
        if (dialog!=null) {
            dialog.cancel();
        }
    }


    /*Get a view for replace the very base view */
    public static View get_loading(Context c) {
        // Returns a bare small spinner with no dialog and no text, for callers to insert
        // themselves.
        return new ProgressBar(c, null, android.R.attr.progressBarStyleSmall);
    }


    public static View loading_view(Context c,int x, int y, int width, int height) {
        ProgressBar loadicon = new ProgressBar(c, null, android.R.attr.progressBarStyleLarge);
        PIA_View loadingview = new PIA_View(c,x,y,width,height,null);
        ViewGroup.LayoutParams layoutParams = loadingview.getLayoutParams();
        // Overwrites the height as the design height times the scale, for example 100 units at
        // scale 1.5 gives 150 px.
        layoutParams.height = (int)(height*PIA_Screen.ScaleValue());
        loadingview.setLayoutParams(layoutParams);
        LinearLayout Body = new LinearLayout(c);
        Body.setOrientation(LinearLayout.VERTICAL);
        // The centring rule only takes effect when the parent is a RelativeLayout.
        RelativeLayout.LayoutParams pa = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        pa.addRule(RelativeLayout.CENTER_IN_PARENT);
        Body.setLayoutParams(pa);
        Body.addView(loadicon);
        TextView loadtxt = new TextView(c);
        loadtxt.setLayoutParams(PIA_init.frame(0, 0, 999, 0, 1));
        loadtxt.setText(PIA_Config.loading.get(PIA_LangString.lang));
        loadtxt.setTextSize(COMPLEX_UNIT_PX, PIA_Screen.ScaleValue() * 16);
        loadtxt.setGravity(Gravity.CENTER);
        // A 10-unit top padding separates the label from the spinner above it.
        loadtxt.setPadding(0, (int) (10 * PIA_Screen.ScaleValue()), 0, 0);
        Body.addView(loadtxt);
        loadingview.addView(Body);
        return loadingview;
    }

    public static View loading_view_small(Context c,int x, int y, int width, int height) {
        ProgressBar loadicon = new ProgressBar(c, null, android.R.attr.progressBarStyleSmall);
        PIA_View loadingview = new PIA_View(c,x,y,width,height,null);
        ViewGroup.LayoutParams layoutParams = loadingview.getLayoutParams();
        layoutParams.height = (int)(height*PIA_Screen.ScaleValue());
        loadingview.setLayoutParams(layoutParams);
        LinearLayout Body = new LinearLayout(c);
        // This compact variant puts the small spinner and the label side by side, with 12-unit
        // text and two leading spaces in place of top padding.
        Body.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams pa = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        pa.addRule(RelativeLayout.CENTER_IN_PARENT);
        Body.setLayoutParams(pa);
        Body.addView(loadicon);
        TextView loadtxt = new TextView(c);
        loadtxt.setLayoutParams(PIA_init.frame(0,0,999,0,1));
        loadtxt.setText("  "+PIA_Config.loading.get(PIA_LangString.lang));
        loadtxt.setTextSize(COMPLEX_UNIT_PX,PIA_Screen.ScaleValue()*12);

        Body.addView(loadtxt);
        loadingview.addView(Body);
        return loadingview;

    }

}
