/*
 * Lets a user request an SMS code for a phone number and then verify it, on one screen built from
 * a PIA_View form. Both buttons send requests through one PIA_API instance, and its single
 * callback tells the two answers apart by the type field set at click time. A successful send
 * swaps the send button for a grey resend button and starts a Handler countdown that halts while
 * the activity is paused. A successful verify stores the phone number in PIA_Temp under phone_no,
 * opens the registration page unless setting_sms is "1", and closes this page.
 */
package com.cyleno.smartguyde.member;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garrirel.pia_framework.API.PIA_API;
import com.garrirel.pia_framework.API.PIA_API_Result;
import com.garrirel.pia_framework.Android.PIA_init;
import com.garrirel.pia_framework.CallBack.PIA_API_CallBack;
import com.garrirel.pia_framework.CallBack.PIA_Button_CallBack;
import com.garrirel.pia_framework.Screen.PIA_Open_Page;
import com.garrirel.pia_framework.Screen.PIA_TopBar;
import com.garrirel.pia_framework.Static.PIA_Temp;
import com.garrirel.pia_framework.Variable.PIA_KeyValue;
import com.garrirel.pia_framework.Variable.PIA_LangString;
import com.garrirel.pia_framework.View.PIA_View;

import org.json.JSONObject;

public class sms_code extends Activity implements PIA_Button_CallBack, PIA_API_CallBack {
    private static final String TAG = "member_login";

    private PIA_API api;
    private PIA_View pview;
    /**
     * 0 when the last request sent was a send-code request, 1 when it was a verify request; the
     * API callback reads it to decide which answer arrived.
     */
    private int type = 0;
    private Button button_send_on;
    private Button button_send_off;
    private Button button_verify_on;
    private Handler handle;
    private Runnable runnable;
    private EditText member_code;
    private PIA_View topbar;
    private EditText hkid;
    /**
     * Seconds left before the send button returns; a successful send sets it to 60 and runnable
     * counts it down.
     */
    private int resend_count = 0;
    /**
     * True while a countdown is running, so onResume knows to restart it after onPause removed the
     * pending tick.
     */
    private boolean count_start = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(PIA_init.rootview(this));

        // Cleared first, so phone_no holds a value only after a verify on this page succeeds.
        PIA_Temp.value.set("phone_no", "");

        PIA_TopBar topbar = new PIA_TopBar(this, PIA_LangString.get("register"), this);
        topbar.BackButton("top_back");
        topbar.Background(config.top_bg);

        pview = new PIA_View(this, 0, 40, 320, 999, this);
        pview.style(config.white_text, false);

        pview.add_plaintext("register_message", 30, 5, 260, config.black_text, 16, "");
        pview.add_row(20);
        pview.setvalue("register_message", PIA_LangString.get("register_message"));
        pview.add_label(PIA_LangString.get("phone"), 30, 3, 90, 20, config.black_text, 16, "");
        pview.add_edittext("phone", 125, 0, 165, config.black_text, "", PIA_View.keybroad_phone);
        pview.add_line(30, 28, 260, config.gray_text);
        pview.add_text("error1", 30, 30, 200, 20, "#FF0000", 12, "");

        pview.add_row(0);
        pview.add_button("send_on", 30, 0, 260, 35, PIA_LangString.get("Send"), config.white_text, config.top_bg, 16, "");
        pview.add_button("send_off", 30, 0, 260, 35, PIA_LangString.get("resend"), config.white_text, config.button_grey, 16, "");

        pview.add_row(40);
        pview.add_label(PIA_LangString.get("sms_code"), 30, 3, 120, 20, config.black_text, 16, "");
        pview.add_edittext("verify_code", 155, 0, 135, config.black_text, "", PIA_View.keybroad_number);
        pview.add_line(30, 28, 260, config.gray_text);
        pview.add_text("error2", 30, 30, 200, 20, "#FF0000", 13, "");
        pview.add_row(0);
        pview.add_button("verify_on", 30, 0, 260, 35, PIA_LangString.get("verify"), config.white_text, config.top_bg, 16, "");

        EditText phone = (EditText) pview.get_item("phone");
        EditText verify_code = (EditText) pview.get_item("verify_code");

        phone.setBackgroundColor(Color.TRANSPARENT);
        phone.setGravity(Gravity.RIGHT);
        verify_code.setBackgroundColor(Color.TRANSPARENT);
        verify_code.setGravity(Gravity.RIGHT);

        button_send_on = (Button) pview.get_item("send_on");
        button_send_off = (Button) pview.get_item("send_off");
        button_verify_on = (Button) pview.get_item("verify_on");

        // Hidden until a code has been sent; send_on and send_off are added at the same offsets on
        // the same row, so switching visibility alone swaps them.
        button_send_off.setVisibility(View.GONE);

        api = new PIA_API(this, true);
        PIA_init.rootview.addView(pview);

        handle = new Handler();
        // Counts down the resend delay once per second, then re-enables the send button
        runnable = new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, " Resent Count " + resend_count);
                // Starting from 60, the first tick shows 59 and each second lowers the label by
                // one until it shows 1; the tick after that restores send_on, about 59 seconds
                // after the send. Each tick puts the count in place of xx in the resend text.
                if (resend_count > 1) {
                    resend_count--;
                    pview.setvalue("send_off", PIA_LangString.get("resend").replace("xx", "" + resend_count));
                    handle.postDelayed(this, 1000);
                } else {
                    count_start = false;
                    resend_count = 0;
                    button_send_on.setVisibility(View.VISIBLE);
                    button_send_off.setVisibility(View.GONE);
                }
            }
        };

        // Pre-fills the phone field with the number another page left under change_phone_no.
        pview.setvalue("phone", PIA_Temp.value.get("change_phone_no"));
    }

    /**
     * on screen pause
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (handle != null) {
            // Stops the countdown while the page is hidden; count_start stays true, so onResume
            // restarts it from the current count and the paused time is not counted.
            handle.removeCallbacks(runnable);
        }
    }

    /**
     * on screen resume
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (count_start) {
            // A send answered while paused has posted it already: one countdown runs.
            handle.removeCallbacks(runnable);
            handle.post(runnable);
        }
    }

    /**
     * on screen stop
     */
    @Override
    public void onStop() {
        super.onStop();

        // Cleared every time the page stops, including when it only goes to the background.
        PIA_Temp.value.set("login_to_event", "");
    }

    /**
     * On button click
     *
     * @param ButtonName Button name
     */
    @Override
    public void PIA_Button_Click(final String ButtonName) {
        Log.i(TAG, "Click " + ButtonName);
        switch (ButtonName) {

            case "send_on":
                // Only the phone must be non-empty to request a code; the text is sent as entered.
                if (is_vaild("phone")) {
                    type = 0;
                    PIA_KeyValue post = new PIA_KeyValue();
                    post.set("phone_no", pview.get_text_value("phone"));
                    api.call(config.sms_code, post, this, true);
                }
                break;

            case "verify_on":
                // Both the phone and the code must be filled; the phone field is read again here,
                // so an edit made after the code was sent is the number that gets verified.
                if (is_vaild("verify")) {

                    type = 1;

                    PIA_KeyValue post = new PIA_KeyValue();
                    post.set("phone_no", pview.get_text_value("phone"));
                    post.set("verify_code", pview.get_text_value("verify_code"));
                    api.call(config.verify, post, this, true);
                }
                break;
        }
    }

    /**
     * Check Valid
     *
     * @param type verify=also check the verify code, otherwise only phone check
     * @return pass or not pass
     */
    public boolean is_vaild(String type) {
        // Both error texts are cleared first so a message from an earlier attempt disappears, and
        // each field is checked on its own, so both messages can show at once. Here type is the
        // string parameter, which hides the int field of the same name.
        boolean valid = true;
        pview.setvalue("error1", "");
        pview.setvalue("error2", "");

        if (pview.get_text_value("phone").isEmpty()) {
            pview.setvalue("error1", PIA_LangString.get("error_fillin"));
            valid = false;
        }

        if (type.equals("verify")) {
            if (pview.get_text_value("verify_code").isEmpty()) {
                pview.setvalue("error2", PIA_LangString.get("error_fillin"));
                valid = false;
            }
        }
        return valid;
    }

    /**
     * API callback
     *
     * @param success        true or false
     * @param PIA_result     parsed API result
     * @param orignal_result original response JSON
     */
    @Override
    public void PIA_API_CallBack(Boolean success, PIA_API_Result PIA_result, JSONObject orignal_result) {
        // A status of 0 is the failure case and shows the server's error message; the success flag
        // is not read.
        if (PIA_result.status == 0) {
            PIA_Alert2.error(this, PIA_result.err_message);
        } else {
            if (type == 0) {
                count_start = true;
                button_send_off.setVisibility(View.VISIBLE);
                button_send_on.setVisibility(View.GONE);
                // Starts a 60-second wait; runnable is posted at once, so the first decrement
                // shows right away.
                resend_count = 60;
                handle.post(runnable);
            } else {
                PIA_Temp.value.set("phone_no", pview.get_text_value("phone"));

                // With setting_sms set to "1" the page just closes, leaving the verified number in
                // phone_no for the page beneath; otherwise the registration page opens first.
                if (!PIA_Temp.value.get("setting_sms").equals("1")) {
                    PIA_Open_Page.New_Page(this, register.class);
                }
                PIA_Open_Page.Close_page(this);
            }
        }
    }

}
