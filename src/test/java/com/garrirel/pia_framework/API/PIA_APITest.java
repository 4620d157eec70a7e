/*
 * Robolectric tests for the `PIA_API` request helper and the paged `PIA_API_TableView`, run
 * against `LocalServer` instances inside the test process. The tests check which fields a request
 * sends, how a reply is parsed, how the loading dialog is shown and hidden, and the failure paths
 * when there is no network, a server error or an unreadable reply. For the table view they check
 * that paging, refreshing and retrying send the expected `pageno` values. Every `PIA_API` callback
 * appends to `replies`, and the tests wait on its size.
 */
package com.garrirel.pia_framework.API;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garrirel.pia_framework.Android.PIA_init;
import com.garrirel.pia_framework.CallBack.PIA_API_CallBack;
import com.garrirel.pia_framework.CallBack.PIA_API_TableView_CallBack;
import com.garrirel.pia_framework.LocalServer;
import com.garrirel.pia_framework.Variable.PIA_KeyValue;
import com.garrirel.pia_framework.Variable.PIA_LangString;
import com.garrirel.pia_framework.View.PIA_View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.cyleno.smartguyde.member.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PIA_APITest {
    private Activity activity;
    private NetworkInfo connected;
    private final List<Object[]> replies = new ArrayList<>();
    /**
     * Keeps only the success flag and the parsed result of each callback; the raw json is dropped.
     */
    private final PIA_API_CallBack callback = (success, result, json) -> replies.add(new Object[]{success, result});

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Sets the framework up on this activity and makes its root view the content, so the
        // loading dialog and the table views have a window to attach to.
        PIA_init.init(activity);
        activity.setContentView(PIA_init.rootview(activity));
    }

    private void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Remembers the real active network the first time, so that a later call with `true` can
        // restore it after `false` cleared it.
        if (connected == null) connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(on ? connected : null);
    }

    @Test
    public void callPostsFieldsAndParsesTheReply() throws Exception {
        final List<Map<String, String[]>> posts = new ArrayList<>();
        try (LocalServer server = new LocalServer(exchange -> {
            // Records the multipart fields of each request so the test can check what was sent.
            posts.add(LocalServer.parts(exchange));
            LocalServer.reply(exchange, "{\"status\":\"1\",\"err_message\":\"\",\"sdata\":{\"member_id\":7,\"photo\":null},"
                    + "\"data\":[{\"id\":\"a\"},{\"id\":\"b\"}]}");
        })) {
            PIA_API api = new PIA_API(activity, true);
            PIA_KeyValue defaults = new PIA_KeyValue();
            defaults.set("lang", "en");
            api.default_post(defaults);
            PIA_KeyValue post = new PIA_KeyValue();
            // A non-ASCII name checks that the text survives encoding.
            post.set("name", "陳大文");
            api.call(server.url("/api/api.php?p=sign_in"), post, callback, true);
            // Passing `true` shows the loading dialog while the request runs.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            waitFor(() -> !replies.isEmpty());

            assertEquals("陳大文", LocalServer.text(posts.get(0).get("name")));
            assertEquals("en", LocalServer.text(posts.get(0).get("lang")));
            PIA_API_Result result = (PIA_API_Result) replies.get(0)[1];
            assertEquals(true, replies.get(0)[0]);
            assertEquals(1, result.status);
            // `member_id` arrives as the number 7 and is read back as the string "7".
            assertEquals("7", result.sdata.get("member_id"));
            assertEquals("b", result.data.get(1).get("id"));
            assertFalse("loading hidden", ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void withoutNetworkTheCallFailsOrAsksToRetry() throws Exception {
        network(false);
        // Offline and with retry off, the callback runs at once with `false` and no result.
        new PIA_API(activity).call("http://127.0.0.1:9/none", null, callback, false);
        assertEquals(1, replies.size());
        assertEquals(false, replies.get(0)[0]);
        assertNull(replies.get(0)[1]);

        // With retry on, an alert is shown instead. Its negative button closes the activity, and
        // the callback is not called a second time.
        new PIA_API(activity).call("http://127.0.0.1:9/none", null, callback, true);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        retry.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("Close leaves the screen", activity.isFinishing());
        assertEquals(1, replies.size());
    }

    @Test
    public void aFailingServerOrABadReplyHidesTheLoadingAndCallsBackTheFailure() throws Exception {
        // The first request gets an HTML page that is not JSON; any later request gets a 500
        // status.
        final List<String> answers = new ArrayList<>(List.of("<html>busy</html>"));
        try (LocalServer server = new LocalServer(exchange -> {
            if (answers.isEmpty()) LocalServer.reply(exchange, 500, "down".getBytes());
            else LocalServer.reply(exchange, answers.remove(0));
        })) {
            new PIA_API(activity, true).call(server.url("/api"), new PIA_KeyValue(), callback, true);
            // The loading dialog is taken right after the call, so the wait below checks that this
            // same dialog is hidden.
            final Dialog loading = ShadowDialog.getLatestDialog();
            waitFor(() -> !loading.isShowing() && replies.size() == 1);
            assertEquals(false, replies.get(0)[0]);

            new PIA_API(activity, true).call(server.url("/api"), new PIA_KeyValue(), callback, true);
            waitFor(() -> replies.size() == 2);
            assertEquals(false, replies.get(1)[0]);
            // A reply that cannot be read carries the `error_message` text for the current
            // language.
            assertEquals(PIA_API.error_message.get(PIA_LangString.lang), ((PIA_API_Result) replies.get(1)[1]).err_message);
        }
    }

    @Test
    public void tableViewAsksAgainForAPageLostWithTheNetwork() throws Exception {
        final List<String> pages = new ArrayList<>();
        try (LocalServer server = new LocalServer(exchange -> {
            // Whatever page is asked for, the server answers ten rows, so each load that succeeds
            // adds ten.
            pages.add(LocalServer.text(LocalServer.parts(exchange).get("pageno")));
            JSONArray rows = new JSONArray();
            for (int n = 0; n < 10; n++) rows.put(new JSONObject().put("title", "row " + n));
            LocalServer.reply(exchange, new JSONObject().put("status", 1).put("data", rows).toString());
        })) {
            PIA_View row = new PIA_View(activity, 0, 0, 320, 20, null);
            row.add_text("title", 0, 0, 200, 20, "000000", 12, "");
            PIA_API_TableView table = new PIA_API_TableView(activity, row, 0, 0, 320, 400, null);
            PIA_init.rootview.addView(table);
            final ListView list = find(table);
            table.load_api(server.url("/api"), null, 10);
            waitFor(() -> rows(list) == 10);

            network(false);
            // State 0 is `SCROLL_STATE_IDLE`, which makes the table ask for the next page. While
            // offline this sends nothing, and the page is asked for again once the network is
            // back, so the server sees pages 1 and 2 only.
            table.onScrollStateChanged(list, 0);
            network(true);
            table.onScrollStateChanged(list, 0);
            waitFor(() -> rows(list) == 20);
            assertEquals(List.of("1", "2"), pages);
        }
    }

    @Test
    public void tableViewPagesAndRefreshes() throws Exception {
        final List<String> pages = new ArrayList<>();
        final List<Integer> loaded = new ArrayList<>();
        final List<String> buttons = new ArrayList<>();
        try (LocalServer server = new LocalServer(exchange -> {
            Map<String, String[]> post = LocalServer.parts(exchange);
            int size = Integer.parseInt(LocalServer.text(post.get("pagesize")));
            int page = Integer.parseInt(LocalServer.text(post.get("pageno")));
            pages.add(page + "");
            JSONArray rows = new JSONArray();
            // The server holds 25 rows, and page p of size s returns rows (p-1)*s+1 to min(25,
            // p*s). Page 3 of size 10 gives rows 21 to 25, and page 4 would be empty.
            for (int n = (page - 1) * size + 1; n <= Math.min(25, page * size); n++)
                rows.put(new JSONObject().put("title", "row " + n));
            LocalServer.reply(exchange, new JSONObject().put("status", 1).put("data", rows).toString());
        })) {
            PIA_View row = new PIA_View(activity, 0, 0, 320, 20, null);
            row.add_text("title", 0, 0, 200, 20, "000000", 12, "");
            row.add_button("more", 220, 0, 60, 20, "more", "ffffff", "999999", 12, "");
            PIA_API_TableView table = new PIA_API_TableView(activity, row, 0, 0, 320, 400, new PIA_API_TableView_CallBack() {
                public PIA_View API_TableView_Initrow(PIA_View view, PIA_KeyValue data, int position) { return view; }
                public void API_TableView_Selectrow(int position, PIA_KeyValue data) { }
                // Records each button click as the row position followed by the button name.
                public void API_TableView_ButtonClick(int position, String name, PIA_View view) { buttons.add(position + name); }
                public void API_TableView_LoadSuccess(int page) { loaded.add(page); }
                public void API_TableView_Scrollup() { }
                public void API_TableView_Scrolldown() { }
            });
            PIA_init.rootview.addView(table);
            final ListView list = find(table);
            table.load_api(server.url("/api"), null, 10);
            waitFor(() -> loaded.size() == 1 && rows(list) == 10);

            table.onScrollStateChanged(list, 0);
            waitFor(() -> loaded.size() == 2 && rows(list) == 20);
            ((PIA_View) list.getChildAt(1)).get_item("more").performClick();
            // Child 1 is the second visible row view, so its adapter position is the first visible
            // position plus one.
            assertEquals(List.of((list.getFirstVisiblePosition() + 1) + "more"), buttons);

            table.refresh();
            // `refresh` clears the rows at once and tells the list, which is left holding only its
            // footer views.
            assertEquals("the list is told of the clear", list.getFooterViewsCount(), list.getCount());
            waitFor(() -> loaded.size() == 3 && rows(list) == 10);

            table.onScrollStateChanged(list, 0);
            waitFor(() -> loaded.size() == 4 && rows(list) == 20);
            table.onScrollStateChanged(list, 0);
            waitFor(() -> loaded.size() == 5 && rows(list) == 25);
            // Page 3 came back short (5 rows against a page size of 10), so a further scroll must
            // not ask for page 4.
            table.onScrollStateChanged(list, 0);
            assertEquals("none past the last", List.of("1", "2", "1", "2", "3"), pages);
        }
    }

    private static int rows(ListView list) {
        // Excludes the footer views, leaving only data rows.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /**
     * Searches the view tree depth-first and returns the first `ListView` found, or null if there
     * is none.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup)
            for (int n = 0; n < ((ViewGroup) view).getChildCount(); n++) {
                ListView found = find(((ViewGroup) view).getChildAt(n));
                if (found != null) return found;
            }
        return null;
    }
}
