/*
 * Reports a push registration id, an incoming message text or an error message.
 */
package com.garrirel.pia_framework.CallBack;

public interface PIA_GCM_Callback {
    void GCM_Register_ID(String ids);

    void GCM_Getmessage(String message);

    void GCM_error(String message);
}
