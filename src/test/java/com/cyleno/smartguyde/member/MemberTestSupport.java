package com.cyleno.smartguyde.member;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyleno.smartguyde.activities.HomeActivity;
import com.cyleno.smartguyde.chat.ChatTestSupport;
import com.garrirel.pia_framework.View.PIA_View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Member and explore tests' common steps: the app started from its home screen against the
 * stand-in servers, screens opened and followed as the app opens them, and their PIA_View
 * forms, dialogs and gallery picks worked as a user does.
 */
public class MemberTestSupport {

    /** Starts the stand-in servers and the app's home screen, which readies the framework in English. */
    public static HomeActivity start() {
        ChatTestSupport.setUp();
        config.sms_verify_on = false;
        // the framework keeps its last dialogs in statics: those of an earlier test are gone
        ReflectionHelpers.setStaticField(com.garrirel.pia_framework.Popup.PIA_Loading.class, "dialog", null);
        ReflectionHelpers.setStaticField(com.garrirel.pia_framework.Popup.PIA_Popup_View.class, "dialog", null);
        ReflectionHelpers.setStaticField(PIA_Popup_View2.class, "dialog", null);
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Signs the member in through the sign-in screen. */
    public static void signIn(org.json.JSONObject member) throws Exception {
        member_login login = open(member_login.class);
        type(form(login), "login", member.getString("phone"));
        type(form(login), "password", "secret1");
        click(form(login), "sign_in");
        ChatTestSupport.waitFor("the sign-in", () -> !com.garrirel.pia_framework.Variable.PIA_LocalValue.get("member_id").isEmpty());
    }

    /** The member posts a photo through the API stand-in: its photo_id. */
    public static String uploadPhoto(org.json.JSONObject member, String description) throws Exception {
        return ChatTestSupport.post(config.upload, "upload", "member_id", member.getString("member_id"),
                "session_id", member.getString("session_id"), "description", description, "lang", "1")
                .getJSONObject("sdata").getString("photo_id");
    }

    /** The screen's paged table, and its list. */
    public static com.garrirel.pia_framework.API.PIA_API_TableView table(View root) {
        return find(root, com.garrirel.pia_framework.API.PIA_API_TableView.class).get(0);
    }

    public static android.widget.ListView list(View root) {
        return find(table(root), android.widget.ListView.class).get(0);
    }

    /** The user scrolls the table to its end and lets go; the table asks for its next page. */
    public static void scrollToEnd(View root) {
        android.widget.ListView list = list(root);
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        table(root).onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Rows the table holds (the footer aside). */
    public static int rows(View root) {
        android.widget.ListView list = list(root);
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    public static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Opens the screen that the given one has just started. */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, started(from, screen)).setup().get();
    }

    /** The intent the screen has started for the given screen (earlier other ones are passed over). */
    public static Intent started(Activity from, Class<?> screen) {
        Intent intent = opened(from, screen);
        if (intent == null) throw new AssertionError(screen.getSimpleName() + " was not opened");
        return intent;
    }

    public static Intent opened(Activity from, Class<?> screen) {
        for (Intent intent = shadowOf(from).getNextStartedActivity(); intent != null; intent = shadowOf(from).getNextStartedActivity()) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) return intent;
        }
        return null;
    }

    public static PIA_View form(Activity screen) {
        return ReflectionHelpers.getField(screen, "pview");
    }

    public static void type(PIA_View form, String item, String text) {
        ((EditText) form.get_item(item)).setText(text);
    }

    public static void click(PIA_View form, String item) {
        form.get_item(item).performClick();
    }

    public static String text(PIA_View form, String item) {
        return ((TextView) form.get_item(item)).getText().toString();
    }

    /** Waits for a dialog with the message, as PIA_Alert and PIA_Alert2 show them. */
    public static Dialog dialog(final String message) {
        ChatTestSupport.waitFor("a dialog saying " + message, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains(message);
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Presses the OK button of the latest alert. */
    public static void ok() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    public static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) all.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    public static <T extends View> java.util.List<T> find(View view, Class<T> type) {
        java.util.List<T> found = new java.util.ArrayList<>();
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(find(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }

    /** Answers the screen's gallery pick with a new picture file, as the gallery does. */
    public static File pickFromGallery(Activity screen, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked" + System.nanoTime() + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return file;
    }
}
