package com.cyleno.smartguyde.member;

import android.graphics.Color;

import com.cyleno.smartguyde.activities.HomeActivity;
import com.cyleno.smartguyde.stub.ApiServer;
import com.garrirel.pia_framework.Static.PIA_Temp;
import com.garrirel.pia_framework.Variable.PIA_LocalValue;
import com.garrirel.pia_framework.View.PIA_View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import static com.cyleno.smartguyde.chat.ChatTestSupport.waitFor;
import static com.cyleno.smartguyde.member.MemberTestSupport.click;
import static com.cyleno.smartguyde.member.MemberTestSupport.dialog;
import static com.cyleno.smartguyde.member.MemberTestSupport.follow;
import static com.cyleno.smartguyde.member.MemberTestSupport.form;
import static com.cyleno.smartguyde.member.MemberTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class registerTest {
    private member_login login;

    @Before
    public void setUp() {
        MemberTestSupport.start();
        login = MemberTestSupport.open(member_login.class);
    }

    /** Fills the form as a user does: photo, pickers, passwords, agree box; the phone only when SMS verification is off. */
    private static void fill(register screen, String name, String email, String phone) throws Exception {
        PIA_View form = form(screen);
        click(form, "profilephoto");
        MemberTestSupport.pickFromGallery(screen, Color.BLUE);
        type(form, "user_name", name);
        type(form, "password", "secret1");
        type(form, "confirm_password", "secret1");
        type(form, "email", email);
        if (phone != null) {
            click(form, "country_code");
            popup_country country = ReflectionHelpers.getField(screen, "country");
            country.PIA_Button_Click("86");
            type(form, "phone", phone);
        }
        popup_menu pickers = ReflectionHelpers.getField(screen, "pmenu");
        click(form, "genderbutton");
        pickers.PIA_Button_Click("gender##M");
        click(form, "agebutton");
        pickers.PIA_Button_Click("age##22-26");
        pickers.PIA_Button_Click("school##2");
        pickers.PIA_Button_Click("subject##1");
        pickers.PIA_Button_Click("hobby1##1");
        click(form, "agree");
        click(form, "confirm");
    }

    @Test
    public void registerThenSignsInAutomatically() throws Exception {
        click(form(login), "register");
        register screen = follow(login, register.class);
        String phone = "6" + System.nanoTime() % 10000000;
        fill(screen, "Dan", "dan" + phone + "@example.com", phone);
        dialog("Dan Registration complete");
        MemberTestSupport.ok();
        waitFor("the automatic sign-in", () -> !PIA_LocalValue.get("member_id").isEmpty());
        assertEquals("Dan", PIA_LocalValue.get("member_name"));
        assertEquals("M", PIA_LocalValue.get("gender"));
        assertEquals("86", PIA_LocalValue.get("country_code"));
        assertEquals("2", PIA_LocalValue.get("school"));
        assertNotEquals("the photo was uploaded", -1, PIA_LocalValue.get("photo").indexOf("upload_"));
        MemberTestSupport.started(screen, HomeActivity.class);
    }

    @Test
    public void anEmailAlreadyUsedIsRefused() throws Exception {
        String phone = "7" + System.nanoTime() % 10000000;
        fill(MemberTestSupport.open(register.class), "Eve", "eve" + phone + "@example.com", phone);
        dialog("Eve Registration complete");
        fill(MemberTestSupport.open(register.class), "Eva", "eve" + phone + "@example.com", phone + "1");
        dialog("This email is already used");
    }

    @Test
    public void smsVerificationThenRegisterSignsInWithTheVerifiedNumber() throws Exception {
        config.sms_verify_on = true;
        click(form(login), "register");
        sms_code sms = follow(login, sms_code.class);
        String phone = "8" + System.nanoTime() % 10000000;
        PIA_View form = form(sms);
        type(form, "phone", phone);
        click(form, "send_on");
        Map<String, String> codes = ReflectionHelpers.getStaticField(ApiServer.class, "smsCodes");
        waitFor("the code", () -> codes.containsKey(phone));
        type(form, "verify_code", "0000".equals(codes.get(phone)) ? "1111" : "0000");
        click(form, "verify_on");
        dialog("Wrong verification code");
        type(form, "verify_code", codes.get(phone));
        click(form, "verify_on");
        waitFor("the verification", () -> phone.equals(PIA_Temp.value.get("phone_no")));

        register screen = follow(sms, register.class);
        fill(screen, "Fei", "", null);
        dialog("Fei Registration complete");
        MemberTestSupport.ok();
        waitFor("the automatic sign-in", () -> !PIA_LocalValue.get("member_id").isEmpty());
        assertEquals(phone, PIA_LocalValue.get("phone"));
    }
}
