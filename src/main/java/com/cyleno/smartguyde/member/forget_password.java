/*
 * Builds a password-recovery screen and sends the entered email and phone number to the server.
 * onCreate lays out a top bar, an email field, a phone field, a red error line under each and a
 * Send button inside one PIA_View. A Send click passes through is_vaild, which needs at least one
 * of the two fields, and then posts both values with the current language to config.forget. The
 * server reply arrives in PIA_API_CallBack. A failure shows an error, and a success shows a
 * one-button alert whose OK closes this page.
 */
package com.cyleno.smartguyde.member;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.EditText;

import com.garrirel.pia_framework.API.PIA_API;
import com.garrirel.pia_framework.API.PIA_API_Result;
import com.garrirel.pia_framework.Android.PIA_init;
import com.garrirel.pia_framework.CallBack.PIA_API_CallBack;
import com.garrirel.pia_framework.CallBack.PIA_Alert_CallBack;
import com.garrirel.pia_framework.CallBack.PIA_Button_CallBack;
import com.garrirel.pia_framework.Popup.PIA_Alert;
import com.garrirel.pia_framework.Screen.PIA_Open_Page;
import com.garrirel.pia_framework.Screen.PIA_TopBar;
import com.garrirel.pia_framework.Variable.PIA_KeyValue;
import com.garrirel.pia_framework.Variable.PIA_LangString;
import com.garrirel.pia_framework.View.PIA_View;

import org.json.JSONObject;

public class forget_password extends Activity implements PIA_Button_CallBack , PIA_API_CallBack, PIA_Alert_CallBack{
	private static final String TAG = "forget_password";
	
	private PIA_View pview;
	private PIA_API api;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The root view is created and set as content first, because the PIA_View built below is
		// only attached to PIA_init.rootview at the end of onCreate.
		setContentView(PIA_init.rootview(this));
		//Header part
		PIA_TopBar topbar = new PIA_TopBar(this, PIA_LangString.get("forgot_password"), this);
		topbar.BackButton("top_back");
		topbar.Background(config.top_bg);
		
		pview = new PIA_View(this,0,40,320,999,this);
		pview.style(config.white_text, false);
		
		pview.add_plaintext("forget_message",30,5,260,config.black_text,16,"");
		pview.add_row(20);
		pview.setvalue("forget_message", PIA_LangString.get("forget_message"));
		
		pview.add_label(PIA_LangString.get("email"), 30, 2, 90, 20, config.black_text, 16, "");
		pview.add_edittext("email", 125, 0, 165, config.black_text, "", PIA_View.keybroad_email);
		pview.add_line(30, 28, 260, config.gray_text);
		
		pview.add_text("error1", 30, 30, 200, 20, "#FF0000", 13, "");
		
		pview.add_row(5);
		pview.add_label(PIA_LangString.get("phonenumber"), 30, 2, 120, 20, config.black_text, 16, "");
		pview.add_edittext("phone_no", 155, 0, 135,config.black_text, "", PIA_View.keybroad_number);
		pview.add_line(30, 28, 260, config.gray_text);
		
		pview.add_text("error2", 30, 30, 200, 20, "#FF0000", 13, "");
		
		pview.add_row(20);
		pview.add_button("Send", 30, 0, 260, 35, PIA_LangString.get("Send"), config.white_text, config.top_bg,16,"");
		
		// get_item returns the widget registered under that key, so the keys here must match the
		// ones passed to add_edittext above; the casts assume those items are EditTexts.
		EditText email = (EditText) pview.get_item("email");
		EditText phone_no = (EditText) pview.get_item("phone_no");
		email.setBackgroundColor(Color.TRANSPARENT);
		phone_no.setBackgroundColor(Color.TRANSPARENT);
		email.setGravity(Gravity.RIGHT);
		phone_no.setGravity(Gravity.RIGHT);
		
		// One PIA_API instance is made per screen and reused for every Send click.
		api = new PIA_API(this,true);
		// pview is attached only after all of its rows and the field styling are done.
		PIA_init.rootview.addView(pview);
	}
	@Override
    public void onStop() {
        super.onStop();
    }
	
	@Override
	public void PIA_Button_Click(String ButtonName) {
		Log.i(TAG, "Click "+ButtonName);
		switch(ButtonName){
			case "Send":
				// Nothing is posted when validation fails; the error lines then tell the user why.
				if(is_vaild()){
					PIA_KeyValue post = new PIA_KeyValue();
					post.set("lang", config.lang);
					post.set("email", pview.get_text_value("email"));
					post.set("phone_no", pview.get_text_value("phone_no"));
					api.call(config.forget, post, this, true);
				}
				break;
		
		}
	}
	public boolean is_vaild(){
		boolean valid = true;
		pview.setvalue("error1", "");
		pview.setvalue("error2", "");
		if(pview.get_text_value("email").isEmpty() && pview.get_text_value("phone_no").isEmpty() ){
			pview.setvalue("error1", PIA_LangString.get("error_fillin"));
			pview.setvalue("error2", PIA_LangString.get("error_fillin"));
			valid = false;
		}
		
		return valid;
	}

	@Override
	public void PIA_API_CallBack(Boolean success, PIA_API_Result PIA_result, JSONObject orignal_result) {
		// The outcome is read from PIA_result.status, not from the success flag; status 0 is the
		// failure branch and any other value counts as success.
		if(PIA_result.status==0){
			PIA_Alert2.error(this, PIA_result.err_message);
		}else{
			PIA_Alert.show_one_button(this,"",PIA_LangString.get("forget_success"),PIA_LangString.get("ok"),this);
		}
	}

	@Override
	public void PIA_Alert_CallBack_cancel() {
		
	}
	@Override
	public void PIA_Alert_CallBack_OK() {	
		PIA_Open_Page.Close_page(this);
	}
}
