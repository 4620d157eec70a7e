/*
 * Puts a caller's view into a wrap-content LinearLayout inside a transparent, untitled Dialog. The
 * dialog is kept in one static field, so hide cancels only the most recently shown popup. Calling
 * show twice without hide leaves the earlier dialog unreachable from here. hide needs a prior
 * show, because the field starts null.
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

public class PIA_Popup_View {
    static Dialog dialog;
    public static void show(Context c, View pview,Boolean Cancelable) {
        dialog = new Dialog(c);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LinearLayout view = new LinearLayout(c);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // pview must have no parent yet, or addView throws; PIA_ActionSheet removes it from its
        // old layout first for this reason.
        view.addView(pview);
        dialog.setContentView(view);
        dialog.setCancelable(Cancelable);
        dialog.show();
    }
    public static void hide() {
        dialog.cancel();
    }
}
