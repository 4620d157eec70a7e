package com.cyleno.smartguyde.member;

import android.app.Activity;
import android.graphics.Color;

import com.cyleno.smartguyde.R;
import com.garrirel.pia_framework.Variable.PIA_LangString;
import com.garrirel.pia_framework.Variable.PIA_LocalValue;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static com.cyleno.smartguyde.member.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My profile (from Settings' account row) with the push toggle, and editing it. */
@RunWith(RobolectricTestRunner.class)
public class mysettingTest {
    static {
        servers();
    }

    @After
    public void smsOff() {
        config.sms_verify_on = false;
    }

    /** Signs the member in and opens my profile the way the user does. */
    static Activity profile(String email, String password) throws Exception {
        // signIn leaves the sign-in screen behind, so a new home is opened to reach Settings from
        // its button.
        signIn(email, password);
        Activity home = home();
        home.findViewById(R.id.btn_settings).performClick();
        Activity settings = next(home);
        settings.findViewById(R.id.account_box).performClick();
        Activity profile = next(settings);
        assertEquals(mysetting.class, profile.getClass());
        return profile;
    }

    @Test
    public void profileShowsTheMemberAndTogglesPush() throws Exception {
        // The arguments are evaluated first, so member registers the account and returns the
        // password before profile signs in with it.
        Activity profile = profile("pat@profile.test", member("Pat Profile", "pat@profile.test", "64440001", "secret5"));
        assertEquals("Pat Profile", text(profile, "user_name"));
        // Registration posted gender "M", school "1", subject "1", hobby1 "1" and hobby2 "0". The
        // screen shows their labels, and hobby2 "0" shows as an empty text.
        assertEquals("Male", text(profile, "gender"));
        assertEquals("22-26", text(profile, "age"));
        assertEquals("Secondary school", text(profile, "school"));
        assertEquals("Arts", text(profile, "subject"));
        assertEquals("Sports", text(profile, "hobby1"));
        assertEquals("", text(profile, "hobby2"));
        assertEquals(PIA_LangString.get("on"), text(profile, "notification"));

        // Each press flips push_message between "1" and "0"; waitFor idles until the stored value
        // changes.
        click(profile, "notification_btn");
        waitFor(() -> PIA_LocalValue.get("push_message").equals("0"));
        assertEquals(PIA_LangString.get("off"), text(profile, "notification"));
        click(profile, "notification_btn");
        waitFor(() -> PIA_LocalValue.get("push_message").equals("1"));
        assertEquals(PIA_LangString.get("on"), text(profile, "notification"));
    }

    @Test
    public void editNeedsAPhotoAndTheOldPasswordThenSavesWithAndWithoutAPhoto() throws Exception {
        Activity profile = profile("eve@profile.test", member("Eve Edit", "eve@profile.test", "64440002", "secret5"));
        // Signing in stores no password on the device.
        assertEquals("the device keeps no password", "", PIA_LocalValue.get("password"));
        click(profile, "right");
        Activity edit = next(profile);
        assertEquals("Eve Edit", text(edit, "user_name"));
        type(edit, "user_name", "Eve Edited");
        type(edit, "new_password", "secret6");
        type(edit, "confirm_password", "secret6");
        // A save with no photo and no old password shows the upload message in error10 and the
        // fill-in message in error4.
        click(edit, "saveOrUpdate");
        assertEquals(PIA_LangString.get("error_upload"), text(edit, "error10"));
        assertEquals(PIA_LangString.get("error_fillin"), text(edit, "error4"));

        // the server checks the old password; the save it refuses, with a photo, stores nothing
        click(edit, "profilephoto");
        // pick answers the gallery request started by the photo click, handing back a green JPEG
        // written to the app's external files.
        pick(edit, picture("eve.jpg", Color.GREEN));
        type(edit, "old_password", "wrong55");
        click(edit, "saveOrUpdate");
        assertTrue(error().contains("Wrong old password"));
        // The refused save leaves the stored name unchanged.
        assertEquals("Eve Edit", PIA_LocalValue.get("member_name"));
        type(edit, "old_password", "secret5");
        // choose presses the button, then selects the spinner entry that has that label.
        choose(edit, "genderbutton", "Female");
        choose(edit, "schoolbutton", "University");
        click(edit, "saveOrUpdate");
        assertEquals(PIA_LangString.get("change_successfully"), ok());
        assertTrue(edit.isFinishing());
        // After the accepted save, the stored photo path ends with the picked file's name.
        assertTrue(PIA_LocalValue.get("photo").endsWith("eve.jpg"));
        // back pauses and resumes the profile screen, which then shows the saved values.
        back(profile);
        assertEquals("Eve Edited", text(profile, "user_name"));
        assertEquals("Female", text(profile, "gender"));
        assertEquals("University", text(profile, "school"));

        // This second save picks no photo and still succeeds.
        click(profile, "right");
        edit = next(profile);
        choose(edit, "hobby2button", "Travel");
        click(edit, "saveOrUpdate");
        ok();
        back(profile);
        assertEquals("Travel", text(profile, "hobby2"));
        // The new password now signs in, and the stored values are keys rather than labels: hobby2
        // "4" for Travel and gender "F".
        signIn("eve@profile.test", "secret6");
        assertEquals("", PIA_LocalValue.get("password"));
        assertEquals("4", PIA_LocalValue.get("hobby2"));
        assertEquals("F", PIA_LocalValue.get("gender"));
    }

    @Test
    public void anOptionWithoutALabelLeavesTheOthersTheirLabels() throws Exception {
        // util's static lists are saved here and restored in finally, so the swapped lists do not
        // reach other tests.
        ArrayList<String> keys = util.schoolKey, labels = util.schoolList;
        util.apiThread options = new util().new apiThread();
        // The first option has an "hk" label but no "en" label. The check is that key "2" still
        // maps to its own label, "University".
        JSONArray schools = new JSONArray("[{\"key\":\"1\",\"hk\":\"中學\"},{\"key\":\"2\",\"en\":\"University\"}]");
        util.schoolKey = options.createArrayList(schools, "key");
        util.schoolList = options.createArrayList(schools, "en");
        try {
            assertEquals("University", options.mapKeyToTargetLangValue("school", "2"));
        } finally {
            util.schoolKey = keys;
            util.schoolList = labels;
        }
    }

    @Test
    public void aNewPhoneIsVerifiedBySmsBeforeItIsSaved() throws Exception {
        // smsOff turns this off again after the test.
        config.sms_verify_on = true;
        Activity profile = profile("sam@profile.test", member("Sam Phone", "sam@profile.test", "64440004", "secret5"));
        click(profile, "right");
        Activity edit = next(profile);
        click(edit, "profilephoto");
        pick(edit, picture("sam.jpg", Color.RED));
        // With SMS verification on, changing the phone first shows phone_edit_message; pressing OK
        // starts the SMS screen showing the new number.
        type(edit, "phone", "64440005");
        click(edit, "saveOrUpdate");
        assertEquals(PIA_LangString.get("phone_edit_message"), ok());
        Activity sms = next(edit);
        assertEquals("64440005", text(sms, "phone"));
        // registerTest.sendCode supplies the code. A correct code finishes the SMS screen without
        // starting another one.
        type(sms, "verify_code", registerTest.sendCode(sms));
        click(sms, "verify_on");
        waitFor(sms::isFinishing);
        assertEquals("", started(sms));
        // The edit screen is handed the SMS screen's result as RESULT_CANCELED with no data. The
        // save then completes and stores the new phone.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(PIA_LangString.get("change_successfully"), ok());
        assertEquals("64440005", PIA_LocalValue.get("phone"));
        // The session id is still set after the phone change.
        assertNotEquals("", PIA_LocalValue.get("session_id"));
    }
}
