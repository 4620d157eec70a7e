/*
 * Declares an audio class with a static play method that takes a sound name.
 */
package com.garrirel.pia_framework.Device;

public class PIA_Audio {
    public PIA_Audio(){

    }

    public static void play(String sound_name){
    }
}
