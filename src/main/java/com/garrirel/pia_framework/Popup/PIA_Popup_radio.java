/*
 * Presents a list of choices through an invisible Spinner that is added to PIA_init.rootview, so
 * only its drop-down appears. add_radio fills two parallel lists, stored values and display texts,
 * that share indexes. show binds an adapter over the display texts, preselects the default and
 * opens the drop-down. A selection stores the chosen value as the new default and sends it to the
 * callback through PIA_Button_Click.
 */
package com.garrirel.pia_framework.Popup;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.garrirel.pia_framework.Android.PIA_init;
import com.garrirel.pia_framework.CallBack.PIA_Button_CallBack;
import com.garrirel.pia_framework.Screen.PIA_Screen;

import java.util.ArrayList;

public class PIA_Popup_radio {
    private static final String TAG = "";
    private Context context;
    private PIA_Button_CallBack callback;
    private Spinner spinner;
    private String defaultvalue = "";
    private ArrayList<String> show_value = new ArrayList<>();
    private ArrayList<String> item_value = new ArrayList<>();


    public PIA_Popup_radio(Context c,PIA_Button_CallBack CallBack) {
        context = c;
        callback = CallBack;
        spinner = new Spinner(c);
        spinner.setLayoutParams(PIA_init.frame(-100,0,0,0,PIA_Screen.ScaleValue()));
        spinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
                        Log.i(TAG,"ON Selected "+position);
                        // The position indexes both lists, so item_value and show_value must stay
                        // the same length and order.
                        defaultvalue = item_value.get(position);
                        if (callback!=null) {
                            callback.PIA_Button_Click(item_value.get(position));
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView arg0) {

                    }
                });
        // hidden spinner, only its drop-down is shown
        spinner.setVisibility(View.INVISIBLE);
        // Every new instance adds another spinner to the root view.
        PIA_init.rootview.addView(spinner);
    }
    /*Array 資料*/
    public void add_radio(String value,String showvalue){
        item_value.add(value);
        show_value.add(showvalue);
    }
    public void set_default(String Defaultvalue){
        // The default is matched against stored values, not display texts.
        defaultvalue = Defaultvalue;
    }
    public void show() {
        // The adapter is rebuilt on every show, so radios added between shows appear the next time
        // it opens.
        ArrayAdapter adapter = new ArrayAdapter<String>(context ,android.R.layout.simple_spinner_item,show_value);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        if (!defaultvalue.isEmpty()) {
            spinner.setSelection(item_value.indexOf(defaultvalue));
        }
        // performClick opens the drop-down without the spinner itself being visible.
        spinner.performClick();
    }

}
