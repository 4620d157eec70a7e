/*
 * Drives StylingActivity end to end under Robolectric on a phone with two registered cameras.
 * Tests press toolbar buttons, strip thumbnails and camera controls, then check the views, the
 * static state of Screen_Controller, Camera_Controller, StylingFragment and Gpu_filter, and the
 * photos handed to the share screen. Preview frames travel through the camera's preview callback
 * and the detection thread, and the face found is read back from Screen_Controller's static
 * fields. That static state outlives each activity, so setup clears it before building, and tests
 * that change shared camera parameters or the static display rotation put them back. The last
 * tests drive the lower-level rules directly: pinch and turn limits, score bounds, item lists,
 * failed album picks and camera size choice.
 */
package com.cyleno.smartguyde.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyleno.smartguyde.R;
import com.cyleno.smartguyde.fragments.StylingFragment;
import com.cyleno.smartguyde.styling.Camera_Controller;
import com.cyleno.smartguyde.styling.Gpu_filter;
import com.cyleno.smartguyde.styling.Screen_Controller;
import com.cyleno.smartguyde.styling.Styling_ImageView;
import com.cyleno.smartguyde.utils.Utilities;
import com.cyleno.smartguyde.views.CameraPreview;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The styling camera as the hub opens it (a plain intent), with a back and a front camera. The camera hands over a
 * real JPEG when it takes a picture, and the face detector finds the face the test sets.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowJpegCamera.class, ShadowFaceDetector.class})
public class StylingActivityTest {

    // Kept so a test can drive the lifecycle later, as the effects test does with pause and
    // resume.
    private ActivityController<StylingActivity> controller;
    private StylingActivity activity;

    @Before
    public void phoneWithTwoCameras() {
        // Camera ids are registered equal to the facing constants (back 0, front 1), so
        // getLastOpenedCameraId can be compared with CAMERA_FACING_FRONT or CAMERA_FACING_BACK;
        // the back sensor is mounted at 90 and the front at 270.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        // No faces are set, so detection finds none until a test puts its own coordinates here;
        // the field is static and would otherwise carry over from the test before.
        ShadowFaceDetector.faces = new float[0][];
        // Robolectric's media player needs media info registered for the exact data source it is
        // given: here the smartscore sound, addressed by package and raw resource id, lasting 500
        // ms with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.cyleno.smartguyde/" + R.raw.smartscore),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        // The face and the sound left from an earlier screen.
        for (String detected : new String[]{"eyedistants", "centerx", "centery"})
            ReflectionHelpers.setStaticField(Screen_Controller.class, detected, 0f);
        ReflectionHelpers.setStaticField(Screen_Controller.class, "isPlaying", false);
        // setup() takes the activity through create, start, post-create, resume and visible; the
        // idle that follows runs whatever those steps posted to the main looper.
        controller = Robolectric.buildActivity(StylingActivity.class).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    // Every press is followed by an idle of the main looper, so the work the click posts has run
    // before the test asserts.
    private void click(int id) {
        view(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private ViewGroup strip() {
        return (ViewGroup) view(R.id.style_scrollview_body);
    }

    /** Presses the nth thumbnail of the toolbar's strip. */
    private void pick(int n) {
        // Thumbnails are addressed by child index; in the item and frame lists child 0 is the
        // delete button, so 1 is the first real thumbnail.
        strip().getChildAt(n).performClick();
        ShadowLooper.idleMainLooper();
    }

    private Camera camera() {
        // Read afresh from the static preview each time, so after a camera switch this returns the
        // newly opened camera, not the one from setup.
        return Camera_Controller.preview.mCamera;
    }

    private List<Styling_ImageView> items() {
        // Collects the placed items in child order, skipping power_circle, which lives in the same
        // container; any other kind of child would fail the cast. The last entry is the item added
        // most recently.
        ViewGroup screen = (ViewGroup) view(R.id.object_screen);
        List<Styling_ImageView> items = new ArrayList<Styling_ImageView>();
        for (int i = 0; i < screen.getChildCount(); i++)
            if (screen.getChildAt(i) != Screen_Controller.power_circle)
                items.add((Styling_ImageView) screen.getChildAt(i));
        return items;
    }

    /** Adds the first item of a category of the objects list: 0 style, 1 body, 6 glasses, 7 hat. */
    private Styling_ImageView addItem(int category) {
        // Opens the objects list, then the category, then its first item past the delete button.
        // Example: addItem(6) presses style_btn1, thumbnail 6 (glasses) and thumbnail 1, and
        // returns the new last child of object_screen.
        click(R.id.style_btn1);
        pick(category);
        pick(1);
        return items().get(items().size() - 1);
    }

    /** The item's view is drawn centred on (x, y) once laid out. */
    private void assertShownAt(float x, float y, Styling_ImageView item) {
        // Advances the main looper by 20 ms so layout and posted position updates run, then
        // compares the view's centre (left edge plus half its width) with the wanted point to
        // within 3 px.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        assertEquals(x, item.getX() + item.getWidth() / 2f, 3);
        assertEquals(y, item.getY() + item.getHeight() / 2f, 3);
    }

    /** Where the last detection put the face, in view pixels. */
    private static float face(String coordinate) {
        // Reads a static float by reflection; the names used are centerx, centery and eyedistants.
        return ReflectionHelpers.<Float>getStaticField(Screen_Controller.class, coordinate);
    }

    /** One preview frame through the camera's callback, the detection thread and the UI thread. */
    private void frame() throws Exception {
        // 640 x 480 x 3 / 2 = 460800 bytes, the size of a 640x480 YUV 4:2:0 frame; the bytes stay
        // zero because the face comes from the shadow detector, not from the pixels.
        shadowOf(camera()).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        // Waits up to 5 s for the detection thread so its result is ready; when the field is null
        // no join happens. The final idle runs what the thread posted to the UI.
        Thread detection = ReflectionHelpers.getStaticField(Camera_Controller.class, "prevew_thread");
        if (detection != null)
            detection.join(5000);
        ShadowLooper.idleMainLooper();
    }

    /** The path the share screen was opened with. */
    private String sharedPhoto() {
        // Drains the started-activity queue up to the share screen's intent, skipping other
        // starts; if the share screen was never started the queue yields null and the test fails
        // with a NullPointerException.
        Intent next;
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (!Styling_photoshare_Activity.class.getName().equals(next.getComponent().getClassName()));
        return next.getStringExtra("share_photo");
    }

    private static void assertColour(int expected, int actual) {
        // Each channel must differ by less than 40, leaving room for JPEG loss and scaling.
        // Example: expected 0xff888888 against 0xff8a7f90 passes (differences 2, 9, 8), while a
        // red of 0xc8 against 0x88 fails (64).
        assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected),
                Math.abs(Color.red(expected) - Color.red(actual)) < 40
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    private int drawableColour(int id, int x, int y) {
        // Decodes the drawable as the test's resources give it and returns one pixel, the colour a
        // saved photo must show where that drawable was drawn.
        return BitmapFactory.decodeResource(activity.getResources(), id).getPixel(x, y);
    }

    @Test
    public void shutterSavesThePictureWithItsItemAndFrameAndOpensTheShareScreen() {
        Styling_ImageView item = addItem(0);
        click(R.id.style_btn2);
        pick(1);

        click(R.id.btnCapture);

        String path = sharedPhoto();
        File file = new File(path);
        // getParentFile gives the folder of the saved photo; the absolute form keeps the
        // comparison independent of how the path was written.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Smartguyde"), file.getParentFile().getAbsoluteFile());
        Bitmap photo = BitmapFactory.decodeFile(path);
        // The front camera's 640x480 shot, turned upright.
        assertEquals(480, photo.getWidth());
        assertEquals(640, photo.getHeight());
        // Column 3 of row 320 lies in the frame's border and is compared with the frame drawable's
        // own corner pixel.
        assertColour(drawableColour(R.drawable.frame1, 2, 2), photo.getPixel(3, 320));
        // Item centres are in preview pixels, and sx and sy scale them to the 480x640 photo. For a
        // 960x1280 preview, sx = sy = 0.5, so an item at (540, 720) is checked at (270, 360).
        float sx = 480f / Camera_Controller.preview_raw_width, sy = 640f / Camera_Controller.preview_raw_height;
        assertColour(drawableColour(R.drawable.item_style_00, 48, 48),
                photo.getPixel((int) (item.get_centerX() * sx), (int) (item.get_centerY() * sy)));
        // (240, 200) is clear of the frame and the item, so it keeps the grey of the shot.
        assertColour(Color.GRAY, photo.getPixel(240, 200));
    }

    @Test
    public void timerCountsDownWithControlsBlockedThenShootsAndBackWorksAgain() throws Exception {
        TextView count = (TextView) view(R.id.shot_count);
        // The text watcher records the thread of every change to the count; at the end each one
        // must be the test thread, which is Robolectric's main thread.
        final List<Thread> counters = new ArrayList<Thread>();
        count.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) { counters.add(Thread.currentThread()); }
        });
        // Finger mode, then the 3 s timer; the count label shows 3 at once.
        click(R.id.cam_finger_btn);
        click(R.id.cam_3s_btn);
        assertEquals("3", count.getText().toString());
        assertEquals(View.VISIBLE, count.getVisibility());

        // While the count runs, a tap on the touch area and a back press must start nothing and
        // must not finish the activity.
        click(R.id.btnCapture);
        long now = SystemClock.uptimeMillis();
        view(R.id.touch_area).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        view(R.id.touch_area).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 50, 0));
        activity.onBackPressed();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // Each second of looper time lowers the count by one; after the third second it hides and
        // the picture is taken.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("2", count.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("1", count.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, count.getVisibility());
        assertTrue(new File(sharedPhoto()).exists());
        // The count is only ever shown by the UI thread.
        for (Thread counter : counters)
            assertEquals(Thread.currentThread(), counter);

        // With the countdown over, back finishes the activity again.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fingerTapFlashGridAndCameraSwitch() {
        // In finger mode a single tap on the touch area takes the picture.
        click(R.id.cam_finger_btn);
        View touch = view(R.id.touch_area);
        long now = SystemClock.uptimeMillis();
        touch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 50, 0));
        ShadowLooper.idleMainLooper();
        assertTrue(new File(sharedPhoto()).exists());

        click(R.id.cam_grid_btn);
        assertEquals(View.VISIBLE, view(R.id.grid_layout).getVisibility());
        click(R.id.cam_grid_btn);
        assertEquals(View.INVISIBLE, view(R.id.grid_layout).getVisibility());

        // The front camera is open at start; switching reopens the back one and restarts its
        // preview.
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        click(R.id.cam_switch_btn);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera()).isPreviewing());

        // Declaring the supported flash modes lets each press of the flash button step through
        // torch, off, on and auto, showing the matching icon each time.
        Camera.Parameters parameters = camera().getParameters();
        parameters.set("flash-mode-values", "off,on,auto,torch");
        camera().setParameters(parameters);
        String[] modes = {"torch", "off", "on", "auto"};
        int[] icons = {R.drawable.style_flash_cam_selected, R.drawable.style_flash_cam_off,
                R.drawable.style_flash_cam_on, R.drawable.style_flash_cam_auto};
        for (int i = 0; i < 4; i++) {
            click(R.id.cam_flash_btn);
            assertEquals(modes[i], camera().getParameters().getFlashMode());
            assertEquals(icons[i], shadowOf(((android.widget.ImageView) view(R.id.cam_flash_btn)).getDrawable()).getCreatedFromResId());
        }

        click(R.id.btnCapture);
        // The back camera's 640x480 shot, turned upright.
        Bitmap photo = BitmapFactory.decodeFile(sharedPhoto());
        assertEquals(480, photo.getWidth());
        assertEquals(640, photo.getHeight());
    }

    @Test
    public void itemsAreAddedReplacedFocusedAndDraggedByTheFirstTouchAndDeleted() throws Exception {
        // Picking a second body item while one is placed replaces it in the same view instead of
        // adding one: there is still one item, now showing item_body_01.
        Styling_ImageView item = addItem(1);
        assertEquals(View.VISIBLE, item.getVisibility());
        pick(2);
        assertEquals(1, items().size());
        assertEquals(R.drawable.item_body_01, item.imageID);

        // Switching to the frame list leaves the item unfocused, with no background.
        click(R.id.style_btn2);
        assertNull(item.getBackground());
        // The first touch focuses the item and opens its list (from a thread of its own); its move
        // drags the item.
        int x = item.get_centerX(), y = item.get_centerY();
        long now = SystemClock.uptimeMillis();
        item.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Polls for up to 100 rounds of 20 ms, about 2 s, because the item's list is filled from
        // another thread.
        for (int i = 0; i < 100 && strip().getChildCount() != 4; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(4, strip().getChildCount());
        assertEquals(R.drawable.style_highlight, shadowOf(item.getBackground()).getCreatedFromResId());
        // Moving from (100, 100) to (130, 140) must shift the item's centre by (30, 40).
        item.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 130, 140, 0));
        item.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 130, 140, 0));
        assertShownAt(x + 30, y + 40, item);

        // Thumbnail 0 of the item's list deletes the focused item.
        pick(0);
        assertTrue(items().isEmpty());
    }

    @Test
    public void faceItemsAreShownOnTheFaceAndFollowIt() throws Exception {
        // A face 100 px between the eyes at (150, 200) of the searched frame.
        ShadowFaceDetector.faces = new float[][]{{150, 200, 100, 0}};
        // The first frame is detected before the glasses are added, so they are placed on a known
        // face; the frame after adding repositions them.
        frame();
        Styling_ImageView glasses = addItem(6);
        frame();
        // Face x is given in a 320-wide searched frame: 150 becomes 150 x preview_raw_width / 320,
        // for example 450 on a 960 px preview.
        assertEquals(150f * Camera_Controller.preview_raw_width / 320, face("centerx"), 1);
        assertShownAt(face("centerx"), face("centery"), glasses);

        // Sideways at the same distance, then nearer and tilted.
        ShadowFaceDetector.faces = new float[][]{{200, 200, 100, 0}};
        frame();
        assertShownAt(face("centerx"), face("centery"), glasses);
        ShadowFaceDetector.faces = new float[][]{{190, 230, 140, 15}};
        frame();
        assertShownAt(face("centerx"), face("centery"), glasses);
        // The face's fourth value, 15, becomes the item's rotation in degrees.
        assertEquals(15, glasses.getRotation(), 0.01);
        // "glasses" is drawn at scale 1 for 130 px between the eyes.
        assertEquals(face("eyedistants") / 130, glasses.imgscale, 0.01);

        // A hat added while the face keeps still goes onto it, 230 px above the eyes at scale 1.
        Styling_ImageView hat = addItem(7);
        frame();
        // 625 / 5.6 ≈ 111.6 px between the eyes is the hat's scale 1; at 223.2 px the scale is 2
        // and the hat's centre sits 460 px above the eyes.
        float scale = face("eyedistants") / (625f / 5.6f);
        assertShownAt(face("centerx"), face("centery") - 230 * scale, hat);
        // Adding the hat must not move the glasses.
        assertShownAt(face("centerx"), face("centery"), glasses);
    }

    @Test
    public void framesArePickedAndDeletedAndTurnSmartscoreOff() {
        click(R.id.style_btn2);
        // Thirteen thumbnails: the delete button and twelve frames. Picking the last one also
        // turns the score off and hides its bubble.
        assertEquals(13, strip().getChildCount());
        pick(12);
        assertEquals(R.drawable.frame12, shadowOf(view(R.id.frame_screen).getBackground()).getCreatedFromResId());
        assertFalse(StylingFragment.men_power_on);
        assertEquals(View.INVISIBLE, StylingFragment.index_layout.getVisibility());

        pick(0);
        assertNull(view(R.id.frame_screen).getBackground());
    }

    @Test
    public void effectsRunOnTheLivePictureAndSurvivePauseAndResume() {
        final boolean[] flips = new boolean[2];
        // The GPUImage is swapped for a subclass that records the flip flags it is set up with,
        // before any effect starts it.
        Camera_Controller.mGPUImage = new GPUImage(activity) {
            @Override
            public void setUpCamera(Camera camera, int degrees, boolean flipHorizontal, boolean flipVertical) {
                flips[0] = flipHorizontal;
                flips[1] = flipVertical;
                super.setUpCamera(camera, degrees, flipHorizontal, flipVertical);
            }
        };
        click(R.id.style_btn4);
        String[] names = {"Cool", "Fresh", "Vintage", "B&W", "Mono"};
        int[] buttons = {R.id.btn_effect_cool, R.id.btn_effect_fresh, R.id.btn_effect_vintage, R.id.btn_effect_bw, R.id.btn_effect_mono};
        // Each effect button names its filter in Gpu_filter.filter_name.
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i]);
            assertEquals(names[i], Gpu_filter.filter_name);
        }
        assertTrue(Gpu_filter.filteron);
        assertEquals(View.VISIBLE, Camera_Controller.Glsurface.getVisibility());
        assertTrue(shadowOf(camera()).isPreviewing());
        // The front camera's picture is mirrored left to right, not turned upside down.
        assertTrue(flips[0]);
        assertFalse(flips[1]);

        click(R.id.btn_effect_cool);
        // Pausing and resuming must keep the chosen effect on and the preview running.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertTrue(Gpu_filter.filteron);
        assertEquals("Cool", Gpu_filter.filter_name);
        assertTrue(shadowOf(camera()).isPreviewing());

        // Original turns filtering off and swaps the GL surface back for the plain preview.
        click(R.id.btn_effect_original);
        assertFalse(Gpu_filter.filteron);
        assertEquals(View.GONE, Camera_Controller.Glsurface.getVisibility());
        assertEquals(View.VISIBLE, Camera_Controller.preview.getVisibility());
    }

    @Test
    public void smartscoreShowsTheScoreAtTheFaceAndCongratulatesOnceNearPerfect() throws Exception {
        ShadowFaceDetector.faces = new float[][]{{150, 200, 100, 0}};
        // One frame with a face shows the score bubble over the face's x, and its text contains
        // the current value.
        frame();
        View bubble = StylingFragment.index_layout;
        float x = 150f * Camera_Controller.preview_raw_width / 320;
        assertEquals(View.VISIBLE, bubble.getVisibility());
        assertEquals(x, Screen_Controller.power_circle.get_centerX(), 1);
        assertTrue(bubble.getX() <= x && x <= bubble.getX() + bubble.getWidth());
        assertTrue(StylingFragment.power_text.getText().toString().contains("" + StylingFragment.men_power_value));

        // The static player is read before the loop, so the same instance is checked for playing
        // afterwards.
        MediaPlayer player = ReflectionHelpers.getStaticField(Screen_Controller.class, "player");
        // Frames repeat, up to 200, until the score reaches 95; the congratulation bubble and
        // sound are then expected.
        for (int i = 0; i < 200 && StylingFragment.men_power_value < 95; i++)
            frame();
        assertEquals(View.VISIBLE, StylingFragment.cong_layout.getVisibility());
        assertEquals(" Congrats! Near Perfection!", StylingFragment.cong_text.getText().toString());
        assertTrue(player.isPlaying());
    }

    @Test
    public void albumPhotoIsCroppedShownSearchedFilteredAndSavedWithItsItems() throws Exception {
        // The album button asks ImageActivity for a picture, flagged as coming from styling, under
        // ACTIVITY_SELECT_IMAGE.
        click(R.id.album_btn);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImageActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertTrue(pick.intent.getBooleanExtra("is_styling", false));
        assertEquals(StylingActivity.ACTIVITY_SELECT_IMAGE, pick.requestCode);

        // The picked photo is a blue 600x900 PNG in the cache folder, returned as a plain file
        // path, not a content URI.
        File picked = new File(activity.getCacheDir(), "picked.png");
        Bitmap blue = Bitmap.createBitmap(600, 900, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        blue.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picked));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(picked.getPath())));

        // The result starts the cropper; it is built from that request, its button1 accepts the
        // crop, and its result is passed back.
        Intent cropRequest = shadowOf(activity).getNextStartedActivityForResult().intent;
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropRequest).setup().get();
        crop.findViewById(android.R.id.button1).performClick();
        // The face is set before the crop result arrives, so detection on the album image finds
        // it.
        ShadowFaceDetector.faces = new float[][]{{100, 120, 60, 0}};
        shadowOf(activity).receiveResult(cropRequest, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        ShadowLooper.idleMainLooper();

        int w = Camera_Controller.preview_raw_width, h = Camera_Controller.preview_raw_height;
        assertTrue(StylingFragment.album_on);
        assertEquals(View.VISIBLE, view(R.id.album_image).getVisibility());
        assertEquals(w, StylingFragment.image_bitmap.getWidth());
        assertEquals(h, StylingFragment.image_bitmap.getHeight());
        assertColour(Color.BLUE, StylingFragment.image_bitmap.getPixel(w / 2, h / 2));
        // Album coordinates scale by h / 320: a face at x 100 lands at 100 h / 320, for example
        // 400 for h = 1280.
        float found = h / 320f;
        assertEquals(100 * found, face("centerx"), 1);

        click(R.id.style_btn4);
        click(R.id.btn_effect_bw);
        // A black-and-white effect on an album photo is kept by the fragment as a
        // GPUImageFilterGroup in album_filter, read by reflection.
        assertTrue(ReflectionHelpers.getField(activity.getFragmentManager().findFragmentById(R.id.container), "album_filter")
                instanceof GPUImageFilterGroup);

        // Glasses added after the pick sit on the album's face; the photo keeps its size while their list is open.
        Styling_ImageView item = addItem(6);
        assertShownAt(face("centerx"), face("centery"), item);
        // Opening the glasses list must not change the height of the album image or the preview
        // from h.
        assertEquals(h, view(R.id.album_image).getHeight());
        assertEquals(h, Camera_Controller.preview.getHeight());
        click(R.id.btnCapture);
        Bitmap photo = BitmapFactory.decodeFile(sharedPhoto());
        // The saved photo keeps the preview's size, so item centres need no scaling; its corner is
        // the blue album and the item's centre shows the glasses drawable.
        assertEquals(w, photo.getWidth());
        assertEquals(h, photo.getHeight());
        assertColour(Color.BLUE, photo.getPixel(2, 2));
        assertColour(drawableColour(R.drawable.item_glasses_00, 48, 48), photo.getPixel(item.get_centerX(), item.get_centerY()));
    }

    // The rules the jobs rest on.

    private static MotionEvent twoFingers(int action, float distance, double degrees) {
        // Builds a two-pointer event with pointer 0 at (100, 100) and pointer 1 at the given
        // distance and angle from it. Example: distance 200 at 0 degrees puts pointer 1 at (300,
        // 100); 100 at 90 degrees puts it at (100, 200).
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
        }
        coords[0].x = 100;
        coords[0].y = 100;
        coords[1].x = 100 + (float) (distance * Math.cos(Math.toRadians(degrees)));
        coords[1].y = 100 + (float) (distance * Math.sin(Math.toRadians(degrees)));
        long now = SystemClock.uptimeMillis();
        // Meta and button state 0, precision 1, and device, edge flags, source and flags all 0.
        return MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Puts a second finger down at 100 px, moves it to the given spacing and angles in turn, and lifts it. */
    private static void pinch(View item, float distance, double... turns) {
        long now = SystemClock.uptimeMillis();
        item.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Pointer index 1 shifted into the action marks the second finger going down, at 100 px
        // spacing and 0 degrees, the baseline for scale and turn.
        item.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 0));
        for (double degrees : turns)
            item.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, distance, degrees));
        // The second finger lifts at the last spacing and angle, so the release adds no change of
        // its own.
        item.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), distance, turns[turns.length - 1]));
        item.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void pinchAndTurnStayWithinTheirLimits() {
        Styling_ImageView item = addItem(0);
        float start = item.imgscale;

        pinch(item, 200, 0);
        assertEquals(2 * start, item.imgscale, 0.01);
        // Scale follows spacing over the 100 px start, so 200 doubled it. These two pinches aim
        // just past 6 and just under 0.5: with start 1, spacing 310 gives 2 x 3.1 = 6.2 and
        // spacing 15 gives 2 x 0.15 = 0.3, and both leave the scale at 2.
        pinch(item, 100 * 6 / (2 * start) + 10, 0);
        assertEquals(2 * start, item.imgscale, 0.01);
        pinch(item, 100 * 0.5f / (2 * start) - 10, 0);
        assertEquals(2 * start, item.imgscale, 0.01);

        // Turns add up over pinches: 60 is accepted, a further 60 (to 120) is refused, and -100
        // from 60 gives -40.
        pinch(item, 100, 60);
        assertEquals(60, item.rotate, 0.5);
        pinch(item, 100, 60);
        assertEquals(60, item.rotate, 0.5);
        pinch(item, 100, -100);
        assertEquals(-40, item.rotate, 0.5);
        // A turn shown within the limit and carried on past it is dropped, and the item shows its turn again.
        pinch(item, 100, 30, 150);
        // From -40, the 30 turn shows -10 and the 150 turn would reach 110, so the whole pinch
        // leaves -40.
        assertEquals(-40, item.rotate, 0.5);
        assertEquals(-40, item.getRotation(), 0.5);
    }

    @Test
    public void scoreStaysBetween55And98AndNoFaceHidesIt() {
        // facedetect takes x, y and eye spacing, then an angle. Near, far and off-centre faces
        // must all score between 55 and 98, and 60 repeats of one face must not push the score
        // past 98.
        float[][] faces = {{96, 100, 320}, {10, 300, 5}, {400, 50, 900}, {96, 200, 320}};
        for (float[] face : faces) {
            Screen_Controller.facedetect(face[0], face[1], face[2], 0);
            ShadowLooper.idleMainLooper();
            assertTrue(StylingFragment.men_power_value >= 55 && StylingFragment.men_power_value <= 98);
        }
        for (int i = 0; i < 60; i++) {
            Screen_Controller.facedetect(96, 200, 320, 0);
            ShadowLooper.idleMainLooper();
            assertTrue(StylingFragment.men_power_value <= 98);
        }
        // All zeros give no face: the score becomes 0 and both bubbles hide.
        Screen_Controller.facedetect(0, 0, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(0, StylingFragment.men_power_value);
        assertEquals(View.INVISIBLE, StylingFragment.index_layout.getVisibility());
        assertEquals(View.INVISIBLE, StylingFragment.cong_layout.getVisibility());
    }

    @Test
    public void itemListStopsAtTheFirstMissingDrawable() {
        click(R.id.style_btn3);
        // The strip opened by style_btn3 has 6 thumbnails; thumbnail 3 opens a category that lists
        // only drawables that exist.
        assertEquals(6, strip().getChildCount());
        pick(3);
        // The delete button, then item_tie_00 to item_tie_02: item_tie_03 does not exist.
        assertEquals(4, strip().getChildCount());
        // Thumbnail 3 of that list is the third tie, item_tie_02.
        pick(3);
        assertEquals(R.drawable.item_tie_02, items().get(0).imageID);
    }

    @Test
    public void failedOrCancelledAlbumPickGoesBackToTheCamera() {
        click(R.id.album_btn);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The last answer is a picture whose provider gives no local file path.
        Intent[] answers = {null, new Intent().setData(Uri.parse("/no/such/picture.jpg")), new Intent(),
                new Intent().setData(Uri.parse("content:picture"))};
        int[] codes = {Activity.RESULT_OK, Activity.RESULT_OK, Activity.RESULT_CANCELED, Activity.RESULT_OK};
        for (int i = 0; i < answers.length; i++) {
            // Album mode is forced on and detection off before each answer, so every answer on its
            // own must bring back camera mode and start no cropper.
            StylingFragment.album_on = true;
            Camera_Controller.facedetect_on = false;
            shadowOf(activity).receiveResult(pick, codes[i], answers[i]);
            assertFalse(StylingFragment.album_on);
            assertTrue(Camera_Controller.facedetect_on);
            assertEquals(View.GONE, view(R.id.album_image).getVisibility());
            assertNull(shadowOf(activity).getNextStartedActivityForResult());
        }
    }

    @Test
    public void previewSizeFollowsThePictureAspectRatio() {
        Camera.Parameters parameters = camera().getParameters();
        // The flattened parameters are saved so they can be restored afterwards.
        String before = parameters.flatten();
        // A 1920x1080 picture is 16:9; of the preview sizes, 1440x1080 is 4:3 and 1280x720 is
        // 16:9, so the latter must be chosen.
        parameters.set("picture-size-values", "1920x1080");
        parameters.set("preview-size-values", "1440x1080,1280x720");
        camera().setParameters(parameters);
        try {
            Camera_Controller.preview.SetAutoModes();

            assertEquals(1280, camera().getParameters().getPreviewSize().width);
            assertEquals(720, camera().getParameters().getPreviewSize().height);
        } finally {
            // The shadow camera keeps its parameters for the next tests.
            parameters.unflatten(before);
            camera().setParameters(parameters);
        }
    }

    /**
     * A phone's camera hands out a copy of its settings, which only setParameters applies; the settings a test
     * gives it are gone with it.
     */
    @Implements(Camera.class)
    public static class ShadowCopyingCamera extends ShadowJpegCamera {
        @Implementation
        @Override
        protected Camera.Parameters getParameters() {
            // Camera.Parameters has no public constructor, so a fresh one is made by reflection
            // for this camera and filled from the flattened shadow settings; changes to it reach
            // the camera only through setParameters.
            Camera.Parameters copy = ReflectionHelpers.callConstructor(Camera.Parameters.class, ClassParameter.from(Camera.class, camera));
            copy.unflatten(super.getParameters().flatten());
            return copy;
        }
    }

    private void setCamera(String key, String value) {
        // Read, edit and write back, the only way a setting sticks under the copying shadow.
        Camera.Parameters parameters = camera().getParameters();
        parameters.set(key, value);
        camera().setParameters(parameters);
    }

    @Test
    @Config(shadows = ShadowCopyingCamera.class)
    public void toolbarButtonsSetTheCamerasFocusMode() {
        // style_btn1, which opens the objects list, sets macro focus, and style_btn5 sets auto.
        setCamera("focus-mode-values", "auto,macro");
        click(R.id.style_btn1);
        assertEquals("macro", camera().getParameters().getFocusMode());
        click(R.id.style_btn5);
        assertEquals("auto", camera().getParameters().getFocusMode());
    }

    @Test
    @Config(shadows = ShadowCopyingCamera.class)
    public void pictureSizeIsOneTheCameraSupportsInEitherOrientation() {
        // The wanted photo size, then the fallback camera size, each supported only upright.
        String[] sizes = {Utilities.GetPhotoWidth(activity) + "x" + Utilities.GetPhotoHeight(activity),
                Utilities.GetCameraWidth(activity) + "x" + Utilities.GetCameraHeight(activity)};
        // Each round the camera lists only that one size, and SetAutoModes must pick it, width by
        // height as listed.
        for (String size : sizes) {
            setCamera("picture-size-values", size);
            Camera_Controller.preview.SetAutoModes();
            Camera.Size set = camera().getParameters().getPictureSize();
            assertEquals(size, set.width + "x" + set.height);
        }
    }

    @Test
    @Config(shadows = ShadowCopyingCamera.class)
    public void captureWithNoPictureSizeOfThePreviewShapeKeepsTheCamerasOwn() {
        // Capture with a 1280x720 preview still saves a photo and leaves the picture size at the
        // camera's own 1280x960, a 4:3 size.
        setCamera("preview-size", "1280x720");
        click(R.id.btnCapture);
        assertTrue(new File(sharedPhoto()).exists());
        assertEquals(1280, camera().getParameters().getPictureSize().width);
        assertEquals(960, camera().getParameters().getPictureSize().height);
    }

    @Test
    @Config(shadows = ShadowCopyingCamera.class)
    public void jpegRotationIsSetInDegrees() {
        // The front camera mounted at 270 (Robolectric's camera takes the last display orientation as its mounting),
        // with the display turned by 270.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        // Surface.ROTATION_270 is the constant 3, so the expected "180" shows that a value in
        // degrees was written; the static rotation is put back to ROTATION_0 before asserting.
        CameraPreview.rotation = Surface.ROTATION_270;
        Camera_Controller.preview.setCameraDisplayOrientation(Camera.CameraInfo.CAMERA_FACING_FRONT, camera());
        CameraPreview.rotation = Surface.ROTATION_0;
        assertEquals("180", camera().getParameters().get("rotation"));
    }
}
