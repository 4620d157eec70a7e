/*
 * Per-instance form of the popup wrapper: the constructor builds the transparent, untitled dialog
 * around the given view but does not show it. show and hide then act on that one owned dialog, so
 * several popups can exist independently. The given view must not already have a parent when it is
 * passed in.
 */
package com.garrirel.pia_framework.Popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

public class PIA_Popup_View_class {
    private Dialog dialog;

    public PIA_Popup_View_class(Context c, View pview, Boolean Cancelable) {
        dialog = new Dialog(c);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LinearLayout view = new LinearLayout(c);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.addView(pview);
        dialog.setContentView(view);
        dialog.setCancelable(Cancelable);
    }

    public void hide() {
        dialog.cancel();
    }
    public void show() {dialog.show();}

}
