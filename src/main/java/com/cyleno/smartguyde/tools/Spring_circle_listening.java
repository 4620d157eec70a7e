/*
 * Keeps a circular selection overlay on a photo that can be moved and resized by touch, and cuts
 * matching circular pieces out of a source bitmap. The constructor sizes the circle from the
 * photo, centres it horizontally at the given offsets, draws two outline rings, works out
 * horizontal limits from two line views and attaches both touch listeners. Dragging the outer ring
 * moves the body within those limits and the photo height. A roughly diagonal drag on the corner
 * icon resizes it. Both gestures update the public cx, cy and size fields, which the two crop
 * methods read, and then call tool.line_listening().
 */
package com.cyleno.smartguyde.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyleno.smartguyde.R;

public class Spring_circle_listening
{
    private static final String TAG = "Spring Circle listening";
    private Canvas canvas;
    private int max_x ;
    private int min_x ;
    private int offsety ;
    private int icon_touchx ;
    private int icon_touchy ;
    private int touchx ;
    private int touchy ;
    private int offsetx ;
    private int photo_height ;
    /**
     * Body position in the same coordinates as setX/setY; updated on every clamped move and used
     * by the crop methods.
     */
    public  int cx;
    public  int cy;
    /**
     * Side length of the square body in pixels; the outer ring is size minus half the icon height
     * across.
     */
    public  int size ;
    public  int smallcx;
    public  int smallcy;


    private RelativeLayout line1;
    private RelativeLayout line2;
    private final RelativeLayout circle_body;
    private final ImageView circle_icon;
    private final ImageView Drawcircle;
    private final ImageView DrawSmallCircle;
    private final TouchUpTool tool;
    private Bitmap Canvas_bitmap ;

    /**
     * Call order matters: the body is placed before cx/cy are read, the rings are drawn before the
     * limits use size, and listeners are attached last. Example: photo 1080x720 is wider than
     * tall, so size = 720/2 = 360 and x = (1080-360)/2+ox = 360+ox; for a 600x900 photo, size =
     * 600/3 = 200.
     */
    public Spring_circle_listening (TouchUpTool t , View rootview,RelativeLayout l1,RelativeLayout l2,int photo_width,int ph, int ox , int oy)
    {
        min_x = 0;
        line1 = l1;
        line2 = l2;
        photo_height = ph;
        tool = t;
        offsety = oy ;
        offsetx = ox ;
        touchx =0 ;
        touchy = 0 ;
        icon_touchx = 0 ;
        icon_touchy = 0 ;
        size = photo_width > photo_height ? photo_height/2 : photo_width/3 ;

        circle_body = rootview.findViewById(R.id.spring_circle_body);
        circle_body.setVisibility(View.VISIBLE);
        circle_body.setY(offsety);
        circle_body.setX((photo_width-size)/2+ox);
        cx = (int)circle_body.getX() ;
        cy = (int)circle_body.getY() ;

        circle_icon = rootview.findViewById(R.id.circle_icon);
        Drawcircle = rootview.findViewById(R.id.draw_circle);
        Drawcircle.setImageBitmap(Canvas_bitmap);
        DrawSmallCircle = rootview.findViewById(R.id.draw_small_circle);
        DrawSmallCircle.setImageBitmap(Canvas_bitmap);

        draw_circle(size);
        reset_limit();
        set_icon_ontouch();
        set_circlebody_ontouch();
    }

    public RelativeLayout get_circle_body()
    {
        return circle_body ;
    }

    public void destory()
    {
        circle_body.setVisibility(View.INVISIBLE);
    }

    /**
     * Sets the body to new_size and redraws both rings with a 3px white stroke. Example with a
     * 40px icon and new_size 360: outer ring bitmap is 340px with radius 170, inner view is
     * 360-28-20 = 312px.
     */
    public void draw_circle( int new_size )
    {

        // Releases the bitmap left from the previous call before new ones replace it.
        if (Canvas_bitmap != null)
            Canvas_bitmap.recycle();

        circle_body.getLayoutParams().width = new_size;
        circle_body.getLayoutParams().height = new_size;
        int circle_size = new_size - circle_icon.getMeasuredHeight()/2 ;


        Drawcircle.getLayoutParams().width = circle_size;
        Drawcircle.getLayoutParams().height = circle_size;
        int smallsize = (new_size - 28) - circle_icon.getMeasuredHeight()/2 ;

        DrawSmallCircle.getLayoutParams().width = smallsize;
        DrawSmallCircle.getLayoutParams().height = smallsize;

        Canvas_bitmap = Bitmap.createBitmap(circle_size,circle_size, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(Canvas_bitmap);
        Paint paint = new Paint();
        paint.setStrokeWidth(3F);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(circle_size/2,circle_size/2,circle_size/2,paint);

        Drawcircle.setImageBitmap(Canvas_bitmap);
        // The inner ring gets its own bitmap, so after this call Canvas_bitmap and canvas refer to
        // the inner ring; its circle is drawn 28px in from the top-left.
        Canvas_bitmap = Bitmap.createBitmap(circle_size,circle_size, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(Canvas_bitmap);
        Paint paint2 = new Paint();
        paint2.setStrokeWidth(3F);
        paint2.setColor(Color.WHITE);
        paint2.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(smallsize/2+28,smallsize/2+28,smallsize/2,paint2);
        DrawSmallCircle.setImageBitmap(Canvas_bitmap);
    }

    /**
     * Clears whichever canvas draw_circle created last, which is the inner ring's.
     */
    public void  canvas_clear( )
    {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }


    /**
     * Bounds the body's left edge so the circle stays 15px inside the centres of the two lines.
     * Example: line1 at x 100, 30 wide, gives min_x = 100+15+15 = 130; line2 at x 900, 30 wide,
     * with size 360 gives max_x = 900-360+15-15 = 540. Must be called again after the lines or
     * size change.
     */
    public void reset_limit()
    {
        Log.i(TAG," line1"+line1.getX()+ ", line2 "+line2.getX()+ ", size = "+size);
        max_x = (int)line2.getX()-size+line2.getMeasuredWidth()/2-15 ;
        min_x = (int)line1.getX()+line1.getMeasuredWidth()/2+15 ;
    }


    /**
     * The drag is taken from the outer ring view, not from the body, so touches on the body
     * outside the ring do not move it.
     */
    public void set_circlebody_ontouch()
    {
        Drawcircle.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                    {
                        Log.i(TAG, " On body Touch Down ");
                        // A zero touchx means no drag is active; only the first down of a gesture
                        // sets the anchor.
                        if (touchx == 0) {
                            touchx = (int) event.getRawX();
                            touchy = (int) event.getRawY();
                        }
                    }
                    break;
                    case MotionEvent.ACTION_CANCEL:
                    // Clearing the anchor ends the drag, so later moves are ignored until the next
                    // down.
                    case MotionEvent.ACTION_UP:
                        touchx = 0 ;
                        touchy = 0 ;
                        break;
                    case MotionEvent.ACTION_MOVE:
                    {
                        // Each move adds the raw screen delta since the last event to the current
                        // position, then clamps. Example: body at x 200, finger from raw 500 to
                        // 530 gives x 230, kept within [min_x, max_x].
                        if (touchx >0 )
                        {
                            int max = max_x ;
                            int min = min_x ;
                            int my = offsety;
                            // Keeps the whole body of the current size inside the photo's vertical
                            // span, which starts at offsety.
                            int maxy = offsety + photo_height - size ;
                            int rx = (int) (event.getRawX() - touchx)  ;
                            int ry = (int) (event.getRawY() - touchy)  ;
                            Log.i(TAG, " Move max" + max_x + ", min " + min_x +",my"+my+", maxy"+maxy +", rx="+rx+", ry="+ry);
                            int x = (int)circle_body.getX()+rx;
                                if ( x < min ) x = min ;
                                if ( x > max ) x = max ;
                            int y = (int)circle_body.getY()+ry;
                                if ( y < my ) y = my;
                                if( y > maxy) y = maxy ;
                                circle_body.setX(x);
                                circle_body.setY(y);
                            cx = x ; cy = y;
                            // The anchor moves to this event so the next delta is incremental.
                            touchx = (int) event.getRawX();
                            touchy = (int) event.getRawY();
                            tool.line_listening();
                        }
                    }
                    break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Resize drag on the corner icon; the new size comes from the icon's position inside the body,
     * not from the body position.
     */
    public void set_icon_ontouch()
    {
        circle_icon.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                Log.i(TAG," Icon  Touch Down " );
                final int action = event.getAction();
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                    {
                        Log.i(TAG," On body Touch Down " );
                        if( icon_touchx == 0 )
                        {
                            icon_touchx = (int) event.getRawX();
                            icon_touchy = (int) event.getRawY();
                        }
                    }
                    break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        icon_touchx = 0 ;
                        icon_touchy = 0 ;
                        break;
                    case MotionEvent.ACTION_MOVE:
                    {
                        if( icon_touchx > 0) {

                            // Upper bound for the icon's new x, chosen so the body's new right
                            // edge stays below max_x plus size, the right-edge limit reset_limit
                            // allows.
                            int max = (int)(max_x -circle_body.getX() - circle_icon.getMeasuredWidth() + size ) ;
                            int min = circle_icon.getMeasuredWidth();
                            int min_y = circle_icon.getMeasuredWidth();
                            int max_y = (int)(offsety+photo_height-circle_body.getY() - circle_icon.getMeasuredHeight() ) ;


                            int rx = (int) (event.getRawX() - icon_touchx) ;
                            int ry = (int) (event.getRawY() - icon_touchy) ;


                            int x , y ;

                            Log.i(TAG," icon x "+circle_icon.getX()+", y "+circle_icon.getY());
                            // keep the start point until the drag has moved on both axes
                            if( ry == 0 || rx == 0 )
                                break;

                            // Ratio of horizontal to vertical movement. Example: rx 10, ry 8 gives
                            // 1.25 and is accepted; rx 10, ry 2 gives 5 and is ignored.
                            float d = (float)Math.abs(rx) /(float) Math.abs(ry) ;
                            Log.i(TAG," icon Move rx"+rx+", ry "+ry+",d = "+d );
                            // resize only on a roughly diagonal drag
                            if(  d > 0.5 && d < 1.5  ) {
                                x = (int) circle_icon.getX() + rx;
                                y = (int) circle_icon.getX() + rx ;
                                Log.i(TAG," icon Move Set x "+x );
                                if( x > min && x < max && y > min_y && y < max_y ) {
                                    // The new size is the icon's right edge relative to the body.
                                    // Example: a 40px icon moved to x 300 gives size 340.
                                    size = circle_icon.getMeasuredWidth() + x   ;
                                    draw_circle(size);
                                    Log.i(TAG, " size = " + size + ", X =" + x +", icon width"+circle_icon.getMeasuredWidth()) ;
                                    tool.line_listening();
                                }
                            }
                        }
                        // Runs for every move that reaches it, including one with no drag started,
                        // so tracking then begins from this point.
                        icon_touchx = (int) event.getRawX();
                        icon_touchy = (int) event.getRawY();
                    }
                    break;
                }
                return true;
            }
        });
    }

    /**
     * Cuts the outer ring's area out of bitmap as a circle. Source coordinates are the body
     * position relative to the photo origin, scaled into bitmap pixels. The output is square and
     * uses src_bm_scaley for both sides. Example: cx 360, offset_x 0, cy equal to offsety, Csize
     * 340 and scales of 2 give a 680x680 output from the source rect (720,0)-(1400,680).
     */
    public Bitmap get_circle_bitmap(Bitmap bitmap,float offset_x,float src_bm_scalex,float src_bm_scaley)
    {
         int Csize = size - circle_icon.getMeasuredHeight()/2 ;
         Log.i(TAG," sx "+src_bm_scalex+", "+src_bm_scaley);
        Bitmap output = Bitmap.createBitmap(  (int) (Csize*src_bm_scaley),  (int) (Csize*src_bm_scaley),  Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        int x = (int) (cx-offset_x);
        int y = cy-offsety;
        int x1 = (int) (x*src_bm_scalex+Csize*src_bm_scaley);
        int y1 = (int) (y*src_bm_scaley+Csize*src_bm_scaley);
        final Rect rect = new Rect((int)(x*src_bm_scalex),  (int) (y*src_bm_scaley),x1,y1);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        // An opaque filled circle is drawn first so that SRC_IN below keeps bitmap pixels only
        // inside it and leaves the corners transparent.
        canvas.drawCircle(  (Csize*src_bm_scaley) / 2, (Csize*src_bm_scaley) / 2, (Csize*src_bm_scaley) / 2, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect,new Rect( 0, 0,  (int) (Csize*src_bm_scaley),  (int) (Csize*src_bm_scaley)), paint);
        return output;
    }
    /**
     * Same crop for the inner ring, whose region is inset 28px on both axes and 28px smaller than
     * the outer ring.
     */
    public Bitmap get_small_circle_bitmap(Bitmap bitmap,float offset_x,float src_bm_scalex,float src_bm_scaley)
    {
        int Csize = size - 28 - circle_icon.getMeasuredHeight()/2 ;
        Bitmap output = Bitmap.createBitmap((int)  (Csize*src_bm_scaley) ,  (int) (Csize*src_bm_scaley), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        int x = (int) (cx-offset_x)+28 ;
        int y = cy-offsety+28 ;
        int x1 = (int) ((x+Csize)*src_bm_scaley);
        int y1 = (int) ((y+Csize)*src_bm_scaley);
        final Rect rect = new Rect((int)(x*src_bm_scalex), (int) (y*src_bm_scaley),x1,y1);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(  Csize*src_bm_scaley / 2,Csize*src_bm_scaley / 2,Csize*src_bm_scaley / 2, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect,new Rect( 0, 0,  (int) (Csize*src_bm_scaley) ,(int) (Csize*src_bm_scaley) ), paint);
        return output;
    }

}
