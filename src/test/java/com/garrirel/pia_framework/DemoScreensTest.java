/*
 * Robolectric tests that drive the two demo screens end to end. Each test builds MainActivity or
 * Main2Activity, clicks items in their PIA_View panels, feeds GPS fixes through the shadow
 * LocationManager, and then reads the results from label text, started intents, the shadow log,
 * files in the PIAImage folder and a local HTTP API. The panels are reached through the static
 * PIA_init.rootview or the activity's tw2 and tw3 fields. Native graphics mode gives bitmaps real
 * pixels, so pictures are really compressed, decoded and scaled.
 */
package com.garrirel.pia_framework;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cyleno.smartguyde.member.Screens;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.garrirel.pia_framework.Android.PIA_init;
import com.garrirel.pia_framework.Device.PIA_File;
import com.garrirel.pia_framework.Device.PIA_GetPhoto;
import com.garrirel.pia_framework.SQL.PIA_Sql;
import com.garrirel.pia_framework.Variable.PIA_KeyValue;
import com.garrirel.pia_framework.View.PIA_Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoScreensTest {

    /**
     * Casts the named item to TextView, so it throws ClassCastException if that item is some other
     * kind of view.
     */
    private static String text(com.garrirel.pia_framework.View.PIA_View view, String name) {
        return ((TextView) view.get_item(name)).getText().toString();
    }

    /**
     * Posts one GPS fix stamped with the current wall and elapsed-realtime clocks, then advances
     * the main looper 11 seconds. Listeners and delayed work queued within that window run before
     * the caller checks the labels.
     */
    private static void fix(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
    }

    @Test
    public void mainActivityButtonsGpsAndFade() {
        // setup() runs create, start and resume. The two checks that follow expect startup itself
        // to have shown the logout dialog and written temp3.jpg.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(" Logout", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(new File(PIA_File.get_path("PIAImage") + "temp3.jpg").length() > 0);

        // After b2, a single fix is expected to write "cx = " plus the latitude into label x.
        activity.tw2.get_item("b2").performClick();
        fix(22.25, 114.15);
        assertEquals("cx = 22.25", text(activity.tw3, "x"));

        // After b3, each fix is expected to add a counted line, so the first fix gives "1 : x =
        // 22.5".
        activity.tw2.get_item("b3").performClick();
        fix(22.5, 114.5);
        assertEquals("1 : x = 22.5", text(activity.tw3, "x"));
        // After b4, a later fix must leave the label at "Stop". The first argument of the assert
        // below is its message, not the expected value.
        activity.tw2.get_item("b4").performClick();
        fix(23.0, 115.0);
        assertEquals("tracing stopped", "Stop", text(activity.tw3, "x"));

        activity.tw2.get_item("b5").performClick();
        // getNextStartedActivity also removes that intent from the shadow's queue, so later reads
        // see only newer starts.
        assertEquals(Main2Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.tw2.get_item("b6").performClick();
        // The one-second idle lets the fade queued by b6 finish before visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, activity.tw3.getVisibility());
    }

    @Test
    public void mainActivityFacebookPanAndPhotoPickAndUpload() throws Exception {
        // The upload check at the end of this test builds its URL from the smartguyde.api_url
        // system property.
        Screens.servers();
        FacebookSdk.setAccount("42", "Ann", "ann@example.org");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The facebook item is a ViewGroup, and the clickable login control is its first child.
        View login = ((android.view.ViewGroup) activity.tw3.get_item("facebook")).getChildAt(0);
        login.performClick();
        // The user data request is answered on the main looper, so the log entry exists only after
        // idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged(" Facebook date :42, Ann,ann@example.org"));
        // A second click while logged in logs the logout at once, with no idle needed.
        login.performClick();
        assertTrue(logged(" Facebook Logout"));
        // A "me" request whose token is gone by the time it runs gets no user data.
        login.performClick();
        LoginManager.getInstance().logOut();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged(" Facebook Login error"));

        long t = SystemClock.uptimeMillis();
        // ACTION_DOWN at (10,10), then ACTION_MOVE to (40,50) 50 ms later. The 30 and 40 in the
        // expected log are the offsets 40-10 and 50-10, and 2 is the value of ACTION_MOVE.
        activity.tw3.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        activity.tw3.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 40, 50, 0));
        // The demo names the callback's (x, y, state) as (status, x, y).
        assertTrue(logged(" Pan :30 x = 40,2,"));

        activity.tw2.get_item("b7").performClick();
        // b7 is expected to start an ACTION_PICK intent. Its result is fed back by hand below.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 300 by 300 PNG in the cache directory stands as the picked file.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The child count is taken before the result arrives, so the image added by the result
        // sits at exactly this index.
        int children = PIA_init.rootview.getChildCount();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        PIA_Image shown = (PIA_Image) PIA_init.rootview.getChildAt(children);
        // The 300 pixel picture is expected to be shown scaled down to 200 pixels wide.
        assertEquals(200, shown.Bm.getWidth());
        assertEquals(photo.getPath(), shown.filename);
        // Picking the picture also writes v1.jpg into the PIAImage folder.
        assertTrue(new File(PIA_File.get_path("PIAImage") + "v1.jpg").length() > 0);

        // The API stand-in keeps the picture and answers the name it keeps it under.
        String[] name = {null};
        // The upload runs off the test thread, so the log is polled until the filename line
        // appears. substring(18) drops the 18 characters of " Upload filename :".
        Screens.waitFor(() -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogs())
                if (item.msg.startsWith(" Upload filename :")) name[0] = item.msg.substring(18);
            return name[0] != null;
        });
        URL kept = new URL(System.getProperty("smartguyde.api_url") + "/image_upload/" + name[0]);
        // A 200 response for that name shows the upload really reached the server.
        assertEquals(200, ((HttpURLConnection) kept.openConnection()).getResponseCode());
    }

    /**
     * Looks for an exact match among all shadow log entries of the test so far, so an earlier
     * matching line also counts.
     */
    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            if (item.msg.equals(message)) return true;
        return false;
    }

    @Test
    public void galleryPickFromAProviderWithoutAFilePathColumn() throws Exception {
        // A bare Activity with PIA_init.init is enough to call PIA_GetPhoto without any demo
        // screen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PIA_init.init(activity);
        File photo = new File(activity.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Robolectric.buildContentProvider(IdsOnly.class).create("photos");
        PIA_Image[] picked = {null};
        // onActivityResult is called directly with the select-image request code, standing in for
        // a real picker. The picture must still be decoded from the path in the URI, so the 30 by
        // 20 image keeps its width of 30.
        new PIA_GetPhoto(activity, (success, image) -> picked[0] = image).onActivityResult(PIA_GetPhoto.ACTIVITY_SELECT_IMAGE,
                Activity.RESULT_OK, new Intent().setData(Uri.parse("content://photos" + photo.getPath())));
        assertEquals(30, picked[0].Bm.getWidth());
    }

    /** A provider whose rows carry only an _id. */
    public static class IdsOnly extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Ignores every argument and always returns one row with _id 1.
         */
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(new String[]{"_id"});
            rows.addRow(new Object[]{1});
            return rows;
        }
        public String getType(Uri uri) { return "image/png"; }
        /**
         * The provider is read only, so insert, delete and update do nothing.
         */
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String where, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Test
    public void main2ActivitySqlTraceTopBarAndShare() {
        // init runs first with the application context. Resetting ShadowCloseGuard clears errors
        // left by earlier tests, so the cursor check below sees only this test's.
        PIA_init.init(RuntimeEnvironment.getApplication());
        ShadowCloseGuard.reset();
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // Main2Activity is expected to seed the education table with three rows. Values come back
        // as strings, so the third row's session_id reads "10".
        PIA_KeyValue[] rows = PIA_Sql.query("select * from education");
        assertEquals(3, rows.length);
        assertEquals("10", rows[2].get("session_id"));
        PIA_KeyValue row = new PIA_KeyValue();
        row.set("session_id", 11);
        // With three seeded rows, the new row is expected back as 4.
        assertEquals(4, PIA_Sql.insert("education", row));
        // Any close-guard error that mentions a Cursor means a query left its cursor open, and the
        // test fails.
        for (Throwable open : ShadowCloseGuard.getErrors())
            assertFalse("a cursor left open", open.getMessage().contains("Cursor"));

        // On this screen the rootview children are, in order, the top bar, the button row, then
        // tw2 and tw3.
        com.garrirel.pia_framework.View.PIA_View tw2 = (com.garrirel.pia_framework.View.PIA_View) PIA_init.rootview.getChildAt(2);
        com.garrirel.pia_framework.View.PIA_View tw3 = (com.garrirel.pia_framework.View.PIA_View) PIA_init.rootview.getChildAt(3);
        tw2.get_item("b3").performClick();
        fix(22.5, 114.5);
        assertEquals("1 : x = 22.5", text(tw3, "x"));
        tw2.get_item("b4").performClick();
        fix(23.0, 115.0);
        assertEquals("tracing stopped", "Stop", text(tw3, "x"));

        com.garrirel.pia_framework.View.PIA_View bar = (com.garrirel.pia_framework.View.PIA_View) PIA_init.rootview.getChildAt(0);
        assertEquals("Hello", text(bar, "title"));
        com.garrirel.pia_framework.View.PIA_View buttons = (com.garrirel.pia_framework.View.PIA_View) PIA_init.rootview.getChildAt(1);
        // The hello button is expected to start a chooser whose wrapped intent is an ACTION_SEND
        // with the subject "title".
        buttons.get_item("hello").performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("title", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // The bar's back button finishes the activity.
        bar.get_item("back").performClick();
        assertTrue(activity.isFinishing());
    }
}
