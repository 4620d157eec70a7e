// Stand-in for the Aviary photo editor (a host program): a plain editor screen that shows the
// input image (the intent's data) with Cancel and OK (standins.ImagePreviewActivity). OK writes the
// image, within the asked megapixels, to the output uri in the asked format and quality and
// answers RESULT_OK with the output uri as data; Cancel or Back answer RESULT_CANCELED. Without an
// output uri it writes a JPEG into the cache folder.
package com.aviary.android.feather.sdk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

import standins.ImagePreviewActivity;

public class FeatherActivity extends ImagePreviewActivity {
    @Override
    protected Intent onOk(Bitmap image) {
        Intent intent = getIntent();
        Uri output = intent.getParcelableExtra(AviaryIntent.EXTRA_OUTPUT);
        String format = intent.getStringExtra(AviaryIntent.EXTRA_OUTPUT_FORMAT);
        if (output == null) {
            output = Uri.fromFile(new File(getCacheDir(), "feather_" + System.currentTimeMillis() + ".jpg"));
        }
        Bitmap result = image;
        int megaPixels = intent.getIntExtra(AviaryIntent.EXTRA_OUTPUT_SIZE, 0);
        long pixels = (long) image.getWidth() * image.getHeight();
        if (megaPixels > 0 && pixels > megaPixels * 1000000L) {
            double factor = Math.sqrt(megaPixels * 1000000.0 / pixels);
            result = Bitmap.createScaledBitmap(image, (int) (image.getWidth() * factor), (int) (image.getHeight() * factor), true);
        }
        boolean written = write(result, new File(output.getPath()),
                format == null ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.valueOf(format),
                intent.getIntExtra(AviaryIntent.EXTRA_OUTPUT_QUALITY, 90));
        return written ? new Intent().setData(output) : null;
    }
}
