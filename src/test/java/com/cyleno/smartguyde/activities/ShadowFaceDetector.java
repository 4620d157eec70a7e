package com.cyleno.smartguyde.activities;

import android.graphics.Bitmap;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Robolectric's FaceDetector finds no faces; this one finds the faces the test sets, each as
 * {mid point x, mid point y, eye distance} in picture pixels, and a pose (turn) where a fourth value is given.
 */
@Implements(FaceDetector.class)
public class ShadowFaceDetector {

    public static float[][] faces = {};

    @RealObject
    FaceDetector detector;

    @Implementation
    protected int findFaces(Bitmap bitmap, FaceDetector.Face[] found) {
        for (int i = 0; i < faces.length; i++) {
            found[i] = ReflectionHelpers.callConstructor(FaceDetector.Face.class, ClassParameter.from(FaceDetector.class, detector));
            ReflectionHelpers.setField(found[i], "mMidPointX", faces[i][0]);
            ReflectionHelpers.setField(found[i], "mMidPointY", faces[i][1]);
            ReflectionHelpers.setField(found[i], "mEyesDist", faces[i][2]);
            ReflectionHelpers.setField(found[i], "mConfidence", 1f);
            if (faces[i].length > 3)
                ReflectionHelpers.setField(found[i], "mPoseEulerX", faces[i][3]);
        }
        return faces.length;
    }
}
