/*
 * Checks a view's form fields against two rules: a field must not be empty, or it must hold a
 * valid email address. Each rule links a field name to the name of an error item. check fills that
 * item with a message in the current language, or clears it, and returns false if any rule fails.
 */
package com.garrirel.pia_framework.Controller;

import com.garrirel.pia_framework.Static.PIA_Config;
import com.garrirel.pia_framework.Static.PIA_Func;
import com.garrirel.pia_framework.Variable.PIA_LangString;
import com.garrirel.pia_framework.View.PIA_View;

import java.util.HashMap;
import java.util.Map;

public class PIA_From_Check {
    private PIA_View pview;
    /**
     * Maps a field name to the name of the item that shows its error; a second rule for the same
     * field replaces the first.
     */
    private Map<String,String> check_empty = new HashMap<>();
    private Map<String,String> check_email = new HashMap<>();

    public PIA_From_Check(PIA_View Pview){

        pview=Pview;
    }

    public void check_text_empty(String itemname, String error) {

        check_empty.put(itemname,error);
    }

    public void check_email(String itemname, String error) {

        check_email.put(itemname,error);

    }

    public Boolean check() {
        Boolean valid =true;

        for (Map.Entry<String, String> entry : check_empty.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if(pview.get_text_value(key).isEmpty()){
                // The message is looked up by the current language code.
                pview.setvalue(value,PIA_Config.error_empty.get(PIA_LangString.lang));
                valid = false;
            }else{
                pview.setvalue(value,"");
            }

        }

        for (Map.Entry<String, String> entry : check_email.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Empty fields are not checked for an email format.
            if(!pview.get_text_value(key).isEmpty()) {
                if(!PIA_Func.check_email(pview.get_text_value(key))) {
                    pview.setvalue(value, PIA_Config.error_email.get(PIA_LangString.lang));
                    valid = false;
                }else{
                    pview.setvalue(value, "");
                }
            }else{
                // This loop runs after the empty check. A field with both rules keeps its "empty"
                // message, and only fields with just the email rule are cleared.
                if(!check_empty.containsKey(key))
                    pview.setvalue(value,"");
            }

        }

        return valid;
    }
}
