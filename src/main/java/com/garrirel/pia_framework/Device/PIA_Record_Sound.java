/*
 * Declares a sound-recording class whose only member is an empty constructor.
 */
package com.garrirel.pia_framework.Device;

public class PIA_Record_Sound {
    public PIA_Record_Sound(){

    }
}
