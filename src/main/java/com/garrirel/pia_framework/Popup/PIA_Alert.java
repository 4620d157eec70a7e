/*
 * Static helpers that show platform AlertDialogs with one or two buttons, plus a custom red error
 * dialog. Each alert method overwrites the shared alertbox field with the dialog it creates. The
 * negative button maps to PIA_Alert_CallBack_cancel and the positive button to
 * PIA_Alert_CallBack_OK. A null callback is allowed. Title must not be null, because it is tested
 * with isEmpty, and an empty title leaves the dialog untitled.
 */
package com.garrirel.pia_framework.Popup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrirel.pia_framework.CallBack.PIA_Alert_CallBack;
import com.garrirel.pia_framework.Screen.PIA_Screen;
import com.garrirel.pia_framework.Static.PIA_Config;
import com.garrirel.pia_framework.Variable.PIA_LangString;

import static android.util.TypedValue.COMPLEX_UNIT_PX;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class PIA_Alert {
    static PIA_Alert_CallBack callback;
    static AlertDialog alertbox;
    //Alert and just show one ok button.
    public static void show_ok(Context C,String title,String message) {
        alertbox = null;
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(C);
        // Back or outside dismissal calls no button listener, so callers get no callback in that
        // case.
        alt_bld.setCancelable(true);
        // A null listener means the button only closes the dialog.
        alt_bld.setNegativeButton(PIA_Config.ok_string.get(PIA_LangString.lang), null);
        if (!title.isEmpty()) {
            alt_bld.setTitle(title);
        }
        alt_bld.setMessage(message);
        alertbox = alt_bld.create();
        alertbox.show();
    }
    //Alert with OK Cancel.
    public static void show_ok_cancel(Context C,String title,String message, final PIA_Alert_CallBack CB) {
        alertbox = null;
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(C);
        alt_bld.setCancelable(true);
        alt_bld.setNegativeButton(PIA_Config.cancel_string.get(PIA_LangString.lang), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (CB!=null) {
                    CB.PIA_Alert_CallBack_cancel();
                }
            }
        });
        alt_bld.setPositiveButton(PIA_Config.ok_string.get(PIA_LangString.lang), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (CB!=null) {
                    CB.PIA_Alert_CallBack_OK();
                }
            }
        });
        if (!title.isEmpty()) {
            alt_bld.setTitle(title);
        }
        alt_bld.setMessage(message);
        alertbox = alt_bld.create();
        alertbox.show();
    }
    //Alert with two buttons
    public static void show_two_button(Context C,String title,String message, String title_button1,String title_button2, final PIA_Alert_CallBack CB){
        alertbox = null;
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(C);
        alt_bld.setCancelable(true);
        // Button1 is the negative button and reports cancel, and button2 is the positive button
        // and reports OK, whatever their captions say.
        alt_bld.setNegativeButton(title_button1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (CB!=null) {
                    CB.PIA_Alert_CallBack_cancel();
                }
            }
        });
        alt_bld.setPositiveButton(title_button2, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (CB!=null) {
                    CB.PIA_Alert_CallBack_OK();
                }
            }
        });
        if (!title.isEmpty()) {
            alt_bld.setTitle(title);
        }
        alt_bld.setMessage(message);
        alertbox = alt_bld.create();
        alertbox.show();
    }

    //Alert with one but call the callback ,so do not use show_ok if want to customer behavor
    public static void show_one_button(Context C,String title,String message, String title_button1, final PIA_Alert_CallBack CB){
        alertbox = null;
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(C);
        alt_bld.setCancelable(true);
        // Only a positive button is set, so the callback can only ever receive OK from this
        // dialog.
        alt_bld.setPositiveButton(title_button1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (CB!=null) {
                    CB.PIA_Alert_CallBack_OK();
                }
            }
        });
        if (!title.isEmpty()) {
            alt_bld.setTitle(title);
        }
        alt_bld.setMessage(message);
        alertbox = alt_bld.create();
        alertbox.show();
    }
    //display error message in a red dialog
    public static void error(Context c, String message) {
        // Sizes below are in design units multiplied by this scale into pixels, for example a
        // 35-unit icon at scale 2.0 becomes 70 px.
        float scale = PIA_Screen.ScaleValue();
        ImageView icon = new ImageView(c);
        // Looks up the drawable by name at run time, so the app must ship a drawable called
        // system_alert.
        int resourceId = c.getResources().getIdentifier("system_alert", "drawable", c.getPackageName());
        icon.setImageResource(resourceId);
        icon.setLayoutParams(new RelativeLayout.LayoutParams((int) (35 * scale), (int) (35 * scale)));
        icon.setPadding((int) (15 * scale), (int) (10 * scale), (int) (15 * scale), (int) (10 * scale));
        TextView text = new TextView(c);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setTextSize(COMPLEX_UNIT_PX,16*scale);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT);
        text.setLayoutParams(lp);
        text.setGravity(Gravity.CENTER_VERTICAL);
        Dialog dialog = new Dialog(c);
        // requestFeature must come before setContentView, or the window rejects it.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the rounded red shape visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LinearLayout view = new LinearLayout(c);
        view.setLayoutParams(new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        int pad = (int) (5 * scale);
        // The right padding is twice the other sides, giving the text extra room at its end.
        view.setPadding(pad, pad, pad * 2, pad);
        view.addView(icon);
        view.addView(text);
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(5*scale);
        shape.setColor(Color.RED);
        view.setBackground(shape);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();
    }
}
