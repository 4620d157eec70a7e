/*
 * Reports pans with coordinates and a state code, long presses, and swipes with a direction
 * string, each with its view.
 */
package com.garrirel.pia_framework.CallBack;

import android.view.View;

public interface PIA_Gesture_CallBack {
    void PIA_Gesture_Pan_CallBack(int x, int y, int state, View v);

    void PIA_Gesture_LongPress_CallBack(View v);

    void PIA_Gesture_Swipe_CallBack(String direction, View v);
}
