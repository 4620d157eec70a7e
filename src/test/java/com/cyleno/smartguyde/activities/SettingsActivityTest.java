/*
 * Robolectric tests of the settings screen. Spinner choices are stored in its preferences,
 * about-us shows the company text, and the rows change with sign-in state. Changing the language
 * reopens settings over a new home screen, and the home screen maps each stored language index to
 * a locale. Each test starts after a home screen has been set up, and it reads and writes the
 * preferences file named by SettingsActivity.PREFS_NAME.
 */
package com.cyleno.smartguyde.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Spinner;

import com.cyleno.smartguyde.R;
import com.cyleno.smartguyde.application.MainApplication;
import com.cyleno.smartguyde.member.config;
import com.cyleno.smartguyde.member.member_login;
import com.cyleno.smartguyde.member.mysetting;
import com.garrirel.pia_framework.Variable.PIA_LocalValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private MainApplication app;

    @Before
    public void startHome() {
        // The cast requires the test application to be the app's MainApplication.
        app = (MainApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The home screen is set up before every test, with permissions granted first, so the
        // tests run after its startup work.
        Robolectric.buildActivity(HomeActivity.class).setup();
    }

    private SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE. This is the same file the settings and home screens use.
        return app.getSharedPreferences(SettingsActivity.PREFS_NAME, 0);
    }

    private static void select(SettingsActivity settings, int spinnerId, int position) {
        Spinner spinner = (Spinner) settings.findViewById(spinnerId);
        // Calling the listener directly applies the choice at once instead of relying on
        // setSelection's callback. The position is passed as both position and row id.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
    }

    @Test
    public void settingsStoreChoicesShowAboutUsAndRowsBySignIn() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        select(settings, R.id.spinner_img_qulaity, 0);
        select(settings, R.id.spinner_auto_save_to_album, 0);
        // The defaults 2 and 1 differ from the expected 0, so a value that was never written would
        // fail these checks.
        assertEquals(0, prefs().getInt("IMG_QUALITY", 2));
        assertEquals(0, prefs().getInt("AUTO_SAVE_TO_ALBUM", 1));

        settings.findViewById(R.id.btn_about_us).performClick();
        assertEquals(settings.getString(R.string.company_info),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // While signed out the account row is hidden and the login row opens member_login.
        assertEquals(View.GONE, settings.findViewById(R.id.account_box).getVisibility());
        settings.findViewById(R.id.login_box).performClick();
        assertEquals(new ComponentName(settings, member_login.class),
                shadowOf(settings).getNextStartedActivity().getComponent());

        // Storing a member id counts as signed in. A new settings activity is built afterwards
        // because the rows are chosen when the screen is set up.
        PIA_LocalValue.set("member_id", "7");
        SettingsActivity signedIn = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.GONE, signedIn.findViewById(R.id.login_box).getVisibility());
        assertEquals(View.VISIBLE, signedIn.findViewById(R.id.logout_box).getVisibility());
        signedIn.findViewById(R.id.account_box).performClick();
        assertEquals(new ComponentName(signedIn, mysetting.class),
                shadowOf(signedIn).getNextStartedActivity().getComponent());
    }

    @Test
    public void languageSwitchesTheAppAndReopensSettings() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        select(settings, R.id.spinner_language, 2);
        // Spinner position 2 is stored as LANGUAGE 2, which the last test maps to zh_TW.
        assertEquals(2, prefs().getInt("LANGUAGE", 0));
        // Settings reopens itself in the new language over a fresh home screen.
        assertEquals(new ComponentName(settings, SettingsActivity.class),
                shadowOf(settings).getNextStartedActivity().getComponent());
        // getNextStartedActivity returns started activities in start order, so settings was
        // started first and then home.
        assertEquals(new ComponentName(settings, HomeActivity.class),
                shadowOf(settings).getNextStartedActivity().getComponent());
        // After the switch, the app's resources resolve to the zh_TW strings.
        assertEquals("設定", app.getString(R.string.action_settings));
    }

    @Test
    public void homeMapsEachLanguageSettingToItsLocale() {
        String[] codes = {"en", "zh_CN", "zh_TW"};
        for (int setting = 0; setting < codes.length; setting++) {
            // commit writes at once, so the home screen built next reads the new LANGUAGE value at
            // startup.
            prefs().edit().putInt("LANGUAGE", setting).commit();
            Robolectric.buildActivity(HomeActivity.class).setup();
            // Both the resources' configuration and the JVM default locale must follow the
            // setting. For example, setting 1 gives zh_CN in both.
            assertEquals(codes[setting], app.getResources().getConfiguration().locale.toString());
            assertEquals(codes[setting], Locale.getDefault().toString());
            // config.lang is the setting plus one, as text, so setting 1 gives "2".
            assertEquals(String.valueOf(setting + 1), config.lang);
        }
    }
}
