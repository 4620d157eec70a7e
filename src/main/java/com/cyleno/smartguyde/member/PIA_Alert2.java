/*
 * Static helpers that build and show dialogs: three text alerts with zero, one or two listener
 * buttons, and a red rounded error banner built from views in code. Each text alert makes a new
 * AlertDialog.Builder, stores the result in the shared static alertbox and shows it at once, so
 * only the most recently created dialog is kept there. Button presses go to a PIA_Alert_CallBack,
 * with the negative button mapped to cancel and the positive one to OK. A null callback just lets
 * the dialog close.
 */
package com.cyleno.smartguyde.member;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyleno.smartguyde.R;
import com.garrirel.pia_framework.CallBack.PIA_Alert_CallBack;
import com.garrirel.pia_framework.Screen.PIA_Screen;
import com.garrirel.pia_framework.Static.PIA_Config;
import com.garrirel.pia_framework.Variable.PIA_LangString;

public class PIA_Alert2 {

	/**
	 * Overwritten by every text alert method; earlier dialogs are not dismissed here, they only
	 * stop being referenced.
	 */
	static AlertDialog alertbox;
	static PIA_Alert_CallBack callback;

	public static void show_ok(Context C, String title, String message) {
		alertbox = null;

		AlertDialog.Builder alt_bld = new AlertDialog.Builder(C);

		// Back press dismisses without calling any callback, so callers cannot count on receiving
		// cancel.
		alt_bld.setCancelable(true);

		// With a null listener the button only closes the dialog.
		alt_bld.setNegativeButton(
				PIA_Config.ok_string.get(PIA_LangString.lang), null);

		// An empty title leaves the dialog without a title; a null title throws here.
		if (!title.isEmpty()) {
			alt_bld.setTitle(title);
		}
		alt_bld.setMessage(message);
		alertbox = alt_bld.create();
		alertbox.show();

	}

	/**
	 * Labels come from PIA_Config in the current PIA_LangString language, so the framework's
	 * language must be set before calling.
	 */
	public static void show_ok_cancel(Context C, String title, String message,
			final PIA_Alert_CallBack CB) {
		alertbox = null;
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(C);

		alt_bld.setCancelable(true);

		alt_bld.setNegativeButton(PIA_Config.cancel_string
				.get(PIA_LangString.lang),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (CB != null) {
							CB.PIA_Alert_CallBack_cancel();
						}

					}
				});

		alt_bld.setPositiveButton(PIA_Config.ok_string
				.get(PIA_LangString.lang),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (CB != null) {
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

	/**
	 * Same as show_ok_cancel but with caller-supplied labels: title_button1 is the negative side
	 * reporting cancel, and title_button2 is the positive side reporting OK.
	 */
	public static void show_two_button(Context C, String title, String message,
			String title_button1, String title_button2,
			final PIA_Alert_CallBack CB) {
		alertbox = null;
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(C);

		alt_bld.setCancelable(true);

		alt_bld.setNegativeButton(title_button1,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (CB != null) {
							CB.PIA_Alert_CallBack_cancel();
						}

					}
				});

		alt_bld.setPositiveButton(title_button2,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (CB != null) {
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

	/**
	 * Single positive button that reports OK; dismissing with back gives no callback at all.
	 */
	public static void show_one_button(Context C, String title,
			String message, String title_button1,  final PIA_Alert_CallBack CB) {
		alertbox = null;
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(C);

		alt_bld.setCancelable(true);
 
		alt_bld.setPositiveButton(title_button1,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (CB != null) {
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

	// Notice Error
	public static void error(Context c, String message) {
		// Sizes are design units times the screen scale; for example, scale 2 gives a 70-pixel
		// icon and 32-pixel text.
		float scale = PIA_Screen.ScaleValue();

		ImageView icon = new ImageView(c);
		icon.setImageResource(R.drawable.system_alert);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				(int) (35 * scale), (int) (35 * scale));
		icon.setLayoutParams(params1);
		icon.setPadding((int) (15 * scale), (int) (10 * scale),
				(int) (15 * scale), (int) (10 * scale));

		TextView text = new TextView(c);
		text.setText(message);
		text.setTextColor(Color.WHITE);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16 * scale);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		text.setLayoutParams(params2);
		text.setGravity(Gravity.CENTER_VERTICAL);

		// requestFeature has to run before setContentView below, or the window rejects it.
		final Dialog dialog = new Dialog(c);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets only the rounded red shape show.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		// base layout
		LinearLayout view = new LinearLayout(c);
		LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params0);
		int pad = (int) (10 * scale);
		// Horizontal padding is double the vertical, so at scale 2 it is 40 px left and right and
		// 20 px top and bottom.
		view.setPadding(pad * 2, pad, pad * 2, pad);
		view.addView(icon);
		view.addView(text);

		GradientDrawable shape = new GradientDrawable();
		shape.setCornerRadius(5 * scale);
		shape.setColor(Color.RED);

		view.setBackground(shape);
		dialog.setContentView(view);
		dialog.setCancelable(true);
		// The dialog is local and not stored, so callers cannot dismiss it; the user closes it
		// with back because it is cancelable.
		dialog.show();

	}


}
