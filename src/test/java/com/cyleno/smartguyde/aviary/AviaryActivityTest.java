/*
 * Covers three screens that hand the current picture to Aviary's FeatherActivity editor. Each test
 * writes a red 40x30 PNG and records it as the current file, then builds the screen and takes the
 * intent it started for result. The editor is built from that intent, OK (button1) or Cancel
 * (button2) is pressed, and the editor's result is fed back to the screen. The checks cover the
 * request, toasts, the saved PNG, the media scanner paths and the screen finishing; two more tests
 * cover a missing file and the language setting.
 */
package com.cyleno.smartguyde.aviary;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.aviary.android.feather.sdk.AviaryIntent;
import com.aviary.android.feather.sdk.FeatherActivity;
import com.cyleno.smartguyde.utils.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AviaryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by edit() to the intent the screen sent to the editor, so tests can inspect its data and
     * extras.
     */
    private Intent request;

    /** A 40x30 picture, stored as the current file the way the picker stores it. */
    private File picture() throws Exception {
        File file = new File(app.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // A solid colour at a known size, so the saved output can be checked by its width of 40.
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Utilities.SetCurrentFile(app, file.getPath());
        return file;
    }

    /** Opens the screen, presses the editor's button (OK or Cancel) and hands the editor's answer back. */
    private Activity edit(Class<? extends Activity> screen, int editorButton) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        // The screen must start the editor for result during setup; if it does not, this lookup
        // fails.
        request = shadowOf(activity).getNextStartedActivityForResult().intent;
        FeatherActivity editor = Robolectric.buildActivity(FeatherActivity.class, request).setup().get();
        editor.findViewById(editorButton).performClick();
        // Replays the editor's result code and intent to the screen as if the editor had returned,
        // which drives the screen's save or cancel path.
        shadowOf(activity).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        return activity;
    }

    @Test
    public void editedPictureIsSavedAsPngAndScanned() throws Exception {
        File in = picture();
        Activity activity = edit(AviaryActivity.class, android.R.id.button1);

        assertEquals(Uri.fromFile(in), request.getData());
        assertEquals("Image Saved!", ShadowToast.getTextOfLatestToast());
        // The output location is chosen by the screen and sent to the editor as EXTRA_OUTPUT; the
        // saved file is read from there.
        String saved = ((Uri) request.getParcelableExtra(AviaryIntent.EXTRA_OUTPUT)).getPath();
        assertTrue(saved.endsWith(".png"));
        assertEquals(40, BitmapFactory.decodeFile(saved).getWidth());
        // The saved path must have been passed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelledEditSavesNothing() throws Exception {
        picture();
        Activity activity = edit(AviaryActivity.class, android.R.id.button2);

        assertEquals("Image not Saved!", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingPictureOpensNoEditor() {
        // The path points into the cache folder, but no file is written there.
        Utilities.SetCurrentFile(app, new File(app.getCacheDir(), "gone.png").getPath());
        Activity activity = Robolectric.buildActivity(AviaryActivity.class).setup().get();

        assertEquals("Could not locate Image", ShadowToast.getTextOfLatestToast());
        // Without the file, no editor is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void traditionalChineseSettingSwitchesToZhTw() {
        // LANGUAGE 2 must set the default locale to zh_TW.
        app.getSharedPreferences(AviaryActivity.PREFS_NAME, 0).edit().putInt("LANGUAGE", 2).commit();
        Robolectric.buildActivity(AviaryActivity.class).setup();

        assertEquals(new Locale("zh", "TW"), Locale.getDefault());
    }

    @Test
    public void testingScreenRunsTheEditorOnThePicture() throws Exception {
        File in = picture();
        Activity activity = edit(AviaryTestingActivity.class, android.R.id.button1);

        assertEquals(FeatherActivity.class.getName(), request.getComponent().getClassName());
        assertEquals(Uri.fromFile(in), request.getData());
        assertEquals("Image Saved!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void myAviaryScreenAsksForItsToolsAndSaves() throws Exception {
        picture();
        Activity activity = edit(MyAviaryActivity.class, android.R.id.button1);

        // The screen asks the editor for a list of exactly 16 tools.
        assertEquals(16, request.getStringArrayExtra(AviaryIntent.EXTRA_TOOLS_LIST).length);
        assertEquals("Image Saved!", ShadowToast.getTextOfLatestToast());
        String saved = ((Uri) request.getParcelableExtra(AviaryIntent.EXTRA_OUTPUT)).getPath();
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved));
        assertTrue(activity.isFinishing());
    }
}
