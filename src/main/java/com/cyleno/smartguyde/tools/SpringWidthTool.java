/*
 * Lets the user adjust the part of a photo between two draggable vertical lines, with a seek bar
 * setting how much change is applied. The constructor wires the seek bar and calls init_tool,
 * which hides the main image views and, after layout, builds a Spring_Canvas, sizes the two lines
 * and attaches a Spring_width_line_listening drag handler. Each seek bar move passes only the
 * change in progress, with the current line centres, to draw_width_image, and set_line then moves
 * the lines to the canvas's positions and refreshes their drag limits. line_listening and onresume
 * save through save_spring_width_img, and Confirmed hands a bitmap to the listener.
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

public class SpringWidthTool extends TouchUpTool {
    private static final String TAG = "SpringWidthTool";
    private final float FLOAT_BASE = 150.0f;
    private Spring_Canvas spring_canvas;
    private View rootview;
    /**
     * Seek bar position already applied; set to 50, the midpoint, in the constructor so deltas can
     * go either way.
     */
    private int last_Progress;
    private AbsoluteLayout spring_width_layout;
    private ImageView preview_image;
    private RelativeLayout line1;
    private RelativeLayout line2;
    private Spring_width_line_listening Spring_listening;
    private ImageView image_original;
    private ImageView image_thumbnail;
    /**
     * Thickness of a vertical line, read from its measured width; positions convert between a
     * line's left edge and its centre with line_high / 2.
     */
    private int line_high = 0;

    private int min_x = 0;
    private int max_x = 0;

    private int layout_high = 0;
    private int layout_width = 0;

    private GPUImageToneCurveFilter tn_filter;

    private PointF[] redPoints;
    private PointF[] greenPoints;
    private PointF[] bluePoints;

    private SeekBar bar_control;

    private int actionbar_height = 0;

    public SpringWidthTool(ViewGroup toolView, Context context, Bitmap bitmap, View rootview, int actionbar_height) {
        toolName = "Spring Width";
        this.context = context;
        this.bitmap = bitmap;
        this.todo_post_execute = TODO_SETTHUMBNAIL;
        this.toolView = toolView;
        this.rootview = rootview;
        this.actionbar_height = actionbar_height;
        Log.i(TAG, " High Tool");
        bar_control = (SeekBar) toolView.findViewById(R.id.seekbar);

        bar_control.setMax(100);

        // Set before the listener is attached, so no filtering runs while spring_canvas is still
        // null.
        bar_control.setProgress(50);
        last_Progress = 50;

        bar_control.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Apply only the change since the previous position
                filterBitmapWithParam(progress - last_Progress);
                // Example: 50 to 70 sends 20, then 70 to 65 sends -5.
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
        spring_width_layout = (AbsoluteLayout) rootview.findViewById(R.id.spring_width_layout);
        spring_width_layout.setVisibility(View.VISIBLE);

        image_original = (ImageView) rootview.findViewById(R.id.image_main);
        image_thumbnail = (ImageView) rootview.findViewById(R.id.image_thumbnail);
        image_original.setVisibility(View.INVISIBLE);
        image_thumbnail.setVisibility(View.INVISIBLE);

        preview_image = (ImageView) rootview.findViewById(R.id.spring_width_image);


        line1 = (RelativeLayout) rootview.findViewById(R.id.spring_width_line1);
        line2 = (RelativeLayout) rootview.findViewById(R.id.spring_width_line2);

        // Measured sizes are only known after layout, so the canvas, the drag handler and
        // line_high are all set up in this posted runnable and other methods need it to have run
        // first.
        spring_width_layout.post(new Runnable() {
            @Override
            public void run() {

                layout_high = spring_width_layout.getMeasuredHeight();
                layout_width = spring_width_layout.getMeasuredWidth();
                // Lines are vertical here, so their width is the thickness.
                line_high = line1.getMeasuredWidth();

                spring_canvas = new Spring_Canvas(preview_image, layout_width, layout_high, actionbar_height,
                        toolView.getMeasuredHeight(), line_high, bitmap);

                spring_canvas.Set_Spring_width_img();
                AbsoluteLayout.LayoutParams line1_params = (AbsoluteLayout.LayoutParams) line1.getLayoutParams();
                // Each line spans the drawn image height, computed by Set_Spring_width_img, plus
                // half a line thickness.
                line1_params.height = spring_canvas.Image_height + line_high / 2;

                line1.setLayoutParams(line1_params);

                AbsoluteLayout.LayoutParams line2_params = (AbsoluteLayout.LayoutParams) line2.getLayoutParams();
                line2_params.height = spring_canvas.Image_height + line_high / 2;
                line2.setLayoutParams(line2_params);

                // Must exist before set_line, which passes it the drag limits.
                Spring_listening = new Spring_width_line_listening(SpringWidthTool.this, line1, line2, 0, 0);
                set_line();

            }
        });
    }

    public void line_listening() {
        // Saves using line centres, then recentres the bar; last_Progress is reset first so any
        // resulting callback sends a delta of 0.
        spring_canvas.save_spring_width_img((int)(line1.getX() + line_high / 2), (int)(line2.getX() + line_high / 2));
        last_Progress = 50;
        bar_control.setProgress(50);

    }

    public void runFiltering() {
        Confirmed();
        spring_width_layout.setVisibility(View.INVISIBLE);
    }

    public void tool_onback() {
        image_original.setVisibility(View.VISIBLE);
        image_thumbnail.setVisibility(View.VISIBLE);
        spring_width_layout.setVisibility(View.INVISIBLE);
    }

    public void onresume() {
        spring_canvas.save_spring_width_img((int)(line1.getX() + line_high / 2), (int)(line2.getX() + line_high / 2));
    }

    public void filterBitmapWithParam(int param) {
        spring_canvas.draw_width_image((int)(line1.getX() + line_high / 2), (int)(line2.getX() + line_high / 2), param);
        set_line();
    }

    public void Confirmed() {
        image_original.setVisibility(View.VISIBLE);
        image_thumbnail.setVisibility(View.VISIBLE);
        // Without a canvas output_bm, the original bitmap is confirmed.
        if (spring_canvas.output_bm != null)
            listener.onImageConfirmed(spring_canvas.output_bm);
        else
            listener.onImageConfirmed(bitmap);
    }

    public void set_line() {
        // Both lines share the canvas's offset_y and are shifted so their centres land on line_x1
        // and line_x2.
        line1.setY(spring_canvas.offset_y - line_high / 2);
        line1.setX(spring_canvas.line_x1 - line_high / 2);

        line2.setY(spring_canvas.offset_y - line_high / 2);
        line2.setX(spring_canvas.line_x2 - line_high / 2);

        int temp_min_x;
        int temp_max_x;

        // Each limit is the tighter of the canvas range and the layout inset by one line
        // thickness. Example: layout_width 1080, line_high 40 and line_max_x 1100 give 1040.
        if (spring_canvas.line_min_x < 0 + line_high)
            temp_min_x = 0 + line_high;
        else
            temp_min_x = spring_canvas.line_min_x;
        if (spring_canvas.line_max_x > layout_width - line_high)
            temp_max_x = layout_width - line_high;
        else
            temp_max_x = spring_canvas.line_max_x;
        // Maximum goes first, converted to a left edge, so 1040 becomes 1020.
        Spring_listening.set_limit(temp_max_x - line_high / 2, temp_min_x - line_high / 2);
    }
}
