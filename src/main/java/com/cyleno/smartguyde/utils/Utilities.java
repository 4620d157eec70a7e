package com.cyleno.smartguyde.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * App-wide helpers: the picked image handed between screens, the camera in use, the wanted
 * picture sizes, toasts, the keyboard, package checks and view lookups.
 */
public class Utilities {

    private static final String PREFS_NAME = "Utilities";
    private static final String CURRENT_FILE = "CURRENT_FILE";
    private static final String CAMERA_ID = "CAMERA_ID";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The image path last stored by SetCurrentFile, or "" when none is stored. */
    public static String GetCurrentFile(Context context) {
        return prefs(context).getString(CURRENT_FILE, "");
    }

    public static void SetCurrentFile(Context context, String path) {
        prefs(context).edit().putString(CURRENT_FILE, path).commit();
    }

    /** The camera to open; 0 (the back camera) until one is stored. */
    public static int GetCameraID(Context context) {
        return prefs(context).getInt(CAMERA_ID, 0);
    }

    public static void SetCameraID(Context context, int id) {
        prefs(context).edit().putInt(CAMERA_ID, id).commit();
    }

    /** Wanted picture width in portrait: the screen's short side in pixels. */
    public static int GetPhotoWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    /** Wanted picture height in portrait: the screen's long side in pixels. */
    public static int GetPhotoHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.max(dm.widthPixels, dm.heightPixels);
    }

    /** Picture width tried when the photo size is not supported. */
    public static int GetCameraWidth(Context context) {
        return 720;
    }

    public static int GetCameraHeight(Context context) {
        return 1280;
    }

    public static void ShowToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void HideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static boolean isPackageExisted(String packageName, PackageManager pm) {
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Every view of the class under parent (itself included), depth first, in child order. */
    public static <T extends View> ArrayList<T> findViewsFromParent(View parent, Class<T> cls) {
        ArrayList<T> found = new ArrayList<T>();
        collect(parent, cls, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> cls, ArrayList<T> found) {
        if (cls.isInstance(view)) {
            found.add(cls.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), cls, found);
            }
        }
    }
}
