/*
 * Switches the locale that the app's resources use, based on an integer language code, and applies
 * it to the given context's resources.
 */
package com.cyleno.smartguyde.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LanguageUtility
{
	public static void setupLanguage( Context context , int language_int )
	{
		Resources res = context.getResources();
		// Change locale settings in the app.
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		String en = "en";
		String zh = "zh";

		// 0 selects English, and 1 and 2 both select plain "zh" with no country. Any other value
		// leaves conf.locale as it was, but the configuration is still reapplied.
		switch( language_int )
		{
			case 0:
				conf.locale = new Locale( en.toLowerCase() );
				break;
			case 1:
				conf.locale = new Locale( zh.toLowerCase() );
				break;
			case 2:
				conf.locale = new Locale( zh.toLowerCase() );
				break;
		}
		res.updateConfiguration( conf , dm );
	}
}
