/*
 * Builds a bottom-up sheet of choice buttons inside a PIA_View and shows it through
 * PIA_Popup_View's shared dialog. Taps come back to PIA_Button_Click: the reserved name "Cancel"
 * closes the popup, and any other name goes to the caller's callback. The view is built on the
 * first show and reused after that, so add buttons before the first show.
 */
package com.garrirel.pia_framework.Popup;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.garrirel.pia_framework.CallBack.PIA_Button_CallBack;
import com.garrirel.pia_framework.Screen.PIA_Screen;
import com.garrirel.pia_framework.Static.PIA_Config;
import com.garrirel.pia_framework.Variable.PIA_LangString;
import com.garrirel.pia_framework.View.PIA_View;

import java.util.ArrayList;

/*
    Action sheet is a bottom up popup view for present array of choice.
*/
public class PIA_ActionSheet implements PIA_Button_CallBack {
    private static final String TAG = "PIA_ActionSheet";
    private PIA_View pview;
    private PIA_Button_CallBack callback;
    private Context context;
    private String color="000000";
    private String Button_color="F2f2f2";
    private ArrayList<String> button_name = new ArrayList<>();
    private ArrayList<String> button_text = new ArrayList<>();

    public PIA_ActionSheet(Context c, String title , PIA_Button_CallBack cb){
        callback = cb;
        context  = c;
    }
    public void text_color(String Color) {
        color = Color;
    }
    public void add_button(String itemname,String showtext){
        button_name.add(itemname);
        button_text.add(showtext);
    }
    public void show() {
        if (pview == null){
            // The view is built only once, so buttons added after the first show never appear.
            pview = new PIA_View(context ,0 ,0,320, PIA_Screen.height_320,this);
            pview.add_button("Cancel",10,PIA_Screen.height_320-45, 300, 40, PIA_Config.close_string.get(PIA_LangString.lang), this.color, Button_color,18, "");
            for (int x=0;x<button_name.size();x++){
                // Stacks the buttons upward from just above Cancel in 45-unit steps: with 3
                // buttons and height H, button 0 sits at H-215, button 1 at H-170 and button 2 at
                // H-125, while Cancel sits at H-45.
                int y = PIA_Screen.height_320-80-(button_name.size()-x)*45;
                pview.add_button(button_name.get(x),10,y, 300, 40, button_text.get(x), this.color, Button_color,18,"");
            }

        } else {
            // The view still sits in the last popup's layout: take it out before the new one adds it.
            ((ViewGroup) pview.getParent()).removeView(pview);
        }
        PIA_Popup_View.show(context, pview , false);
    }

    @Override
    public void PIA_Button_Click(String ButtonName) {
        Log.i(TAG," B:"+ButtonName+","+callback);
        // "Cancel" is reserved here, so an added button with that item name would close the sheet
        // instead of reaching the callback.
        if ("Cancel".equals(ButtonName)) {
            PIA_Popup_View.hide();
        } else if (callback!=null) {
            callback.PIA_Button_Click(ButtonName);
        }
    }

}
