/*
 * Removes spots by copying blurred pixels over the image wherever the user touches it. The
 * constructor keeps the current bitmap, wires the slider that sets the brush radius, makes a
 * Gaussian-blurred copy of the bitmap with GPUImage, and attaches a touch listener. Each touch
 * maps the finger position into bitmap pixels, cuts a circle of that radius out of the blurred
 * copy, and paints it over the current bitmap. The result replaces myBitmap and is sent to the
 * listener; runFiltering confirms whatever myBitmap holds at that point.
 */
package com.cyleno.smartguyde.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.cyleno.smartguyde.R;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;

public class SpotsRemoveTool extends TouchUpTool {
    protected Bitmap myBitmap = null;
    private GPUImageGaussianBlurFilter gb_filter;
    private ImageView imageView = null;
    private Drawable imgDrawable = null;
    private Rect imageBounds = null;
    private SeekBar control_bar = null;
    private View brush_preview = null;
    private float heightRatio = 0;
    private float widthRatio  = 0;
    private float blemish_radius = 20;
    private float[] view_coordinates = {0,0};
    private float[] bitmap_coordinates = {0,0};
    private Bitmap second_layer_bitmap  = null;

    private Bitmap cropped_circle = null;

    public SpotsRemoveTool( ViewGroup toolArea, Context context, Bitmap peekedBM, ImageView imgView)  {
        toolName = "Spots Removal";
        imageView = imgView;
        this.context = context;
        myBitmap = peekedBM;
        // The second layer must hold the unblurred bitmap before blurSecondLayer runs, because
        // filterBitmapWithParam reads its input from getSecondLayerBitmap and then overwrites the
        // field with the blurred result.
        second_layer_bitmap = myBitmap;
        imageView = imgView;
        control_bar = (SeekBar) toolArea.findViewById(R.id.seekbar);
        brush_preview = toolArea.findViewById(R.id.brush_preview);
        setupControlBar();

        imgDrawable = imageView.getDrawable();
        imageBounds = imgDrawable.getBounds();
        int bmpHeight = imgDrawable.getIntrinsicHeight();
        int bmpWidth = imgDrawable.getIntrinsicWidth();

        int imgViewHeight = imageBounds.height();
        int imgViewWidth = imageBounds.width();
        // Drawable size over displayed size: 1000 by 400 gives 2.5.
        heightRatio = (float) bmpHeight / imgViewHeight;
        widthRatio = (float) bmpWidth / imgViewWidth;
        blurSecondLayer();
        imageView.setOnTouchListener( new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // getPointerCoords returns drawable coordinates, which the two ratios then scale
                // into bitmap pixels.
                view_coordinates = getPointerCoords( (ImageView) v, event);
                bitmap_coordinates[0] = view_coordinates[0] * widthRatio;
                bitmap_coordinates[1] = view_coordinates[1] * heightRatio;
                cropped_circle = getCroppedBitmap( getSecondLayerBitmap(), new Point( Math.round(bitmap_coordinates[0]), Math.round(bitmap_coordinates[1])), blemish_radius);
                // Each touch event that reaches here adds another circle on top of the latest
                // myBitmap, so dragging leaves a trail and repeated touches build on earlier ones.
                setMyBitmap( mergeWithOriginal(cropped_circle, getMyBitmap()) );
                listener.onImageEdited( mergeWithOriginal(cropped_circle, getMyBitmap()) );

                return true;
            }
        });
    }
    private void setupControlBar()  {
        // The preview has zero size until the slider is first moved.
        brush_preview.setLayoutParams(new FrameLayout.LayoutParams( 0, 0, Gravity.CENTER));
        control_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is mapped linearly so that 100 gives 70; progress 50 gives 35.
                float new_width = (progress/100f)*70;
                int int_width =  Math.round(new_width);

                // The width is converted from dp to pixels for the preview only; at a density of
                // 2.0, 35 dp becomes 70 px.
                int final_width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, int_width, getContext().getResources().getDisplayMetrics());
                brush_preview.setLayoutParams(new FrameLayout.LayoutParams( final_width, final_width, Gravity.CENTER));
                // The radius takes the unconverted value, 35 in the example above, and it is used
                // directly in bitmap pixels.
                alterBrushSize( int_width );
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
    public void  alterBrushSize( int size)  {
        blemish_radius = size;
    }

    public Bitmap getMyBitmap() {
        return myBitmap;
    }
    @Override
    public void setMyBitmap(Bitmap aBitmap)  {
        myBitmap = aBitmap;
    }

    /**
     * Draws the original, then the layer on top with normal alpha blending, so wherever the layer
     * is transparent the original shows through. The layer is drawn at the origin without scaling,
     * so it must line up pixel for pixel with the original.
     */
    private Bitmap mergeWithOriginal(Bitmap new_layer, Bitmap originalbitmap){
        Bitmap bmOverlay = Bitmap.createBitmap( originalbitmap.getWidth(), originalbitmap.getHeight(), originalbitmap.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(originalbitmap, new Matrix(), null);
        canvas.drawBitmap(new_layer, new Matrix(), null);
        return (bmOverlay);
    }
    private void blurSecondLayer( )    {
        mGPUImage = new GPUImage( getContext());
        filterBitmapWithParam();
    }

    @Override
    public void runFiltering() {
        listener.onImageConfirmed( getMyBitmap() );
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Each call creates a new default blur and reads the current second layer, so a second call
     * would blur the already blurred layer again.
     */
    @Override
    public void filterBitmapWithParam(){
            gb_filter = new GPUImageGaussianBlurFilter();

            mGPUImage.setImage( getSecondLayerBitmap());
            mGPUImage.setFilter( gb_filter );
            second_layer_bitmap = mGPUImage.getBitmapWithFilterApplied();
    }

    /**
     * Builds a transparent ARGB_8888 bitmap the size of the source and draws an anti-aliased
     * opaque disc on it. Drawing the source with SRC_IN then keeps source pixels only where the
     * disc has alpha, so the soft edge carries over. For a centre of (100, 80) and a radius of 20,
     * only pixels within 20 of that point stay visible.
     */
    public Bitmap getCroppedBitmap( Bitmap originalBitmap, Point circle_center, float radius )   {
        Bitmap output =Bitmap.createBitmap(originalBitmap.getWidth(),
                originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // SRC_IN uses only the alpha of the disc, so only the 0xff alpha byte of this colour
        // affects the output.
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);

        canvas.drawCircle( circle_center.x, circle_center.y, radius, paint);//画圆形，其它形状在此修改

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap( originalBitmap, rect, rect, paint);

        return output;
    }
    /**
     * Takes the pointer that triggered the event and maps its view position through the inverse of
     * the image matrix, which undoes the view's scaling and translation of the drawable; the
     * scroll offset is added after the inversion.
     */
    final float[] getPointerCoords( ImageView view, MotionEvent e) {
        final int index = e.getActionIndex();
        final float[] coords = new float[] { e.getX(index), e.getY(index) };
        Matrix matrix = new Matrix();
        view.getImageMatrix().invert(matrix);
        matrix.postTranslate(view.getScrollX(), view.getScrollY());
        matrix.mapPoints(coords);
        return coords;
    }

    public Bitmap getSecondLayerBitmap()  {
        return second_layer_bitmap;
    }

}
