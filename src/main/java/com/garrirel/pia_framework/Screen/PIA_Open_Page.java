/*
 * Static helpers that start another Activity from a given one, or finish the given one. The Scale,
 * Left, plain and Navigation variants have identical bodies. Each New or Navigation call starts
 * the target with a plain Intent. Each Close call finishes the Activity, and every Close call
 * except Close_Navigation_page also requests garbage collection.
 */
package com.garrirel.pia_framework.Screen;

import android.app.Activity;
import android.content.Intent;

public class PIA_Open_Page
{

    public static void New_Page_Scale(Activity root, Class topage)
    {
        Intent in = new Intent(root, topage);
        root.startActivity(in);
    }

    public static void Close_Page_Scale(Activity root)
    {
        root.finish();
        java.lang.System.gc();
    }

    public static void New_Page_Left(Activity root, Class topage)
    {
        Intent in = new Intent(root, topage);
        root.startActivity(in);
    }

    public static void Close_Page_Left(Activity root)
    {
        root.finish();
        java.lang.System.gc();
    }

    public static void New_Page(Activity root, Class topage)
    {
        Intent in = new Intent(root, topage);
        root.startActivity(in);
    }

    public static void Close_page(Activity root)
    {
        root.finish();
        java.lang.System.gc();
    }
    
    public static void Close_page_no_animated(Activity root)
    {
        root.finish();
        java.lang.System.gc();
    }

    public static void Navigation_Page(Activity root, Class topage)
    {
        Intent in = new Intent(root, topage);
        root.startActivity(in);
    }

    public static void Close_Navigation_page(Activity root)
    {
        root.finish();
    }

    public static void Single_page(Activity root, Class topage)
    {
        Intent in = new Intent(root, topage);
        // Together the three flags start the target as the root of a fresh task and clear the
        // existing one, so back does not return to earlier pages; root is finished as well.
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        root.startActivity(in);
        root.finish();
    }

}
