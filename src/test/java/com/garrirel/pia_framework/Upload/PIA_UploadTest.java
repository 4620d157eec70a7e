/*
 * Tests PIA_Upload.upload_image against a LocalServer. A post must carry the text fields and the
 * JPEG under the field "upload", pass on the filename from the JSON reply, and end its progress at
 * 100. An image with no bitmap must give a toast instead. The upload finishes off the test thread,
 * so results are polled with waitFor.
 */
package com.garrirel.pia_framework.Upload;

import android.app.Activity;

import com.garrirel.pia_framework.Android.PIA_init;
import com.garrirel.pia_framework.CallBack.PIA_upload_CallBack;
import com.garrirel.pia_framework.LocalServer;
import com.garrirel.pia_framework.Variable.PIA_KeyValue;
import com.garrirel.pia_framework.View.PIA_Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.cyleno.smartguyde.member.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PIA_UploadTest {

    @Test
    public void uploadSendsFieldsAndTheJpegAndHandsOnTheFilename() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PIA_init.init(activity);
        // These lists are filled by server threads and upload callbacks, and are read only after
        // waitFor.
        final List<Map<String, String[]>> posts = new ArrayList<>();
        final List<String> names = new ArrayList<>();
        final List<Integer> progress = new ArrayList<>();
        try (LocalServer server = new LocalServer(exchange -> {
            posts.add(LocalServer.parts(exchange));
            // The filename in this JSON reply is what the callback is expected to receive,
            // unchanged.
            LocalServer.reply(exchange, "{\"filename\":\"1700000000.jpg\"}");
        })) {
            PIA_Image image = new PIA_Image(activity, 0, 0, 100, 100);
            // Loads the picture named test, so the image has a bitmap to send.
            image.set_image("test");
            image.resize(90, 90);
            PIA_KeyValue post = new PIA_KeyValue();
            // Chinese text checks that form fields are sent as UTF-8. LocalServer.text decodes
            // them back.
            post.set("description", "維港夜景");
            new PIA_Upload(activity, new PIA_upload_CallBack() {
                public void PIA_upload_CallBack(String path) { names.add(path); }
                public void PIA_Upload_CallBack_uploadProgress(int percent) { progress.add(percent); }
            }).upload_image(server.url("/api/api.php?p=upload"), image, post);
            waitFor(() -> !names.isEmpty());

            assertEquals("1700000000.jpg", names.get(0));
            assertEquals("維港夜景", LocalServer.text(posts.get(0).get("description")));
            String[] file = posts.get(0).get("upload");
            // The file part is always named profile.jpg and typed image/jpeg.
            assertTrue(file[0].contains("filename=\"profile.jpg\"") && file[0].contains("Content-Type: image/jpeg"));
            assertTrue("a JPEG", file[1].startsWith("\u00ff\u00d8"));
            assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        }
    }

    @Test
    public void anImageWithoutABitmapIsToldNotSent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PIA_init.init(activity);
        // Port 9 is never reached because the image has no bitmap, and the callback is null here.
        new PIA_Upload(activity, null).upload_image("http://127.0.0.1:9/none", new PIA_Image(activity, 0, 0, 100, 100), new PIA_KeyValue());
        // The toast may appear later, so the test waits until any toast has been shown.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(" Error ! Upload Image is Null ", ShadowToast.getTextOfLatestToast());
    }
}
