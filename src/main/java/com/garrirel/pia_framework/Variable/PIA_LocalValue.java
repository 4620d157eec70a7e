/*
 * Stores strings in a private SharedPreferences file named by PIA_Config.App_Name; init must run
 * before set or get, and get returns an empty string for a missing key.
 */
package com.garrirel.pia_framework.Variable;

import android.content.Context;
import android.content.SharedPreferences;

import com.garrirel.pia_framework.Static.PIA_Config;

public class PIA_LocalValue {
    public static SharedPreferences settings;

    public static void init(Context c) {
        settings = c.getSharedPreferences(PIA_Config.App_Name, Context.MODE_PRIVATE);
    }

    public static void set(String key, String value) {
        SharedPreferences.Editor PE = settings.edit();
        PE.putString(key, value);
        PE.commit();
    }

    public static String get(String key) {
        return settings.getString(key, "");
    }


}
