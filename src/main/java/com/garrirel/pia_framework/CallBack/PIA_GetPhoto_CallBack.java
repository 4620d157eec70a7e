/*
 * Returns a picked photo as an image view, together with a success flag.
 */
package com.garrirel.pia_framework.CallBack;

import com.garrirel.pia_framework.View.PIA_Image;

public interface PIA_GetPhoto_CallBack {
    void PIA_GetPhoto_CallBack(Boolean success, PIA_Image image);
}
