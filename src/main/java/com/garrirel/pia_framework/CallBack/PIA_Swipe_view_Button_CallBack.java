/*
 * Reports which button index was tapped on a swipe view.
 */
package com.garrirel.pia_framework.CallBack;

public interface PIA_Swipe_view_Button_CallBack {
    void PIA_Swipe_view_Button_CallBack(Integer buttonIndex);
}
