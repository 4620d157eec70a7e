package com.cyleno.smartguyde.member;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyleno.smartguyde.activities.HomeActivity;
import com.cyleno.smartguyde.chat.ChatTestSupport;
import com.cyleno.smartguyde.chat.service.MessageService;
import com.facebook.FacebookSdk;
import com.facebook.login.widget.LoginButton;
import com.garrirel.pia_framework.Variable.PIA_LocalValue;
import com.garrirel.pia_framework.View.PIA_View;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static com.cyleno.smartguyde.chat.ChatTestSupport.waitFor;
import static com.cyleno.smartguyde.member.MemberTestSupport.click;
import static com.cyleno.smartguyde.member.MemberTestSupport.dialog;
import static com.cyleno.smartguyde.member.MemberTestSupport.form;
import static com.cyleno.smartguyde.member.MemberTestSupport.text;
import static com.cyleno.smartguyde.member.MemberTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class member_loginTest {

    @Before
    public void setUp() {
        MemberTestSupport.start();
    }

    @Test
    public void signInStoresTheMemberAndGoesHome() throws Exception {
        JSONObject ann = ChatTestSupport.newMember("Ann");
        member_login login = MemberTestSupport.open(member_login.class);
        PIA_View form = form(login);
        type(form, "login", ann.getString("phone"));
        type(form, "password", "secret1");
        click(form, "sign_in");
        dialog("Welcome, Ann");
        assertEquals(ann.getString("member_id"), PIA_LocalValue.get("member_id"));
        assertEquals("F", PIA_LocalValue.get("gender"));
        assertEquals("18-21", PIA_LocalValue.get("member_age"));
        Intent service = shadowOf(login.getApplication()).getNextStartedService();
        while (!service.getComponent().getClassName().equals(MessageService.class.getName())) {
            service = shadowOf(login.getApplication()).getNextStartedService();
        }
        MemberTestSupport.ok();
        MemberTestSupport.follow(login, HomeActivity.class);
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndEmptyFieldsAreMarked() throws Exception {
        JSONObject ann = ChatTestSupport.newMember("Ann");
        member_login login = MemberTestSupport.open(member_login.class);
        PIA_View form = form(login);
        click(form, "sign_in");
        assertEquals("Please fill in", text(form, "error1"));
        assertEquals("Please fill in", text(form, "error2"));

        type(form, "login", ann.getString("phone"));
        type(form, "password", "wrong!");
        click(form, "sign_in");
        Dialog error = dialog("Wrong password");
        assertEquals("the alert icon shows", 1, MemberTestSupport.find(error.getWindow().getDecorView(), ImageView.class).size());
        assertEquals("", PIA_LocalValue.get("member_id"));
    }

    @Test
    public void facebookLoginButtonSignsIn() throws Exception {
        FacebookSdk.setAccount("fb" + System.nanoTime(), "Fay", "fay@example.com");
        member_login login = MemberTestSupport.open(member_login.class);
        RelativeLayout slot = (RelativeLayout) form(login).get_item("facebook");
        LoginButton button = (LoginButton) slot.getChildAt(0);
        button.performClick();
        dialog("Welcome, Fay");
        assertEquals("Fay", PIA_LocalValue.get("member_name"));
        assertTrue(PIA_LocalValue.get("facebook_id").startsWith("fb"));
    }
}
