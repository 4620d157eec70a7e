/*
 * Builds an interactive preview that stretches a band of a bitmap vertically or horizontally and
 * keeps a full-resolution copy of the result. A Set_Spring_*_img call fits the bitmap onto a
 * layout-sized canvas bitmap and shows it in the ImageView. A save_spring_*_img call then copies
 * the band between two screen lines out of the current output bitmap. Each draw_*_image call
 * redraws the preview with that saved band scaled by a step, rebuilds output_bm at source
 * resolution, and updates the offsets, image size and line positions for the next call. In width
 * mode, circle regions recorded by draw_circle_img and draw_small_circle_img are also resampled
 * through a GPUImage bulge filter.
 */
package com.cyleno.smartguyde.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.Log;
import android.widget.ImageView;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter;

public class Spring_Canvas {

	private final ImageView img;
	
	/**
	 * Size in canvas pixels of the image as drawn on the preview, not of output_bm; each accepted
	 * stretch adds its step to it.
	 */
	public int Image_height; // output image
	public int Image_width;  // output image
	public int line_min_x;
	public int line_max_x;
	public int line_min_y;
	public int line_max_y;
	public int line_y1;
	public int line_y2;
	public int line_x1;
	public int line_x2;
	/**
	 * Top-left corner of the drawn image on the canvas; every screen-to-source mapping below
	 * subtracts these first.
	 */
	public int offset_x;
	public int offset_y;
	/**
	 * Vertical bounds of the usable screen area, from below the action bar down to the top of the
	 * tool bar.
	 */
	public int screen_box_top;
	public int screen_box_bottom;
	private int screen_box_height;
	
	public Bitmap output_bm;
	public Bitmap src_bm;
	public int src_bm_offset;
	/**
	 * Source pixels per canvas pixel for src_bm, e.g. 3000 / 840 ≈ 3.57; divide a source size by
	 * it to get its on-screen size.
	 */
	public float src_bm_scalex;
	public float src_bm_scaley;
	
	/**
	 * Unstretched band that every draw call scales into the gap between the lines. It is resampled
	 * from this saved copy each time, not from the previous result.
	 */
	private Bitmap spring_bm;
	/**
	 * Backing bitmap of canvas; it is what the ImageView shows.
	 */
	private Bitmap canvas_bm;
	private final Canvas canvas;
	
	/**
	 * Step in canvas pixels when rangevalue is 50; the step scales linearly with rangevalue, so
	 * with 50 it equals rangevalue.
	 */
	public int max_range_change = 50;
	private final int canvas_width;
	private final int canvas_height;
	private final int line_height;
	
	private final static String TAG="Spring Canvas";
	
	private float circle_cx;
	private float circle_cy;
	
	private Bitmap circle_bitmap;
	private float smallCircle_cx;
	private float smallCircle_cy;
	private Bitmap small_circle_bitmap;
	
	/**
	 * Sum of the width steps applied so far; it sets the strength of both bulge filters and the
	 * extra size of the small circle.
	 */
	public float circle_cx_offset;
	private final float bulge_radius = 0.5f;
	private float bulde_scale = 0.1f;
	GPUImageBulgeDistortionFilter bd_filter, bd_filter2;
	protected GPUImage mGPUImage, mGPUImage2;
	
	/**
	 * Both output_bm and src_bm start as the same passed bitmap; the canvas bitmap matches the
	 * full layout size.
	 */
	public Spring_Canvas(ImageView preview_image, int layout_width, int layout_high, int actionbar_height, int toolheight,
			             int line_high, Bitmap bitmap) {
		
		img = preview_image;
		
		output_bm = bitmap;
		src_bm = bitmap;
	    canvas_height = layout_high;
	    canvas_width = layout_width;
	    line_height = line_high;
		
		canvas_bm = Bitmap.createBitmap(layout_width, layout_high, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(canvas_bm);
        
        screen_box_top = actionbar_height;
        // screen_box_height is fixed here, so every later fit and vertical line limit uses this
        // layout.
        screen_box_bottom = layout_high - toolheight;
        screen_box_height = screen_box_bottom - screen_box_top;
	}
	
	// Clear Canvas
    public void canvas_clear()
    {
    	canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }
    
    // Set Spring for height component
    public void Set_Spring_height_img()
    {
        // Fits output_bm into the screen box. Landscape images take 86% of the canvas width;
        // others take 70% of the box height. The aspect ratio is kept either way.
        int w = output_bm.getWidth();
        int h = output_bm.getHeight();
        
        double offset_range = 0.86;
        double image_range = 0.70;
        
        // E.g. a 3000x4000 source in a 1600 px high box gives height 1120 and width
        // 1600*0.7*3000/4000 = 840, so offset_x is (1080-840)/2 = 120 on a 1080 px canvas.
        if ( w > h )
        {
            Image_width = (int) (canvas_width * offset_range);
            Image_height = (int)(canvas_width * offset_range * h / w);
        }
        else
        {
            Image_height = (int)(screen_box_height * image_range);  // 0.7
            Image_width = (int)(screen_box_height * image_range * w / h);
        }

        // fix X offset postition
        offset_x = (canvas_width - Image_width) / 2;
        // fix Y offset position
        offset_y = (screen_box_height - Image_height) / 2 + screen_box_top;
        
        Rect src = new Rect(0, 0, w, h);
        Rect target = new Rect( offset_x, offset_y, offset_x + Image_width, offset_y + Image_height );
        // The canvas is not cleared first, so this draws over whatever the canvas already holds.
        canvas.drawBitmap(output_bm, src, target, null);
        
        img.setImageBitmap(canvas_bm);
        
        line_min_y = offset_y;
        line_max_y = offset_y + Image_height;
        line_y1 = line_min_y;
        line_y2 = line_max_y;
        
        // Until save_spring_height_img crops a band, the band is the whole image.
        spring_bm = output_bm;
        
        circle_cx_offset = 0;
        
        Log.i(TAG, " Init Src image w ="+w+",h="+h);
        Log.i(TAG, " Init Image : w ="+Image_width+", h="+Image_height);
    }
    
    // Draw the line area of Height image
    public void draw_height_image( int line1, int line2, int rangevalue  )
    {
        // Cal, output image different area
        int area1, area2, area3;
        // area1 is the part above line1, area2 the band between the lines, and area3 the part
        // below line2, all in canvas pixels; they sum to Image_height.
        area1 = line1 - offset_y;
        area2 = line2 - line1;
        area3 = offset_y+Image_height-line2;
        
        // Integer math; a negative rangevalue gives a negative step, which shrinks the band
        // instead.
        int dy = max_range_change*rangevalue/50;
    	// The same step in source rows, e.g. 4000 * 20 / 1000 = 80 when the image is drawn 1000 px
    	// high.
    	int src_dy = output_bm.getHeight()*dy/Image_height;
        
        Log.i(TAG, " Dy = "+dy+", Src dy = "+ src_dy);
        Log.i(TAG, " Area 1 = "+area1+","+area2+","+area3);
        
        // Cal offset line and coordinate top, S_y
        int new_line1 = line1-dy/2;
        int new_line2 = line2+dy/2;
        
        // The whole image moves up by dy/2, e.g. offset_y 400 becomes 390 and the bottom oH
        // becomes 1410.
        int S_y = offset_y-dy/2;
        int oH  = S_y+Image_height+dy;
        
        Log.i(TAG, " offsety "+offset_y+", New "+S_y);
        Log.i(TAG, " line1 = "+line1+", New line 1 = "+new_line1);
        Log.i(TAG, " line2 = "+line2+", New line 2 = "+new_line2);
        
        //Check the range of Image stretching. 
        if ( (area2+dy) >= line_height
        	   && new_line1 >= screen_box_top+line_height/2 
        	   && new_line2 <= screen_box_bottom-line_height/2
        	   && S_y >= 0 
        	   && oH <= canvas_height)
        {
        	// Create soure image bitmap, canvas
        	Log.i(TAG,  " Canvas Clear" );
        	// Reached only when the band stays at least line_height tall, the new lines keep half
        	// a line height inside the screen box, and the image stays within the canvas;
        	// otherwise nothing changes.
        	canvas_clear();
        	Paint paint = new Paint();
	    	paint.setAntiAlias(true);
	        paint.setFilterBitmap(true);
	        paint.setDither(true);
	        // The new full-resolution result is src_dy rows taller than the current output_bm.
	        Bitmap new_output_bm = 
	        		Bitmap.createBitmap(output_bm.getWidth(), output_bm.getHeight()+src_dy, Bitmap.Config.ARGB_8888);
	        Canvas output_canvas = new Canvas(new_output_bm);
	        
	        //Define the source and target region
	        int Source_x1 = output_bm.getWidth();     
	        int A_y1 =  S_y + area1;	
	        int A_y2 =  S_y + area1 + area2 + dy ; 			
	        int A_y3 =  S_y + area1 + area2 + area3 + dy; 	
	        
	        // Matching source row bounds before stretching, e.g. 4000*100/1000 = 400 and 400 + 800
	        // = 1200.
	        int As_y1 = output_bm.getHeight()*area1/Image_height;
	        int As_y2 = As_y1+(output_bm.getHeight()*area2/Image_height);
	        int As_y3 = output_bm.getHeight();
	        
	        Log.i(TAG, " Source Image "+ output_bm.getWidth()+","+output_bm.getHeight() );
	        Log.i(TAG, " out Image "+ Image_width+", "+Image_height);
	        Log.i(TAG, " area_bottom "+ A_y1+","+A_y2+","+A_y3 );
	        Log.i(TAG, " Area Src bottom "+ As_y1+","+As_y2+","+ As_y3 );
	        
	        //Draw the image
	    	//Step 1 : Area 1, no need to stretch
	        Rect src, target;
	    	// Drawn only when line1 is below the image top; the top part keeps its scale and only
	    	// moves.
	    	if ( area1 > 0 )
	    	{
		        src = new Rect( 0, 0, Source_x1, As_y1 );
		        target = new Rect( offset_x, S_y, offset_x + Image_width, A_y1 );
		        canvas.drawBitmap(output_bm, src, target, paint);
		        //Save the new buffer image 
		        output_canvas.drawBitmap(output_bm, src, src, paint);
	
		        Log.i(TAG, "Area 1 R1 "+ src + ", R2" + target );
	    	}
	        
	        //Step 2: Area 2, stretch area2 by dy
	        // Source image
	        src = new Rect( 0, 0, Source_x1, spring_bm.getHeight() );   //old
	        // Target image
	        target = new Rect(  offset_x, A_y1, offset_x + Image_width, A_y2 ); //new
	        // The saved band is stretched into the enlarged gap, so repeated calls never resample
	        // an already stretched band.
	        canvas.drawBitmap(spring_bm, src, target, paint);
	        
	        Log.i(TAG, "Area 2 R1 "+ src + ", R2" + target );
	        
	        //Save the new buffer image 
	        target = new Rect( 0, As_y1, Source_x1, As_y2+src_dy );
	        // In the full-resolution copy the band covers its old rows plus src_dy.
	        output_canvas.drawBitmap(spring_bm, src, target, paint);

	        
	        //Step 3 : Area 3, no need strech.
	        if ( area3 > 0 )
	        {
	        	src = new Rect( 0, As_y2, Source_x1, As_y3 );   //old
	        	target = new Rect(  offset_x, A_y2, offset_x + Image_width, A_y3 );//new

	        	canvas.drawBitmap(output_bm, src, target, paint);
	        	
	        Log.i(TAG, "Area 3 R1 "+ src + ", R2" + target );
	        
	        	// The bottom part is copied unchanged but pushed down by src_dy rows.
	        	target = new Rect( 0, As_y2+src_dy, Source_x1, As_y3+src_dy );
	        	output_canvas.drawBitmap(output_bm, src, target, paint);
	        }
	        
	        //Assign the new height image, location
	        output_bm = new_output_bm;
	        // From here on the stretched bitmap and its new placement are the base for the next
	        // call.
	        offset_y = S_y;
	        Image_height = Image_height+dy;

	        //set the line property
	        img.setImageBitmap(canvas_bm);
	        // The callers' lines move to the band's new edges, and the line limits follow the new
	        // image bounds.
	        line_y1 = new_line1;
	        line_y2 = new_line2;
	        line_min_y = offset_y;
	        line_max_y = offset_y + Image_height;
        }
    }
    
    
    // Final stretching height image : Crate the spring image
    public void save_spring_height_img( int line1, int line2 )
    {
        Log.i(TAG,  "TEST " + line1 + ", "+line2);
    	
    	// Converts screen lines to source rows of the current output_bm, e.g. (500-400)*4000/1000
    	// = 400.
    	int y1 = (line1-offset_y)*output_bm.getHeight()/Image_height;
    	int y2 = (line2-offset_y)*output_bm.getHeight()/Image_height;
        
        if ( y1 >= 0 )
        {
            // The crop is done only when line1 is at or below the image top.
            Log.i(TAG,  " Line Reset y1 = " +y1+","+y2 );
            //Create the new bitmap to store the spring data
    	    spring_bm = Bitmap.createBitmap( output_bm, 0, y1, output_bm.getWidth(), (y2-y1) );
    	
    	    Log.i(TAG,  " Assign Spring bm" + spring_bm.getWidth() +", "+spring_bm.getHeight() );
        }
    }
    
    // Set Spring for width component
    public void Set_Spring_width_img()// duplicate to set_spring_height_img
    {
        // Same fit as Set_Spring_height_img but with 70% of the canvas width and 85% of the box
        // height. This one also takes a working copy into src_bm and sets its scales.
        int w = output_bm.getWidth();
        int h = output_bm.getHeight();
        
        double offset_range = 0.70;
        double image_range = 0.85;
        
        if ( w > h )
        {
            Image_width = (int) (canvas_width * offset_range);
            Image_height = (int) (canvas_width * offset_range * h / w);
        }
        else
        {
        	Image_height = (int)(screen_box_height * image_range );
            Image_width = (int)(screen_box_height * image_range * w / h);
        }

        // fix X offset postition
        offset_x = (canvas_width - Image_width) / 2;
        // fix Y offset position
        offset_y = (screen_box_height - Image_height) / 2 + screen_box_top;
        
        Rect src = new Rect(0, 0, w, h);
        Rect target = new Rect( offset_x, offset_y, offset_x + Image_width, offset_y + Image_height );
        canvas.drawBitmap(output_bm, src, target, null);
        img.setImageBitmap(canvas_bm);
        
        // line min for width
        line_min_x = offset_x;
        line_max_x = offset_x + Image_width;
        line_x1 = line_min_x;
        line_x2 = line_max_x;
        
        // default is original output bitmao
        spring_bm = output_bm;
        // Mutable copy, so later changes to output_bm do not alter the reference used for circle
        // sizes and positions.
        src_bm = output_bm.copy(output_bm.getConfig(), true);
        src_bm_offset = offset_x;
        src_bm_scalex = (float) src_bm.getWidth()/(float) Image_width;
        src_bm_scaley = (float) src_bm.getHeight()/(float) Image_height;
    }
    
    // Stretch rgb image area and the fined circle box 
    public void draw_width_image( int line1, int line2, int rangevalue   )
    {
        // Cal, output image different area
        int area1, area2, area3;
        // Horizontal counterparts of the height areas: left of line1, between the lines, and right
        // of line2.
        area1 = line1 - offset_x;
        area2 = line2 - line1;
        area3 = offset_x+Image_width-line2;
        
    	//Resize and magify the image by ratio
        int dx = max_range_change*rangevalue/50;
    	// Step converted to source columns of the current output_bm.
    	int src_dx = output_bm.getWidth()*dx/Image_width;
        
        Log.i(TAG, "rangevalue "+rangevalue );

        // Cal offset line and coordinate left, S_x
        int new_line1 = line1-dx/2;
        int new_line2 = line2+dx/2;
        
        int S_x = offset_x-dx/2;
        // The image shifts left by dx/2 and its right edge becomes oW.
        int oW  = S_x+Image_width+dx;
        
        //Check the range of Image stretching. 
        if ( (area2+dx) >= line_height
        	   && new_line1 >= 0+line_height/2 
        	   && new_line2 <= canvas_width-line_height/2
        	   && S_x >= 0 
        	   && oW <= canvas_width)
        {
        	// Create soure image bitmap, canvas
        	Log.i(TAG,  " Canvas Clear" );
        	// Horizontal limits use the canvas width rather than the screen box. Failing any of
        	// them leaves every field unchanged.
        	canvas_clear();
        	Paint paint = new Paint();
	    	paint.setAntiAlias(true);
	        paint.setFilterBitmap(true);
	        paint.setDither(true);
	        Bitmap new_output_bm = 
	        		Bitmap.createBitmap(output_bm.getWidth()+src_dx, output_bm.getHeight(), Bitmap.Config.ARGB_8888);
	        Canvas output_canvas = new Canvas(new_output_bm);
	        
	        //Define the source and target region
	        int Source_y1 = output_bm.getHeight();           
	        // Canvas columns where the left part, the stretched band and the right part now end.
	        int A_x1 =  S_x + area1;
	        int A_x2 =  S_x + area1 + area2 + dx ;
	        int A_x3 =  S_x + area1 + area2 + area3 + dx;
	        
	        int As_x1 = output_bm.getWidth()*area1/Image_width;
	        int As_x2 = As_x1+(output_bm.getWidth()*area2/Image_width);
	        int As_x3 = output_bm.getWidth();
	        
	        //Draw the image
	    	//Step 1 : Area 1, no need to stretch
	        Rect src, target;
	    	if ( area1 > 0 )
	    	{
		        src = new Rect( 0, 0, As_x1, Source_y1 );
		        target = new Rect( S_x, offset_y, A_x1, offset_y + Image_height );
		        canvas.drawBitmap(output_bm, src, target, paint);
		        //Save the new buffer image 
		        output_canvas.drawBitmap(output_bm, src, src, paint);
	    	}
	        
	        //Step 2: Area 2
	        // Source image
	        src = new Rect( 0, 0, spring_bm.getWidth(), Source_y1 );   //old
	        // Target image
	        target = new Rect(  A_x1, offset_y, A_x2, offset_y + Image_height ); //new
	        canvas.drawBitmap(spring_bm, src, target, paint);
	        
	        Log.i(TAG, "Area 2 R1 "+ src + ", R2" + target );
	        
	        //Save the new buffer image 
	        target = new Rect( As_x1, 0, As_x2+src_dx, Source_y1);
	        // In the full-resolution copy the band widens by src_dx columns, and the right part
	        // shifts by the same amount.
	        output_canvas.drawBitmap(spring_bm, src, target, paint);

	        
	        //Step 3 : Area 3, no need strech.
	        if ( area3 > 0 )
	        {
	        	src = new Rect( As_x2, 0, As_x3, Source_y1 );   //old
	        	target = new Rect(  A_x2, offset_y, A_x3, offset_y + Image_height );//new

	        	canvas.drawBitmap(output_bm, src, target, paint);
	        
	        	target = new Rect( As_x2+src_dx, 0, As_x3+src_dx, Source_y1);
	        	output_canvas.drawBitmap(output_bm, src, target, paint);
	        }

	        // Creat the bulge image on the fine circle box
	        if ( circle_bitmap != null ){
	        	// Runs only after draw_circle_img has recorded a circle; it uses the canvas just
	        	// redrawn above.
	        	Log.i(TAG, "Draw Circle bitmap " + circle_bitmap.getWidth() +" dx "+ circle_cx_offset );
		        src = new Rect(0, 0,  circle_bitmap.getWidth(), circle_bitmap.getHeight());
		        // Need the x offset 
		        int cx = (int) (circle_cx-circle_cx_offset/2);
		        int cb = (int)(circle_cx + circle_bitmap.getWidth()/src_bm_scalex+circle_cx_offset/2);
		        mGPUImage = new GPUImage(img.getContext());
		        // Re-cuts the circle from the freshly stretched preview. The result replaces
		        // circle_bitmap but keeps its width, so the sampled size stays the same across
		        // calls.
		        circle_bitmap = get_circle_bitmap(canvas_bm, 0);
		        mGPUImage.setImage(circle_bitmap);
		        
		        mGPUImage2 = new GPUImage(img.getContext());
		        small_circle_bitmap = get_small_circle_bitmap(canvas_bm, 0);
		        mGPUImage2.setImage(small_circle_bitmap);
		        		        
		        bd_filter = new GPUImageBulgeDistortionFilter();		        
		        PointF center = new PointF(0.5f, 0.5f);
		        bd_filter.setCenter(center);
				bd_filter.setRadius(bulge_radius);
				// The bulge grows with the total stretch so far, e.g. 30 px accumulated gives
				// scale 0.3, centred on the cut-out with radius 0.5.
				bd_filter.setScale(circle_cx_offset/100);
		        mGPUImage.setFilter(bd_filter);	
		        Bitmap myBitmap = mGPUImage.getBitmapWithFilterApplied();
		        		        
		        //  Check the offset position
		        Log.i(TAG,   "cal circle x " +" cx "+cx +", cb "+cb+" dx "+dx );

		        // Pastes the bulged circle back over its own canvas area, sized as its source
		        // width divided by the scale.
		        target = new Rect((int) circle_cx, (int) circle_cy,
		        		(int) (circle_cx+circle_bitmap.getWidth()/src_bm_scalex), 
		        		(int) (circle_cy+circle_bitmap.getHeight()/src_bm_scaley));
		        
		        // copy the output image to canvas
		        canvas.drawBitmap(myBitmap, src, target, paint);
		        
		        Log.i(TAG, "canvas "+ src + "," + target );
                // copy the output image to final output image
		        cx = (int) ((circle_cx-offset_x)*output_bm.getWidth()/Image_width);
	        	int cy = (int) ((circle_cy-offset_y)*src_bm_scaley);
		        target = new Rect(cx, cy, cx+circle_bitmap.getWidth(),
		                                    cy+ circle_bitmap.getHeight());
		        
		        output_canvas.drawBitmap( myBitmap, src, target, paint);
	        }
	        
	        // The small circle gets the opposite bulge sign, so it is pinched where the large one
	        // swells.
	        if ( small_circle_bitmap != null ){
	        	Log.i(TAG, "Draw Small Circle bitmap " + small_circle_bitmap.getWidth() );
		        src = new Rect(0, 0, small_circle_bitmap.getWidth(), small_circle_bitmap.getHeight());

		        bd_filter2 = new GPUImageBulgeDistortionFilter();		        
		        PointF center = new PointF(0.5f, 0.5f);
		        bd_filter2.setCenter(center);
				bd_filter2.setRadius(bulge_radius);
				bd_filter2.setScale(-circle_cx_offset/100);
		        mGPUImage2.setFilter(bd_filter2);	
		        Bitmap myBitmap = mGPUImage2.getBitmapWithFilterApplied();
	        	
		        //  Check the offset position
		        float scale = (float) (A_x2 - A_x1) / (float) (area2);
		        
		        float _scale_x = small_circle_bitmap.getWidth()/src_bm_scalex;
		        float _scale_y = small_circle_bitmap.getWidth()/src_bm_scaley;	      
		        // The small circle's canvas size is scaled by the band's stretch factor,
		        // (area2+dx)/area2. The target is then centred on the same spot and widened by the
		        // accumulated offset. E.g. 100 px at factor 1.1 gives 110 px, placed 5 px further
		        // left.
		        float _digit_width = _scale_x * scale;
		        float _digit_height = _scale_y * scale;
		        
		        target = new Rect((int) (smallCircle_cx + (_scale_x - _digit_width)/2.0f - circle_cx_offset/2),
		        		          (int) (smallCircle_cy + (_scale_y - _digit_height)/2.0f - circle_cx_offset/2), 
		        		          (int) (smallCircle_cx + (_scale_x - _digit_width)/2.0f + _digit_width+circle_cx_offset/2),
		        		          (int) (smallCircle_cy + (_scale_y - _digit_height)/2.0f + _digit_height+circle_cx_offset/2));
		        
		        // copy the output image to canvas
		        canvas.drawBitmap(myBitmap, src, target, paint);        
		        
		        Log.i(TAG, "canvas "+ src + "," + target );
	                // copy the output image to final output image
		        int cx = (int) ((smallCircle_cx-offset_x)*output_bm.getWidth()/Image_width);
	        	// Source-resolution position of the small circle, from the pre-stretch output_bm.
	        	int cy = (int) ((smallCircle_cy-offset_y)*src_bm_scaley);
	        	
	        	//calculate the digit space scale based on the defined space height from area 1 to 2 ; 
	        	float digit_space = circle_cx_offset*output_bm.getWidth()/Image_width;
	        	// Growth ratio of the band in source pixels from the accumulated offset, e.g. band
	        	// 600 and space 60 gives 1.1.
	        	float scale_ratio = ((float) area2*output_bm.getWidth()/Image_width + digit_space)
	        			/ ((float) area2*output_bm.getWidth()/Image_width); 
	        	float src_de_digit_width = small_circle_bitmap.getWidth();
	        	float src_de_digit_height = small_circle_bitmap.getHeight();
	        	float src_digit_width = small_circle_bitmap.getWidth() * scale_ratio;
	        	float src_digit_height = small_circle_bitmap.getHeight() * scale_ratio;
		        // The circle is drawn into the full-resolution copy, enlarged by that ratio and by
		        // digit_space, and centred on its old position.
		        target = new Rect((int) (((float)cx + (src_de_digit_width-src_digit_width)/2.0f) - digit_space/2), 
		        				  (int) (((float)cy + (src_de_digit_height-src_digit_height)/2.0f) - digit_space/2),
			        			  (int) ((float)cx + (src_de_digit_width-src_digit_width)/2.0f + src_digit_width + digit_space/2), 
			        			  (int) ((float)cy + (src_de_digit_height-src_digit_height)/2.0f + src_digit_height + digit_space/2));
		        
		        output_canvas.drawBitmap( myBitmap, src, target, paint);
		        
		        Log.i(TAG, " output "+ src + "," + target );
	        }
	        
	        //Assign the new width image, location
	        output_bm = new_output_bm;
	        // Committed only after the circles are placed, because they need the pre-stretch
	        // offset and width.
	        offset_x = S_x;
	        Image_width = Image_width+dx;

	        //set the line property
	        img.setImageBitmap(canvas_bm);
	        line_x1 = new_line1;
	        line_x2 = new_line2;
	        line_min_x = offset_x;
	        line_max_x = offset_x + Image_width;
	        
	        // Added after the filters, so the first accepted stretch draws the circles with the
	        // offset still 0.
	        circle_cx_offset += dx;
        }
    }
    
    
    // Final stretching width image : Crate the spring image
    public void save_spring_width_img( int line1, int line2)
    {
        Log.i(TAG,  "TEST " + line1 + ", "+line2);
        
    	// Screen lines mapped to source columns of the current, possibly stretched, output_bm.
    	int x1 = (line1-offset_x)*output_bm.getWidth()/Image_width;
    	int x2 = (line2-offset_x)*output_bm.getWidth()/Image_width;
        
        // The band and the src_bm scales are refreshed only when both columns lie inside the
        // bitmap. The log runs whenever x1 is not negative.
        if ( x1 >= 0 )
        {
        	if ( x2 <= output_bm.getWidth() )
        	{         
	            //Create the new bitmap to store the spring data
	    	    spring_bm = Bitmap.createBitmap( output_bm, x1, 0, (x2-x1), output_bm.getHeight() );
	    	    // The reference copy and scales now track the stretched image, so circle sizes
	    	    // stay consistent with it.
	    	    src_bm = output_bm.copy(output_bm.getConfig(), true);
	    	    src_bm_offset = offset_x;
	    	    src_bm_scalex = (float) src_bm.getWidth()/(float) Image_width;
	    	    src_bm_scaley = (float) src_bm.getHeight()/ (float) Image_height;
        	}
        	Log.i(TAG,  " Assign Width Spring bm" + src_bm.getWidth() +", "+src_bm.getHeight() + " scale_x " + src_bm_scalex + ","+src_bm_scaley  );
        }
    }
    
    
    // Record the circle x, y in Image coordinate
    public void draw_circle_img( float circle_x, float circle_y, Bitmap bitmap){
    	// Stores the circle's top-left corner in canvas coordinates; the bitmap's width sets how
    	// many source pixels the cut-out spans.
    	circle_cx = circle_x;
    	circle_cy = circle_y;
    	circle_bitmap = bitmap;
    	Log.i(TAG, " Draw circle x "+circle_x+", "+circle_y+" scale " +
                 ",src width " + src_bm.getWidth() );
    }
    
    // Record the circle x, y in Image coordinate
    public void draw_small_circle_img( float circle_x, float circle_y, Bitmap bitmap){
    	// Same as draw_circle_img, for the small circle used by the opposite bulge.
    	smallCircle_cx = circle_x;
    	smallCircle_cy = circle_y;
    	small_circle_bitmap = bitmap;
    	Log.i(TAG, " Draw small circle x "+circle_x+", "+circle_y+" scale " +
                 ",src width " + src_bm.getWidth() );
    }
    
    // get output circle bitmap
    public Bitmap get_circle_bitmap (Bitmap bitmap, float offset_x)
    {
        // Output is a square of the circle bitmap's width. The canvas area read from the given
        // bitmap is that width divided by the src_bm scales.
        int Csize = circle_bitmap.getWidth();
        
        Log.i(TAG,  " sx "+ src_bm_scalex+", "+ src_bm_scaley );
        
        Bitmap output = Bitmap.createBitmap(Csize, 
                Csize,
                Bitmap.Config.ARGB_8888);   
        
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        int x = (int) ((circle_cx)), y = (int) ((circle_cy));
        int x1 = (int) (x+ Csize/src_bm_scalex);
        int y1 = (int) (y+Csize/src_bm_scaley);
        Rect rect = new Rect( x, y, x1, y1);
            
        paint.setAntiAlias(true);
        canvas.drawARGB(0,0,0,0);

        // An opaque circle is drawn first; SRC_IN then keeps only the bitmap pixels inside it,
        // leaving the corners transparent.
        canvas.drawCircle(Csize / 2, Csize / 2, Csize / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap( bitmap, rect, new Rect(0,0,Csize,Csize), paint);
            
        return output;
    }
    
    public Bitmap get_small_circle_bitmap (Bitmap bitmap, float offset_x)
    {
        // Same circular cut-out as get_circle_bitmap, for the small circle.
        int Csize = small_circle_bitmap.getWidth();
        
        Bitmap output = Bitmap.createBitmap(Csize, 
                Csize,
                Bitmap.Config.ARGB_8888);   
        
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        int x = (int) ((smallCircle_cx)), y = (int) ((smallCircle_cy));
        // Both sides of the read area are divided by src_bm_scaley.
        int x1 = (int) (x+ Csize/src_bm_scaley);
        int y1 = (int) (y+Csize/src_bm_scaley);
        Rect rect = new Rect( x, y, x1, y1);
            
        paint.setAntiAlias(true);

        canvas.drawARGB(0,0,0,0);
        canvas.drawCircle(Csize / 2, Csize / 2, Csize / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap( bitmap, rect, new Rect(0,0,Csize,Csize), paint);
            
        return output;
    }
    
}
