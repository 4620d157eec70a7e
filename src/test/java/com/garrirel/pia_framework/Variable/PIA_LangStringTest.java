/*
 * Checks the three languages of PIA_LangString (hk by default, zh and en) by looking up "login" in
 * each. It also checks that calling PIA_init.init again resets lang to the language last chosen
 * through set_eng, not to a value written straight into the field.
 */
package com.garrirel.pia_framework.Variable;

import android.app.Activity;

import com.garrirel.pia_framework.Android.PIA_init;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PIA_LangStringTest {

    @Test
    public void switchingLanguageChangesTheLocaleAndIsRestoredAtInit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PIA_init.init(activity);
        // The first argument is the assert message; "hk" is the expected value.
        assertEquals("hk is the default", "hk", PIA_LangString.lang);
        assertEquals("登入", PIA_LangString.get("login"));

        PIA_LangString.set_zh();
        assertEquals("登录", PIA_LangString.get("login"));
        PIA_LangString.set_eng();
        assertEquals("en", PIA_LangString.lang);
        assertEquals("Login", PIA_LangString.get("login"));

        // A direct write to the field is undone by init, which brings back "en".
        PIA_LangString.lang = "zh";
        PIA_init.init(activity);
        assertEquals("en", PIA_LangString.lang);
    }
}
