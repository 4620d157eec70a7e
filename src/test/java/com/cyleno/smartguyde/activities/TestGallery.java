/*
 * An in-memory ContentProvider registered under MediaStore's authority, so gallery inserts,
 * queries, deletes and file opens made by the code under test reach it. Rows are kept in insertion
 * order, and ids come from a counter that starts at 1. addPicture writes a real PNG to external
 * storage, then records its path and title through insert, exactly as any client would. query
 * hands back every row whatever the uri, selection or order. openFile backs each row id with a
 * "media<id>" file in the app's cache folder, and titles() flattens the titles for assertions.
 */
package com.cyleno.smartguyde.activities;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;

/**
 * The device's gallery for the tests: MediaStore's image rows kept in memory, picture files in
 * external storage, data written through the gallery kept in the cache folder.
 */
public class TestGallery extends ContentProvider {

    /**
     * Keyed by row id; the LinkedHashMap keeps insertion order, so query and titles list rows in
     * the order they were added.
     */
    final LinkedHashMap<Long, ContentValues> rows = new LinkedHashMap<>();
    /**
     * Only grows, so an id freed by delete is never handed out again.
     */
    private long nextId = 1;

    static TestGallery install() {
        // Registers this class for MediaStore.AUTHORITY, so resolver calls on any MediaStore uri
        // land on the returned instance; it must run before the code under test resolves media
        // uris.
        return Robolectric.setupContentProvider(TestGallery.class, MediaStore.AUTHORITY);
    }

    /** Writes the picture as a PNG into the external storage folder and adds it to the gallery. */
    File addPicture(String folder, String name, Bitmap picture, long modified) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Set after the stream has closed, so the write itself cannot move the timestamp past the
        // given value.
        file.setLastModified(modified);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.TITLE, name);
        // Going through insert gives the row the next id, just as a row added by the app under
        // test would get.
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /** The titles of the gallery's pictures. */
    String titles() {
        StringBuilder titles = new StringBuilder();
        // Each title is followed by one space, e.g. "a.png b.png ", so callers test membership
        // with contains.
        for (ContentValues row : rows.values()) titles.append(row.getAsString(MediaStore.Images.Media.TITLE)).append(' ');
        return titles.toString();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // The projection must be non-null, because its length sizes every row; selection, args and
        // order are ignored, so all rows come back.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows.values()) {
            Object[] values = new Object[projection.length];
            // A column that the row never stored is returned as null.
            for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        rows.put(nextId, values);
        // The post-increment puts the id just stored into the uri: the first insert returns
        // ".../1" and leaves nextId at 2.
        return ContentUris.withAppendedId(uri, nextId++);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The uri's id selects the backing file, e.g. id 3 opens cache/media3; parseMode turns
        // strings such as "w" into flags that create the file.
        return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), "media" + ContentUris.parseId(uri)),
                ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Reports 1 when a row with that id existed and was removed, otherwise 0.
        return rows.remove(ContentUris.parseId(uri)) != null ? 1 : 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Every uri reports the same type.
        return "image/png";
    }
}
