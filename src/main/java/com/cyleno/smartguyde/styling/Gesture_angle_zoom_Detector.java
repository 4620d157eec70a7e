/*
 * Turns a stream of touch events into a two-finger pinch scale and twist angle. When a second
 * finger lands, onTouchEvent records the finger spacing and angle, then on each move measures both
 * again against those starting values. Scale and angle are therefore relative to the start of the
 * gesture, not to the previous move. The mode field gates the getters: both return 0 until a
 * two-finger move has happened, and lifting any finger resets mode to 0.
 */
package com.cyleno.smartguyde.styling;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class Gesture_angle_zoom_Detector {
    private static final String TAG = "zoom_detector";


    private float oldDist;
    private float oldAngle;

    private float scale = 1f;
    private float angle = 0;

    //Mode : 0 = No touch, 1 = Finger touch, 2 = 2 fingers touch, 3 = 2 fingers acitve
    private int mode = 0;

    private View view;


    public Gesture_angle_zoom_Detector() {
    }

    //Track touch mode, scale and rotation
    public void onTouchEvent(View v, MotionEvent event) {

        view = v;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                Log.i(TAG, " Action Down Mode 1");
                mode = 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The starting spacing and angle are captured once here, and every later move
                // compares with them.
                oldDist = spacing(event);
                oldAngle = getAngle(event);
                Log.i(TAG, " Muttitouch Down  start old angle " + oldAngle + ", old Dist " + oldDist);
                mode = 2;
                break;
            case MotionEvent.ACTION_UP:
                Log.i(TAG, " Action Upload Mode 1");
                mode = 0;
                break;
            // Lifting either finger ends the gesture, and moves by the remaining finger are
            // ignored because mode drops below 2.
            case MotionEvent.ACTION_POINTER_UP:
                Log.i(TAG, " Action Multitouch Up");
                mode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                //mutitouch
                if (mode >= 2) {

                    Log.i(TAG, " Mutitouch Move:");
                    mode = 3;

                    float newDist = spacing(event);
                    // Ratio of current to starting spacing, e.g. 100 px growing to 150 px gives
                    // 1.5; an unchanged spacing gives 0, the same value the getters use for no
                    // gesture.
                    scale = newDist == oldDist ? 0 : newDist / oldDist;
                    // Both angles lie in [0, 360), so their difference is wrapped into -180 to
                    // 180: a small turn across 0 stays small.
                    angle = getAngle(event) - oldAngle;
                    if (angle > 180) angle -= 360;
                    else if (angle < -180) angle += 360;
                    Log.i(TAG, " Mutitouch Move : angle " + angle + ",scale=" + scale);
                    Log.i(TAG, " Mutitouch old dist:" + oldDist + ", New dist:" + newDist);

                }
                break;
        }
    }

    public float get_scale() {
        if (mode >= 3) return scale;
        else return 0;
    }

    public float get_rot() {
        // Turns of 5 degrees or less are reported as 0, so small finger jitter rotates nothing.
        if (mode >= 3 && Math.abs(angle) > 5) {
            return angle;
        } else return 0;
    }


    //Find space between 2 finger
    private float spacing(MotionEvent event) {

        // Reads pointer indices 0 and 1, so the event must hold two pointers; it is called only
        // once a second finger is down.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);

        Log.i(TAG, " Spacing x1" + event.getX(0) + ", x2 =" + event.getX(1) + ", y1=" + event.getY(0) + ", y2=" + event.getY(1));
        Log.i(TAG, " Raw x" + event.getRawX() + ", Raw y =" + event.getRawY());
        return (float) Math.sqrt(x * x + y * y);
    }

    //Find angle between 2 finger
    public float getAngle(MotionEvent event) {
        float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0),
                event.getX(1) - event.getX(0)));
        Log.i(TAG, " angle :" + angle);
        // atan2 yields -180 to 180 degrees; adding 360 to negatives maps this to 0 up to 360, e.g.
        // -135 becomes 225.
        if (angle < 0) {
            angle += 360;
        }
        return angle;
    }


}
