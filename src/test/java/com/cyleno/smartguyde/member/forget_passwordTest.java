package com.cyleno.smartguyde.member;

import com.cyleno.smartguyde.chat.ChatTestSupport;
import com.garrirel.pia_framework.View.PIA_View;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.cyleno.smartguyde.member.MemberTestSupport.click;
import static com.cyleno.smartguyde.member.MemberTestSupport.dialog;
import static com.cyleno.smartguyde.member.MemberTestSupport.follow;
import static com.cyleno.smartguyde.member.MemberTestSupport.form;
import static com.cyleno.smartguyde.member.MemberTestSupport.type;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class forget_passwordTest {

    @Test
    public void forgotPasswordIsSentAndTheScreenCloses() throws Exception {
        MemberTestSupport.start();
        JSONObject ann = ChatTestSupport.newMember("Ann");
        member_login login = MemberTestSupport.open(member_login.class);
        click(form(login), "forget");
        forget_password screen = follow(login, forget_password.class);
        PIA_View form = form(screen);
        type(form, "phone_no", "000");
        click(form, "Send");
        dialog("No member with this email or phone number");
        type(form, "phone_no", ann.getString("phone"));
        click(form, "Send");
        dialog("Your password has been sent");
        MemberTestSupport.ok();
        assertTrue(screen.isFinishing());
    }
}
