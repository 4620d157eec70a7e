// Stand-in for SimpleCropView 1.1.x's CropImageView: an ImageView that loads an image file, crops
// the largest centred part of its crop mode's ratio (square unless set), scales it down to fit the
// output size, and saves it in the asked format, calling the callbacks as it goes.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Loads and crops synchronously: startLoad decodes the URI's path as a plain file, and both
 * methods call their callbacks before returning, whereas the library does this work on a
 * background thread. startCrop needs a successful startLoad first, since otherwise source is null
 * and only the crop callback's onError runs.
 */
public class CropImageView extends ImageView {
    public enum CropMode {
        SQUARE(1, 1), RATIO_16_9(16, 9);

        final int ratioX;
        final int ratioY;

        CropMode(int ratioX, int ratioY) {
            this.ratioX = ratioX;
            this.ratioY = ratioY;
        }
    }

    private Bitmap source;
    private CropMode cropMode = CropMode.SQUARE;
    private int outputMaxWidth;
    private int outputMaxHeight;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;

    public CropImageView(Context context) {
        super(context);
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
    }

    public void setOutputMaxSize(int maxWidth, int maxHeight) {
        outputMaxWidth = maxWidth;
        outputMaxHeight = maxHeight;
    }

    public void setCompressFormat(Bitmap.CompressFormat format) {
        compressFormat = format;
    }

    public void startLoad(Uri sourceUri, LoadCallback callback) {
        source = BitmapFactory.decodeFile(sourceUri.getPath());
        if (source == null) {
            callback.onError();
            return;
        }
        setImageBitmap(source);
        callback.onSuccess();
    }

    public void startCrop(Uri saveUri, CropCallback cropCallback, SaveCallback saveCallback) {
        if (source == null) {
            cropCallback.onError();
            return;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        if ((long) width * cropMode.ratioY > (long) height * cropMode.ratioX) {
            width = Math.max(1, height * cropMode.ratioX / cropMode.ratioY);
        } else {
            height = Math.max(1, width * cropMode.ratioY / cropMode.ratioX);
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        float scale = 1f;
        if (outputMaxWidth > 0 && outputMaxHeight > 0) {
            scale = Math.min(1f, Math.min((float) outputMaxWidth / width, (float) outputMaxHeight / height));
        }
        if (scale < 1f) {
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
        }
        cropCallback.onSuccess(cropped);
        try (OutputStream out = new FileOutputStream(saveUri.getPath())) {
            cropped.compress(compressFormat, 100, out);
        } catch (IOException e) {
            saveCallback.onError();
            return;
        }
        saveCallback.onSuccess(saveUri);
    }
}
