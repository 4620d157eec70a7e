/*
 * An image view that tracks its own centre point and scale and places its top-left corner with
 * setX/setY so the centre stays on that point. Its base size is the drawable's bitmap bounds, read
 * once in the constructor. Pinch and twist gestures are held as pending factors over imgscale and
 * rotate until save_relative folds them in. A new view starts invisible.
 */
package com.cyleno.smartguyde.styling;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyleno.smartguyde.R;

public class  Styling_ImageView extends ImageView {
	private static final String TAG = "Styleing_Imageview";
	public String itemname;
	public ImageView image;
	public int imageID = 0;
	private RelativeLayout.LayoutParams params;
    public  float imgscale = 1.f;
    public  float rotate = 0.f;
    /**
     * Centre of the image in parent coordinates, not its corner.
     */
    private int x = 0;
    private int y = 0;
    
    /**
     * Pending gesture values; 1 and 0 mean nothing is pending.
     */
    private float relative_scale = 1.f;
    private float relative_angle = 0.f;
    private int width, height;
	
	public Styling_ImageView(Context context, int mImageID) {
		super(context);
		this.imageID = mImageID;
		 this.setImageResource(this.imageID);
		 Log.i("Styleing_Imageview", "Styling init");
		 BitmapFactory.Options o = new BitmapFactory.Options();
		  // Decodes only the dimensions, without loading the pixels.
		  o.inJustDecodeBounds = true;
		  BitmapFactory.decodeResource(this.getResources(), mImageID, o);
		  width = o.outWidth;
		  height = o.outHeight;
		  super.setLayoutParams(new AbsoluteLayout.LayoutParams(o.outWidth, o.outHeight, 0, 0));
		 this.setVisibility(View.INVISIBLE);
		 
		 
	}

	public void setimage(int mImageID) {
		this.imageID = mImageID;
		 this.setImageResource(this.imageID);
		 this.invalidate();
	}
	public void focus() {
		this.setBackgroundResource(R.drawable.style_highlight);
	}
	
	public void nofocus() {
		this.setBackgroundResource(0);
	}

/**
 * Sets an absolute factor on the bitmap size. With a width of 200 and s of 1.8, the view is 360
 * wide, and a centre x of 540 puts the left edge at 360.
 */
public void scale(float s) {
	Log.i(TAG, " Scale s = "+ s );
	this.imgscale = s;
	Log.i(TAG, " scale width "+width + "," + (int) (width * s));
	int swidth =(int) (width * imgscale);
	int sheight =(int) (height * imgscale);
	int x1 = x - swidth/2;
	int y1 = y - sheight/2;
	AbsoluteLayout.LayoutParams layout_params = (AbsoluteLayout.LayoutParams) this.getLayoutParams();
		layout_params.width = swidth;
		layout_params.height = sheight;
		this.setLayoutParams(layout_params);
		// Placed with setX/setY like position() and move(), so the layout's own left and top stay put.
		this.setX(x1);
		this.setY(y1);
		Log.i(TAG, " Set Layout Params "+ swidth + ", " + sheight + "," +x1 + "," + y1);
		
}

public void relative_scale(float s) {
	// s is relative to imgscale and applies only when the product lies between 0.5 and 6 and s is
	// not 1. With imgscale 2, s = 1.5 gives 3 and is applied, while s = 3.5 gives 7 and is
	// ignored.
	if(imgscale * s  < 6.f && imgscale * s  > 0.5 && s != 1.f ){
		relative_scale = s;
		Log.i(TAG, " relative scale :" + relative_scale);
		int swidth = (int) (width * relative_scale * imgscale);
		int sheight = (int) (height * relative_scale * imgscale);
		int x1 = x - swidth/2;
		int y1 = y - sheight/2;
		this.setLayoutParams(new AbsoluteLayout.LayoutParams(swidth, sheight, x1, y1));
				Log.i(TAG, " Set Relative postion  "+ x1 + "," + y1);
				
				// Posted so that the corner is set after the new layout params have been applied.
				post(new Runnable() {
			        public void run() {
			        	Log.i(TAG, " Post Runnable x1" + x1 + "," + y1);
			        	setX(x1);
			        	setY(y1);
			        }
				});
		
		
		
	}
}


public int size() {
	return (int) (width * this.imgscale);
}
/**
 * Folds the pending factor and angle into the stored values, resets them, and re-lays out at the
 * new scale around the same centre.
 */
public void save_relative() {
	Log.i(TAG, " Save relative "+ relative_scale);
	this.imgscale = this.imgscale * relative_scale;
	relative_scale = 1.f;
	this.rotate = this.rotate + relative_angle;
	relative_angle = 0.f;
	scale(this.imgscale);
	Log.i(TAG, " Save scale "+ imgscale + "," + rotate);
	
}
/**
 * Sets an absolute angle and only touches the view when it changes.
 */
public void rot(float angle) {
	if(angle != rotate){
		this.setRotation(angle);
		rotate = angle;
	}
}


public void relative_rot(float angle) {
	

	if(angle != 0.f){
		relative_angle = angle;
		float r_angle = this.rotate + angle ;
		// Wraps the sum into 0 to 360; with rotate 30 and angle -50, the sum is -20 and becomes
		// 340.
		if(r_angle <0) r_angle = 360.f + r_angle;
		if(r_angle> 360) r_angle = r_angle - 360.f;
		// Only results within 90 degrees of upright are shown. Otherwise the pending angle is
		// dropped so that save_relative adds nothing, and the stored rotation is shown again.
		if( r_angle< 90.f ||  r_angle > 270.f){
			Log.i(TAG, " Relative angle :"+ angle + ", ro:" + rotate + ", result " + r_angle);
			this.setRotation(r_angle);
				}
		else {
			relative_angle =0.f;
			this.setRotation(rotate);
		}
	}
}



/**
 * Sets the centre, then derives the corner from the scaled size: a centre of (540,640) with a
 * scaled size of 360 by 200 puts the corner at (360,540).
 */
public void position(int px, int py) {
	x = px;
	y = py;
	Log.i(TAG, " Position :" + x +"," + y);
	int x1 = (int) (x - (width * this.imgscale)/2);
	int y1 = (int) (y - (height * this.imgscale)/2);
	this.setX(x1);
	this.setY(y1);
	Log.i(TAG, " Set Position " + x1 + "," + y1);
}
/**
 * Shifts the centre by a delta and recomputes the corner at the current scale.
 */
public void move(int mx , int my) {
	x = x + mx;
	y = y + my;
	int x1 = (int) (x - (width * this.imgscale)/2);
	int y1 = (int) (y - (height * this.imgscale)/2);
	this.setX(x1);
	this.setY(y1);
	Log.i(TAG, " Move  "+ mx + "," + my);
}
public int get_centerX() {
	Log.i(TAG, " Center  X:" + x  );
	return x;
}

public int get_centerY() {
	
	return y;
}

}
