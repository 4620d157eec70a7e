/*
 * Opens the image editor on the app's current image and writes the result as a timestamped PNG in
 * the Smartguyde folder on external storage. onCreate applies the stored language and initializes
 * the Creative SDK foundation. onResume then builds and launches the editor intent, keeping the
 * output file in a field. onActivityResult uses that field to have the media scanner index the
 * saved image, and the activity finishes after any result.
 */
package com.cyleno.smartguyde.aviary;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.adobe.creativesdk.foundation.AdobeCSDKFoundation;
import com.cyleno.smartguyde.R;
import com.cyleno.smartguyde.activities.BaseActivity;
import com.cyleno.smartguyde.application.MainApplication;
import com.cyleno.smartguyde.utils.Utilities;
import com.aviary.android.feather.sdk.AviaryIntent;
import com.aviary.android.feather.sdk.internal.filters.ToolLoaderFactory;
import com.aviary.android.feather.sdk.internal.headless.utils.MegaPixels;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AviaryActivity extends BaseActivity {
	private SharedPreferences settings = null;
	private int lang = 0;

	/**
	 * Maps the stored LANGUAGE index to a code: 0 "en", 1 "zh_CN", 2 "zh_TW". Any other value gives
	 * null.
	 */
	private String convertoLang(int what) {
		String rtn = null;
		switch (what) {
		case 0:
			rtn = "en";
			break;
		case 1:
			rtn = "zh_CN";
			break;
		case 2:
			rtn = "zh_TW";
			break;

		}
		return rtn;
	}

	public static final int ACTION_REQUEST_GALLERY = 99;
	public static final int ACTION_REQUEST_FEATHER = 100;
	public static final String PREFS_NAME = "MyPrefsFile";

	public static final String[] tools = { "SHARPNESS", "EFFECTS", "REDEYE",
			"CROP", "WHITEN", "DRAW", "STICKERS", "TEXT", "BLEMISH", "MEME",
			"ORIENTATION", "ENHANCE", "FRAMES", "SPLASH", "FOCUS", "BLUR",
			"VIGNETTE", "LIGHTING", "COLOR", "OVERLAYS" };

	File fileOut;
	/**
	 * These twenty tools are passed to the editor in this order through withToolList.
	 */
	ToolLoaderFactory.Tools[] toolSet = {ToolLoaderFactory.Tools.ENHANCE,
			ToolLoaderFactory.Tools.EFFECTS, ToolLoaderFactory.Tools.FRAMES,
			ToolLoaderFactory.Tools.OVERLAYS, ToolLoaderFactory.Tools.STICKERS,
			ToolLoaderFactory.Tools.ORIENTATION, ToolLoaderFactory.Tools.CROP,
			ToolLoaderFactory.Tools.LIGHTING, ToolLoaderFactory.Tools.COLOR,
			ToolLoaderFactory.Tools.SHARPNESS, ToolLoaderFactory.Tools.FOCUS,
			ToolLoaderFactory.Tools.VIGNETTE, ToolLoaderFactory.Tools.BLEMISH,
			ToolLoaderFactory.Tools.BLUR, ToolLoaderFactory.Tools.WHITEN,
			ToolLoaderFactory.Tools.REDEYE, ToolLoaderFactory.Tools.DRAW,
			ToolLoaderFactory.Tools.SPLASH, ToolLoaderFactory.Tools.TEXT,
			ToolLoaderFactory.Tools.MEME };

	ToolLoaderFactory.Tools[] emptyToolSet = new ToolLoaderFactory.Tools[] {};

	public void onBackPressed() {
		finish();
	}

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Mode 0 opens the preferences file privately. A missing LANGUAGE entry defaults to index
		// 0, which maps to "en".
		settings = getSharedPreferences(PREFS_NAME, 0);
		lang = settings.getInt("LANGUAGE", 0);

		((MainApplication) getApplicationContext()).changeLang(convertoLang(lang));
		AdobeCSDKFoundation.initializeCSDKFoundation(getApplicationContext());
		setContentView(R.layout.activity_base);
	}

	@Override
	protected void onResume() {
		super.onResume();
		String file = Utilities.GetCurrentFile(this);
		// An empty path, and a path whose file is not on disk, both end in the same toast, and no
		// editor starts.
		if (file != null && file.length() > 0) {
			File fileIn = new File(file);
			if (fileIn.exists()) {

				File dirOut = new File(Environment
						.getExternalStorageDirectory() + "/Smartguyde");
				// Creates the folder if it is absent and leaves an existing one as it is.
				dirOut.mkdirs();
				Calendar cal = Calendar.getInstance();
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"H-mm-ss_dd-MM-yyyy");
				String dateTime = dateFormat.format(cal.getTime());
				fileOut = new File(dirOut.getAbsolutePath() + "/Output_"
						+ dateTime + ".png");

				// The input and output are passed as file URIs. Output is PNG at the
				// five-megapixel preset with quality 90, restricted to toolSet.
				Intent newIntent = new AviaryIntent.Builder(this)
						.setData(Uri.fromFile(fileIn))
						.withOutput(Uri.fromFile(fileOut))
						.withOutputFormat(Bitmap.CompressFormat.PNG)
						.withOutputSize(MegaPixels.Mp5).withOutputQuality(90)
						.withToolList(toolSet).build();

				startActivityForResult(newIntent, 1);
			} else {
				Utilities.ShowToast(this, "Could not locate Image");
			}
		} else {
			Utilities.ShowToast(this, "Could not locate Image");
		}

	}@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A result code other than OK or CANCELED shows no toast, but the activity still finishes.
		if (resultCode == RESULT_OK) {
			Toast.makeText(this, "Image Saved!", Toast.LENGTH_SHORT).show();
			if (fileOut != null && fileOut.exists()) {
				// Scanning adds the saved PNG to the media store so gallery apps can list it.
				MediaScannerConnection.scanFile(this,
						new String[] { fileOut.getPath() }, null, null);
			}
		}

		else if (resultCode == RESULT_CANCELED) {
			Toast.makeText(this, "Image not Saved!", Toast.LENGTH_SHORT).show();
		}
		finish();

	}

}
