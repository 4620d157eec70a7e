/*
 * Tests PIA_Image in three areas. The first is how a name is resolved: empty or null, drawable
 * names, unknown names, files saved in the PIAImage folder, and absolute paths. The second is the
 * sizing modes with round corners and a border. The third is URL loading in the background, where
 * a reply for a URL that has since been replaced must not overwrite the newer picture. setUp
 * builds a fresh activity and runs init before each test.
 */
package com.garrirel.pia_framework.View;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import com.garrirel.pia_framework.Android.PIA_init;
import com.garrirel.pia_framework.Device.PIA_File;
import com.garrirel.pia_framework.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static com.cyleno.smartguyde.member.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PIA_ImageTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PIA_init.init(activity);
    }

    @Test
    public void namesResolveToDrawablesPathsAndThePIAImageFolder() {
        PIA_Image image = new PIA_Image(activity, 0, 0, 100, 100);
        // Neither an empty name nor null loads a picture, so Bm stays null.
        image.set_image("");
        image.set_image(null);
        assertNull("an empty name loads nothing", image.Bm);

        image.set_image("test");
        assertNotNull(image.Bm);
        int size = image.Bm.getWidth();
        // An unknown name leaves the previous bitmap in place, so the width does not change.
        image.set_image("no_such_picture");
        assertEquals(size, image.Bm.getWidth());
        // After resize the bitmap is 30 by 20. saveto then writes it into the PIAImage folder,
        // where a bare name finds it again.
        image.resize(30, 20);
        assertEquals(20, image.Bm.getHeight());
        image.saveto("small.png");

        PIA_Image byName = new PIA_Image(activity, 0, 0, 100, 100);
        byName.set_image("small.png");
        String path = PIA_File.get_path("PIAImage") + "small.png";
        // A bare file name resolves to the full path inside the PIAImage folder.
        assertEquals(path, byName.filename);
        assertEquals(30, byName.Bm.getWidth());

        PIA_Image byPath = new PIA_Image(activity, 0, 0, 100, 100);
        byPath.set_image(new File(path).getAbsolutePath());
        assertEquals(20, byPath.Bm.getHeight());
    }

    @Test
    public void sizesModesRoundAndBorder() {
        PIA_Image image = new PIA_Image(activity, 0, 0, 100, 100);
        // The arguments are width 40, height 20, radius 0, border 0, a colour, and a mode. Modes 1
        // (stretch) and 2 (crop to cover) both give 40 by 20, 800 pixels. Mode 3 fits the square
        // source inside the box, giving 20 by 20, 400 pixels.
        image.set_image("test", 40, 20, 0, 0, "'", 1);
        assertEquals("stretched", 40 * 20, image.Bm.getWidth() * image.Bm.getHeight());
        image.set_image("test", 40, 20, 0, 0, "'", 2);
        assertEquals("cropped to cover", 40 * 20, image.Bm.getWidth() * image.Bm.getHeight());
        image.set_image("test", 40, 20, 0, 0, "'", 3);
        assertEquals("fitted inside", 20 * 20, image.Bm.getWidth() * image.Bm.getHeight());
        // At 40 by 40 with radius 20, the corner pixel (0,0) must have alpha 0, which is the top
        // byte read by >>> 24. The pixel (20,1) lies inside the 2 pixel top border and must be
        // opaque red.
        image.set_image("test", 40, 40, 20, 2, "#ff0000", 2);
        assertEquals("round corners are clear", 0, image.Bm.getPixel(0, 0) >>> 24);
        assertEquals("the border is drawn", 0xffff0000, image.Bm.getPixel(20, 1));
    }

    @Test
    public void urlsLoadInTheBackgroundAndALateReplyIsDropped() throws Exception {
        // The widths, 10 for the old picture and 20 for the current one, show which reply ended up
        // on screen.
        final byte[] old = png(10), current = png(20);
        final CountDownLatch currentShown = new CountDownLatch(1), oldServed = new CountDownLatch(1);
        try (LocalServer server = new LocalServer(exchange -> {
            if (exchange.getRequestURI().getPath().equals("/old.png")) {
                // The server holds back /old.png until the new picture is shown, which forces the
                // stale reply to arrive last.
                currentShown.await(10, TimeUnit.SECONDS);
                LocalServer.reply(exchange, 200, old);
                oldServed.countDown();
            } else {
                LocalServer.reply(exchange, 200, current);
            }
        })) {
            final PIA_Image image = new PIA_Image(activity, 0, 0, 100, 100);
            image.set_image(server.url("/old.png"), 0, 0, 0, 0, "", 0);
            image.set_image(server.url("/new.png"), 0, 0, 0, 0, "", 0);
            // The first bitmap to appear comes from /new.png, because the old reply is still being
            // held.
            waitFor(() -> image.Bm != null);
            currentShown.countDown();
            // Waits until the stale reply has been sent.
            assertTrue(oldServed.await(10, TimeUnit.SECONDS));
            // 20 rounds of a 20 ms sleep plus a 20 ms idle give the background load time to finish
            // and deliver any late result on the main looper.
            for (int n = 0; n < 20; n++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            // The width is still 20, so the late reply was dropped.
            assertEquals(20, image.Bm.getWidth());
        }
    }

    /**
     * Returns a blank square PNG with the given side length.
     */
    private static byte[] png(int size) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
