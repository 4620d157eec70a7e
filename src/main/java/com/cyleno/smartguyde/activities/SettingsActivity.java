package com.cyleno.smartguyde.activities;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyleno.smartguyde.R;
import com.cyleno.smartguyde.application.MainApplication;
import com.cyleno.smartguyde.chat.ChatManager;
import com.cyleno.smartguyde.chat.model.MemberSeed;
import com.cyleno.smartguyde.chat.service.MessageService;
import com.cyleno.smartguyde.member.member_login;
import com.cyleno.smartguyde.member.mysetting;
import com.garrirel.pia_framework.Screen.PIA_Open_Page;
import com.garrirel.pia_framework.Variable.PIA_LocalValue;

public class SettingsActivity extends BaseActivity{

    /**
     * This is the same file name used by HomeActivity and StylingActivity, so the keys written
     * here are the ones they read at start.
     */
    public static final String PREFS_NAME = "MyPrefsFile";

    private SharedPreferences settings = null;
    private SharedPreferences.Editor editor = null;

    private Spinner spinner_img_quality = null;
    private Spinner spinner_language = null;
    private Spinner spinner_auto_save_to_album = null;

    private int TODO = 0;

    /**
     * Runs before setContentView. The views found here live in the custom action bar view that
     * setCustomView inflates.
     */
    private void PopulateActionBar()
    {
        // Requires a theme with an action bar, since getActionBar() returns null otherwise.
        ActionBar actionBar = getActionBar();

        /* use "actionbar_layout.xml" as custom layout */
        // Enable custom view
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.actionbar_layout);

        // listener custom view's buttons
        final TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        final ImageView action_bar_left_action = (ImageView) findViewById(R.id.action_bar_left_action);
        final ImageView action_bar_right_action = (ImageView) findViewById(R.id.action_bar_right_action);

        txtTitle.setText(getString(R.string.action_settings));
        action_bar_left_action.setImageResource(R.drawable.home);
        // When user press the left button, return previous activity
        action_bar_left_action.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });
        actionBar.show();
    }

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

    public void setTODO(int t ) {
        this.TODO = t;
    }


    /**
     * @func: pop the fragment back stack, or close this page when it is empty
     * @param:
     * @return:
     */
    @Override
    public void onBackPressed() {
        // One fragment is popped per press, and the page closes only when the back stack is empty.
        if (getFragmentManager()!=null) {
            if (getFragmentManager().getBackStackEntryCount()>0 ) {
                getFragmentManager().popBackStack();
                return;
            }
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PopulateActionBar();
        setContentView(R.layout.activity_setting);
        spinner_img_quality = (Spinner) findViewById(R.id.spinner_img_qulaity);
        spinner_language = (Spinner) findViewById(R.id.spinner_language);
        spinner_auto_save_to_album = (Spinner) findViewById(R.id.spinner_auto_save_to_album);

        /* init settings */
        settings = getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        // One editor is kept for the whole activity, and each change is committed at once.
        editor = settings.edit();

        ((MainApplication) getApplicationContext()).changeLang(convertoLang(settings.getInt("LANGUAGE", 0)));

        /* init spinners */
        initSpinners();

        /* About us */
        Button btn_about_us = (Button) findViewById(R.id.btn_about_us);
        btn_about_us.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                openAlert(v);
            }

        });
        final LinearLayout logout_box = (LinearLayout) findViewById(R.id.logout_box);
        final LinearLayout login_box = (LinearLayout) findViewById(R.id.login_box);
        final LinearLayout account_box = (LinearLayout) findViewById(R.id.account_box);

        // check member_id exits in Local
        if(PIA_LocalValue.get("member_id").length() > 0)
        {
            // A non-empty stored member_id counts as logged in: the logout and account rows show
            // and the login row hides.
            logout_box.setVisibility(View.VISIBLE);
            account_box.setVisibility(View.VISIBLE);
            login_box.setVisibility(View.GONE);
        }
        else
        {
            logout_box.setVisibility(View.GONE);
            account_box.setVisibility(View.GONE);
            login_box.setVisibility(View.VISIBLE);
        }

        logout_box.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is dismissed in onServiceConnected, so it stays up until the bind
                // connects.
                progressDialog = ProgressDialog.show(SettingsActivity.this, null, getString(R.string.logout));

                // Logout completes in mConnection once bound. BIND_AUTO_CREATE creates the service
                // if it is not running.
                bindService(new Intent(SettingsActivity.this, MessageService.class), mConnection, Context.BIND_AUTO_CREATE);
            }
        });

        login_box.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // pass control to login page
                PIA_Open_Page.New_Page(SettingsActivity.this, member_login.class);
                // close this page
                PIA_Open_Page.Close_page(SettingsActivity.this);
            }
        });

        account_box.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // pass control to account settings page
                PIA_Open_Page.New_Page(SettingsActivity.this, mysetting.class);
                // close this page
                PIA_Open_Page.Close_page(SettingsActivity.this);
            }
        });

    }

    /**
     * Stored login fields and chat state are cleared before the service disconnects. The binding
     * is then dropped at once, so it lasts only for this call.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            PIA_LocalValue.set("member_id", "");
            PIA_LocalValue.set("member_name", "");
            PIA_LocalValue.set("session_id", "");
            PIA_LocalValue.set("photo", "");
            MemberSeed.clearCurrentMember();
            ChatManager.getInstance().clearAll();

            // Requires MessageService to hand back a MessageBinder from its binding, or this cast
            // throws.
            MessageService.MessageBinder binder = (MessageService.MessageBinder) service;
            MessageService messageService = binder.getService();
            messageService.disconnect();
            SettingsActivity.this.unbindService(mConnection);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // After logout the user lands on HomeActivity.
            PIA_Open_Page.Single_page(SettingsActivity.this, HomeActivity.class);
        }

        public void onServiceDisconnected(ComponentName className) {
        }
    };
    private ProgressDialog progressDialog;

    /**
     * @func: initial spinners from resources, and read default values from settings
     * @param:
     * @return:
     */
    private void initSpinners()
    {
        // Stored values are spinner positions, saved directly from onItemSelected. When unset,
        // quality defaults to 2, language to 0 and auto-save to 1.
        int int_image_quality = settings.getInt("IMG_QUALITY", 2);
        int int_language = settings.getInt("LANGUAGE", 0); // default is English
        int int_auto_save_to_album = settings.getInt("AUTO_SAVE_TO_ALBUM", 1);

        /* 1 - Image Quality */
        ArrayAdapter<CharSequence> adapter_img_quality = ArrayAdapter.createFromResource
                (this, R.array.imgae_qualities, android.R.layout.simple_spinner_item);
        adapter_img_quality.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        spinner_img_quality.setAdapter(adapter_img_quality);

        // only when the row is selected is trigged setOnItemSelectedListener action
        spinner_img_quality.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, final View view, int position,
                                       long id) {
                // Because Spinner component by itself would fire numerous Selected events,
                // we have to use the Tag property to keep track on what index
                // was selected last time, so as to filter out unintended events when we further handle on Selected event.
                int lastSelectedIndex = (int) spinner_img_quality.getTag();

                if (lastSelectedIndex != position) {
                    spinner_img_quality.setTag(position);
                    editor.putInt("IMG_QUALITY", position);
                    editor.commit();
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {
                //do nothing
            }
        });

        // The tag is set to the stored index before setSelection, so the first selection event
        // matches it and writes nothing.
        spinner_img_quality.setTag(int_image_quality);

        spinner_img_quality.setSelection(int_image_quality);

        /* 2 - Language */
        ArrayAdapter<CharSequence> adapter_language = ArrayAdapter.createFromResource
                (this, R.array.languages, android.R.layout.simple_spinner_item);
        adapter_language.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        spinner_language.setAdapter(adapter_language);

        // only when the row is selected is trigged setOnItemSelectedListener action
        spinner_language.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, final View view, int position,
                                       long id) {
                // Because Spinner component by itself would fire numerous Selected events,
                // we have to use the Tag property to keep track on what index
                // was selected last time, so as to filter out unintended events when we further handle on Selected event.
                int lastSelectedIndex = (int) spinner_language.getTag();

                // Only a real change is acted on, because a change restarts this page.
                if (lastSelectedIndex != position)
                {
                    spinner_language.setTag(position);
                    editor.putInt("LANGUAGE", position);
                    editor.commit();

                    // Order: save, open a fresh HomeActivity, apply the locale, then relaunch this
                    // page so it redraws in the new language.
                    Intent home = new Intent(getApplicationContext(), HomeActivity.class);
                    startActivity(home);
                    // change language
                    ((MainApplication) getApplicationContext()).changeLang(convertoLang(settings.getInt("LANGUAGE", 0)));

                    restartActivity();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
                //do nothing
            }
        });

        // Setting the tag first keeps the restore of the saved language from counting as a change
        // and restarting the page.
        spinner_language.setTag(int_language);

        spinner_language.setSelection(int_language);

        /* 3 - Auto Save to Photo Album */
        ArrayAdapter<CharSequence> adapter_auto_save_to_album = ArrayAdapter.createFromResource
                (this, R.array.auto_save_to_album, android.R.layout.simple_spinner_item);
        adapter_auto_save_to_album.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        spinner_auto_save_to_album.setAdapter(adapter_auto_save_to_album);

        // only when the row is selected is trigged setOnItemSelectedListener action
        spinner_auto_save_to_album.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, final View view, int position,
                                       long id) {
                // Because Spinner component by itself would fire numerous Selected events,
                // we have to use the Tag property to keep track on what index
                // was selected last time, so as to filter out unintended events when we further handle on Selected event.
                int lastSelectedIndex = (int) spinner_auto_save_to_album.getTag();

                if (lastSelectedIndex != position) {
                    spinner_auto_save_to_album.setTag(position);
                    editor.putInt("AUTO_SAVE_TO_ALBUM", position);
                    editor.commit();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
                //do nothing
            }
        });

        // Same tag-before-selection order as the other spinners, so restoring the stored value
        // writes nothing.
        spinner_auto_save_to_album.setTag(int_auto_save_to_album);

        spinner_auto_save_to_album.setSelection(int_auto_save_to_album);

    }

    /**
     * @func: open an alert dialog, showing the company information
     * @param:
     * @return:
     */
    private void openAlert(View view){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        TextView title = new TextView(SettingsActivity.this);
        // You Can Customise your Title here
        title.setText(getString(R.string.about_us));
        // Padding values are in pixels.
        title.setPadding(30, 30, 30, 30);  /* left top right bottom */
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.rgb(0x33, 0xb5, 0xe5));
        // This setTextSize overload takes the size in sp.
        title.setTextSize(25);

        alertDialogBuilder.setCustomTitle(title);

        alertDialogBuilder.setMessage(getResources().getString(R.string.company_info));

        alertDialogBuilder.setNegativeButton(getString(R.string.OK),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                dialog.cancel();
            }
        });

        // show() creates the dialog, so the message view exists for findViewById only after this
        // call.
        AlertDialog alertDialog = alertDialogBuilder.show();

        TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
        alertDialog.show();
    }

    private void restartActivity(){
        // The same intent is reused, so the relaunched page gets the same extras.
        Intent intent  = getIntent();
        finish();
        startActivity(intent);
    }
}
