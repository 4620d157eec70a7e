/*
 * Applies a spring-style width change to a bitmap: the user places two vertical lines on a preview
 * and moves a slider to stretch or squeeze the image between them, while a circle overlay shows
 * the affected area. The constructor sets up a slider running from 0 to 50 with 25 as the neutral
 * point, and turns each move into a signed step count relative to the last applied position.
 * init_tool hides the main image views and defers the rest of the setup until layout, when
 * Spring_Canvas and the line and circle listeners are created. Most later calls read
 * spring_canvas, circle_body and the listeners, which exist only after that deferred runnable has
 * run. line_listening saves the current state and recentres the slider; runFiltering and
 * tool_onback restore the main views and tear down the circle listener.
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

public class SpringCircleTool extends TouchUpTool {
    private final static String TAG = "SpringcircleTool";
    private View rootview;
    private AbsoluteLayout spring_width_layout;

    private ImageView image_original;
    private ImageView image_thumbnail;
    private ImageView preview_image;

    private RelativeLayout line1;
    private RelativeLayout line2;

    private final float FLOAT_BASE = 150;

    private Spring_Canvas spring_canvas;
    private Spring_width_line_listening Spring_listening;
    private Spring_circle_listening circle_listening;
    private SeekBar bar_control;
    private Spring_circle_listening small_circle_listening;


    private GPUImageToneCurveFilter tn_filter;

    private PointF[] redPoints;
    private PointF[] greenPoints;
    private PointF[] bluePoints;

    /**
     * This is the slider position last applied, and each change is sent as the difference from it.
     */
    private int last_Progress ;
    private int line_high;
    private int min_x = 0;
    private int max_x = 0;

    private int layout_high = 0;
    private int layout_width = 0;
    private int actionbar_height = 0;

    private float circle_bitmap_scale = 0;

    private RelativeLayout circle_body;


    public SpringCircleTool(ViewGroup toolView, Context context, Bitmap peekedBM, View rootview,int actionbar_height) {

        super();
        toolName = "Spring Circle";
        this.context = context;
        bitmap = peekedBM;
        todo_post_execute = TODO_SETTHUMBNAIL;
        this.toolView = toolView;
        this.rootview = rootview;
        this.actionbar_height = actionbar_height;
        Log.i(TAG," High Tool" );
        bar_control = (SeekBar) toolView.findViewById(R.id.seekbar);
        bar_control.setMax( 50 );
        bar_control.setProgress( 25 );
        last_Progress = 25;
        bar_control.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()   {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Position 25 is skipped and last_Progress is left as it was, so moving 24, then
                // 25, then 26 sends +2 at 26. This also stops the reset to 25 in line_listening
                // from applying a change.
                if ( progress != 25 ) {
                    filterBitmapWithParam( progress - last_Progress );
                    // This updates even when filterBitmapWithParam returns early, so a rejected
                    // step is dropped rather than carried over to the next move.
                    last_Progress = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                line1.setVisibility(View.INVISIBLE);
                line2.setVisibility(View.INVISIBLE);
                circle_body.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.VISIBLE);
                circle_body.setVisibility(View.VISIBLE);
            }
        });
        init_tool();
    }

    public void init_tool(){

        spring_width_layout = (AbsoluteLayout) rootview.findViewById(R.id.spring_width_layout);
        spring_width_layout.setVisibility(View.VISIBLE);

        image_original = (ImageView) rootview.findViewById(R.id.image_main);
        image_thumbnail = (ImageView) rootview.findViewById(R.id.image_thumbnail);

        image_original.setVisibility(View.INVISIBLE);
        image_thumbnail.setVisibility(View.INVISIBLE);

        preview_image = (ImageView) rootview.findViewById(R.id.spring_width_image);
        line1 = (RelativeLayout) rootview.findViewById(R.id.spring_width_line1);
        line2 = (RelativeLayout) rootview.findViewById(R.id.spring_width_line2);

        // Layout sizes are only known after the layout pass
        spring_width_layout.post(new Runnable() {
            @Override
            public void run() {
                layout_high = spring_width_layout.getMeasuredHeight();
                layout_width = spring_width_layout.getMeasuredWidth();
                // The width of line1 serves as the line thickness, and half of it is used
                // throughout to convert between a line's left edge and its centre.
                line_high = line1.getMeasuredWidth();
                spring_canvas = new Spring_Canvas(preview_image, layout_width, layout_high, actionbar_height, toolView.getMeasuredHeight(),line_high,bitmap);
                spring_canvas.Set_Spring_width_img();

                AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) line1.getLayoutParams();
                // Each line reaches the full image height plus half its thickness.
                params.height = spring_canvas.Image_height + line_high/2;
                line1.setLayoutParams(params);


                params = (AbsoluteLayout.LayoutParams) line2.getLayoutParams();
                params.height = spring_canvas.Image_height + line_high/2;
                line2.setLayoutParams(params);

                // The limits start at 0 and 0 and get real values from set_line on the next line.
                Spring_listening = new Spring_width_line_listening(SpringCircleTool.this,line1, line2, 0, 0);
                set_line();

                circle_listening = new Spring_circle_listening(SpringCircleTool.this,rootview,line1,line2,
                        spring_canvas.Image_width, spring_canvas.Image_height, spring_canvas.offset_x,spring_canvas.offset_y);

                circle_body = circle_listening.get_circle_body();
                Spring_listening.reset_circle_limit(
                        (int)circle_body.getX(),
                        (int)(circle_body.getX() + circle_listening.size));

                Log.i(TAG, "Init offset_x " + spring_canvas.offset_x +", src_bm width =" + spring_canvas.src_bm.getWidth());
            }
        });

    }

    @Override
    public void line_listening() {
        Log.i(TAG," Line Listeining" );

        Spring_listening.reset_circle_limit(
                (int)circle_body.getX(),
                (int)(circle_body.getX() + circle_body.getMeasuredWidth()));

        // Lines are passed by their centres, which are the left edge plus half the thickness.
        spring_canvas.save_spring_width_img((int) (line1.getX()+line_high/2), (int)(line2.getX()+line_high/2));

        circle_listening.reset_limit();
        Log.i(TAG, "line listening  offset_x " + spring_canvas.offset_x +", src_bm width =" + spring_canvas.src_bm.getWidth());
        // Recentres the slider so the next deltas are measured from the state that was just saved.
        last_Progress = 25;
        spring_canvas.circle_cx_offset = 0;
        bar_control.setMax( 50 );
        bar_control.setProgress( 25 );
    }


    @Override
    public void runFiltering() {
        Confirmed();
        spring_width_layout.setVisibility(View.INVISIBLE);
        circle_listening.destory();
    }

    @Override
    public void tool_onback() {
        image_original.setVisibility(View.VISIBLE);
        image_thumbnail.setVisibility(View.VISIBLE);
        spring_width_layout.setVisibility(View.INVISIBLE);
        circle_listening.destory();
    }

    @Override
    public void onresume() {
        spring_canvas.save_spring_width_img((int) (line1.getX()+line_high/2), (int)(line2.getX()+line_high/2));
    }

    /**
     * change is a signed slider step count, scaled to pixels by integer division: with a
     * max_range_change of 200, a change of -3 gives dx = -600 / 50 = -12.
     */
    public void filterBitmapWithParam( int change  ) {

        int x1 = (int) (line1.getX()+line_high/2);
        int x2 = (int) (line2.getX()+line_high/2);

        int dx = spring_canvas.max_range_change * change / 50;

        // When narrowing, the step is refused if the circle's left edge is at or before x1 - dx/2
        // + 2, or its right edge at or beyond x2 + dx/2 - 2; with dx = -12 that is x1 + 8 and x2 -
        // 8, which keeps the circle clear of both lines.
        if((change < 0 )&&((circle_body.getX() <= (x1 -dx /2 + 2)) || ((circle_body.getX() + circle_listening.size) >= (x2 + dx /2 -2)))) {
            return;
        }
        // When widening, the step is refused if the image would become wider than the layout.
        if ((spring_canvas.Image_width + dx) > layout_width)
            return;

        Log.i(TAG, "filterBitmapWithParam offset_x " + spring_canvas.offset_x+", src_bm width =" + spring_canvas.src_bm.getWidth() + " sx = " + spring_canvas.src_bm_scalex+",sy="+spring_canvas.src_bm_scaley);

        spring_canvas.draw_circle_img(circle_listening.cx , circle_listening.cy , circle_listening.get_circle_bitmap(
                spring_canvas.src_bm,spring_canvas.src_bm_offset,spring_canvas.src_bm_scalex, spring_canvas.src_bm_scaley));

        // The small circle is drawn 28 pixels right of and below the main circle's position.
        spring_canvas.draw_small_circle_img(circle_listening.cx + 28, circle_listening.cy + 28, circle_listening.get_small_circle_bitmap(
                spring_canvas.src_bm, spring_canvas.src_bm_offset, spring_canvas.src_bm_scalex, spring_canvas.src_bm_scaley));
        spring_canvas.draw_width_image(x1, x2, change);
        // Moves the lines to the positions that draw_width_image left on the canvas.
        set_line();
        Log.i(TAG, "filterBitmapWithParam offset_x " + spring_canvas.offset_x+", src_bm width =" + spring_canvas.src_bm.getWidth() );
    }

    public void Confirmed(){
        image_original.setVisibility(View.VISIBLE);
        image_thumbnail.setVisibility(View.VISIBLE);

        // Falls back to the untouched input bitmap if the canvas has produced no output.
        if( spring_canvas.output_bm != null)
            listener.onImageConfirmed( spring_canvas.output_bm );
        else
            listener.onImageConfirmed( bitmap );

    }

    /**
     * Places each line so its centre sits on the canvas line position and offset_y. It then clamps
     * the drag range to one line thickness in from each layout edge and passes it as max then min,
     * both shifted to left edges. With a layout_width of 1080, a line_high of 40, and canvas
     * limits of 20 and 1060, the clamped range is 40 to 1040 and set_limit receives 1020 and 20.
     */
    public void set_line() {

        line1.setY(spring_canvas.offset_y-line_high/2);
        line1.setX(spring_canvas.line_x1 - line_high/2);


        line2.setY(spring_canvas.offset_y-line_high/2);
        line2.setX(spring_canvas.line_x2 - line_high/2);

        int box_size = 0 + line_high;
        int box_end = layout_width - line_high;

        int min_x =(spring_canvas.line_min_x < box_size)? box_size : spring_canvas.line_min_x;
        int max_x =(spring_canvas.line_max_x > box_end)? box_end: spring_canvas.line_max_x;

        Spring_listening.set_limit(max_x - line_high /2, min_x - line_high /2);

        // circle_body is still null when the deferred setup first calls set_line, because the
        // circle listener is created after that call.
        if(circle_body !=null  ) {
            Spring_listening.reset_circle_limit(
                    (int)circle_body.getX(),
                    (int)(circle_body.getX() + circle_listening.size));
        }

    }
}
