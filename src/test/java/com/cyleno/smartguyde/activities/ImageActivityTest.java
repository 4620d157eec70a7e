package com.cyleno.smartguyde.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyleno.smartguyde.R;
import com.cyleno.smartguyde.aviary.AviaryActivity;
import com.cyleno.smartguyde.member.config;
import com.cyleno.smartguyde.utils.Utilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The image picker on pictures in the device's gallery: the album list, then the grid of the
 * chosen folder, then the tick in the mode the picker was opened in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageActivityTest {
    /**
     * The test application provides the files directory and the context for intents and
     * stored-file lookups.
     */
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * These are kept so assertions can compare picked paths with the files the gallery holds.
     */
    File older, newer, saved;

    @Before
    public void setUp() throws Exception {
        // The picture files are set up in the gallery before each test, so every test starts with
        // the same three pictures in two folders.
        TestGallery gallery = TestGallery.install();
        // One 40×60 bitmap is reused for all three files, because only paths and folder grouping
        // matter here.
        Bitmap picture = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        // Two pictures go in DCIM/Camera and one in Pictures/Saved, which gives album counts of 2
        // and 1. newer gets the larger last argument, and the grid is expected to show it first.
        older = gallery.addPicture("DCIM/Camera", "older.png", picture, 1000000);
        newer = gallery.addPicture("DCIM/Camera", "newer.png", picture, 2000000);
        saved = gallery.addPicture("Pictures/Saved", "saved.png", picture, 1000000);
    }

    void idle() {
        // This advances the main looper clock by one second, so delayed tasks due within that
        // second run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Opens the picker with the given extra set and chooses the album at the position. */
    ImageActivity pick(String mode, int album) {
        // The mode is sent as a boolean extra key set to true. The tests use is_touchup, is_plain
        // and is_styling.
        Intent intent = new Intent(app, ImageActivity.class).putExtra(mode, true);
        ImageActivity activity = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
        idle();
        ListView albums = (ListView) activity.findViewById(android.R.id.list);
        // Albums are chosen by list position. Position 0 is the Camera folder and position 1 is
        // Saved.
        shadowOf(albums).performItemClick(album);
        idle();
        return activity;
    }

    @Test
    public void albumsThenGridThenTickOpensTheTouchUpEditor() {
        ImageActivity activity = pick("is_touchup", 0);
        GridView grid = (GridView) activity.findViewById(R.id.GridFiles);
        // The Camera folder holds 2 pictures, with newer.png at index 0 and older.png at index 1.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(newer.getPath(), grid.getAdapter().getItem(0));
        // Opening the Camera folder is expected to leave a Camera.json file, named after the
        // folder, in the app's files directory.
        assertTrue(new File(app.getFilesDir(), "Camera.json").exists());

        // The left action bar button returns from the grid to the album list.
        activity.findViewById(R.id.action_bar_left_action).performClick();
        idle();
        ListView albums = (ListView) activity.findViewById(android.R.id.list);
        assertEquals(2, albums.getChildCount());
        TextView name = (TextView) albums.getChildAt(0).findViewById(R.id.name);
        TextView count = (TextView) albums.getChildAt(0).findViewById(R.id.num_files);
        assertEquals("Camera", name.getText().toString());
        // The count text is singular for one picture, "1 image", and plural otherwise, as in "2
        // images".
        assertEquals("2 images", count.getText().toString());
        assertEquals("1 image", ((TextView) albums.getChildAt(1).findViewById(R.id.num_files)).getText().toString());

        shadowOf(albums).performItemClick(0);
        idle();
        grid = (GridView) activity.findViewById(R.id.GridFiles);
        // Grid item 1 is older.png, so the stored current file must be older's path rather than
        // the first item.
        shadowOf(grid).performItemClick(1);
        activity.findViewById(R.id.action_bar_right_action).performClick();
        assertEquals(older.getPath(), Utilities.GetCurrentFile(app));
        assertEquals(TouchupActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void plainModeTickOpensThePhotoEditor() {
        // With the static upload_page flag off, the tick in plain mode is expected to open
        // AviaryActivity.
        config.upload_page = false;
        ImageActivity activity = pick("is_plain", 1);
        // No grid item is clicked, yet the stored file is saved.png, the only picture in album 1.
        activity.findViewById(R.id.action_bar_right_action).performClick();

        assertEquals(saved.getPath(), Utilities.GetCurrentFile(app));
        assertEquals(AviaryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stylingModeHandsThePickedPathBack() {
        ImageActivity activity = pick("is_styling", 1);
        activity.findViewById(R.id.action_bar_right_action).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // In styling mode the picked path comes back as the data Uri of the result intent instead
        // of starting an editor.
        assertEquals(saved.getPath(), shadowOf(activity).getResultIntent().getData().getPath());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void stylingTickBeforeTheGridIsFilledAnswersWithNoPath() {
        Intent intent = new Intent(app, ImageActivity.class).putExtra("is_styling", true);
        ImageActivity activity = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
        idle();
        // Only the one-second idle inside this test runs before the album click, and the grid is
        // not given time to load afterwards.
        shadowOf((ListView) activity.findViewById(android.R.id.list)).performItemClick(0);
        // The grid shows, but its files are read a moment later.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.action_bar_right_action).performClick();

        // With an empty grid the result intent carries a null Uri, and the activity still
        // finishes.
        assertNull(shadowOf(activity).getResultIntent().getData());
        assertTrue(activity.isFinishing());
    }
}
