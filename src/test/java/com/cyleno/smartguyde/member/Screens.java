package com.cyleno.smartguyde.member;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyleno.smartguyde.activities.HomeActivity;
import com.cyleno.smartguyde.chat.model.MemberSeed;
import com.cyleno.smartguyde.stub.StubServers;
import com.garrirel.pia_framework.API.PIA_API_TableView;
import com.garrirel.pia_framework.Android.httpClients;
import com.garrirel.pia_framework.View.PIA_View;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app's screens for the tests against the stand-in servers, which start before the
 * app's config class loads: the home screen, PIA_View items by name, pickers and dialogs.
 */
public class Screens {
    static {
        StubServers.start(0, 0);
        // A test run before may have loaded the app's config (it reads the address once): its
        // routes are then pointed at the servers started here.
        String old = config.api_url, now = System.getProperty("smartguyde.api_url") + "/api/api.php?p=";
        try {
            for (Field f : config.class.getFields()) {
                if (f.getType() == String.class && !Modifier.isFinal(f.getModifiers()) && ((String) f.get(null)).startsWith(old))
                    f.set(null, now + ((String) f.get(null)).substring(old.length()));
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    /** Does nothing but start the servers: call it before a test first uses the app's config. */
    public static void servers() {
    }

    /** The home screen, as the launcher opens it (PIA_init.init runs there). */
    public static HomeActivity home() {
        return open(HomeActivity.class);
    }

    /**
     * Opens the screen on a device that has an id (ANDROID_ID), as a real one does, with the app's
     * permissions granted; the chat's copy of the member is read anew, as in a new app process.
     */
    public static <T extends Activity> T open(Class<T> screen) {
        MemberSeed.clearCurrentMember();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        T opened = Robolectric.buildActivity(screen).setup().get();
        idle();
        return opened;
    }

    /** Opens the screen that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("a screen was started", intent);
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
            controllers.put(controller.get(), controller);
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The user comes back to the screen (another one on top of it closed). */
    public static void back(Activity screen) {
        controllers.get(screen).pause().resume();
        idle();
    }

    /** The started screen's class name, or "" when none was started. */
    public static String started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? "" : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Idles the main looper while the app's other threads work, until done holds (at most 10 s). */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The PIA_View item of that name on the screen, or else in its popups. */
    public static View item(Activity screen, String name) {
        View v = find(screen.getWindow().getDecorView(), name);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) if (v == null) v = find(dialog.getWindow().getDecorView(), name);
        assertNotNull("item " + name, v);
        return v;
    }

    /** The PIA_View item of that name within the view. */
    public static View item(View root, String name) {
        View v = find(root, name);
        assertNotNull("item " + name, v);
        return v;
    }

    private static View find(View v, String name) {
        if (v instanceof PIA_View && ((PIA_View) v).itemview.containsKey(name)) return ((PIA_View) v).itemview.get(name);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static void click(Activity screen, String name) {
        item(screen, name).performClick();
        idle();
    }

    public static void type(Activity screen, String name, String text) {
        ((EditText) item(screen, name)).setText(text);
    }

    public static String text(Activity screen, String name) {
        return ((TextView) item(screen, name)).getText().toString();
    }

    /** Taps the popup button and picks the entry with that label from the list it opens. */
    public static void choose(Activity screen, String button, String label) {
        click(screen, button);
        Spinner spinner = spinner(screen.getWindow().getDecorView(), label);
        assertNotNull("a list with " + label, spinner);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (spinner.getAdapter().getItem(i).toString().equals(label)) spinner.setSelection(i);
        }
        idle();
    }

    private static Spinner spinner(View v, String label) {
        if (v instanceof Spinner && ((Spinner) v).getAdapter() != null) {
            for (int i = 0; i < ((Spinner) v).getAdapter().getCount(); i++) {
                if (((Spinner) v).getAdapter().getItem(i).toString().equals(label)) return (Spinner) v;
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                Spinner found = spinner(((ViewGroup) v).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits for a new alert and presses its OK (positive) button; answers its message. */
    public static String ok() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(alert).getMessage().toString();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return message;
    }

    /** Waits for the red error dialog (PIA_Alert2.error / PIA_Alert.error), closes it and answers its texts. */
    public static String error() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof AlertDialog) && !texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).isEmpty());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.dismiss();
        return texts(dialog.getWindow().getDecorView());
    }

    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder all = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return all.toString();
    }

    /** Posts to the stand-in server's route as the app does (multipart, the picture as "upload") and answers its reply. */
    public static JSONObject post(String route, byte[] picture, String... fields) throws Exception {
        httpClients client = new httpClients(config.api_url + route, null);
        client.connectForMultipart();
        for (int i = 0; i < fields.length; i += 2) client.addFormPart(fields[i], fields[i + 1]);
        if (picture != null) client.addFilePart("upload", "profile.jpg", picture);
        client.finishMultipart();
        return new JSONObject(client.getResponse());
    }

    /** Registers a member at the stand-in server (as the register screen posts it); answers the password. */
    public static String member(String name, String email, String phone, String password) throws Exception {
        JSONObject reply = post("member/register", null, "name", name, "email", email, "phone_no", phone, "country_code", "852",
                "password", password, "gender", "M", "age", "22-26", "school", "1", "subject", "1", "hobby1", "1", "hobby2", "0", "hobby3", "0");
        assertEquals("", reply.optString("filename"));
        return password;
    }

    /** A small yellow JPEG, as the app posts a photo. */
    public static byte[] jpeg() {
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.YELLOW);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        return jpeg.toByteArray();
    }

    /** Signs the member in at the server and posts that many photos as them; answers member_id and session_id. */
    public static JSONObject uploads(String email, String password, int photos) throws Exception {
        JSONObject me = post("member/sign_in", null, "email", email, "password", password).getJSONObject("sdata");
        for (int i = 0; i < photos; i++) {
            post("photo/upload", jpeg(), "member_id", me.getString("member_id"), "session_id", me.getString("session_id"),
                    "description", "photo " + i, "lang", "1");
        }
        return me;
    }

    /** The screen's paged list. */
    public static ListView list(Activity screen) {
        return list(screen.getWindow().getDecorView());
    }

    /** The paged list in that view (a screen's or a popup's). */
    public static ListView list(View root) {
        ListView list = (ListView) first(root, ListView.class);
        assertNotNull("a list", list);
        return list;
    }

    /** The popup shown last (its window's view). */
    public static View popup() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("a popup is shown", dialog != null && dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    /** Waits until the list holds at least that many rows. */
    public static void rows(Activity screen, int count) {
        rows(screen.getWindow().getDecorView(), count);
    }

    public static void rows(View root, int count) {
        waitFor(() -> list(root).getAdapter().getCount() - list(root).getFooterViewsCount() >= count);
        idle();
    }

    /** The item of that name in the row at the position, which is scrolled into view. */
    public static View cell(Activity screen, int row, String name) {
        ListView list = list(screen);
        list.setSelection(row);
        idle();
        return item(list.getChildAt(row - list.getFirstVisiblePosition()), name);
    }

    /** Flicks the list to its end, where the next page is asked for. */
    public static void scrollToEnd(Activity screen) {
        scrollToEnd(screen.getWindow().getDecorView());
    }

    public static void scrollToEnd(View root) {
        ListView list = list(root);
        list.setSelection(list.getAdapter().getCount() - 1);
        idle();
        ((PIA_API_TableView) first(root, PIA_API_TableView.class))
                .onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idle();
    }

    private static View first(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View found = first(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Signs in on the sign-in screen, which then opens home. */
    public static Activity signIn(String login, String password) {
        member_login screen = open(member_login.class);
        type(screen, "login", login);
        type(screen, "password", password);
        click(screen, "sign_in");
        ok();
        assertEquals(HomeActivity.class.getName(), started(screen));
        return screen;
    }

    /** A picture in the gallery, as the file a pick hands back. */
    public static Uri picture(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    /** Hands the gallery's pick to the screen, as PIA_GetPhoto's request (1889) comes back. */
    public static void pick(Activity screen, Uri picture) {
        Intent asked = shadowOf(screen).getNextStartedActivity();
        assertNotNull("the gallery was opened", asked);
        assertEquals(Intent.ACTION_PICK, asked.getAction());
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(picture));
        idle();
    }
}
