/*
 * Lets two line views be dragged vertically, each within its own range: line1 from min_y down to
 * just above line2, and line2 from just below line1 down to max_y. The ranges come from the lines'
 * current positions and are recomputed at construction, in set_limit and at the end of every drag.
 * Releasing either line calls tool.line_listening(). Both lines share one touch anchor.
 */
package com.cyleno.smartguyde.tools;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class Spring_high_line_listening
{
    private static final String TAG = "Spring high";
    private int max_y ;
    private int min_y ;
    private int max_y1 ;
    private int min_y1 ;
    private int max_y2 ;
    private int min_y2 ;
    private int touchx ;
    private int touchy ;
    private RelativeLayout line1;
    private RelativeLayout line2;
    private final TouchUpTool tool;
    /**
     * Listeners are attached before tool is assigned; tool is only read inside touch callbacks.
     */
    public Spring_high_line_listening (TouchUpTool t,RelativeLayout l1,RelativeLayout l2,int max,int min)
    {
        line1 = l1;
        line2 = l2 ;
        max_y = max ;
        min_y = min ;
        set_ontouch(line1,1);
        set_ontouch(line2,2);
        tool = t ;
        reset_limit();
    }

    public void set_limit(int max,int min )
    {
        max_y = max ;
        min_y = min ;
        reset_limit();
    }


    /**
     * Example: line2 at y 500 and 20 high gives max_y1 = 480; line1 at y 200 and 20 high gives
     * min_y2 = 220.
     */
    public void reset_limit()
    {
        min_y1 = min_y ;
        max_y1 = (int)line2.getY()-line2.getMeasuredHeight() ;
        min_y2 = (int)line1.getY()+line1.getMeasuredHeight() ;
        max_y2 = max_y;
    }

    public void set_ontouch(RelativeLayout r,final int no )
    {
        r.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {

                Log.i(TAG," On Touch "+no );
                final int action = event.getAction();
                switch (action & MotionEvent.ACTION_MASK) 
                {
                    case MotionEvent.ACTION_DOWN: 
                    {
                        Log.i(TAG," On Touch Down "+no );
                        // A zero touchx marks no active drag; the shared anchor means a second
                        // line's down does not restart a drag in progress.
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
                        // Limits are recomputed from the line's new position so the other line
                        // cannot be dragged past it next time.
                        reset_limit();
                        tool.line_listening();
                    }
                    break;
                    case MotionEvent.ACTION_MOVE:
                    {
                        Log.i(TAG," On Touch Move "+no );
                        if (touchx > 0) {
                            int max_y_=max_y1       ;
                            int min_y_=min_y1 ;
                            int dy = (int) (event.getRawY() - touchy);
                            if( no == 2 ) {
                                max_y_=max_y2  ;
                                min_y_=min_y2 ;
                            }
                                int y = (int) r.getY(); y += dy; if( y < min_y_) y= min_y_;  if( y > max_y_) y= max_y_ ; r.setY(y);
                            // Re-anchoring on each move makes dy the step since the previous
                            // event.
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
