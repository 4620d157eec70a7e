/*
 * Specialises the swipe view for photos: add_image wraps each image name in a center-cropped
 * PIA_Image of the view's own size and adds it as a page.
 */
package com.garrirel.pia_framework.Swipe;

import android.content.Context;
import android.widget.ImageView;

import com.garrirel.pia_framework.View.PIA_Image;

public class PIA_Swipe_Photo_View extends PIA_Swipe_View{
	private Context context;
	private int width,height;
	/**
	 * Takes height before width and passes them to the superclass in width, height order.
	 */
	public PIA_Swipe_Photo_View(Context c, int x, int y, int Height, int Width) {
		super(c, x, y, Width,Height);
		context=c;
        width=Width;
        height=Height;
	}
	
	public void add_image(String image)
	{
		PIA_Image pimage= new PIA_Image(context,0,0,width,height);
		pimage.set_image(image);
		pimage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		this.addview(pimage);
	}

}
