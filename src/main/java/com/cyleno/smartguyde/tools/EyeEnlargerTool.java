/*
 * Finds faces in a bitmap with the Android FaceDetector, places a left and right eye point on each
 * face, and enlarges both eyes with a GPU filter whose strength follows a seek bar. The
 * constructor runs detection first, because every later step reads num_faces, detected_eyes and
 * the image size it fills in. It then renders one enlargement pass, draws white circles around the
 * eyes and installs a touch listener. Dragging inside a circle moves that eye, then reruns the
 * enlargement and the circles. runFiltering renders again and hands myBitmap to the listener as
 * the confirmed result.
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
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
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

public class EyeEnlargerTool extends TouchUpTool {
	private GPUImageBrightnessFilter bt_filter;
	private GPUImageContrastFilter ct_filter;
	private GPUImageSaturationFilter st_filter;
	private GPUImageGammaFilter gm_filter;
	private GPUImageHueFilter hue_filter;
	private GPUImageSharpenFilter sp_filter;
	private GPUImageVignetteFilter vgt_filter;
	private GPUImageToneCurveFilter tn_filter;
	private GPUImageExposureFilter ep_filter;
	private GPUImageBilateralFilter bl_filter;
	GPUImageBulgeDistortionFilter bd_filter_left;
	GPUImageBulgeDistortionFilter bd_filter_right;
	private MyGPUImageEyeEnlargeFilter eye_enlarge_filter;
	private GPUImageFilterGroup filter_group;

	private float distanceNormalizationFactor = 6.0f;
	private FaceDetector fd;
	private final int MAX_FACES = 5;
	private int num_faces = 0;
	private PointF vgt_point = new PointF();
	private float pose_x, pose_y, pose_z;
	public static final int EULER_X = 0;
	public static final int EULER_Y = 1;
	public static final int EULER_Z = 2;
	private FaceDetector.Face[] detected_faces;
	private ArrayList<GPUImageBulgeDistortionFilter> bd_filters;
	private final float VGT_START = 0.0f;
	private final float VGT_END = 0.75f;
	private final float[] VGT_COLOR = new float[] { 0.1f, 0.1f, 0.1f };
	private int imgWidth, imgHeight;
	private Paint paint;
	private Canvas canvas;
	/**
	 * Radius in bitmap pixels of the drawn eye circles; ifFallsInCircle also uses it as the
	 * half-width of the square touch target.
	 */
	private float circle_radius = 40;
	private float stroke_width = 5;
	private float[] view_coordinates = new float[] { 0, 0 };
	private float[] bitmap_coordinates = new float[] { 0, 0, 0, 0 };
	private int intrinsicHeight = 0;
	private int intrinsicWidth = 0;
	private float heightRatio = 0;
	private float widthRatio = 0;
	private Drawable imgDrawable = null;
	private Rect imageBounds = null;
	private int touched_eye = 0;
	private boolean touched_eye_is_left = false;
	/**
	 * Passed as the filter radius next to centres that convertPoint scales to the 0..1 range.
	 */
	private final float bulge_radius = 0.1f;
	/**
	 * Enlargement strength; the seek bar replaces it with progress / 200.
	 */
	private float bulde_scale = 0.1f;
	/**
	 * Starts as the same object as bitmap and is replaced by the output of each filter pass, so it
	 * always holds the latest rendered result.
	 */
	private Bitmap myBitmap = null;
	private SeekBar control_bar = null;
	private View brush_preview = null;
	private ImageView imageView;
	private TextView btn_retouch;

	/**
	 * Two eye points in bitmap pixel coordinates, one pair per detected face.
	 */
	private class Eye {
		private float[] lefteye = { 0.0f, 0.0f };
		private float[] righteye = { 0.0f, 0.0f };

		/**
		 * Puts both eyes on the horizontal line through the face midpoint, half the eye distance
		 * to either side. For example, midpoint (200,150) and distance 60 give left (170,150) and
		 * right (230,150).
		 */
		public Eye(float eyes_distance, PointF mid_point) {
			this.lefteye[0] = mid_point.x - eyes_distance / 2;
			this.lefteye[1] = mid_point.y;
			this.righteye[0] = mid_point.x + eyes_distance / 2;
			this.righteye[1] = mid_point.y;
		}

		/**
		 * Keeps the passed array itself instead of copying it; updateEyePosition passes the array
		 * that getPointerCoords allocates for each event.
		 */
		public void setLefteye(float[] lefteye) {
			this.lefteye = lefteye;
		}

		public void setRighteye(float[] righteye) {
			this.righteye = righteye;
		}

		public float getLefteyeX() {
			return this.lefteye[0];
		}

		public float getRighteyeX() {
			return this.righteye[0];
		}

		public float getLefteyeY() {
			return this.lefteye[1];
		}

		public float getRighteyeY() {
			return this.righteye[1];
		}
	}

	private Eye[] detected_eyes;

	/**
	 * Order matters here: detectFaces must run before bulgeEyes, which needs imgWidth and
	 * imgHeight, and before drawCircleAroundEyes; setPaint and setCanvas must run before the
	 * circles are drawn.
	 */
	public EyeEnlargerTool(ViewGroup mainlayout, Context context,
			Bitmap bitmap, ImageView imageView, ImageEditListener listener) {
		this.toolName = "Eye Enlarger";
		this.toolView = mainlayout;
		this.context = context;
		this.bitmap = bitmap;
		this.myBitmap = bitmap;
		this.imageView = imageView;
		this.listener = listener;
		control_bar = (SeekBar) toolView.findViewById(R.id.seekbar);
		 brush_preview = toolView.findViewById(R.id.brush_preview);
		setupControlBar();

		mGPUImage = new GPUImage(getContext());
		// Sized to MAX_FACES so it can hold as many faces as the detector can report.
		detected_eyes = new Eye[MAX_FACES];
		detectFaces();
		setBulgeFilters();
		setEyeEnlargeFilter();
		mGPUImage.setImage(bitmap);
		bulgeEyes();
		setPaint();
		setCanvas();
		drawCircleAroundEyes(myBitmap);
		setupOnTouchView();
		new ImageLoadingTask().execute();
	}

	private void setEyeEnlargeFilter() {
		eye_enlarge_filter = new MyGPUImageEyeEnlargeFilter();
	}

	private void setCanvas() {
		Bitmap mBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		canvas = new Canvas(mBitmap);
	}

	private void setBulgeFilters() {
		bd_filter_left = new GPUImageBulgeDistortionFilter();
		bd_filter_right = new GPUImageBulgeDistortionFilter();
	}

	private void setPaint() {
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke_width);
		// SRC_IN keeps the stroke only where the destination pixels are not transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	}

	public void setBulde_scale(float bulde_scale) {
		this.bulde_scale = bulde_scale;
	}

	private void setupControlBar() {
		control_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {

			}

			@Override
			public void onProgressChanged(SeekBar arg0, int progress,
					boolean arg2) {
				// For example, progress 40 gives a scale of 0.2.
				float bulgeVal = progress / 200f;
				setBulde_scale(bulgeVal);
				bulgeEyes();
			}
		});
	}

	/**
	 * Renders from the untouched bitmap, so the slider value is absolute and repeated calls do not
	 * stack. Faces are chained: the first pass reads bitmap and each later pass reads the previous
	 * output. With no faces, myBitmap is reported unchanged.
	 */
	private void bulgeEyes() {
		if (num_faces > 0) {
			for (int i = 0; i < num_faces; i++) {
				// The filter centres are fractions of the image size, not pixels.
				PointF left_eye_center = convertPoint(new PointF(
						detected_eyes[i].getLefteyeX(), detected_eyes[i]
								.getLefteyeY()));
				PointF right_eye_center = convertPoint(new PointF(
						detected_eyes[i].getRighteyeX(), detected_eyes[i]
								.getRighteyeY()));
				eye_enlarge_filter.setCenter(left_eye_center);
				eye_enlarge_filter.setCenter2(right_eye_center);
				eye_enlarge_filter.setRadius(bulge_radius);
				eye_enlarge_filter.setScale(bulde_scale);
				mGPUImage.setImage(i == 0 ? bitmap : myBitmap);
				mGPUImage.setFilter(eye_enlarge_filter);
				myBitmap = mGPUImage.getBitmapWithFilterApplied();
			}
		}
		listener.onImageEdited(myBitmap);
	}

	private void bulgeEyes_next(int face_num) {
		mGPUImage.setImage(myBitmap);
		PointF right_eye_center = convertPoint(new PointF(
				detected_eyes[face_num].getRighteyeX(),
				detected_eyes[face_num].getRighteyeY()));
		bd_filter_right.setCenter(right_eye_center);
		bd_filter_right.setRadius(bulge_radius);
		bd_filter_right.setScale(bulde_scale);
		mGPUImage.setFilter(bd_filter_right);
		myBitmap = mGPUImage.getBitmapWithFilterApplied();
	}

	/**
	 * Draws into the given bitmap in place by rebinding the shared canvas to it. With zero faces
	 * nothing is drawn and the listener is not called.
	 */
	private void drawCircleAroundEyes(Bitmap newAltered) {
		Log.i("EyE", " Num Face = " + num_faces);

		if (num_faces != 0) {
			canvas.setBitmap(newAltered);
			for (int i = 0; i < num_faces; i++) {
				canvas.drawCircle(detected_eyes[i].getLefteyeX(),
						detected_eyes[i].getLefteyeY(), circle_radius, paint);
				canvas.drawCircle(detected_eyes[i].getRighteyeX(),
						detected_eyes[i].getRighteyeY(), circle_radius, paint);
			}
			listener.onImageEdited(newAltered);

		}
	}

	private void setupOnTouchView() {

		// The scale ratios are taken once, from the drawable present when the tool is built.
		imgDrawable = imageView.getDrawable();
		imageBounds = imgDrawable.getBounds();

		intrinsicHeight = imgDrawable.getIntrinsicHeight();
		intrinsicWidth = imgDrawable.getIntrinsicWidth();

		int scaledHeight = imageBounds.height();
		int scaledWidth = imageBounds.width();

		// Intrinsic size divided by displayed bounds, e.g. 800 px shown at 400 px gives 2.
		heightRatio = (float) intrinsicHeight / scaledHeight;
		widthRatio = (float) intrinsicWidth / scaledWidth;

		imageView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

				// Only drags are handled; returning true for every action keeps the listener
				// receiving the MOVE events of the gesture.
				case MotionEvent.ACTION_MOVE: {
					view_coordinates = getPointerCoords((ImageView) v, event);

					// Each move is tested against the eye position left by the previous move, so
					// the eye follows the finger as long as each step lands inside the target box.
					boolean onFocus = ifFallsInCircle(view_coordinates);
					if (onFocus) {
						bitmap_coordinates[0] = view_coordinates[0]
								* widthRatio;
						bitmap_coordinates[1] = view_coordinates[1]
								* heightRatio;

						updateEyePosition(view_coordinates);
						// bulgeEyes rebuilds from the original, then fresh circles are drawn over
						// that result.
						bulgeEyes();
						drawCircleAroundEyes(myBitmap);
					}
					break;
				}
				}

				return true;
			}
		});
	}

	private void updateEyePosition(float[] coords) {
		if (!touched_eye_is_left) {
			detected_eyes[touched_eye].setRighteye(coords);
		} else {
			detected_eyes[touched_eye].setLefteye(coords);
		}
	}

	/**
	 * Tests a square, not a circle, with strict bounds. Faces are checked in order and the left
	 * eye before the right, so the first match wins. For an eye at (100,100) with radius 40, x and
	 * y must both lie strictly between 60 and 140.
	 */
	private boolean ifFallsInCircle(float[] coords) {
		boolean onFocus = false;
		for (int i = 0; i < num_faces; i++) {
			if (coords[0] < detected_eyes[i].getLefteyeX()
					+ circle_radius
					&& coords[0] > detected_eyes[i].getLefteyeX()
							- circle_radius
					&& coords[1] < detected_eyes[i].getLefteyeY()
							+ circle_radius
					&& coords[1] > detected_eyes[i].getLefteyeY()
							- circle_radius) {
				touched_eye = i;
				touched_eye_is_left = true;
				onFocus = true;
				break;
			} else if (coords[0] < detected_eyes[i].getRighteyeX()
					+ circle_radius
					&& coords[0] > detected_eyes[i].getRighteyeX()
							- circle_radius
					&& coords[1] < detected_eyes[i].getRighteyeY()
							+ circle_radius
					&& coords[1] > detected_eyes[i].getRighteyeY()
							- circle_radius) {
				touched_eye = i;
				touched_eye_is_left = false;
				onFocus = true;
				break;
			}

		}
		return onFocus;
	}

	private void detectFaces() {
		// android.media.FaceDetector works on RGB_565 bitmaps, hence the converted copy.
		Bitmap facePic = BitmapUtils.copy(bitmap, Bitmap.Config.RGB_565);

		imgWidth = bitmap.getWidth();
		imgHeight = bitmap.getHeight();

		detected_faces = new FaceDetector.Face[MAX_FACES];
		fd = new FaceDetector(imgWidth, imgHeight, MAX_FACES);
		// findFaces returns how many faces it found, at most MAX_FACES, and fills the array from
		// index 0, so only the first num_faces entries are used.
		num_faces = fd.findFaces(facePic, detected_faces);
		if (num_faces > 0) {
			for (int i = 0; i < num_faces; i++) {
				detected_faces[i].getMidPoint(vgt_point);
				pose_x = detected_faces[i].pose(EULER_X);
				pose_y = detected_faces[i].pose(EULER_Y);
				pose_z = detected_faces[i].pose(EULER_Z);
				// vgt_point is reused for each face, which is fine because the Eye constructor
				// reads its values immediately.
				detected_eyes[i] = new Eye(detected_faces[i].eyesDistance(),
						vgt_point);
			}
		}
	}

	@Override
	public void runFiltering() {
		mGPUImage.setImage(bitmap);
		bulgeEyes();
		filterBitmapWithParam();
	}

	@Override
	protected void filterBitmapWithParam() {

		listener.onImageConfirmed(myBitmap);
	}

	/**
	 * Scales pixels to fractions of the bitmap size: (170,150) on a 400x300 image gives
	 * (0.425,0.5).
	 */
	public PointF convertPoint(PointF point) {
		return new PointF(point.x / imgWidth, point.y / imgHeight);
	}

	/**
	 * Maps a touch from view coordinates to image pixels by inverting the ImageView's image
	 * matrix, after adding the view's scroll offset. If the image is shown at half size, a touch
	 * at (100,80) maps to (200,160).
	 */
	final float[] getPointerCoords(ImageView view, MotionEvent e) {
		final int index = e.getActionIndex();
		final float[] coords = new float[] { e.getX(index), e.getY(index) };
		final Matrix matrix = new Matrix();
		view.getImageMatrix().invert(matrix);
		matrix.postTranslate(view.getScrollX(), view.getScrollY());
		matrix.mapPoints(coords);

		return coords;
	}

}
