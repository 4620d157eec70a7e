package com.cyleno.smartguyde.member;

import android.app.Activity;

import com.cyleno.smartguyde.R;
import com.cyleno.smartguyde.activities.HomeActivity;
import com.facebook.FacebookSdk;
import com.garrirel.pia_framework.Variable.PIA_LangString;
import com.garrirel.pia_framework.Variable.PIA_LocalValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.cyleno.smartguyde.member.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Sign-in (email or phone, Facebook) and forgot password, from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class member_loginTest {

    @Test
    public void signInWithEmailOrPhoneAfterTheRulesAndAWrongPassword() throws Exception {
        // Registration posts age "22-26", which the later sign-in stores as member_age. Both the
        // email and the phone are used to sign in below.
        member("Ann Lee", "ann@login.test", "61110001", "secret1");
        HomeActivity home = home();
        // No member is signed in yet, so this button leads to the sign-in screen.
        home.findViewById(R.id.btn_notifications).performClick();
        Activity login = next(home);
        assertEquals(member_login.class, login.getClass());

        // With both fields empty, each error field shows the fill-in message and no screen is
        // started.
        click(login, "sign_in");
        assertEquals(PIA_LangString.get("error_fillin"), text(login, "error1"));
        assertEquals(PIA_LangString.get("error_fillin"), text(login, "error2"));
        assertEquals("", started(login));

        type(login, "login", "ann@login.test");
        type(login, "password", "wrong12");
        click(login, "sign_in");
        assertTrue(error().contains("Wrong password"));
        // A refused sign-in leaves member_id empty.
        assertEquals("", PIA_LocalValue.get("member_id"));

        type(login, "password", "secret1");
        click(login, "sign_in");
        // The success alert's message ends with the member's name, and pressing its OK starts
        // home.
        assertTrue(ok().endsWith("Ann Lee"));
        assertEquals(HomeActivity.class.getName(), started(login));
        assertEquals("ann@login.test", PIA_LocalValue.get("email"));
        assertEquals("22-26", PIA_LocalValue.get("member_age"));
        assertTrue(PIA_LocalValue.get("session_id").length() > 0);

        // Signs in again by phone number instead of email; signIn itself asserts that home is
        // started.
        signIn("61110001", "secret1");
        assertEquals("Ann Lee", PIA_LocalValue.get("member_name"));
    }

    @Test
    public void facebookButtonSignsInTheFacebookAccount() {
        FacebookSdk.setAccount("fb-4401", "Fay Facebook", "fay@facebook.test");
        member_login login = open(member_login.class);
        ((android.view.ViewGroup) item(login, "facebook")).getChildAt(0).performClick();
        // Clicking the first child of the facebook item signs in the account set above. The alert
        // names that account, and its id and name are stored locally.
        assertTrue(ok().endsWith("Fay Facebook"));
        assertEquals("fb-4401", PIA_LocalValue.get("facebook_id"));
        assertEquals("Fay Facebook", PIA_LocalValue.get("member_name"));
    }

    @Test
    public void forgotPasswordNeedsAKnownEmailOrPhone() throws Exception {
        member("Bob Forget", "bob@forget.test", "61110002", "secret2");
        member_login login = open(member_login.class);
        click(login, "forget");
        Activity forget = next(login);

        // Send with nothing entered shows the fill-in message.
        click(forget, "Send");
        assertEquals(PIA_LangString.get("error_fillin"), text(forget, "error1"));
        type(forget, "email", "nobody@forget.test");
        click(forget, "Send");
        // An email that matches no member brings up the red error dialog.
        assertTrue(error().contains("No member"));

        // The email is cleared, so the phone number alone identifies the member. A match shows
        // forget_success and finishes the screen.
        type(forget, "email", "");
        type(forget, "phone_no", "61110002");
        click(forget, "Send");
        assertEquals(PIA_LangString.get("forget_success"), ok());
        assertTrue(forget.isFinishing());
    }
}
