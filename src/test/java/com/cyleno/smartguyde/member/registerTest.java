/*
 * Robolectric tests that drive the register screens as a user would and then check what the
 * automatic sign-in stores in `PIA_LocalValue`. With SMS verification off, the login screen's
 * register button opens the form directly. With it on, that button first opens `sms_code`, whose
 * verified phone then goes into the registration. `fill` enters every form field, and `sendCode`
 * captures the code from console output. A further test makes the option lists unreachable and
 * checks that the form still opens quickly.
 */
package com.cyleno.smartguyde.member;

import android.app.Activity;
import android.graphics.Color;

import com.cyleno.smartguyde.activities.HomeActivity;
import com.garrirel.pia_framework.Variable.PIA_LangString;
import com.garrirel.pia_framework.Variable.PIA_LocalValue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.cyleno.smartguyde.member.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Register (with and without SMS verification), then the automatic sign-in. */
@RunWith(RobolectricTestRunner.class)
public class registerTest {
    static {
        // Runs once when the class loads, before any test method, so the screens have their
        // servers.
        servers();
    }

    @After
    public void smsOff() {
        // `config.sms_verify_on` is static, so it is turned off after each test; a test that turns
        // it on would otherwise change the flow of the tests that follow.
        config.sms_verify_on = false;
    }

    /** Fills the register form as a user does; the phone only where the form has it. */
    static void fill(Activity screen, String name, String email, String phone) throws Exception {
        type(screen, "user_name", name);
        click(screen, "profilephoto");
        // Picks a generated blue picture named after the user, which is what clears the upload
        // error (`error10`).
        pick(screen, picture(name + ".jpg", Color.BLUE));
        choose(screen, "genderbutton", "Male");
        choose(screen, "agebutton", "27-31");
        type(screen, "password", "secret9");
        type(screen, "confirm_password", "secret9");
        type(screen, "email", email);
        // A null phone skips the country code and phone fields, as the SMS path does; there the
        // phone comes from the verified number.
        if (phone != null) {
            choose(screen, "country_code", "(853) Macau");
            type(screen, "phone", phone);
        }
        choose(screen, "schoolbutton", "University");
        choose(screen, "subjectbutton", "Arts");
        choose(screen, "hobby1button", "Music");
        click(screen, "agree");
    }

    @Test
    public void registerChecksTheFormAndAnUsedEmailThenSignsIn() throws Exception {
        member("Used Email", "used@register.test", "62220001", "secret1");
        member_login login = open(member_login.class);
        click(login, "register");
        Activity register = next(login);
        assertEquals(register.class, register.getClass());

        // Confirming an empty form sets the fill-in error on each checked field and the agree
        // error on `error5`; `error4` is not checked.
        click(register, "confirm");
        for (String error : new String[]{"error1", "error2", "error3", "error5", "error6", "error7", "error8", "error9"})
            assertEquals(error, PIA_LangString.get(error.equals("error5") ? "error_agree" : "error_fillin"), text(register, error));
        assertEquals(PIA_LangString.get("error_upload"), text(register, "error10"));

        fill(register, "Rex Reg", "used@register.test", "62220002");
        // A confirmation that differs from the password ("secret9" set in `fill`) is caught first,
        // on `error3`.
        type(register, "confirm_password", "secret8");
        click(register, "confirm");
        assertEquals(PIA_LangString.get("error_confirm_password"), text(register, "error3"));
        type(register, "confirm_password", "secret9");
        click(register, "confirm");
        assertTrue(error().contains("already used"));

        type(register, "email", "rex@register.test");
        click(register, "confirm");
        // The success dialog reads the new name followed by the localized `register_success` text.
        assertEquals("Rex Reg " + PIA_LangString.get("register_success"), ok());
        // The sign-in that follows registration is asynchronous, so the test waits until the name
        // is stored locally.
        waitFor(() -> PIA_LocalValue.get("member_name").equals("Rex Reg"));
        idle();
        assertEquals(HomeActivity.class.getName(), started(register));
        // The stored values are codes, not labels: "Male" is stored as "M", "(853) Macau" as 853
        // in both country fields, and "University" as "2".
        assertEquals("M", PIA_LocalValue.get("gender"));
        assertEquals("27-31", PIA_LocalValue.get("member_age"));
        assertEquals("853", PIA_LocalValue.get("country_code"));
        assertEquals("853", PIA_LocalValue.get("default_country_code"));
        assertEquals("2", PIA_LocalValue.get("school"));
        // The uploaded picture replaced the default photo.
        assertFalse(PIA_LocalValue.get("photo").contains("default.png"));
    }

    @Test
    public void smsVerificationRefusesAWrongCodeThenRegistersTheVerifiedPhone() throws Exception {
        config.sms_verify_on = true;
        member_login login = open(member_login.class);
        click(login, "register");
        Activity sms = next(login);
        assertEquals(sms_code.class, sms.getClass());

        click(sms, "send_on");
        // Pressing send with no phone shows the fill-in error.
        assertEquals(PIA_LangString.get("error_fillin"), text(sms, "error1"));
        type(sms, "phone", "63330001");
        String code = sendCode(sms);
        // After a send, `send_off` shows a countdown that at this point contains 59.
        assertTrue(text(sms, "send_off").contains("59"));
        // Types a code that is sure to differ from the real one: "4321" if the real code is
        // "1234", otherwise "1234".
        type(sms, "verify_code", code.equals("1234") ? "4321" : "1234");
        click(sms, "verify_on");
        assertTrue(error().contains("Wrong verification code"));

        type(sms, "verify_code", code);
        click(sms, "verify_on");
        // A correct code finishes the SMS screen and opens the register form.
        waitFor(sms::isFinishing);
        Activity register = next(sms);
        assertEquals(register.class, register.getClass());
        fill(register, "Sue Sms", "sue@register.test", null);
        click(register, "confirm");
        ok();
        waitFor(() -> PIA_LocalValue.get("member_name").equals("Sue Sms"));
        // The phone stored after sign-in is the one verified on the SMS screen, not one typed on
        // the form.
        assertEquals("63330001", PIA_LocalValue.get("phone"));
    }

    @Test(timeout = 30000)
    public void registerOpensWhenTheOptionListsCannotBeHad() throws Exception {
        String lists = config.user_option_list;
        // Points the option list URL at a route that does not exist. The `finally` restores it so
        // later tests get the real lists.
        config.user_option_list = config.api_url + "no/such/route";
        try {
            member_login login = open(member_login.class);
            click(login, "register");
            long start = System.currentTimeMillis();
            next(login);
            // The register screen must open within 15 s even though the lists never arrive; the 30
            // s timeout stops the test if it hangs.
            assertTrue("no wait for lists that never come", System.currentTimeMillis() - start < 15000);
        } finally {
            config.user_option_list = lists;
        }
    }

    /** Presses send on the SMS screen; answers the code the stand-in server "sent", read from its log. */
    static String sendCode(Activity sms) {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Sends console output to a buffer while the code is sent, so the server's log line can be
        // read afterwards.
        System.setOut(new PrintStream(log, true));
        try {
            click(sms, "send_on");
            // Waits until `send_off` is shown, meaning the send has finished, before `System.out`
            // is restored, so the log line is captured.
            waitFor(() -> item(sms, "send_off").isShown());
        } finally {
            System.setOut(out);
            // Replays the captured output to the real console so it is not lost from the test log.
            out.print(log);
        }
        Matcher code = Pattern.compile("SMS code for \\d+: (\\d+)").matcher(log.toString());
        // Fails the test if no code line was printed.
        assertTrue(code.find());
        return code.group(1);
    }
}
