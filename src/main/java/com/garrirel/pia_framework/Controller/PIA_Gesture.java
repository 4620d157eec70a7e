package com.garrirel.pia_framework.Controller;

import android.view.MotionEvent;
import android.view.View;

import com.garrirel.pia_framework.CallBack.PIA_Gesture_CallBack;

/**
 * Reports a pan on a view: x and y are the pixels moved since the finger went down, and state is
 * the MotionEvent action (ACTION_DOWN, ACTION_MOVE, ACTION_UP or ACTION_CANCEL).
 */
public class PIA_Gesture {
    private float start_x, start_y;

    public void set_pan(View v, final PIA_Gesture_CallBack cb) {
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    start_x = event.getRawX();
                    start_y = event.getRawY();
                }
                cb.PIA_Gesture_Pan_CallBack((int) (event.getRawX() - start_x), (int) (event.getRawY() - start_y), event.getActionMasked(), view);
                return true;
            }
        });
    }
}
