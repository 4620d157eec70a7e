/*
 * A single hook with no arguments, used for the app update check.
 */
package com.garrirel.pia_framework.CallBack;

public interface PIA_Apps_Checkupdate_CallBack {
     void PIA_Apps_Checkupdate_CallBack();
}
