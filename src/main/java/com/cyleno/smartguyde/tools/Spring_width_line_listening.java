/*
 * Horizontal counterpart of the height lines: two line views dragged along x, line1 between min_x
 * and just left of line2, line2 between just right of line1 and max_x. Ranges are rebuilt from the
 * current line positions at construction, in set_limit and when a drag ends, and a release calls
 * tool.line_listening(). reset_circle_limit instead sets the ranges from two given x values, but
 * the next release resets them from the line positions again.
 */
package com.cyleno.smartguyde.tools;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class Spring_width_line_listening
{
    private static final String TAG = "Spring high";
    private int max_x ;
    private int min_x ;
    private int max_x1 ;
    private int min_x1 ;
    private int max_x2 ;
    private int min_x2 ;
    private int touchx ;
    private int touchy ;
    private RelativeLayout line1;
    private RelativeLayout line2;
    private final TouchUpTool tool;

    public Spring_width_line_listening (TouchUpTool t,RelativeLayout l1,RelativeLayout l2,int max,int min)
    {
        line1 = l1;
        line2 = l2 ;
        max_x = max ;
        min_x = min ;
        set_ontouch(line1,1);
        set_ontouch(line2,2);
        tool = t ;
        reset_limit();
    }

    public void set_limit(int max,int min )
    {
        max_x = max ;
        min_x = min ;
        reset_limit();
    }


    /**
     * Example: line2 at x 700 and 30 wide gives max_x1 = 670; line1 at x 300 and 30 wide gives
     * min_x2 = 330.
     */
    public void reset_limit()
    {
        min_x1 = min_x ;
        max_x1 = (int)line2.getX()-line2.getMeasuredWidth() ;
        min_x2 = (int)line1.getX()+line1.getMeasuredWidth() ;
        max_x2 = this.max_x;
    }
    /**
     * Sets the ranges from two given x values, with a 15px margin and half of line1's width used
     * on both sides. Example: with line1 30 wide, x1 = 300 gives max_x1 = 270 and x2 = 700 gives
     * min_x2 = 700.
     */
    public void reset_circle_limit(int x1,int x2 )
    {
        Log.i(TAG," Reset circle limit "+x1+", "+x2 );
        min_x1 = min_x ;
        max_x1 = x1-line1.getMeasuredWidth()/2-15 ;
        min_x2 = x2-line1.getMeasuredWidth()/2+15 ;

        max_x2 = this.max_x;
    }

    public void set_ontouch(RelativeLayout r,final int no )
    {
        r.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {

                Log.i(TAG,  " On Touch "+no );
                final int action = event.getAction();
                switch (action & MotionEvent.ACTION_MASK) 
                {
                    case MotionEvent.ACTION_DOWN: 
                    {
                        Log.i(TAG," On Touch Down "+no );
                        // A zero touchx marks no active drag; both lines share this anchor.
                        if (touchx == 0) 
                        {
                            touchx = (int) event.getRawX();
                            touchy= (int) event.getRawY();
                        }
                    }
                    break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: 
                    {
                        touchx = 0;
                        touchy= 0;
                        // The ranges come back from the lines' positions here, which replaces any
                        // values set by reset_circle_limit.
                        reset_limit();
                        tool.line_listening();
                    }
                    break;
                    case MotionEvent.ACTION_MOVE:
                    {
                        Log.i(TAG," On Touch Move "+no );
                        if (touchx > 0) {
                            int max_x_=max_x1       ;
                            int min_x_=min_x1 ;
                            // Only the horizontal delta is used; the anchor's y is stored but
                            // never read for movement.
                            int dx = (int) (event.getRawX() - touchx);
                            if( no == 2 ) {
                                max_x_=max_x2  ;
                                min_x_=min_x2 ;
                            }
                                int x = (int) r.getX(); x += dx; if( x < min_x_) x= min_x_;  if( x > max_x_) x= max_x_ ; r.setX(x);
                            // Re-anchoring on each move keeps dx incremental between events.
                            touchx = (int) event.getRawX();
                            touchy= (int) event.getRawY();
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
}
