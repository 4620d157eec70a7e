/*
 * Lets the user recolor parts of a photo by dragging over them, and all edits go to a mutable copy
 * of the given bitmap. A tap on the swatch view toggles a pick mode. In pick mode, the next touch
 * down inside the image samples the paint color from the copy and redraws the swatch. Each drag
 * sample maps the finger from view coordinates to bitmap pixels and reads the color under it as
 * the color to replace. It then paints nearby similar pixels with the paint color, and
 * runFiltering hands the edited copy to the listener.
 */
package com.cyleno.smartguyde.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyleno.smartguyde.R;

import jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter;

public class Hair_touchTool extends TouchUpTool{

    private static final String TAG = "Hair Touch";

    private GPUImageBulgeDistortionFilter bd_filter = null;
    /**
     * Mutable copy made in the constructor; every pixel read and write in this class goes here
     * rather than to the passed bitmap.
     */
    private Bitmap myBitmap = null;
    private SeekBar control_bar = null;
    private ViewGroup toolView = null;
    private ImageView imageView = null,canvas = null;
    private Drawable imgDrawable = null;
    private Rect imageBounds = null;
    private ImageView brush_color = null;

    /**
     * Intrinsic drawable size divided by its bounds size, computed once in setupViewOnTouch;
     * multiplying a drawable-space point by them gives bitmap pixels.
     */
    private float heightRatio = 0, widthRatio = 0;

    private float[] view_coordinates = {0,0};

    /**
     * Last touch position in bitmap pixels; it can fall outside the bitmap, so both uses
     * range-check it before reading pixels.
     */
    private int bitmap_touch_x, bitmap_touch_y;
    /**
     * current_color is the paint a drag applies; change_color is the color sampled under the
     * finger that pixels must be near to be repainted; brush_size is half the side of the square
     * window drawConnection edits.
     */
    private int intrinsicHeight = 0, intrinsicWidth = 0, current_color = Color.BLACK, change_color = Color.BLACK
            , brush_size = 10, temp_color = 0;
    private long start_time = 0;
    /**
     * drawing is raised for the length of one recolor pass; get_color is the pick mode toggled by
     * the swatch, during which a touch down inside the bitmap sets the paint color.
     */
    private boolean drawing = false,get_color = false;
    private final TextView touch_text;

    public Hair_touchTool(ViewGroup toolView, Context context, Bitmap bitmap, ImageView imgView, final ImageView canvas){
        toolName = TAG;
        imageView = imgView;
        this.canvas = canvas;
        this.bitmap = bitmap;
        this.context = context;
        this.toolView = toolView;
        // Copied with the same config and mutable set, because drawConnection writes with
        // setPixels, which needs a mutable bitmap.
        myBitmap = bitmap.copy(bitmap.getConfig(),true);

        control_bar = (SeekBar)this.toolView.findViewById(R.id.seekbar);
        brush_color = (ImageView) this.toolView.findViewById(R.id.brush_color);
        // Posted so the first swatch is drawn later from the view's message queue rather than
        // during construction.
        brush_color.post(new Runnable() {
            @Override
            public void run() {
                set_brush_color(current_color);
            }
        });
        touch_text = (TextView) this.toolView.findViewById(R.id.touch_text);
        touch_text.setVisibility(View.INVISIBLE);
        brush_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(get_color){
                    get_color = false;
                    touch_text.setVisibility(View.INVISIBLE);
                } else {
                    get_color = true;
                    touch_text.setVisibility(View.VISIBLE);
                }
            }
        });

        setupControlBar();
        setupViewOnTouch();


    }

    private void set_brush_color(int color){
        // The swatch bitmap is a square as wide as the view's layout width, and the circle's
        // radius is half of it, so it touches all four edges; current_color is stored here, so
        // picking and the first draw both set it.
        int size = brush_color.getLayoutParams().width;
        Log.i(TAG," Size "+size);
        Bitmap output = Bitmap.createBitmap(size,
                size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();

        paint.setColor(color);
        // Use anti-alias your drawing for our beautiful smooth image.
        paint.setAntiAlias(true);
        // Draw a filled circle of the brush color filling the preview
        canvas.drawCircle(size / 2, size / 2, size / 2, paint);

        brush_color.setImageBitmap(output);
        current_color = color;
    }

    private void setupControlBar(){
        control_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Offset by 10, so the smallest window half-size is 10 pixels; progress 40 gives
                // brush_size 50 and a 100 by 100 window.
                brush_size = progress+10;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Requires the drawable to already have bounds: the ratios are its intrinsic size over them.
     */
    private void setupViewOnTouch(){
        imgDrawable = imageView.getDrawable();
        imageBounds = imgDrawable.getBounds();
        intrinsicHeight = imgDrawable.getIntrinsicHeight();
        intrinsicWidth = imgDrawable.getIntrinsicWidth();
        int scaledHeight = imageBounds.height();
        int scaledWidth = imageBounds.width();
        // Example: an image 2000 pixels wide laid into bounds 1000 wide gives widthRatio 2, so a
        // drawable x of 300 becomes bitmap x 600.
        heightRatio = ((float) intrinsicHeight / scaledHeight);
        widthRatio = ((float) intrinsicWidth / scaledWidth);
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // On down, only a pick can happen; a tap outside the copy leaves pick mode
                        // on.
                        view_coordinates = getPointerCoords((ImageView)v,event);
                        bitmap_touch_x = (int)(view_coordinates[0] * widthRatio);
                        bitmap_touch_y = (int)(view_coordinates[1] * heightRatio);
                        if(get_color){
                            if((bitmap_touch_x < 0) || (bitmap_touch_y < 0)
                                    || (bitmap_touch_x >= myBitmap.getWidth()) || (bitmap_touch_y >= myBitmap.getHeight())) {
                            }else{
                                current_color = myBitmap.getPixel(bitmap_touch_x,bitmap_touch_y);
                                set_brush_color(current_color);
                                get_color = false;
                                touch_text.setVisibility(View.INVISIBLE);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Each move resamples the pixel under the finger as the color to replace,
                        // so the brush follows whatever color the finger rests on; points outside
                        // the copy are ignored.
                        view_coordinates = getPointerCoords((ImageView) v, event);
                        bitmap_touch_x = (int) (view_coordinates[0] * widthRatio);
                        bitmap_touch_y = (int) (view_coordinates[1] * heightRatio);
                        if((bitmap_touch_x >= 0 )&&(bitmap_touch_y >= 0)
                                && (bitmap_touch_x < myBitmap.getWidth()) && (bitmap_touch_y < myBitmap.getHeight())) {
                            change_color = myBitmap.getPixel(bitmap_touch_x, bitmap_touch_y);
                            drawConnection(myBitmap,bitmap_touch_x,bitmap_touch_y);
                        }
                        break;

                }
                // Returning true consumes the down event, which keeps the gesture's move events
                // coming to this listener.
                return true;
            }
        });
    }

    private void drawConnection(Bitmap targetBitmap,int x1 , int y1) {
        if(!drawing) {
            drawing = true;
            // The window starts brush_size pixels left of and above the touch, is clamped at 0,
            // and is cut short at the right and bottom edges. Example: brush_size 10 at (100, 50)
            // gives start (90, 40) and a 20 by 20 window; at (5, 50) the start x becomes 0.
            int startx = x1 < brush_size ? 0 : x1 - brush_size;
            int starty = y1 < brush_size ? 0 : y1 - brush_size;
            int width = startx + 2 * brush_size > targetBitmap.getWidth() ? targetBitmap.getWidth() - startx : 2*brush_size;
            int height = starty + 2 * brush_size > targetBitmap.getHeight() ? targetBitmap.getHeight() - starty : 2*brush_size;
            Log.i(TAG," Start x"+startx+","+starty+" w="+width+" ,h="+height);
            int[] pixels = new int[width*height];
            targetBitmap.getPixels(pixels,0,width,startx,starty,width,height);
            // recolor pixels inside the brush circle that are close to the touched color
            for (int x = 0; x < width; x++){
                for (int y =0 ; y < height; y++){
                    // Offsets are measured from the window's middle and kept within radius
                    // width/2; in the 20 by 20 window from (90, 40), local (10, 10) is bitmap
                    // (100, 50), and the circle reaches 10 pixels around it.
                    int centerx = x - width/2, centery = y - height/2;
                    if(Math.sqrt(centerx*centerx + centery * centery) <= width/2){
                        int id = y * width + x;
                        // Compares channel by channel: the red, green and blue differences
                        // together stay under 100.
                        if(Math.abs(Color.red(pixels[id]) - Color.red(change_color))
                                + Math.abs(Color.green(pixels[id]) - Color.green(change_color))
                                + Math.abs(Color.blue(pixels[id]) - Color.blue(change_color)) < 100) {
                            pixels[id] = current_color;
                            Log.i(TAG,"Change color"+current_color);

                        }
                    }
                }
            }
            // Writes the window back in place and resets the view's bitmap so the change shows
            // during the drag.
            targetBitmap.setPixels(pixels,0,width,startx,starty,width,height);
            imageView.setImageBitmap(targetBitmap);
            drawing = false;
        }

    }

    final float[] getPointerCoords(ImageView view, MotionEvent e)
    {
        // Takes the pointer of the current action, undoes the ImageView's scale and offset with
        // the inverted image matrix, then shifts by the scroll offsets, giving drawable
        // coordinates.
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
        listener.onImageConfirmed(myBitmap);
    }

}
