// Stand-in for Android-Image-Cropper's crop screen: shows the image (the intent's data) with Cancel
// and OK (standins.ImagePreviewActivity). OK crops the largest centred part of the fixed aspect
// ratio (the whole image when the ratio is not fixed), writes it as a JPEG into the cache folder
// and answers RESULT_OK with its uri (read by CropImage.getActivityResult); Cancel or Back answer
// RESULT_CANCELED.
package com.theartofdev.edmodo.cropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

import standins.ImagePreviewActivity;

public class CropImageActivity extends ImagePreviewActivity {
    @Override
    protected Intent onOk(Bitmap image) {
        Intent intent = getIntent();
        int ratioX = intent.getIntExtra(CropImage.EXTRA_ASPECT_RATIO_X, 0);
        int ratioY = intent.getIntExtra(CropImage.EXTRA_ASPECT_RATIO_Y, 0);
        int width = image.getWidth();
        int height = image.getHeight();
        if (intent.getBooleanExtra(CropImage.EXTRA_FIX_ASPECT_RATIO, false) && ratioX > 0 && ratioY > 0) {
            if ((long) width * ratioY > (long) height * ratioX) {
                width = Math.max(1, (int) ((long) height * ratioX / ratioY));
            } else {
                height = Math.max(1, (int) ((long) width * ratioY / ratioX));
            }
        }
        Bitmap cropped = Bitmap.createBitmap(image, (image.getWidth() - width) / 2, (image.getHeight() - height) / 2, width, height);
        File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        if (!write(cropped, file, Bitmap.CompressFormat.JPEG, 90)) {
            return null;
        }
        return new Intent().putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(file));
    }
}
