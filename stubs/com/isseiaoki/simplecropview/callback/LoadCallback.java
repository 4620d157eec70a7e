// Stand-in for SimpleCropView 1.1.x's LoadCallback (onError() with no argument), called by the
// CropImageView stand-in.
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback {
    void onSuccess();

    void onError();
}
