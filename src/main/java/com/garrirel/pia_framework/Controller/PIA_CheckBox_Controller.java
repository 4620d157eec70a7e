/*
 * Creates checkboxes keyed by item name and keeps a map from each name to 0 or 1 in step with
 * them. Each toggle updates the map and passes the whole map to the callback. setvalue changes a
 * box from code.
 */
package com.garrirel.pia_framework.Controller;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.garrirel.pia_framework.Android.PIA_init;
import com.garrirel.pia_framework.CallBack.PIA_CheckBox_CallBack;
import com.garrirel.pia_framework.Screen.PIA_Screen;

import java.util.HashMap;
import java.util.Map;

public class PIA_CheckBox_Controller {
    private Map<String,Integer> checkbox_onoff = new HashMap<>();
    private Map<String,CheckBox> checkbox = new HashMap<>();
    private PIA_CheckBox_CallBack callback;


    public PIA_CheckBox_Controller(final PIA_CheckBox_CallBack cb){
        this.callback=cb;

    }

    public CheckBox add_checkbox( final String itemvalue,int x,int y, Boolean ischeck){

        CheckBox cb = new CheckBox(PIA_init.context);
        cb.setLayoutParams(PIA_init.frame(x,y,0,0,PIA_Screen.ScaleValue()));
        // Adding a name a second time replaces the earlier entry in both maps.
        checkbox_onoff.put(itemvalue,(ischeck==true?1:0));
        checkbox.put(itemvalue,cb);

        // The listener is not set yet, so the initial state does not fire the callback.
        cb.setChecked(ischeck);

        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkbox_onoff.put(itemvalue,(isChecked==true?1:0));
                if(callback!=null)
                    callback.PIA_CheckBox_CallBack(checkbox_onoff);
            }
        });

        return cb;


    }

    public void setvalue(String itemname,Boolean ischeck) {
        // The name must have been added first, or get returns null. Android's setChecked fires the
        // listener when the state changes, so the callback runs here too.
        checkbox.get(itemname).setChecked(ischeck);
        checkbox_onoff.put(itemname,(ischeck==true?1:0));
    }

    /**
     * Returns the same map the controller keeps updating, not a copy.
     */
    public Map<String,Integer> get_value(){

        return checkbox_onoff;
    }
}
