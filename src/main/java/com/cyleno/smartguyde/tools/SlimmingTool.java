/*
 * Applies a GPUImage bulge distortion where the user drags: the drag's start sets the center and
 * its length sets the strength. While the finger moves, white circles and a connecting line are
 * drawn on a fresh copy of the image and sent as a preview. On release, the distortion is applied
 * to the image and the result is kept. A seek bar sets one brush size that drives both the overlay
 * circle radius and the distortion radius, and runFiltering confirms the last kept image.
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
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.cyleno.smartguyde.R;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter;

public class SlimmingTool extends TouchUpTool{

    private GPUImageBulgeDistortionFilter bd_filter = null;
    private Bitmap myBitmap = null;
    private SeekBar control_bar = null;
    private ViewGroup toolView = null;
    private ImageView imageView = null,canvas = null;
    private Drawable imgDrawable = null;
    private Rect imageBounds = null;
    private View brush_preview = null;

    /**
     * circle_radius is in bitmap pixels for the overlay; distortion_radius and distortion_scale
     * are the fractions passed to the filter by updateFilter.
     */
    private float heightRatio = 0, widthRatio = 0
            ,circle_radius = 0,distortion_radius = 0,distortion_scale = 0;
    /**
     * bitmap_coordinates holds the drag start at 0 and 1 and the latest point at 2 and 3, in
     * bitmap pixels; the end pair keeps the previous drag's values until the first move.
     */
    private float[] view_coordinates = {0,0},bitmap_coordinates = {0, 0, 0, 0};
    private int intrinsicHeight = 0, intrinsicWidth = 0;

    public SlimmingTool(ViewGroup toolView, Context context, Bitmap bitmap, ImageView imgView, ImageView canvas){
        toolName = "Slimming";
        imageView = imgView;
        this.canvas = canvas;
        this.bitmap = bitmap;
        myBitmap = bitmap;
        this.context = context;
        this.toolView = toolView;
        control_bar = (SeekBar)this.toolView.findViewById(R.id.seekbar);
        brush_preview = this.toolView.findViewById(R.id.brush_preview);
        calculateSizes();
        setupControlBar();
        setupViewOnTouch();
        // The bar listener fires only on change, so the radii are set here from the bar's starting
        // progress.
        alterBrushSize(Math.round(control_bar.getProgress() / 100.0f * 70.0f));
    }

    private void calculateSizes(){//not needed currently
    }

    private void setupViewOnTouch(){
        imgDrawable = imageView.getDrawable();
        imageBounds = imgDrawable.getBounds();
        intrinsicHeight = imgDrawable.getIntrinsicHeight();
        intrinsicWidth = imgDrawable.getIntrinsicWidth();
        int scaledHeight = imageBounds.height();
        int scaledWidth = imageBounds.width();
        heightRatio = ((float) intrinsicHeight / scaledHeight);
        widthRatio = ((float) intrinsicWidth / scaledWidth);
        setupGPUImage();
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    view_coordinates = getPointerCoords((ImageView)v,event);
                    bitmap_coordinates[0] = view_coordinates[0] * widthRatio;
                    bitmap_coordinates[1] = view_coordinates[1] * heightRatio;
                    // Until it moves, the new drag has no length, so a tap bulges nothing.
                    distortion_scale = 0;
                    updateFilter();
                }else if(event.getAction() == MotionEvent.ACTION_MOVE){
                    view_coordinates = getPointerCoords((ImageView)v,event);
                    //update the image coordinates
                    bitmap_coordinates[2] = view_coordinates[0] * widthRatio;
                    bitmap_coordinates[3] = view_coordinates[1] * heightRatio;
                    drawConnection(getBitmap(),bitmap_coordinates);
                    //update the scale
                    distortion_scale = calculateScale(bitmap_coordinates);
                    updateFilter();
                }else if(event.getAction() == MotionEvent.ACTION_UP){
                    // The bulge is centered on the drag start and uses the scale and radius last
                    // passed by updateFilter.
                    filterBitmapWithParam(bitmap_coordinates);
                    // The distorted image, without the overlay, becomes the one runFiltering
                    // confirms and is sent as the new preview.
                    myBitmap = getBitmap();
                    listener.onImageEdited(getBitmap());
                }

                return true;
            }
        });
    }

    private float calculateScale(float[] coords){
        //the maximum scale 1 is the diagnal
        float distance_sqaure = (coords[2] - coords[0]) * (coords[2] - coords[0])
                + (coords[3] - coords[1]) * (coords[3] - coords[1]);
        float distance = (float)Math.sqrt(distance_sqaure);
        // Drag length over the image diagonal: in a 300 by 400 image the diagonal is 500, so a 50
        // pixel drag gives 0.1 and a corner-to-corner drag gives 1.
        float bitmap_diagnal = (float)Math.sqrt(intrinsicHeight*intrinsicHeight+intrinsicWidth*intrinsicWidth);
        return distance/bitmap_diagnal * 1.0f;
    }

    private void setupGPUImage()
    {
        mGPUImage = new GPUImage(context);
        // set bluge filter
        bd_filter = new GPUImageBulgeDistortionFilter();
        // Starting radius only; updateFilter replaces it with distortion_radius on every touch
        // down.
        bd_filter.setRadius(0.1f);
    }

    public void filterBitmapWithParam(float[] coords){
        // Runs on the current image each time, so successive drags stack their distortions.
        mGPUImage.setImage(getBitmap());
        bd_filter.setCenter(convertToPoint(coords));
        mGPUImage.setFilter(bd_filter);
        bitmap = mGPUImage.getBitmapWithFilterApplied();
    }

    private PointF convertToPoint(float[] coords){
        //convert bitmap coordinates in to GPU image point
        float x = coords[0]/ intrinsicWidth;
        float y = coords[1]/ intrinsicHeight;
        return new PointF(x,y);
    }


    private void drawConnection(Bitmap sourceBitmap,float[] bitmap_coordinates ){
        // Get current bitmap
        Bitmap workingBitmap = Bitmap.createBitmap(sourceBitmap);
        // A mutable ARGB_8888 copy is needed because Canvas draws only into a mutable bitmap;
        // drawing on the copy keeps the overlay out of the source, and since each move starts
        // again from the source, only the latest line shows.
        Bitmap mutableBitmap = workingBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(mutableBitmap);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        canvas.drawCircle(bitmap_coordinates[0],bitmap_coordinates[1],circle_radius,paint); //#1
        canvas.drawCircle(bitmap_coordinates[2],bitmap_coordinates[3],circle_radius,paint); //#2
        canvas.drawLine(bitmap_coordinates[0],bitmap_coordinates[1],bitmap_coordinates[2],bitmap_coordinates[3],paint);//circle #1 to circle #2
        listener.onImageEdited(mutableBitmap);
    }

    private void setupControlBar(){
        // The preview is zero-sized and centered in its frame until the bar first moves.
        brush_preview.setLayoutParams(new FrameLayout.LayoutParams(0, 0,Gravity.CENTER));
        control_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 to 100 maps to a size of 0 to 70: progress 50 gives 35, shown as a 35
                // dp preview square, a 35 pixel overlay radius and a distortion radius of 0.5.
                float new_width=(progress/100.0f)*70.0f;
                int int_width = Math.round(new_width);
                int final_width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        int_width, getContext().getResources().getDisplayMetrics());
                brush_preview.setLayoutParams(new FrameLayout.LayoutParams(final_width, final_width,Gravity.CENTER));
                alterBrushSize(int_width);
                // Sends the new radius to the filter at once; the scale keeps its last value until
                // the next touch.
                updateFilter();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void updateFilter(){
        bd_filter.setScale(distortion_scale);
        bd_filter.setRadius(distortion_radius);
    }

    private void alterBrushSize(int size){
        circle_radius = size;
        distortion_radius = convertToScale(size);
    }

    private float convertToScale(int size){
        // 70 is the largest size, so the distortion radius runs from 0 to 1.
        return size/70.0f;
    }


    final float[] getPointerCoords(ImageView view, MotionEvent e)
    {
        final int index = e.getActionIndex();
        final float[] coords = new float[] { e.getX(index), e.getY(index) };
        Matrix matrix = new Matrix();
        view.getImageMatrix().invert(matrix);
        matrix.postTranslate(view.getScrollX(), view.getScrollY());
        matrix.mapPoints(coords);
        return coords;
    }

    @Override
    public void runFiltering() {
        // Confirms myBitmap, which each finished drag refreshes; the overlay previews never reach
        // it.
        listener.onImageConfirmed(myBitmap);
    }

}
