/*
 * Finds faces in the source bitmap with Android's FaceDetector and estimates each face's eye
 * positions from its eye midpoint and eye distance. It enlarges the eyes with a GPU filter and
 * sends the listener a copy of the result with white circles drawn around each eye. Dragging
 * inside a circle on the ImageView moves that eye, then reruns the enlargement and redraws the
 * circles. Three buttons run a light, medium or heavy GPUImage filter group over the eye-enlarged
 * image in a background task. The field bitmap keeps the untouched source, myBitmap holds the
 * latest enlarged result, and the single mGPUImage instance is re-fed before every pass.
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
import android.media.FaceDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyleno.smartguyde.R;
import com.cyleno.smartguyde.utils.ImageEditListener;
import com.cyleno.smartguyde.utils.MyGPUImageEyeEnlargeFilter;
import com.aviary.android.feather.sdk.internal.utils.BitmapUtils;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBilateralFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

public class AutoRetouchTool extends TouchUpTool{

	// Faces detected
	private FaceDetector fd;
	/**
	 * Sized MAX_FACES; only the first num_faces entries are filled by findFaces.
	 */
	private FaceDetector.Face[] detected_faces;
	private int num_faces;
	/**
	 * Reused for every face; Eye copies its x and y, so overwriting it for the next face is
	 * harmless.
	 */
	private PointF vgt_point;
	private final int MAX_FACES;
	
	// Size of the source bitmap
	private int imgHeight;
	private int imgWidth;
	
	// Pose of detected face
	private float pose_x;
	/**
	 * Overwritten for each face, so after detectFaces these hold the pose of the last face found.
	 */
	private float pose_y;
	private float pose_z;
	public static final int EULER_X = 0;
	public static final int EULER_Y = 1;
	public static final int EULER_Z = 2;
		
	// Filters
	private GPUImageFilterGroup filter_group;
	private GPUImageBilateralFilter bl_filter;
	private GPUImageSaturationFilter st_filter;
	private GPUImageToneCurveFilter tn_filter;
	private GPUImageContrastFilter ct_filter;
	private GPUImageBrightnessFilter bt_filter;
	private GPUImageExposureFilter ep_filter;
	private GPUImageGammaFilter gm_filter;
	private GPUImageHueFilter hue_filter;
	private GPUImageSharpenFilter sp_filter;
	private GPUImageVignetteFilter vgt_filter;
	GPUImageBulgeDistortionFilter bd_filter_left;
	GPUImageBulgeDistortionFilter bd_filter_right;
	private ArrayList<GPUImageBulgeDistortionFilter> bd_filters;
	
	private final float VGT_START = 0.0f;
	private final float VGT_END = 0.75f;
	private final float[] VGT_COLOR = { 0.1f, 0.1f, 0.1f };

	// Inner class for (x,y) coordinates
	private class Eye {

		/**
		 * Each eye is an {x, y} pair in source-bitmap pixels.
		 */
		private float[] lefteye = { 0, 0 };
		private float[] righteye = { 0, 0 };

		/**
		 * Puts the eyes on a horizontal line through the midpoint; for example, distance 60 at
		 * (200,150) gives left (170,150) and right (230,150).
		 */
		public Eye(float distance, PointF center) {
			lefteye[0] = center.x - (distance / 2);
			lefteye[1] = center.y;
			righteye[0] = center.x + (distance / 2);
			righteye[1] = center.y;
		}
		
		/**
		 * Keeps the passed array itself, so the caller must not reuse it.
		 */
		public void setLefteye(float[] lefteye) {
			this.lefteye = lefteye;
		}
		
		public void setRighteye(float[] righteye) {
			this.righteye = righteye;
		}
		
		public float getLefteyeX() {
			return lefteye[0];
		}
		
		public float getRighteyeX() {
			return righteye[0];
		}
		
		public float getLefteyeY() {
			return lefteye[1];
		}
		
		public float getRighteyeY() {
			return righteye[1];
		}
	}

	// An array of Eye objects
	private Eye[] detected_eyes;
	
	// The radius of circle in Eye Enlarge Preview
	private float circle_radius = 40f;
	private float stroke_width = 5f;
	
	// The Coordinates of the eyes with respect to ImageView
	private float[] view_coordinates = { 0f, 0f };
	// The Coordinates of the eyes with respect to original bitmap
	private float[] bitmap_coordinates = { 0f, 0f, 0f, 0f };
	
	// Image widths and height ratios
	private int intrinsicHeight = 0;
	private int intrinsicWidth = 0;
	/**
	 * Intrinsic size divided by drawn bounds; for example, a 1000 px wide drawable in 500 px
	 * bounds gives 2.0.
	 */
	private float heightRatio = 0f;
	private float widthRatio = 0f;

	// Drawable shown in the ImageView and its bounds
	private Drawable imgDrawable = null;
	private Rect imageBounds = null;

	private MyGPUImageEyeEnlargeFilter eye_enlarge_filter;
	/**
	 * Face index and side of the eye last hit by ifFallsInCircle, read by updateEyePosition.
	 */
	private int touched_eye = 0;
	private boolean touched_eye_is_left = false;
	/**
	 * Passed unchanged to the eye enlarge filter for every eye.
	 */
	private final float bulge_radius = 0.1f;
	private final float bulde_scale = 0.1f;
	
	private Bitmap myBitmap = null;

	private ImageView imageView;

	/**
	 * Base bilateral factor: heavy uses it as is (6.0), medium scales it by 7/5 (8.4), light by
	 * 10/5 (12.0).
	 */
	private float distanceNormalizationFactor = 6.0f;
	
	private final int LIGHT = 0;
	private final int MEDIUM = 1;
	private final int HEAVY = 2;
	
	private TextView btn_retouch_light;
	private TextView btn_retouch_medium;
	private TextView btn_retouch_heavy;
	
	private final int YES = 0;
	private final int NO = 1;
	private int retouched = NO;
	/**
	 * Any level other than LIGHT, MEDIUM or HEAVY falls to the default branch and confirms without
	 * filtering.
	 */
	private final static int NO_LEVEL = 404;
	

	public AutoRetouchTool(ViewGroup vGroup, Context context, Bitmap bitmap, ImageView imgView, ImageEditListener listener) {
		// Must be set before detected_eyes and the detector are sized with it.
		MAX_FACES = 5;
		this.num_faces = 0;
		vgt_point = new PointF();
		toolName = "Auto Retouch";
		this.context = context;
		this.bitmap = bitmap;
		this.myBitmap = bitmap;
		todo_post_execute = TODO_SETTHUMBNAIL;
		toolView = vGroup;
		imageView = imgView;
		this.listener = listener;

		
		btn_retouch_light = (TextView)vGroup.findViewById(R.id.btn_retouch_light);
		btn_retouch_light.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Each press restarts from the eye-enlarged myBitmap, and the filter output is not
				// stored back into it, so pressing light and then heavy gives heavy alone, not
				// both.
				mGPUImage.setImage(myBitmap);
				todo_post_execute = TODO_GETFULLIMAGE;
				filterBitmapWithParam(LIGHT);
				retouched = YES;
			}
		});
		
		btn_retouch_medium = (TextView)vGroup.findViewById(R.id.btn_retouch_medium);
		btn_retouch_medium.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				mGPUImage.setImage(myBitmap);
				todo_post_execute = TODO_GETFULLIMAGE;
				filterBitmapWithParam(MEDIUM);
				retouched = YES;
			}
		});
		
		btn_retouch_heavy = (TextView)vGroup.findViewById(R.id.btn_retouch_heavy);
		btn_retouch_heavy.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				mGPUImage.setImage(myBitmap);
				todo_post_execute = TODO_GETFULLIMAGE;
				filterBitmapWithParam(HEAVY);
				retouched = YES;
			}
		});
		
		mGPUImage = new GPUImage(getContext());
		// mGPUImage has to exist before bulgeEyes, which feeds it images.
		mGPUImage.setImage(bitmap);
		
		
		detected_eyes = new Eye[MAX_FACES];
		// Order matters: detectFaces fills detected_eyes, imgWidth and imgHeight, which bulgeEyes
		// and drawCircleAroundEyes read.
		detectFaces();
		setupEyeEnlargeFilter();
		bulgeEyes();
		drawCircleAroundEyes(myBitmap);
		setupOnTouchView();
		
		new ImageLoadingTask().execute();	
		
	}
	
	private void setupEyeEnlargeFilter(){
		eye_enlarge_filter = new MyGPUImageEyeEnlargeFilter();
	}
	
	private void bulgeEyes(){
		
		// With no faces, myBitmap is left as it is and still reported to the listener.
		if (num_faces > 0){
			for ( int i=0; i < num_faces; i++){
				PointF converted_lefteye = convertPoint( new PointF(detected_eyes[i].getLefteyeX(), detected_eyes[i].getLefteyeY() ));
				PointF converted_righteye = convertPoint( new PointF(detected_eyes[i].getRighteyeX(), detected_eyes[i].getRighteyeY() ));
				
				eye_enlarge_filter.setCenter(converted_lefteye);
				eye_enlarge_filter.setCenter2(converted_righteye);
				eye_enlarge_filter.setRadius(bulge_radius);
				eye_enlarge_filter.setScale(bulde_scale);
				// The first face starts from the untouched source and later faces build on the
				// previous result, so each pass enlarges every face once; rerunning after a drag
				// does not pile up enlargements.
				mGPUImage.setImage(i == 0 ? bitmap : myBitmap);
				mGPUImage.setFilter(eye_enlarge_filter);
				myBitmap = mGPUImage.getBitmapWithFilterApplied();
			}
			
		}
		
		listener.onImageEdited(myBitmap);
	}

	private void bulgeEyes_next(int i){
		mGPUImage.setImage(myBitmap);
		bd_filter_right= new GPUImageBulgeDistortionFilter();
		PointF converted_righteye = convertPoint( new PointF(detected_eyes[i].getRighteyeX(), detected_eyes[i].getRighteyeY() ));
		bd_filter_right.setCenter(converted_righteye);
		bd_filter_right.setRadius(bulge_radius);
		bd_filter_right.setScale(bulde_scale);
		mGPUImage.setFilter(bd_filter_right);
		myBitmap = mGPUImage.getBitmapWithFilterApplied();
	}
	
	private void drawCircleAroundEyes(Bitmap aBitmap) {
		

        // Draws on a mutable ARGB_8888 copy so the circles never reach myBitmap, which is what the
        // filters use.
        Bitmap workingBitmap = Bitmap.createBitmap(aBitmap);
        Bitmap mutableBitmap = workingBitmap.copy(Bitmap.Config.ARGB_8888, true);
        
        Canvas canvas = new Canvas(mutableBitmap);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        
        paint.setStyle(Paint.Style.STROKE);        
        paint.setStrokeWidth(stroke_width);
        // SRC_IN keeps the stroke only where the bitmap already has alpha, which for an opaque
        // photo is everywhere.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        
        for(int i=0; i<num_faces; i++) {       	
        	canvas.drawCircle(detected_eyes[i].getLefteyeX(), detected_eyes[i].getLefteyeY(), circle_radius, paint);
        	canvas.drawCircle(detected_eyes[i].getRighteyeX(), detected_eyes[i].getRighteyeY(), circle_radius, paint);
        }

		// The listener receives the circled copy for display only.
		listener.onImageEdited(mutableBitmap);
	}


	private void setupOnTouchView() {
		
		this.imgDrawable = imageView.getDrawable();
		// Ratios come from whatever drawable the ImageView holds at construction time.
		this.imageBounds = imgDrawable.getBounds();
		
		this.intrinsicHeight = imgDrawable.getIntrinsicHeight();
		this.intrinsicWidth = imgDrawable.getIntrinsicWidth();
		
		int scaledHeight = imageBounds.height();
		int scaledWidth = imageBounds.width();

		// If the bounds are empty, the float division yields Infinity or NaN instead of throwing.
		heightRatio = (float) intrinsicHeight / scaledHeight;
		widthRatio = (float) intrinsicWidth / scaledWidth;

		imageView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
	
				// Nothing happens on press; only moves drag an eye, and returning true keeps the
				// move events coming.
				if (event.getAction() == MotionEvent.ACTION_DOWN){

				
				}else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// Touch coordinates are mapped into the drawable's own pixel space and
					// compared directly with eye positions in source-bitmap pixels, so they match
					// when the drawable is the same size as the bitmap.
					view_coordinates =  getPointerCoords((ImageView) v, event);
					if (ifFallsInCircle(view_coordinates)) {
						bitmap_coordinates[0] = view_coordinates[0] * widthRatio;
						bitmap_coordinates[1] = view_coordinates[1] * heightRatio;
						updateEyePosition(view_coordinates);
						bulgeEyes();
						drawCircleAroundEyes(myBitmap);
					}
				}
				return true;
			}
		});
	}	
	
	/**
	 * Replaces the touched eye's array with the mapped touch point, so the eye follows the finger.
	 */
	private void updateEyePosition(float[] coords) {
		if ( !touched_eye_is_left) {
			detected_eyes[touched_eye].setRighteye(coords);
		} else {
			detected_eyes[touched_eye].setLefteye(coords);
		}
	}
	
	/**
	 * A square hit test with strict bounds; an eye at (170,150) with radius 40 accepts x in
	 * (130,210) and y in (110,190). Each face's left eye is checked before its right one, and the
	 * first match wins. Without a match, touched_eye keeps its old value.
	 */
	private boolean ifFallsInCircle(float[] coords) {		
		boolean ret = false;
		for(int i=0; i<num_faces; i++) {
			if (coords[0] < detected_eyes[i].getLefteyeX() + circle_radius
					&& coords[0] > detected_eyes[i].getLefteyeX() - circle_radius && 
					coords[1] < detected_eyes[i].getLefteyeY() + circle_radius
					&& coords[1] > detected_eyes[i].getLefteyeY() - circle_radius) {
				ret = true;
				touched_eye = i;
				touched_eye_is_left = true;
				break;
			}
			if (coords[0] < detected_eyes[i].getRighteyeX() + circle_radius
					&& coords[0] > detected_eyes[i].getRighteyeX() - circle_radius && 
					coords[1] < detected_eyes[i].getRighteyeY() + circle_radius
					&& coords[1] > detected_eyes[i].getRighteyeY() - circle_radius) {
				ret = true;
				touched_eye = i;
				touched_eye_is_left = false;
				break;
			}
		}		
		return ret;
	}	
	
	private void detectFaces(){
		// Android's FaceDetector only accepts RGB_565 bitmaps, hence the converted copy.
		Bitmap facePic = BitmapUtils.copy(bitmap, Bitmap.Config.RGB_565);
		Bitmap.Config bitmapConfig = facePic.getConfig();
		
		imgWidth = bitmap.getWidth();
		imgHeight = bitmap.getHeight();
		detected_faces = new FaceDetector.Face[MAX_FACES];
		fd = new FaceDetector(imgWidth,imgHeight,MAX_FACES);
		
		// Returns the count found, at most MAX_FACES, and fills that many leading slots.
		num_faces = fd.findFaces(facePic, detected_faces);
		
		if ( num_faces > 0) {
			for ( int i = 0; i < num_faces; i++){
				// Getting coordinates of the point midway between the eyes of face
				detected_faces[i].getMidPoint(vgt_point);
				pose_x = detected_faces[i].pose(FaceDetector.Face.EULER_X);
				pose_y = detected_faces[i].pose(FaceDetector.Face.EULER_Y);
				pose_z = detected_faces[i].pose(FaceDetector.Face.EULER_Z);
				
				detected_eyes[i] = new Eye(detected_faces[i].eyesDistance(), vgt_point);
			}	
		}
	}
	

	@Override
	public void runFiltering() {
		mGPUImage.setImage(myBitmap);
		if (retouched == YES){
			listener.onImageConfirmed(bitmap);
		}else{
			filterBitmapWithParam(NO_LEVEL);
		}	
	}
	
	protected void filterBitmapWithParam(int level){
		switch(level){
		case LIGHT:
			setFilters_light();
			break;
		case MEDIUM:
			setFilters();
			break;
		case HEAVY:
			setFilters_heavy();
			break;
		default:
			listener.onImageConfirmed(this.bitmap);
			return;
		}

		mGPUImage.setFilter(filter_group);
		new ImageFilteringTask(listener, todo_post_execute).execute();	
	}
	
	/**
	 * Strongest smoothing setting and contrast 1.2; saturation and tone curve run at their
	 * defaults.
	 */
	private void setFilters_heavy(){
		filter_group = new GPUImageFilterGroup();
		bl_filter = new GPUImageBilateralFilter();
		bl_filter.setDistanceNormalizationFactor(distanceNormalizationFactor);
		st_filter = new GPUImageSaturationFilter();
		tn_filter = new GPUImageToneCurveFilter();
		ct_filter = new GPUImageContrastFilter();
		ct_filter.setContrast(1.2f);
		

		filter_group.addFilter(bl_filter);
		filter_group.addFilter(st_filter);
		filter_group.addFilter(tn_filter);
		filter_group.addFilter(ct_filter);
		
				
	}
	
	/**
	 * Widest bilateral factor (12.0) and neutral contrast 1.0, in the same four-filter chain as
	 * heavy.
	 */
	private void setFilters_light(){
		filter_group = new GPUImageFilterGroup();
		bl_filter = new GPUImageBilateralFilter();
		bl_filter.setDistanceNormalizationFactor((distanceNormalizationFactor * 10)/5);
		st_filter = new GPUImageSaturationFilter();
		tn_filter = new GPUImageToneCurveFilter();
		ct_filter = new GPUImageContrastFilter();
		ct_filter.setContrast(1.0f);
	
		filter_group.addFilter(bl_filter);
		filter_group.addFilter(st_filter);
		filter_group.addFilter(tn_filter);
		filter_group.addFilter(ct_filter);
				
	}
	
	private void setFilters(){
		filter_group = new GPUImageFilterGroup();
		bl_filter = new GPUImageBilateralFilter();
		// The chain runs bilateral, saturation, tone curve, contrast 1.1, brightness and then
		// sharpen, in the order added.
		bl_filter.setDistanceNormalizationFactor((distanceNormalizationFactor * 7)/5);
		st_filter = new GPUImageSaturationFilter();
		tn_filter = new GPUImageToneCurveFilter();
		ct_filter = new GPUImageContrastFilter();
		ct_filter.setContrast(1.1f);
		
		bt_filter = new GPUImageBrightnessFilter();
		ep_filter = new GPUImageExposureFilter();
		gm_filter = new GPUImageGammaFilter();
		hue_filter = new GPUImageHueFilter();
		sp_filter = new GPUImageSharpenFilter();
		

		filter_group.addFilter(bl_filter);
		filter_group.addFilter(st_filter);
		filter_group.addFilter(tn_filter);
		filter_group.addFilter(ct_filter);
		filter_group.addFilter(bt_filter);
		filter_group.addFilter(sp_filter);
		
				
	}
	
	/**
	 * Scales pixel coordinates to fractions of the source size; (170,150) on a 400×300 image gives
	 * (0.425,0.5).
	 */
	public PointF convertPoint( PointF new_center){
		// Convert from pixel coords to to range[0,1]
		return new PointF(new_center.x/imgWidth, new_center.y/imgHeight);
	}

	/**
	 * Maps the touch through the inverse of the view's image matrix, then shifts it by the view's
	 * scroll offset.
	 */
	final float[] getPointerCoords(ImageView view, MotionEvent e) {
	    final int index = e.getActionIndex();
	    final float[] coords = new float[] { e.getX(index), e.getY(index) };
	    Matrix matrix = new Matrix();
	    view.getImageMatrix().invert(matrix);
	    matrix.postTranslate(view.getScrollX(), view.getScrollY());
	    matrix.mapPoints(coords);
	    return coords;
	}

	

}
