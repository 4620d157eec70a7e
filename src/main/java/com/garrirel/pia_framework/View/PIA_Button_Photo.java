/*
 * Shows a drawable at a target size and lays invisible tap regions over it, with each region given
 * in the image's own pixels. Each constructor fixes output_width and output_height, and SetImage
 * then decodes the bitmap, derives x_scale and y_scale, and adds the image view. click_area maps
 * its regions through those scales and reports taps to the callback by region name.
 */
package com.garrirel.pia_framework.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrirel.pia_framework.Android.PIA_init;
import com.garrirel.pia_framework.CallBack.PIA_Button_CallBack;
import com.garrirel.pia_framework.Screen.PIA_Screen;

import java.io.InputStream;
import java.util.ArrayList;

public class PIA_Button_Photo extends RelativeLayout {
	private PIA_Button_CallBack callback;
	private Context context;
	private float scale=1;
	private int output_width = 0;
	private int output_height = 0;
	/**
	 * Ratio of the output size to the image's original size; SetImage sets it and click_area uses
	 * it to map image coordinates to view pixels.
	 */
	private float x_scale = 1;
	private float y_scale = 1;
	private Bitmap Bm;

	private ArrayList<String> buttonname = new ArrayList<String>();
	private static final String TAG = "pia_button_photo";

	public PIA_Button_Photo(Context C, final String ImageName, int X, int Y,int width, int height,
			PIA_Button_CallBack Button_CallBack) {
		super(C);
		context = C;
		callback = Button_CallBack;
		scale=PIA_Screen.ScaleValue();
		setLayoutParams(PIA_init.frame(X, Y, width, height,scale));
		output_width = (int) (width*scale);
		output_height = (int) (height*scale);
		SetImage(ImageName);
	}

	public PIA_Button_Photo(Context C, final String ImageName, int X, int Y,int width,
			PIA_Button_CallBack Button_CallBack) {
		super(C);
		context = C;
		callback = Button_CallBack;
		scale=PIA_Screen.ScaleValue();
		int image_id=PIA_init.get_drawable_id(ImageName);
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), image_id, bmOptions);
		final int ImageWidth = bmOptions.outWidth;
		final int ImageHeight = bmOptions.outHeight;
        // Height keeps the image's aspect ratio, e.g. an 800x600 image with width 200 and scale
        // 1.5 gives output 300 by 200*0.75*1.5 = 225.
        float vscale= (float) ImageHeight /ImageWidth;
		setLayoutParams(PIA_init.frame(X, Y, width, 0,scale));
		output_width = (int) (width*scale);
		output_height = (int) (width*vscale*scale);
		SetImage(ImageName);
	}


	public PIA_Button_Photo(Context C, final String ImageName,
			PIA_Button_CallBack Button_CallBack) {
		super(C);
		context = C;
		callback = Button_CallBack;
		scale=PIA_Screen.ScaleValue();
		setLayoutParams(PIA_init.frame(0, 0, 999, 999, 1));
		// Before layout these are normally 0, so the posted task below reads the size again and
		// loads the image only then.
		output_width = this.getWidth();
		output_height = this.getHeight();
		
		this.post(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, " Post width " + output_width + ","
						+ output_height+","+getMeasuredHeight()+","+getHeight());
				output_width = getWidth();
				output_height = getHeight();
				SetImage(ImageName);
			}
		});

		
		Log.i(TAG, " width " + output_width + ","
				+ output_height+","+getMeasuredHeight()+","+getHeight());

	}

	private void SetImage(String ImageName) {
		int image_id=PIA_init.get_drawable_id(ImageName);
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), image_id, bmOptions);
		final int ImageWidth = bmOptions.outWidth;
		final int ImageHeight = bmOptions.outHeight;
		// Example: an 800 pixel wide image shown at 400 gives x_scale 0.5, so a tap region at
		// X=100 is placed at 50.
		x_scale = (float) output_width / ImageWidth;
		y_scale = (float) output_height / ImageHeight;
		Log.i(TAG, " sx =" + x_scale + "," + y_scale);
		// Frees the bitmap from an earlier call before decoding a new one.
		if (Bm != null) {
			Bm.recycle();
			Bm = null;
		}
		

		// A zero size falls back to the image's own size, which also keeps the inSampleSize
		// division below from dividing by zero; the scales were already computed above.
		if (output_width == 0) {
			output_width = ImageWidth;
		}
		if (output_height == 0) {
			output_height = ImageHeight;
		}

		BitmapFactory.Options bmOptions2 = new BitmapFactory.Options();
		bmOptions2.inJustDecodeBounds = false;
		// Decodes at reduced resolution when the target is smaller, e.g. 800 into 400 gives
		// inSampleSize 2; FIT_XY then stretches the bitmap to the exact output size.
		bmOptions2.inSampleSize = output_width >= ImageWidth ? 1 : ImageWidth
				/ output_width;
		bmOptions2.inPurgeable = true;
        bmOptions2.inInputShareable = true;
		InputStream is=context.getResources().openRawResource(image_id);
		Bm = BitmapFactory.decodeStream(is, null, bmOptions2);

		final ImageView im = new ImageView(context);
		 im.setLayoutParams(PIA_init.frame(0, 0, output_width,
		 output_height,1));
		im.setScaleType(ImageView.ScaleType.FIT_XY);
		im.setImageBitmap(Bm);
		
		Log.i(TAG, " Image Size " + output_width + "," + output_height);
		im.post(new Runnable() {

			@Override
			public void run() {
				Log.i(TAG, " image size post "+im.getLayoutParams().width+","+im.getLayoutParams().height);
				
			}
		});

		
		addView(im);
	}

	public void destory() {
		Log.i(TAG, " Destory");
		Bm.recycle();
	}

	public void click_area(final String itemname, final int X, final int Y, final int Width,
			final int Height) {
		final RelativeLayout item = new RelativeLayout(context);

		// Sizing is posted so it runs after tasks posted earlier on this view, including the third
		// constructor's SetImage, and so uses the scales they set.
		post(new Runnable() {

			@Override
			public void run() {
				item.setLayoutParams(PIA_init.frame((int) (X * x_scale),
						(int) (Y * y_scale), (int) (Width * x_scale),
						(int) (Height * y_scale),1));
			}
		});
		item.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.PIA_Button_Click(itemname);
				}
			}
		});

		addView(item);
	}

}
