/*
 * Builds a scrollable account screen that shows the member's stored profile values, read through
 * PIA_LocalValue, as label and value rows. During onCreate it starts a util.apiThread and blocks
 * until that thread reports ready or ends. It then passes the school, subject and hobby values
 * through that thread before showing them. onResume redraws the profile rows when the shared
 * "setting_update" flag reads "true", then clears the flag. Tapping the notification row posts the
 * opposite push setting to config.push_message, and the stored setting and label change only when
 * the reply has status 1. The top bar's right button opens edit_setting and the bottom button
 * opens myupload.
 */
package com.cyleno.smartguyde.member;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.garrirel.pia_framework.API.PIA_API;
import com.garrirel.pia_framework.API.PIA_API_Result;
import com.garrirel.pia_framework.Android.PIA_init;
import com.garrirel.pia_framework.CallBack.PIA_API_CallBack;
import com.garrirel.pia_framework.CallBack.PIA_Button_CallBack;
import com.garrirel.pia_framework.Screen.PIA_Open_Page;
import com.garrirel.pia_framework.Screen.PIA_Screen;
import com.garrirel.pia_framework.Screen.PIA_TopBar;
import com.garrirel.pia_framework.Static.PIA_Temp;
import com.garrirel.pia_framework.Variable.PIA_KeyValue;
import com.garrirel.pia_framework.Variable.PIA_LangString;
import com.garrirel.pia_framework.Variable.PIA_LocalValue;
import com.garrirel.pia_framework.View.PIA_View;

import org.json.JSONObject;

/**
 * Acts as its own button callback and API callback, so top bar taps, row button taps and API
 * replies all arrive at the two callback methods below.
 */
public class mysetting extends Activity implements PIA_Button_CallBack,PIA_API_CallBack {

    private static final String TAG = "mysetting";

    private PIA_View pview;
    private PIA_API api;

    /**
     * Holds the value sent in the latest push toggle request, "0" or "1". It is copied into local
     * storage only when that request succeeds.
     */
    private String push_message="";
    /**
     * Started once, in onCreate, and onResume reuses the same instance for its lookups.
     */
    private util.apiThread apiThread = (new util()).new apiThread();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PIA_init.rootview(this));

        // Reset here, so onResume redraws only after some later code sets this flag to "true".
        PIA_Temp.value.set("setting_update","");

        //Top bar
        PIA_TopBar topbar = new PIA_TopBar(this, PIA_LangString.get("account"), this);
        topbar.BackButton("top_back");
        topbar.Background(config.top_bg);
        // Taps on this button reach PIA_Button_Click as "Topbar_RightButton", which opens
        // edit_setting.
        topbar.RightButton("account_edit");

        // Content sits below the top bar, at y 40 with the remaining height, measured on a
        // 320-wide layout. Passing this routes button taps to PIA_Button_Click.
        pview = new PIA_View(this, 0, 40, 320, PIA_Screen.height_320-40, this);
        pview.style(config.white_text, false);

        // Every row below follows one pattern: a label at x 30, a value keyed by name for later
        // setvalue calls, and a 260-wide divider. The values are filled in only after all rows
        // exist.
        pview.add_row(20);
        pview.add_label(PIA_LangString.get("profileimage"), 30, 37, 200, 20, config.black_text, 16, "");
        pview.add_image("profilephoto", 210, 0, 90, 90, true, 45, 1, config.top_bg);
        pview.add_line(30, 95, 260, config.gray_text);

        pview.add_row(15);
        pview.add_label(PIA_LangString.get("user_name"), 30, 3, 90, 20, config.black_text, 16,"");
        pview.add_right_text("user_name", 125, 0, 165, 20, config.black_text, 16,"");
        pview.add_line(30,28,260,config.gray_text);

        pview.add_row(15);
        pview.add_label(PIA_LangString.get("Gender"), 30, 3, 90, 20, config.blue_text, 16,"");
        pview.add_right_text("gender", 125,0,165,20,config.black_text,16,"");
        pview.add_line(30,28,260,config.gray_text);

        pview.add_row(15);
        pview.add_label(PIA_LangString.get("Age"), 30, 3, 90, 20, config.blue_text, 16,"");
        pview.add_right_text("age", 125, 0, 165, 20, config.black_text, 16,"");
        pview.add_line(30, 28, 260, config.gray_text);

        pview.add_row(15);
        pview.add_label(PIA_LangString.get("email"), 30, 3, 90, 20, config.black_text, 16,"");
        pview.add_right_text("email", 125, 0, 165, 20, config.black_text, 16,"");
        pview.add_line(30, 28, 260, config.gray_text);

        pview.add_row(15);
        pview.add_label(PIA_LangString.get("phone"), 30, 3, 90, 20, config.black_text, 16,"");
        pview.add_right_text("phone", 125, 0, 165, 20, config.black_text, 16,"");
        pview.add_line(30, 28, 260, config.gray_text);

        // The password row is added only when no facebook_id is stored.
        if(PIA_LocalValue.get("facebook_id").length()==0) {
            pview.add_row(15);
            pview.add_label(PIA_LangString.get("password"), 30, 3, 90, 20, config.black_text, 16, "");
            pview.add_right_text("password", 125, 0, 165, 20, config.black_text, 16, "");
            pview.add_line(30, 28, 260, config.gray_text);
        }

        pview.add_row(15);
        pview.add_label(PIA_LangString.get("push_notification"), 30,3,150,20,config.black_text,16,"");
        pview.add_right_text("push_notification", 185,0,165,20,config.black_text,16, "");
        pview.add_line(30,28,260,config.gray_text);
        pview.add_right_text("notification",125,0,165,20,config.black_text,16, "");
        // An image button keyed "notification_btn", 280 by 30 from the row's origin, makes the row
        // tappable, and its taps go to PIA_Button_Click.
        pview.add_image_button("notification_btn", 0, 0, 280, 30, "", 0, 0, "");

        pview.add_row(15);
        pview.add_label(PIA_LangString.get("school"), 30, 3, 90, 20, config.blue_text, 16,"");
        pview.add_right_text("school", 125, 3, 165, 20, config.black_text, 16,"");
        pview.add_line(30, 28, 260, config.gray_text);

        pview.add_row(15);
        pview.add_label(PIA_LangString.get("subject"), 30, 3, 90, 20, config.blue_text, 16,"");
        pview.add_right_text("subject", 125, 0, 165, 20, config.black_text, 16,"");
        pview.add_line(30, 28, 260, config.gray_text);

        pview.add_row(15);
        pview.add_label(PIA_LangString.get("hobby1"), 30, 3, 90, 20, config.blue_text, 16,"");
        pview.add_right_text("hobby1", 125, 0, 165, 20, config.black_text, 16,"");
        pview.add_line(30, 28, 260, config.gray_text);

        pview.add_row(15);
        pview.add_label(PIA_LangString.get("hobby2"), 30, 3, 90, 20, config.blue_text, 16,"");
        pview.add_right_text("hobby2", 125, 0, 165, 20, config.black_text, 16,"");
        pview.add_line(30, 28, 260, config.gray_text);

        pview.add_row(15);
        pview.add_label(PIA_LangString.get("hobby3"), 30, 3, 90, 20, config.blue_text, 16,"");
        pview.add_right_text("hobby3", 125, 0, 165, 20, config.black_text, 16,"");
        pview.add_line(30, 28, 260, config.gray_text);


        pview.setvalue("age", PIA_LocalValue.get("member_age"));
        pview.setvalue("gender", gender_text(PIA_LocalValue.get("gender")));
        pview.setvalue("user_name", PIA_LocalValue.get("member_name"));
        pview.setvalue("email", PIA_LocalValue.get("email"));
        pview.setvalue("phone", PIA_LocalValue.get("phone"));
        // The real password is never displayed; the row always shows six asterisks.
        pview.setvalue("password","******");
        pview.setvalue("profilephoto", PIA_LocalValue.get("photo"));
        String onoff="";
        // Only a stored "1" counts as on. "0", an empty value or any other value shows off.
        if(PIA_LocalValue.get("push_message").equals("1"))
        {
            onoff = PIA_LangString.get("on");
        }
        else
        {
            onoff = PIA_LangString.get("off");
        }
        pview.setvalue("notification", onoff);



        //=== Wait for the translation thread, then show the localized setting values
        apiThread.start();
        // onCreate blocks here until apiThread sets avaliable and notifies, or has ended without
        // the lists (it notifies only a success). The lookups below run while holding apiThread's
        // monitor. If anything throws, the remaining fields keep what was set before, and the
        // layout continues below.
        try {
            synchronized (apiThread) {
                while (!apiThread.avaliable && apiThread.isAlive()) {
                    apiThread.wait(1000);
                }
                // Each lookup passes the field's key with its stored value, and the screen shows
                // what comes back in place of the raw value.
                pview.setvalue("school",apiThread.mapKeyToTargetLangValue("school", PIA_LocalValue.get("school")));
                pview.setvalue("subject",apiThread.mapKeyToTargetLangValue("subject", PIA_LocalValue.get("subject")));
                pview.setvalue("hobby1",apiThread.mapKeyToTargetLangValue("hobby1", PIA_LocalValue.get("hobby1")));
                pview.setvalue("hobby2",apiThread.mapKeyToTargetLangValue("hobby2", PIA_LocalValue.get("hobby2")));
                pview.setvalue("hobby3",apiThread.mapKeyToTargetLangValue("hobby3", PIA_LocalValue.get("hobby3")));
                // Email and the looked-up fields are made single-line with a trailing ellipsis, so
                // long text stays in its 165-wide cell. These calls sit inside the try, so a
                // failed cast is caught as well.
                customTextView("email");
                customTextView("school");
                customTextView("subject");
                customTextView("hobby1");
                customTextView("hobby2");
                customTextView("hobby3");
            }
        }catch(Exception e)
        {
            Log.d("","exception when rendering data");
        }


        // Added after the try, so the upload button appears even when the lookups throw.
        pview.add_row(20);
        pview.add_button("myupload", 30,0,260,35, PIA_LangString.get("myupload"), config.white_text, config.top_bg,16,"");

        // The API helper is used only by the notification toggle.
        api= new PIA_API(this,true);
        // The scroll view is attached only here, after every row and value is set.
        PIA_init.rootview.addView(pview.get_vscroll());

    }

    public void onResume() {
        super.onResume();

        // Redraws the profile rows but not password or notification, then clears the flag so the
        // next resume skips this. The lookups here run without the wait or lock that onCreate
        // uses.
        if(PIA_Temp.value.get("setting_update").equals("true"))
        {
            PIA_Temp.value.set("setting_update","");
            pview.setvalue("user_name", PIA_LocalValue.get("member_name"));
            pview.setvalue("email", PIA_LocalValue.get("email"));
            pview.setvalue("phone", PIA_LocalValue.get("phone"));
            pview.setvalue("profilephoto", PIA_LocalValue.get("photo"));
            pview.setvalue("school",apiThread.mapKeyToTargetLangValue("school", PIA_LocalValue.get("school")));
            pview.setvalue("subject",apiThread.mapKeyToTargetLangValue("subject", PIA_LocalValue.get("subject")));
            pview.setvalue("hobby1",apiThread.mapKeyToTargetLangValue("hobby1", PIA_LocalValue.get("hobby1")));
            pview.setvalue("hobby2",apiThread.mapKeyToTargetLangValue("hobby2", PIA_LocalValue.get("hobby2")));
            pview.setvalue("hobby3",apiThread.mapKeyToTargetLangValue("hobby3", PIA_LocalValue.get("hobby3")));
            pview.setvalue("age", PIA_LocalValue.get("member_age"));
            pview.setvalue("gender", gender_text(PIA_LocalValue.get("gender")));
        }
    }



    public void onStop()
    {
        super.onStop();
    }



    @Override
    public void PIA_Button_Click(String ButtonName) {

        Log.i(TAG,"Click " + ButtonName);

        switch(ButtonName)
        {
            case "myupload":
                PIA_Open_Page.New_Page(this,myupload.class);
                break;
            case "Topbar_RightButton":
                PIA_Open_Page.New_Page(this,edit_setting.class);
                break;
            case "notification_btn":

                // Flips the stored setting: a stored "1" sends "0", and anything else sends "1".
                // The stored value is left alone until the reply arrives.
                push_message=PIA_LocalValue.get("push_message").equals("1")?"0":"1";
                PIA_KeyValue post=new PIA_KeyValue();
                post.set("member_id",PIA_LocalValue.get("member_id"));
                post.set("session_id",PIA_LocalValue.get("session_id"));
                post.set("push_message",push_message);
                // The reply arrives in PIA_API_CallBack below.
                api.call(config.push_message,post,this,false);

                break;

        }
    }

    @Override
    public void PIA_API_CallBack(Boolean success, PIA_API_Result PIA_result, JSONObject orignal_result) {


        // Only status 1 commits the change. Any other reply leaves the stored value and the on/off
        // label as they were.
        if(PIA_result.status==1) {

            // Saves the value this activity last sent, then rebuilds the label from storage. For
            // example, a stored "1" becomes "0" and the label shows off.
            PIA_LocalValue.set("push_message",push_message);

            String s=PIA_LocalValue.get("push_message").equals("1")?PIA_LangString.get("on"):PIA_LangString.get("off");
            pview.setvalue("notification",s);
        }
    }

    public void customTextView(String key)
    {
        // Casts the keyed item to TextView, so an item of another view type throws
        // ClassCastException, which onCreate's try catches.
        TextView tv=(TextView)pview.get_item(key);
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setMaxLines(1);
    }

    /**
     * Maps a stored gender code to a label in the current language. An empty value stays empty.
     * "M", "Male", "Ma" and the male character count as male, and every other non-empty value
     * counts as female. config.lang "1" gives English words and any other lang gives the Chinese
     * characters. For example, "F" with lang "1" gives "Female", and "Ma" with lang "2" gives the
     * male character.
     */
    private String gender_text(String gender) {
        if(gender.equals("")==false){

            if(gender.equals("M") || gender.equals("Male") || gender.equals("Ma") || gender.equals("男") ){
                if(config.lang.equals("1")) {
                    gender="Male";
                }
                else
                {
                    gender="男";
                }
            }
            else
            {
                if(config.lang.equals("1")) {
                    gender="Female";
                }
                else
                {
                    gender="女";
                }
            }

        }
        return gender;
    }
}
