/*
 * Signs a member in by email and password or through Facebook, stores the returned profile locally
 * and opens the home screen. onCreate applies the saved language, clears any earlier member and
 * session ids, picks a country code and builds the form with an embedded Facebook login button.
 * Both sign-in paths post to the server through the same PIA_API, and its single callback handles
 * either reply. On success the profile fields go into PIA_LocalValue, a welcome alert is shown and
 * the message service is started. OK on that alert shows a loading indicator and replaces the
 * stack with HomeActivity.
 */
package com.cyleno.smartguyde.member;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.cyleno.smartguyde.Navigator;
import com.cyleno.smartguyde.activities.HomeActivity;
import com.cyleno.smartguyde.application.MainApplication;
import com.garrirel.pia_framework.API.PIA_API;
import com.garrirel.pia_framework.API.PIA_API_Result;
import com.garrirel.pia_framework.Android.PIA_init;
import com.garrirel.pia_framework.CallBack.PIA_API_CallBack;
import com.garrirel.pia_framework.CallBack.PIA_Alert_CallBack;
import com.garrirel.pia_framework.CallBack.PIA_Button_CallBack;
import com.garrirel.pia_framework.CallBack.PIA_FaceBook_CallBack;
import com.garrirel.pia_framework.Popup.PIA_Alert;
import com.garrirel.pia_framework.Popup.PIA_Loading;
import com.garrirel.pia_framework.Screen.PIA_Open_Page;
import com.garrirel.pia_framework.Screen.PIA_Screen;
import com.garrirel.pia_framework.Screen.PIA_TopBar;
import com.garrirel.pia_framework.Static.PIA_Func;
import com.garrirel.pia_framework.Static.PIA_Temp;
import com.garrirel.pia_framework.Variable.PIA_KeyValue;
import com.garrirel.pia_framework.Variable.PIA_LangString;
import com.garrirel.pia_framework.Variable.PIA_LocalValue;
import com.garrirel.pia_framework.View.PIA_Button_Photo;
import com.garrirel.pia_framework.View.PIA_View;

import org.json.JSONObject;

public class member_login extends Activity implements PIA_FaceBook_CallBack, PIA_Button_CallBack, PIA_API_CallBack, PIA_Alert_CallBack{
	private static final String TAG = "member_login";
	/**
	 * Set by PIA_FaceBook_login or read from the Facebook helper on a click. An empty value blocks
	 * the Facebook sign-in post in PIA_FaceBook_UserData.
	 */
	private String facebook_token="";
	private PIA_FaceBook2 Facebook;
	
	private PIA_View pview;
	private PIA_View topbar;
	private PIA_API api;
	private EditText member_code;
	private EditText hkid;
	/**
	 * Fixed in onCreate and sent with every email sign-in; it has no input field on this screen.
	 */
	private String country_code;
	private static boolean isstart=true;
	  public static final String PREFS_NAME = "MyPrefsFile";
	  private SharedPreferences settings = null;
	
	/**
	 * Shared by the email and Facebook sign-ins, since both pass this activity to api.call. Status
	 * 0 shows the server's error message. Any other status copies the profile from sdata into
	 * PIA_LocalValue.
	 */
	@Override
	public void PIA_API_CallBack(Boolean success, PIA_API_Result PIA_result, JSONObject orignal_result) {
		if(PIA_result.status==0){
			PIA_Alert2.error(this, PIA_result.err_message);
		}else{
			// The server's "age" key is stored as "member_age", while the other keys keep their
			// names.
			PIA_LocalValue.set("member_id",PIA_result.sdata.get("member_id"));
			PIA_LocalValue.set("session_id",PIA_result.sdata.get("session_id"));
			PIA_LocalValue.set("member_name",PIA_result.sdata.get("member_name"));
			PIA_LocalValue.set("push_message",PIA_result.sdata.get("push_message"));
			PIA_LocalValue.set("phone",PIA_result.sdata.get("phone"));
			PIA_LocalValue.set("email",PIA_result.sdata.get("email"));
			PIA_LocalValue.set("photo",PIA_result.sdata.get("photo"));
			// The password is not kept on the device (the server checks the old one on a change);
			// this clears one that was kept before.
			PIA_LocalValue.set("password","");
			PIA_LocalValue.set("gender",PIA_result.sdata.get("gender"));
			PIA_LocalValue.set("member_age",PIA_result.sdata.get("age"));
			PIA_LocalValue.set("country_code",PIA_result.sdata.get("country_code"));
			PIA_LocalValue.set("school",PIA_result.sdata.get("school"));
			PIA_LocalValue.set("subject",PIA_result.sdata.get("subject"));
			PIA_LocalValue.set("hobby1",PIA_result.sdata.get("hobby1"));
			PIA_LocalValue.set("hobby2",PIA_result.sdata.get("hobby2"));
			PIA_LocalValue.set("hobby3",PIA_result.sdata.get("hobby3"));
			
			
			Log.i(TAG, "Member Age "+PIA_LocalValue.get("member_age") + ", sdata "+PIA_result.sdata.get("age"));

			// A non-empty facebook_id is stored as sent; otherwise an empty string is written,
			// which clears any id left by an earlier login.
			if(PIA_result.sdata.get("facebook_id").length()>0){
				PIA_LocalValue.set("facebook_id",PIA_result.sdata.get("facebook_id"));
			}else{
				PIA_LocalValue.set("facebook_id","");
			}
			PIA_Alert.show_one_button(this, "", PIA_LangString.get("loginsuccess")+" "+PIA_result.sdata.get("member_name"), "OK", this);
			
			// The service is started right after the alert is shown, without waiting for the user
			// to press OK.
			Navigator.startMessageService(this);
		}
	}
	@Override
	public void PIA_Alert_CallBack_OK() {	
		// Single_page is used rather than New_Page, so the login screen is not kept underneath
		// HomeActivity.
		PIA_Loading.show(this);
		PIA_Open_Page.Single_page(this, HomeActivity.class);
	}
	@Override
	public void PIA_Alert_CallBack_cancel() {
		
	}
	@Override
	public void PIA_Button_Click(String ButtonName) {
		Log.i(TAG, "Click "+ButtonName);
		switch(ButtonName){
			case "sign_in":
				// Both fields must be non-empty; the "login" field's text is posted under the key
				// "email".
				if(is_vaild()){
					PIA_KeyValue post = new PIA_KeyValue();
					// The push token, device id, phone_type and language are sent the same way by
					// both sign-in paths.
					post.set("token_string", PIA_LocalValue.get("token_string"));
					post.set("udid", PIA_Func.get_udid());
					post.set("phone_type", 1);
					post.set("lang",config.lang);
					
					post.set("email", pview.get_text_value("login"));
					post.set("password", pview.get_text_value("password"));
					post.set("country_code",country_code);
					api.call(config.sign_in,post,  this, true);
				}
				break;

			case "forget":
				PIA_Open_Page.New_Page(this, forget_password.class);
				break;
			case "register":
				// config.sms_verify_on chooses the first registration screen: SMS code entry when
				// on, the registration form directly when off.
				if(config.sms_verify_on){
					PIA_Open_Page.New_Page(this, sms_code.class);
				}else{
					PIA_Open_Page.New_Page(this, register.class);
				}		
				break;
			case "facebook":
				Log.i(TAG, " Click Facebook login");
				// Reads whatever token the Facebook helper holds and calls PIA_FaceBook_UserData
				// with empty id and name. The post happens only if that token is non-empty, so a
				// click before any Facebook login sends nothing.
				facebook_token = Facebook.get_token();
				PIA_FaceBook_UserData("","","");
				break;
		}
	}
	
	@Override
	public void PIA_FaceBook_UserData(String id, String name, String extra) {
		Log.i(TAG, " FaceBook name  "+name+", id "+id);
		if(facebook_token.length()>0){
			PIA_KeyValue post = new PIA_KeyValue();
			post.set("token_string", PIA_LocalValue.get("token_string"));
			post.set("udid", PIA_Func.get_udid());
			post.set("phone_type", 1);
			post.set("lang",config.lang);	
			
			post.set("facebook_token", facebook_token);
			post.set("facebook_id", id);
			post.set("name", name);	
			api.call(config.facebook_sign_in,post,  this, true);
		}
	}
	@Override
	public void PIA_FaceBook_login(String token) {
		Log.i(TAG, " FaceBool login token received");
		facebook_token = token;
	}
	@Override
	public void PIA_FaceBook_login_cancel() {
		Log.i(TAG, " FaceBool login cancel ");
	}
	@Override
	public void PIA_FaceBook_login_error() {
		Log.i(TAG, " FaceBool login error ");
	}
	@Override
	public void PIA_FaceBook_logout() {
		Log.i(TAG, " FaceBool logout ");
	}
	
	/**
	 * Maps the stored LANGUAGE setting to a locale code: 0 gives "en", 1 "zh_CN", 2 "zh_TW". Any
	 * other value leaves lang_code null, and that null is passed on to changeLang.
	 */
	private String convertoLang(int lang)
	  {
	    String lang_code = null;
	    switch (lang) {
	    case 0:
	      lang_code = "en";
	      break;
	    case 1:
	      lang_code = "zh_CN";
	      break;
	    case 2:
	      lang_code = "zh_TW";
	    }
	    return lang_code;
	  }
	
	public boolean is_vaild(){
		boolean valid = true;
		pview.setvalue("error1", "");
		pview.setvalue("error2", "");
		// Each empty field marks its own error line, so both lines can show at once; nothing is
		// trimmed.
		if(pview.get_text_value("login").isEmpty() ) {
			pview.setvalue("error1",PIA_LangString.get("error_fillin"));
			valid = false;
		}
		if(pview.get_text_value("password").isEmpty()){
			pview.setvalue("error2",PIA_LangString.get("error_fillin"));
			valid = false;
		}
		return valid;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, " On Activity Result");
		super.onActivityResult(requestCode, resultCode, data);
		// The Facebook login flow returns through this activity's results, so they are handed to
		// PIA_FaceBook2's callbackManager after the normal handling.
		PIA_FaceBook2.callbackManager.onActivityResult(requestCode, resultCode, data);
		
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PIA_init.init(this);
		
		///--Apply saved language--
	    this.settings = getSharedPreferences(PREFS_NAME, 0);
	    MainApplication mainApplication = (MainApplication)getApplicationContext();
	    mainApplication.changeLang(convertoLang(this.settings.getInt("LANGUAGE", 0)));
		
		setContentView(PIA_init.rootview(this));
		
		// The helper is created here and used later for logout, the login button and the token.
		Facebook = new PIA_FaceBook2(this, this);
		PIA_Temp.value.set("setting_sms","");
		
		///--Clear any previous login session
		PIA_LocalValue.set("member_id","");
		PIA_LocalValue.set("session_id","");
		
	    String tempCC	=	PIA_LocalValue.get("default_country_code");
	    
	    // An empty stored default falls back to "852". A stored "86" is used as is.
	    country_code	=	(tempCC.length()==0)? "852" : tempCC;

		
		//-----------------Header part---------------------------------------
		PIA_TopBar topbar = new PIA_TopBar(this, PIA_LangString.get("login"), this);
		topbar.BackButton("top_back");
		topbar.Background(config.top_bg);
		
		//----Put the back ground photo------------------------
		PIA_Button_Photo bp = new PIA_Button_Photo(this,"login_bg2",0,35,320,PIA_Screen.height_320,null);
		
		
		//-----------------Content part--------------------------------------
		pview = new PIA_View(this,0,165,320,999,this);		

		pview.add_label	(PIA_LangString.get("login"), 30, 2,  90, 20, config.white_text, 16, "");
		pview.add_edittext(	  "login", 125, 0, 165,   config.white_text, PIA_LangString.get("login_email"), PIA_View.keybroad_email);
		pview.add_line	(30, 28, 260, config.white_text);
		pview.add_text	(	"error1", 30, 30, 200, 20, "#FF0000",  13, "");	
				
		pview.add_row(5);	
		pview.add_label	(PIA_LangString.get("password"), 30, 2,  90, 20, config.white_text, 16, "");
		pview.add_edittext(	  "password", 125, 0, 165,  config.white_text, "", PIA_View.keybroad_password);
		pview.add_line	(30, 28, 260, config.white_text);
		pview.add_text	(	"error2", 30, 30, 200, 20, "#FF0000",   13, "");

		pview.add_row(5);
		pview.add_text_button("forget",150,0,160,20, PIA_LangString.get("forgot_password"),  config.white_text,16,"");
		
		pview.add_row(30);
		pview.add_image_button("register",30,0,120,35,"grey_button",5,1,config.white_text);
		pview.add_center_text("register_text",30,2,120,30,config.white_text,16,"");
		
		pview.add_image_button("sign_in",160,0,120,35,"grey_button",5,1,config.white_text);		
		pview.add_center_text("sign_in_text",160,2,120,30,config.white_text,16,"");		
			
		pview.add_row(15);
		pview.add_center_text("sign_with_text",30,0,260,30,config.white_text,16,"");
		
		pview.add_row(5);
		// Logs out of Facebook before placing the button, so every visit starts without a Facebook
		// session. The button is then put into a centred container registered as "facebook".
		Facebook.logout();
		pview.add_view("facebook",0,0,320,40);
		RelativeLayout rl =(RelativeLayout) pview.get_item("facebook");
		rl.setGravity(Gravity.CENTER);
		pview.setview("facebook", Facebook.get_login_button());
		
		
		pview.setvalue("sign_in_text",PIA_LangString.get("sign_in"));
		pview.setvalue("register_text",PIA_LangString.get("register"));

		EditText login = (EditText) pview.get_item("login");
		EditText password = (EditText) pview.get_item("password");
		login.setBackgroundColor(Color.TRANSPARENT);
		password.setBackgroundColor(Color.TRANSPARENT);
		login.setGravity(Gravity.RIGHT);
		password.setGravity(Gravity.RIGHT);

		//--------API------------------------------------
		api = new PIA_API(this,true);
		
		// Adding bp before pview keeps the photo behind the form.
		PIA_init.rootview.addView(bp);
		PIA_init.rootview.addView(pview);
	}
	@Override
    public void onStop() {
        super.onStop();
        // Clears the "login_to_event" temp value each time the screen stops, whether or not the
        // user signed in.
        PIA_Temp.value.set("login_to_event", "");
    }

}
