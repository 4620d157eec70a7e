/*
 * Checks a photo's page through the real screens against the local servers. A guest sees the
 * photo, description, gender, time and likes; can like it; and is sent to member_login when trying
 * to comment or message. A signed-in member pages through the more-comments popup, posts a
 * comment, opens the chat and the chat list, and shares the photo through a chooser. The last test
 * serves the option lists from a slow local server to check that the photo and likes show before
 * those lists answer. Each test opens its page through open, which registers the owner, uploads
 * one photo and taps it in the explore feed.
 */
package com.cyleno.smartguyde.explore;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.cyleno.smartguyde.activities.TestGallery;
import com.cyleno.smartguyde.chat.activity.ChatActivity;
import com.cyleno.smartguyde.chat.activity.ChatUserListActivity;
import com.cyleno.smartguyde.member.config;
import com.cyleno.smartguyde.member.member_login;
import com.garrirel.pia_framework.LocalServer;
import com.garrirel.pia_framework.Static.PIA_Temp;
import com.garrirel.pia_framework.Variable.PIA_LangString;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static com.cyleno.smartguyde.member.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A photo's page: photo, owner and likes; like, comment, more comments, share, message the owner. */
@RunWith(RobolectricTestRunner.class)
public class photo_detailTest {
    static {
        // Starts the servers once per class, before any test.
        servers();
    }

    /** Opens the owner's newest photo from the explore feed, as the user taps it. */
    static Activity open(String owner, int comments) throws Exception {
        // The phone number is made from the owner's name length and comment count so each caller
        // registers a distinct number. For example, "Olga Owner" has 10 characters and 0 comments,
        // giving 66600000 + 10000 + 0 = 66610000, while "Mona More" with 11 comments gives
        // 66609011.
        member(owner, owner.replace(' ', '.') + "@detail.test", String.valueOf(66600000 + owner.length() * 1000 + comments), "secret8");
        // Uploads one photo, "photo 0", and keeps the owner's sign-in data, whose member_id and
        // session_id the comment posts below need.
        JSONObject me = uploads(owner.replace(' ', '.') + "@detail.test", "secret8", 1);
        Activity explore = exploreTest.explore();
        rows(explore, 1);
        cell(explore, 0, "xphoto1").performClick();
        // The tap on the cell has just stored the photo's id; the comments are posted to that id
        // before the detail screen is taken below.
        String photo = PIA_Temp.value.get("photo_id");
        for (int i = 1; i <= comments; i++) {
            post("photo/comment", null, "photo_id", photo, "comment", "comment " + i, "member_id", me.getString("member_id"),
                    "session_id", me.getString("session_id"), "lang", "1");
        }
        Activity detail = next(explore);
        // The page fills in after it opens, so the test waits for the owner's name before
        // returning it.
        waitFor(() -> text(detail, "name").equals(owner));
        return detail;
    }

    @Test
    public void guestSeesThePhotoLikesItAndMustSignInToComment() throws Exception {
        Activity detail = open("Olga Owner", 0);
        assertEquals("photo 0", text(detail, "description"));
        // Gender shows once the option lists have loaded, after the photo.
        waitFor(() -> text(detail, "gender").equals("Male"));
        // The time is expected as two-digit month-day and hour:minute.
        assertTrue(text(detail, "time").matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals("0 " + PIA_LangString.get("peoplelikethis"), text(detail, "like_count_text"));

        click(detail, "like");
        // Liking works without signing in, and the count goes from 0 to 1 once the server answers.
        waitFor(() -> text(detail, "like_count_text").startsWith("1 "));
        click(detail, "comment");
        assertEquals(member_login.class.getName(), started(detail));
        // icon2, the message button, also sends a guest to sign in.
        click(detail, "icon2");
        assertEquals(member_login.class.getName(), started(detail));
    }

    @Test
    public void memberCommentsAfterPagingTheMoreCommentsAndMessagesTheOwner() throws Exception {
        member("Carl Commenter", "carl@detail.test", "66610001", "secret8");
        signIn("carl@detail.test", "secret8");
        Activity detail = open("Mona More", 11);
        // With 11 comments the page shows its "more" button, which may appear only after the
        // comments load.
        waitFor(() -> item(detail, "more").isShown());

        click(detail, "more");
        View more = popup();
        // The popup's first page shows 10 comments; scrolling to its end loads the 11th.
        rows(more, 10);
        scrollToEnd(more);
        rows(more, 11);
        // The second-to-last child of the popup's list is expected to hold "comment 1", the first
        // one posted.
        assertEquals("comment 1", ((android.widget.TextView) item(list(more).getChildAt(list(more).getChildCount() - 2), "comment")).getText().toString());

        click(detail, "comment");
        type(detail, "comment_txt", "Nice one!");
        click(detail, "comment_yes");
        // The new comment must show in the page's message_view under the signed-in member's name.
        waitFor(() -> ((android.widget.TextView) item(item(detail, "message_view"), "comment")).getText().toString().equals("Nice one!"));
        assertEquals("Carl Commenter", ((android.widget.TextView) item(item(detail, "message_view"), "member_name")).getText().toString());

        click(detail, "icon2");
        assertEquals(ChatActivity.class.getName(), started(detail));
        click(detail, "right1");
        assertEquals(ChatUserListActivity.class.getName(), started(detail));

        // Registers TestGallery under the MediaStore authority, so the share button has a media
        // provider to work with.
        Robolectric.setupContentProvider(TestGallery.class, MediaStore.AUTHORITY);
        click(detail, "right2");
        // The chooser is started off the click's own call, so the test waits until an activity has
        // been started.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("photo 0", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void photoAndLikesShowWhileTheOptionListsAreStillLoading() throws Exception {
        // Keeps the real option-list URL and its body, then points config at a local server that
        // holds its answer; the finally block puts the URL back.
        String lists = config.user_option_list;
        String body = new Scanner(new URL(lists).openStream(), "UTF-8").useDelimiter("\\A").next();
        CountDownLatch answer = new CountDownLatch(1);
        boolean[] late = {false};
        try (LocalServer slow = new LocalServer(exchange -> {
            // The lists answer once the test has seen the page, or after 5 s.
            late[0] = !answer.await(5, TimeUnit.SECONDS);
            LocalServer.reply(exchange, body);
        })) {
            config.user_option_list = slow.url("/");
            Activity detail = open("Lena Late Lists", 0);
            assertEquals("0 " + PIA_LangString.get("peoplelikethis"), text(detail, "like_count_text"));
            // The likes were read while the lists were still held back, which proves the page did
            // not wait for them.
            assertFalse("the page waited for the lists", late[0]);
            answer.countDown();
            // Once the latch is released the lists answer, and the schools field fills.
            waitFor(() -> !text(detail, "schools").isEmpty());
        } finally {
            config.user_option_list = lists;
        }
    }
}
