/*
 * Reports a swipe view's index change, and taps identified by index.
 */
package com.garrirel.pia_framework.CallBack;

public interface PIA_Swipe_view_CallBack {

    void PIA_Swipe_view_CallBack(Integer Index);

    void Swipe_view_Click(Integer Index);

}
