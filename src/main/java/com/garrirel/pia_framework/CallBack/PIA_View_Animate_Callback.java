/*
 * A single hook with no arguments, used for view animations.
 */
package com.garrirel.pia_framework.CallBack;

public interface PIA_View_Animate_Callback {
    void PIA_View_Animate_Callback();
}
