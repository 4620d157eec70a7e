/*
 * Wraps a SimpleCropView CropImageView placed in a scaled frame, loads a picture file into it, and
 * writes the cropped result as a JPEG under the framework's Image folder. Calls run as
 * constructor, optional set_16_9, set_image, then crop_image. Only a successful save reaches the
 * caller, as a PIA_Image built from the saved file. Load, crop and save errors produce no
 * callback.
 */
package com.cyleno.smartguyde.member;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;
import com.garrirel.pia_framework.Android.PIA_init;
import com.garrirel.pia_framework.Device.PIA_File;
import com.garrirel.pia_framework.Screen.PIA_Screen;
import com.garrirel.pia_framework.View.PIA_Image;

import java.io.File;

public class PIA_Crop_ImageView {
	public CropImageView cropimage;
	private static final String TAG = "PIA_Crop";
	private final Context C;
	private final float scale;
	private final PIA_Crop_ImageView_CallBack callback;

	public PIA_Crop_ImageView(Context C, int x, int y, int width, int height,
			PIA_Crop_ImageView_CallBack callback) {
		this.C = C;
		scale = PIA_Screen.ScaleValue();

		cropimage = new CropImageView(C);
		cropimage.setLayoutParams(PIA_init.frame(x, y, width, height, scale));
		// Caps the saved image at 800 by 800 pixels.
		cropimage.setOutputMaxSize(800, 800);
		cropimage.setCompressFormat(Bitmap.CompressFormat.JPEG);

		this.callback = callback;

	}

	public void set_16_9() {
		cropimage.setCropMode(CropImageView.CropMode.RATIO_16_9);
	}

	/**
	 * Takes a file path. The load callbacks are empty, so the caller gets no signal about whether
	 * loading succeeded.
	 */
	public void set_image(String filename) {
		Uri sourceUri = Uri.fromFile(new File(filename));
		cropimage.startLoad(sourceUri, new LoadCallback() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError() {
			}
		});

	}

	public void crop_image(String savefilename) {
		// savefilename is appended directly to the Image folder path, so any separator must come
		// from get_path or from the name itself.
		final String filePath = PIA_File.get_path("Image") + savefilename;
		Uri saveUri = Uri.fromFile(new File(filePath));
		cropimage.startCrop(saveUri, new CropCallback() {
			@Override
			public void onSuccess(Bitmap cropped) {
				Log.i(TAG, " CropCallback " + filePath);
			}

			@Override
			public void onError() {

			}
		}, new SaveCallback() {
			@Override
			public void onSuccess(Uri outputUri) {
				Log.i(TAG, " CropCallback " + filePath + ", " + outputUri);
				if (callback != null) {
					// Built only when a callback exists: a new 320 by 320 view at 0,0 loaded from
					// the saved file rather than from the cropped bitmap.
					PIA_Image img = new PIA_Image(C, 0, 0, 320, 320);
					img.set_image(filePath);

					callback.PIA_Crop_Success(img);

				}
			}

			@Override
			public void onError() {
			}
		});

	}
}
