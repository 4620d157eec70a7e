/*
 * Registration screen: onCreate builds a scrolling form and blocks until a helper thread has
 * loaded the school, subject and hobby lists that feed the popup_menu pickers. Pressing confirm
 * runs is_vaild, then save_api sends the fields either straight to config.register or, when a
 * profile photo is set, through PIA_Upload; the matching callback reports the error or shows a
 * success alert. The alert's OK callback signs the new member in with config.sign_in, copies the
 * returned profile into PIA_LocalValue and opens HomeActivity. When config.sms_verify_on is set,
 * the phone row and country picker are left out and the phone number comes from PIA_Temp instead.
 */
package com.cyleno.smartguyde.member;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.EditText;

import com.cyleno.smartguyde.Navigator;
import com.cyleno.smartguyde.activities.HomeActivity;
import com.garrirel.pia_framework.API.PIA_API;
import com.garrirel.pia_framework.API.PIA_API_Result;
import com.garrirel.pia_framework.Android.PIA_init;
import com.garrirel.pia_framework.CallBack.PIA_API_CallBack;
import com.garrirel.pia_framework.CallBack.PIA_Alert_CallBack;
import com.garrirel.pia_framework.CallBack.PIA_Button_CallBack;
import com.garrirel.pia_framework.CallBack.PIA_CheckBox_CallBack;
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

import java.util.Map;

import org.json.JSONObject;

/**
 * The activity is its own callback for uploads, the agree checkbox, the photo picker, every form
 * button, the register API call and the success alert, so each of these events lands in one of the
 * methods below.
 */
public class register extends Activity implements PIA_upload_CallBack,PIA_CheckBox_CallBack,PIA_GetPhoto_CallBack,PIA_Button_CallBack,PIA_API_CallBack, PIA_Alert_CallBack {
    private static final String TAG = "register";
    private PIA_View pview;
    private PIA_API api;
    /**
     * Holds the picker selections (gender, age, school, subject, hobbies) as strings; "0" in
     * school, subject or hobby1 means nothing was picked yet.
     */
    private popup_menu pmenu;
    /**
     * Only created when SMS verification is off, because only then does the form have the
     * country_code button that opens it.
     */
    private popup_country country;
    /**
     * Set in onCreate from the stored default; it changes when a country is chosen and is saved
     * back as the default after a successful registration.
     */
    private String country_code;
    private boolean policy_check = false;

    /**
     * Loads the picker lists into util's static fields; onCreate starts it and waits on it as a
     * monitor before building the picker rows.
     */
    private util.apiThread apiThread = (new util()).new apiThread();

    /**
     * uploadimg is the picked photo, resized for upload; profilephoto is the image button in the
     * form that shows it.
     */
    private PIA_Image uploadimg,profilephoto;
    private PIA_GetPhoto getphoto;

    /**
     * Becomes true only in the photo callback, and is_vaild refuses the form until it is.
     */
    private boolean isUploadedImage = false;

    /**
     * Result of the direct config.register call made by save_api when no photo is set. A status of
     * 0 shows the server's error message; any other status shows the success alert with this
     * activity as its callback, so OK goes on to sign-in.
     */
    @Override
    public void PIA_API_CallBack(Boolean aBoolean, PIA_API_Result pia_api_result, JSONObject jsonObject) {
        if(pia_api_result.status == 0)
            PIA_Alert2.error(this,pia_api_result.err_message);
        else {
            PIA_Alert.show_one_button(this, "", PIA_LangString.get("register_success"), PIA_LangString.get("ok"),this);
            // Remembered so the next registration starts with the same code; onCreate reads this
            // key.
            PIA_LocalValue.set("default_country_code",country_code);
        }
    }

    @Override
    public void PIA_Alert_CallBack_OK() {
        PIA_KeyValue post = new PIA_KeyValue();
        post.set("token_string", PIA_LocalValue.get("token_string"));
        post.set("udid", PIA_Func.get_udid());
        post.set("phone_type", 1);
        post.set("lang", config.lang);

        // With SMS verification on there is no "phone" field: the verified number is in PIA_Temp.
        post.set("email", config.sms_verify_on ? PIA_Temp.value.get("phone_no") : pview.get_text_value("phone"));
        post.set("password", pview.get_text_value("password"));
        post.set("country_code",country_code);

        // On success each profile field from sdata is copied into PIA_LocalValue, where the rest
        // of the app reads the logged-in member.
        api.call(config.sign_in, post, new PIA_API_CallBack() {
            @Override
            public void PIA_API_CallBack(Boolean aBoolean, PIA_API_Result pia_api_result, JSONObject jsonObject) {
                if(pia_api_result.status == 0)
                    PIA_Alert2.error(register.this,pia_api_result.err_message);
                else {
                    PIA_LocalValue.set("member_id", pia_api_result.sdata.get("member_id"));
                    PIA_LocalValue.set("session_id", pia_api_result.sdata.get("session_id"));
                    PIA_LocalValue.set("member_name", pia_api_result.sdata.get("member_name"));
                    PIA_LocalValue.set("push_message", pia_api_result.sdata.get("push_message"));

                    PIA_LocalValue.set("phone", pia_api_result.sdata.get("phone"));
                    PIA_LocalValue.set("email", pia_api_result.sdata.get("email"));
                    PIA_LocalValue.set("photo", pia_api_result.sdata.get("photo"));
                    // The password is not kept on the device; this clears one that was kept before.
                    PIA_LocalValue.set("password","");

                    PIA_LocalValue.set("gender",pia_api_result.sdata.get("gender"));
                    PIA_LocalValue.set("member_age",pia_api_result.sdata.get("age"));
                    PIA_LocalValue.set("country_code",pia_api_result.sdata.get("country_code"));

                    PIA_LocalValue.set("school",pia_api_result.sdata.get("school"));
                    PIA_LocalValue.set("subject",pia_api_result.sdata.get("subject"));
                    PIA_LocalValue.set("hobby1",pia_api_result.sdata.get("hobby1"));
                    PIA_LocalValue.set("hobby2",pia_api_result.sdata.get("hobby2"));
                    PIA_LocalValue.set("hobby3",pia_api_result.sdata.get("hobby3"));

                    Log.i(TAG,"Member Age "+ PIA_LocalValue.get("member_age") + ", sdata "+pia_api_result.sdata.get("age") );

                    // An empty facebook_id is stored as "", so the key is written on every
                    // successful sign-in.
                    if(pia_api_result.sdata.get("facebook_id").length()>0) {
                        PIA_LocalValue.set("facebook_id", pia_api_result.sdata.get("facebook_id"));
                    }
                    else{
                        PIA_LocalValue.set("facebook_id", "");
                    }

                    // Shows the loading popup, replaces this page with HomeActivity and then
                    // starts the message service for the logged-in member.
                    PIA_Loading.show(register.this);

                    PIA_Open_Page.Single_page(register.this, HomeActivity.class);
                    Navigator.startMessageService(register.this);

                }
            }
        },true);

    }

    @Override
    public void PIA_Alert_CallBack_cancel() {


    }





    @Override
    public void PIA_Button_Click(String button_name) {
        Log.i(TAG, "Click " + button_name);

        switch(button_name){
            // save_api runs only when every check in is_vaild has passed.
            case "confirm":
                if(is_vaild())
                    save_api();
                break;
            case "country_code":
                country.popup();
                break;
            // Reads the code that the country popup left in PIA_Temp and shows it as the label of
            // the country_code button.
            case "select_country_radio":
                this.country_code = PIA_Temp.value.get("country_code");
                pview.setvalue("country_code", this.country_code);
                break;
            case "profilephoto":
                // The result comes back through onActivityResult to getphoto, which then calls
                // PIA_GetPhoto_CallBack.
                getphoto.from_gallery();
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

    @Override
    public void PIA_CheckBox_CallBack(Map<String, Integer> map) {
        Log.i(TAG, "Policy Check " + policy_check);
        if(map.get("agree") == 1)
            policy_check = true;
        else
            policy_check = false;
    }

    @Override
    public void PIA_GetPhoto_CallBack(Boolean aBoolean, PIA_Image pia_image) {
        if(aBoolean) {
            uploadimg = pia_image;
            uploadimg.resize(90,90);
            profilephoto.set_image(uploadimg.filename, 40, 40, 20, 0, "",2);

            isUploadedImage = true;
        }
    }

    @Override
    public void PIA_Upload_CallBack_uploadProgress(int i) {

    }

    @Override
    public void PIA_upload_CallBack(String message) {
        PIA_Loading.hide();
        Log.i(TAG, " Upload callback " + message);
        if (message.length() > 0)
            PIA_Alert.error(this, message);
        else {
            // The success alert greets the user by the entered name, and its OK leads to
            // PIA_Alert_CallBack_OK just like the direct register path.
            PIA_Alert.show_one_button(this, "", pview.get_text_value("user_name") + " " + PIA_LangString.get("register_success"), PIA_LangString.get("ok"), this);
            PIA_LocalValue.set("default_country_code",country_code);
        }
    }

    /**
     * Every error text is cleared first so messages from an earlier attempt do not stay. There is
     * no early return: all checks run, so each failing field shows its own message and the result
     * is false if any one failed.
     */
    public boolean is_vaild(){
        boolean is = true;
        pview.setvalue("error1","");
        pview.setvalue("error2","");
        pview.setvalue("error3","");
        pview.setvalue("error4","");
        pview.setvalue("error5","");
        pview.setvalue("error7","");
        pview.setvalue("error8","");
        pview.setvalue("error9","");
        pview.setvalue("error10","");

        // A photo is required: isUploadedImage is set only by the photo callback.
        if(!isUploadedImage){
            pview.setvalue("error10",PIA_LangString.get("error_upload"));
            is = false;
        }

        if(pview.get_text_value("user_name").isEmpty()){
            pview.setvalue("error1",PIA_LangString.get("error_fillin"));
            is = false;
        }

        // Passwords shorter than six characters are rejected; for example, "abc12" has length 5
        // and gets error_password.
        if(pview.get_text_value("password").isEmpty()) {
            pview.setvalue("error2", PIA_LangString.get("error_fillin"));
            is = false;
        }else if(pview.get_text_value("password").length()<6) {
            pview.setvalue("error2", PIA_LangString.get("error_password"));
            is = false;
        }
        // The match with password is only checked once confirm_password is not empty, so an empty
        // field shows error_fillin instead.
        if(pview.get_text_value("confirm_password").isEmpty()) {
            pview.setvalue("error3", PIA_LangString.get("error_fillin"));
            is = false;
        }else if(!pview.get_text_value("password").equals(pview.get_text_value("confirm_password"))) {
            pview.setvalue("error3", PIA_LangString.get("error_confirm_password"));
            is = false;
        }

        // Email is optional: an empty field passes, and only a non-empty one must pass
        // PIA_Func.check_email.
        if(!pview.get_text_value("email").isEmpty()  && !PIA_Func.check_email(pview.get_text_value("email"))) {
            pview.setvalue("error4", PIA_LangString.get("error_email"));
            is = false;
        }
        // error6 and the phone field exist only when SMS verification is off, which is why they
        // are cleared and checked only here.
        if(config.sms_verify_on == false) {
            pview.setvalue("error6", "");
            if (pview.get_text_value("phone").isEmpty()) {
                pview.setvalue("error6", PIA_LangString.get("error_fillin"));
                is = false;
            }
        }

        if(!policy_check) {
            pview.setvalue("error5", PIA_LangString.get("error_agree"));
            is = false;
        }

        // The string "0" is the picker value for no selection; hobby2 and hobby3 are not checked,
        // so they may stay unselected.
        if(pmenu.school.equals("0")) {
            pview.setvalue("error7", PIA_LangString.get("error_fillin"));
            is = false;
        }

        if(pmenu.subject.equals("0")) {
            pview.setvalue("error8", PIA_LangString.get("error_fillin"));
            is = false;
        }

        if(pmenu.hobby1.equals("0")) {
            pview.setvalue("error9", PIA_LangString.get("error_fillin"));
            is = false;
        }

        return is;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getphoto.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(PIA_init.rootview(this));
        PIA_TopBar topbar = new PIA_TopBar(this, PIA_LangString.get("register"), this);
        topbar.BackButton("top_back");
        topbar.Background(config.top_bg);

        pview = new PIA_View(this, 0, 40, 320, PIA_Screen.height_320 - 40, this);
        pview.style(config.white_text, false);
        pview.add_row(20);
        pview.add_label(PIA_LangString.get("user_name"), 30, 3, 90, 20, config.black_text, 16, "");
        pview.add_edittext("user_name", 125, 0, 125, config.black_text, "", PIA_View.keybroad_text);
        pview.add_line(30, 28, 220, config.gray_text);
        pview.add_text("error1", 30, 28, 200, 15, "#FF0000", 12, "");
        pview.add_image_button("profilephoto",260,0,40, 40,"register_icon",20,0,"");
        // Kept so PIA_GetPhoto_CallBack can replace the button image with the picked photo.
        profilephoto=(PIA_Image)pview.get_item("profilephoto");
        pview.add_text("error10", 170, 28, 200, 15, "#FF0000", 12, "");

        pview.add_row(10);
        pview.add_label(PIA_LangString.get("Gender"), 30, 3, 90, 20, config.blue_text, 16, "");
        pview.add_right_text("gender", 100, 3, 180, 18, config.black_text, 16, "");
        pview.add_static_image("arrow_down", 282, 5, 10, 10,true);
        pview.add_image_button("genderbutton",150,0,150, 28,"",0,0,"");
        pview.add_line(30, 28, 260, config.gray_text);

        pview.add_row(22);
        pview.add_label(PIA_LangString.get("Age"), 30, 3, 90, 20, config.blue_text, 16, "");
        pview.add_right_text("age", 100, 3, 180, 18, config.black_text, 16, "");
        pview.add_static_image("arrow_down", 282, 5, 10, 10, true);
        pview.add_image_button("agebutton", 150, 0, 150, 28, "", 0, 0, "");
        pview.add_line(30, 28, 260, config.gray_text);

        pview.add_row(22);
        pview.add_label(PIA_LangString.get("password"), 30, 3, 120, 20, config.black_text, 16, "");
        pview.add_edittext("password", 155, 0, 135, config.black_text, "", PIA_View.keybroad_password);
        pview.add_line(30, 28, 260, config.gray_text);
        pview.add_text("error2", 30, 28, 200, 15, "#FF0000", 12, "");

        pview.add_row(10);
        pview.add_label(PIA_LangString.get("confirm_password"), 30, 3, 150, 20, config.black_text, 16, "");
        pview.add_edittext("confirm_password", 185, 0, 105, config.black_text, "", PIA_View.keybroad_password);
        pview.add_line(30, 28, 260, config.gray_text);
        pview.add_text("error3", 30, 28, 200, 15, "#FF0000", 12, "");


        pview.add_row(10);
        pview.add_label(PIA_LangString.get("email"), 30, 3, 70, 20, config.black_text, 16, "");
        pview.add_edittext("email", 105, 0, 185, config.black_text, "", PIA_View.keybroad_email);
        pview.add_line(30, 28, 260, config.gray_text);
        pview.add_text("error4", 30, 28, 200, 15, "#FF0000", 12, "");

        // Falls back to "852" when no default country code has been stored yet.
        country_code = PIA_LocalValue.get("default_country_code").length()==0?"852":PIA_LocalValue.get("default_country_code");
        if(!config.sms_verify_on) {
            pview.add_row(10);
            pview.add_label(PIA_LangString.get("phone"), 30, 3, 70, 20, config.black_text, 16, "");
            pview.add_button("country_code", 132, 0, 50, 26, country_code, config.black_text, "F2F2F2", 16, "");
            pview.add_edittext("phone", 180, 0, 120, config.black_text, "", PIA_View.keybroad_phone);
            pview.add_line(30, 28, 260, config.gray_text);
            pview.add_text("error6", 30, 28, 200, 15, "#FF0000", 12, "");

            // The popup reports a choice through PIA_Button_Click as "select_country_radio".
            country = new popup_country(this, country_code, this);
            EditText phone = (EditText) pview.get_item("phone");
            phone.setBackgroundColor(Color.TRANSPARENT);
            phone.setGravity(Gravity.RIGHT);
        }
        apiThread.start();
        try {
            // wait(1000) releases the monitor so the thread can set avaliable and notify. The
            // one-second time-out re-checks isAlive, so a thread that ended without notifying
            // cannot block this loop forever. The wait happens on the UI thread while onCreate is
            // running.
            synchronized (apiThread) {
                // wait until the school, subject and hobby lists are available, or their load has
                // failed (the thread has ended; it notifies only a success)
                while (!apiThread.avaliable && apiThread.isAlive()) {
                    apiThread.wait(1000);
                }
                    pview.add_row(10);
                    pview.add_label(PIA_LangString.get("school"), 30, 3, 90, 20, config.blue_text, 16, "");
                    pview.add_right_text("school", 100, 3, 180, 20, config.black_text, 16, "");
                    pview.add_static_image("arrow_down", 282, 5, 10, 10, true);
                    pview.add_image_button("schoolbutton", 150, 0, 150, 28, "", 0, 0, "");
                    pview.add_line(30, 28, 260, config.gray_text);
                    pview.add_text("error7", 30, 28, 200, 15, "#FF0000", 12, "");

                    pview.add_row(22);
                    pview.add_label(PIA_LangString.get("subject"), 30, 3, 90, 20, config.blue_text, 16, "");
                    pview.add_right_text("subject", 100, 3, 180, 20, config.black_text, 16, "");
                    pview.add_static_image("arrow_down", 282, 5, 10, 10, true);
                    pview.add_image_button("subjectbutton", 150, 0, 150, 28, "", 0, 0, "");
                    pview.add_line(30, 28, 260, config.gray_text);
                    pview.add_text("error8", 30, 28, 200, 15, "#FF0000", 12, "");

                    pview.add_row(22);
                    pview.add_label(PIA_LangString.get("hobby1"), 30, 3, 90, 20, config.blue_text, 16, "");
                    pview.add_right_text("hobby1", 100, 3, 180, 20, config.black_text, 16, "");
                    pview.add_static_image("arrow_down", 282, 5, 10, 10, true);
                    pview.add_image_button("hobby1button", 150, 0, 150, 28, "", 0, 0, "");
                    pview.add_line(30, 28, 260, config.gray_text);
                    pview.add_text("error9", 30, 28, 200, 15, "#FF0000", 12, "");

                    pview.add_row(22);
                    pview.add_label(PIA_LangString.get("hobby2"), 30, 3, 90, 20, config.blue_text, 16, "");
                    pview.add_right_text("hobby2", 100, 3, 180, 20, config.black_text, 16, "");
                    pview.add_static_image("arrow_down", 282, 5, 10, 10, true);
                    pview.add_image_button("hobby2button", 150, 0, 150, 28, "", 0, 0, "");
                    pview.add_line(30, 28, 260, config.gray_text);

                    pview.add_row(22);
                    pview.add_label(PIA_LangString.get("hobby3"), 30, 3, 90, 20, config.blue_text, 16, "");
                    pview.add_right_text("hobby3", 100, 3, 180, 20, config.black_text, 16, "");
                    pview.add_static_image("arrow_down", 282, 5, 10, 10, true);
                    pview.add_image_button("hobby3button", 150, 0, 150, 28, "", 0, 0, "");
                    pview.add_line(30, 28, 260, config.gray_text);
                    pview.add_row(22);

                    // The picker lists come from util's static fields that apiThread filled;
                    // popup_menu writes selections into pview's right-hand texts and keeps them in
                    // its own fields for save_api and is_vaild.
                    pmenu = new popup_menu(this, this.pview,
                            "",
                            "", "", "", "", "",
                            "",
                            util.schoolKey, util.schoolList,
                            util.subjectKey, util.subjectList,
                            util.hobbies1Key, util.hobbies1List,
                            util.hobbies2Key, util.hobbies2List,
                            util.hobbies3Key, util.hobbies3List);

                pview.add_row(14);
                // The checkbox reports changes to PIA_CheckBox_CallBack, which sets policy_check.
                pview.add_checkbox("agree", 30, 0, false, this);
                pview.add_plaintext("agreement", 70, 5, 220, config.black_text, 12, "");
                pview.setvalue("agreement", PIA_LangString.get("agreement"));
                pview.add_row(0);
                pview.add_text("error5", 30, 0, 200, 15, "#FF0000", 12, "");

                pview.add_row(20);
                pview.add_button("confirm", 30, 0, 260, 35, PIA_LangString.get("confirm"), config.white_text, config.top_bg, 16, "");
                pview.add_row(120);

            }
        }catch (Exception e){
            Log.d("","Initailization excpeiton");
        }
        // Without the lists (never loaded) the form cannot work: the screen closes.
        if (pmenu == null) finish();


        // These four fields are always added, so the casts and style changes do not depend on the
        // SMS setting.
        EditText user_name = (EditText) pview.get_item("user_name");
        EditText password = (EditText) pview.get_item("password");
        EditText confirm_password = (EditText) pview.get_item("confirm_password");
        EditText email = (EditText) pview.get_item("email");

        user_name.setBackgroundColor(Color.TRANSPARENT);
        user_name.setGravity(Gravity.RIGHT);

        password.setBackgroundColor(Color.TRANSPARENT);
        password.setGravity(Gravity.RIGHT);

        confirm_password.setBackgroundColor(Color.TRANSPARENT);
        confirm_password.setGravity(Gravity.RIGHT);

        email.setBackgroundColor(Color.TRANSPARENT);
        email.setGravity(Gravity.RIGHT);

        api = new PIA_API(this, true);

        // Attaches the form's scroll container to the root view that was set as the content view
        // at the start of onCreate.
        PIA_init.rootview.addView(pview.get_vscroll());

        // Created last; the activity is passed as its callback, so a picked photo arrives in
        // PIA_GetPhoto_CallBack.
        getphoto = new PIA_GetPhoto(this,this);

    }

    @Override
    public void onStop() {
        super.onStop();

        // Clears the "login_to_event" value in PIA_Temp whenever this screen stops.
        PIA_Temp.value.set("login_to_event", "");
    }

    /**
     * Called only from the confirm button after is_vaild has passed. It reads the picker
     * selections from pmenu and the text fields from pview.
     */
    public void save_api(){
          PIA_KeyValue post = new PIA_KeyValue();
        post.set("lang", config.lang);

        post.set("email", pview.get_text_value("email"));
        post.set("password", pview.get_text_value("password"));
        post.set("name", pview.get_text_value("user_name"));
        post.set("gender",pmenu.gender);
        post.set("age",pmenu.age);
        post.set("school",pmenu.school);
        post.set("subject",pmenu.subject);
        post.set("hobby1",pmenu.hobby1);
        post.set("hobby2",pmenu.hobby2);
        post.set("hobby3",pmenu.hobby3);
        // With SMS verification the phone number is the one already verified and stored in
        // PIA_Temp, and no country_code is sent.
        if(config.sms_verify_on==false) {
            post.set("phone_no",pview.get_text_value("phone"));
            post.set("country_code", country_code);
        }else
            post.set("phone_no", PIA_Temp.value.get("phone_no"));
        // Because is_vaild requires a photo, confirm normally reaches the upload branch; that
        // reply goes to PIA_upload_CallBack, while the direct call's reply goes to
        // PIA_API_CallBack.
        if(uploadimg==null) {
            api.call(config.register, post, this,true);
        }
        else {
            // The loading popup stays up until PIA_upload_CallBack hides it.
            PIA_Loading.show(this);
            PIA_Upload api_upload = new PIA_Upload(this, this);
            api_upload.upload_image(config.register, uploadimg, post);

        }
    }

}
