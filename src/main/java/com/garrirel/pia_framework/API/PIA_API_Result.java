/*
 * Holds one parsed API reply; fields the reply lacks keep status 0, an empty message, an empty
 * sdata and an empty data list.
 */
package com.garrirel.pia_framework.API;

import com.garrirel.pia_framework.Variable.PIA_KeyValue;

import java.util.ArrayList;

public class PIA_API_Result {
    public int status = 0;
    public String err_message ="";
    public PIA_KeyValue sdata = new PIA_KeyValue();
    public ArrayList<PIA_KeyValue> data = new ArrayList<PIA_KeyValue>();
    public  PIA_API_Result(){

    }
}
