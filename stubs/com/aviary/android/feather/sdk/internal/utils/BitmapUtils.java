// Stand-in for the Aviary editor SDK's BitmapUtils: copy() makes a mutable copy in the given config.
package com.aviary.android.feather.sdk.internal.utils;

import android.graphics.Bitmap;

public final class BitmapUtils {
    private BitmapUtils() {
    }

    public static Bitmap copy(Bitmap bitmap, Bitmap.Config config) {
        return bitmap.copy(config, true);
    }
}
