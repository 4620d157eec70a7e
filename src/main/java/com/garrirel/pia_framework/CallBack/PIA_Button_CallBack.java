/*
 * Reports a button click and names the button by its string tag.
 */
package com.garrirel.pia_framework.CallBack;

public interface PIA_Button_CallBack {
    void PIA_Button_Click(String tag);
}
