package com.cyleno.smartguyde.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.cyleno.smartguyde.chat.orm.OrmManager;
import com.evernote.android.job.JobManager;
import com.garrirel.pia_framework.Android.PIA_init;

import java.util.Locale;

/**
 * The app's Application: keeps the app context, initialises Sugar, registers the chat reconnect
 * job and switches the app's locale.
 */
public class MainApplication extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // Screens other than HomeActivity use the framework too, also when they open first.
        PIA_init.init(this);
        OrmManager.getInstance().init(this);
        // create() must come first: building NetWorkCreator schedules its job.
        JobManager.create(this).addJobCreator(new NetWorkCreator());
    }

    /**
     * Sets the app's locale from a code such as "en", "zh_CN" or "zh_TW"; null does nothing.
     */
    public void changeLang(String code) {
        if (code == null) {
            return;
        }
        String[] parts = code.split("_");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        Locale.setDefault(locale);
        Configuration conf = new Configuration(getResources().getConfiguration());
        conf.setLocale(locale);
        getResources().updateConfiguration(conf, getResources().getDisplayMetrics());
    }
}
