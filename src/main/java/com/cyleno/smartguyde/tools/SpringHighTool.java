/*
 * Lets the user adjust the part of a photo between two draggable horizontal lines, with a seek bar
 * setting how much change is applied. The constructor wires the seek bar and calls init_tool,
 * which hides the main image views and, after layout, builds a Spring_Canvas, sizes the two lines
 * and attaches a Spring_high_line_listening drag handler. Each seek bar move passes only the
 * change in progress, with the current line centres, to draw_height_image, and set_line then moves
 * the lines to the canvas's positions and refreshes their drag limits. line_listening and onresume
 * save through save_spring_height_img, and Confirmed hands a bitmap to the listener.
 */
package com.cyleno.smartguyde.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.cyleno.smartguyde.R;

import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

public class SpringHighTool extends TouchUpTool {
    private static final String TAG = "SpringHighTool";
    private final float FLOAT_BASE = 150.0f;
    private Spring_Canvas spring_canvas;
    private SeekBar bar_control;
    private View rootview;
    /**
     * Seek bar position already applied; it starts at 50, the bar's midpoint, so later deltas can
     * be positive or negative.
     */
    private int last_Progress = 0;

    private ImageView image_original;
    private ImageView image_thumbnail;
    private AbsoluteLayout spring_high_layout;
    private ImageView preview_image;
    private RelativeLayout line1;
    private RelativeLayout line2;
    private Spring_high_line_listening Spring_listening;

    /**
     * Thickness of a line view in pixels; Spring_Canvas works with line centres, so every
     * conversion adds or subtracts line_high / 2 to the view's top.
     */
    private int line_high = 0;

    private int min_y = 0;
    private int max_y = 0;

    private int layout_high = 0;
    private int layout_width = 0;

    private GPUImageToneCurveFilter tn_filter;

    private PointF[] redPoints;
    private PointF[] greenPoints;
    private PointF[] bluePoints;

    private int actionbar_height = 0;

    public SpringHighTool(ViewGroup toolView, Context context, Bitmap bitmap, View rootview, int actionbar_height) {
        toolName = "Spring High";
        this.context = context;
        this.bitmap = bitmap;
        this.todo_post_execute = TODO_SETTHUMBNAIL;
        this.toolView = toolView;
        this.rootview = rootview;
        this.actionbar_height = actionbar_height;
        Log.i(TAG, " High Tool: Bitmap " + bitmap.getWidth() + "," + bitmap.getHeight());
        bar_control = (SeekBar) toolView.findViewById(R.id.seekbar);

        bar_control.setMax(100);

        // Set before the listener is attached, so no filtering is triggered while spring_canvas is
        // still null.
        bar_control.setProgress(50);
        last_Progress = 50;

        bar_control.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Apply only the change since the previous position
                filterBitmapWithParam(progress - last_Progress);
                // Example: dragging from 50 to 60 sends 10, then back to 55 sends -5; storing
                // progress here keeps each call relative to the last.
                last_Progress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        init_tool();
    }

    public void init_tool() {
        spring_high_layout = (AbsoluteLayout) rootview.findViewById(R.id.spring_high_layout);

        spring_high_layout.setVisibility(View.VISIBLE);
        image_original = (ImageView) rootview.findViewById(R.id.image_main);
        image_thumbnail = (ImageView) rootview.findViewById(R.id.image_thumbnail);
        image_original.setVisibility(View.INVISIBLE);
        image_thumbnail.setVisibility(View.INVISIBLE);

        preview_image = (ImageView) rootview.findViewById(R.id.spring_high_image);
        line1 = (RelativeLayout) rootview.findViewById(R.id.spring_high_line1);
        line2 = (RelativeLayout) rootview.findViewById(R.id.spring_high_line2);

        // Measured sizes are zero until the first layout pass, so the canvas is built in a posted
        // runnable; spring_canvas, Spring_listening and line_high stay unset until it runs, and
        // every method that reads them relies on that.
        spring_high_layout.post(new Runnable() {
            @Override
            public void run() {

                layout_high = spring_high_layout.getMeasuredHeight();
                layout_width = spring_high_layout.getMeasuredWidth();
                line_high = line1.getMeasuredHeight();

                spring_canvas = new Spring_Canvas(preview_image, layout_width, layout_high, actionbar_height, toolView.getMeasuredHeight(), line_high, bitmap);

                spring_canvas.Set_Spring_height_img();

                Log.i(TAG, " High Tool set width :" + spring_canvas.Image_width + "," + line_high
                );
                AbsoluteLayout.LayoutParams line1_params = (AbsoluteLayout.LayoutParams) line1.getLayoutParams();
                // Each line spans the drawn image width, computed by Set_Spring_height_img, plus
                // half a line thickness.
                line1_params.width = spring_canvas.Image_width + line_high / 2;

                line1.setLayoutParams(line1_params);

                AbsoluteLayout.LayoutParams line2_params = (AbsoluteLayout.LayoutParams) line2.getLayoutParams();
                line2_params.width = spring_canvas.Image_width + line_high / 2;
                line2.setLayoutParams(line2_params);

                // Created before set_line, which calls set_limit on it.
                Spring_listening = new Spring_high_line_listening(SpringHighTool.this, line1, line2, 0, 0);
                set_line();

                Log.i(TAG, " Layout high  2:" + layout_high + ", " + line_high + " w: " + layout_width

                );
            }
        });
    }

    public void line_listening() {
        // Saves using each line's centre; last_Progress is reset before setProgress so any
        // callback that setProgress fires computes a delta of 0.
        spring_canvas.save_spring_height_img((int)(line1.getY() + line_high / 2), (int)(line2.getY() + line_high / 2));
        last_Progress = 50;
        bar_control.setProgress(50);
    }

    public void runFiltering() {
        Confirmed();
        spring_high_layout.setVisibility(View.INVISIBLE);
    }

    public void tool_onback() {
        image_original.setVisibility(View.VISIBLE);
        image_thumbnail.setVisibility(View.VISIBLE);
        spring_high_layout.setVisibility(View.INVISIBLE);

        spring_canvas.save_spring_height_img((int)(line1.getY() + line_high / 2), (int)(line2.getY() + line_high / 2));
    }

    public void onresume() {
        spring_canvas.save_spring_height_img((int)(line1.getY() + line_high / 2), (int)(line2.getY() + line_high / 2));
    }

    public void filterBitmapWithParam(int param) {
        spring_canvas.draw_height_image((int)(line1.getY() + line_high / 2), (int)(line2.getY() + line_high / 2), param);
        set_line();
    }

    public void Confirmed() {
        Log.i(TAG, " Spring High Confirmed");
        image_original.setVisibility(View.VISIBLE);
        image_thumbnail.setVisibility(View.VISIBLE);

        // When the canvas has no output_bm, the original bitmap is confirmed instead.
        if (spring_canvas.output_bm != null)
            listener.onImageConfirmed(spring_canvas.output_bm);
        else
            listener.onImageConfirmed(bitmap);
    }

    /**
     * Moves both lines so their centres sit on the canvas's line_y1 and line_y2, then bounds
     * dragging.
     */
    public void set_line() {
        line1.setX(spring_canvas.offset_x);
        line1.setY(spring_canvas.line_y1 - line_high / 2);

        line2.setX(spring_canvas.offset_x);
        line2.setY(spring_canvas.line_y2 - line_high / 2);

        int temp_min_y;
        int temp_max_y;

        // Each limit is the tighter of the canvas range and the screen box inset by one line
        // thickness. Example: screen_box_top 100, line_high 40 and line_min_y 120 give 140.
        if (spring_canvas.line_min_y < spring_canvas.screen_box_top + line_high)
            temp_min_y = spring_canvas.screen_box_top + line_high;
        else
            temp_min_y = spring_canvas.line_min_y;
        if (spring_canvas.line_max_y > spring_canvas.screen_box_bottom - line_high)
            temp_max_y = spring_canvas.screen_box_bottom - line_high;
        else
            temp_max_y = spring_canvas.line_max_y;
        // set_limit takes the maximum first, both converted to view tops, so a centre limit of 140
        // becomes 120.
        Spring_listening.set_limit(temp_max_y - line_high / 2, temp_min_y - line_high / 2);

        Log.i(TAG, " Line y1 " + spring_canvas.line_y1 + "," + spring_canvas.line_y2);
    }
}
