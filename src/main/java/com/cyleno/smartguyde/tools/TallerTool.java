/*
 * Lets the user drag on the image to apply a GPUImage bump distortion whose size comes from a seek
 * bar. The constructor wires the seek bar and the touch listener, then pushes the starting brush
 * size into the filter. A touch-down records the start point in bitmap coordinates. Each move
 * draws a white preview line from that point to the finger on a copy of the current bitmap.
 * Lifting the finger runs the distortion centred on the start point, stores the result as the
 * tool's bitmap and reports it to the listener, and runFiltering confirms the last stored result.
 */
package com.cyleno.smartguyde.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.cyleno.smartguyde.R;
import com.cyleno.smartguyde.utils.MyGPUImageBumpDistortionFilter;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class TallerTool extends TouchUpTool
{	
	/**
	 * Last committed result; this private field hides the protected myBitmap of TouchUpTool inside
	 * this class.
	 */
	private Bitmap myBitmap = null;
	private SeekBar control_bar = null;
	private ViewGroup toolView = null;
	private  ImageView imageView = null;
	private ImageView canvas = null;
	
	private Drawable imgDrawable = null;
	private Rect imageBounds = null;
	
	/**
	 * Intrinsic size divided by drawable bounds size, set once in setupViewOnTouch and used to
	 * scale drawable coordinates into bitmap pixels.
	 */
	private float heightRatio = 0;
	private float widthRatio = 0;
	
	/** To GPUImage Filter */
	private float circle_radius = 0;
	/**
	 * Both derived from the brush size by alterBrushSize: radius is size/70 (0 to 1), and scale is
	 * 0.95 minus a tenth of that radius.
	 */
	private float distortion_radius = 0;
	private float distortion_scale = 0;
	private MyGPUImageBumpDistortionFilter bp_filter;
	
	private float[] view_coordinates = {0,0};
	/**
	 * Slots 0 and 1 hold the start point from ACTION_DOWN, and slots 2 and 3 the latest point from
	 * ACTION_MOVE, all in bitmap pixels.
	 */
	private float[] bitmap_coordinates = {0,0,0,0};
	
	private int intrinsicHeight = 0;
	private int intrinsicWidth = 0;
	
	public TallerTool(ViewGroup toolView, Context context, Bitmap bitmap,
			ImageView imgView,ImageView canvas)
	{
		this.toolName = "Taller";
		this.imageView = imgView;
		this.canvas = canvas;
		this.bitmap = bitmap;
		myBitmap = bitmap;
		this.context = context;
		this.toolView = toolView;
		this.control_bar = (SeekBar) this.toolView.findViewById(R.id.seekbar);
		
		calculateSizes();
		setupControlBar();
		// Must run before updateFilter, because it creates bp_filter through setupGPUImage; in the
		// other order updateFilter would throw a NullPointerException.
		setupViewOnTouch();
		// Applies the seek bar's current position with the same 0-to-70 mapping that
		// onProgressChanged uses.
		alterBrushSize(Math.round(control_bar.getProgress() / 100.0f * 70.0f));
		updateFilter();
	}

	private void calculateSizes()
	{
	}
	
	private void setupControlBar()
	{
		this.control_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{	
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser)
			{	            
	            // Maps progress 0..100 to a brush size 0..70; progress 50 gives 35.
	            float new_width = progress / 100.0f * 70.0f;
	            int int_width = Math.round(new_width);
				int altered_in_pixies = (int) TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
								int_width, getContext().getResources()
										.getDisplayMetrics());
				alterBrushSize(int_width);
				updateFilter();
			}
		});
	}
	
	private void alterBrushSize(int size)
	{
        // Size 35 gives radius 35/70 = 0.5 and scale -0.5/10 + 0.95 = 0.90; size 70 gives 1.0 and
        // 0.85, and size 0 gives 0 and 0.95.
        circle_radius = size;
        distortion_radius = convertToScale(size);
        distortion_scale = invertValue(convertToScale(size));
	}
	
	private float invertValue(float v)
	{
		return -v / 10.0f +0.95f;
	}
	
	private void updateFilter()
	{
		// Only sets parameters; the filter touches the image on ACTION_UP, in
		// filterBitmapWithParam.
		bp_filter.setScale(distortion_scale);
		bp_filter.setRadius(distortion_radius);
	}
	
	private void setupViewOnTouch()
	{
		imgDrawable = imageView.getDrawable();
		imageBounds = imgDrawable.getBounds();
		
		intrinsicHeight = imgDrawable.getIntrinsicHeight();
		intrinsicWidth = imgDrawable.getIntrinsicWidth();
		
		int scaledHeight = imageBounds.height();	
		int scaledWidth = imageBounds.width();
		
		// Intrinsic width 2000 over bounds width 1000 gives widthRatio 2, so a drawable x of 300
		// becomes bitmap x 600.
		heightRatio = (float) intrinsicHeight / scaledHeight;
		widthRatio = (float) intrinsicWidth / scaledWidth;

		setupGPUImage();
		
		imageView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
            	if (event.getAction() == MotionEvent.ACTION_DOWN)
            	{
            		view_coordinates = getPointerCoords((ImageView)v, event);
            		bitmap_coordinates[0] = view_coordinates[0] * widthRatio;
            		bitmap_coordinates[1] = view_coordinates[1] * heightRatio;
            	}
            	else if (event.getAction() == MotionEvent.ACTION_MOVE)
            	{
            		view_coordinates = getPointerCoords((ImageView)v, event);
            		bitmap_coordinates[2] = view_coordinates[0] * widthRatio;
            		bitmap_coordinates[3] = view_coordinates[1] * heightRatio;
            		// Preview only: drawConnection draws on a copy, so bitmap keeps the last
            		// committed image.
            		drawConnection(getBitmap(),bitmap_coordinates);
            	}
            	else if (event.getAction() == MotionEvent.ACTION_UP)
            	{
            		// Centres the distortion on the touch-down point; the filter does not use the
            		// drag end point.
            		filterBitmapWithParam(bitmap_coordinates);
            		myBitmap = getBitmap();
            		// listener must be set through setImageEditListener before any touch arrives.
            		listener.onImageEdited(getBitmap());
            	}
                return true;
            }
        });
	}
	
	private void setupGPUImage()
	{
		mGPUImage = new GPUImage(context);
		bp_filter = new MyGPUImageBumpDistortionFilter();
	}
	
	private PointF convertToPoint(float[] coords)
	{
		// Normalises the point to 0..1 against the intrinsic size; bitmap x 600 on a width of 2000
		// gives 0.3.
		float x = coords[0] / intrinsicWidth;
		float y = coords[1] / intrinsicHeight;
		
		return new PointF(x, y);
	}
	public void filterBitmapWithParam(float[] bitmap_coordinates)
	{
		// Starts from the current bitmap, so each gesture distorts the result of the one before.
		mGPUImage.setImage(getBitmap());
		
		bp_filter.setCenter(convertToPoint(bitmap_coordinates));
        mGPUImage.setFilter(bp_filter);
        
        bitmap = mGPUImage.getBitmapWithFilterApplied();
	}

	private void drawConnection(Bitmap aBitmap,float[] bitmap_coordinates)
	{
		// Copies into a mutable ARGB_8888 bitmap, so the line can be drawn without changing the
		// source.
		Bitmap workingBitmap = Bitmap.createBitmap(aBitmap);
		Bitmap mutableBitmap = workingBitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(mutableBitmap);

		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(10);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
		
		canvas.drawLine(bitmap_coordinates[0], bitmap_coordinates[1], bitmap_coordinates[2], bitmap_coordinates[3], paint);
		listener.onImageEdited(mutableBitmap);
	}
	
	private float convertToScale(int size)
	{
		return size / 70.0f;
	}
	
	private float calculateScale(float[] coords)
	{
		// Drag length divided by the image diagonal: a 300 by 400 drag (length 500) on a 1200 by
		// 1600 image (diagonal 2000) gives 0.25.
		float distance_sqaure = ((coords[2]-coords[0])*(coords[2]-coords[0]) + (coords[3]-coords[1])*(coords[3]-coords[1]));
		float distance = (float) Math.sqrt(distance_sqaure);
		
    	float bitmap_diagnal = (float) Math.sqrt(intrinsicHeight * intrinsicHeight + intrinsicWidth * intrinsicWidth);
		return distance / bitmap_diagnal * 1.0f;
	}
	
	final float[] getPointerCoords(ImageView view, MotionEvent e)
	{
	    // Index of the pointer that triggered this event.
	    final int index = e.getActionIndex();
	    final float[] coords = new float[] { e.getX(index), e.getY(index) };
	    Matrix matrix = new Matrix();
	    // Inverts the image matrix and adds the view's scroll offset, so the touch point maps from
	    // view space into drawable coordinates.
	    view.getImageMatrix().invert(matrix);
	    matrix.postTranslate(view.getScrollX(), view.getScrollY());
	    matrix.mapPoints(coords);
	    return coords;
	}
	
	@Override
	public void runFiltering()
	{
		// myBitmap is the opened bitmap until the first gesture ends with ACTION_UP.
		listener.onImageConfirmed(myBitmap);
	}
}
