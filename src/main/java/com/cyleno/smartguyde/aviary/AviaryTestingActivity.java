/*
 * Launches the editor activity with a plain explicit intent on the app's current image and
 * finishes once a result comes back. The intent carries only the input URI; no output path,
 * format, size or tool list is attached. An output path in the Smartguyde folder is still
 * computed, and it is scanned on success only if a file exists there.
 */
package com.cyleno.smartguyde.aviary;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.cyleno.smartguyde.activities.BaseActivity;
import com.cyleno.smartguyde.utils.Utilities;
import com.aviary.android.feather.sdk.FeatherActivity;
import com.aviary.android.feather.sdk.internal.filters.ToolLoaderFactory;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AviaryTestingActivity extends BaseActivity {

	public static final int ACTION_REQUEST_GALLERY = 99;
	public static final int ACTION_REQUEST_FEATHER = 100;
	public static final String PREFS_NAME = "MyPrefsFile";
	private SharedPreferences settings = null;
	private int lang = 0;

	public static final String[] tools = { "SHARPNESS", "EFFECTS", "REDEYE",
			"CROP", "WHITEN", "DRAW", "STICKERS", "TEXT", "BLEMISH", "MEME",
			"ORIENTATION", "ENHANCE", "FRAMES", "SPLASH", "FOCUS", "BLUR",
			"VIGNETTE", "LIGHTING", "COLOR", "OVERLAYS" };

	File fileOut;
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

	@Override
	protected void onResume() {
		super.onResume();
		String file = Utilities.GetCurrentFile(this);
		// A null or empty path, or a file missing from disk, ends in a toast, and no editor is
		// launched.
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
				// The name is Output_ plus the time stamp plus .png, distinct only to the second.
				// This path is not put on the intent below.
				fileOut = new File(dirOut.getAbsolutePath() + "/Output_"
						+ dateTime + ".png");

				// The intent targets the editor's activity class directly, and the input image is
				// supplied as a file URI through setData.
				Intent newIntent = new Intent(this, FeatherActivity.class);

				newIntent.setData(Uri.fromFile(fileIn));

				// Request code 1 is not checked when the result arrives.
				startActivityForResult(newIntent, 1);
			} else {
				Utilities.ShowToast(this, "Could not locate Image");
			}
		} else {
			Utilities.ShowToast(this, "Could not locate Image");
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The success toast does not depend on the output file. The media scan runs only when a
		// file exists at fileOut.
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
		// The activity finishes for every result code, including codes other than OK and CANCELED.
		finish();

	}
}
