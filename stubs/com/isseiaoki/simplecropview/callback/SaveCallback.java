// Stand-in for SimpleCropView 1.1.x's SaveCallback (onError() with no argument), called by the
// CropImageView stand-in.
package com.isseiaoki.simplecropview.callback;

import android.net.Uri;

public interface SaveCallback {
    void onSuccess(Uri outputUri);

    void onError();
}
