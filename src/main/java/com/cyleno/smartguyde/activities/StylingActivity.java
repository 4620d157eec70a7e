/*
 * Hosts the styling screen. It reads the saved LANGUAGE preference, applies it to the application
 * and the PIA string tables, and adds a StylingFragment told to use the front camera. An album
 * pick returns to onActivityResult under ACTIVITY_SELECT_IMAGE. The picked image is resolved to a
 * file path and sent to the cropper, locked to the display's aspect ratio. A successful crop is
 * passed to the fragment through album_click(true, path), and a cancelled pick or a missing file
 * through album_click(false, null).
 */
package com.cyleno.smartguyde.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import com.cyleno.smartguyde.R;
import com.cyleno.smartguyde.application.MainApplication;
import com.cyleno.smartguyde.fragments.StylingFragment;
import com.cyleno.smartguyde.member.config;
import com.garrirel.pia_framework.Android.PIA_init;
import com.garrirel.pia_framework.CallBack.PIA_CheckBox_CallBack;
import com.garrirel.pia_framework.Variable.PIA_LangString;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.Map;

public class StylingActivity extends BaseActivity implements PIA_CheckBox_CallBack{
	private static final String TAG = "Styling";
	private StylingFragment SF;
	public static final String PREFS_NAME = "MyPrefsFile";
	/**
	 * Request code for the album pick, matched in onActivityResult.
	 */
	public static final int ACTIVITY_SELECT_IMAGE = 1889;

	private SharedPreferences settings = null;

	private int lang = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PIA_init.init(this);
		
		setContentView(R.layout.activity_base);

		settings = getSharedPreferences(PREFS_NAME,
				0); // mode 0 private
		// change language
		lang = settings.getInt("LANGUAGE", 0);

		((MainApplication) getApplicationContext()).changeLang(convertoLang(lang));

		/* initial language setting */
		switch (lang) {
			// Stored index 0, 1 or 2 maps to config.lang "1", "2" or "3". Any other value leaves
			// config.lang and the PIA strings as they were, and convertoLang returns null for it.
			case 0:
				PIA_LangString.set_eng(); //English
				config.lang = "1";
				break;
			case 1:
				PIA_LangString.set_zh(); //Chinese
				config.lang = "2";
				break;
			case 2:
				PIA_LangString.set_hk(); //Chinese
				config.lang = "3";
				break;
		}

		SF = new StylingFragment();

		// The arguments are set before Add so they are already on the fragment when it is
		// attached.
		Bundle bun = new Bundle();
		bun.putBoolean("useFrontCam", true);
		SF.setArguments(bun);

		Add(SF);
	}

	@Override
	public void PIA_CheckBox_CallBack(Map<String, Integer> map) {
	}
	@Override
	public void onBackPressed() {
		// Pops a back-stack fragment when there is one. Otherwise the screen closes only while
		// SF.active is true, so back does nothing while the fragment is inactive.
		if(getFragmentManager() != null)
		{
			if(getFragmentManager().getBackStackEntryCount() > 0)
			{
				getFragmentManager().popBackStack();
			}

			else if (SF.active) {
				finish();
			}
		}
		else if (SF.active)
			finish();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		System.gc();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		switch(requestCode) {
			case ACTIVITY_SELECT_IMAGE:

				try
				{
					if(resultCode == RESULT_OK)
					{
						// A successful result with no intent is reported as a failed pick, the
						// same as a cancel.
						if (null == data) {
							SF.album_click(false, null);
							return;
						}

						String fullPath = getPath(data);

						//Do the crop work here; a pick with no local file path fails like a missing file
						File f = fullPath == null ? null : new File(fullPath);

						if (f != null && f.exists()) {
							DisplayMetrics dm = new DisplayMetrics();
							getWindowManager().getDefaultDisplay().getMetrics(dm);
							float ratio = (float) dm.widthPixels / dm.heightPixels;
							// The crop frame is fixed to the display's width:height; for example,
							// a 1080x1920 display gives a 1080:1920 frame.
							CropImage.activity(Uri.fromFile(f)).setGuidelines(CropImageView.Guidelines.ON)
									.setFixAspectRatio(true).setAspectRatio(dm.widthPixels, dm.heightPixels).start(this);
						} else {
							SF.album_click(false, null);
						}
					}
					else
					{
						SF.album_click(false, null);
					}
				}
				catch (Exception e)
				{
					// Exceptions are only logged, so in that case the fragment gets no album_click
					// call.
					e.printStackTrace();
				}
				break;

			// The crop's result. Only a successful crop passes the file path on, and a cancel is ignored.
			case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:

				try
				{
					if (resultCode == RESULT_OK)
					{
						CropImage.ActivityResult result = CropImage.getActivityResult(data);
						Uri imgPath = result.getUri();
						// The cropper's result uri names the cropped file, and its path goes to
						// the fragment with success true.
						SF.album_click(true, imgPath.getPath());
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
		}
	}

	/**
	 * Reads the media DATA column of the first row for the picked uri. When the query gives no
	 * cursor, it falls back to the uri's own path. Returns null when the intent or its uri is
	 * null.
	 */
	private String getPath(Intent data) {
		String path = null;

		if (data != null) {
			Uri uri = data.getData();
			if (uri != null) {
				String[] projection = { MediaStore.Images.Media.DATA };

		        Cursor cursor = managedQuery(uri, projection, null, null, null);

		        if(cursor!=null)
		        {
		                int column_index = cursor
		                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		                cursor.moveToFirst();
		                path = cursor.getString(column_index);
		        }
		        else {
					// no content provider result, fall back to the raw uri path
					path = uri.getPath();
				}
			}
		}
        return path;
	}

	/**
	 * Maps 0, 1 and 2 to en, zh_CN and zh_TW; any other index gives null, which is passed to
	 * changeLang as is.
	 */
	private String convertoLang(int lang)
	{
		String langSet = null;

		switch (lang)
		{
			case 2:
				langSet = "zh_TW";
				break;

			case 1:
				langSet = "zh_CN";
				break;

			case 0:
				langSet = "en";
				break;

			default:
				break;
		}

		return langSet;
	}
}
