/*
 * Holds one static PIA_KeyValue, created when the class is loaded and shared by every caller.
 */
package com.garrirel.pia_framework.Static;

import com.garrirel.pia_framework.Variable.PIA_KeyValue;

public class PIA_Temp
{

    public static PIA_KeyValue value = new PIA_KeyValue();
}
