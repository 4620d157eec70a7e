package com.cyleno.smartguyde.member;

import android.graphics.Color;

import com.cyleno.smartguyde.chat.ChatTestSupport;
import com.garrirel.pia_framework.Variable.PIA_LocalValue;
import com.garrirel.pia_framework.View.PIA_View;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import static com.cyleno.smartguyde.chat.ChatTestSupport.waitFor;
import static com.cyleno.smartguyde.member.MemberTestSupport.click;
import static com.cyleno.smartguyde.member.MemberTestSupport.dialog;
import static com.cyleno.smartguyde.member.MemberTestSupport.form;
import static com.cyleno.smartguyde.member.MemberTestSupport.text;
import static com.cyleno.smartguyde.member.MemberTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class mysettingTest {

    @Before
    public void setUp() throws Exception {
        MemberTestSupport.start();
        MemberTestSupport.signIn(ChatTestSupport.newMember("Ann"));
    }

    @Test
    public void pushToggleSwitchesOff() {
        mysetting screen = MemberTestSupport.open(mysetting.class);
        PIA_View form = form(screen);
        assertEquals("On", text(form, "notification"));
        click(form, "notification_btn");
        waitFor("the switch", () -> text(form, "notification").equals("Off"));
        assertEquals("0", PIA_LocalValue.get("push_message"));
    }

    @Test
    public void editProfileWithoutAndWithANewPhoto() throws Exception {
        ActivityController<mysetting> profile = Robolectric.buildActivity(mysetting.class).setup();
        profile.get().PIA_Button_Click("Topbar_RightButton");
        edit_setting edit = MemberTestSupport.follow(profile.get(), edit_setting.class);
        PIA_View form = form(edit);
        type(form, "user_name", "Anna");
        popup_menu pickers = ReflectionHelpers.getField(edit, "pmenu");
        pickers.PIA_Button_Click("gender##M");
        pickers.PIA_Button_Click("school##2");
        pickers.PIA_Button_Click("subject##1");
        pickers.PIA_Button_Click("hobby1##1");
        click(form, "saveOrUpdate");
        dialog("Changes saved");
        MemberTestSupport.ok();
        assertTrue(edit.isFinishing());
        profile.pause().resume();
        assertEquals("Anna", text(form(profile.get()), "user_name"));
        assertEquals("Male", text(form(profile.get()), "gender"));

        edit = MemberTestSupport.open(edit_setting.class);
        form = form(edit);
        click(form, "profilephoto");
        MemberTestSupport.pickFromGallery(edit, Color.GREEN);
        ReflectionHelpers.<popup_menu>getField(edit, "pmenu").PIA_Button_Click("school##3");
        click(form, "saveOrUpdate");
        dialog("Changes saved");
        assertEquals("3", PIA_LocalValue.get("school"));
        assertEquals("1", PIA_LocalValue.get("hobby1"));
        assertTrue(PIA_LocalValue.get("photo"), PIA_LocalValue.get("photo").startsWith("http://127.0.0.1"));
        // a second save with the photo runs a new upload
        click(form, "saveOrUpdate");
        dialog("Changes saved");
    }
}
