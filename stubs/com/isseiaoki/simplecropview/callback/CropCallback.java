// Stand-in for SimpleCropView 1.1.x's CropCallback (onError() with no argument), called by the
// CropImageView stand-in.
package com.isseiaoki.simplecropview.callback;

import android.graphics.Bitmap;

public interface CropCallback {
    void onSuccess(Bitmap cropped);

    void onError();
}
