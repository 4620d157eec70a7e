/*
 * Shows the account-settings form, filled from the values stored in PIA_LocalValue, and sends the
 * edited profile to config.member_edit. onCreate builds the rows and waits on apiThread for the
 * school, subject and hobby lists that popup_menu needs. Button clicks reach PIA_Button_Click,
 * where a save runs is_vaild and then save_api, or first an SMS check of a changed phone number
 * through sms_code and onActivityResult. save_api posts through PIA_API when no photo was picked
 * and through PIA_Upload when one was. Either result callback writes the sent values back to local
 * storage and sets close_page, so the OK of the success alert closes the screen.
 */
package com.cyleno.smartguyde.member;

import android.app.Activity;
import android.content.Intent;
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
import com.garrirel.pia_framework.CallBack.PIA_GetPhoto_CallBack;
import com.garrirel.pia_framework.CallBack.PIA_upload_CallBack;
import com.garrirel.pia_framework.Device.PIA_GetPhoto;
import com.garrirel.pia_framework.Popup.PIA_Alert;
import com.garrirel.pia_framework.Popup.PIA_Loading;
import com.garrirel.pia_framework.Screen.PIA_Open_Page;
import com.garrirel.pia_framework.Screen.PIA_Screen;
import com.garrirel.pia_framework.Screen.PIA_TopBar;
import com.garrirel.pia_framework.Static.PIA_Func;
import com.garrirel.pia_framework.Static.PIA_Temp;
import com.garrirel.pia_framework.Upload.PIA_Upload;
import com.garrirel.pia_framework.Variable.PIA_KeyValue;
import com.garrirel.pia_framework.Variable.PIA_LangString;
import com.garrirel.pia_framework.Variable.PIA_LocalValue;
import com.garrirel.pia_framework.View.PIA_Image;
import com.garrirel.pia_framework.View.PIA_View;

import org.json.JSONObject;

/**
 * The activity passes itself as the listener to every PIA helper it creates, so each click, alert,
 * API, photo and upload reply comes back to a method here.
 */
public class edit_setting extends Activity implements PIA_upload_CallBack,PIA_GetPhoto_CallBack,PIA_Button_CallBack,PIA_Alert_CallBack,PIA_API_CallBack{
	private static final String TAG = "edit_setting";
	private PIA_API api;
	private PIA_GetPhoto getphoto;
	/**
	 * uploadimg stays null until a gallery photo is picked, and save_api uses that null to choose
	 * between the plain API call and the upload.
	 */
	private PIA_Image uploadimg,profilephoto;
	private popup_country country;
	private popup_menu pmenu;
	/**
	 * close_page decides what the shared alert OK does: false runs the SMS step for a phone
	 * change, and true, set after a successful save, closes the screen.
	 */
	private boolean close_page = false;
	/**
	 * Starts as the stored code and changes when a country is picked in the popup. It is sent with
	 * each save and stored only when the save succeeds.
	 */
	private String country_code;
	private PIA_View pview;
	private PIA_Upload api_upload;
	/**
	 * The inner-class thread needs a util outer instance. It is started once in onCreate.
	 */
	private util.apiThread apiThread = new util().new apiThread();
	/**
	 * Lets is_vaild accept a stored default photo once a new one has been picked on this screen.
	 */
	private boolean isUploadedImage = false;
	/**
	 * A substring of the stored photo path. Finding it means the member still has the default
	 * picture.
	 */
	private final String defaultImg = "image_upload/default.png";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(PIA_init.rootview(this));

		PIA_TopBar topbar = new PIA_TopBar(this,PIA_LangString.get("account"),this);
		topbar.BackButton("top_back" );
		topbar.Background(config.top_bg);

		// The form starts at y 40, under the top bar, and fills the remaining height_320 minus
		// those 40.
		pview = new PIA_View(this,0,40,320,PIA_Screen.height_320 - 40,this);
		pview.style(config.white_text, false);

		pview.add_row(5);
		pview.add_label(PIA_LangString.get("profileimage"), 30, 32, 200, 20, config.black_text, 16, "");
		pview.add_image_button("profilephoto", 210, 0, 80, 80, PIA_LocalValue.get("photo"), 45, 1, config.top_bg);
		pview.add_line(30, 85, 260, config.gray_text);
		profilephoto = (PIA_Image) pview.get_item("profilephoto");
		// error10 sits under the photo. is_vaild fills it when the stored photo is still the
		// default and none has been picked.
		pview.add_text("error10", 140, 60, 200, 15, "#FF0000", 12, "");



		pview.add_row(15);
		pview.add_label(PIA_LangString.get("user_name") , 30, 3, 90, 20, config.black_text, 16, "");
		pview.add_edittext("user_name", 125,0, 165, config.black_text, "", PIA_View.keybroad_text);
		pview.add_line(30, 28, 260, config.gray_text);
		pview.add_text("error1", 30, 28, 200, 15, "#FF0000", 12, "");


		pview.add_row(10);
		pview.add_label(PIA_LangString.get("Gender") , 30, 3, 90, 20, config.blue_text, 16, "");
		pview.add_right_text("gender", 100, 3, 180, 18, config.black_text, 16, "");
		pview.add_static_image("arrow_down", 282, 10, 10, 10,true);
		// A transparent button laid over the gender text and arrow. Its click opens the gender
		// list in pmenu, and the same pattern repeats for age, school, subject and the hobbies.
		pview.add_image_button("genderbutton", 150, 0, 150, 28, "", 0, 0, "");
		pview.add_line(30, 28, 260, config.gray_text);

		pview.add_row(20);
		pview.add_label(PIA_LangString.get("Age") , 30, 3, 90, 20, config.blue_text, 16, "");
		pview.add_right_text("age", 100, 3, 180, 18, config.black_text, 16, "");
		pview.add_static_image("arrow_down", 282, 10, 10, 10,true);
		pview.add_image_button("agebutton", 150, 0, 150, 28, "", 0, 0, "");
		pview.add_line(30, 28, 260, config.gray_text);

		pview.add_row(20);
		pview.add_label(PIA_LangString.get("email") , 30, 3, 70, 20, config.black_text, 16, "");
		pview.add_edittext("email", 105, 0, 185, config.black_text, "", PIA_View.keybroad_email);
		pview.add_line(30, 28, 260, config.gray_text);
		pview.add_text("error2", 30, 28, 200, 15, "#FF0000", 12, "");

		pview.add_row(5);
		pview.add_label(PIA_LangString.get("phone") , 30, 3, 90, 20, config.black_text, 16, "");
		pview.add_button("country_code", 132, 0, 50, 26, PIA_LocalValue.get("country_code"), config.black_text, "F2F2F2", 16, "");
		pview.add_edittext("phone", 180, 0, 110, config.black_text, "", PIA_View.keybroad_phone);
		pview.add_line(30, 28, 260, config.gray_text);
		pview.add_text("error3", 30, 28, 200, 15, "#FF0000", 12, "");
		// Read before popup_country is built, because the popup receives it as its starting
		// selection.
		country_code = PIA_LocalValue.get("country_code");
		country    = new popup_country(this,country_code,this);

		Log.i(TAG," Face token "+PIA_LocalValue.get("facebook_id").length());
		// The old-password field exists only when no facebook_id is stored. is_vaild and save_api
		// test the same condition, so they read that field only when it was added.
		if ( PIA_LocalValue.get("facebook_id").length() == 0 ){
			pview.add_row(5);
			pview.add_label(PIA_LangString.get("old_password") , 30, 3, 150, 20, config.black_text, 16, "");
			pview.add_edittext("old_password", 185, 0, 105, config.black_text, "", PIA_View.keybroad_password);
			pview.add_line(30, 28, 260, config.gray_text);
			EditText password = (EditText) pview.get_item("old_password");
			password.setBackgroundColor(Color.TRANSPARENT);
			password.setGravity(Gravity.RIGHT);

		}
		// error4 is added in both cases so is_vaild can always clear it.
		pview.add_text("error4", 30, 28, 200, 15, "#FF0000", 12, "");

		pview.add_row(5);
		pview.add_label(PIA_LangString.get("new_password") , 30, 3, 150, 20, config.black_text, 16, "");
		pview.add_edittext("new_password", 185, 0, 105, config.black_text, "", PIA_View.keybroad_password);
		pview.add_line(30, 28, 260, config.gray_text);
		pview.add_text("error5", 30, 28, 200, 15, "#FF0000", 12, "");

		pview.add_row(5);
		pview.add_label(PIA_LangString.get("confirm_password") , 30, 3, 150, 20, config.black_text, 16, "");
		pview.add_edittext("confirm_password", 185, 0, 105, config.black_text, "", PIA_View.keybroad_password);
		pview.add_line(30, 28, 260, config.gray_text);
		pview.add_text("error6", 30, 28, 200, 15, "#FF0000", 12, "");

        apiThread.start();
        try{
            // wait until the school / subject / hobby lists have been loaded, or their load has
            // failed (the thread has ended; it notifies only a success)
            synchronized (apiThread){
                // The one-second timeout makes the loop check isAlive again even if no notify ever
                // arrives.
                while (!apiThread.avaliable && apiThread.isAlive()){
					apiThread.wait(1000);
				}

				// These rows are built only after the wait, so popup_menu below receives the util
				// lists as the thread left them.
				pview.add_row(15);
				pview.add_label(PIA_LangString.get("school"), 30, 3, 90, 20, config.blue_text, 16, "");
				pview.add_right_text("school", 100, 3, 180, 20, config.black_text, 16, "");
				pview.add_static_image("arrow_down", 282, 10, 10, 10, true);
				pview.add_image_button("schoolbutton", 150, 0, 150, 28, "", 0, 0, "");
				pview.add_line(30, 28, 260, config.gray_text);
				pview.add_text("error7", 30, 28, 200, 15, "#FF0000", 12, "");

				pview.add_row(20);
				pview.add_label(PIA_LangString.get("subject"), 30, 3, 90, 22, config.blue_text, 16, "");
				pview.add_right_text("subject", 100, 3, 180, 20, config.black_text, 16, "");
				pview.add_static_image("arrow_down", 282, 10, 10, 10, true);
				pview.add_image_button("subjectbutton", 150, 0, 150, 28, "", 0, 0, "");
				pview.add_line(30, 28, 260, config.gray_text);
				pview.add_text("error8", 30, 28, 200, 15, "#FF0000", 12, "");

				pview.add_row(20);
				pview.add_label(PIA_LangString.get("hobby1"), 30, 3, 90, 22, config.blue_text, 16, "");
				pview.add_right_text("hobby1", 100, 3, 180, 20, config.black_text, 16, "");
				pview.add_static_image("arrow_down", 282, 10, 10, 10, true);
				pview.add_image_button("hobby1button", 150, 0, 150, 28, "", 0, 0, "");
				pview.add_line(30, 28, 260, config.gray_text);
				pview.add_text("error9", 30, 28, 200, 15, "#FF0000", 12, "");

				pview.add_row(20);
				pview.add_label(PIA_LangString.get("hobby2"), 30, 3, 90, 20, config.blue_text, 16, "");
				pview.add_right_text("hobby2", 100, 3, 180, 20, config.black_text, 16, "");
				pview.add_static_image("arrow_down", 282, 10, 10, 10, true);
				pview.add_image_button("hobby2button", 150, 0, 150, 28, "", 0, 0, "");
				pview.add_line(30, 28, 260, config.gray_text);

				pview.add_row(20);
				pview.add_label(PIA_LangString.get("hobby3"), 30, 3, 90, 20, config.blue_text, 16, "");
				pview.add_right_text("hobby3", 100, 3, 180, 20, config.black_text, 16, "");
				pview.add_static_image("arrow_down", 282, 10, 10, 10, true);
				pview.add_image_button("hobby3button", 150, 0, 150, 28, "", 0, 0, "");
				pview.add_line(30, 28, 260, config.gray_text);

				pview.add_row(20);

				// The stored values are the starting selections, each paired with its key and
				// label arrays. The chosen values are later read from the pmenu fields by
				// is_vaild, save_api and both result callbacks.
				pmenu = new popup_menu(
						this,
						pview,
						PIA_LocalValue.get("gender"),
						PIA_LocalValue.get("member_age"),
						PIA_LocalValue.get("school"),
						PIA_LocalValue.get("subject"),
						PIA_LocalValue.get("hobby1"),
						PIA_LocalValue.get("hobby2"),
						PIA_LocalValue.get("hobby3"),
						util.schoolKey,
						util.schoolList,
						util.subjectKey,
						util.subjectList,
						util.hobbies1Key,
						util.hobbies1List,
						util.hobbies2Key,
						util.hobbies2List,
						util.hobbies3Key,
						util.hobbies3List
				);
			}
		}catch (Exception e){
        	// Any exception here leaves pmenu null, which the check below turns into finish().
        	Log.d("", "exception while initialization");
		}
		// Without the lists (never loaded) the form cannot work: the screen closes.
		if (pmenu == null) finish();
		pview.add_row(10);
		pview.add_button("saveOrUpdate", 30, 0, 260, 35, PIA_LangString.get("save_change"), config.white_text, config.top_bg, 16, "");

		// These casts assume the named items are EditText views. Each one gets the same
		// transparent, right-aligned look as the old-password field.
		EditText user_name = (EditText) pview.get_item("user_name");
		EditText email 	= (EditText) pview.get_item("email");
		EditText phone 	= (EditText) pview.get_item("phone");
		EditText new_password 	= (EditText) pview.get_item("new_password");
		EditText confirm_password 	= (EditText) pview.get_item("confirm_password");

		user_name.setBackgroundColor(Color.TRANSPARENT);
		user_name.setGravity(Gravity.RIGHT);

		confirm_password.setBackgroundColor(Color.TRANSPARENT);
		confirm_password.setGravity(Gravity.RIGHT);

		email.setBackgroundColor(Color.TRANSPARENT);
		email.setGravity(Gravity.RIGHT);

		phone.setBackgroundColor(Color.TRANSPARENT);
		phone.setGravity(Gravity.RIGHT);

		new_password.setBackgroundColor(Color.TRANSPARENT);
		new_password.setGravity(Gravity.RIGHT);

		// Prefills the fields from storage. After a successful save the callbacks write the new
		// values back under the same keys.
		pview.setvalue("user_name", PIA_LocalValue.get("member_name"));
		pview.setvalue("email", PIA_LocalValue.get("email") );
		pview.setvalue("phone", PIA_LocalValue.get("phone"));
		profilephoto.set_image(PIA_LocalValue.get("photo"), 80, 80, 40,1,config.top_bg,2);


		api  	    = new PIA_API(this,true);
		// save_api replaces this instance for each upload.
		api_upload	= new PIA_Upload(this,this) ;
		// The scroll view is attached to the root only after every row has been added.
		PIA_init.rootview.addView(pview.get_vscroll());
		getphoto = new PIA_GetPhoto(this,this);


	}
	
	@Override	public void onStop(){
		super.onStop();
	}


	@Override
	public void PIA_Button_Click(String ButtonName) {
		Log.i(TAG,"Click "+ButtonName);
		switch (ButtonName){
			case "profilephoto":
				getphoto.from_gallery();
				break;
			case "country_code":
				country.popup();
				break;
			case "select_country_radio":
				country_code =  PIA_Temp.value.get("country_code");
				pview.setvalue("country_code",country_code);
				break;
			case "saveOrUpdate":
				if(is_vaild()){
					// For example, with stored phone 123 and typed 456 and sms_verify_on set, a
					// confirm alert appears and its OK opens sms_code. An unchanged number, or
					// verification turned off, saves at once.
					if (!pview.get_text_value("phone").equals(PIA_LocalValue.get("phone"))  ){
						if (config.sms_verify_on){
							PIA_Alert.show_ok_cancel(this,"",PIA_LangString.get("phone_edit_message"),this);
						}else{
							save_api();
						}

					}else{
						save_api();
					}
				}
				break;
			case "genderbutton":
				pmenu.gender_show();
				break;
			case "agebutton":
				pmenu.age_show();
				break;
			case "schoolbutton":
				pmenu.school_show();
				break;
			case "subjectbutton":
				pmenu.subject_show();
				break;
			case "hobby1button":
				pmenu.hobby1_show();
				break;
			case "hobby2button":
				pmenu.hobby2_show();
				break;
			case "hobby3button":
				pmenu.hobby3_show();
				break;
		}
	}

	/**
	 * Builds the full profile post from the form and pmenu. Empty email or new_password values are
	 * sent as they are.
	 */
	public void save_api (){
		PIA_KeyValue post = new PIA_KeyValue();
		post.set("session_id", PIA_LocalValue.get("session_id"));
		post.set("member_id", PIA_LocalValue.get("member_id"));
		post.set("lang", config.lang);
		post.set("email", pview.get_text_value("email"));
		post.set("country_code", country_code);
		post.set("phone", pview.get_text_value("phone"));
		post.set("new_password", pview.get_text_value("new_password"));
		// The server checks the old password: the device keeps none to check it against.
		if (PIA_LocalValue.get("facebook_id").length() == 0)
			post.set("old_password", pview.get_text_value("old_password"));
		post.set("name",pview.get_text_value("user_name"));
		post.set("age",pmenu.age);
		post.set("gender",pmenu.gender);
		post.set("school", pmenu.school);
		post.set("subject", pmenu.subject);
		post.set("hobby1", pmenu.hobby1);
		post.set("hobby2", pmenu.hobby2);
		post.set("hobby3", pmenu.hobby3);


		if (uploadimg == null){
			api.call(config.member_edit, post, this, true);
		}else{
			PIA_Loading.show(this);
			// A PIA_Upload runs once: one per save.
			api_upload = new PIA_Upload(this,this);
			api_upload.upload_image(config.member_edit, uploadimg, post);
		}

	}

	/**
	 * Clears all ten error texts, then runs every check without returning early, so each failing
	 * field shows its message at once.
	 */
	public boolean is_vaild(){
		Boolean pass = true;
		pview.setvalue("error1", "");
		pview.setvalue("error2", "");
		pview.setvalue("error3", "");
		pview.setvalue("error4", "");
		pview.setvalue("error5", "");
		pview.setvalue("error6", "");
		pview.setvalue("error7", "");
		pview.setvalue("error8", "");
		pview.setvalue("error9", "");
		pview.setvalue("error10", "");

		String photoStringUrl = PIA_LocalValue.get("photo");
		// For example, a stored photo ending in image_upload/default.png with no new pick sets
		// error10. After a gallery pick, isUploadedImage lets this pass.
		if (
				(
				photoStringUrl.indexOf(defaultImg) != -1
						)
				&&	(
				!isUploadedImage
						)
				) {
			pview.setvalue("error10", PIA_LangString.get("error_upload"));
			pass =false;
		}

		if(pview.get_text_value("user_name").isEmpty()) {
			pview.setvalue("error1", PIA_LangString.get("error_fillin"));
			pass =false;
		}
		if(pview.get_text_value("phone").isEmpty()) {
			pview.setvalue("error3", PIA_LangString.get("error_fillin"));
			pass =false;
		}
		// Email is optional: it is checked for format only when it is not empty.
		if(!pview.get_text_value("email").isEmpty())
			if (!PIA_Func.check_email(pview.get_text_value("email"))) {
				pview.setvalue("error2", PIA_LangString.get("error_email"));
				pass = false;
			}
		// The password checks run only when a new password is typed. For example, abc12 has 5
		// characters, fails the length check and sets error5.
		if(!pview.get_text_value("new_password").isEmpty()){
			if (pview.get_text_value("new_password").length() < 6 ){
				pview.setvalue("error5", PIA_LangString.get("error_password"));
				pass = false;
			}
			if  ( PIA_LocalValue.get("facebook_id").equals("")){
				if (pview.get_text_value("old_password").isEmpty()){
					pview.setvalue("error4", PIA_LangString.get("error_fillin"));
					pass =false;
				}
			}

			if(pview.get_text_value("confirm_password").isEmpty()) {
				pview.setvalue("error6", PIA_LangString.get("error_fillin"));
				pass =false;
			}else if(!pview.get_text_value("new_password").equals(pview.get_text_value("confirm_password"))){
				pview.setvalue("error6", PIA_LangString.get("error_confirm_password"));
				pass = false;
			}
		}
		// "0" is the pmenu value for nothing chosen. School, subject and hobby1 are required,
		// while hobby2 and hobby3 may stay "0".
		if (pmenu.school.equals("0")) {
			pview.setvalue("error7", PIA_LangString.get("error_fillin"));
			pass = false;
		}
		if (pmenu.subject.equals("0")) {
			pview.setvalue("error8", PIA_LangString.get("error_fillin"));
			pass = false;
		}
		if (pmenu.hobby1.equals("0")) {
			pview.setvalue("error9", PIA_LangString.get("error_fillin"));
			pass = false;
		}

		return pass;
	}

	@Override
	public void PIA_Alert_CallBack_OK() {
		//go to  verify
		if (close_page){
			PIA_Open_Page.Close_page(this);
		}else{
			Intent newIntent = new Intent(this, sms_code.class);
			// These PIA_Temp values are set before sms_code starts and cleared again in
			// onActivityResult.
			PIA_Temp.value.set("setting_sms", "1");
			PIA_Temp.value.set("change_phone_no",pview.get_text_value("phone"));
			startActivityForResult(newIntent,0);
		}

	}

	@Override
	public void PIA_Alert_CallBack_cancel() {

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The flags are cleared for every returning activity, whatever its result.
		PIA_Temp.value.set("setting_sms", "");
		PIA_Temp.value.set("change_phone_no","");

		// Saves only when the number sms_code left in phone_no matches the phone field. If they
		// differ, nothing is sent.
		if( (requestCode == 0) && (pview.get_text_value("phone").equals(PIA_Temp.value.get("phone_no")) )){
			save_api();
		}
		// Every result also goes to getphoto, so the gallery pick started by from_gallery reaches
		// PIA_GetPhoto_CallBack.
		getphoto.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void PIA_GetPhoto_CallBack(Boolean selected, PIA_Image image) {
		if (selected){
			uploadimg = image;
			uploadimg.resize(90, 90);
			profilephoto.set_image(uploadimg.filename, 80, 80, 40,1,config.top_bg,2);
			isUploadedImage = true;
		}
	}


	@Override
	public void PIA_API_CallBack(Boolean success, PIA_API_Result PIA_result,JSONObject orignal_result) {
		// Status 0 shows the server's error and keeps the form open. Any other status stores the
		// values that were sent.
		if (PIA_result.status == 0){
			PIA_Alert2.error(this, PIA_result.err_message);
		}else{
			PIA_LocalValue.set("gender",pmenu.gender);
			PIA_LocalValue.set("member_age",pmenu.age);
			PIA_LocalValue.set("member_name", pview.get_text_value("user_name"));
			PIA_LocalValue.set("country_code",country_code);
			// Unlike the upload path, this path also stores default_country_code.
			PIA_LocalValue.set("default_country_code",country_code);
			PIA_LocalValue.set("email",pview.get_text_value("email"));
			PIA_LocalValue.set("phone",pview.get_text_value("phone"));
			PIA_LocalValue.set("school", pmenu.school);
			PIA_LocalValue.set("subject", pmenu.subject);
			PIA_LocalValue.set("hobby1", pmenu.hobby1);
			PIA_LocalValue.set("hobby2", pmenu.hobby2);
			PIA_LocalValue.set("hobby3", pmenu.hobby3);
			PIA_Temp.value.set("setting_update", "true");
			// Set before the alert so its OK closes the screen instead of starting the SMS step.
			close_page = true;

			PIA_Alert.show_one_button(this,"",PIA_LangString.get("change_successfully"),PIA_LangString.get("OK"),this );
		}

	}


	@Override
	public void PIA_upload_CallBack(String result) {
		PIA_Loading.hide();
		Log.i(TAG," Upload callback "+result);
		// The reply is member/edit's, as on the save without a photo: status 0 is a refusal.
		if (api_upload.result.optInt("status", 1) == 0){
			PIA_Alert2.error(this, api_upload.result.optString("err_message"));
			return;
		}
		PIA_LocalValue.set("gender",pmenu.gender);
		PIA_LocalValue.set("member_age",pmenu.age);
		PIA_LocalValue.set("email",pview.get_text_value("email"));
		PIA_LocalValue.set("phone",pview.get_text_value("phone"));
		PIA_LocalValue.set("member_name", pview.get_text_value("user_name"));
		// The stored photo becomes the local file of the uploaded image, which also stops the
		// default-photo check from firing later.
		PIA_LocalValue.set("photo", uploadimg.filename);
		PIA_LocalValue.set("country_code",country_code);
		PIA_LocalValue.set("school", pmenu.school);
		PIA_LocalValue.set("subject", pmenu.subject);
		PIA_LocalValue.set("hobby1", pmenu.hobby1);
		PIA_LocalValue.set("hobby2", pmenu.hobby2);
		PIA_LocalValue.set("hobby3", pmenu.hobby3);
		PIA_Temp.value.set("setting_update", "true");
		close_page = true;
		PIA_Alert.show_one_button(this,"",PIA_LangString.get("change_successfully"),PIA_LangString.get("OK"),this );

	}

	@Override
	public void PIA_Upload_CallBack_uploadProgress(int progress) {

	}

}
