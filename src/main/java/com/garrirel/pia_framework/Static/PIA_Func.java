/*
 * Collects static helpers for colors, network state, device id, opening links, fonts, email
 * checks, string splitting and toasts. get_udid, Set_Font, root_addview and
 * set_view_background_color go through PIA_init's shared context or root view rather than a
 * Context argument, so PIA_init must be set up before they run.
 */
package com.garrirel.pia_framework.Static;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garrirel.pia_framework.Android.PIA_init;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

public class PIA_Func
{

    private static final String TAG = "PIA_Func";

    /**
     * Prefixes the alpha as hex to an RRGGBB string, with or without "#". An alpha of 1f gives
     * "ff", so the string becomes "#ffRRGGBB". An alpha of 0.5f gives 127, which is "7f", and 0f
     * gives "00".
     */
    public static int Get_Color(String hex, Float alpha)
    {
        String al = String.format("%02x", (int) (alpha * 255.0f));
        // parseColor throws IllegalArgumentException on text it cannot read, such as a hex string
        // of the wrong length, or an alpha above 1f: 2f gives "1fe", three digits.
        return Color.parseColor("#" + al + hex.replace("#", ""));
    }

    public static boolean isConnectedToNetwork(Context context)
    {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // null means there is no active network; otherwise the result is true while connecting as
        // well as when connected.
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }

    public static String get_udid()
    {
        return Settings.Secure.getString(PIA_init.context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void open_url(Context context, String s_url)
    {
        // An empty link does nothing, and a null one throws on length().
        if (s_url.length() != 0)
        {
            try
            {
                URLEncoder.encode(s_url, "UTF-8");
                Log.i(TAG, "surl " + s_url);
                // ACTION_VIEW lets the system choose an app to open the link.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(s_url));
                context.startActivity(browserIntent);

            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }

        }


    }

    public static void Set_Font(TextView tx, String FontName)
    {
        // Looks in assets/fonts for the name plus ".otf", so "Title" loads fonts/Title.otf.
        Typeface custom_font = Typeface.createFromAsset(PIA_init.context.getAssets(), "fonts/" + FontName + ".otf");
        tx.setTypeface(custom_font);
    }

    public static void root_addview(Context context, View view)
    {
        // The view goes into PIA_init.rootview whatever Context is passed.
        PIA_init.rootview.addView(view);
    }

    public static boolean check_email(String email)
    {
        Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile(
                        "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
                        "\\@" +
                        "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
                        "(" +
                        "\\." +
                        "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
                        ")+"
                        );

        return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
    }

    public static String[] split(String str, String sp)
    {
        // sp is a regular expression, so splitting on dots needs "\\." rather than ".".
        return str.split(sp);
    }

    public static String replace(String org, String find, String replace_to)
    {
        return org.replace(find, replace_to);
    }

    public static void toast(Context root, String strcontent, int length)
    {
        int length_data = Toast.LENGTH_SHORT;
        // 2 or less picks LENGTH_SHORT and anything above picks LENGTH_LONG, so 3 and 30 both give
        // the long toast.
        if (length <= 2)
        {
            length_data = Toast.LENGTH_SHORT;
        }
        else
        {
            length_data = Toast.LENGTH_LONG;
        }
        Toast.makeText(root, strcontent, length_data).show();
    }


    public static void set_view_background_color(Context context, String color)
    {
        PIA_init.rootview.setBackgroundColor(Get_Color(color, 1f));
    }

}
