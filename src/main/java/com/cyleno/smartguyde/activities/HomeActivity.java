package com.cyleno.smartguyde.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.cyleno.smartguyde.R;
import com.cyleno.smartguyde.application.MainApplication;
import com.cyleno.smartguyde.fragments.HomeFragment;
import com.cyleno.smartguyde.member.Apps_Checkupdate;
import com.cyleno.smartguyde.member.config;
import com.cyleno.smartguyde.utils.Utilities;
import com.garrirel.pia_framework.Android.PIA_init;
import com.garrirel.pia_framework.CallBack.PIA_GCM_Callback;
import com.garrirel.pia_framework.Variable.PIA_KeyValue;
import com.garrirel.pia_framework.Variable.PIA_LangString;
import com.garrirel.pia_framework.Variable.PIA_LocalValue;
import com.garrirel.pia_framework.gcm.PIA_GCM;

/**
 * Displays the home screen.
 */
public class HomeActivity extends BaseActivity implements PIA_GCM_Callback {

    /**
     * Request code for the permission request; results for this dialog come back under 999.
     */
    private static final int MY_PERMISSIONS_REQUEST = 999;
    /**
     * Window in milliseconds for the double back press. Two presses less than 2000 ms apart close
     * the screen.
     */
    private static final int PERIOD = 2000;
    private long lastPressedTime;

    /* settings */
    public static final String PREFS_NAME = "MyPrefsFile";
    private SharedPreferences settings = null;

    private int lang = 0;

    /** Set once onResume has checked the permissions, so the request is made once per screen. */
    private boolean permissionsAsked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*
            * PIA_init must be called before any PIA framework function is used,
            * include webservice / loading / "PIA_LocalValue" ....
            * */
        PIA_init.init(this);
        setContentView(R.layout.activity_base); // use base layout to display fragment

        /* settings */
        settings = getSharedPreferences(PREFS_NAME,
                0); // mode 0 private
        // LANGUAGE holds the spinner position saved by SettingsActivity: 0 English, 1 zh_CN, 2
        // zh_TW. The default is 0.
        lang = settings.getInt("LANGUAGE", 0);

        ((MainApplication) getApplicationContext()).changeLang(convertoLang(lang));

        /* initial language setting */
        switch (lang) {
            // config.lang is the stored index plus one, so 0 gives "1" and 2 gives "3". Any other
            // value leaves both PIA_LangString and config.lang unchanged.
            case 0:
                PIA_LangString.set_eng(); //English
                config.lang = "1";
                break;
            case 1:
                PIA_LangString.set_zh(); //Chinese
                config.lang = "2";
                break;
            case 2:
                PIA_LangString.set_hk(); //Chinese
                config.lang = "3";
                break;
        }

        // The home fragment is added before the GCM step, so the screen shows whether or not
        // registration runs.
        Add(new HomeFragment());

        // The update check: 1 offers the update, 2 requires it; 0 leaves the user on this screen.
        PIA_KeyValue version = new PIA_KeyValue();
        version.set("version", config.Version);
        new Apps_Checkupdate(this, config.check_version, version, null);

        // Register for GCM when no token is stored yet
        if (PIA_LocalValue.get("token_string").length() == 0) {
            // Registration runs only when no token is stored and the Google services framework
            // package is installed. Without that package, start() is not reached on this launch.
            if(Utilities.isPackageExisted("com.google.android.gsf",getPackageManager() ) ) {
                Log.d(LOG_TAG, "google package found, starting gcm");
                PIA_GCM gcm = new PIA_GCM(this, config.GCM_project_id, this);
                gcm.execute();
            }
            else {
                Log.d(LOG_TAG, "cannot found google package");
            }
        } else {
            // With a stored token, registration is skipped and start() runs at once. Otherwise
            // start() waits for GCM_Register_ID.
            start();
        }

    }

    /**
     * @func: open the styling screen with the front camera when launched with "fromBase"
     * @param:
     * @return:
     */
    protected void start() {
        // Extras are null when the activity is launched without any, and then nothing more opens.
        Bundle bundle_from_splash = getIntent().getExtras();
        if (bundle_from_splash != null) {
            // getBoolean defaults to false, so only an explicit true opens the styling screen.
            if (bundle_from_splash.getBoolean("fromBase")) {
                Intent intent = new Intent(HomeActivity.this, StylingActivity.class);
                Bundle bun = new Bundle();
                bun.putBoolean("useFrontCam", true);
                intent.putExtras(bun);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on the first resume only: the permission dialog's closing resumes this screen
        // again, and asking there would re-prompt a user who denied without end.
        if (!permissionsAsked) {
            permissionsAsked = true;
            premissionCheck();
        }
    }

    /**
     * @func: check if have permission to access camera, storage
     * @param:
     * @return:
     */
    public void premissionCheck() {
        // check permission to access storage & camera
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                ||
                ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED
                ||
                ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED
                ) {
            // All three permissions are requested together, even when only one is missing.
            ActivityCompat.requestPermissions(this, new String[]{
                            android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            android.Manifest.permission.CAMERA},
                    MY_PERMISSIONS_REQUEST);
        }
    }

    /**
     * @func: confirm to exit application
     * @param:
     * @return:
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only ACTION_DOWN of back is handled here; ACTION_UP and other keys go to the base class.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN:

                    // exit when back is pressed twice within PERIOD
                    if ((event.getDownTime() - lastPressedTime) < PERIOD) {
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.msg_press_again_to_exit), Toast.LENGTH_SHORT).show();
                        lastPressedTime = event.getEventTime();
                    }
                    // Both the exiting press and the toast press are consumed.
                    return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Maps the stored index to a locale code. Values outside 0 to 2 give null, which is passed on
     * to changeLang.
     */
    private String convertoLang(int lang)
    {
        String langSet = null;

        switch (lang)
        {
            case 2:
                langSet = "zh_TW";
                break;

            case 1:
                langSet = "zh_CN";
                break;

            case 0:
                langSet = "en";
                break;

            default:
                break;
        }

        return langSet;
    }

    @Override
    public void GCM_Register_ID(String id) {
        // you get registration ID here
        Log.i("GCM", "To" + id);

        // save id to local
        PIA_LocalValue.set("token_string", id);

        // On a first launch, the styling screen opens only after a token arrives here.
        start();
    }

    @Override
    public void GCM_Getmessage(String message) {
        // you get Message from here
        Log.i("GCM", "get message " + message);
    }

    /**
     * Errors are only logged, and start() is not called on this path.
     */
    @Override
    public void GCM_error(String errormsg) {
        Log.i("GCM", " Get Error " + errormsg);
    }
}
