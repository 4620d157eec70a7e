/*
 * Holds one shared dialog that wraps a caller's view in a transparent window with no title, with
 * separate build, show and hide steps. show(Context, View, Boolean) has to run before show() or
 * hide(), and a later build replaces the stored dialog.
 */
package com.cyleno.smartguyde.member;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;

public class PIA_Popup_View2 {

	static Dialog dialog;

	/**
	 * Builds the dialog but does not display it. pview must not already have a parent, since it is
	 * added to a new layout.
	 */
	public static void show(Context c, View pview, Boolean Cancelable) {
		dialog = new Dialog(c);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		// base layout
		LinearLayout v = new LinearLayout(c);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		v.setLayoutParams(p);

		v.addView(pview);
		dialog.setContentView(v);
		dialog.setCancelable(Cancelable);

	}

	public static void show() {
		dialog.show();
	}

	/**
	 * Dismisses only the most recently built dialog.
	 */
	public static void hide() {
		dialog.dismiss();
	}

}
