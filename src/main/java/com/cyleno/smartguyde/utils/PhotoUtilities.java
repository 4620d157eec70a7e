/*
 * Creates a MediaStore image row with title, description and timestamps, streams the bitmap into
 * it as JPEG at quality 90, and returns that row's URI as a string.
 */
package com.cyleno.smartguyde.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.OutputStream;

/**
 * Adds a saved picture to the device's gallery.
 */
public class PhotoUtilities {

    /** Inserts the bitmap as a JPEG into the gallery; returns its content URI, or null on failure. */
    public static String insertImage(ContentResolver cr, Bitmap source, String title, String description) {
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // DATE_ADDED is stored in seconds and DATE_TAKEN in milliseconds, so only the first is
        // divided by 1000.
        values.put(MediaStore.Images.Media.DATE_ADDED, now / 1000);
        values.put(MediaStore.Images.Media.DATE_TAKEN, now);

        Uri url = null;
        try {
            url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (url == null) {
                return null;
            }
            OutputStream out = cr.openOutputStream(url);
            try {
                source.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                // Closing in finally releases the stream even when compress throws.
                out.close();
            }
            return url.toString();
        } catch (Exception e) {
            // Once the row exists, any failure deletes it so the gallery keeps no empty entry, and
            // null is returned.
            if (url != null) {
                cr.delete(url, null, null);
            }
            return null;
        }
    }
}
