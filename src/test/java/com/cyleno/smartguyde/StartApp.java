package com.cyleno.smartguyde;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyleno.smartguyde.activities.ShadowFaceDetector;
import com.cyleno.smartguyde.activities.ShadowJpegCamera;
import com.cyleno.smartguyde.styling.Camera_Controller;
import com.cyleno.smartguyde.stub.StubServers;
import com.garrirel.pia_framework.Variable.PIA_LocalValue;
import com.garrirel.pia_framework.View.PIA_View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (see README): opens the manifest's launcher, or the activity named by the system
 * property start.activity, under Robolectric with the stand-in servers from stubs/, writes a PNG screenshot of its window to target/start.png
 * and prints the texts and clickable items on screen. The system property start.steps runs a user's
 * steps first, separated by ';': "click LABEL", "type LABEL=TEXT" and "back", where LABEL is a text,
 * hint, id name or framework item name on screen, and LABEL/N its child N (from 0); a screen that a step
 * starts becomes the current one. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowJpegCamera.class, ShadowFaceDetector.class})
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServers.start(0, 0);
        addCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
        // someone in front of the camera: the face detector finds a face (eye centre at 160,150 of a
        // picture searched at 320 wide, 80 between the eyes)
        ShadowFaceDetector.faces = new float[][]{{160, 150, 80}};
        // a phone has the Google services framework, so the app's first launch registers for push
        PackageInfo gsf = new PackageInfo();
        gsf.packageName = "com.google.android.gsf";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gsf);
        // a device plays the app's sounds; Robolectric's media player needs to be told of them
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // a device has an ANDROID_ID (the app sends it as udid); Robolectric's has none
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "start-device");

        String name = System.getProperty("start.activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            name = intent.getComponent().getClassName();
        } else {
            intent = new Intent();
        }
        Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
        intent.setClassName(RuntimeEnvironment.getApplication(), name);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        activity = follow(activity);
        for (String step : System.getProperty("start.steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            System.out.println("> " + step);
            if (step.equals("back")) {
                activity.onBackPressed();
            } else if (step.startsWith("type ")) {
                String[] nameValue = step.substring(5).split("=", 2);
                ((TextView) find(nameValue[0], activity)).setText(nameValue[1]);
            } else if (step.startsWith("click ")) {
                find(step.substring(6), activity).performClick();
            } else {
                throw new IllegalArgumentException("unknown step: " + step);
            }
            settle();
            activity = follow(activity);
        }
        name = activity.getClass().getName();

        View root = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File out = new File("target/start.png");
        try (FileOutputStream os = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("On screen: " + name + "; screenshot: " + out.getAbsolutePath());
        System.out.println("Push token stored: " + PIA_LocalValue.get("token_string"));
        print(root, "");
        Dialog dialog = topDialog();
        if (dialog != null) {
            System.out.println("Dialog on top:");
            print(dialog.getWindow().getDecorView(), "");
        }
    }

    /**
     * Lets the main looper and the app's background work (HTTP calls, sockets) run for a while, hands
     * the styling camera its preview frames, and a GCM registration to the app's GCMIntentService, as
     * the device would.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            if (Camera_Controller.preview != null && Camera_Controller.preview.mCamera != null) {
                Camera.Size size = Camera_Controller.preview.mCamera.getParameters().getPreviewSize();
                shadowOf(Camera_Controller.preview.mCamera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
            }
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null && GCMIntentService.class.getName().equals(service.getComponent().getClassName())) {
                System.out.println("GCM registration to GCMIntentService: " + service.getStringExtra("registration_id"));
                Robolectric.buildService(GCMIntentService.class, service).create().startCommand(0, 1);
            }
        }
    }

    /** The screen that the activity has started, else the activity itself. */
    private static Activity follow(Activity activity) throws Exception {
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null || next.getComponent() == null) return activity;
        Activity opened = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        settle();
        return opened;
    }

    private static Dialog topDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The visible view, in the dialog on top or else the screen, with that text, hint, id or framework item name. */
    private static View find(String label, Activity activity) {
        String[] child = label.split("/", 2);
        Dialog dialog = topDialog();
        View found = dialog == null ? null : find(child[0], dialog.getWindow().getDecorView());
        if (found == null) found = find(child[0], activity.getWindow().getDecorView());
        if (found == null) throw new IllegalArgumentException("nothing on screen is called " + child[0]);
        return child.length > 1 ? ((ViewGroup) found).getChildAt(Integer.parseInt(child[1])) : found;
    }

    private static View find(String label, View v) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (label.equals(idName(v))) return v;
        if (v instanceof TextView && (label.equals(((TextView) v).getText().toString())
                || label.equals(String.valueOf(((TextView) v).getHint())))) return v;
        if (v instanceof PIA_View && ((PIA_View) v).itemview.get(label) != null
                && ((PIA_View) v).itemview.get(label).getVisibility() == View.VISIBLE) return ((PIA_View) v).itemview.get(label);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(label, g.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID) return "";
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return String.valueOf(v.getId());
        }
    }

    private static void addCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(facing, info);
    }

    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
        String id = idName(v).isEmpty() ? "" : " #" + idName(v);
        if (v.isClickable() || !text.isEmpty()) {
            System.out.println(indent + (v.isClickable() ? "[clickable] " : "") + v.getClass().getSimpleName() + id
                    + (text.isEmpty() ? "" : " \"" + text + "\""));
        }
        if (v instanceof PIA_View) {
            for (java.util.Map.Entry<String, View> item : ((PIA_View) v).itemview.entrySet()) {
                if (item.getValue().getVisibility() == View.VISIBLE && (item.getValue().isClickable() || item.getValue() instanceof EditText)) {
                    System.out.println(indent + "  item " + item.getKey() + " (" + item.getValue().getClass().getSimpleName() + ")");
                }
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + "  ");
        }
    }
}
