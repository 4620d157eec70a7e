/*
 * Records the display size and a scale factor so that layouts can be written for a screen 320
 * units wide. init must run before ScaleValue or height_320 are read; until then scale is 1 and
 * height_320 is 0.
 */
package com.garrirel.pia_framework.Screen;

import android.app.Application;
import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

public class PIA_Screen extends Application
{

    public static Screen screen = new Screen();
    public static int height_320 = 0;
    static float scale = 1;
    static float default_screen = 320;

    public static void init(Context context)
    {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        screen.width = display.getWidth();
        screen.height = display.getHeight();
        // A 1080x1920 display gives a scale of 3.375 and a height_320 of 568, since 1920 / 3.375 =
        // 568.9 and the cast truncates it.
        scale = screen.width / default_screen;
        height_320 = (int) (screen.height / scale);
    }

    public static float ScaleValue()
    {
        return scale;
    }

    public static class Screen
    {

        public int width;
        public int height;

    }

}
