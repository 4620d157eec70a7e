/*
 * Runs the same edit-and-save flow as the builder-based launcher, but uses MyAviaryIntent and a
 * MyToolLoaderFactory tool list that callers can replace. onCreate initializes the Creative SDK
 * foundation with the application object. onResume checks the current image, picks a timestamped
 * PNG path in the Smartguyde folder on external storage and starts the editor. onActivityResult
 * shows the outcome, has the media scanner index the saved file, and then finishes.
 */
package com.cyleno.smartguyde.aviary;

import android.content.Intent;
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
import com.aviary.android.feather.sdk.internal.headless.utils.MegaPixels;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MyAviaryActivity extends BaseActivity {

	public static final int ACTION_REQUEST_GALLERY = 99;
	public static final int ACTION_REQUEST_FEATHER = 100;

	public static final String[] tools = { "SHARPNESS", "EFFECTS", "REDEYE",
			"CROP", "WHITEN", "DRAW", "STICKERS", "TEXT", "BLEMISH", "MEME",
			"ORIENTATION", "ENHANCE", "FRAMES", "SPLASH", "FOCUS", "BLUR",
			"VIGNETTE", "LIGHTING", "COLOR", "OVERLAYS" };

	File fileOut;

	/**
	 * Sixteen tools in alphabetical order. A replacement made through setToolSet reaches the
	 * editor only if it is made before onResume builds the intent.
	 */
	protected MyToolLoaderFactory.Tools[] toolSet = {
			MyToolLoaderFactory.Tools.BLEMISH, MyToolLoaderFactory.Tools.BLUR,
			MyToolLoaderFactory.Tools.COLOR, MyToolLoaderFactory.Tools.CROP,
			MyToolLoaderFactory.Tools.DRAW, MyToolLoaderFactory.Tools.EFFECTS,
			MyToolLoaderFactory.Tools.ENHANCE, MyToolLoaderFactory.Tools.FOCUS,
			MyToolLoaderFactory.Tools.LIGHTING,
			MyToolLoaderFactory.Tools.ORIENTATION,
			MyToolLoaderFactory.Tools.REDEYE,
			MyToolLoaderFactory.Tools.SHARPNESS,
			MyToolLoaderFactory.Tools.SPLASH, MyToolLoaderFactory.Tools.TEXT,
			MyToolLoaderFactory.Tools.VIGNETTE, MyToolLoaderFactory.Tools.WHITEN };

	MyToolLoaderFactory.Tools[] emptyToolSet = new MyToolLoaderFactory.Tools[] {};

	public MyToolLoaderFactory.Tools[] getToolSet() {
		return toolSet;
	}

	/**
	 * Stores the caller's array reference as given; onResume reads it when it builds the intent.
	 */
	public void setToolSet(MyToolLoaderFactory.Tools[] toolSet) {
		this.toolSet = toolSet;
	}

	public void onBackPressed() {
		finish();
	}

	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		
		// Unlike AviaryActivity, no stored language is applied before the SDK foundation is
		// initialized.
		AdobeCSDKFoundation.initializeCSDKFoundation((MainApplication) getApplicationContext());
		setContentView(R.layout.activity_base);
	}

	@Override
	protected void onResume() {
		super.onResume();
		String file = Utilities.GetCurrentFile(this);
		// A null or empty path, or a file missing from disk, shows a toast, and the editor does
		// not open.
		if (file != null && file.length() > 0) {
			File fileIn = new File(file);
			if (fileIn.exists()) {

				File dirOut = new File(Environment
						.getExternalStorageDirectory() + "/Smartguyde");
				// Creates the output folder if it is absent; an existing folder is left as it is.
				dirOut.mkdirs();
				Calendar cal = Calendar.getInstance();
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"H-mm-ss_dd-MM-yyyy");
				String dateTime = dateFormat.format(cal.getTime());
				// The name is Output_ plus an hour-minute-second and day-month-year stamp, so two
				// launches in the same second share a name.
				fileOut = new File(dirOut.getAbsolutePath() + "/Output_"
						+ dateTime + ".png");

				// The output settings match the stock builder launch: PNG, the five-megapixel
				// preset and quality 90, with whatever toolSet holds now.
				Intent newIntent = new MyAviaryIntent.Builder(this)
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

		// OK shows the success toast, and the media scan runs only if the output file exists.
		if (resultCode == RESULT_OK) {
			Toast.makeText(this, "Image Saved!", Toast.LENGTH_SHORT).show();
			if (fileOut != null && fileOut.exists()) {
				MediaScannerConnection.scanFile(this,
						new String[] { fileOut.getPath() }, null, null);
			}
		}

		else if (resultCode == RESULT_CANCELED) {
			Toast.makeText(this, "Image not Saved!", Toast.LENGTH_SHORT).show();
		}
		// The activity finishes after every result, so returning from the editor never relaunches
		// it from onResume.
		finish();

	}

}
