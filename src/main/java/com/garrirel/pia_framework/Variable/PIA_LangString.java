/*
 * Switches the app between English, Traditional Chinese and Simplified Chinese by changing the
 * default locale and the resources' configuration. Each switch also records the choice in the
 * static lang field and in stored preferences, and get looks up string resources by name.
 * PIA_init.context and PIA_LocalValue.init must be ready before any call.
 */
package com.garrirel.pia_framework.Variable;

import android.content.res.Configuration;

import com.garrirel.pia_framework.Android.PIA_init;

import java.util.Locale;

public class PIA_LangString {
    public static String lang = "hk";

    public static void set_eng() {
        Locale locale = Locale.ENGLISH;
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        PIA_init.context.getResources().updateConfiguration(config, PIA_init.context.getResources().getDisplayMetrics());
        lang = "en";
        PIA_LocalValue.set("lang", "en");
    }

    public static void set_hk() {
        Locale locale = Locale.TRADITIONAL_CHINESE;
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        PIA_init.context.getResources().updateConfiguration(config, PIA_init.context.getResources().getDisplayMetrics());
        lang = "hk";
        PIA_LocalValue.set("lang", "hk");
    }

    public static void set_zh() {
        Locale locale = Locale.SIMPLIFIED_CHINESE;
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        PIA_init.context.getResources().updateConfiguration(config, PIA_init.context.getResources().getDisplayMetrics());
        lang = "zh";
        PIA_LocalValue.set("lang", "zh");
    }

    public static void init_lang() {
        final String plang = PIA_LocalValue.get("lang");
        // With nothing stored, Traditional Chinese is applied and saved; a stored value other than
        // en, hk or zh matches no case, so neither the locale nor lang changes.
        if (plang.isEmpty()) {
            lang = "hk";
            set_hk();
        } else {
            switch (plang) {
                case "en":
                    set_eng();
                    break;
                case "hk":
                    set_hk();
                    break;
                case "zh":
                    set_zh();
                    break;
            }
        }
    }

    public static String get(String s) {
        // The name is resolved as a string resource in PIA_init.PackageName; a name with no such
        // resource gives id 0, which getString cannot resolve.
        int resId = PIA_init.context.getResources().getIdentifier(s, "string", PIA_init.PackageName);
        return PIA_init.context.getString(resId);
    }
}
