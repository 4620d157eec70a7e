/*
 * Drives TouchupActivity under Robolectric with native graphics. Each test puts a generated
 * picture into the TestGallery provider, stores its path as the current file, builds the activity
 * and idles the main looper until loading is done. It then clicks tool thumbnails, touches the
 * preview in picture pixels, and confirms with the right action or discards with the left one.
 * Results are checked on activity.myBitmap and on the preview's drawable. AsyncTasks run inline,
 * and ShadowFaceDetector.faces supplies each test's detected faces. The later tests follow the
 * AUTO_SAVE_TO_ALBUM preference through saving and the share screens.
 */
package com.cyleno.smartguyde.activities;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyleno.smartguyde.R;
import com.cyleno.smartguyde.fragments.CameraCaptureFragment;
import com.cyleno.smartguyde.fragments.TouchupFragment;
import com.cyleno.smartguyde.tools.Spring_Canvas;
import com.cyleno.smartguyde.tools.Spring_circle_listening;
import com.cyleno.smartguyde.utils.Utilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The touch-up editor as the picker starts it: the picked file is the current file, then
 * TouchupActivity opens on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowFaceDetector.class)
public class TouchupActivityTest {
    /**
     * Colours of the picture's three regions; assertions compare pixels exactly, which holds
     * because the picture is stored as lossless PNG.
     */
    static final int RED = 0xFFD03030, HAIR = 0xFF202020, SKIN = 0xFFE0B090;

    final Application app = RuntimeEnvironment.getApplication();
    TestGallery gallery;
    TouchupActivity activity;
    /**
     * The bitmap the activity held right after loading, compared by identity to tell whether a
     * tool replaced it.
     */
    Bitmap opened;

    @Before
    public void setUp() {
        gallery = TestGallery.install();
        // AsyncTask work runs on the calling thread, so together with idle() the activity's
        // background work finishes before the next assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Reset for every test, so the face-based tools find no faces unless a test sets some.
        ShadowFaceDetector.faces = new float[0][];
    }

    /** A picture of w x h: the top third red, below it dark hair on the left half and skin on the right. */
    static Bitmap picture(int w, int h) {
        Bitmap picture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        Paint paint = new Paint();
        canvas.drawColor(SKIN);
        paint.setColor(RED);
        // Integer bounds: for 200x300 rows 0..99 are red and hair fills x 0..99 from row 100 down,
        // so (100,50) is RED, (50,200) is HAIR and (150,200) is SKIN.
        canvas.drawRect(0, 0, w, h / 3, paint);
        paint.setColor(HAIR);
        canvas.drawRect(0, h / 3, w / 2, h, paint);
        return picture;
    }

    TouchupActivity open(int w, int h) throws Exception {
        return open(picture(w, h));
    }

    TouchupActivity open(Bitmap picture) throws Exception {
        // Same folder, name and modified time on every call; opening twice overwrites the file but
        // adds a second gallery row.
        File file = gallery.addPicture("DCIM/Camera", "photo.png", picture, 1000);
        // Stored before the activity is built, so the activity loads this file.
        Utilities.SetCurrentFile(app, file.getPath());
        activity = Robolectric.buildActivity(TouchupActivity.class).setup().get();
        idle();
        opened = activity.myBitmap;
        return activity;
    }

    TouchupActivity open() throws Exception {
        // 200x300 is the size that the width, height and pixel checks below assume.
        return open(200, 300);
    }

    void idle() {
        // The main looper is paused, so queued work runs only here; without it, click and touch
        // effects would not be visible to the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    ImageView preview() {
        return (ImageView) activity.findViewById(R.id.image_thumbnail);
    }

    Bitmap shown() {
        // Assumes the preview holds a BitmapDrawable; any other drawable fails with a
        // ClassCastException.
        return ((BitmapDrawable) preview().getDrawable()).getBitmap();
    }

    void slide(int progress) {
        ((SeekBar) activity.findViewById(R.id.seekbar)).setProgress(progress);
        idle();
    }

    /** A touch on the preview at the given picture pixel. */
    void touch(View view, int action, float x, float y) {
        float[] at = {x, y};
        // Only an ImageView maps the point through its image matrix, which lets tests speak in
        // picture pixels; any other view gets the raw coordinates.
        if (view instanceof ImageView) ((ImageView) view).getImageMatrix().mapPoints(at);
        MotionEvent event = MotionEvent.obtain(0, 0, action, at[0], at[1], 0);
        view.dispatchTouchEvent(event);
        // The event came from MotionEvent's pool and is returned to it once it has been
        // dispatched.
        event.recycle();
        idle();
    }

    void touch(int action, float x, float y) {
        touch(preview(), action, x, y);
    }

    static boolean whiteNear(Bitmap bitmap, int x, int y) {
        // Scans the 5x5 block around (x,y), e.g. (70,160) checks x 68..72 and y 158..162, and
        // matches only exact WHITE; the point must be at least 2 pixels inside the bitmap.
        for (int i = x - 2; i <= x + 2; i++)
            for (int j = y - 2; j <= y + 2; j++)
                if (bitmap.getPixel(i, j) == Color.WHITE) return true;
        return false;
    }

    /** A setting given to a filter of the tool (or its canvas): the GPUImage stand-in keeps them. */
    float setting(Object owner, String filter, String name) {
        // Two reflective reads: first the filter field of the owner, then the named field of that
        // filter, returned as a float.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(owner, filter), name);
    }

    void assertToolClosedWith(Bitmap result) {
        // Identity checks: the confirmed result must be the very object that the preview shows.
        assertSame(result, activity.myBitmap);
        assertSame(result, shown());
        // The title going back to touch_up is how the test sees that the tool panel has closed.
        assertEquals(app.getString(R.string.touch_up), ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void pictureOpensAtTheImageQualityOfTheSettings() throws Exception {
        // With no IMG_QUALITY stored, the 1200-wide picture loads at 600 wide; after 0 is stored,
        // the same picture loads at its full 1200.
        assertEquals(600, open(1200, 1800).myBitmap.getWidth());

        // commit writes synchronously, so the second open already reads the new value.
        app.getSharedPreferences(TouchupActivity.PREFS_NAME, 0).edit().putInt("IMG_QUALITY", 0).commit();
        assertEquals(1200, open(1200, 1800).myBitmap.getWidth());
        assertEquals(app.getString(R.string.title_touchup), ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void compareShowsTheOriginalWhileHeld() throws Exception {
        open();
        View compare = activity.findViewById(R.id.btn_compare);
        View original = activity.findViewById(R.id.image_main);

        // The compare button is not an ImageView, so (1,1) goes to it unmapped; holding it swaps
        // the preview for the original.
        touch(compare, MotionEvent.ACTION_DOWN, 1, 1);
        assertEquals(View.VISIBLE, original.getVisibility());
        assertEquals(View.INVISIBLE, preview().getVisibility());

        touch(compare, MotionEvent.ACTION_UP, 1, 1);
        assertEquals(View.INVISIBLE, original.getVisibility());
        assertEquals(View.VISIBLE, preview().getVisibility());
    }

    @Test
    public void discardedToolLeavesThePictureAsItWas() throws Exception {
        open();
        click(R.id.thumb_hair_touch);
        // The hair brush paints on a move alone, so the preview gets a new bitmap.
        touch(MotionEvent.ACTION_MOVE, 50, 200);
        assertNotSame(opened, shown());

        click(R.id.action_bar_left_action);
        assertSame(opened, activity.myBitmap);
        assertSame(opened, shown());
        // Once the tool is discarded, further touches must not paint on the kept picture.
        touch(MotionEvent.ACTION_MOVE, 50, 200);
        assertSame(opened, shown());
        assertEquals(HAIR, opened.getPixel(50, 200));
    }

    @Test
    public void skinToneSliderPreviewsAndConfirms() throws Exception {
        open();
        click(R.id.thumb_skintone);
        assertEquals(app.getString(R.string.skin_tone), ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(50, ((SeekBar) activity.findViewById(R.id.seekbar)).getProgress());

        slide(80);
        Bitmap previewed = shown();
        assertNotSame(opened, previewed);

        click(R.id.action_bar_right_action);
        assertNotSame(opened, activity.myBitmap);
        // The confirmed picture keeps the opened width of 200.
        assertEquals(200, activity.myBitmap.getWidth());
        assertToolClosedWith(activity.myBitmap);
    }

    @Test
    public void autoRetouchCirclesTheFoundEyesWhichCanBeDraggedThenRetouches() throws Exception {
        // One detected face; the circle's start point and its offsets are checked below.
        ShadowFaceDetector.faces = new float[][]{{100, 200, 60}};
        open();
        click(R.id.thumb_autoretouch);
        assertTrue(whiteNear(shown(), 70, 160));

        touch(MotionEvent.ACTION_DOWN, 70, 200);
        // The drag moves by (-10,+10), so the circle checked at (70,160) must now sit at (60,170)
        // and no longer at its old place.
        touch(MotionEvent.ACTION_MOVE, 60, 210);
        assertTrue(whiteNear(shown(), 60, 170));
        assertFalse(whiteNear(shown(), 70, 160));

        click(R.id.btn_retouch_medium);
        click(R.id.action_bar_right_action);
        assertNotSame(opened, activity.myBitmap);
        // The circles are guides on the preview only: the confirmed result holds no white outline
        // where the circle was.
        assertFalse(whiteNear(activity.myBitmap, 60, 170));
        assertToolClosedWith(activity.myBitmap);
    }

    @Test
    public void eyeEnlargerCirclesTheEyesOfEveryFaceAndConfirmsWithoutThem() throws Exception {
        // Two faces, so one circle is checked near each.
        ShadowFaceDetector.faces = new float[][]{{60, 150, 40}, {140, 250, 40}};
        open();
        click(R.id.thumb_eyeenlarge);
        assertTrue(whiteNear(shown(), 40, 110));
        assertTrue(whiteNear(shown(), 160, 210));

        slide(60);
        touch(MotionEvent.ACTION_DOWN, 40, 150);
        // The drag moves by (+5,+10), taking the circle near (40,110) to (45,120).
        touch(MotionEvent.ACTION_MOVE, 45, 160);
        assertTrue(whiteNear(shown(), 45, 120));

        click(R.id.action_bar_right_action);
        assertNotSame(opened, activity.myBitmap);
        assertFalse(whiteNear(activity.myBitmap, 45, 120));
        assertToolClosedWith(activity.myBitmap);
    }

    /** A GPUImage that keeps the pictures handed to it and those it hands back. */
    static class KeptGPUImage extends GPUImage {
        /**
         * in records every bitmap passed to setImage, including the constructor's; out records
         * every filtered result, in call order.
         */
        final List<Bitmap> in = new ArrayList<>(), out = new ArrayList<>();

        KeptGPUImage(Bitmap image) {
            super(null);
            setImage(image);
        }

        @Override
        public synchronized void setImage(Bitmap bitmap) {
            in.add(bitmap);
            super.setImage(bitmap);
        }

        @Override
        public synchronized Bitmap getBitmapWithFilterApplied() {
            out.add(super.getBitmapWithFilterApplied());
            // The recorded object itself is returned, so identity checks against in and out hold.
            return out.get(out.size() - 1);
        }
    }

    @Test
    public void eyeToolsBulgeEachFaceOnThePreviousFacesResult() throws Exception {
        ShadowFaceDetector.faces = new float[][]{{60, 150, 40}, {140, 250, 40}};
        open();
        for (int thumb : new int[]{R.id.thumb_eyeenlarge, R.id.thumb_autoretouch}) {
            click(thumb);
            KeptGPUImage gpu = new KeptGPUImage(opened);
            // Replaced after the tool opens, so the tool's later filtering passes through this
            // recorder.
            ReflectionHelpers.setField(activity.currentTool, "mGPUImage", gpu);
            touch(MotionEvent.ACTION_DOWN, 40, 150);
            touch(MotionEvent.ACTION_MOVE, 45, 155);
            // One move with two faces filters twice; the first result being the last image fed in
            // shows that the second face's pass starts from the first face's output.
            assertEquals(2, gpu.out.size());
            assertSame(gpu.out.get(0), gpu.in.get(gpu.in.size() - 1));
            // Discarding puts the activity back to its starting state before the next thumbnail.
            click(R.id.action_bar_left_action);
        }
    }

    @Test
    public void spotsRemovalBrushesAndConfirms() throws Exception {
        open();
        click(R.id.thumb_spotsremove);
        slide(50);
        touch(MotionEvent.ACTION_DOWN, 150, 200);
        touch(MotionEvent.ACTION_UP, 150, 200);
        Bitmap brushed = shown();
        assertNotSame(opened, brushed);

        click(R.id.action_bar_right_action);
        assertNotSame(opened, activity.myBitmap);
        // The spot brush leaves a plain skin pixel at exactly SKIN after confirming.
        assertEquals(SKIN, activity.myBitmap.getPixel(150, 200));
        assertToolClosedWith(activity.myBitmap);
    }

    @Test
    public void slimmingDragShowsItsGuideThenBulges() throws Exception {
        open();
        click(R.id.thumb_slimming);
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        touch(MotionEvent.ACTION_MOVE, 150, 200);
        // The guide is checked at (125,200), the midpoint of the drag from (100,200) to (150,200).
        assertTrue(whiteNear(shown(), 125, 200));
        // The brush starts at the slider's position: its circle shows before the slider is moved.
        assertTrue(whiteNear(shown(), 100, 165));

        touch(MotionEvent.ACTION_UP, 150, 200);
        // A tap after the drag bulges nothing.
        touch(MotionEvent.ACTION_DOWN, 50, 250);
        touch(MotionEvent.ACTION_UP, 50, 250);
        // A scale of 0 after the tap means no bulge is pending; the delta of 0 demands exact
        // equality.
        assertEquals(0, setting(activity.currentTool, "bd_filter", "scale"), 0);
        click(R.id.action_bar_right_action);
        assertNotSame(opened, activity.myBitmap);
        assertFalse(whiteNear(activity.myBitmap, 125, 200));
        assertToolClosedWith(activity.myBitmap);
    }

    @Test
    public void tallerDragShowsItsLineThenStretches() throws Exception {
        open();
        click(R.id.thumb_taller);
        // The bump takes its size from the slider, before and after it moves.
        assertEquals(0.5f, setting(activity.currentTool, "bp_filter", "radius"), 0.001f);
        slide(30);
        // Slider 30 gives a radius of 0.3, just as the starting 50 gave 0.5.
        assertEquals(0.3f, setting(activity.currentTool, "bp_filter", "radius"), 0.001f);
        touch(MotionEvent.ACTION_DOWN, 150, 120);
        touch(MotionEvent.ACTION_MOVE, 150, 260);
        // The line is checked at (150,190), midway between y 120 and 260.
        assertTrue(whiteNear(shown(), 150, 190));

        touch(MotionEvent.ACTION_UP, 150, 260);
        click(R.id.action_bar_right_action);
        assertNotSame(opened, activity.myBitmap);
        assertFalse(whiteNear(activity.myBitmap, 150, 190));
        assertToolClosedWith(activity.myBitmap);
    }

    @Test
    public void touchesMapToPicturePixelsWhenThePictureIsStretchedOverTheView() throws Exception {
        open();
        preview().setScaleType(ImageView.ScaleType.FIT_XY);
        idle();
        // The view-to-picture scale of the stretched 200x300 preview; every tool below must report
        // the touch as picture pixel (150,200) within one pixel.
        float sx = preview().getWidth() / 200f, sy = preview().getHeight() / 300f;
        for (int thumb : new int[]{R.id.thumb_spotsremove, R.id.thumb_slimming, R.id.thumb_taller}) {
            click(thumb);
            touch(MotionEvent.ACTION_DOWN, 150 * sx, 200 * sy);
            float[] at = ReflectionHelpers.getField(activity.currentTool, "bitmap_coordinates");
            assertEquals(150, at[0], 1);
            assertEquals(200, at[1], 1);
            click(R.id.action_bar_left_action);
        }
        click(R.id.thumb_hair_touch);
        touch(MotionEvent.ACTION_MOVE, 50 * sx, 200 * sy);
        click(R.id.action_bar_right_action);
        // With no colour picked, the hair brush paints the hair pixel black.
        assertEquals(Color.BLACK, activity.myBitmap.getPixel(50, 200));
    }

    @Test
    public void slimmingAndTallerConfirmedBeforeADragKeepThePicture() throws Exception {
        open();
        click(R.id.thumb_slimming);
        click(R.id.action_bar_right_action);
        // Confirming before any drag keeps the very same bitmap object.
        assertToolClosedWith(opened);

        click(R.id.thumb_taller);
        click(R.id.action_bar_right_action);
        assertToolClosedWith(opened);
    }

    Spring_Canvas springCanvas() {
        return ReflectionHelpers.getField(activity.currentTool, "spring_canvas");
    }

    @Test
    public void springWidthStretchesTheBandBetweenItsLines() throws Exception {
        open();
        click(R.id.thumb_spring_width);
        View line1 = activity.findViewById(R.id.spring_width_line1);
        touch(line1, MotionEvent.ACTION_DOWN, 10, 10);
        touch(line1, MotionEvent.ACTION_MOVE, 40, 10);
        touch(line1, MotionEvent.ACTION_UP, 40, 10);
        // Read after the line has been dragged; the expected width below depends on it.
        int imageWidth = springCanvas().Image_width;

        slide(60);
        click(R.id.action_bar_right_action);
        // Integer arithmetic: an Image_width of 400 would give 200 + 2000/400 = 205.
        assertEquals(200 + 200 * 10 / imageWidth, activity.myBitmap.getWidth());
        assertEquals(300, activity.myBitmap.getHeight());
        // Left of the band and right of it the picture is as it was (the last columns may round off).
        assertEquals(HAIR, activity.myBitmap.getPixel(10, 200));
        assertEquals(SKIN, activity.myBitmap.getPixel(activity.myBitmap.getWidth() - 5, 200));
        assertEquals(View.VISIBLE, preview().getVisibility());
    }

    @Test
    public void springHighStretchesTheBandBetweenItsLines() throws Exception {
        open();
        click(R.id.thumb_spring_high);
        int imageHeight = springCanvas().Image_height;

        slide(70);
        click(R.id.action_bar_right_action);
        assertEquals(200, activity.myBitmap.getWidth());
        // Integer arithmetic: an Image_height of 600 would give 300 + 6000/600 = 310.
        assertEquals(300 + 300 * 20 / imageHeight, activity.myBitmap.getHeight());
        assertEquals(RED, activity.myBitmap.getPixel(100, 0));
        // The top row is still red and the bottom-left pixel is still hair, so the stretch leaves
        // the picture's edges in place.
        assertEquals(HAIR, activity.myBitmap.getPixel(0, activity.myBitmap.getHeight() - 1));
    }

    @Test
    public void springCircleStretchesAndHidesItsCircleOnConfirm() throws Exception {
        open();
        click(R.id.thumb_spring_circle);
        View circle = activity.findViewById(R.id.spring_circle_body);
        assertEquals(View.VISIBLE, circle.getVisibility());
        // The inner crop is a disc filling its square, as the inner ring drawn over it.
        Spring_circle_listening listening = ReflectionHelpers.getField(activity.currentTool, "circle_listening");
        Spring_Canvas canvas = springCanvas();
        Bitmap inner = listening.get_small_circle_bitmap(canvas.src_bm, canvas.src_bm_offset, canvas.src_bm_scalex, canvas.src_bm_scaley);
        // Full alpha three pixels in from the right edge at mid-height shows the disc reaches its
        // square's edge.
        assertEquals(255, Color.alpha(inner.getPixel(inner.getWidth() - 3, inner.getHeight() / 2)));

        slide(30);
        // The inner circle pinches over the same radius as the outer one bulges.
        assertEquals(0.5f, setting(canvas, "bd_filter2", "radius"), 0);
        click(R.id.action_bar_right_action);
        assertTrue(activity.myBitmap.getWidth() > 200);
        assertEquals(300, activity.myBitmap.getHeight());
        assertEquals(View.INVISIBLE, circle.getVisibility());
    }

    @Test
    public void hairBrushRepaintsOnlyPixelsNearThePickedColour() throws Exception {
        open();
        click(R.id.thumb_hair_touch);
        click(R.id.brush_color);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.touch_text).getVisibility());
        touch(MotionEvent.ACTION_DOWN, 100, 50);
        // The down at (100,50) lies in the red band, and the prompt hides once it lands.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.touch_text).getVisibility());

        // After the move, hair at 92 becomes RED, skin at 102 is left alone and hair at 50 is out
        // of reach.
        touch(MotionEvent.ACTION_MOVE, 95, 200);
        click(R.id.action_bar_right_action);
        Bitmap result = activity.myBitmap;
        assertEquals(RED, result.getPixel(92, 200));
        assertEquals(SKIN, result.getPixel(102, 200));
        assertEquals(HAIR, result.getPixel(50, 200));
        assertToolClosedWith(result);
    }

    @Test
    public void hairBrushWeighsEveryColourChannel() throws Exception {
        Bitmap picture = picture(200, 300);
        picture.setPixel(45, 200, 0xFF262020); // the hair's colour with a little more red
        picture.setPixel(55, 200, 0xFF20E0E0); // the hair's red, but light green and blue
        open(picture);
        click(R.id.thumb_hair_touch);
        touch(MotionEvent.ACTION_MOVE, 50, 200);
        click(R.id.action_bar_right_action);
        // The pixel close to the hair colour is painted, while the one that differs in green and
        // blue is kept exactly.
        assertEquals(Color.BLACK, activity.myBitmap.getPixel(45, 200));
        assertEquals(0xFF20E0E0, activity.myBitmap.getPixel(55, 200));
    }

    File outputFolder() {
        // The folder where saved output is expected.
        return new File(Environment.getExternalStorageDirectory(), "Smartguyde");
    }

    /** Settings' auto-save to album: 0 = yes, 1 = no. */
    void autoSave(int choice) {
        app.getSharedPreferences(TouchupActivity.PREFS_NAME, 0).edit().putInt("AUTO_SAVE_TO_ALBUM", choice).commit();
    }

    @Test
    public void okWithAutoSaveSavesToTheGalleryAndSharesTheFile() throws Exception {
        autoSave(0);
        open();
        click(R.id.action_bar_right_action);

        // OK with auto-save opens the file-based share screen, passing the saved path as
        // "share_photo".
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Styling_photoshare_Activity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("share_photo"));
        assertEquals(outputFolder(), saved.getParentFile());
        // Name pattern: Output_, digit groups joined by "-" and "_", then .png.
        assertTrue(saved.getName().matches("Output_\\d+-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d{4}\\.png"));
        assertEquals(200, BitmapFactory.decodeFile(saved.getPath()).getWidth());
        // Saving adds a gallery row titled with the file name.
        assertTrue(gallery.titles().contains(saved.getName()));
        assertEquals(app.getString(R.string.image_saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void okWithoutAutoSaveHandsTheBytesOnAndSavesOnFirstShare() throws Exception {
        autoSave(1);
        open();
        click(R.id.action_bar_right_action);

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Styling_photoshare_Activity_withsave.class.getName(), share.getComponent().getClassName());
        // Without auto-save, the picture travels as PNG bytes and nothing is added to the gallery
        // yet.
        byte[] bytes = share.getByteArrayExtra("share_photo_byte");
        assertEquals(200, BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getWidth());
        assertEquals(outputFolder().getPath(), share.getStringExtra("dir_out"));
        assertFalse(gallery.titles().contains("Output_"));

        // Emptying the folder means the single file counted below can only come from the share
        // press.
        for (File f : outputFolder().listFiles()) f.delete();
        outputFolder().delete();
        Styling_photoshare_Activity_withsave screen = Robolectric.buildActivity(Styling_photoshare_Activity_withsave.class, share).setup().get();
        screen.findViewById(R.id.btn_share2).performClick();
        // Share button 2 targets the WhatsApp package and saves the file first.
        assertEquals("com.whatsapp", shadowOf(screen).getNextStartedActivity().getPackage());
        String[] saved = outputFolder().list();
        assertEquals(1, saved.length);
        assertTrue(gallery.titles().contains(saved[0]));
    }

    @Test
    public void savingThatCannotWriteSaysSoAndSharesNothing() throws Exception {
        outputFolder().getParentFile().mkdirs();
        // A plain file sits where the output folder should be, so saving cannot create the folder.
        new java.io.FileOutputStream(outputFolder()).close();
        autoSave(0);
        open();
        click(R.id.action_bar_right_action);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(app.getString(R.string.styling_photo_failed), ShadowToast.getTextOfLatestToast());

        autoSave(1);
        // The same activity is confirmed again without auto-save; the failure then shows up only
        // when sharing.
        click(R.id.action_bar_right_action);
        Intent share = shadowOf(activity).getNextStartedActivity();
        Styling_photoshare_Activity_withsave screen = Robolectric.buildActivity(Styling_photoshare_Activity_withsave.class, share).setup().get();
        screen.findViewById(R.id.btn_share2).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(app.getString(R.string.styling_photo_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareScreenSendsTheFileToEachAppAndTheTickGoesHome() throws Exception {
        autoSave(0);
        open();
        click(R.id.action_bar_right_action);
        Intent share = shadowOf(activity).getNextStartedActivity();
        Styling_photoshare_Activity screen = Robolectric.buildActivity(Styling_photoshare_Activity.class, share).setup().get();

        // Button order matches these packages; each press must send ACTION_SEND with a stream.
        String[] apps = {"com.tencent.mm", "com.whatsapp", "com.facebook.katana", "com.instagram.android", "com.sina.weibo"};
        int[] buttons = {R.id.btn_share1, R.id.btn_share2, R.id.btn_share3, R.id.btn_share4, R.id.btn_share5};
        for (int i = 0; i < 5; i++) {
            screen.findViewById(buttons[i]).performClick();
            Intent sent = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(apps[i], sent.getPackage());
            assertTrue(sent.hasExtra(Intent.EXTRA_STREAM));
        }

        screen.findViewById(R.id.action_bar_right_action).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // The tick starts HomeActivity, finishes the screen and starts nothing else.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void touchUpFragmentSetsItsActionBarWhoseCameraActionOpensTheCamera() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Adds the fragment to HomeActivity; the literal "Touch Up" is the title it must set.
        home.Add(new TouchupFragment());
        idle();
        assertEquals("Touch Up", ((TextView) home.findViewById(R.id.txtTitle)).getText().toString());
        home.findViewById(R.id.action_bar_right_action).performClick();
        idle();
        // The camera action replaces the container's fragment with CameraCaptureFragment.
        assertTrue(home.getFragmentManager().findFragmentById(R.id.container) instanceof CameraCaptureFragment);
    }
}
