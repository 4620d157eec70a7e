/*
 * Stands in for Camera.takePicture under Robolectric: a grey 640x480 bitmap is JPEG-encoded at
 * quality 90, then handed to the shutter callback and the picture callback in that order. The raw
 * callback is never called.
 */
package com.cyleno.smartguyde.activities;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/** Robolectric's camera hands over no picture; this one takes a grey 640x480 JPEG. */
@Implements(Camera.class)
public class ShadowJpegCamera extends ShadowCamera {
    @RealObject
    Camera camera;

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback picture) {
        Bitmap shot = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.GRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // Shutter and picture callbacks are both called without a null check, so callers must pass
        // both; the Camera passed on is the real one Robolectric injects.
        shutter.onShutter();
        picture.onPictureTaken(out.toByteArray(), camera);
    }
}
